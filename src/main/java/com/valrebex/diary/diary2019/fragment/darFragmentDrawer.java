/*
 * Fragment for the navigation drawer list. onCreateView builds one row per nav_drawer_labels
 * entry, and each row gets a click listener as it attaches to the window. A tap sends the row's
 * adapter position to the listener and closes the drawer. The host must call setDrawerListener and
 * setUp before the first tap, because the click handler uses drawerListener, mDrawerLayout and
 * containerView.
 */
package com.valrebex.diary.diary2019.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrebex.diary.diary2019.R;
import com.valrebex.diary.diary2019.daradapter.darNavigationDrawerAdapter;
import com.valrebex.diary.diary2019.darmodel.darNavDrawerItem;

import java.util.ArrayList;

/**
 * The navigation drawer: rows 0-5 group the notes (none, weeks, months open, months, years open,
 * years), rows 6-7 order them by created or updated date. A tap reports the row's position to
 * the listener and closes the drawer.
 */
public class darFragmentDrawer extends Fragment {

    /**
     * position is the row's index in nav_drawer_labels, with the meanings listed above.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    private RecyclerView recyclerView;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.darfragment_navigation_drawer, container, false);
        recyclerView = layout.findViewById(R.id.drawerList);

        // The order of the labels fixes which position each row reports.
        ArrayList<darNavDrawerItem> data = new ArrayList<>();
        for (String title : getResources().getStringArray(R.array.nav_drawer_labels)) {
            data.add(new darNavDrawerItem(title));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new darNavigationDrawerAdapter(getActivity(), data));
        // The listener is set again every time a row attaches, so recycled rows get one too.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        // The position is read at tap time, not stored when the row is bound, so
                        // it stays right after recycling; it is -1 (RecyclerView.NO_POSITION) for
                        // a row no longer tied to the adapter.
                        drawerListener.onDrawerItemSelected(row, recyclerView.getChildAdapterPosition(row));
                        // Closes the container found in setUp, which is the view the DrawerLayout
                        // slides.
                        mDrawerLayout.closeDrawer(containerView);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        return layout;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The fragment's own container in the activity layout, looked up by id.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The toggle links the toolbar's drawer icon with the drawer's open and close.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // Makes the icon match the drawer's current state once the listener is in place.
        drawerToggle.syncState();
    }
}
