/*
 * Robolectric tests for the note reader, reached the way a user does: openReader taps a row of the
 * main list and builds the reader from the intent that tap queued. The tests cover what the pager
 * and toolbar show while swiping, the rate prompt, deleting through the confirm dialog, and the
 * share intents. Row numbers rely on the list showing newest first, so row 0 is Work and row 1 is
 * Trip.
 */
package com.valrebex.diary.diary2019;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valrebex.diary.diary2019.darlocaldatabase.darNotesData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class darDisplayNotesActivityTest {

    @Before
    public void setUp() throws Exception {
        darTestData.setUpDevice();
        // Trip gets two images and the earlier date, so it is row 1 of the newest-first list and
        // page 1 of the pager.
        darTestData.insertNote("Trip", "Beach day", "2026-07-04 10:30:00", darTestData.image(), darTestData.image());
        darTestData.insertNote("Work", "Long meeting", "2026-12-01 09:00:00");
    }

    /**
     * Taps the row at position on the main screen and starts the reader it asks for.
     */
    static darDisplayNotesActivity openReader(int position) {
        darSlidingDrawerActivity main = darTestData.startMain();
        ListView list = main.findViewById(R.id.lv_notes);
        list.performItemClick(list.getChildAt(position), position, position);
        // Robolectric records the started intent instead of launching it, so the reader is built
        // from that intent by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        darDisplayNotesActivity reader = Robolectric.buildActivity(darDisplayNotesActivity.class, intent).setup().get();
        darTestData.idle();
        return reader;
    }

    private static String title(darDisplayNotesActivity reader) {
        return ((Toolbar) reader.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * The stored install date is 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms before now; the L suffix
     * keeps that product in long arithmetic.
     */
    @Test
    public void readerShowsTheNoteSwipesAndAsksForARating() {
        // the rate prompt's own conditions: installed a day ago, this is the third launch
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", new Date().getTime() - 2 * 24 * 60 * 60 * 1000L)
                .putInt("android_rate_launch_times", 2).commit();

        darDisplayNotesActivity reader = openReader(1);
        ViewPager pager = reader.findViewById(R.id.notesPager);

        assertEquals(1, pager.getCurrentItem());
        assertEquals("Trip", title(reader));
        // the pager builds the page on screen first, then its neighbour
        assertEquals(Arrays.asList("04 Jul 2026", "01 Dec 2026"), darTestData.texts(pager, R.id.tv_date));
        // 4 Jul 2026 is a Saturday and 1 Dec 2026 a Tuesday; times show in 12-hour form with an AM
        // marker.
        assertEquals(Arrays.asList("Saturday, 10:30 AM", "Tuesday, 09:00 AM"), darTestData.texts(pager, R.id.tv_dayTime));
        assertEquals(Arrays.asList("Beach day", "Long meeting"), darTestData.texts(pager, R.id.tv_notesDescription));
        assertEquals(Arrays.asList("Images 2"), darTestData.texts(pager, R.id.tv_notesImageCount));
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        // Child 0 is the Trip page, built first, and its image strip holds one view for each of
        // its two stored images.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.lnr_image_list)).getChildCount());

        pager.setCurrentItem(0);
        darTestData.idle();
        assertEquals("Work", title(reader));

        // After the swipe, the latest alert is expected to be the rate dialog, showing the rating
        // library's own message.
        AlertDialog rateDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rateDialog.isShowing());
        assertEquals(reader.getString(hotchemi.android.rate.R.string.rate_dialog_message), shadowOf(rateDialog).getMessage().toString());
    }

    /**
     * Deleting takes two steps: the delete menu item opens a dialog, and only its btn_Positive
     * button removes the note.
     */
    private static void confirmDelete(darDisplayNotesActivity reader) {
        shadowOf(reader).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Positive).performClick();
        darTestData.idle();
    }

    @Test
    public void deleteRemovesTheNoteAndItsImagesThenClosesAfterTheLast() {
        darDisplayNotesActivity reader = openReader(1);

        confirmDelete(reader);
        assertEquals("Work", title(reader));
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.notesPager)).getAdapter().getCount());
        darNotesData data = new darNotesData(reader);
        assertEquals(1, data.getNotesCount());
        // An empty image_Master shows that both of Trip's image rows went with the note.
        assertEquals(0, data.getNotesSortData("image_Master", "image_id", "DESC").getCount());
        assertFalse(reader.isFinishing());

        confirmDelete(reader);
        assertEquals(0, data.getNotesCount());
        assertTrue(reader.isFinishing());
    }

    private static Intent share(darDisplayNotesActivity reader) {
        shadowOf(reader).clickMenuItem(R.id.action_share);
        // Sharing goes through a chooser, so the intent to check is the one wrapped in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTheTextAloneOrWithTheImages() {
        darTestData.MediaStoreProvider gallery = darTestData.mediaStore();
        Intent text = share(openReader(0));
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        // The shared text is date, title and description, each ending in a newline, followed by
        // one blank line.
        assertEquals("01 Dec 2026\nWork\nLong meeting\n\n", text.getStringExtra(Intent.EXTRA_TEXT));

        Intent images = share(openReader(1));
        // With images the action becomes ACTION_SEND_MULTIPLE, and the streams must match the uris
        // the gallery provider recorded, two for Trip.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.getAction());
        assertEquals("04 Jul 2026\nTrip\nBeach day\n\n", images.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> streams = images.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(gallery.images, streams);
        assertEquals(2, streams.size());
    }
}
