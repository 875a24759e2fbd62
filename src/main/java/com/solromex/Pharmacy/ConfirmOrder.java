/*
 * Shows an order summary for the cart entries passed in the "data" extra: the item list, fixed
 * consignee, phone and address text, the entry count and a two-style total price. onCreate reads
 * the extra before init, because init builds the adapter, the count and the total from it. The
 * list is resized to its full content height so it never scrolls itself, and the price string is
 * split into a main part and a two-character suffix with separate styles.
 */
package com.solromex.Pharmacy;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jizhenshihosptital.R;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.solromex.Pharmacy.Entity.ShoppingCartEntity;
import com.solromex.Pharmacy.adapter.ConfirmOrderAdapter;

import java.util.List;

/**
 * 确认订单
 */
public class ConfirmOrder extends BaseWakenActivity implements View.OnClickListener {

    private RelativeLayout address_layout;
    private TextView Consignee;
    private TextView Consignee_phone;
    private TextView Receiving_address;
    private ListView listView;
    private List<ShoppingCartEntity> data;
    private ConfirmOrderAdapter adapter;
    private TextView totalPrice;
    private TextView submitOrder;
    private TextView totalNumber;
    private RelativeLayout title_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // A missing extra leaves data null, and init then throws on data.size(); callers must
        // always send the list.
        data = (List<ShoppingCartEntity>) getIntent().getSerializableExtra("data");
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        address_layout = (RelativeLayout) findViewById(R.id.confirm_order_address_layout);
        Consignee = (TextView) findViewById(R.id.confirm_order_Consignee);
        Consignee_phone = (TextView) findViewById(R.id.confirm_order_Consignee_phone);
        Receiving_address = (TextView) findViewById(R.id.confirm_order_Receiving_address);
        listView = (ListView) findViewById(R.id.confirm_order_listView);
        totalPrice = (TextView) findViewById(R.id.confirm_order_total_price);
        submitOrder = (TextView) findViewById(R.id.confirm_order_submit_order);
        totalNumber = (TextView) findViewById(R.id.confirm_order_total_number);
        title_layout = (RelativeLayout) findViewById(R.id.confirm_order_title_layout);
        address_layout.setOnClickListener(this);
        submitOrder.setOnClickListener(this);
        title_layout.setOnClickListener(this);
        adapter = new ConfirmOrderAdapter(this, data);
        listView.setAdapter(adapter);
        // Has to follow setAdapter, since the height is computed from the adapter's rows.
        setListViewHeight(listView);
        Consignee.setText("收货人：" + "王小明");
        Consignee_phone.setText("13800000000");
        Receiving_address.setText("收货地址：" + "广东省惠州市惠城区示例街道示例路1号101室");
        // Counts entries in data; three entries give "共3件商品".
        totalNumber.setText(String.format("共%d件商品", data.size()));
        CalculateTotalPrice();
    }

    /**
     * 设置文本样式
     */
    private void setTextStyle(String text) {
        // Styles every character except the last two with priceStyle and the last two with
        // priceStyleSuffix. For "￥12.50" (length 6), "￥12." takes priceStyle and "50" takes the
        // suffix style; this relies on the two decimals CalculateTotalPrice always formats.
        int length = text.length();
        SpannableString styledText = new SpannableString(text);
        styledText.setSpan(new TextAppearanceSpan(this, R.style.priceStyle), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(this, R.style.priceStyleSuffix), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPrice.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * 统计价格
     */
    private void CalculateTotalPrice() {
        // This local shadows the totalPrice TextView field, so here the name means the running
        // sum; setTextStyle still writes to the field.
        double totalPrice = 0;
        for (int i = 0; i < data.size(); i++) {
            // Adds each entry's getTotal, so entries of 12.5 and 3.0 give 15.5.
            totalPrice = totalPrice + data.get(i).getTotal();
        }
        // Rounds to two decimals: 15.5 becomes "￥15.50" and an empty list gives "￥0.00";
        // String.format uses the default locale, which decides the decimal separator.
        String price = String.format("￥%1$.2f", totalPrice);
        setTextStyle(price);
    }

    /**
     * 计算ListView的高度
     */
    public static void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure and the height is left alone.
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                // A fresh row view is built for each position, so the measured heights match what
                // the adapter would draw.
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED for both specs, so each row reports its natural
                // height with no width or height limit.
                listItem.measure(0, 0); // 计算子项View的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // n rows have n - 1 gaps: three rows of 100 px with a 2 px divider give 300 + 2 × 2 =
            // 304 px.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_order_address_layout:
                Toast.makeText(this,"地址",Toast.LENGTH_SHORT).show();
                break;
            case R.id.confirm_order_submit_order:
                Toast.makeText(this,"提交订单",Toast.LENGTH_SHORT).show();
                break;
            // The title layout acts as the back control and closes the screen.
            case R.id.confirm_order_title_layout:
                finish();
                break;
        }
    }
}
