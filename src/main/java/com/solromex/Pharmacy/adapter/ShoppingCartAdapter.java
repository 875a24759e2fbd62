/*
 * Shows shopping cart rows and keeps a parallel list of checked flags, matched to the cart entries
 * by index. Each row switches between a purchase view and an edit view with quantity buttons and
 * delete, following the isEdit flag. Quantity taps, delete taps and checkbox clicks are forwarded
 * to an optional OnCheckedBoxListener, and the adapter itself never changes a quantity or removes
 * an entry. After the cart list is replaced, the flags must be rebuilt with initCheckedList, or
 * replaced through setIsCheckedList with a list of equal size, because getView reads a flag at
 * every position.
 */
package com.solromex.Pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jizhenshihosptital.R;
import com.solromex.Pharmacy.Entity.ShoppingCartEntity;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter {

    private List<ShoppingCartEntity> list;
    /**
     * Index-aligned with list; if it is shorter than list, getView throws at the first position
     * that has no flag.
     */
    private List<Boolean> isChecked;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    private viewHolder holder = null;
    private Context context;
    private OnCheckedBoxListener checkBoxListener;

    /**
     * Read only in getView, so after setEdit the caller must refresh the list for rows to switch
     * layouts.
     */
    private boolean isEdit;

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public ShoppingCartAdapter(List<ShoppingCartEntity> list, Context context) {
        this.context = context;
        // The list must be set before initCheckedList, which sizes the flag list from it.
        setList(list);
        inflater = LayoutInflater.from(context);
        initCheckedList();  //初始化CheckBox集合
    }

    public void setList(List<ShoppingCartEntity> list) {
        this.list = list;
    }

    public void setIsCheckedList(List<Boolean> isChecked) {
        this.isChecked = isChecked;
    }

    //初始化CheckBox集合
    public void initCheckedList() {
        // Discards any previous selection; for example, 3 entries give three false flags.
        isChecked = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            isChecked.add(false);
        }
    }

    public List<Boolean> getIsChecked() {
        return isChecked;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup group) {

        if (convertView == null) {
            holder = new viewHolder();
            convertView = inflater.inflate(R.layout.item_shopping_cart, null); //购物车商品项布局
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.shopping_cart_item_checkbox); //购物车商品项checkbox
            holder.image = (ImageView) convertView.findViewById(R.id.shopping_cart_item_image); //购物车商品项图片
            holder.title = (TextView) convertView.findViewById(R.id.shopping_cart_item_title); //购物车商品项名字
            holder.price = (TextView) convertView.findViewById(R.id.shopping_cart_item_price); //购物车商品项价格
            holder.num = (TextView) convertView.findViewById(R.id.shopping_cart_item_number); //购物车商品项数量
            holder.setUpNum = (TextView) convertView.findViewById(R.id.shopping_cart_item_set_up_number);//编辑状态时，购物车商品项数量
            holder.delete = (TextView) convertView.findViewById(R.id.shopping_cart_item_delete);//购物车商品项删除
            holder.reduce = (ImageView) convertView.findViewById(R.id.shopping_cart_item_reduce);//购物车商品项减
            holder.add = (ImageView) convertView.findViewById(R.id.shopping_cart_item_add);//购物车商品项加
            holder.layout = (LinearLayout) convertView.findViewById(R.id.shopping_cart_item_layout);//购物车商品项购买时布局
            holder.setUpLayout = (LinearLayout) convertView.findViewById(R.id.shopping_cart_item_set_up_layout);//购物车商品项编辑时布局
            holder.layout.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        final ShoppingCartEntity entity = list.get(position);

        // Every bind sets both layouts, so a recycled row always follows the current mode.
        if (isEdit) {
            holder.layout.setVisibility(View.GONE);
            holder.setUpLayout.setVisibility(View.VISIBLE);
        } else {
            holder.layout.setVisibility(View.VISIBLE);
            holder.setUpLayout.setVisibility(View.GONE);
        }

        //商品数量减少添加监听接口
        holder.reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 means decrease and code 1 means increase, matching the reduce and add
                // buttons; the listener makes the actual change.
                if (checkBoxListener != null) checkBoxListener.setNum(2, position);
            }
        });

        //商品数量增加添加监听接口
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxListener != null) checkBoxListener.setNum(1, position);
            }
        });

        //商品删除添加监听接口
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxListener != null) {
                    checkBoxListener.delete(position);
                }
            }
        });

        holder.title.setText(entity.getTitle());
        holder.num.setText(String.format("x%s", entity.getNum()));
        // The edit view shows the bare number, while the purchase view prefixes it with "x".
        holder.setUpNum.setText(String.valueOf(entity.getNum()));
        holder.price.setText(String.format("￥%s", entity.getPrice()));

        Glide.with(context)
                .load(entity.getPhoto().get(0))
                .placeholder(R.mipmap.icon_stub)
                .error(R.mipmap.icon_error)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.image);

        // The flag is restored from the list, because a recycled checkbox still holds the previous
        // row's state.
        holder.checkBox.setChecked(isChecked.get(position));

        //checkbox监听接口，选择后改变价格的值
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // The click has already toggled the box, so its new state is written back to the
                // flag before the listener is told.
                isChecked.set(position, checkBox.isChecked());
                // Passes the unit price, the quantity and the new state; the adapter keeps no
                // total itself.
                if (checkBoxListener != null)
                    checkBoxListener.checkBoxListener(entity.getPrice(), entity.getNum(), isChecked.get(position));
                // AllSelect fires only when this click leaves every flag true, so unchecking a box
                // never triggers it.
                if (isAllSelect() && checkBoxListener != null) checkBoxListener.AllSelect();
            }
        });
        return convertView;
    }


    //判断CheckBox是否全选
    private boolean isAllSelect() {
        // result turns true at the first false flag and the method returns its negation: flags
        // true,false give false, and an empty list gives true.
        boolean result = false;
        for (int index = 0; index < isChecked.size(); index++) {
            if (isChecked.get(index) == false) {
                result = true;
                break;
            }
        }
        return !result;
    }

    //获取选中的数量
    public int getSelectNumber() {
        // Counts the true flags; for example, true,false,true gives 2.
        int number = 0;
        for (int index = 0; index < isChecked.size(); index++) {
            if (isChecked.get(index) == true)
                number++;
        }
        return number;
    }

    /*******************************************************************************************
     * activity调用监听方法
     *******************************************************************************************/
    public void setOnCheckedBoxListener(OnCheckedBoxListener checkBoxListener) {
        // Optional: every call site checks for null, so rows still work when no listener is set.
        this.checkBoxListener = checkBoxListener;
    }

    public interface OnCheckedBoxListener {
        /**
         * Called after each checkbox click with that row's price, quantity and new checked state.
         */
        void checkBoxListener(double price, int num, boolean isChecked);

        //商品数量改变监听接口
        void setNum(int num, int position);

        //监听删除商品
        void delete(int position);

        /**
         * Called when a checkbox click leaves every row checked.
         */
        void AllSelect();
    }

    /**
     * Caches one row's views for both modes, so toggling isEdit only changes visibility and needs
     * no new lookups.
     */
    class viewHolder {
        LinearLayout layout;        //购物车商品项购买时布局
        LinearLayout setUpLayout;    //购物车商品项编辑时布局
        TextView title, price, num, setUpNum, delete;
        ImageView image;
        CheckBox checkBox;
        ImageView reduce, add;
    }
}
