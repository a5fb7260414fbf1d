package com.valrebex.diary.diary2019.darmodel;

import java.util.ArrayList;

/**
 * One group of the grouped list: its week, month or year label and its notes.
 */
public class darGroupByData {
    private String groupByValue;
    private ArrayList<darNotesMaster> notesMasterArrayList = new ArrayList<>();

    public String getGroupByValue() {
        return groupByValue;
    }

    public void setGroupByValue(String groupByValue) {
        this.groupByValue = groupByValue;
    }

    public ArrayList<darNotesMaster> getNotesMasterArrayList() {
        return notesMasterArrayList;
    }

    public void setNotesMasterArrayList(ArrayList<darNotesMaster> notesMasterArrayList) {
        this.notesMasterArrayList = notesMasterArrayList;
    }
}
