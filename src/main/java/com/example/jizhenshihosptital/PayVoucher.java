/*
 * Shows the user's payment vouchers in a pull-to-refresh list and handles per-row actions: refund,
 * booking a consultation time and appeals. A pull-down, also run once from onCreate, loads page 1
 * and replaces the rows. A pull-up asks for the next page of 15 and appends it, while the server's
 * size decides whether more pages remain. The flags isRefresh, isLoadMore and isLoad block
 * overlapping loads, and onLoad clears them, stops the loading dialog and ends the pull gesture.
 * Server pages collect in list, which is copied into data for the adapter, so a row position
 * indexes both.
 */
package com.example.jizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ListView;

import com.example.adapter.PayVoucherAdapter;
import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.example.utli.StaticData;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.PreTimeBean;
import com.example.utli.retrofit.Bean.RefundBean;
import com.example.utli.retrofit.Bean.VoucherBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import io.rong.imkit.ui.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.feezu.liuli.timeselector.TimeSelector;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 支付凭证
 */
public class PayVoucher extends BaseWakenActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, PayVoucherAdapter.OnOperationListener, MyDialog.OnDialogClickListener {
    /**
     * All four flags start false; isNextPage tells onNext to append rather than replace, and stays
     * true after a pull-up until the next pull-down clears it.
     */
    private boolean isRefresh, isLoadMore, isLoad, isNextPage = false;
    private PayVoucherAdapter adapter;
    private PullToRefreshListView listView;
    private List<VoucherBean.Voucher> list;
    private List<VoucherBean.Voucher> data;
    private MyDialog myDialog;
    /**
     * size is the count reported by the server and compared with the loaded rows to decide whether
     * another page exists; page is the 1-based page number sent with each request.
     */
    private int size, page;
    private TimerTask task;
    private Timer timer;
    private ToolbarTitleLayout toolbarTitleLayout;
    private TimeSelector timeSelector;
    /**
     * Seconds left in the countdown run by timer; onLoad resets it to 5.
     */
    private int millis = 5;//限制加载数据持续时间

