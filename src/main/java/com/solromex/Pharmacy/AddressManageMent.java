/*
 * Shows a list of delivery addresses, lets the user pick one default, open ModifyAdd to add or
 * edit one, and delete one through a confirm dialog. onCreate must bind views in init before
 * getData, because getData hands the adapter to the ListView. The activity is the single click
 * listener for its own views and for the dialog's buttons, and it also receives the adapter's
 * checkbox, edit and delete callbacks. The list field is shared with the adapter and is the one
 * rows are removed from.
 */
package com.solromex.Pharmacy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.solromex.Pharmacy.Entity.AddressManageMentEntity;
import com.solromex.Pharmacy.adapter.AddressManageMentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 */
public class AddressManageMent extends BaseWakenActivity implements View.OnClickListener, AddressManageMentAdapter.OnAddressManageMentListener {

    private TextView add;
    private RelativeLayout title_layout;
    private ListView listView;
    private List<AddressManageMentEntity> list;
    private AddressManageMentAdapter adapter;
    private Dialog dialog;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage_ment);
        init();
        list = new ArrayList<>();
        getData();
    }

    /**
     * Builds four sample entries, the first marked default and the next three not, then creates
     * the adapter over that same list.
     */
    private void getData() {
        AddressManageMentEntity entity = new AddressManageMentEntity();
        entity.setAddress("广东省 惠州市 惠城区");
        entity.setDefault(true);
        entity.setName("王小明");
        entity.setPhone("13800000000");
        entity.setDetailedAddress("示例街道示例路1号101室");
        list.add(entity);
        for (int i = 0; i < 3; i++) {
            entity = new AddressManageMentEntity();
            entity.setAddress("广东省 惠州市 惠城区");
            entity.setDefault(false);
            entity.setName("王小明");
            entity.setPhone("13800000000");
            entity.setDetailedAddress("示例街道示例路1号101室");
            list.add(entity);
        }
        adapter = new AddressManageMentAdapter(this, list);
        // Without this registration the row checkbox, edit and delete taps would never reach the
        // three callbacks below.
        adapter.setOnCheckBoxListener(this);
        listView.setAdapter(adapter);
    }

    private void init() {
        listView = (ListView) findViewById(R.id.address_management_listview);
        add = (TextView) findViewById(R.id.address_management_add);
        title_layout = (RelativeLayout) findViewById(R.id.address_management_title_layout);
        title_layout.setOnClickListener(this);
        add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dialog button ids are handled here too, because onDeleteListener makes this activity
        // their click listener.
        switch (v.getId()) {
            case R.id.address_management_add:
                //添加
                Intent intent = new Intent(this, ModifyAdd.class);
                // ModifyAdd reads "type"; "add" takes its non-modify branch, giving an empty form
                // with the default-address row shown.
                intent.putExtra("type","add");
                startActivity(intent);
                break;
            case R.id.address_management_title_layout:
                finish();
                break;
            case R.id.delete_dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.delete_dialog_sure:
                // The tag holds the row position set in onDeleteListener; intValue forces
                // List.remove(int) by index, whereas passing the Integer itself would select
                // remove(Object). With tag 2 on four entries, three remain and the last one shifts
                // up to index 2.
                list.remove(((Integer) v.getTag()).intValue());
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onCheckBoxListener(int position, List<AddressManageMentEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            AddressManageMentEntity addressManageMentEntity = list.get(i);
            addressManageMentEntity.setDefault(position == i);
            list.set(i, addressManageMentEntity);
        }
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEditListener(int position, AddressManageMentEntity entity) {
        Intent intent = new Intent(this,ModifyAdd.class);
        // Sent as a serializable extra, which ModifyAdd reads back with getSerializableExtra;
        // "modify" selects its edit branch.
        intent.putExtra("entity",entity);
        intent.putExtra("type","modify");
        startActivity(intent);
    }

    @Override
    public void onDeleteListener(int position, List<AddressManageMentEntity> list) {
        // The dialog and its view are built once and reused, so the cancel listener and the
        // message text only need setting on this first call.
        if (dialog == null) {
            dialog = new Dialog(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            view = inflater.inflate(R.layout.delete_dialog, null);
            dialog.setContentView(view);
            view.findViewById(R.id.delete_dialog_cancel).setOnClickListener(this);
            TextView title = (TextView) view.findViewById(R.id.delete_dialog_content);
            title.setText("确定要删除该地址吗？");
        }
        // The confirm button's tag is refreshed on every call, so it always carries the position
        // of the latest row the user asked to delete.
        TextView sure = (TextView) view.findViewById(R.id.delete_dialog_sure);
        sure.setOnClickListener(this);
        sure.setTag(position);
        dialog.show();
    }
}
