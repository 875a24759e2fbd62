/*
 * Shows a paged list of payment vouchers with pull-down refresh and pull-up load-more, and handles
 * the refund, appointment-time and appeal actions each row raises. getData requests page `page`
 * with 15 items per page. It either replaces or extends list depending on isNextPage, then copies
 * list into data, which the adapter displays. The flags isRefresh, isLoadMore and isLoad block a
 * new request while one is running. onLoad clears those flags, closes the loading dialog, cancels
 * any countdown and updates the pull-up indicator. Row actions call further APIs and change the
 * affected item in place instead of reloading the list.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ListView;

import com.example.adapter.PayVoucherAdapter;
import com.example.jizhenshihosptital.AppealActivity;
import com.example.jizhenshihosptital.AppealResultActivity;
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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 支付凭证
 */
public class PayVoucher extends BaseWakenActivity implements PullToRefreshBase.OnRefreshListener2<ListView> ,PayVoucherAdapter.OnOperationListener, MyDialog.OnDialogClickListener{
    /**
     * 是否加载更多数据
     */
    private boolean isLoadMore;
    /**
     * 是否下拉刷新
     */
    private boolean isRefresh;
    /**
     * 是否加载数据
     */
    private boolean isLoad;
    /**
     * 下一页开启标识
     */
    private boolean isNextPage = false;
    /**
     * 当前需要请求的页面
     */
    private int page;
    /**
     * 数据总条数
     */
    private int size;
    /**
     * listView
     */
    private PullToRefreshListView listView;
    /**
     * 支付凭证数据
     */
    private List<VoucherBean.Voucher> list;
    /**
     * 支付凭证数据
     */
    private List<VoucherBean.Voucher> data;
    /**
     * 适配器
     */
    private PayVoucherAdapter adapter;
    /**
     * 预约时间选择器
     */
    private TimeSelector timeSelector;
    /**标题栏**/
    private ToolbarTitleLayout toolbarTitleLayout;
    /**
     * 处理加载提示
     */
    private MyDialog myDialog;
    /**定时器**/
    private Timer timer;
    /**计时器任务**/
    private TimerTask task;
    /**计时**/
    private int millis = 5;
    /**预约时间格式**/
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    /**
     * Holds only the voucher-list request, so onDestroy can unsubscribe it. Refund and appointment
     * requests are not kept here.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_voucher);
        init();
        //清空未读消息
        ShortcutBadger.removeCount(App.context);
        // The stored "badge" value is reset to "0" along with the launcher badge count that
        // ShortcutBadger clears.
        SystemUtils.save("badge", "0");
        // The first load goes through the refresh handler. It therefore passes the same busy guard
        // and starts at page 1 with isNextPage false.
        onPullDownToRefresh(null);
    }
    /**
     * 方法说明：初始化
     * 输入参数：
     * 返回类型：
     */
    private void init(){
        listView = (PullToRefreshListView) findViewById(R.id.pay_voucher_listView);
        toolbarTitleLayout = (ToolbarTitleLayout ) findViewById(R.id.pay_voucher_toolbar);
        toolbarTitleLayout.setTitle(R.string.title_text_pay_voucher);
        toolbarTitleLayout.setBack(R.string.personal_center);
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
        SystemUtils.initIndicator(false,listView);
        listView.setOnRefreshListener(this);
        // The divider height comes from a dimension resource. The cast to int drops any fraction
        // of a pixel.
        listView.getRefreshableView().setDividerHeight((int) getResources().getDimension(R.dimen.dividerHeight));
    }

