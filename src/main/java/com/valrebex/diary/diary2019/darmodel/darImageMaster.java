package com.valrebex.diary.diary2019.darmodel;

/**
 * One row of image_Master: an image of a note, kept as its stored bytes.
 */
public class darImageMaster {
    private String notesId;
    private String imageId;
    private byte[] eventImage;

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public byte[] getEventImage() {
        return eventImage;
    }

    public void setEventImage(byte[] eventImage) {
        this.eventImage = eventImage;
    }
}
