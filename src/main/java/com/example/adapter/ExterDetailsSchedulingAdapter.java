/*
 * Adapts a list of SchedulingEntity records to a RecyclerView, with one extra header row at
 * position 0 that shows fixed column labels. Data rows are shifted by one, so adapter position p
 * shows list entry p - 1, and getItemCount reports list.size() + 1. Each bind also records the
 * bound position for getCurrentPosition.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.drarerix.android.Entity.SchedulingEntity;

import java.util.List;

public class ExterDetailsSchedulingAdapter extends RecyclerView.Adapter<ExterDetailsSchedulingAdapter.ExterDetailsSchedulingHolder> {
    private List<SchedulingEntity> list;
    private Context context;
    /**
     * Set on every onBindViewHolder call to the most recently bound adapter position, which counts
     * the header row; it is 0 before any bind.
     */
    private int currentPosition;

    public ExterDetailsSchedulingAdapter(Context context, List<SchedulingEntity> list) {
        this.setList(list);
        this.context = context;
    }


    /**
     * Only replaces the reference and does not call notifyDataSetChanged, so a caller that swaps
     * lists after the adapter is attached must notify the RecyclerView itself.
     */
    public void setList(List<SchedulingEntity> list) {
        this.list = list;
    }

    @Override
    public ExterDetailsSchedulingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExterDetailsSchedulingHolder(LayoutInflater.from(context).inflate(R.layout.item_drug, parent, false));
    }

    @Override
    public void onBindViewHolder(ExterDetailsSchedulingHolder holder, int position) {
        // Row 0 is the header row; data rows are shifted by one
        if (position == 0) {
            holder.date.setText("  日    期  ：");
            holder.week.setText("  星    期  ：");
            holder.start.setText("开始时间：");
            holder.end.setText("结束时间：");
        } else {
            SchedulingEntity entity = list.get(position - 1);
            // Shows month and day joined by a hyphen, e.g. month 3 and day 15 give "3-15".
            holder.date.setText(entity.getMonth() + "-" + entity.getDay());
            holder.week.setText(entity.getWeek());
            holder.start.setText(entity.getStart());
            holder.end.setText(entity.getEnd());
        }
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getItemCount() {
        // One more than the list size for the header row, e.g. 5 entries give 6 rows; an empty
        // list still shows the header, and the list must not be null.
        return list.size() + 1;
    }


    class ExterDetailsSchedulingHolder extends RecyclerView.ViewHolder {
        TextView date, week, start, end;

        public ExterDetailsSchedulingHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.item_details_scheduling_date);
            week = (TextView) itemView.findViewById(R.id.item_details_scheduling_week);
            start = (TextView) itemView.findViewById(R.id.item_details_scheduling_start_time);
            end = (TextView) itemView.findViewById(R.id.item_details_scheduling_end_time);
        }
    }
}
