/*
 * Lists city rows using the same row layout as MarkedListAdapter but with no selection state: each
 * row only gets its text set.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.example.utli.retrofit.Bean.FindShiBean;

import java.util.List;

/**
 * 城市列表，每行一个城市名。
 */
public class ShiListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<FindShiBean.Shi> list;

    public ShiListViewAdapter(Context context, List<FindShiBean.Shi> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_screen_listview, parent, false);
        }
        // Looks the text view up on every call instead of caching it in a holder; a recycled row
        // just has its text replaced.
        TextView text = (TextView) convertView.findViewById(R.id.screen_item_text);
        text.setText(list.get(position).getShi());
        return convertView;
    }
}
