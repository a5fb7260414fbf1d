/*
 * Lists navigation drawer entries in a RecyclerView with one title per row. Rows at positions 0
 * and 6 also show a section heading. The item list comes from the constructor by reference, and
 * delete removes entries from it directly.
 */
package com.valrebex.diary.diary2019.daradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrebex.diary.diary2019.R;
import com.valrebex.diary.diary2019.darmodel.darNavDrawerItem;

import java.util.Collections;
import java.util.List;

public class darNavigationDrawerAdapter extends RecyclerView.Adapter<darNavigationDrawerAdapter.MyViewHolder>{
    /**
     * The empty default is replaced by the constructor's list.
     */
    List<darNavDrawerItem> data= Collections.emptyList();
    private LayoutInflater inflater;

    public darNavigationDrawerAdapter(Context context, List<darNavDrawerItem> data){
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Removes the item from the caller's list too, so that list must support removal. The headers
     * stay at positions 0 and 6, so a deletion changes which item shows "Sort By"; the rows after
     * the removed one are bound again for that.
     */
    public void delete(int position){
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size() - position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.darnav_drawer_row,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        darNavDrawerItem current = data.get(position);

        // Headings are tied to adapter positions, not to items, so whichever item sits at position
        // 6 shows "Sort By".
        if(position == 0){
            holder.lnr_title.setVisibility(View.VISIBLE);
            holder.tv_mainTitle.setText("Group By");
        }else if(position == 6){
            holder.lnr_title.setVisibility(View.VISIBLE);
            holder.tv_mainTitle.setText("Sort By");
        }else{
            // Other rows hide the heading, because a holder recycled from a heading row would
            // otherwise keep showing it.
            holder.lnr_title.setVisibility(View.GONE);
        }

        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(current.getTitle());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The holder looks up its views once, when it is created, so binding a row does no further
     * view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView title, tv_mainTitle;
        LinearLayout lnr_title;

        public MyViewHolder(View itemView) {
            super(itemView);
            lnr_title = itemView.findViewById(R.id.lnr_title);

            tv_mainTitle = itemView.findViewById(R.id.tv_mainTitle);
            title = itemView.findViewById(R.id.title);
        }
    }
}
