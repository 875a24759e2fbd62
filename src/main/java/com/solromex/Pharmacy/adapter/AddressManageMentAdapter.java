/*
 * Backs a list of delivery addresses, where each row shows a name, a phone number, the trimmed
 * region joined with the detailed address, a default checkbox, and edit and delete icons. The row
 * widgets are looked up once and cached in a viewHolder stored as the row's tag, so recycled rows
 * skip the lookups. Clicks are not acted on here: each one is forwarded to the single
 * OnAddressManageMentListener. That listener must be set through setOnCheckBoxListener before any
 * row can be clicked.
 */
package com.solromex.Pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.solromex.Pharmacy.Entity.AddressManageMentEntity;

import java.util.List;

public class AddressManageMentAdapter extends BaseAdapter {

    /**
     * Held by reference, and setList does not call notifyDataSetChanged, so a caller that swaps
     * the list must refresh the view itself.
     */
    private List<AddressManageMentEntity> list;
    private OnAddressManageMentListener listener;
    private LayoutInflater inflater;

    public AddressManageMentAdapter(Context context, List<AddressManageMentEntity> list) {
        setList(list);
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<AddressManageMentEntity> list) {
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
        // The row position doubles as the id, so ids shift when entries are added or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        viewHolder holder;

        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are cached once.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = inflater.inflate(R.layout.item_address_manage_ment, null); //地址管理列表项布局
            holder.name = (TextView) convertView.findViewById(R.id.address_manage_ment_item_name); //姓名
            holder.phone = (TextView) convertView.findViewById(R.id.address_manage_ment_item_phone); //电话号码
            holder.address = (TextView) convertView.findViewById(R.id.address_manage_ment_item_address);  //地址
            holder.edit = (ImageView) convertView.findViewById(R.id.address_manage_ment_item_edit); //编辑
            holder.delete = (ImageView) convertView.findViewById(R.id.address_manage_ment_item_delete); //删除
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.address_manage_ment_item_default); //是否设为默认
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        final AddressManageMentEntity entity = list.get(position);

        holder.name.setText(entity.getName());
        holder.phone.setText(entity.getPhone());
        // The region is trimmed before joining, so "Region " and "Room 2" give "Region Room 2"
        // with a single space.
        holder.address.setText(entity.getAddress().trim() + " " + entity.getDetailedAddress());
        final boolean Default = entity.isDefault();
        holder.checkBox.setChecked(Default);
        // Both the checked state and the label are rewritten on every bind, because a recycled row
        // may still show the previous entry's default state.
        holder.checkBox.setText(Default ? "默认地址" : "设为默认");

        //默认地址复选框选择监听接口
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so this reads the new state. Ticking an
                // unticked box asks the listener to make this row the default. Unticking the
                // current default is undone, so the default can only move by choosing another row.
                if (((CheckBox) v).isChecked()) {
                    // Unlike the edit callback, this passes the whole backing list rather than the
                    // single entity.
                    listener.onCheckBoxListener(position, list);
                } else {
                    ((CheckBox) v).setChecked(true);
                }
            }
        });

        //编辑按钮点击监听接口
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is looked up again at click time from the current list, using the
                // captured position.
                listener.onEditListener(position, list.get(position));
            }
        });

        //删除按钮点击监听接口
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter removes nothing itself, so any removal and refresh happen in the
                // listener.
                listener.onDeleteListener(position, list);
            }
        });

        return convertView;
    }

    //activity回调监听
    public void setOnCheckBoxListener(OnAddressManageMentListener listener) {
        // Sets the one listener that receives all three row callbacks: default, edit and delete.
        this.listener = listener;
    }

    //activity回调接口
    public interface OnAddressManageMentListener {
        void onCheckBoxListener(int position, List<AddressManageMentEntity> list);

        void onEditListener(int position, AddressManageMentEntity Entity);

        void onDeleteListener(int position, List<AddressManageMentEntity> list);
    }

    /**
     * Holds the child views found once per inflated row, reused whenever that row view is
     * recycled.
     */
    class viewHolder {
        TextView name;
        TextView phone;
        TextView address;
        ImageView edit;
        ImageView delete;
        CheckBox checkBox;
    }
}
