/*
 * Robolectric tests for the main notes list: notes shown newest first with their date parts and
 * image counts, the empty message, search over the flat list and over month groups with history
 * suggestions, and the multi-select action mode that deletes after a confirm dialog or shares the
 * chosen notes. search and select drive the toolbar's SearchView and the list the way a user does.
 * select reads the fragment's private actionMode by reflection so tests can use the mode's title
 * and menu.
 */
package com.valrebex.diary.diary2019;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.valrebex.diary.diary2019.darlocaldatabase.darNotesData;

import com.valrebex.diary.diary2019.fragment.darMyNotesFragment;
import com.valrebex.diary.diary2019.utils.darSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class darMyNotesFragmentTest {

    @Before
    public void setUp() throws Exception {
        darTestData.setUpDevice();
    }

    @Test
    public void browseListsNotesNewestFirstWithTheirCount() {
        darTestData.insertNote("Trip", "Beach day", "2026-07-04 10:30:00", darTestData.image(), darTestData.image());
        darTestData.insertNote("Work", "Long meeting", "2026-12-01 09:00:00");

        darSlidingDrawerActivity activity = darTestData.startMain();
        View list = activity.findViewById(R.id.lv_notes);

        assertEquals("2", darTestData.notesCount(activity));
        assertEquals(Arrays.asList("Work", "Trip"), darTestData.texts(list, R.id.tv_notesTitle));
        assertEquals(Arrays.asList("Long meeting", "Beach day"), darTestData.texts(list, R.id.tv_notesDescription));
        // Each row splits the date into day, short month and year, with the time in 12-hour form;
        // Work, from December, comes first.
        assertEquals(Arrays.asList("01", "04"), darTestData.texts(list, R.id.tv_date));
        assertEquals(Arrays.asList("Dec", "Jul"), darTestData.texts(list, R.id.tv_month));
        assertEquals(Arrays.asList("2026", "2026"), darTestData.texts(list, R.id.tv_year));
        assertEquals(Arrays.asList("09:00 AM", "10:30 AM"), darTestData.texts(list, R.id.tv_notesCreateTime));
        // Work has no images, so its count reads 0.
        assertEquals(Arrays.asList("0", "2"), darTestData.texts(list, R.id.tv_imageCount));
    }

    @Test
    public void browseWithoutNotesShowsTheEmptyMessage() {
        darSlidingDrawerActivity activity = darTestData.startMain();

        assertEquals("0", darTestData.notesCount(activity));
        // With no notes the empty message replaces the list, which is hidden with GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noNotesMsg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_notes).getVisibility());
    }

    /**
     * Submits a query; a grouped list clears isSearchedNotes when its filter is done.
     */
    private static SearchView search(darSlidingDrawerActivity activity, String query) throws InterruptedException {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        // Passing true submits the query, as pressing search does.
        searchView.setQuery(query, true);
        darTestData.idleUntil(() -> !darMyNotesFragment.isSearchedNotes);
        return searchView;
    }

    @Test
    public void searchFiltersTheFlatListAndOffersTheHistory() throws InterruptedException {
        darTestData.insertNote("Trip", "Beach day", "2026-07-04 10:30:00");
        darTestData.insertNote("Work", "Long meeting", "2026-12-01 09:00:00");
        darTestData.insertNote("Beach cleanup", "volunteering", "2026-08-01 09:00:00");
        darSlidingDrawerActivity activity = darTestData.startMain();

        SearchView searchView = search(activity, "beach");
        // The flat list refreshes later, so the test waits for two rows before reading them.
        darTestData.idleUntil(() -> darTestData.texts(activity.findViewById(R.id.lv_notes), R.id.tv_notesTitle).size() == 2);
        // beach matches regardless of case, in the title of Beach cleanup and the description of
        // Trip; the August note sorts before the July one.
        assertEquals(Arrays.asList("Beach cleanup", "Trip"), darTestData.texts(activity.findViewById(R.id.lv_notes), R.id.tv_notesTitle));
        assertEquals("2", darTestData.notesCount(activity));
        // Only the submitted query goes into the history, kept as typed.
        assertEquals(Collections.singletonList("beach"), darSessionManager.get_SearchedHistory(activity));

        search(activity, "nothing like it");
        // A query with no match shows the empty message and a count of 0.
        darTestData.idleUntil(() -> activity.findViewById(R.id.tv_noNotesMsg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.lv_notes).getVisibility());
        assertEquals("0", darTestData.notesCount(activity));

        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        // false only types the text without submitting; be then narrows the history to its single
        // entry, beach, offered in column notes.
        searchView.setQuery("be", false);
        assertEquals(1, searchView.getSuggestionsAdapter().getCount());
        Cursor suggestion = (Cursor) searchView.getSuggestionsAdapter().getItem(0);
        assertEquals("beach", suggestion.getString(suggestion.getColumnIndex("notes")));

        // Closing the search restores the My Diary title and the full count of 3.
        searchView.findViewById(R.id.search_close_btn).performClick();
        darTestData.idle();
        assertEquals("My Diary", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("3", darTestData.notesCount(activity));
    }

    @Test
    public void searchFiltersTheGroupedListAgainAfterAnEarlierSearch() throws InterruptedException {
        darTestData.insertNote("Trip", "Beach day", "2026-07-04 10:30:00");
        darTestData.insertNote("Work", "Long meeting", "2026-07-10 09:00:00");
        darTestData.insertNote("Beach cleanup", "volunteering", "2026-08-01 09:00:00");
        // Sort type 2, saved before the screen starts, opens the list in month groups, as the
        // August and July headers show.
        new darSessionManager(RuntimeEnvironment.getApplication()).saveSortType(2);
        darSlidingDrawerActivity activity = darTestData.startMain();
        View groups = activity.findViewById(R.id.expandableListView);

        search(activity, "beach");
        assertEquals(Arrays.asList("August 2026", "July 2026"), darTestData.texts(groups, R.id.tv_title));
        assertEquals(Arrays.asList("Beach cleanup", "Trip"), darTestData.texts(groups, R.id.tv_notesTitle));
        assertEquals("2", darTestData.notesCount(activity));

        // The second search starts from all notes, not from the first result: Work was filtered
        // out by beach, yet it is found by meeting.
        search(activity, "meeting");
        assertEquals(Collections.singletonList("Work"), darTestData.texts(groups, R.id.tv_notesTitle));
        assertEquals("1", darTestData.notesCount(activity));
    }

    /**
     * Long-presses the first row of the list and, as the finger lifts, taps each given row, which
     * the selection then toggles. Returns the selection's action mode.
     */
    private static ActionMode select(darSlidingDrawerActivity activity, int listId, int... rows) throws Exception {
        ListView list = activity.findViewById(listId);
        // The long-press listener is called directly, opening selection on the first given row;
        // each row, the first included, is then clicked.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(rows[0]), rows[0], rows[0]);
        for (int row : rows) {
            list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        }
        darTestData.idle();
        // actionMode is private in darMyNotesFragment, so it is read by reflection from the
        // fragment in container_body.
        Field actionMode = darMyNotesFragment.class.getDeclaredField("actionMode");
        actionMode.setAccessible(true);
        return (ActionMode) actionMode.get(activity.getSupportFragmentManager().findFragmentById(R.id.container_body));
    }

    @Test
    public void selectManyInTheGroupedListDeletesTheSelectedAfterConfirming() throws Exception {
        darTestData.insertNote("Trip", "Beach day", "2026-07-04 10:30:00", darTestData.image());
        darTestData.insertNote("Work", "Long meeting", "2026-07-10 09:00:00");
        darTestData.insertNote("Garden", "Roses", "2026-08-01 09:00:00");
        new darSessionManager(RuntimeEnvironment.getApplication()).saveSortType(2);
        darSlidingDrawerActivity activity = darTestData.startMain();

        // rows: August 2026, Garden, July 2026, Work, Trip; a cancelled delete leaves Garden
        select(activity, R.id.expandableListView, 1).getMenu().performIdentifierAction(R.id.action_delete, 0);
        darTestData.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Negative).performClick();
        darTestData.idle();
        // Rows 3 and 4 are Work and Trip, so the mode title counts 2.
        ActionMode actionMode = select(activity, R.id.expandableListView, 3, 4);
        assertEquals("2 selected", actionMode.getTitle().toString());
        actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        darTestData.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Positive).performClick();
        darTestData.idle();

        assertEquals(Collections.singletonList("Garden"), darTestData.texts(activity.findViewById(R.id.expandableListView), R.id.tv_notesTitle));
        assertEquals("1", darTestData.notesCount(activity));
        // Trip's single image went with it, leaving image_Master empty.
        assertEquals(0, new darNotesData(activity).getNotesSortData("image_Master", "image_id", "DESC").getCount());
    }

    @Test
    public void selectManySharesTheSelectedNotesWithTheirImages() throws Exception {
        darTestData.MediaStoreProvider gallery = darTestData.mediaStore();
        darTestData.insertNote("Trip", "Beach day", "2026-07-04 10:30:00", darTestData.image());
        darTestData.insertNote("Work", "Long meeting", "2026-12-01 09:00:00");
        darSlidingDrawerActivity activity = darTestData.startMain();

        // Rows 0 and 1 select both notes before share is chosen.
        select(activity, R.id.lv_notes, 0, 1).getMenu().performIdentifierAction(R.id.action_share, 0);

        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // The text joins each note's block of date, title, description and a blank line, in list
        // order with Work first.
        assertEquals("01 Dec 2026\nWork\nLong meeting\n\n04 Jul 2026\nTrip\nBeach day\n\n", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(gallery.images, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // There is one stream, for Trip's only image; Work adds none.
        assertEquals(1, gallery.images.size());
    }
}
