/*
 * Shows the signed-in user's shopping cart and keeps it in step with the server through Retrofit
 * and RxJava calls: it loads the cart, saves edited quantities and deletes items one request at a
 * time. Requests run on a new thread and report back on the main thread. Loaded items go into
 * list, and the adapter keeps a parallel list of checked flags with the same indexes. The selected
 * total and the count in the settlement button are kept as running values in their TextViews. The
 * toolbar's right-hand label ("编辑" or "完成") is the only record of whether edit mode is on.
 */
package com.solromex.Pharmacy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jizhenshihosptital.R;
import com.example.newjizhenshihosptital.LoginActivity;
import com.example.utli.MyDialog;
import com.example.utli.StaticData;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.ShopCartBean;
import com.example.utli.retrofit.Bean.ShopCartDelBean;
import com.example.utli.retrofit.Bean.ShopCartSetBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;
import com.solromex.Pharmacy.Entity.RightEntity;
import com.solromex.Pharmacy.Entity.ShoppingCartEntity;
import com.solromex.Pharmacy.adapter.ShoppingCartAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 购物车
 */
public class ShoppingCart extends BaseWakenActivity implements View.OnClickListener, ShoppingCartAdapter.OnCheckedBoxListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ToolbarTitleLayout.OnFunListener {

    private PullToRefreshListView listView;// 购物车
    private CheckBox checkBox;// 全选按钮
    private TextView price;// 价钱
    private TextView settlement;// 结算
    private TextView delete;// 删除选中的商品
    private LinearLayout layout;// 包含点击事件的布局
    private ShoppingCartAdapter adapter;
    /**
     * Cart rows in server order; this list is rebuilt on each successful load, and its indexes
     * must match the adapter's checked-flag list.
     */
    private List<ShoppingCartEntity> list;
    private LinearLayout editLayout;
    /**
     * Delete-confirmation dialog and its inflated view, created once on first use and reused
     * afterwards.
     */
    private Dialog dialog;
    private View view;
    private MyDialog myDialog;
    private ToolbarTitleLayout toolbarTitleLayout;
    /**
     * Holds only the cart-load request, so onDestroy can cancel it; the save and delete requests
     * are not stored here.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cart every time the screen comes back, including after returning from login
        // or product details.
        onPullDownToRefresh(null);
    }

    @Override
    protected void onDestroy() {
        // Cancels an in-flight load so its callbacks do not touch views after the activity is
        // destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void init() {

        listView = (PullToRefreshListView) findViewById(R.id.shopping_cart_listview);
        checkBox = (CheckBox) findViewById(R.id.shopping_cart_checkbox);
        price = (TextView) findViewById(R.id.shoppiing_cart_price);
        settlement = (TextView) findViewById(R.id.shoppiing_cart_settlement);
        delete = (TextView) findViewById(R.id.shoppiing_cart_delete);
        layout = (LinearLayout) findViewById(R.id.shopping_cart_layout);
        editLayout = (LinearLayout) findViewById(R.id.shopping_cart_edit_layout);


        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.shopping_cart_toolbar);
        toolbarTitleLayout.setTitle("购物车");
        toolbarTitleLayout.setBack("药店");
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setFun("编辑");
        toolbarTitleLayout.setOnFunListener(this);

        // Only pull-down is enabled, because the cart is fetched whole and has no further pages.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        // The page starts outside edit mode, so the price/settlement bar shows and the edit bar
        // stays hidden.
        layout.setVisibility(View.VISIBLE);
        settlement.setOnClickListener(this);
        delete.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // Seeds the price text in the "￥" plus two-decimal form that checkBoxListener later parses
        // back into a number.
        setTextStyle("￥0.00");

    }

    /**
     * 样式
     *
     * @param textString
     */
    private void setTextStyle(String textString) {
        // Needs at least two characters. For example, "￥12.50" has length 6, so "￥12." gets
        // priceStyle and "50" gets priceStyleSuffix. The flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        int Length = textString.length();
        SpannableString styledText = new SpannableString(textString); //新建一个可改变样式的字符串
        styledText.setSpan(new TextAppearanceSpan(this, R.style.priceStyle), 0, Length - 2, 33);  //修改除最后两个字符外的样式
        styledText.setSpan(new TextAppearanceSpan(this, R.style.priceStyleSuffix), Length - 2, Length, 33);  //修改最后两个字符的样式
        price.setText(styledText, TextView.BufferType.SPANNABLE);//设置给控件
    }

