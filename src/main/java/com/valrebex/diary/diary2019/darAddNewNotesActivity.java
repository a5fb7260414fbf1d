package com.valrebex.diary.diary2019;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.valrebex.diary.diary2019.darlocaldatabase.darNotesData;
import com.valrebex.diary.diary2019.utils.darGlobal;

import java.util.UUID;

/**
 * Adds a new note on the edit screen's form: same permissions, ad banner, date picker and image
 * slots, but the form starts empty on today's date and Save inserts the note and its images.
 */
public class darAddNewNotesActivity extends darEditNotesActivity {

    @Override
    protected void setSelectedNotesData() {
        getSupportActionBar().setTitle(getString(R.string.add_notes));
        setFontSize();
        notesCreatedDateTime = darGlobal.getCurrentDateTime();
        tv_notesDate.setText(darGlobal.getCurrentDate(sessionManager.getDateFormat()));
    }

    @Override
    protected void updateNotesData() {
        darNotesData data = new darNotesData(this);
        notesId = UUID.randomUUID().toString();

        ContentValues cv = getNotesValues();
        cv.put("notes_id", notesId);
        cv.put("notes_created_date", darGlobal.stringToDate(notesCreatedDateTime));
        cv.put("notes_updated_date", darGlobal.stringToDate(darGlobal.getCurrentDateTime()));
        data.insertData("notes_Master", cv);

        for (Bitmap bitmap : bitmapArray) {
            if (bitmap != null) {
                ContentValues cv2 = new ContentValues();
                cv2.put("image_id", UUID.randomUUID().toString());
                cv2.put("notes_id", notesId);
                cv2.put("notes_image", darGlobal.convertBitmapToByte(bitmap));
                data.insertData("image_Master", cv2);
            }
        }
        finish();
    }
}