    /**
     * 方法说明：获取支付凭证数据
     * 输入参数：
     * 返回类型：
     */
    public void getData(){
        // Offline: undo the page increment made by onPullUpToRefresh so the next pull-up asks for
        // the same page again (for example, page went from 2 to 3 and returns to 2). onLoad then
        // clears the busy flags.
        if(!SystemUtils.isConnect(this)){
            SystemUtils.netWorkPrompt(this);
            if(isLoadMore){
                page--;
            }
            onLoad();
        }else{
            // isLoad is set before the request starts, so both pull handlers ignore gestures until
            // onLoad clears it.
            isLoad = true;
            // A new loading dialog is created for every load. onLoad stops it and sets the field
            // to null.
            myDialog = new MyDialog();
            myDialog.startDialog(this,"正在加载", true, MyDialog.Dialog_Type.Type_one);
            // Each request asks for a page of 15 vouchers for StaticData.ID.
            subscription = APIService.create(APIInterface.class)
                    .voucher(StaticData.ID,page,15)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VoucherBean>() {
                        @Override
                        public void onCompleted() {
                            // RxJava ends with either onCompleted or onError, so onLoad runs once
                            // per request on either path.
                            onLoad();
                        }
                        @Override
                        public void onError(Throwable e) {
                            // The same page rollback as the offline branch, so a failed load-more
                            // can be retried for the same page.
                            if(isLoadMore){
                                page--;
                            }
                            onLoad();
                            MyToast.show("请求失败");
                        }
                        @Override
                        public void onNext(VoucherBean bean) {
                            if("1".equals(bean.getStatus())){
                                // size is the server's total item count. onPullUpToRefresh and
                                // onLoad compare it with data.size() to decide whether more pages
                                // exist.
                                size = bean.getSize();
                                // A refresh replaces list with this page's items. A load-more
                                // appends them, so page 1 with 15 items plus page 2 with 15 items
                                // gives 30.
                                if(!isNextPage){
                                    if(list != null){
                                        list.clear();
                                    }
                                    list = null;
                                    list = bean.getItems();
                                    isNextPage = false;
                                }else{
                                    if(null == list){
                                        list = new ArrayList<>();
                                    }
                                    list.addAll(bean.getItems());
                                }
                                // data is a separate list rebuilt from list on every success and
                                // handed to the adapter. The adapter itself is created once, on
                                // the first success, and reused afterwards.
                                if(null == data){
                                    data = new ArrayList<>();
                                }
                                data.clear();
                                data.addAll(list);
                                if(null == adapter){
                                    adapter = new PayVoucherAdapter(PayVoucher.this,data);
                                    adapter.setOnOperationListener(PayVoucher.this);
                                    listView.setAdapter(adapter);
                                }
                                // An empty result shows the no-data background and gives the
                                // adapter a null list.
                                if(data.size() <= 0){
                                    listView.setBackgroundResource(R.mipmap.nodata);
                                    adapter.setList(null);
                                }else{
                                    adapter.setList(data);
                                    listView.setBackground(null);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                // A non-"1" status shows the no-data background and clears the
                                // adapter, but leaves list, data and size as they were, then
                                // scrolls to the top.
                                listView.setBackgroundResource(R.mipmap.nodata);
                                if(null != adapter){
                                    adapter.setList(null);
                                }
                                listView.getRefreshableView().setSelection(0);
                            }
                        }
                    });
        }
    }

