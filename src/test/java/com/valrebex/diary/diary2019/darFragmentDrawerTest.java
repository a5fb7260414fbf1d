/*
 * Robolectric tests for the navigation drawer, driven as a user would: pickDrawerRow taps the
 * toolbar's navigation button, lets the slide animation play, taps one drawer row and checks that
 * the drawer has closed. One test walks through rows that regroup the notes list by year, month
 * and week, return it to a flat list and reorder it by updated date. It then restarts the main
 * screen to check that the last choice was kept.
 */
package com.valrebex.diary.diary2019;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.ImageButton;

import com.valrebex.diary.diary2019.darlocaldatabase.darNotesData;
import com.valrebex.diary.diary2019.utils.darGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class darFragmentDrawerTest {

    @Before
    public void setUp() throws Exception {
        darTestData.setUpDevice();
    }

    /**
     * Draws the screen frame by frame, as a device does while the drawer slides.
     */
    private static void showFrames(darSlidingDrawerActivity activity) {
        // A 1x1 canvas is enough, because drawing runs the views' scroll computation, which moves
        // the drawer; 40 frames of 16 ms give it 640 ms.
        Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(screen);
        }
    }

    private static void pickDrawerRow(darSlidingDrawerActivity activity, int position) {
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation button is an ImageButton child of the toolbar; every such child is
            // clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        showFrames(activity);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        RecyclerView drawerList = activity.findViewById(R.id.fragment_navigation_drawer);
        drawerList.findViewHolderForAdapterPosition(position).itemView.performClick();
        showFrames(activity);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
    }

    private static List<String> groupTexts(darSlidingDrawerActivity activity, int id) {
        return darTestData.texts(activity.findViewById(R.id.expandableListView), id);
    }

    @Test
    public void drawerRowsRegroupAndReorderTheList() {
        String old = darTestData.insertNote("Old", "from last year", "2025-03-10 08:00:00");
        darTestData.insertNote("Spring", "early", "2026-03-02 08:00:00");
        darTestData.insertNote("Summer", "later", "2026-07-15 08:00:00");
        darSlidingDrawerActivity activity = darTestData.startMain();

        RecyclerView drawerList = activity.findViewById(R.id.fragment_navigation_drawer);
        assertEquals(8, drawerList.getAdapter().getItemCount());

        pickDrawerRow(activity, 5);
        assertEquals(Arrays.asList("2026", "2025"), groupTexts(activity, R.id.tv_title));
        // Row 5 groups by year, newest first, with counts 2 and 1, and no note titles show under
        // the groups.
        assertEquals(Arrays.asList("2", "1"), groupTexts(activity, R.id.tv_count));
        assertEquals(Collections.emptyList(), groupTexts(activity, R.id.tv_notesTitle));

        pickDrawerRow(activity, 2);
        // Row 2 groups by month; each note sits under its own month, newest first.
        assertEquals(Arrays.asList("July 2026", "March 2026", "March 2025"), groupTexts(activity, R.id.tv_title));
        assertEquals(Arrays.asList("Summer", "Spring", "Old"), groupTexts(activity, R.id.tv_notesTitle));

        pickDrawerRow(activity, 1);
        // Row 1 groups by week, each running Sunday to Saturday: 15 Jul 2026 falls in 12 to 18
        // Jul, and 10 Mar 2025 in 9 to 15 Mar.
        assertEquals(Arrays.asList("12 Jul 2026 - 18 Jul 2026", "01 Mar 2026 - 07 Mar 2026", "09 Mar 2025 - 15 Mar 2025"),
                groupTexts(activity, R.id.tv_title));

        pickDrawerRow(activity, 0);
        // Row 0 shows the flat list, newest first by date.
        assertEquals(Arrays.asList("Summer", "Spring", "Old"), darTestData.texts(activity.findViewById(R.id.lv_notes), R.id.tv_notesTitle));

        ContentValues edited = new ContentValues();
        edited.put("notes_updated_date", darGlobal.stringToDate("2026-08-01 08:00:00"));
        // Only Old's updated date moves, to 1 Aug 2026, which is later than any creation date
        // seeded here.
        new darNotesData(activity).updateRowData("notes_Master", edited, "notes_id LIKE ?", new String[]{old});
        pickDrawerRow(activity, 7);
        // After row 7 Old leads, while Summer and Spring keep their order.
        assertEquals(Arrays.asList("Old", "Summer", "Spring"), darTestData.texts(activity.findViewById(R.id.lv_notes), R.id.tv_notesTitle));
        pickDrawerRow(activity, 6);

        // the choice outlives the screen
        pickDrawerRow(activity, 4);
        // Row 4 is picked last before a new main screen starts, and that screen comes up grouped
        // by year with note titles under the groups.
        darSlidingDrawerActivity restarted = darTestData.startMain();
        assertEquals(Arrays.asList("Summer", "Spring", "Old"), groupTexts(restarted, R.id.tv_notesTitle));
        assertEquals(Arrays.asList("2026", "2025"), groupTexts(restarted, R.id.tv_title));
    }
}
