/*
 * Form screen for adding or editing one address, chosen by the "type" extra. With "modify" it sets
 * the flag and fills every field from the AddressManageMentEntity extra; any other value, or none,
 * leaves an empty form and shows the default-address row. init must run first, because both
 * branches write into the views it binds. The save button, title layout, default row and checkbox
 * all report to the one onClick.
 */
package com.solromex.Pharmacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jizhenshihosptital.R;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.solromex.Pharmacy.Entity.AddressManageMentEntity;

/**
 * 修改添加地址，默认true为修改
 */
public class ModifyAdd extends BaseWakenActivity implements View.OnClickListener {

    //标题栏
    private RelativeLayout title_layout;
    //默认地址布局
    private LinearLayout default_layout;
    //收件人
    private TextView name;
    //电话号码
    private TextView phone;
    //保存
    private TextView save;
    //所在地区
    private TextView address;
    //详细地址
    private TextView detailed_address;
    //编辑or新增
    private boolean type = false;
    //设为默认地址文本
    private TextView default_title;
    //设为默认地址复选框
    private CheckBox checkBox;

    private AddressManageMentEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_add);
        init();
        Intent intent = getIntent();
        // The constant sits on the left, so a missing extra yields false and the add branch rather
        // than a NullPointerException.
        if ("modify".equals(intent.getStringExtra("type"))) {
            type = true;
            // Required in this branch; without the extra getSerializableExtra returns null and the
            // next line throws.
            entity = (AddressManageMentEntity) intent.getSerializableExtra("entity");
            name.setText(entity.getName());
            phone.setText(entity.getPhone());
            address.setText(entity.getAddress());
            checkBox.setChecked(entity.isDefault());
            detailed_address.setText(entity.getDetailedAddress());
        } else {
            type = false;
            // In the modify branch this row keeps whatever visibility the layout gives it; only
            // adding forces it visible.
            default_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 控件初始化
     */
    private void init() {
        title_layout = (RelativeLayout) findViewById(R.id.modify_add_title_layout);
        default_layout = (LinearLayout) findViewById(R.id.modify_add_default_layout);
        name = (TextView) findViewById(R.id.modify_add_consignee);
        phone = (TextView) findViewById(R.id.modify_add_phone);
        address = (TextView) findViewById(R.id.modify_add_address);
        detailed_address = (TextView) findViewById(R.id.modify_add_detailed_address);
        save = (TextView) findViewById(R.id.modify_add_save);
        default_title = (TextView) findViewById(R.id.modify_add_checkBox_title);
        checkBox = (CheckBox) findViewById(R.id.modify_add_checkBox);
        save.setOnClickListener(this);
        title_layout.setOnClickListener(this);
        // Both the row and its checkbox listen, so a tap anywhere on the row counts, not just on
        // the box.
        default_layout.setOnClickListener(this);
        checkBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.modify_add_save:
                Toast.makeText(this,"save",Toast.LENGTH_SHORT).show();
                break;
            case R.id.modify_add_title_layout:
                finish();
                break;
            case R.id.modify_add_default_layout:
                Toast.makeText(this,"layout",Toast.LENGTH_SHORT).show();
                // Toggles the box for taps that land on the row outside the checkbox.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            // A CheckBox toggles itself before its click listener runs, so this case must not
            // toggle again or the tap would cancel out.
            case R.id.modify_add_checkBox:
                Toast.makeText(this,"checkBox",Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
