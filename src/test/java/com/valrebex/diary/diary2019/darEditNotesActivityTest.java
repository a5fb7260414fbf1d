/*
 * Robolectric tests for the note editor, opened from the reader's edit menu on a single seeded
 * note that has one image. One test changes the title, description and date, adds two album
 * images, one of them named by a downloads document URI, and then reads the saved row back. The
 * others check that an empty description is refused with the row left untouched, and that a
 * recreated editor still saves the note's original month.
 */
package com.valrebex.diary.diary2019;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.valrebex.diary.diary2019.darlocaldatabase.darNotesData;
import com.valrebex.diary.diary2019.utils.darGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class darEditNotesActivityTest {
    /**
     * Id returned by insertNote in setUp, used to read back the saved row and its image rows.
     */
    private String notesId;

    @Before
    public void setUp() throws Exception {
        darTestData.setUpDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        notesId = darTestData.insertNote("Trip", "Beach day", "2026-07-04 10:30:00", darTestData.image());
    }

    /**
     * Returns the controller rather than the activity so a test can recreate the editor;
     * openEditor below returns just the activity.
     */
    private static ActivityController<darEditNotesActivity> openEditorScreen(darDisplayNotesActivity reader) {
        shadowOf(reader).clickMenuItem(R.id.action_edit);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        ActivityController<darEditNotesActivity> controller = Robolectric.buildActivity(darEditNotesActivity.class, intent).setup();
        darTestData.idle();
        return controller;
    }

    private static darEditNotesActivity openEditor(darDisplayNotesActivity reader) {
        return openEditorScreen(reader).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void updateSavesTitleDescriptionDateAndImages() {
        darDisplayNotesActivity reader = darDisplayNotesActivityTest.openReader(0);
        darEditNotesActivity edit = openEditor(reader);
        assertEquals("Trip", text(edit, R.id.edt_notesTitle));
        assertEquals("Beach day", text(edit, R.id.edt_notesDescription));
        assertEquals("04 Jul 2026", text(edit, R.id.tv_notesDate));
        // The save button reads update when the editor opens an existing note.
        assertEquals(edit.getString(R.string.update), text(edit, R.id.tv_Save));

        ((EditText) edit.findViewById(R.id.edt_notesTitle)).setText("Holiday");
        ((EditText) edit.findViewById(R.id.edt_notesDescription)).setText("Beach day and a swim");
        edit.findViewById(R.id.tv_notesDate).performClick();
        darTestData.idle();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 6 is July and updateDate(2026, 8, 20) picks 20
        // September 2026.
        assertEquals(6, datePicker.getDatePicker().getMonth());
        datePicker.updateDate(2026, 8, 20);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        darTestData.idle();
        // pickForSlot, from the new-note tests, returns the album intent that the given image slot
        // started; receiveResult then answers it with a media content URI.
        Intent album = darAddNewNotesActivityTest.pickForSlot(edit, R.id.iv_notesImageTwo, 0);
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // recent systems name a picked download by an id that is not a number
        ComponentName downloads = new ComponentName("com.android.providers.downloads", "DownloadStorageProvider");
        // Registering a provider with this authority and the documents-provider intent filter lets
        // the framework treat the URI below as a document URI.
        shadowOf(edit.getPackageManager()).addProviderIfNotPresent(downloads).authority = "com.android.providers.downloads.documents";
        shadowOf(edit.getPackageManager()).addIntentFilterForProvider(downloads, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        album = darAddNewNotesActivityTest.pickForSlot(edit, R.id.iv_notesImageThree, 0);
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:42")));
        edit.findViewById(R.id.tv_Save).performClick();
        assertTrue(edit.isFinishing());

        darNotesData data = new darNotesData(edit);
        Cursor note = data.getRowData("notes_Master", "notes_id", notesId);
        note.moveToFirst();
        assertEquals("Holiday", note.getString(note.getColumnIndex("notes_title")));
        assertEquals("Beach day and a swim", note.getString(note.getColumnIndex("notes_description")));
        // notes_month stores the month name and year of the chosen date, here September 2026.
        assertEquals("September 2026", note.getString(note.getColumnIndex("notes_month")));
        // notes_created_date is read through longToCustomDate, so formatting it with dd MMM yyyy
        // must give the picked day.
        assertEquals("20 Sep 2026", darGlobal.longToCustomDate(note.getString(note.getColumnIndex("notes_created_date")), new SimpleDateFormat("dd MMM yyyy")));
        // Three image rows: the one from setUp plus the two picked.
        assertEquals(3, data.getRowData("image_Master", "notes_id", notesId).getCount());

        // A fresh reader shows the new title, so the change reached the data the list and reader
        // load.
        reader = darDisplayNotesActivityTest.openReader(0);
        assertEquals("Holiday", ((Toolbar) reader.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void updateRefusesAnEmptyDescription() {
        darEditNotesActivity edit = openEditor(darDisplayNotesActivityTest.openReader(0));
        ((EditText) edit.findViewById(R.id.edt_notesDescription)).setText("");
        edit.findViewById(R.id.tv_Save).performClick();
        darTestData.idle();

        // Saving with an empty description keeps the editor open and shows
        // can_not_save_empty_notes in a snackbar.
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.can_not_save_empty_notes), text(edit, android.support.design.R.id.snackbar_text));
        Cursor note = new darNotesData(edit).getRowData("notes_Master", "notes_id", notesId);
        note.moveToFirst();
        // The stored description is still the seeded one.
        assertEquals("Beach day", note.getString(note.getColumnIndex("notes_description")));
    }

    @Test
    public void updateAfterTheScreenIsRecreatedKeepsTheNotesDate() {
        ActivityController<darEditNotesActivity> controller = openEditorScreen(darDisplayNotesActivityTest.openReader(0));
        // recreate destroys and rebuilds the editor as a configuration change does; only the title
        // is edited afterwards.
        darEditNotesActivity edit = controller.recreate().get();
        darTestData.idle();
        ((EditText) edit.findViewById(R.id.edt_notesTitle)).setText("Holiday");
        edit.findViewById(R.id.tv_Save).performClick();
        assertTrue(edit.isFinishing());

        Cursor note = new darNotesData(edit).getRowData("notes_Master", "notes_id", notesId);
        note.moveToFirst();
        assertEquals("Holiday", note.getString(note.getColumnIndex("notes_title")));
        // The month stays July 2026, the date loaded before recreation.
        assertEquals("July 2026", note.getString(note.getColumnIndex("notes_month")));
    }
}
