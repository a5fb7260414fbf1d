package com.valrebex.diary.diary2019.darmodel;

/**
 * One date format of the settings screen: a SimpleDateFormat pattern and whether it is picked.
 */
public class darCustom_date {
    private String date;
    private boolean selected;

    public darCustom_date(String date, boolean selected) {
        this.date = date;
        this.selected = selected;
    }

    public String getDate() {
        return date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
