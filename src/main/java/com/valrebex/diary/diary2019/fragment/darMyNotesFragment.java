/*
 * Shows the diary's notes either as one flat list or as groups by week, month or year, loading
 * them from the local database on a background task each time the fragment resumes and after a
 * delete. getDataFromDatabse picks one of eight loader tasks from two session settings, the date
 * to sort by and the sort type. Each loader clears and refills the shared static lists, and its
 * onPostExecute calls setNotesDataInListView to bind the flat or grouped adapter. A search action
 * view filters whichever adapter is shown when it collapses, and offers earlier queries as
 * suggestions. Long-pressing a row starts a contextual action bar whose selection feeds the delete
 * and share actions.
 */
package com.valrebex.diary.diary2019.fragment;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrebex.diary.diary2019.R;
import com.valrebex.diary.diary2019.darAddNewNotesActivity;
import com.valrebex.diary.diary2019.darDisplayNotesActivity;
import com.valrebex.diary.diary2019.darSettingActivity;
import com.valrebex.diary.diary2019.darSlidingDrawerActivity;
import com.valrebex.diary.diary2019.daradapter.darGroupByNotesListAdapter;
import com.valrebex.diary.diary2019.darlocaldatabase.darNotesData;
import com.valrebex.diary.diary2019.darmodel.darGroupByData;
import com.valrebex.diary.diary2019.darmodel.darImageMaster;
import com.valrebex.diary.diary2019.darmodel.darNotesMaster;
import com.valrebex.diary.diary2019.utils.darDialogUtils;
import com.valrebex.diary.diary2019.utils.darGlobal;
import com.valrebex.diary.diary2019.utils.darSessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class darMyNotesFragment extends Fragment {

    /**
     * needToRefreshData is read only when the search item collapses without a pending search, and
     * decides whether the list is rebound. isSearchedNotes marks that the collapse follows a
     * submitted or picked query; the collapse handler resets it once the filter has been started
     * or has finished.
     */
    public static boolean needToRefreshData = false, isFromSlidingDrawerActivity = false, isSearchedNotes = false;
    /**
     * Text field inside the search view, looked up by id in customizeWhiteSearchView; its text
     * size also sets the size of the hint icon.
     */
    private EditText searchEditText;

    private ListView lv_notes;
    private TextView tv_noNotesMsg;
    /**
     * Recreated on every flat load by setNotesDataInListView and null until the first one, which
     * is why the search and action-mode code check it for null before use.
     */
    private NotesMasterAdapter adapterNotesMaster;
    /**
     * Created in onCreateView and closed in onPause and at the end of each loader's background
     * work.
     */
    private darNotesData dbHelper;


    private ExpandableListView expandableListView;
    private darGroupByNotesListAdapter groupByNotesListAdapter;
    /**
     * One entry per group, each holding that group's notes. The grouped adapter is handed this
     * same list object, so when a loader clears it the adapter's data changes too;
     * getDataFromDatabse detaches the adapters first for that reason.
     */
    public static ArrayList<darGroupByData> groupByArrayList = new ArrayList<>();
    /**
     * Group names and per-group note lists, filled in the same loader loop as groupByArrayList, so
     * index i in all three lists refers to the same group.
     */
    public static ArrayList<String> groupByNameArraylist = new ArrayList<>();
    public static ArrayList<Object> groupByChildNotesArraylist = new ArrayList<>();
    public static ArrayList<Object> filterd_groupByChildNotesArraylist = new ArrayList<>();
    /**
     * Every loaded note in load order. In grouped modes addNotesData appends each group's notes in
     * turn, so the list holds all notes group after group. The click handlers turn a clicked note
     * into its index in this list and pass that as "arrayPosition" to the detail screen.
     */
    public static ArrayList<darNotesMaster> notesMasterArrayList = new ArrayList<>();

    /**
     * Tells onDestroyActionMode which list started the bar, so it resets the selection and choice
     * mode of the right one.
     */
    private boolean isActionModeFromExpandableList = false;
    /**
     * Notes selected in the flat list, kept in step by NotesMasterAdapter.selectView. The share
     * action reads it to build the text and count images, and onDestroyActionMode clears it.
     */
    public static ArrayList<darNotesMaster> selected_notesMasterArrayList = new ArrayList<>();
    public static ArrayList<? extends darNotesMaster> m_selected_notesMasterArrayList = new ArrayList<>();
    /**
     * While selecting, this list grows and shrinks in step with selected_notesMasterArrayList.
     * onDestroyActionMode clears only the other list, so delete and share still see the selection
     * after the action bar has closed; onCreateActionMode empties it for the next selection.
     */
    public static ArrayList<darNotesMaster> temp_selected_notesMasterArrayList = new ArrayList<>();
    /**
     * Non-null while a contextual action bar is open; both long-press handlers return early when
     * it is set, so only one bar runs at a time.
     */
    private ActionMode actionMode;
    /**
     * Trimmed search text, updated on every keystroke, on submit and on a picked suggestion. When
     * the search item collapses after a search, it becomes both the filter text and the toolbar
     * title.
     */
    private String searchQuery;

    private SearchView searchView;
    private darSessionManager sessionManager;
    private darSlidingDrawerActivity slidingDrawerActivity;
    /**
     * Set to the row count of the loader's main cursor. In the grouped loaders each row of that
     * cursor becomes one group, so there it counts groups rather than notes.
     */
    private int notesCounter;

    /**
     * Suggestion adapter for the search view. It starts with no cursor, and populateAdapter swaps
     * in a fresh cursor of matching history entries on every text change.
     */
    private SimpleCursorAdapter mSearchHistoryAdapter;
    /**
     * arr_searchHistory is the full list of saved queries, reread on resume and appended on
     * submit. temp_arr_searchHistory holds only the current matches, in the same order as the
     * suggestion rows, so a suggestion position indexes it directly.
     */
    private ArrayList<String> arr_searchHistory = new ArrayList<>();
    private ArrayList<String> temp_arr_searchHistory = new ArrayList<>();
    /**
     * whatToShare takes "Image", "Video" or "OnlyNotes"; textToShare is rebuilt from the selected
     * notes each time the share action runs.
     */
    private String whatToShare = "", textToShare = "";

    private AdView mAdView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The column name "notes" must match the column that populateAdapter puts in its
        // MatrixCursor, or the adapter cannot find the text to show in android.R.id.text1.
        final String[] columns = new String[]{"notes"};
        final int[] to = new int[]{android.R.id.text1};
        mSearchHistoryAdapter = new SimpleCursorAdapter(getActivity(), R.layout.darrow_search_item, null, columns, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called, so no search item or
        // settings item would appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.darfragment_my_notes, container, false);
        // The helper must exist before onResume starts the loaders, and before
        // NotesMasterAdapter.getView, which queries image counts through it.
        dbHelper = new darNotesData(getActivity());
        slidingDrawerActivity = darSlidingDrawerActivity.getInstance();
        setContent(rootView);
        return rootView;
    }

    /**
     * Wires the banner ad, the saved search history, both lists with their click and long-click
     * handlers, and the add button. No notes are loaded here; onResume starts the loader.
     */
    private void setContent(View rootView) {
        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The banner is shown only once an ad has loaded, and is hidden again if loading fails or
        // the ad is closed.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        this.sessionManager = new darSessionManager(getContext());
        // Read here so suggestions work before the first resume; onResume reads it again to pick
        // up queries saved elsewhere.
        arr_searchHistory = darSessionManager.get_SearchedHistory(getContext());

        lv_notes = rootView.findViewById(R.id.lv_notes);
        expandableListView = rootView.findViewById(R.id.expandableListView);
        tv_noNotesMsg = rootView.findViewById(R.id.tv_noNotesMsg);
        lv_notes.setTextFilterEnabled(true);
        expandableListView.setTextFilterEnabled(true);
        // Binds the grouped list to the shared static list at once. setNotesDataInListView
        // replaces this adapter after each grouped load.
        groupByNotesListAdapter = new darGroupByNotesListAdapter(getActivity(), groupByArrayList);
        expandableListView.setAdapter(groupByNotesListAdapter);

        //OnClick on Items
        lv_notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // The list's choice mode doubles as the action-mode flag: a long press switches it
                // to CHOICE_MODE_MULTIPLE, and onDestroyActionMode sets it back to
                // CHOICE_MODE_NONE.
                if (lv_notes.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
                    //If Actionmode is not started than open Notes Detail Page
                    darNotesMaster clickedItem = (darNotesMaster) l.getItemAtPosition(position);
                    // The row position refers to the adapter's list, which may be filtered by a
                    // search. The loop looks for the clicked note in the full notesMasterArrayList
                    // by its id so the detail screen gets an index into the full list. For
                    // example, a search showing only note B at row 0, where B sits at index 3 of
                    // the full list, sends 3. If no entry matches, the row position is sent
                    // unchanged.
                    int notesArrayPosition = position;

                    for (int i = 0; i < notesMasterArrayList.size(); i++) {
                        if (notesMasterArrayList.get(i).getNotesID() == clickedItem.getNotesID()) {
                            notesArrayPosition = i;
                            break;
                        }
                    }

                    Intent displayIntent = new Intent(getActivity(), darDisplayNotesActivity.class);
                    displayIntent.putExtra("arrayPosition", notesArrayPosition);
                    displayIntent.putExtra("NOTES_ID", String.valueOf(notesMasterArrayList.get(notesArrayPosition).getNotesID()));
                    startActivity(displayIntent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } else {
                    //Actionmode is started so toggle the selection
                    adapterNotesMaster.toggleSelection(position);
                    // A tap in selection mode flips that row, and the new count either retitles
                    // the bar or, at zero, closes it.
                    updateDataForActionMode(adapterNotesMaster.getSelectedCount());
                }

                // Clears the search text and focus after every tap, whether it opened a note or
                // changed the selection.
                searchView.setQuery("", true);
                searchView.clearFocus();
            }
        });


        //OnLongClick on Items
        lv_notes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The choice mode is switched before the checks, so the second condition below
                    // holds whenever no bar is open yet.
                    lv_notes.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    if (actionMode != null) {
                        return false;
                    }
                    if (lv_notes.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE && actionMode == null) {
                        isActionModeFromExpandableList = false;
                        actionMode = getActivity().startActionMode(new ActionModeCallback());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning false leaves the long press unconsumed, so the list also delivers an
                // item click on release. With the list now in multiple-choice mode, that click
                // selects the pressed row.
                return false;
            }
        });


        //OnLongClick on Items
        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The grouped list keeps its choice mode on its adapter; the child-click handler
                // reads it there to choose between opening and selecting a note.
                groupByNotesListAdapter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                if (actionMode != null) {
                    return false;
                }

                // Set before the bar starts so onDestroyActionMode later resets the grouped list,
                // not the flat one.
                isActionModeFromExpandableList = true;
                actionMode = getActivity().startActionMode(new ActionModeCallback());
                return false;
            }
        });

        //OnClick on Items
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandLv, View v, int groupPosition, int childPosition, long id) {
                if (groupByNotesListAdapter.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
                    //If Actionmode is not started than open Notes Detail Page

                    darNotesMaster clickedItem = (darNotesMaster) expandLv.getExpandableListAdapter().getChild(groupPosition, childPosition);

                    // Starts at 0, so a child whose id matches no entry of notesMasterArrayList
                    // opens the note at index 0. Ids are compared without regard to case.
                    int notesArrayPosition = 0;
                    for (int i = 0; i < notesMasterArrayList.size(); i++) {
                        if (notesMasterArrayList.get(i).getNotesID().equalsIgnoreCase(clickedItem.getNotesID())) {
                            notesArrayPosition = i;
                            break;
                        }
                    }

                    Intent displayIntent = new Intent(getActivity(), darDisplayNotesActivity.class);
                    displayIntent.putExtra("arrayPosition", notesArrayPosition);
                    displayIntent.putExtra("NOTES_ID", String.valueOf(notesMasterArrayList.get(notesArrayPosition).getNotesID()));
                    startActivity(displayIntent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } else {
                    //Actionmode is started so toggle the selection
                    groupByNotesListAdapter.setClicked(groupPosition, childPosition);
                    // The count comes from the grouped adapter, because the flat adapter's
                    // selection is not used in grouped mode.
                    updateDataForActionMode(groupByNotesListAdapter.getCheckedItemCount());
                }
                searchView.setQuery("", true);
                searchView.clearFocus();
                return false;
            }
        });


        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(final int groupPosition) {
            }
        });


        //To creating New Notes Activity by clicking on this Floating  Button btn
        FloatingActionButton fab = rootView.findViewById(R.id.fab_add);
        // Tints the add button with the primary colour at runtime.
        fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newNotesIntent = new Intent(getContext(), darAddNewNotesActivity.class);
                startActivity(newNotesIntent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    //To Delete Alert Dialog
    private void showDeleteAlertDialog() {
        String title = getResources().getString(R.string.warning);
        String message = getResources().getString(R.string.warning_for_delete);

        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.darcustom_dialog);
        dialog.setCancelable(true);

        TextView tv_Message = dialog.findViewById(R.id.tv_Message);
        TextView tv_Title = dialog.findViewById(R.id.tv_Title);

        Button btn_Negative = dialog.findViewById(R.id.btn_Negative);
        Button btn_Positive = dialog.findViewById(R.id.btn_Positive);

        btn_Negative.setText(getResources().getString(R.string.cancel_normal));
        btn_Positive.setText(getResources().getString(R.string.delete));

        // set the custom dialog components - text, image and button
        tv_Message.setText(message);
        tv_Title.setText(title);

        // if button is clicked, close the custom dialog

        btn_Positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes before dismissing, so the reload in deleteSelectedNotesFromDataBase has
                // already started when the dialog goes away.
                deleteSelectedNotesFromDataBase();
                dialog.dismiss();
            }
        });

        btn_Negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Resizes the dialog window to wrap its content once it is on screen.
        doKeepDialog(dialog);
    }

    //To Delete  Note Card
    private void deleteSelectedNotesFromDataBase() {

        for (int i = 0; i < temp_selected_notesMasterArrayList.size(); i++) {
            String selection = "notes_id LIKE ?";
            String[] selectionArgs = {temp_selected_notesMasterArrayList.get(i).getNotesID()};
            //To delete row in notes master
            dbHelper.deleteRowData("notes_Master", selection, selectionArgs);
            //To delete row in image master
            dbHelper.deleteRowData("image_Master", selection, selectionArgs);

        }
        temp_selected_notesMasterArrayList.clear();
        getDataFromDatabse();
    }

    //To open Share Option in alert
    private void showShareOptionDialog() {
        // Starts as "Image" so pressing share without touching the radio group still shares
        // images.
        whatToShare = "Image";
        final Dialog dialogShare = new Dialog(getContext());
        dialogShare.setContentView(R.layout.daralert_share_option);
        dialogShare.setCanceledOnTouchOutside(true);
        dialogShare.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_cancel = dialogShare.findViewById(R.id.tv_cancel);
        TextView tv_share = dialogShare.findViewById(R.id.tv_share);
        RadioGroup radioGroup = dialogShare.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio button to the share mode that the share button passes on.
                switch (checkedId) {
                    case R.id.rb_image:
                        whatToShare = "Image";
                        break;
                    case R.id.rb_video:
                        whatToShare = "Video";
                        break;
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShare.dismiss();
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMultipleImagesOrVideo(whatToShare);
                dialogShare.dismiss();
            }
        });

        dialogShare.show();
        doKeepDialog(dialogShare);
    }

    /**
     * Copies the window's current attributes first, so only the width and height change, both to
     * WRAP_CONTENT.
     */
    private static void doKeepDialog(Dialog dialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    //To Share Image Or Video with Note Data
    private void shareMultipleImagesOrVideo(String whatToShare) {
        Intent intent = null;
        if (whatToShare.equalsIgnoreCase("OnlyNotes")) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
        } else if (whatToShare.equalsIgnoreCase("Image")) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            ArrayList<Uri> imageUris = new ArrayList<>();
            // Images are collected note by note in selection order. For example, two selected
            // notes with 2 and 1 pictures give 3 URIs.
            for (int j = 0; j < temp_selected_notesMasterArrayList.size(); j++) {
                darNotesMaster notesMaster = temp_selected_notesMasterArrayList.get(j);
                for (int i = 0; i < notesMaster.getImageMasterArrayList().size(); i++) {
                    Bitmap eventImage = darGlobal.convertByteToImage(notesMaster.getImageMasterArrayList().get(i).getEventImage());
                    imageUris.add(getImageUri(eventImage));
                }
            }
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        }
        intent.putExtra(Intent.EXTRA_TEXT, textToShare);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent = Intent.createChooser(intent, getString(R.string.choose_any));
        startActivity(intent);
        // Cleared after the chooser starts, so the next selection starts from an empty list.
        temp_selected_notesMasterArrayList.clear();
    }

    /**
     * Writes the bitmap into the device media store under the app name as title and returns the
     * content URI it gets back. Each call stores a new copy of the picture, so sharing the same
     * note twice adds it twice.
     */
    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), inImage, getResources().getString(R.string.app_name), null);
        return Uri.parse(path);
    }

    /**
     * With "GroupBy" (compared without case) it shows the expandable list built from
     * groupByArrayList; any other value shows the flat list built from notesMasterArrayList. When
     * the chosen list is empty, both lists are hidden and the no-notes message is shown. A new
     * adapter is made each time, so earlier selection and search filtering are dropped.
     */
    private void setNotesDataInListView(String strCallFrom) {
        if (strCallFrom.equalsIgnoreCase("GroupBy")) {
            if (groupByArrayList.isEmpty()) {
                lv_notes.setVisibility(View.GONE);
                expandableListView.setVisibility(View.GONE);
                tv_noNotesMsg.setVisibility(View.VISIBLE);

            } else {
                tv_noNotesMsg.setVisibility(View.GONE);
                lv_notes.setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);
                if (groupByNotesListAdapter != null)
                    groupByNotesListAdapter.notifyDataSetChanged();

                // Replaces the adapter detached in getDataFromDatabse and puts it in single-choice
                // mode, so a child tap opens the note.
                groupByNotesListAdapter = new darGroupByNotesListAdapter(getActivity(), groupByArrayList);
                expandableListView.setAdapter(groupByNotesListAdapter);
                groupByNotesListAdapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                groupByNotesListAdapter.notifyDataSetChanged();
                expandableListView.invalidateViews();

                // Sort types 2 and 4 open every group; types 1, 3 and 5 leave the groups
                // collapsed. For example, sort type 2 with three month groups expands groups 0, 1
                // and 2.
                if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 4) {
                    int count = groupByNotesListAdapter.getGroupCount();
                    for (int position = 0; position < count; position++)
                        expandableListView.expandGroup(position);
                }
            }
        } else {

            if (notesMasterArrayList.isEmpty()) {
                lv_notes.setVisibility(View.GONE);
                expandableListView.setVisibility(View.GONE);
                tv_noNotesMsg.setVisibility(View.VISIBLE);
            } else {
                tv_noNotesMsg.setVisibility(View.GONE);
                lv_notes.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
                // The constructor keeps the shared list itself as both its full and its filtered
                // list.
                adapterNotesMaster = new NotesMasterAdapter(getActivity(), notesMasterArrayList);
                lv_notes.setAdapter(adapterNotesMaster);
                adapterNotesMaster.notifyDataSetChanged();
                lv_notes.invalidateViews();
            }
        }
    }

    //Styles the search view white and puts a search icon in front of the hint
    public SearchView customizeWhiteSearchView(SearchView searchView, Context context, String hintText) {
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(context.getResources().getColor(R.color.white));

        ImageView searchIcon = searchView.findViewById(R.id.search_button);
        searchIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.daric_search_white));

        // The hint starts with three spaces. The span below replaces the middle one (index 1 to 2)
        // with the icon, leaving a space on each side of it before the hint text.
        SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
        if (hintText != null)
            ssb.append(hintText);
        Drawable hintIcon = context.getResources().getDrawable(R.drawable.daric_search_white);
        // The icon is drawn at 1.25 times the text size; a 40-pixel text size gives a 50 by 50
        // icon.
        hintIcon.setBounds(0, 0, (int) (searchEditText.getTextSize() * 1.25), (int) (searchEditText.getTextSize() * 1.25));
        ssb.setSpan(new ImageSpan(hintIcon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEditText.setHint(ssb);

        return searchView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items already in the menu before inflating this fragment's menu, so the menu
        // holds only this fragment's items.
        menu.clear();
        inflater.inflate(R.menu.darmenu_search_syncronize, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Takes the searchable configuration from the hosting activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        customizeWhiteSearchView(searchView, getContext(), getContext().getString(R.string.search_your_notes));

        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(item, searchView);
        searchView.setSuggestionsAdapter(mSearchHistoryAdapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                isSearchedNotes = true;
                // A suggestion position indexes temp_arr_searchHistory, which populateAdapter
                // fills in the same order as the cursor rows. The size check keeps a stale
                // position from throwing.
                if (temp_arr_searchHistory.size() > position) {
                    searchQuery = temp_arr_searchHistory.get(position).trim();
                }
                // Collapsing runs onMenuItemActionCollapse, which performs the search because
                // isSearchedNotes is now true.
                item.collapseActionView();
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                isSearchedNotes = true;
                if (temp_arr_searchHistory.size() > position) {
                    searchQuery = temp_arr_searchHistory.get(position).trim();
                }
                item.collapseActionView();
                // Returning true tells the search view the click is handled, so it does not run
                // its own default for the suggestion.
                return true;
            }
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Every submission is appended and saved, including repeats, so one query can
                // appear more than once among the suggestions.
                if (arr_searchHistory == null) {
                    arr_searchHistory = new ArrayList<>();
                    arr_searchHistory.add(query.trim());
                } else
                    arr_searchHistory.add(query.trim());

                darSessionManager.save_SearchedHistory(arr_searchHistory);

                isSearchedNotes = true;

                searchQuery = query.trim();
                item.collapseActionView();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Keeps searchQuery current while typing, so a suggestion or submit that follows
                // sees the latest text.
                searchQuery = newText.trim();
                // show matching entries of the search history as suggestions
                if (arr_searchHistory != null) {
                    // Rebuilds the suggestion rows for the typed prefix on every change.
                    populateAdapter(newText.trim());
                }

                return false;
            }

        });


        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        // Tints the close icon white with MULTIPLY.
        closeButton.getDrawable().setColorFilter(getContext().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses first, then resets the title and count and rebinds the full,
                // unfiltered list for the current sort type.
                item.collapseActionView();
                slidingDrawerActivity.setToolbarTitle(getContext().getString(R.string.app_name));
                slidingDrawerActivity.setNotesCount();
                if (sessionManager.getSortType() == 0) {
                    // Reset list with all notes
                    setNotesDataInListView("");
                } else {
                    // Reset grouped list with all notes
                    setNotesDataInListView("GroupBy");
                }
            }
        });

        // Expanding is always allowed; the search itself runs when the item collapses.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // No search pending: the list is rebound only when needToRefreshData is set.
                if (!isSearchedNotes) {
                    if (needToRefreshData) {
                        if (sessionManager.getSortType() == 0) {
                            // Reset list with all notes
                            setNotesDataInListView("");
                        } else {
                            // Reset grouped list with all notes
                            setNotesDataInListView("GroupBy");
                        }
                    }

                } else {
                    //Actual Search for notes title and description
                    slidingDrawerActivity.setToolbarTitle(searchQuery);
                    // The adapter is rebuilt from the full list first, so the filter below always
                    // starts from all notes and never from an earlier result.
                    if (sessionManager.getSortType() == 0) {
                        // Reset list with all notes
                        setNotesDataInListView("");

                    } else {
                        // Reset grouped list with all notes
                        setNotesDataInListView("GroupBy");
                    }

                    if (sessionManager.getSortType() == 0) {
                        // In flat mode the flag is reset before the filter starts.
                        // onFilterComplete then runs with the number of matching notes, which goes
                        // to the toolbar count and decides between the list and the no-notes
                        // message.
                        isSearchedNotes = false;
                        if (adapterNotesMaster != null)
                            adapterNotesMaster.getFilter().filter(searchQuery, new Filter.FilterListener() {
                                @Override
                                public void onFilterComplete(int count) {
                                    expandableListView.setVisibility(View.GONE);
                                    slidingDrawerActivity.setSearchNotesCount(count);

                                    if (count == 0) {
                                        lv_notes.setVisibility(View.GONE);
                                        tv_noNotesMsg.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_notes.setVisibility(View.VISIBLE);
                                        tv_noNotesMsg.setVisibility(View.GONE);
                                    }
                                }
                            });
                    } else {
                        //ModeGroupByName
                        try {

                            if (groupByNotesListAdapter != null) {
                                groupByNotesListAdapter.getFilter().filter(searchQuery, new Filter.FilterListener() {
                                    @Override
                                    public void onFilterComplete(int count) {
                                        lv_notes.setVisibility(View.GONE);
                                        // count is the number of groups; the toolbar shows the
                                        // number of notes found in them.
                                        int notesFound = 0;
                                        // For example, two matching groups holding 3 and 1 notes
                                        // give a toolbar count of 4.
                                        for (int i = 0; i < count; i++)
                                            notesFound += groupByNotesListAdapter.getChildrenCount(i);
                                        slidingDrawerActivity.setSearchNotesCount(notesFound);
                                        if (count == 0) {
                                            expandableListView.setVisibility(View.GONE);
                                            tv_noNotesMsg.setVisibility(View.VISIBLE);
                                        } else {
                                            expandableListView.setVisibility(View.VISIBLE);
                                            tv_noNotesMsg.setVisibility(View.GONE);
                                        }
                                        isSearchedNotes = false;
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                return true;
            }
        });
        // Leaves the search item collapsed each time the menu is built.
        item.collapseActionView();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                actionMode.finish();
                return true;

            case R.id.action_settings:
                Intent intent = new Intent(getContext(), darSettingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;

        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the suggestion cursor from the history entries that start with the query, ignoring
     * case. The _ID value is the entry's index in the full history. For example, history "Trip",
     * "tea", "Work" and query "t" give rows 0 and 1, and temp_arr_searchHistory becomes "Trip",
     * "tea". An empty query matches every entry.
     */
    private void populateAdapter(String query) {

        temp_arr_searchHistory.clear();
        final MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID, "notes"});
        for (int i = 0; i < arr_searchHistory.size(); i++) {
            if (arr_searchHistory.get(i).toLowerCase().startsWith(query.toLowerCase())) {
                c.addRow(new Object[]{i, arr_searchHistory.get(i)});
                temp_arr_searchHistory.add(arr_searchHistory.get(i));
            }
        }

        // changeCursor also closes the previous suggestion cursor.
        mSearchHistoryAdapter.changeCursor(c);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (actionMode != null) {
            actionMode.finish();
        }
        dbHelper.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings in notes added or edited in the other activities
        // started from here.
        getDataFromDatabse();
        arr_searchHistory = darSessionManager.get_SearchedHistory(getContext());
    }

    /**
     * At zero selected, closes the bar and returns the grouped adapter to single choice so taps
     * open notes again. Otherwise the bar title shows the count, for example "3 selected".
     */
    private void updateDataForActionMode(int count) {
        if (count == 0) {
            if (actionMode != null)
                actionMode.finish();

            if (groupByNotesListAdapter != null)
                groupByNotesListAdapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            if (actionMode != null)
                actionMode.setTitle(String.valueOf(count) + " selected");
        }
    }

    // Sort types: 0 = by date, 1 = group by weeks, 2/3 = group by months, 4/5 = group by years
    private void getDataFromDatabse() {
        // The title falls back to fixed text if reading the resource throws, for instance when
        // getContext returns null.
        slidingDrawerActivity.setNotesCount();
        try {
            slidingDrawerActivity.setToolbarTitle(getContext().getString(R.string.app_name));
        } catch (Exception e) {
            slidingDrawerActivity.setToolbarTitle("My Diary");
            e.printStackTrace();
        }

        // The loaders empty the shared lists and refill them on another thread, so the lists let
        // go of the adapters that read them; onPostExecute sets new ones.
        lv_notes.setAdapter(null);
        expandableListView.setAdapter((ExpandableListAdapter) null);
        // A sort-by-date value of 0 orders by creation date; any other value orders by update
        // date. A sort type outside 0 to 5 starts no loader, so both lists stay without an
        // adapter.
        if (sessionManager.getSortByDate() == 0) {
            // This is for get Date created
            if (sessionManager.getSortType() == 0) {
                //Get Notes By create_date wise
                new GetNotesByCreatedDate().execute("");

            } else if (sessionManager.getSortType() == 1) {
                //Get Notes by notes_Weeks
                new GetNotesByGroupOfWeeksDateCreated().execute("");

            } else if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 3) {
                //Get Notes by notes_Months
                new GetNotesByGroupOfMonthDateCreated().execute("");

            } else if (sessionManager.getSortType() == 4 || sessionManager.getSortType() == 5) {
                //Get Notes by notes_Years
                new GetNotesByGroupOfYearDateCreated().execute("");

            }

        } else {
            // This is for get Date Updated
            if (sessionManager.getSortType() == 0) {
                //Get Notes By update_date wise
                new GetNotesByUpdatedDate().execute("");

            } else if (sessionManager.getSortType() == 1) {
                //Get Notes by notes_Weeks
                new GetNotesByGroupOfWeeksDateUpdated().execute("");

            } else if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 3) {
                //Get Notes by notes_Months
                new GetNotesByGroupOfMonthDateUpdated().execute("");
            } else if (sessionManager.getSortType() == 4 || sessionManager.getSortType() == 5) {
                //Get Notes by notes_Years
                new GetNotesByGroupOfYearDateUpdated().execute("");

            }
        }
    }

    /**
     * onPreExecute, on the UI thread, empties the flat list and shows a progress dialog.
     * doInBackground reads all notes newest-created first, attaching each note's pictures.
     * onPostExecute dismisses the dialog and binds the flat list.
     */
    private class GetNotesByCreatedDate extends AsyncTask<String, Void, String> {
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            notesMasterArrayList.clear();

            mDialog = darDialogUtils.displayProgressDialog(getActivity());
        }

        @Override
        protected String doInBackground(String... params) {
            Cursor cursorNotes = dbHelper.getNotesSortData("notes_Master", "notes_created_date", "DESC");
            // Total number of notes, since this cursor has one row per note.
            notesCounter = cursorNotes.getCount();

            if (cursorNotes != null && cursorNotes.moveToFirst()) {
                while (!cursorNotes.isAfterLast()) {
                    darNotesMaster notesMaster = new darNotesMaster();
                    notesMaster.setNotesID(cursorNotes.getString(cursorNotes.getColumnIndex("notes_id")));
                    notesMaster.setNotesTitle(cursorNotes.getString(cursorNotes.getColumnIndex("notes_title")));
                    notesMaster.setNotesWeek(cursorNotes.getString(cursorNotes.getColumnIndex("notes_week")));
                    notesMaster.setNotesMonth(cursorNotes.getString(cursorNotes.getColumnIndex("notes_month")));
                    notesMaster.setNotesYear(cursorNotes.getString(cursorNotes.getColumnIndex("notes_year")));
                    notesMaster.setNotesDescription(cursorNotes.getString(cursorNotes.getColumnIndex("notes_description")));
                    notesMaster.setNotesCreatedDate(cursorNotes.getString(cursorNotes.getColumnIndex("notes_created_date")));
                    notesMaster.setNotesUpdatedDate(cursorNotes.getString(cursorNotes.getColumnIndex("notes_updated_date")));
                    // One extra images query per note, run on the background thread.
                    addNotesImage(notesMaster, cursorNotes.getString(cursorNotes.getColumnIndex("notes_id")));
                    notesMasterArrayList.add(notesMaster);
                    cursorNotes.moveToNext();
                }
            }
            // The helper is closed before the cursor, at the end of every load.
            dbHelper.close();
            cursorNotes.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);

            setNotesDataInListView("");
        }
    }

    /**
     * Each row of the grouped cursor becomes one week group, and addNotesData loads that week's
     * notes ordered by notes_created_date. The loaded groups are bound as an expandable list that
     * starts collapsed.
     */
    private class GetNotesByGroupOfWeeksDateCreated extends AsyncTask<String, Void, String> {
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            // All four lists are cleared because addNotesData appends to notesMasterArrayList and
            // groupByChildNotesArraylist as well as to the group itself.
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {
            Cursor cursorNotes = dbHelper.getNotesGroupBySortData("notes_Master", "notes_week", "notes_created_date", "DESC");

            notesCounter = cursorNotes.getCount();

            if (cursorNotes != null && cursorNotes.moveToFirst()) {
                while (!cursorNotes.isAfterLast()) {
                    darGroupByData groupByData = new darGroupByData();
                    // The same week value names the group and selects its notes in addNotesData.
                    groupByData.setGroupByValue(cursorNotes.getString(cursorNotes.getColumnIndex("notes_week")));

                    groupByNameArraylist.add(cursorNotes.getString(cursorNotes.getColumnIndex("notes_week")));

                    addNotesData(groupByData, "notes_week", cursorNotes.getString(cursorNotes.getColumnIndex("notes_week")), "notes_created_date");

                    groupByArrayList.add(groupByData);
                    cursorNotes.moveToNext();
                }

            }
            dbHelper.close();
            cursorNotes.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);

            setNotesDataInListView("GroupBy");
        }
    }

    /**
     * Same flow as the week loader, grouping on notes_month and ordering each group by
     * notes_created_date.
     */
    private class GetNotesByGroupOfMonthDateCreated extends AsyncTask<String, Void, String> {
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();

            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {
            Cursor cursorNotes = dbHelper.getNotesGroupBySortData("notes_Master", "notes_month", "notes_created_date", "DESC");

            notesCounter = cursorNotes.getCount();

            if (cursorNotes != null && cursorNotes.moveToFirst()) {
                while (!cursorNotes.isAfterLast()) {
                    darGroupByData groupByData = new darGroupByData();
                    groupByData.setGroupByValue(cursorNotes.getString(cursorNotes.getColumnIndex("notes_month")));
                    groupByNameArraylist.add(cursorNotes.getString(cursorNotes.getColumnIndex("notes_month")));

                    addNotesData(groupByData, "notes_month", cursorNotes.getString(cursorNotes.getColumnIndex("notes_month")), "notes_created_date");

                    groupByArrayList.add(groupByData);
                    cursorNotes.moveToNext();
                }

            }
            dbHelper.close();
            cursorNotes.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);
            setNotesDataInListView("GroupBy");
        }
    }

    /**
     * Same flow as the week loader, grouping on notes_year and ordering each group by
     * notes_created_date.
     */
    private class GetNotesByGroupOfYearDateCreated extends AsyncTask<String, Void, String> {
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {
            Cursor cursorNotes = dbHelper.getNotesGroupBySortData("notes_Master", "notes_year", "notes_created_date", "DESC");

            notesCounter = cursorNotes.getCount();

            if (cursorNotes != null && cursorNotes.moveToFirst()) {
                while (!cursorNotes.isAfterLast()) {
                    darGroupByData groupByData = new darGroupByData();
                    groupByData.setGroupByValue(cursorNotes.getString(cursorNotes.getColumnIndex("notes_year")));

                    groupByNameArraylist.add(cursorNotes.getString(cursorNotes.getColumnIndex("notes_year")));
                    addNotesData(groupByData, "notes_year", cursorNotes.getString(cursorNotes.getColumnIndex("notes_year")), "notes_created_date");

                    groupByArrayList.add(groupByData);
                    cursorNotes.moveToNext();
                }

            }
            dbHelper.close();
            cursorNotes.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);
            setNotesDataInListView("GroupBy");
        }
    }


    /**
     * Same as GetNotesByCreatedDate, except the notes come newest-updated first.
     */
    private class GetNotesByUpdatedDate extends AsyncTask<String, Void, String> {
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {
            Cursor cursorNotes = dbHelper.getNotesSortData("notes_Master", "notes_updated_date", "DESC");

            notesCounter = cursorNotes.getCount();

            if (cursorNotes != null && cursorNotes.moveToFirst()) {
                while (!cursorNotes.isAfterLast()) {
                    darNotesMaster notesMaster = new darNotesMaster();
                    notesMaster.setNotesID(cursorNotes.getString(cursorNotes.getColumnIndex("notes_id")));
                    notesMaster.setNotesTitle(cursorNotes.getString(cursorNotes.getColumnIndex("notes_title")));
                    notesMaster.setNotesWeek(cursorNotes.getString(cursorNotes.getColumnIndex("notes_week")));
                    notesMaster.setNotesMonth(cursorNotes.getString(cursorNotes.getColumnIndex("notes_month")));
                    notesMaster.setNotesYear(cursorNotes.getString(cursorNotes.getColumnIndex("notes_year")));
                    notesMaster.setNotesDescription(cursorNotes.getString(cursorNotes.getColumnIndex("notes_description")));
                    notesMaster.setNotesCreatedDate(cursorNotes.getString(cursorNotes.getColumnIndex("notes_created_date")));
                    notesMaster.setNotesUpdatedDate(cursorNotes.getString(cursorNotes.getColumnIndex("notes_updated_date")));
                    addNotesImage(notesMaster, cursorNotes.getString(cursorNotes.getColumnIndex("notes_id")));
                    notesMasterArrayList.add(notesMaster);
                    cursorNotes.moveToNext();
                }
            }
            dbHelper.close();
            cursorNotes.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);

            setNotesDataInListView("");
        }
    }

    /**
     * Week groups ordered by notes_updated_date, both for the group cursor and for the notes
     * inside each group.
     */
    private class GetNotesByGroupOfWeeksDateUpdated extends AsyncTask<String, Void, String> {
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {
            Cursor cursorNotes = dbHelper.getNotesGroupBySortData("notes_Master", "notes_week", "notes_updated_date", "DESC");

            notesCounter = cursorNotes.getCount();

            if (cursorNotes != null && cursorNotes.moveToFirst()) {
                while (!cursorNotes.isAfterLast()) {
                    darGroupByData groupByData = new darGroupByData();
                    groupByData.setGroupByValue(cursorNotes.getString(cursorNotes.getColumnIndex("notes_week")));

                    groupByNameArraylist.add(cursorNotes.getString(cursorNotes.getColumnIndex("notes_week")));

                    addNotesData(groupByData, "notes_week", cursorNotes.getString(cursorNotes.getColumnIndex("notes_week")), "notes_updated_date");

                    groupByArrayList.add(groupByData);
                    cursorNotes.moveToNext();
                }

            }
            dbHelper.close();
            cursorNotes.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);

            setNotesDataInListView("GroupBy");

        }
    }

    /**
     * Month groups ordered by notes_updated_date, both for the group cursor and for the notes
     * inside each group.
     */
    private class GetNotesByGroupOfMonthDateUpdated extends AsyncTask<String, Void, String> {
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();

            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {
            Cursor cursorNotes = dbHelper.getNotesGroupBySortData("notes_Master", "notes_month", "notes_updated_date", "DESC");

            notesCounter = cursorNotes.getCount();

            if (cursorNotes != null && cursorNotes.moveToFirst()) {
                while (!cursorNotes.isAfterLast()) {
                    darGroupByData groupByData = new darGroupByData();
                    groupByData.setGroupByValue(cursorNotes.getString(cursorNotes.getColumnIndex("notes_month")));

                    groupByNameArraylist.add(cursorNotes.getString(cursorNotes.getColumnIndex("notes_month")));

                    addNotesData(groupByData, "notes_month", cursorNotes.getString(cursorNotes.getColumnIndex("notes_month")), "notes_updated_date");

                    groupByArrayList.add(groupByData);
                    cursorNotes.moveToNext();
                }

            }
            dbHelper.close();
            cursorNotes.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);
            setNotesDataInListView("GroupBy");
        }
    }

    /**
     * Year groups ordered by notes_updated_date, both for the group cursor and for the notes
     * inside each group.
     */
    private class GetNotesByGroupOfYearDateUpdated extends AsyncTask<String, Void, String> {
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {
            Cursor cursorNotes = dbHelper.getNotesGroupBySortData("notes_Master", "notes_year", "notes_updated_date", "DESC");

            notesCounter = cursorNotes.getCount();

            if (cursorNotes != null && cursorNotes.moveToFirst()) {
                while (!cursorNotes.isAfterLast()) {
                    darGroupByData groupByData = new darGroupByData();
                    groupByData.setGroupByValue(cursorNotes.getString(cursorNotes.getColumnIndex("notes_year")));

                    groupByNameArraylist.add(cursorNotes.getString(cursorNotes.getColumnIndex("notes_year")));

                    addNotesData(groupByData, "notes_year", cursorNotes.getString(cursorNotes.getColumnIndex("notes_year")), "notes_updated_date");

                    groupByArrayList.add(groupByData);
                    cursorNotes.moveToNext();
                }

            }
            dbHelper.close();
            cursorNotes.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);
            setNotesDataInListView("GroupBy");
        }
    }

    /**
     * Flat-list adapter. It keeps the full list for filtering and a filtered list that the list
     * shows; both start as the same list. Selection is stored by row position in mSelectedItemsIds
     * and mirrored, by note, into the fragment's two static selection lists.
     */
    public class NotesMasterAdapter extends BaseAdapter implements Filterable {
        public ArrayList<darNotesMaster> array_notesMasterAdapter;
        public ArrayList<darNotesMaster> filterd_array_notesMasterAdapter;


        private darNotesMaster item;
        private LayoutInflater inflater = null;

        private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
        private Context context;


        public NotesMasterAdapter(Context context, ArrayList<darNotesMaster> arr) {
            this.context = context;

            this.array_notesMasterAdapter = arr;
            this.filterd_array_notesMasterAdapter = arr;
        }

        @Override
        public int getCount() {
            // Count, item and id all refer to the filtered list, so row positions change after a
            // search.
            return filterd_array_notesMasterAdapter.size();
        }

        @Override
        public Object getItem(int position) {
            return filterd_array_notesMasterAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        /**
         * Clears only the position set; the static selection lists are cleared by the action-mode
         * code.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void toggleSelection(int position) {
            // A position that is not in the array reads as false, so the first tap selects a row.
            selectView(position, !mSelectedItemsIds.get(position));
        }

        public void selectView(int position, boolean value) {
            if (value) {
                mSelectedItemsIds.put(position, value);
                // The contains check keeps a note from being added twice to the static lists.
                // Positions refer to the filtered list, so the note is taken from there.
                if (!selected_notesMasterArrayList.contains(filterd_array_notesMasterAdapter.get(position))) {
                    selected_notesMasterArrayList.add(filterd_array_notesMasterAdapter.get(position));
                    temp_selected_notesMasterArrayList.add(filterd_array_notesMasterAdapter.get(position));
                }
            } else {
                mSelectedItemsIds.delete(position);
                // Deselecting removes the note object itself from both static lists.
                selected_notesMasterArrayList.remove(filterd_array_notesMasterAdapter.get(position));
                temp_selected_notesMasterArrayList.remove(filterd_array_notesMasterAdapter.get(position));
            }
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            // Number of selected rows, which decides whether the action bar stays open.
            return mSelectedItemsIds.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A recycled row already has its ViewHolder as its tag, so findViewById runs only when
            // a new row is inflated.
            if (convertView == null) {
                holder = new ViewHolder();

                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.darrow_notes_view, null);

                holder.ll_RowNotes = convertView.findViewById(R.id.ll_RowNotes);

                holder.tv_notesTitle = convertView.findViewById(R.id.tv_notesTitle);
                holder.tv_notesDescription = convertView.findViewById(R.id.tv_notesDescription);
                holder.tv_year = convertView.findViewById(R.id.tv_year);
                holder.tv_date = convertView.findViewById(R.id.tv_date);
                holder.tv_month = convertView.findViewById(R.id.tv_month);
                holder.tv_notesCreateTime = convertView.findViewById(R.id.tv_notesCreateTime);

                holder.tv_imageCount = convertView.findViewById(R.id.tv_imageCount);
                holder.tv_videoCount = convertView.findViewById(R.id.tv_videoCount);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            item = filterd_array_notesMasterAdapter.get(position);

            holder.tv_notesTitle.setText(item.getNotesTitle());
            holder.tv_notesDescription.setText(item.getNotesDescription());

            // The same setting that chose the sort order chooses which date is shown, so the
            // visible date is the one the list is sorted by.
            if (sessionManager.getSortByDate() == 0) {
                holder.tv_year.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_year));
                holder.tv_date.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_date));
                holder.tv_month.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_month));

                holder.tv_notesCreateTime.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_time));
            } else {
                holder.tv_year.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_year));
                holder.tv_date.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_date));
                holder.tv_month.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_month));

                holder.tv_notesCreateTime.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_time));
            }


            Cursor mCursor = null;
            try {
                //Get Row count of Images
                mCursor = dbHelper.getDataCount("image_Master", "notes_id", item.getNotesID());
                holder.tv_imageCount.setText(String.valueOf(mCursor.getCount()));
                mCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCursor != null)
                    mCursor.close();
            }

            // Selected rows use white text on the accent colour; below Lollipop the background is
            // the darbg_pin drawable instead.
            if (mSelectedItemsIds.get(position)) {
                try {
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            holder.tv_notesTitle.setTextColor(getContext().getResources().getColor(R.color.white));
                            holder.tv_notesDescription.setTextColor(getContext().getResources().getColor(R.color.white));
                            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        holder.tv_notesTitle.setTextColor(getContext().getResources().getColor(R.color.white));
                        holder.tv_notesDescription.setTextColor(getContext().getResources().getColor(R.color.white));
                        convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.darbg_pin));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Unselected rows reset the background and text colours, since a recycled view may
                // still carry selection colours.
                convertView.setBackgroundColor(Color.WHITE);
                holder.tv_notesTitle.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
                holder.tv_notesDescription.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
            }

            notifyDataSetChanged();
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    filterd_array_notesMasterAdapter = (ArrayList<darNotesMaster>) results.values; // has the filtered values
                    notifyDataSetChanged();  // notifies the data with new filtered values

                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                    ArrayList<darNotesMaster> FilteredArrList = new ArrayList<darNotesMaster>();

                    String filterString = constraint.toString().toLowerCase();
                    if (filterString == null || filterString.length() == 0) {

                        results.values = array_notesMasterAdapter;
                        results.count = array_notesMasterAdapter.size();

                    } else {
                        for (int i = 0; i < array_notesMasterAdapter.size(); i++) {
                            String strDescription = array_notesMasterAdapter.get(i).getNotesDescription();
                            String strTitle = array_notesMasterAdapter.get(i).getNotesTitle();

                            if (strDescription == null)
                                strDescription = "";

                            if (strTitle == null)
                                strTitle = "";

                            try {

                                if (strDescription.toLowerCase().contains(filterString.toString()) || strTitle.toLowerCase().contains(filterString.toString())) {
                                    darNotesMaster filterable_model = array_notesMasterAdapter.get(i);
                                    FilteredArrList.add(filterable_model);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;

                    }
                    return results;
                }
            };
        }


        /**
         * Holds the row's views so getView can reuse them without looking them up again.
         */
        private class ViewHolder {

            private TextView tv_notesTitle;
            private TextView tv_notesDescription;
            private TextView tv_year;
            private TextView tv_date;
            private TextView tv_month;
            private TextView tv_notesCreateTime;
            private LinearLayout ll_RowNotes;
            private TextView tv_imageCount;
            private TextView tv_videoCount;

        }

    }


    /**
     * Loads the notes whose col_name column equals id, ordered by notesOrderBy, each with its
     * pictures. It adds them to the group, to the shared flat list and to
     * groupByChildNotesArraylist. The loaders call it from their background thread. A group with
     * no matching rows still gets an empty list, so the group's index stays in line with the other
     * lists.
     */
    public void addNotesData(darGroupByData groupByData, String col_name, String id, String notesOrderBy) {
        ArrayList<darNotesMaster> arr_notes = new ArrayList<>();
        Cursor cursorNotes = dbHelper.getNotesRowData("notes_Master", col_name, id, notesOrderBy);
        if (cursorNotes != null && cursorNotes.moveToFirst()) {
            while (!cursorNotes.isAfterLast()) {
                darNotesMaster notesMaster = new darNotesMaster();
                notesMaster.setNotesID(cursorNotes.getString(cursorNotes.getColumnIndex("notes_id")));
                notesMaster.setNotesTitle(cursorNotes.getString(cursorNotes.getColumnIndex("notes_title")));
                notesMaster.setNotesWeek(cursorNotes.getString(cursorNotes.getColumnIndex("notes_week")));
                notesMaster.setNotesMonth(cursorNotes.getString(cursorNotes.getColumnIndex("notes_month")));
                notesMaster.setNotesYear(cursorNotes.getString(cursorNotes.getColumnIndex("notes_year")));
                notesMaster.setNotesDescription(cursorNotes.getString(cursorNotes.getColumnIndex("notes_description")));
                notesMaster.setNotesCreatedDate(cursorNotes.getString(cursorNotes.getColumnIndex("notes_created_date")));
                notesMaster.setNotesUpdatedDate(cursorNotes.getString(cursorNotes.getColumnIndex("notes_updated_date")));

                //Add Notes Image Data
                addNotesImage(notesMaster, cursorNotes.getString(cursorNotes.getColumnIndex("notes_id")));
                arr_notes.add(notesMaster);
                notesMasterArrayList.add(notesMaster);
                cursorNotes.moveToNext();
            }
        }

        groupByData.setNotesMasterArrayList(arr_notes);
        groupByChildNotesArraylist.add(arr_notes);
        if (cursorNotes != null)
            cursorNotes.close();
    }


    /**
     * Reads the note's image rows and fetches each picture's bytes with a second query per image
     * id. A note with no images still gets an empty list, so the share code's size() calls see
     * zero. Exceptions are printed and leave whatever list was set so far.
     */
    public void addNotesImage(darNotesMaster notesMaster, String notesId) {
        ArrayList<darImageMaster> arr_notesImages = new ArrayList<>();
        Cursor cursorImages = null;

        try {
            cursorImages = dbHelper.getRowData("image_Master", "notes_id", notesId);
            if (cursorImages != null && cursorImages.moveToFirst()) {
                while (!cursorImages.isAfterLast()) {
                    darImageMaster imageMaster = new darImageMaster();
                    imageMaster.setNotesId(notesId);
                    imageMaster.setImageId(cursorImages.getString(cursorImages.getColumnIndex("image_id")));
                    imageMaster.setEventImage(dbHelper.getNotesImage("image_Master", cursorImages.getString(cursorImages.getColumnIndex("image_id"))));
                    arr_notesImages.add(imageMaster);
                    notesMaster.setImageMasterArrayList(arr_notesImages);
                    cursorImages.moveToNext();
                }

            } else {
                notesMaster.setImageMasterArrayList(arr_notesImages);
            }

            if (cursorImages != null)
                cursorImages.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Callbacks of the contextual action bar started by either list's long press.
     */
    private final class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            try {
                actionMode = mode;
                // Starts each new bar with an empty delete and share list.
                temp_selected_notesMasterArrayList.clear();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }


        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            try {
                // Inflates the share and delete actions into the bar's menu.
                mode.getMenuInflater().inflate(R.menu.darmenu_share_delete, menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Respond to clicks on the actions in the CAB

            switch (item.getItemId()) {
                case R.id.action_delete:
                    // The dialog acts on temp_selected_notesMasterArrayList, which still holds the
                    // selection after the bar is closed on the next line.
                    showDeleteAlertDialog();
                    onDestroyActionMode(mode);
                    return true;

                case R.id.action_share:
                    textToShare = "";
                    int selectedImagesCount = 0;
                    // For each selected note the text gets the creation date in the session's date
                    // format, the title unless it equals the untitled-note string, then the
                    // description and a blank line. The picture counts are summed along the way.
                    // For example, two notes with 1 and 0 pictures give a count of 1, so images
                    // are shared.
                    for (int j = 0; j < selected_notesMasterArrayList.size(); j++) {

                        selectedImagesCount = selectedImagesCount + selected_notesMasterArrayList.get(j).getImageMasterArrayList().size();

                        textToShare = textToShare + darGlobal.longToCustomDate(selected_notesMasterArrayList.get(j).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())) + "\n";
                        textToShare = textToShare + (selected_notesMasterArrayList.get(j).getNotesTitle().equalsIgnoreCase(getString(R.string.untitled_note)) ? "" : selected_notesMasterArrayList.get(j).getNotesTitle() + "\n");
                        textToShare = textToShare + selected_notesMasterArrayList.get(j).getNotesDescription() + "\n\n";

                    }

                    // With no pictures only the text is sent; with any picture the images are sent
                    // along with the text.
                    if (selectedImagesCount == 0) {
                        darGlobal.printLog("images & video", "not available");
                        shareMultipleImagesOrVideo("OnlyNotes");
                    } else if (selectedImagesCount != 0) {
                        shareMultipleImagesOrVideo("Image");
                        darGlobal.printLog("images ", "only available");
                    }

                    onDestroyActionMode(mode);
                    return true;


                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the selection and resets the choice mode of the list in use

            selected_notesMasterArrayList.clear();
            if (isActionModeFromExpandableList) {
                groupByNotesListAdapter.removeSelection();
                for (int i = 0; i < expandableListView.getChildCount(); i++) {
                    // Resets the drawable state of each visible row's background, removing any
                    // selected look left on it.
                    expandableListView.getChildAt(i).getBackground().setState(new int[]{0});
                }
                expandableListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else {
                if (adapterNotesMaster != null) {
                    adapterNotesMaster.removeSelection();
                    // Returning the flat list to CHOICE_MODE_NONE makes a tap open a note again
                    // instead of selecting it.
                    lv_notes.setChoiceMode(ListView.CHOICE_MODE_NONE);
                }
            }
            isActionModeFromExpandableList = false;
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
        }
    }
}
