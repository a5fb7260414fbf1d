/*
 * SQLite helper for the notes database. Each method opens the database through SQLiteOpenHelper
 * and runs a single insert, update, delete or query on a table named by the caller. Values are
 * bound as arguments, while table, column and order names are written into the SQL text, so those
 * must be real names. Cursors returned from the query methods belong to the caller to close;
 * getNotesImage closes its own.
 */
package com.valrebex.diary.diary2019.darlocaldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The notes database: notes_Master holds the notes, image_Master their images, both keyed by
 * notes_id. The two date columns hold milliseconds as text.
 */
public class darNotesData extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "MyNotesDiary.db";
    private static final int DATABASE_VERSION = 1;

    public darNotesData(Context context) {
        // onCreate runs only when the database file does not exist yet.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notes_Master (notes_id TEXT PRIMARY KEY, notes_title TEXT, notes_week TEXT, notes_month TEXT, notes_year TEXT, notes_description TEXT, notes_created_date TEXT, notes_updated_date TEXT)");
        // No constraint ties these rows to notes_Master, so a note's images go away only when they
        // are deleted by notes_id as well.
        db.execSQL("CREATE TABLE image_Master (image_id TEXT PRIMARY KEY, notes_id TEXT, notes_image BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long getNotesCount() {
        // Counts every row of the table, with no filter.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "notes_Master");
    }

    public long insertData(String table, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(table, null, values);
    }

    public int updateRowData(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns how many rows matched whereClause and were changed.
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int deleteRowData(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * The rows whose column equals value; callers count them.
     */
    public Cursor getDataCount(String table, String column, String value) {
        // Runs the same query as getRowData.
        return getRowData(table, column, value);
    }

    public Cursor getRowData(String table, String column, String value) {
        // Builds "column = ?" with value bound, so value may be any text, including quotes.
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
    }

    public Cursor getNotesSortData(String table, String orderColumn, String order) {
        // orderColumn and order are joined into ORDER BY, e.g. "notes_created_date DESC"; no
        // filter is applied.
        return getReadableDatabase().query(table, null, null, null, null, null, orderColumn + " " + order);
    }

    /**
     * One row per distinct value of groupColumn, the group holding the newest note first.
     */
    public Cursor getNotesGroupBySortData(String table, String groupColumn, String orderColumn, String order) {
        // E.g. groupColumn notes_month, orderColumn notes_created_date, order DESC gives one
        // notes_month per row, ordered by the latest created date within each month.
        return getReadableDatabase().query(table, new String[]{groupColumn}, null, null, groupColumn, null, "MAX(" + orderColumn + ") " + order);
    }

    /**
     * The notes whose column equals value, newest first.
     */
    public Cursor getNotesRowData(String table, String column, String value, String orderColumn) {
        // The order is always descending, whatever the caller wants.
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, orderColumn + " DESC");
    }

    public byte[] getNotesImage(String table, String imageId) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{"notes_image"}, "image_id = ?", new String[]{imageId}, null, null, null);
        try {
            // Returns null when no row has that image_id; finally closes the cursor even if
            // getBlob throws.
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }
}
