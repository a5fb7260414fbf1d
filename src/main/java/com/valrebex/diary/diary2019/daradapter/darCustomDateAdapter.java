/*
 * Backs a list of date-format choices: each row shows darGlobal.getCurrentDate applied to its date
 * value, with the primary colour as background when the row is selected. Tapping a row makes it
 * the only selected entry, both in this adapter's list and in the static list on
 * darSettingActivity. The tap also stores that row's date value in
 * darSettingActivity.selectedDateFormat and redraws the rows.
 */
package com.valrebex.diary.diary2019.daradapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrebex.diary.diary2019.R;
import com.valrebex.diary.diary2019.darSettingActivity;
import com.valrebex.diary.diary2019.darmodel.darCustom_date;
import com.valrebex.diary.diary2019.utils.darGlobal;

import java.util.ArrayList;

public class darCustomDateAdapter extends BaseAdapter{

    private LayoutInflater mLayoutInflater;
    private ArrayList<darCustom_date> dateArrayList;
    private Context context;
    /**
     * A single field reused by every getView call, so it holds only the row most recently bound.
     */
    private darCustom_date custom_date;

    @Override
    public int getCount() {
        return dateArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return dateArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private static class ViewHolder {
        TextView tv_date;
    }

    public darCustomDateAdapter(Context context, ArrayList<darCustom_date> dateArrayList) {
        this.context = context;
        this.dateArrayList = dateArrayList;

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view; recycled rows get their
        // ViewHolder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.darrow_custom_date, null);
            holder = new ViewHolder();
            holder.tv_date = view.findViewById(R.id.tv_date);
            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }

        custom_date = dateArrayList.get(position);
        holder.tv_date.setText(darGlobal.getCurrentDate(custom_date.getDate()));

        // Both branches set the background and text colour, because a recycled row may still carry
        // the colours of the row it showed before.
        if(custom_date.isSelected())
        {
            holder.tv_date.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.tv_date.setTextColor(context.getResources().getColor(R.color.white));
        }
        else
        {
            holder.tv_date.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_date.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop runs to the size of the static list and indexes both lists with it, so
                // this adapter's list needs at least that many entries. For example, tapping row 2
                // of 4 sets entries 0, 1 and 3 to false and entry 2 to true in both lists.
                for(int i = 0; i< darSettingActivity.custom_dateArrayList.size(); i++)
                {
                    if(i == position)
                    {
                        dateArrayList.get(i).setSelected(true);
                        darSettingActivity.custom_dateArrayList.get(i).setSelected(true);
                    }
                    else
                    {
                        dateArrayList.get(i).setSelected(false);
                        darSettingActivity.custom_dateArrayList.get(i).setSelected(false);

                    }
                }
                darSettingActivity.selectedDateFormat = dateArrayList.get(position).getDate();
                // Rebinds the visible rows so that the previous highlight is cleared.
                notifyDataSetChanged();
            }
        });
        return view;
    }

}
