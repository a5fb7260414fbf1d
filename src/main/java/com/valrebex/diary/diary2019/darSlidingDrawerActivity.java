/*
 * Runs the main screen: a toolbar showing a note count, a navigation drawer fragment, and a body
 * container that each drawer selection refills with a new notes-list fragment. onCreate registers
 * crash reporting and stores this instance in a static field that getInstance returns. It then
 * calls setContents, which wires up the toolbar, the drawer and the session manager before showing
 * position 0. A drawer click saves a sort choice through the session manager and sets static flags
 * on darMyNotesFragment before the fragment is replaced.
 */
package com.valrebex.diary.diary2019;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.valrebex.diary.diary2019.darlocaldatabase.darNotesData;
import com.valrebex.diary.diary2019.fragment.darFragmentDrawer;
import com.valrebex.diary.diary2019.fragment.darMyNotesFragment;
import com.valrebex.diary.diary2019.utils.darSessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class darSlidingDrawerActivity extends AppCompatActivity implements darFragmentDrawer.FragmentDrawerListener {

    private Toolbar mToolbar;

    /**
     * Returns the activity most recently passed through onCreate, or null if none has been created
     * in this process yet.
     */
    public static darSlidingDrawerActivity getInstance()
    {
        return slidingDrawerActivity;
    }
    static darSlidingDrawerActivity slidingDrawerActivity;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        slidingDrawerActivity = this;
        setContentView(R.layout.darsliding_drawer_layout);

        setContents();
    }

    private void setContents()
    {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.app_name));
        mToolbar.setNavigationContentDescription(getResources().getString(R.string.app_name));

        // The count view must be found before setNotesCount runs, because that method writes to it
        // directly.
        toolbar_notes_count = mToolbar.findViewById(R.id.toolbar_notes_count);
        setNotesCount();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // The drawer fragment comes from the layout rather than a transaction. setUp binds it to
        // the drawer layout and toolbar, and setDrawerListener sends item clicks to
        // onDrawerItemSelected.
        darFragmentDrawer drawerFragment = (darFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        // sessionManager is created only here, so onDrawerItemSelected relies on setContents
        // having run first.
        sessionManager = new darSessionManager(darSlidingDrawerActivity.this);
        // Runs only while the new-user flag is set: the flag is cleared and an empty search
        // history is saved, so later launches skip this block.
        if (sessionManager.isNewUser()) {
            sessionManager.saveIsNewUser(false);
            ArrayList<String> arr_SearchedHistory = new ArrayList<>();
            arr_SearchedHistory.clear();
            darSessionManager.save_SearchedHistory(arr_SearchedHistory);
        }
        displayView(0);
    }
    private TextView toolbar_title,toolbar_notes_count;

    /**
     * Opens a new darNotesData helper on each call and shows its note total; concatenating with ""
     * turns the count into text for setText.
     */
    public void setNotesCount()
    {
        darNotesData dbHelper = new darNotesData(darSlidingDrawerActivity.this);
        toolbar_notes_count.setText(""+dbHelper.getNotesCount());
        toolbar_notes_count.setVisibility(View.VISIBLE);
    }
    /**
     * Shows a caller-supplied number in the same view without reading the database.
     */
    public void setSearchNotesCount(int i)
    {
        toolbar_notes_count.setText(""+i);
        toolbar_notes_count.setVisibility(View.VISIBLE);
    }
    public void hideToolbar()
    {
    }
    public void showToolbar()
    {
    }
    /**
     * Looks the toolbar up again and reassigns mToolbar before setting the title.
     */
    public void setToolbarTitle(String title)
    {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(title);
    }
    @Override
    public void onDrawerItemSelected(View view, int position) {

        darMyNotesFragment.isFromSlidingDrawerActivity = true;
        mToolbar.setTitle(getResources().getString(R.string.app_name));
        // The sort type is read before and after saving; a case-insensitive match means the click
        // changed nothing, so needToRefreshData ends false, otherwise true.
        String pre_SortType = sessionManager.getSortingType();
        // positions 0-5 pick the sort type, 6-7 pick the date sort order
        if (position >= 0 && position <= 5) {
           sessionManager.saveSortType(position);
        } else if (position >= 6 && position <= 7) {
            // position % 6 maps 6 to 0 and 7 to 1. Positions outside 0–7 save nothing, so the
            // before and after values match and the refresh flag is false.
            int sortByDate = position % 6;
           sessionManager.saveSortByDate(sortByDate);
        }
        String aftr_SortType = sessionManager.getSortingType();

        if(pre_SortType.equalsIgnoreCase(aftr_SortType))
        {
            darMyNotesFragment.needToRefreshData = false;
        }
        else
        {
            darMyNotesFragment.needToRefreshData = true;
        }

        displayView(position);
    }
    private darSessionManager sessionManager;
    /**
     * The position is ignored: every call replaces the container with a fresh darMyNotesFragment,
     * and commit applies the transaction after this method returns.
     */
    public void displayView(int position) {

        darMyNotesFragment fragment = new darMyNotesFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_body, fragment);
        ft.commit();
    }
}
