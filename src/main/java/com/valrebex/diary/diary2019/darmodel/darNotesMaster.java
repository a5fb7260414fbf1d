/*
 * Holder for one note as it is read back, with every column kept as a string. The image list
 * starts empty and can be added to through its getter. It can also be swapped out as a whole
 * through its setter.
 */
package com.valrebex.diary.diary2019.darmodel;

import java.util.ArrayList;

/**
 * One row of notes_Master with its images. The dates are the texts read from the database.
 */
public class darNotesMaster {
    private String notesID;
    private String notesTitle;
    /**
     * The week, month and year labels have only setters here and are not read back through this
     * class.
     */
    private String notesWeek;
    private String notesMonth;
    private String notesYear;
    private String notesDescription;
    /**
     * Both dates hold milliseconds as text, the form darGlobal.longToCustomDate formats.
     */
    private String notesCreatedDate;
    private String notesUpdatedDate;
    /**
     * Initialised so that a note without images has an empty list, not null.
     */
    private ArrayList<darImageMaster> imageMasterArrayList = new ArrayList<>();

    public String getNotesID() {
        return notesID;
    }

    public void setNotesID(String notesID) {
        this.notesID = notesID;
    }

    public String getNotesTitle() {
        return notesTitle;
    }

    public void setNotesTitle(String notesTitle) {
        this.notesTitle = notesTitle;
    }

    public void setNotesWeek(String notesWeek) {
        this.notesWeek = notesWeek;
    }

    public void setNotesMonth(String notesMonth) {
        this.notesMonth = notesMonth;
    }

    public void setNotesYear(String notesYear) {
        this.notesYear = notesYear;
    }

    public String getNotesDescription() {
        return notesDescription;
    }

    public void setNotesDescription(String notesDescription) {
        this.notesDescription = notesDescription;
    }

    public String getNotesCreatedDate() {
        return notesCreatedDate;
    }

    public void setNotesCreatedDate(String notesCreatedDate) {
        this.notesCreatedDate = notesCreatedDate;
    }

    public String getNotesUpdatedDate() {
        return notesUpdatedDate;
    }

    public void setNotesUpdatedDate(String notesUpdatedDate) {
        this.notesUpdatedDate = notesUpdatedDate;
    }

    /**
     * Returns the live list, so adding to it changes this note.
     */
    public ArrayList<darImageMaster> getImageMasterArrayList() {
        return imageMasterArrayList;
    }

    public void setImageMasterArrayList(ArrayList<darImageMaster> imageMasterArrayList) {
        this.imageMasterArrayList = imageMasterArrayList;
    }
}
