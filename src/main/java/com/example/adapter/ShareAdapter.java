/*
 * Feeds a list of ShareEntity items to an AdapterView, each row showing the entry's image resource
 * and title. getView inflates shopping_cart_item only when no recycled view is offered, and stores
 * the looked-up child views in a viewHolder set as the view's tag. Recycled rows take the holder
 * back from the tag instead of searching for the views again.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.drarerix.android.Entity.ShareEntity;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
    private List<ShareEntity> list;
    private LayoutInflater inflater;


    public ShareAdapter(Context context, List<ShareEntity> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the item id, so an item's id shifts when entries before it are
        // added or removed.
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGp) {
        viewHolder holder;
        if (view == null) {
            holder = new viewHolder();
            // Inflated with no parent, so the root's layout attributes are not resolved against
            // the AdapterView.
            view = inflater.inflate(R.layout.shopping_cart_item, null);
            holder.image = (ImageView) view.findViewById(R.id.share_grid_item_image);
            holder.title = (TextView) view.findViewById(R.id.share_grid_item_text);
            view.setTag(holder);
        } else
            holder = (viewHolder) view.getTag();
        // getRegId is used directly as a drawable resource id.
        holder.image.setImageResource(list.get(pos).getRegId());
        holder.title.setText(list.get(pos).getTitle());
        return view;
    }

    class viewHolder {
        ImageView image;
        TextView title;
    }
}