    /**
     * preTime parses the chosen time with this same pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_voucher);

        init();

        // Opening the screen clears both the launcher icon badge and the stored in-app badge
        // count.
        ShortcutBadger.removeCount(App.context); //清除桌面图标的badge
        SystemUtils.save("badge", "0");//清除app内的badge数
        // The first load takes the pull-down path: page 1, replacing any rows.
        onPullDownToRefresh(null);
    }

    private void init() {
        listView = (PullToRefreshListView) findViewById(R.id.pay_voucher_listView);
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.pay_voucher_toolbar);
        toolbarTitleLayout.setTitle(R.string.title_text_pay_voucher);
        toolbarTitleLayout.setBack(R.string.personal_center);
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
        SystemUtils.initIndicator(false, listView);
        listView.setOnRefreshListener(this);//添加刷新监听
        listView.getRefreshableView().setDividerHeight((int) getResources().getDimension(R.dimen.dividerHeight));
    }

    /**
     * 获取支付凭证数据
     */
    public void getData() {
        // Without a connection no request is made. On a pull-up the page number is stepped back,
        // e.g. from 3 to 2, so the next pull-up asks for the same page again, and onLoad ends the
        // gesture.
        if (!SystemUtils.isConnect(this)) {
            SystemUtils.netWorkPrompt(this);
            if (isLoadMore)
                page--;
            onLoad();
            return;
        }
        // isLoad stays true until onLoad, so pulls made during the request are ignored.
        isLoad = true;
        myDialog = new MyDialog();
        myDialog.startDialog(this, "正在加载", true, MyDialog.Dialog_Type.Type_one);

        APIService
                .create(APIInterface.class)
                .voucher(StaticData.ID, page, 15)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VoucherBean>() {
                    @Override
                    public void onCompleted() {
                        // onLoad runs on completion or error, not from onNext, so the flags are
                        // cleared only once the stream ends.
                        onLoad();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the increment from onPullUpToRefresh so a failed page is
                        // requested again by the next pull-up.
                        if (isLoadMore)
                            page--;
                        onLoad();
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(VoucherBean bean) {

                        if ("1".equals(bean.getStatus())) {
                            size = bean.getSize();
                            // A refresh replaces list with the server's items; a pull-up appends
                            // them to the rows already loaded.
                            if (!isNextPage) {
                                if (list != null)
                                    list.clear();
                                list = null;
                                list = bean.getItems();
                                isNextPage = false;
                            } else {
                                if (list == null)
                                    list = new ArrayList<VoucherBean.Voucher>();
                                list.addAll(bean.getItems());
                            }

                            // data is rebuilt from list on every success and is the list given to
                            // the adapter, which is created only on the first success.
                            if (data == null)
                                data = new ArrayList<VoucherBean.Voucher>();
                            data.clear();
                            data.addAll(list);
                            if (adapter == null) {
                                adapter = new PayVoucherAdapter(PayVoucher.this, data);
                                adapter.setOnOperationListener(PayVoucher.this);
                                listView.setAdapter(adapter);
                            }

                            // An empty result shows the no-data background instead of rows.
                            if (data.size() <= 0) {//无数据时
                                listView.setBackgroundResource(R.mipmap.nodata);
                                adapter.setList(null);
                            } else {
                                adapter.setList(data);
                                listView.setBackground(null);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any status other than "1" clears the rows, shows the no-data
                            // background and scrolls back to the top.
                            listView.setBackgroundResource(R.mipmap.nodata);
                            if (adapter != null)
                                adapter.setList(null);
                            ((ListView) listView.getRefreshableView()).setSelection(0);
                        }
                    }
                });
    }

    /**
     * 定时任务
     */
    public void timer() {
        try {
            timer = new Timer();
            // Each second the task decrements millis; when it reaches zero, onLoad is posted to
            // stop the refresh.
            task = new TimerTask() {
                @Override
                public void run() {
                    millis--;
                    if (millis == 0) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                onLoad();//停止刷新
                            }
                        });
                    }
                }
            };
            // First run is immediate, then every 1000 ms.
            timer.schedule(task, 0, 1000);
        } catch (Exception e) {

        }
    }


    /**
     * 点击退款
     *
     * @param position
     */
    @Override
    public void onRefundListener(final int position) {
        // The confirmation dialog keeps position and hands it back through OnDialogOk when the
        // user confirms.
        myDialog = new MyDialog();
        myDialog.startDialog(this, "您确定要退款吗？", true, MyDialog.Dialog_Type.Type_two);
        myDialog.setOnDialogClickListener(this, position);
    }

    /**
     * 点击预约时间
     *
     * @param position
     */
    @Override
    public void onPreTimeListener(final int position) {
        //时间选择器
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                preTime(position, time);
            }
        }, sdf.format(new Date(System.currentTimeMillis() + 5 * 60 * 1000)), sdf.format(new Date(System.currentTimeMillis() + 10 * 31536000000L)));
        timeSelector.show();
    }

    /**
     * 点击申诉
     *
     * @param position
     * @param appealState
     */
    @Override
    public void onAppealListener(final int position, int appealState) {
        Intent intent = new Intent();
        // State 2 opens the appeal form for a result, 3 and 4 only show a waiting dialog, and 5
        // and 6 open the result screen with the state; other values do nothing.
        switch (appealState) {
            case 2://申诉
                intent.setClass(PayVoucher.this, AppealActivity.class);
                intent.putExtra("orderId", list.get(position).getOrder_sId());
                intent.putExtra("position", position);
                // Request code 10 is matched in onActivityResult together with result code 20.
                startActivityForResult(intent, 10);
                break;

            case 3://等待处理

                if (myDialog == null)
                    myDialog = new MyDialog();
                myDialog.startDialog(PayVoucher.this, "意见与建议正在等待处理，请耐心等待。", true, MyDialog.Dialog_Type.Type_six);
                break;

            case 4://处理中
                if (myDialog == null)
                    myDialog = new MyDialog();
                myDialog.startDialog(PayVoucher.this, "意见与建议正在处理中，请耐心等待。", true, MyDialog.Dialog_Type.Type_six);
                break;

            case 5:
                intent.setClass(PayVoucher.this, AppealResultActivity.class);
                intent.putExtra("orderId", list.get(position).getOrder_sId());
                intent.putExtra("order", list.get(position).getOrder_N());
                intent.putExtra("appealState", appealState);
                startActivity(intent);
                break;

            case 6:
                intent.setClass(PayVoucher.this, AppealResultActivity.class);
                intent.putExtra("orderId", list.get(position).getOrder_sId());
                intent.putExtra("order", list.get(position).getOrder_N());
                intent.putExtra("appealState", appealState);
                startActivity(intent);
                break;
        }
    }

    /**
     * 点击了对话框的确定按钮
     *
     * @param position
     */
    @Override
    public void OnDialogOk(final int position) {
        //退款
        try {
            // Exceptions anywhere in this set-up, such as an out-of-range position, are swallowed
            // by the surrounding catch.
            if (!SystemUtils.isConnect(PayVoucher.this)) {
                SystemUtils.netWorkPrompt(this);
                return;
            }
            // Rows whose isRole is true are only logged, and no refund request is sent.
            if (data.get(position).isRole()) {
                LOG.I("position:" + position);
                return;
            }
            APIService
                    .create(APIInterface.class)
                    .refund(StaticData.ID, list.get(position).getOrder_N(), list.get(position).getOrder_sId())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RefundBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            MyToast.show("请求失败");
                        }

                        @Override
                        public void onNext(RefundBean bean) {
                            // Status 1 marks the row as refunded with state -1 and redraws it in
                            // place; -5 and -6 have their own messages, and any other value is
                            // reported as an order error.
                            if (1 == bean.getStatus()) {//成功退款
                                data.get(position).setState(-1);//设置为退款
                                adapter.setList(data);
                                adapter.notifyDataSetChanged();
                            } else if (-5 == bean.getStatus()) {
                                MyToast.show("订单超过7天无法申请退款");
                            } else if (-6 == bean.getStatus()) {
                                MyToast.show("帮扶计划无法退款");
                            } else {
                                MyToast.show("订单异常");
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    @Override
    public void OnDialogCancel() {

    }

    /**
     * 预约时间
     *
     * @param position
     * @param preTime
     */
    private void preTime(final int position, final String preTime) {
        try {
            if (!SystemUtils.isConnect(PayVoucher.this)) {
                SystemUtils.netWorkPrompt(PayVoucher.this);
                return;
            }
            // Ensures a dialog exists so the messages below, including the one in the catch, can
            // be shown.
            if (myDialog == null)
                myDialog = new MyDialog();
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            // A time already in the past is rejected, e.g. one picked five minutes ahead but
            // confirmed later.
            long second = format.parse(preTime).getTime();
            if (second < System.currentTimeMillis()) {//预约时间小于当前时间
                myDialog.startDialog(PayVoucher.this, "请选择大于现在的时间", true, MyDialog.Dialog_Type.Type_six);
                return;
            }
        } catch (ParseException e) {
            myDialog.startDialog(PayVoucher.this, "预约失败，请重试。", true, MyDialog.Dialog_Type.Type_six);
            return;
        }
        // A text-free loading dialog covers the request; every outcome below either stops it or
        // replaces it with a result dialog.
        myDialog.startDialog(PayVoucher.this, "", false, MyDialog.Dialog_Type.Type_one);
        APIService
                .create(APIInterface.class)
                .preTime(StaticData.ID, preTime, data.get(position).getOrder_sId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PreTimeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        myDialog.stopDialog();
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(PreTimeBean bean) {
                        LOG.I("预约时间：" + bean.getStatus());
                        if (1 == bean.getStatus()) {//成功预约时间
                            // The updated entry is put back at the same index so the adapter
                            // redraws that row with its booked time.
                            VoucherBean.Voucher entity = data.get(position);
                            entity.setPre_time(preTime);
                            data.remove(position);
                            data.add(position, entity);
                            adapter.setList(data);
                            adapter.notifyDataSetChanged();
                            // Success replaces the loading dialog with a confirmation instead of
                            // stopping it.
                            myDialog.startDialog(PayVoucher.this, "温馨提示", "预约时间提交成功，请在预约时间内准时询诊。", false, MyDialog.Dialog_Type.Type_six);
                        } else if (-4 == bean.getStatus()) {
                            myDialog.stopDialog();
                            MyToast.show("订单异常");
                        } else {
                            myDialog.stopDialog();
                            MyToast.show("请刷新重试");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the appeal screen started with request code 10 that finished with result 20
        // triggers this.
        if (requestCode == 10 && resultCode == 20) {
            try {
                // The appeal screen returns the row position it was given, defaulting to 0. The
                // entry is re-inserted and the adapter is reset from list so that row is redrawn;
                // any failure is ignored.
                int position = data.getIntExtra("position", 0);
                VoucherBean.Voucher entity = list.get(position);
                list.remove(position);
                list.add(position, entity);
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back sets result 10 for the caller before closing and reports the key as handled; other
        // keys get the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(10);
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 加载结束，重置状态
     */
    private void onLoad() {
        try {
            // Stops the countdown timer if one is running and resets millis to 5 for the next one.
            if (timer != null && task != null) {
                timer.cancel();
                timer.purge();
                task.cancel();
                timer = null;
                task = null;
                millis = 5;
            }

            isRefresh = false;
            isLoadMore = false;
            isLoad = false;

            if (myDialog != null) {
                myDialog.stopDialog();
                myDialog = null;
            }
            // Passes true once the loaded rows reach the server's size, e.g. 40 of 40, and false
            // while rows remain, e.g. 30 of 40.
            SystemUtils.initIndicator(data != null && size <= data.size() ? true : false, listView);
            listView.onRefreshComplete();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Ignores the pull while any load is running.
            if (isRefresh || isLoadMore || isLoad)
                return;

            SystemUtils.setLastUpdatedLable(refreshView);
            isRefresh = true;
            isNextPage = false;
            // A refresh always restarts from page 1 and replaces the rows instead of appending.
            page = 1;
            isRefresh = true;

            getData();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            if (isLoadMore || isRefresh || isLoad)
                return;

            // More pages exist only while the server's size exceeds the loaded rows. With size 40
            // and 30 loaded, page moves from 2 to 3 and the reply is appended; otherwise onLoad
            // just ends the gesture.
            if (data != null && size > data.size()) {
                isLoadMore = true;
                page++;
                isNextPage = true;
                getData();
            } else {
                onLoad();
            }
        } catch (Exception e) {

        }
    }
}
