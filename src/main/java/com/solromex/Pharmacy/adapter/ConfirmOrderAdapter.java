/*
 * Shows the read-only item rows of an order confirmation screen, built from ShoppingCartEntity
 * data: the first photo, the title, the unit price and the quantity. Recycled row views are reused
 * through a viewHolder kept in each view's tag. Images load through Glide, with placeholder and
 * error drawables. The list is held by reference, so a caller that swaps it via setList must
 * refresh the view itself.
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
import com.solromex.Pharmacy.Entity.ShoppingCartEntity;

import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter {

    private List<ShoppingCartEntity> list;
    private LayoutInflater inflater;
    /**
     * Kept only so that Glide.with can be called when each row is bound.
     */
    private Context context;

    public ConfirmOrderAdapter(Context context, List<ShoppingCartEntity> list) {
        this.context = context;
        setList(list);
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<ShoppingCartEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        viewHolder holder;

        // Inflation and view lookup happen only when no recycled row is supplied.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = inflater.inflate(R.layout.activity_confirm_order_item, null); //确认订单商品项布局
            holder.image = (ImageView) convertView.findViewById(R.id.confirm_order_item_image); //商品图片
            holder.title = (TextView) convertView.findViewById(R.id.confirm_order_item_title);  //商品名称
            holder.price = (TextView) convertView.findViewById(R.id.confirm_order_item_price);  //商品价格
            holder.number = (TextView) convertView.findViewById(R.id.confirm_order_item_number); //商品数量
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        ShoppingCartEntity entity = list.get(position);

        // Only the first photo is loaded, so each entity needs at least one photo entry or get(0)
        // throws. SOURCE caching keeps the original download on disk.
        Glide.with(context)
                .load(entity.getPhoto().get(0))
                .placeholder(R.mipmap.icon_stub)
                .error(R.mipmap.icon_error)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.image);

        holder.title.setText(entity.getTitle());
        holder.number.setText(String.format("x%s", entity.getNum()));
        // %s prints the value as is, so a quantity of 3 shows "x3" and a price of 12.5 shows
        // "￥12.5", with no fixed number of decimals.
        holder.price.setText(String.format("￥%s", entity.getPrice()));

        return convertView;
    }

    class viewHolder {
        ImageView image;
        TextView title, price, number;
    }
}