    /**
     * 方法说明：5秒计时，结束后完成加载
     * 输入参数：
     * 返回类型：
     */
    public void timer(){
        // Starts a TimerTask that runs immediately and then every 1000 ms. When the countdown
        // reaches zero it posts onLoad, which cancels the timer and restores millis to 5.
        try {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    // Runs happen at 0, 1, 2, 3 and 4 s, taking millis from 5 to 4, 3, 2, 1 and 0,
                    // so onLoad is posted after about 4 seconds.
                    millis--;
                    if(millis == 0){
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                onLoad();
                            }
                        });
                    }
                }
            };
            timer.schedule(task,0,1000);
        }catch (Exception e){

        }
    }

    /**
     * 方法说明：询问患者是否要进行退款
     * 输入参数：int
     * 返回类型：
     */
    @Override
    public void onRefundListener(int position) {
        // The row position is registered with the dialog, so OnDialogOk receives the row to refund
        // when the user confirms.
        myDialog = new MyDialog();
        myDialog.startDialog(this,"您确定要退款吗？",true, MyDialog.Dialog_Type.Type_two);
        myDialog.setOnDialogClickListener(this,position);
    }

    @Override
    public void onPreTimeListener(final int position) {
        // The picker runs from now plus 5 minutes to now plus 10 years. Ten years is 5,256,000
        // minutes × 60000 ms = 315,360,000,000 ms, which exceeds the int range, hence the long
        // literal. Both bounds use the same pattern that preTime parses.
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                preTime(position,time);
            }
        }, sdf.format(new Date( System.currentTimeMillis() + 5 * 60000)),
                sdf.format(new Date( System.currentTimeMillis() + 10 * 365 * 24 * 60 * 60000L)) );
        timeSelector.show();
    }

    @Override
    public void onAppealListener(int position,int appealState) {
        Intent intent = new Intent();
        // appealState 2 opens the appeal form for a result. States 3 and 4 show a waiting dialog,
        // reusing myDialog if one exists. States 5 and 6 open the appeal result screen. Any other
        // value does nothing.
        switch (appealState){
            case 2:
                intent.setClass(this, AppealActivity.class);
                // The row is read from list by the adapter position. list holds the same items as
                // data.
                intent.putExtra("orderId", list.get(position).getOrder_sId());
                intent.putExtra("position", position);
                // Request code 10 is matched in onActivityResult to update this row after the
                // appeal is submitted.
                startActivityForResult(intent, 10);
                break;
            case 3:
                if(null == myDialog){
                    myDialog = new MyDialog();
                }
                myDialog.startDialog(this,"意见与建议正在等待处理，请耐心等待。",true, MyDialog.Dialog_Type.Type_six);
                break;
            case 4:
                if(null == myDialog){
                    myDialog = new MyDialog();
                }
                myDialog.startDialog(this,"意见与建议正在处理中，请耐心等待。",true, MyDialog.Dialog_Type.Type_six);
                break;
            case 5:
                intent.setClass(this, AppealResultActivity.class);
                intent.putExtra("orderId", list.get(position).getOrder_sId());
                intent.putExtra("order", list.get(position).getOrder_N());
                intent.putExtra("appealState", appealState);
                startActivity(intent);
                break;
            case 6:
                intent.setClass(this, AppealResultActivity.class);
                intent.putExtra("orderId", list.get(position).getOrder_sId());
                intent.putExtra("order", list.get(position).getOrder_N());
                intent.putExtra("appealState", appealState);
                startActivity(intent);
                break;
        }
    }

    /**
     * 方法说明：确定退款
     * 输入参数：int
     * 返回类型：
     */
    @Override
    public void OnDialogOk(final int position) {
        try {
            if (!SystemUtils.isConnect(this)) {
                SystemUtils.netWorkPrompt(this);
            } else {
                // Rows whose isRole is true only log the position and send no refund request.
                if (data.get(position).isRole()) {
                    LOG.I("position:" + position);
                } else {
                    // The refund is identified by the user id plus the row's order number and
                    // order id.
                    APIService
                            .create(APIInterface.class)
                            .refund(
                                    StaticData.ID,
                                    list.get(position).getOrder_N(),
                                    list.get(position).getOrder_sId()
                            )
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
                                    // Status is an int here, unlike the string status of the
                                    // voucher list. On success the row's state is set to -1 and
                                    // the list is redrawn without reloading.
                                    if (1 == bean.getStatus()) {
                                        data.get(position).setState(-1);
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
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Cancelling the refund confirmation takes no action.
     */
    @Override
    public void OnDialogCancel() {
    }

    /**
     * 方法说明：时间选择回调方法
     * 输入参数：
     * 返回类型：
     */
    private void preTime(final int position, final String PreTime){
        // The connectivity check and the time check both return early, before any request is sent.
        try{
            if(!SystemUtils.isConnect(this)){
                SystemUtils.netWorkPrompt(this);
                return;
            }
            if(null == myDialog){
                myDialog = new MyDialog();
            }
            // The picked string is parsed with the same pattern the picker bounds were formatted
            // with, then compared with the current time.
            long MillisNow = System.currentTimeMillis();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            long MillsChoose = sdf2.parse(PreTime).getTime();
            // The picker's lower bound was computed when it opened, so the chosen minute may
            // already be past when the user confirms. Such a choice is rejected here.
            if(MillsChoose < MillisNow){
                myDialog.startDialog(this,"请选择大于现在的时间",true,MyDialog.Dialog_Type.Type_six);
                return;
            }
        }catch (ParseException e){
            // myDialog was created just above, so it is available for this message.
            myDialog.startDialog(this,"预约失败，请重试。",true,MyDialog.Dialog_Type.Type_six);
            return;
        }
        // The loading dialog is shown with empty text while the appointment time is sent.
        myDialog.startDialog(this,"",false,MyDialog.Dialog_Type.Type_one);
        APIService
                .create(APIInterface.class)
                .preTime(StaticData.ID,PreTime,data.get(position).getOrder_sId())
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
                        // On success the row's pre_time is set. Removing the item and adding it
                        // back at the same index keeps the row order. The success notice reuses
                        // myDialog, replacing the loading dialog.
                        if(1 == bean.getStatus()){
                            VoucherBean.Voucher entity = data.get(position);
                            entity.setPre_time(PreTime);
                            data.remove(position);
                            data.add(position,entity);
                            adapter.setList(data);
                            adapter.notifyDataSetChanged();
                            //提示预约时间提交成功
                            myDialog.startDialog(PayVoucher.this,"温馨提示","预约时间提交成功，请在预约时间内准时询诊。",false,MyDialog.Dialog_Type.Type_six);
                        }else if(-4 == bean.getStatus()){
                            myDialog.stopDialog();
                            MyToast.show("订单异常");
                        }else {
                            myDialog.stopDialog();
                            MyToast.show("请刷新重试");
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only for the appeal form's request code 10 when that screen returns result code 20.
        // The row index comes back as the "position" extra, defaulting to 0 if it is absent.
        if(requestCode == 10 && resultCode == 20){
            try{
                int position = data.getIntExtra("position",0);
                // Inside this method, data is the Intent parameter and hides the voucher field, so
                // the row is read from list.
                VoucherBean.Voucher entity = list.get(position);
                entity.setState(3);
                list.remove(position);
                list.add(position,entity);
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }catch (Exception e){}
        }
        // super is called after the row update whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the list request from delivering its result after the activity is
        // destroyed.
        if(subscription != null){
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = false;
        // Back sets result code 10 for the caller, finishes, and reports the key as handled. Other
        // keys get the default handling.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            setResult(10);
            finish();
            isExit = true;
        }else{
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    /**
     * 方法说明：加载完成
     * 输入参数：
     * 返回类型：
     */
    private void onLoad(){
        try{
            // The countdown is cancelled only when both timer and task exist. millis goes back to
            // 5 so a later countdown starts over.
            if(timer != null && task != null){
                timer.cancel();
                timer.purge();
                task.cancel();
                timer = null;
                task = null;
                millis = 5;
            }
            // Clearing all three flags lets the next pull-down or pull-up start a request.
            isRefresh = false;
            isLoadMore = false;
            isLoad = false;
            if(myDialog != null){
                myDialog.stopDialog();
                myDialog = null;
            }
            // The first argument is true when data is null or everything is loaded. For example,
            // size 20 with 15 loaded gives false, meaning more remain.
            SystemUtils.initIndicator(null == data || size <= data.size(),listView);
            // Ends the pull animation whether the request succeeded or failed.
            listView.onRefreshComplete();
        }catch (Exception e){

        }
    }

    /**
     * 方法说明：listView下拉刷新
     * 输入参数：
     * 返回类型：
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try{
            // A pull is ignored while any load is running, so requests never overlap.
            if(!(isRefresh || isLoadMore || isLoad)){
                SystemUtils.setLastUpdatedLable(refreshView);
                isRefresh = true;
                // Refresh always restarts from page 1 in replace mode.
                isNextPage = false;
                page = 1;
                isRefresh = true;
                getData();
            }
        }catch (Exception e){

        }
    }

    /**
     * 方法说明：listView上拉加载
     * 输入参数：
     * 返回类型：
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try{
            if(!isLoadMore && !isRefresh && !isLoad){
                // Loads the next page only when the server total exceeds what is loaded; for
                // example, size 40 with 30 loaded requests page 3 in append mode.
                if(null != data && size> data.size()){
                    isLoadMore = true;
                    page ++;
                    isNextPage = true;
                    getData();
                    return;
                }
                // With nothing more to load, the pull-up ends immediately.
                onLoad();
            }
        }catch (Exception e){
        }
    }

}
