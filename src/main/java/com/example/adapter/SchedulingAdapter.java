/*
 * Lists SchedulingEntity time slots in a RecyclerView, one item_scheduling row each, with a header
 * section shown only above the first row. Each row shows the time range, a two-line date and the
 * weekday. Taps on the row are reported as edit and taps on its delete icon as delete, both by
 * position, to the OnSchedulingClickListener.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.drarerix.android.Entity.SchedulingEntity;

import java.util.List;

public class SchedulingAdapter extends RecyclerView.Adapter<SchedulingAdapter.ViewHolder> {
    private Context context;
    private List<SchedulingEntity> list;

    public SchedulingAdapter(Context context, List<SchedulingEntity> list) {
        setList(list);
        this.context = context;
    }

    /**
     * Takes a raw List and stores only the reference. Elements must be SchedulingEntity, or the
     * implicit cast when a row is read in onBindViewHolder throws ClassCastException.
     */
    public void setList(List list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scheduling, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both handlers capture the position at bind time and do nothing while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.editClick(position);
            }
        });

        // Toggled on every bind, not only for position 0, because a recycled holder may have shown
        // the header before.
        holder.title.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        SchedulingEntity entity = list.get(position);
        // A start of 08:00 and an end of 12:00 read "08:00 -- 12:00"; the date puts the year on
        // one line and month-day on the next.
        holder.time.setText(entity.getStart() + " -- " + entity.getEnd());
        holder.date.setText(entity.getYear() + "\n" + entity.getMonth() + "-" + entity.getDay());
        holder.week.setText(entity.getWeek());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.deleteClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; size() is called without a check.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout title;
        private TextView date, time, week;
        private ImageView delete;

        public ViewHolder(View view) {
            super(view);
            title = (LinearLayout) view.findViewById(R.id.scheduling_item_title);
            date = (TextView) view.findViewById(R.id.scheduling_item_content_date);
            time = (TextView) view.findViewById(R.id.scheduling_item_content_time);
            delete = (ImageView) view.findViewById(R.id.scheduling_item_content_delete);
            week = (TextView) view.findViewById(R.id.scheduling_item_content_week);
        }
    }

    private OnSchedulingClickListener listener;

    public void setOnSchedulingClickListener(OnSchedulingClickListener listener) {
        this.listener = listener;
    }

    public interface OnSchedulingClickListener {
        void deleteClick(int position);

        void editClick(int position);
    }
}
