/*
 * Binds a list of RightEntity to grid cells, reusing each recycled cell's view holder and loading
 * the first image through Glide. setList replaces the list but does not notify the view, so
 * callers must call notifyDataSetChanged afterwards.
 */
package com.solromex.Pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jizhenshihosptital.R;
import com.solromex.Pharmacy.Entity.RightEntity;

import java.util.List;

/**
 * 药品网格：每格显示第一张图片、名称和价格。
 */
public class RightAdapter extends BaseAdapter {

    private Context context;
    private List<RightEntity> list;

    public RightAdapter(List<RightEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<RightEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of crashing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            // Passes the parent with false so layout params come from the grid without attaching
            // the view here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_right, group, false);
            holder.image = (ImageView) convertView.findViewById(R.id.right_item_image);
            holder.title = (TextView) convertView.findViewById(R.id.right_item_title);
            holder.price = (TextView) convertView.findViewById(R.id.right_item_price);
            // Stores the holder so a recycled view skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        RightEntity entity = list.get(position);
        holder.title.setText(entity.getTitle());
        holder.price.setText("￥" + entity.getPrice());
        String[] images = entity.getImage();
        // Passes null rather than indexing a missing or empty array; SOURCE caches the original
        // download rather than resized copies.
        Glide.with(context)
                .load(images != null && images.length > 0 ? images[0] : null)
                .placeholder(R.mipmap.icon_stub)
                .error(R.mipmap.icon_error)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.image);
        return convertView;
    }

    class viewHolder {
        ImageView image;     //药品图片
        TextView title;      //名称
        TextView price;      //价格
    }
}
