package com.valrebex.diary.diary2019.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The user's choices, kept in SharedPreferences: sort type (0 flat, 1 weeks, 2/3 months, 4/5
 * years), sort by date (0 created, else updated), date format, font size, PIN lock and the
 * search history.
 */
public class darSessionManager {
    private static final String PREF_NAME = "MyDiaryPreferences";
    private static final String KEY_IS_NEW_USER = "isNewUser";
    private static final String KEY_SEARCHED_HISTORY = "searchedHistory";
    private static final String KEY_SORT_TYPE = "sortType";
    private static final String KEY_SORT_BY_DATE = "sortByDate";
    private static final String KEY_DATE_FORMAT = "dateFormat";
    private static final String KEY_FONT_SIZE = "fontSize";
    private static final String KEY_PIN = "pin";

    /**
     * Static so that the search history can be saved without a Context; set by every instance.
     */
    private static SharedPreferences pref;

    public darSessionManager(Context context) {
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isNewUser() {
        return pref.getBoolean(KEY_IS_NEW_USER, true);
    }

    public void saveIsNewUser(boolean isNewUser) {
        pref.edit().putBoolean(KEY_IS_NEW_USER, isNewUser).apply();
    }

    public static void save_SearchedHistory(ArrayList<String> searchedHistory) {
        pref.edit().putString(KEY_SEARCHED_HISTORY, new JSONArray(searchedHistory).toString()).apply();
    }

    public static ArrayList<String> get_SearchedHistory(Context context) {
        ArrayList<String> searchedHistory = new ArrayList<>();
        try {
            JSONArray history = new JSONArray(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_SEARCHED_HISTORY, "[]"));
            for (int i = 0; i < history.length(); i++) {
                searchedHistory.add(history.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchedHistory;
    }

    public void saveSortType(int sortType) {
        pref.edit().putInt(KEY_SORT_TYPE, sortType).apply();
    }

    public int getSortType() {
        return pref.getInt(KEY_SORT_TYPE, 0);
    }

    public void saveSortByDate(int sortByDate) {
        pref.edit().putInt(KEY_SORT_BY_DATE, sortByDate).apply();
    }

    public int getSortByDate() {
        return pref.getInt(KEY_SORT_BY_DATE, 0);
    }

    /**
     * Changes whenever the sort type or the sort by date changes.
     */
    public String getSortingType() {
        return getSortType() + "_" + getSortByDate();
    }

    public void saveDateFormat(String dateFormat) {
        pref.edit().putString(KEY_DATE_FORMAT, dateFormat).apply();
    }

    public String getDateFormat() {
        return pref.getString(KEY_DATE_FORMAT, "dd MMM yyyy");
    }

    public void saveFontSize(int fontSize) {
        pref.edit().putInt(KEY_FONT_SIZE, fontSize).apply();
    }

    public int getFontSize() {
        return pref.getInt(KEY_FONT_SIZE, 16);
    }

    /**
     * Turns the PIN lock on with the given PIN, or off when the PIN is null.
     */
    public void savePinLock(String pin) {
        pref.edit().putString(KEY_PIN, pin).apply();
    }

    public boolean getPinLock() {
        return getPin() != null;
    }

    public String getPin() {
        return pref.getString(KEY_PIN, null);
    }
}