    private void getData() {
        // Clears select-all and every selection first, so the totals start again at ￥0.00 and
        // 结算(0). On the first load, list and adapter are still null, so only the checkbox is
        // unticked.
        checkBox.setChecked(false);
        checkBoxSelected(false);
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        // An empty or missing user ID means nobody is logged in, so the else branch sends the user
        // to login.
        if (StaticData.ID != null && !"".equals(StaticData.ID)) {
            myDialog.startDialog(ShoppingCart.this, "加载中", true, MyDialog.Dialog_Type.Type_one);//开启加载的动画
            subscription = APIService.create(APIInterface.class).shopCart(StaticData.ID)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShopCartBean>() {
                        // Both completion and error end the loader and the pull-to-refresh state.
                        // An error leaves the old list on screen.
                        @Override
                        public void onCompleted() {
                            onLoad();
                        }

                        @Override
                        public void onError(Throwable e) {
                            onLoad();
                        }

                        @Override
                        public void onNext(ShopCartBean shopCartBean) {
                            // Status "1" means success. Any other status leaves the current list
                            // unchanged and only shows a toast, with "-2" asking the user to log
                            // in again.
                            if ("1".equals(shopCartBean.getStatus())) {
                                list = new ArrayList<ShoppingCartEntity>();
                                List<ShopCartBean.ItemsBean> itemsBeanList = shopCartBean.getItems();
                                for (int i = 0; i < itemsBeanList.size(); i++) {
                                    ShopCartBean.ItemsBean items = itemsBeanList.get(i);
                                    ShoppingCartEntity entity = new ShoppingCartEntity();
                                    entity.setId(items.getId());
                                    entity.setNum(items.getNumber());
                                    entity.setStartTime(items.getStartTime());
                                    // Title, price, photos and the drug id used for product
                                    // details all come from the nested drug object, while the
                                    // cart-row id and quantity come from the item itself.
                                    ShopCartBean.ItemsBean.Drug drug = items.getPl();
                                    entity.setSuperMarketId(drug.getId());
                                    entity.setTitle(drug.getTitle());
                                    entity.setPrice(drug.getPrice());
                                    List<String> lp = drug.getPhoto();
                                    entity.setPhoto(lp);
                                    list.add(entity);
                                }
                                // The first successful load creates the adapter. Later loads swap
                                // in the new list and reset its checked flags, so the flags match
                                // the new row count.
                                if (adapter == null) {
                                    adapter = new ShoppingCartAdapter(list, ShoppingCart.this);
                                    adapter.setOnCheckedBoxListener(ShoppingCart.this);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.setList(list);
                                    adapter.initCheckedList();
                                    adapter.notifyDataSetChanged();
                                }
                            } else if ("-2".equals(shopCartBean.getStatus())) {
                                MyToast.show("请重新登录");
                            } else {
                                MyToast.show("请刷新重试");
                            }

                        }
                    });
        } else {
            onLoad();
            // Request code 0; onActivityResult closes the page if login did not produce an ID and
            // token.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 0);
        }

    }


    @Override
    public void onClick(View view) {
        // Also handles the two buttons inside the delete dialog, because startDialog registers
        // this activity as their listener.
        switch (view.getId()) {
            case R.id.shoppiing_cart_settlement:// 结算
                if (myDialog == null) {
                    myDialog = new MyDialog();
                }
                // Checkout only shows a notice dialog; no order request is sent.
                myDialog.startDialog(ShoppingCart.this, "温馨提示", "此功能正在火热开发中，敬请期待！", false, MyDialog.Dialog_Type.Type_six);
                break;
            case R.id.shopping_cart_checkbox:// 全选或全不选
                checkBoxSelected(checkBox.isChecked());
                break;
            case R.id.shoppiing_cart_delete:
                // Bulk delete needs at least one checked row, otherwise a "请选择商品" toast is shown.
                if (adapter != null && adapter.getSelectNumber() > 0) {
                    startDialog(-1);
                } else {
                    Toast.makeText(ShoppingCart.this, "请选择商品", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.delete_dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.delete_dialog_sure:
                // The tag set in startDialog is either a row index or -1, meaning all checked
                // rows.
                int position = (int) view.getTag();
                deleteSelected(position);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 修改购物车商品数量
     */
    private void shopCartSet() {
        // With an empty or unloaded list, no request is sent and no loader is shown.
        if (list != null && list.size() != 0) {/*判断列表是否存在*/
            if (myDialog == null) {
                myDialog = new MyDialog();
            }
            myDialog.startDialog(ShoppingCart.this, "修改中", false, MyDialog.Dialog_Type.Type_one);//开启加载的动画
            String number = "";
            String shopCartId = "";
            // Sends every row, changed or not, as two comma-joined strings in the same order. For
            // example, ids a and b with quantities 2 and 3 become "a,b" and "2,3".
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    number = number + "," + list.get(i).getNum();
                    shopCartId = shopCartId + "," + list.get(i).getId();
                } else {
                    number = number + list.get(i).getNum();
                    shopCartId = shopCartId + list.get(i).getId();
                }
            }
            final String numbers = number;
            final String shopCartIds = shopCartId;
            APIService.create(APIInterface.class).shopCartSet(StaticData.ID,
                    shopCartIds,
                    numbers)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShopCartSetBean>() {
                        @Override
                        public void onCompleted() {
                            if (myDialog != null) {
                                myDialog.stopDialog();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (myDialog != null) {
                                myDialog.stopDialog();
                            }
                            MyToast.show("修改失败");
                            getData();
                        }

                        @Override
                        public void onNext(ShopCartSetBean bean) {
                            // On success nothing more is needed, because the local list already
                            // holds the new quantities.
                            if (1 == bean.getStatus()) {

                            } else {
                                MyToast.show("修改失败");
                                // A failed save reloads from the server, which drops the local
                                // quantity edits that were not saved.
                                getData();
                            }

                        }
                    });

        }
    }

    /**
     * 删除购物车商品
     *
     * @param position
     */
    private void shopCartDel(final int position) {
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(ShoppingCart.this, "删除中", false, MyDialog.Dialog_Type.Type_one);//开启加载的动画
        // Keeps the row object rather than the index, because other deletes may shift positions
        // before this response arrives.
        final ShoppingCartEntity item = list.get(position);
        APIService.create(APIInterface.class).shopCartDel(StaticData.ID,
                item.getId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShopCartDelBean>() {
                    @Override
                    public void onCompleted() {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onNext(ShopCartDelBean shopCartDelBean) {
                        // Looks the row up again by identity. If it was already removed, a success
                        // response changes nothing.
                        if (1 == shopCartDelBean.getStatus() && list.indexOf(item) >= 0) {
                            // Removes the same index from both the rows and the checked flags, so
                            // the two lists stay parallel.
                            int index = list.indexOf(item);
                            list.remove(index);
                            List<Boolean> mList = adapter.getIsChecked();
                            mList.remove(index);
                            if (mList.size() <= 0) {
                                checkBox.setChecked(false);
                            }
                            adapter.setIsCheckedList(mList);
                            adapter.setList(list);
                            // Recomputes the total and count from the remaining flags instead of
                            // subtracting, so they stay correct whatever was removed.
                            getSelectedPrice();
                            adapter.notifyDataSetChanged();
                        } else if (1 != shopCartDelBean.getStatus()) {
                            MyToast.show("删除失败");
                        }
                    }
                });
    }

    /**
     * 弹出删除确认对话框，position为-1时删除所有选中的商品
     *
     * @param position
     */
    private void startDialog(int position) {


        // The dialog is inflated only once. The listeners and the tag are set again on every call,
        // so the confirm button carries the latest position.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
            view = LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);//填充xml布局文件
            dialog.setContentView(view);
        }
        //初始化控件
        view.findViewById(R.id.delete_dialog_cancel).setOnClickListener(this);
        TextView text = (TextView) view.findViewById(R.id.delete_dialog_content);
        text.setText("确定要删除该商品吗？");
        TextView sure = (TextView) view.findViewById(R.id.delete_dialog_sure);
        sure.setOnClickListener(this);
        sure.setTag(position);

        dialog.show();


    }

    /**
     * 全选按钮监听
     *
     * @param isChecked
     */
    private void checkBoxSelected(boolean isChecked) {
        if (list != null && adapter != null) {
            // Builds a fresh flag list with one entry per row, all set to the same value.
            List<Boolean> mList = new ArrayList<Boolean>();
            if (isChecked) {
                double p = 0;// 计算选中的价钱
                // Selecting all sums getTotal over every row and sets the count to the row count.
                // For example, totals 10 and 25.5 give ￥35.50 and 结算(2).
                for (int i = 0; i < list.size(); i++) {
                    mList.add(true);
                    p += list.get(i).getTotal();
                }
                String s = String.format("￥%1$.2f", p);
                setTextStyle(s);
                settlement.setText(String.format("结算(%d)", list.size()));
            } else {
                for (int i = 0; i < list.size(); i++) {
                    mList.add(false);
                }
                String s = String.format("￥%1$.2f", (double) 0);
                setTextStyle(s);
                settlement.setText(String.format("结算(%d)", 0));
            }
            adapter.setIsCheckedList(mList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void checkBoxListener(double price, int num, boolean isChecked) {
        // Drops the leading "￥" before parsing the amount.
        String s = this.price.getText().subSequence(1, this.price.length()).toString();
        double p = Double.valueOf(s);
        // "结算(" is three characters and ")" is the last one, so this cuts out just the number. For
        // example, "结算(12)" gives "12".
        String s1 = this.settlement.getText().subSequence(3, this.settlement.length() - 1).toString();
        int p1 = Integer.valueOf(s1);
        if (isChecked) {
            s = String.format("￥%1$.2f", num * price + p);
            setTextStyle(s);
            this.settlement.setText(String.format("结算(%d)", ++p1));
        } else {
            // Unchecking any single row also clears select-all.
            checkBox.setChecked(false);
            s = String.format("￥%1$.2f", p - num * price);
            setTextStyle(s);
            this.settlement.setText(String.format("结算(%d)", --p1));
        }
    }


    @Override
    public void AllSelect() {
        checkBox.setChecked(true);

    }

    /**
     * 得到选中的商品总价
     */
    private void getSelectedPrice() {
        // Walks the adapter's flags and reads list at the same index, so it requires both lists to
        // have the same size.
        List<Boolean> isCheckedList = adapter.getIsChecked();
        double p = 0;// 计算选中的价钱
        int number = 0;
        for (int i = 0; i < isCheckedList.size(); i++) {
            if (isCheckedList.get(i)) {
                p += list.get(i).getTotal();
                number++;
            }
        }
        String s = String.format("￥%1$.2f", p);
        setTextStyle(s);
        this.settlement.setText(String.format("结算(%d)", number));
    }

    /**
     * 修改商品数量
     *
     * @param state 1增加数量，其他减小数量
     */
    @Override
    public void setNum(int state, int position) {
        // Changes only the local quantity; the server sees it when shopCartSet runs on leaving
        // edit mode.
        ShoppingCartEntity entity = list.get(position);
        int num = entity.getNum();
        if (state == 1) {
            num++;
        } else {
            num--;
        }
        // Quantities stay between 1 and 99. Going down from 1 gives 0, which is ignored without a
        // message. Going up from 99 gives 100, which shows a toast. In both cases the stored
        // quantity is unchanged.
        if (num > 0 && num <= 99) {
            entity.setNum(num);
            list.set(position, entity);
            getSelectedPrice();
        } else if (num > 99) {
            Toast.makeText(ShoppingCart.this, "超出购买数量", Toast.LENGTH_SHORT).show();
        }
        // Always redraws, so the row shows its current quantity even when the change was rejected.
        adapter.notifyDataSetChanged();
    }

    /**
     * item监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        Intent intent = new Intent(ShoppingCart.this, ProductDetails.class);
        // PullToRefreshListView counts its header views in the position, so they are subtracted to
        // get the row index.
        ShoppingCartEntity shoppingCartEntity = list.get(position - listView.getRefreshableView().getHeaderViewsCount());
        RightEntity entity = new RightEntity();
        entity.setId(shoppingCartEntity.getSuperMarketId());
        entity.setTitle(shoppingCartEntity.getTitle());
        // The product page entity takes the price as a string and the photos as an array, so both
        // are converted here.
        entity.setPrice(Double.toString(shoppingCartEntity.getPrice()));
        List<String> photos = shoppingCartEntity.getPhoto();
        String[] photo = new String[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            photo[i] = photos.get(i);
        }
        entity.setImage(photo);
        intent.putExtra("entity", entity);
        // Tells the product page to label its back button "购物车".
        intent.putExtra("back_text", "购物车");
        startActivity(intent);
    }

    /**
     * 删除按钮
     *
     * @param position
     */
    @Override
    public void delete(int position) {
        // A single row's delete button asks for confirmation of that row only.
        startDialog(position);
    }

    /**
     * 删除选中的商品
     */
    private void deleteSelected(int position) {
        if (position == -1) {
            List<Boolean> isCheckedList = adapter.getIsChecked();
            // Sends one delete request per checked row. Each request keeps its row object before
            // any response arrives, so the indexes used here are all still valid.
            for (int i = (isCheckedList.size() - 1); i >= 0; i--) {/*倒序遍历，删除后前面的下标不变*/
                if (isCheckedList.get(i)) {
                    deleteSelected(i);
                }
            }
        } else {
            shopCartDel(position);
        }
    }

    /**
     * 返回键：编辑状态下先保存并退出编辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so in edit mode the page stays open.
        boolean ret = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // A "完成" label means edit mode is on. In that case, back saves the quantities and
            // leaves edit mode the same way the toolbar button does.
            if ("完成".equals(toolbarTitleLayout.getFun().toString())) {
                shopCartSet();
                editLayout.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                toolbarTitleLayout.setFun("编辑");

                if (adapter != null && list != null) {
                    adapter.setEdit(false);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 结束加载
     */
    private void onLoad() {
        // Ends both the loading dialog and the pull-to-refresh indicator.
        if (myDialog != null) {
            myDialog.stopDialog();
        }
        listView.onRefreshComplete();
    }

    /**
     * toolbar右侧编辑按钮监听
     */
    @Override
    public void onFunListener() {
        // The label text is the mode. "编辑" switches to edit mode, which shows the edit bar and
        // hides the price/settlement bar; any other label saves and switches back.
        if ("编辑".equals(toolbarTitleLayout.getFun().toString())) {
            toolbarTitleLayout.setFun("完成");
            editLayout.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setEdit(true);
            }
        } else {
            shopCartSet();
            editLayout.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            toolbarTitleLayout.setFun("编辑");
            if (adapter != null) {
                adapter.setEdit(false);
            }
        }
        // Redraws the rows so they switch between the edit and normal layouts.
        if (list != null && list.size() != 0) {
            if (adapter != null) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 处理刷新加载更多
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        SystemUtils.setLastUpdatedLable(refreshView);
        // Pull-down and onResume both reload the whole cart through getData.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // There is nothing to page in, so this only ends the refresh state.
        onLoad();
    }

    /**
     * 接收登录结果，未登录则关闭页面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached when returning from LoginActivity. Without both an ID and a token the cart
        // cannot load, so the page closes. Otherwise onResume reloads it.
        if (StaticData.ID == null || StaticData.token == null) {
            finish();
        }
    }
}
