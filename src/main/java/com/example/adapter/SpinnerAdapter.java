/*
 * Shows drawable resource ids as image rows; BaseAdapter's getDropDownView calls getView, so the
 * closed spinner and its drop-down list draw the same images.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 在线状态下拉框：每一项是一张图片，getItem 返回图片的资源 id。
 */
public class SpinnerAdapter extends BaseAdapter {
    private List<Integer> list;
    private Context context;

    public SpinnerAdapter(List<Integer> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer resource id itself.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is an ImageView; a null or other view gets a new
        // ImageView.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setImageResource(list.get(position));
        return imageView;
    }
}
