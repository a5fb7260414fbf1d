/*
 * Backs an expandable list of notes grouped under headings, with a text filter and a checked state
 * for each row. Every getter and view method reads filtered_groupByArrayList, which starts as the
 * same list as groupByArrayList and is replaced whenever the filter publishes results. Clicks go
 * through setClicked, which records checked children in checkedPositions, keyed by group and then
 * by child position. getChildView turns that map into row highlighting, and also adds or removes
 * the bound note in darMyNotesFragment's shared selection lists. While a search is active,
 * getGroupView reports group child counts to darSlidingDrawerActivity.
 */
package com.valrebex.diary.diary2019.daradapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valrebex.diary.diary2019.R;
import com.valrebex.diary.diary2019.darSlidingDrawerActivity;
import com.valrebex.diary.diary2019.darlocaldatabase.darNotesData;
import com.valrebex.diary.diary2019.darmodel.darGroupByData;
import com.valrebex.diary.diary2019.darmodel.darNotesMaster;
import com.valrebex.diary.diary2019.utils.darSessionManager;

import java.util.ArrayList;

import static com.valrebex.diary.diary2019.fragment.darMyNotesFragment.isSearchedNotes;
import static com.valrebex.diary.diary2019.fragment.darMyNotesFragment.selected_notesMasterArrayList;
import static com.valrebex.diary.diary2019.fragment.darMyNotesFragment.temp_selected_notesMasterArrayList;
import static com.valrebex.diary.diary2019.utils.darGlobal.longToCustomDate;
import static com.valrebex.diary.diary2019.utils.darGlobal.sdf_date;
import static com.valrebex.diary.diary2019.utils.darGlobal.sdf_month;
import static com.valrebex.diary.diary2019.utils.darGlobal.sdf_time;
import static com.valrebex.diary.diary2019.utils.darGlobal.sdf_year;

public class darGroupByNotesListAdapter extends BaseExpandableListAdapter implements Filterable {

    private Context context;

    //Database Access
    private darNotesData dbHelper;

    //Shared Preferences
    private darSessionManager sessionManager;

    //Layout Inflater
    private LayoutInflater inflater;

    /**
     * groupByArrayList holds every group as passed in. filtered_groupByArrayList is what the list
     * shows. Until a filter runs, both names point to the same list object.
     */
    private ArrayList<darGroupByData> groupByArrayList, filtered_groupByArrayList;

    // Constants for choiceMode
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE_PER_GROUP = 1;
    /**
     * This mode is handled before the switch in setClicked, and its case inside the switch does
     * nothing.
     */
    public static final int CHOICE_MODE_SINGLE_ABSOLUTE = 10001;
    public static final int CHOICE_MODE_MULTIPLE = 2;
    /**
     * setClicked and setChoiceMode both throw a RuntimeException for this mode.
     */
    public static final int CHOICE_MODE_MULTIPLE_MODAL = 3;
    /**
     * The default mode toggles one child per click and leaves every other check as it was.
     */
    private int choiceMode = CHOICE_MODE_MULTIPLE;
    /**
     * This field is static, so all instances share it. During a search it holds the child count of
     * whichever group view was built last.
     */
    public static int searchNotesCount;

    /**
     * getCheckedItemCount recomputes this value from scratch, and removeSelection zeroes it.
     * setClicked does not change it.
     */
    private int totalCheckedCount = 0;

    // Sparsearray for saving child selections
    private SparseArray<SparseBooleanArray> checkedPositions;

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up as the
     * unfiltered data.
     */
    public darGroupByNotesListAdapter(Context context, ArrayList<darGroupByData> groupByArrayList) {
        this.context = context;

        //Database Access
        dbHelper = new darNotesData(context);

        //Shared Preferences
        sessionManager = new darSessionManager(context);

        inflater = LayoutInflater.from(context);

        //Set members
        this.groupByArrayList = groupByArrayList;
        this.filtered_groupByArrayList = groupByArrayList;

        // Child positions are relative to the filtered list. After the filter changes, the same
        // numbers can point at different notes.
        checkedPositions = new SparseArray<>();
    }

    /* Methods not part of expandableListAdapter */

