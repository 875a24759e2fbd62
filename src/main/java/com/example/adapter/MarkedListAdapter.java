/*
 * Base adapter for single-choice lists: getView inflates or reuses a row, fills its text through
 * the subclass's text method, then styles it by comparing the position with the stored selected
 * index. setColor redraws at once, while setItemSlectorColor only stores the index, which takes
 * effect on the next redraw.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;

import java.util.List;

/**
 * 科目、省份列表的共同部分：选中的条目白色背景并显示左侧标记，其余条目使用 setColor 设置的背景色。
 */
public abstract class MarkedListAdapter<T> extends BaseAdapter {
    private LayoutInflater inflater;
    private List<T> list;
    /**
     * Background resource id for unselected rows; 0, the default, means no background is applied.
     */
    private int color;
    /**
     * -1 means no row is selected.
     */
    private int index = -1;

    public MarkedListAdapter(Context context, List<T> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    //未选中条目的背景色
    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    //记录选中的条目
    public void setItemSlectorColor(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_screen_listview, parent, false);
            holder = new ViewHolder();
            holder.marker = convertView.findViewById(R.id.screen_item_marker);
            holder.text = (TextView) convertView.findViewById(R.id.screen_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(text(list.get(position)));
        // With index 2, only row 2 gets the white background and visible marker; each other
        // position takes the else branch.
        if (position == index) {
            convertView.setBackgroundResource(R.color.white);
            holder.marker.setVisibility(View.VISIBLE);
        } else {
            if (color != 0) convertView.setBackgroundResource(color);
            // INVISIBLE rather than GONE keeps the marker's space, so the text lines up in
            // selected and unselected rows alike.
            holder.marker.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    protected abstract CharSequence text(T item);

    class ViewHolder {
        View marker;
        TextView text;
    }
}
