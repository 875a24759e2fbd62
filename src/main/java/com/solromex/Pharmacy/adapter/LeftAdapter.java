/*
 * Drives a category column list in which one row at a time can be highlighted. Each row shows a
 * Column title. The row whose position equals the stored index gets a light gray background and a
 * visible arrow, while every other row gets white and a hidden arrow. The index starts at -1, so
 * no row is highlighted until setItemSlectorColor is called.
 */
package com.solromex.Pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.solromex.Pharmacy.Entity.Column;

import java.util.List;

public class LeftAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Column> columns;
    /**
     * -1 matches no position, so at first no row is highlighted.
     */
    private int index = -1;

    public LeftAdapter(List<Column> columns, Context context) {
        this.columns = columns;
        inflater = LayoutInflater.from(context);
    }

    public void setItemSlectorColor(int index) {   //item选择改变启示
        // Only stores the value, so the caller must refresh the list for the new highlight to
        // appear.
        this.index = index;
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = inflater.inflate(R.layout.activity_left_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.left_imageview);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.left_layout);
            holder.text = (TextView) convertView.findViewById(R.id.left_item);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.text.setText(columns.get(position).getTitle());

        // Both branches set the background and the arrow, because a recycled row may still carry
        // the highlight from its previous position.
        if (position == index) {
            holder.layout.setBackgroundResource(R.color.light_gray);
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.layout.setBackgroundResource(org.feezu.liuli.timeselector.R.color.white);
            // INVISIBLE keeps the arrow's space, so the text does not shift between highlighted
            // and plain rows.
            holder.imageView.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    class viewHolder {
        LinearLayout layout;     //item布局
        TextView text;           //item
        ImageView imageView;    //箭头
    }

}