    /**
     * Clear all selections
     */
    public void removeSelection() {

        // Reset total checked item count
        totalCheckedCount = 0;

        // Create new intance of sparseArray for resetting
        checkedPositions = new SparseArray<SparseBooleanArray>();

        // Notify change in ui
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // If the index equals the size of a non-empty group, the last child is returned instead.
        // For example, a group of 3 notes asked for child 3 returns child 2. Any other failure
        // falls through to return the Integer 0.
        try {
            return filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            if (!filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().isEmpty() && childPosition == filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().size()) {
                return filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().get(childPosition - 1);
            }
        }
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.darsub_row_expandable_my_notes, parent, false);
        }

        // The cast expects getChild to have found a note.
        darNotesMaster notes = (darNotesMaster) getChild(groupPosition, childPosition);

        TextView tv_notesTitle = convertView.findViewById(R.id.tv_notesTitle);
        TextView tv_notesDescription = convertView.findViewById(R.id.tv_notesDescription);
        TextView tv_year = convertView.findViewById(R.id.tv_year);
        TextView tv_date = convertView.findViewById(R.id.tv_date);
        TextView tv_month = convertView.findViewById(R.id.tv_month);
        TextView tv_notesCreateTime = convertView.findViewById(R.id.tv_notesCreateTime);
        TextView tv_imageCount = convertView.findViewById(R.id.tv_imageCount);
        TextView tv_videoCount = convertView.findViewById(R.id.tv_videoCount);

        tv_notesTitle.setText(notes.getNotesTitle());
        tv_notesDescription.setText(notes.getNotesDescription());

        // A sort setting of 0 shows the creation time. Any other value shows the last update time.
        // Year, day, month and time all come from the same timestamp.
        if (sessionManager.getSortByDate() == 0) {
            tv_year.setText(longToCustomDate(notes.getNotesCreatedDate(), sdf_year));
            tv_date.setText(longToCustomDate(notes.getNotesCreatedDate(), sdf_date));
            tv_month.setText(longToCustomDate(notes.getNotesCreatedDate(), sdf_month));
            tv_notesCreateTime.setText(longToCustomDate(notes.getNotesCreatedDate(), sdf_time));
        } else {
            tv_year.setText(longToCustomDate(notes.getNotesUpdatedDate(), sdf_year));
            tv_date.setText(longToCustomDate(notes.getNotesUpdatedDate(), sdf_date));
            tv_month.setText(longToCustomDate(notes.getNotesUpdatedDate(), sdf_month));
            tv_notesCreateTime.setText(longToCustomDate(notes.getNotesUpdatedDate(), sdf_time));
        }

        // This runs one database query per bound row and uses only the cursor's row count. The
        // cursor is closed at once so it does not stay open across view recycling.
        Cursor cursor = dbHelper.getDataCount("image_Master", "notes_id", notes.getNotesID());
        tv_imageCount.setText(String.valueOf(cursor.getCount()));
        cursor.close();

        // The check state drives both the highlight and the fragment's selection lists. A checked
        // note is added to both lists once, guarded by contains on the first list, and an
        // unchecked note is removed from both.
        if (checkedPositions.get(groupPosition) != null) {
            if (checkedPositions.get(groupPosition) != null && checkedPositions.get(groupPosition).get(childPosition)) {
                if (!selected_notesMasterArrayList.contains(notes)) {
                    selected_notesMasterArrayList.add(notes);
                    temp_selected_notesMasterArrayList.add(notes);
                }

                try {
                    // From Lollipop on, the accent colour fills the row; older versions get the
                    // drawable background instead.
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.darbg_pin));
                        } catch (NoSuchMethodError e) {
                            e.printStackTrace();
                        }
                    }
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                }
            } else {
                selected_notesMasterArrayList.remove(notes);
                temp_selected_notesMasterArrayList.remove(notes);

                try {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A recycled row may still carry a highlight, so it is cleared here. When the group
            // has no check entry, the selection lists are left unchanged.
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An invalid group position yields 0 after the stack trace is printed.
        try {
            return filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A bad position returns the Integer 0. The cast in getGroupView then throws inside its
        // own try, which leaves the title empty.
        try {
            return filtered_groupByArrayList.get(groupPosition);
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public int getGroupCount() {
        return filtered_groupByArrayList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.darrow_expandable_my_notes, parent, false);
        }
        // The title stays empty if the lookup or the cast fails.
        String group_name = "";
        try {
            group_name = ((darGroupByData) getGroup(groupPosition)).getGroupByValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        convertView.setVisibility(View.VISIBLE);
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_count = convertView.findViewById(R.id.tv_count);

        tv_title.setTypeface(null, Typeface.BOLD);
        tv_title.setText(group_name);
        // This shows the number of notes the group holds after filtering.
        tv_count.setText("" + this.getChildrenCount(groupPosition));

        // Each group view built during a search overwrites searchNotesCount and pushes it to the
        // activity. The activity therefore holds the count of the group bound last.
        if (isSearchedNotes) {
            searchNotesCount = this.getChildrenCount(groupPosition);
            darSlidingDrawerActivity.getInstance().setSearchNotesCount(searchNotesCount);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which a filter shifts, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {

        // Per the Filter contract, performFiltering runs on a worker thread and publishResults
        // runs on the UI thread, where the shown list is swapped and redrawn.
        Filter filter = new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filtered_groupByArrayList = (ArrayList<darGroupByData>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<darGroupByData> groupByList = new ArrayList<darGroupByData>();
                // The query is lowercased, and each note matches when its lowercased title or
                // description contains it as a substring. A null title or description counts as
                // "".
                constraint = constraint.toString().toLowerCase();
                if (constraint != null && constraint.length() != 0) {
                    // Example: the query "mil" against a group with notes titled "Milk" and
                    // "Bread" yields a new group holding only "Milk". A group with no matching
                    // note is left out.
                    for (int i = 0; i < groupByArrayList.size(); i++) {
                        ArrayList<darNotesMaster> notesMasterArrayListItemList = new ArrayList<darNotesMaster>();
                        ArrayList<darNotesMaster> notesMasterArrayList = groupByArrayList.get(i).getNotesMasterArrayList();

                        String notesDescription = "";
                        String notesTitle = "";
                        boolean isDataAvailable = false;
                        for (int j = 0; j < notesMasterArrayList.size(); j++) {
                            notesDescription = notesMasterArrayList.get(j).getNotesDescription();
                            notesTitle = notesMasterArrayList.get(j).getNotesTitle();

                            if (notesDescription == null) {
                                notesDescription = "";
                            }
                            if (notesTitle == null) {
                                notesTitle = "";
                            }
                            if (notesTitle.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                    notesDescription.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                notesMasterArrayListItemList.add(groupByArrayList.get(i).getNotesMasterArrayList().get(j));
                                isDataAvailable = true;
                            }
                        }
                        try {
                            // After the inner loop, notesTitle and notesDescription hold the last
                            // note's values, which were already tested. The group is therefore
                            // added only when at least one of its notes matched. An empty group is
                            // dropped, because "" contains no non-empty query.
                            if (notesDescription.toLowerCase().contains(constraint.toString().toLowerCase())
                                    || notesTitle.toLowerCase().contains(constraint.toString().toLowerCase())
                                    || isDataAvailable) {
                                if (isDataAvailable) {
                                    // The matches go into a copy of the group, so the next search
                                    // starts again from all of its notes.
                                    darGroupByData matchedGroup = new darGroupByData();
                                    matchedGroup.setGroupByValue(groupByArrayList.get(i).getGroupByValue());
                                    matchedGroup.setNotesMasterArrayList(notesMasterArrayListItemList);
                                    groupByList.add(matchedGroup);
                                } else {
                                    groupByList.add(groupByArrayList.get(i));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    // The results hold newly built groups, and groupByArrayList itself is never
                    // modified.
                    results.count = groupByList.size();
                    results.values = groupByList;

                } else {
                    // An empty query restores the full list reference, so the filter cannot shrink
                    // it.
                    results.values = groupByArrayList;
                    results.count = groupByArrayList.size();
                }
                return results;
            }
        };
        return filter;
    }

    /**
     * Positions refer to the filtered list. The click is recorded according to choiceMode, then a
     * redraw lets getChildView sync the fragment's selection lists with the new checks.
     */
    public void setClicked(int groupPosition, int childPosition) {

        // Do single check
        if (choiceMode == CHOICE_MODE_SINGLE_ABSOLUTE) {

            // Clear all data in checked positions sparseArray
            checkedPositions.clear();

            // Create sparse array for sub category
            SparseBooleanArray childCheckedArray = new SparseBooleanArray();

            // Select single child
            childCheckedArray.put(childPosition, true);

            // Put single child array for group
            checkedPositions.put(groupPosition, childCheckedArray);
        }

        // Handle choiceMode
        switch (choiceMode) {
            // No-choice mode drops every check.
            case CHOICE_MODE_NONE:
                // Clear all data in checked positions sparseArray
                checkedPositions.clear();
                break;
            // The first click in a group checks that child. Clicking another child clears the
            // group and checks only the new one. Clicking an already checked child leaves it
            // checked. Example: checks {0}, a click on 2 gives {2}, and a second click on 2 still
            // gives {2}.
            case CHOICE_MODE_SINGLE_PER_GROUP:
                // Get current group array from sparseArray
                SparseBooleanArray groupCheckedArray = checkedPositions.get(groupPosition);

                // Create empty array if group doesn't exist
                if (groupCheckedArray == null) {
                    // Create sparse array for sub category
                    SparseBooleanArray childCheckedArray = new SparseBooleanArray();

                    // Select single child
                    childCheckedArray.put(childPosition, true);

                    // Put single child array for group
                    checkedPositions.put(groupPosition, childCheckedArray);
                } else {
                    boolean isChecked = groupCheckedArray.get(childPosition);

                    if (!isChecked) {
                        // Clear group array
                        groupCheckedArray.clear();

                        // Toggle item
                        groupCheckedArray.put(childPosition, !isChecked);
                    }
                }
                break;
            // This mode toggles the clicked child only. Example: {1:true} followed by a click on 1
            // gives {1:false}. The entry stays stored with false, and getCheckedItemCount counts
            // only true entries.
            case CHOICE_MODE_MULTIPLE:
                // Get current group array from sparseArray
                SparseBooleanArray groupCheckedArrayMultiple = checkedPositions.get(groupPosition);

                // Create empty array if group doesn't exist
                if (groupCheckedArrayMultiple == null) {
                    // Create sparse array for sub category
                    SparseBooleanArray childCheckedArray = new SparseBooleanArray();

                    // Select single child
                    childCheckedArray.put(childPosition, true);

                    // Put single child array for group
                    checkedPositions.put(groupPosition, childCheckedArray);
                } else {
                    boolean isChecked = groupCheckedArrayMultiple.get(childPosition);

                    // Toggle item
                    groupCheckedArrayMultiple.put(childPosition, !isChecked);
                }
                break;
            case CHOICE_MODE_MULTIPLE_MODAL:
                // TODO: implement choice mode multiple modal
                throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");
            case CHOICE_MODE_SINGLE_ABSOLUTE:
            default:
                // Action performed upper
                break;
        }

        // Notify change in ui
        notifyDataSetChanged();
    }

    /**
     * @return the choice mode of the expandable list view
     */
    public int getChoiceMode() {
        return choiceMode;
    }

    /**
     * @param choiceMode set the choice mode for the expandable list view
     */
    public void setChoiceMode(int choiceMode) {
        // The mode is assigned before the check, so MULTIPLE_MODAL stays stored even though the
        // call throws, and the checks are not cleared in that case.
        this.choiceMode = choiceMode;

        if (choiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
            // TODO: implement multiple modal
            throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");
        }

        // Switching modes drops all checks, but it neither redraws nor touches the fragment's
        // selection lists.
        checkedPositions.clear();
    }

    /**
     * @return the checkedpositions
     */
    public SparseArray<SparseBooleanArray> getCheckedPositions() {
        // This is the live map, not a copy, so changes made by a caller affect the adapter
        // directly.
        return checkedPositions;
    }

    public int getCheckedItemCount() {
        try {
            // The count walks only the current filtered groups and their current sizes, so checks
            // on positions past a group's size are ignored. Example: a group with 2 notes and
            // checks {0, 3} counts 1.
            totalCheckedCount = 0;
            if (checkedPositions != null) {
                for (int i = 0; i < filtered_groupByArrayList.size(); i++) {
                    int childCount = filtered_groupByArrayList.get(i).getNotesMasterArrayList().size();
                    for (int j = 0; j < childCount; j++) {
                        if (checkedPositions.get(i) != null && checkedPositions.get(i).get(j)) {
                            totalCheckedCount += 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalCheckedCount;
    }

}
