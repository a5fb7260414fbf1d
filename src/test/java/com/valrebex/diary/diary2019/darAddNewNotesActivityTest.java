/*
 * Robolectric tests that drive the add-note flow through real views. Each test opens the main
 * screen and taps + to start the add screen. It fills the form, answers the date, camera and album
 * dialogs, and saves. The results are then checked on the main list and in the reader. darTestData
 * supplies device setup, looper idling, a sample image and readers for list texts. The static
 * helpers openAddScreen and pickForSlot capture the intents the activities start and play their
 * results back by hand.
 */
package com.valrebex.diary.diary2019;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class darAddNewNotesActivityTest {

    @Before
    public void setUp() throws Exception {
        // Camera and storage are granted so the screens do not stop at permission prompts; the
        // last test takes storage away again.
        darTestData.setUpDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Taps the + button of the main screen and starts the screen it asks for.
     */
    static darAddNewNotesActivity openAddScreen(darSlidingDrawerActivity main) {
        main.findViewById(R.id.fab_add).performClick();
        // Robolectric records started intents without launching them, so the next one is taken
        // here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(darAddNewNotesActivity.class.getName(), intent.getComponent().getClassName());
        // The add screen is built from the captured intent; setup runs it through create, start
        // and resume.
        darAddNewNotesActivity add = Robolectric.buildActivity(darAddNewNotesActivity.class, intent).setup().get();
        darTestData.idle();
        return add;
    }

    /**
     * Taps an image slot, then the given row of the choice that pops up.
     */
    static Intent pickForSlot(Activity activity, int slotId, int choice) {
        activity.findViewById(slotId).performClick();
        darTestData.idle();
        // The choice shown after tapping a slot is the latest dialog; the tests use row 1 for the
        // camera and row 0 for the album.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(choice), choice, choice);
        darTestData.idle();
        // Returns the intent given to startActivityForResult, so the caller can send back a result
        // with receiveResult.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void addStoresTheNoteWithItsDateAndImages() {
        ActivityController<darSlidingDrawerActivity> mainController = Robolectric.buildActivity(darSlidingDrawerActivity.class).setup();
        darTestData.idle();
        darAddNewNotesActivity add = openAddScreen(mainController.get());

        ((EditText) add.findViewById(R.id.edt_notesTitle)).setText("Trip");
        ((EditText) add.findViewById(R.id.edt_notesDescription)).setText("Beach day");
        add.findViewById(R.id.tv_notesDate).performClick();
        darTestData.idle();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 1 is February because DatePicker counts months from 0, so the field shows "14 Feb
        // 2025" in the default format.
        datePicker.updateDate(2025, 1, 14);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        darTestData.idle();
        assertEquals("14 Feb 2025", ((TextView) add.findViewById(R.id.tv_notesDate)).getText().toString());

        add.findViewById(R.id.iv_camera).performClick();
        Intent camera = pickForSlot(add, R.id.iv_notesImageOne, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answers with a bitmap in the "data" extra.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", darTestData.image()));
        Intent album = pickForSlot(add, R.id.iv_notesImageTwo, 0);
        // The album answers with a content URI instead of a bitmap.
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        add.findViewById(R.id.tv_Save).performClick();
        // Save finishes the add screen before returning, so no idling is needed first.
        assertTrue(add.isFinishing());

        // Pausing and resuming the main screen, as returning from the add screen would, makes it
        // show the saved note.
        mainController.pause().resume();
        darTestData.idle();
        darSlidingDrawerActivity main = mainController.get();
        assertEquals("1", darTestData.notesCount(main));
        assertEquals(Collections.singletonList("Trip"), darTestData.texts(main.findViewById(R.id.lv_notes), R.id.tv_notesTitle));
        // The list shows the day and month of the picked date, not of today.
        assertEquals(Collections.singletonList("14"), darTestData.texts(main.findViewById(R.id.lv_notes), R.id.tv_date));
        assertEquals(Collections.singletonList("Feb"), darTestData.texts(main.findViewById(R.id.lv_notes), R.id.tv_month));
        // Both images were stored, one from the camera and one from the album.
        assertEquals(Collections.singletonList("2"), darTestData.texts(main.findViewById(R.id.lv_notes), R.id.tv_imageCount));

        // Opens the reader at the first note and takes its pager.
        ViewPager pager = darDisplayNotesActivityTest.openReader(0).findViewById(R.id.notesPager);
        assertEquals(Collections.singletonList("14 Feb 2025"), darTestData.texts(pager, R.id.tv_date));
        assertEquals(Collections.singletonList("Beach day"), darTestData.texts(pager, R.id.tv_notesDescription));
        // One image view for each stored image.
        assertEquals(2, ((ViewGroup) pager.findViewById(R.id.lnr_image_list)).getChildCount());
    }

    @Test
    public void addRefusesAnEmptyDescriptionAndNamesAnEmptyTitleUntitled() {
        darSlidingDrawerActivity main = darTestData.startMain();
        darAddNewNotesActivity add = openAddScreen(main);

        ((EditText) add.findViewById(R.id.edt_notesTitle)).setText("Only a title");
        // A title alone is refused: the screen stays open and shows the empty-notes error.
        add.findViewById(R.id.tv_Save).performClick();
        darTestData.idle();
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.can_not_save_empty_notes),
                ((TextView) add.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        ((EditText) add.findViewById(R.id.edt_notesTitle)).setText("");
        ((EditText) add.findViewById(R.id.edt_notesDescription)).setText("Nameless thoughts");
        // A description with an empty title saves, and the list then shows the untitled_note text.
        add.findViewById(R.id.tv_Save).performClick();
        assertTrue(add.isFinishing());

        // A fresh main screen reads the database again.
        main = darTestData.startMain();
        assertEquals(Arrays.asList(add.getString(R.string.untitled_note)), darTestData.texts(main.findViewById(R.id.lv_notes), R.id.tv_notesTitle));
    }

    @Test
    public void addSavesWhenStorageIsDenied() {
        // Storage is denied before the add screen opens, and deny then refuses its permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        darAddNewNotesActivity add = openAddScreen(darTestData.startMain());
        darSplashActivityTest.deny(add, Manifest.permission.READ_EXTERNAL_STORAGE);

        ((EditText) add.findViewById(R.id.edt_notesDescription)).setText("Beach day");
        // Saving still works without storage access and with no images.
        add.findViewById(R.id.tv_Save).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Collections.singletonList("Beach day"), darTestData.texts(darTestData.startMain().findViewById(R.id.lv_notes), R.id.tv_notesDescription));
    }
}
