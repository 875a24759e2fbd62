/*
 * Shows a doctor's profile from the launching Intent's "bundle" extras, loads the doctor's
 * schedule slots into a horizontal list, and runs a paid video or voice consultation. A
 * consultation starts from the shiping or yuyin handler: network, permission and login checks,
 * then getDoctorState, then pay, which asks the server for a WeChat payment order. The payment
 * result comes back as a broadcast, whose success branch calls start(). start() either launches
 * the RongCallKit call directly or, when RongIM is not connected, runs a startThread that polls
 * until it is. The steps share the fields myDialog, isPay and type, plus StaticData.videoOrdersId.
 * Scrolling the AppBarLayout fades the header block and the toolbar title.
 */
package com.example.jizhenshihosptital;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.adapter.ExterDetailsSchedulingAdapter;
import com.example.utli.AndroidBug54971Workaround;
import com.example.utli.GlideUtil.transform.GlideRoundTransform;
import com.example.utli.MyDialog;
import com.example.utli.StaticData;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.GetDoctorStateBean;
import com.example.utli.retrofit.Bean.SelDTimeBean;
import com.example.utli.retrofit.Bean.WXPayBean;
import com.drarerix.android.Entity.SchedulingEntity;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MoreTextView;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imkit.ui.App;
import io.rong.imkit.utilities.PermissionCheckUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the dialog listener for the pending-order prompt shown by pay(), the offset listener
 * that drives the collapsing-header fades, and the click listener for the scroll arrows and back
 * text.
 */
public class ExterDetails extends BaseWakenActivity implements MyDialog.OnDialogClickListener, AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private LinearLayout linearLayout;
    private CardView cardView;
    private ImageView left, right;
    /**
     * Schedule entries built in getData's onNext; null until the first successful response, then
     * reused and cleared so the adapter keeps the same reference.
     */
    private List<SchedulingEntity> list;
    private ExterDetailsSchedulingAdapter adapter;
    private Button shiping, yuyin, bt1;
    private RelativeLayout main_relativelayout;
    private ImageView toolbar_image_thumb;
    private TextView exters_details_name, exters_details_docname, exters_details_kemu, exters_details_zhicheng;
    private MoreTextView exters_details_intro, item_listview_exters_details_shanchang;
    private TextView tv_prompt;
    public Toolbar toolbar;
    public TextView backText;
    private String hospitalname, docname, kemu, photo, zhicheng, shanChang, intro, id;
    private TextView main_title_name;
    private Bundle bundle;
    private AppBarLayout mAppBarLayout;
    /**
     * All three constants are used by the offset handlers: each fade lasts 200 ms.
     */
    private static final int ALPHA_ANIMATIONS_DURATION = 200;//透明度
    /**
     * Compared against the fraction of the total scroll range collapsed; at 0.9 or more the
     * toolbar title fades in.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    /**
     * At 0.3 or more of the scroll range collapsed, the header container fades out.
     */
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    /**
     * These two flags record the last visibility set, so an animation starts only when a threshold
     * is crossed and not on every offset callback.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    private IWXAPI api;
    /**
     * True while a consultation request or payment is in progress; set by pay() and
     * setEnabled(false), cleared by setEnabled(true), and read by onKeyDown.
     */
    private boolean isPay;
    /**
     * Media type of the consultation being paid for (1 video, 2 voice), saved by pay() so start()
     * can use it after the payment broadcast arrives.
     */
    private int type;
    /**
     * Read from the bundle extras; 1 switches the screen into the sign layout, and a missing key
     * reads as 0.
     */
    int mType;
    /**
     * Current connection-polling runnable; stopped and dropped in onDestroy and before each new
     * doctor-state request.
     */
    private startThread startThread;
    /**
     * Written by startThread.run at entry and exit so getDoctorState knows whether a poll loop is
     * still running.
     */
    private boolean isStartThread;
    /**
     * Shared loading or prompt dialog; getData and pay reuse an existing one, getDoctorState
     * always replaces it, and several callbacks stop it and null it.
     */
    private MyDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exters_details);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // Every later bundle read depends on this extra; onCreate calls getInt on it directly.
        bundle = getIntent().getBundleExtra("bundle");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        mType = bundle.getInt("type");
        // The receiver is registered here and unregistered in onDestroy, so payment results are
        // only handled while this activity exists.
        registerBoradcastReceiver();
        init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() sets the loop flag so a running poll exits instead of launching a call after the
        // screen is gone.
        if (startThread != null) {
            startThread.stop();
            startThread = null;
        }
        if (ConfirmOrderBroadcast != null)
            unregisterReceiver(ConfirmOrderBroadcast);
    }

    /**
     * Handles the payment result. The "code" extra defaults to 1, so a missing code matches no
     * branch and nothing happens. Code 0 starts the call with the type stored by pay(). Code -1
     * (failure) and -2 (cancel) both re-enable the buttons and clear the pending order id.
     */
    private BroadcastReceiver ConfirmOrderBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.example.jizhenshihosptital.wxapi.CONFIRM_ORDER_ACTION".equals(action)) {
                if (intent.getIntExtra("code", 1) == 0) {
                    start();
                } else if (intent.getIntExtra("code", 1) == -1) {
                    MyToast.show("支付失败");
                    setEnabled(true);
                    StaticData.videoOrdersId = null;
                } else if (intent.getIntExtra("code", 1) == -2) {
                    MyToast.show("取消支付");
                    setEnabled(true);
                    StaticData.videoOrdersId = null;
                }
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter("com.example.jizhenshihosptital.wxapi.CONFIRM_ORDER_ACTION");
        registerReceiver(ConfirmOrderBroadcast, filter);
    }

    private void start() {
        // A connection status value of 0 is treated as connected here and in startThread. When it
        // is not 0, the dialog stays up until the poll thread's UI runnable closes it. When it is
        // 0, the dialog is closed and the call starts at once.
        if (RongIM.getInstance().getCurrentConnectionStatus().getValue() != 0) {
            startThread = new startThread(type);
            new Thread(startThread).start();
        } else {
            if (myDialog != null) {
                myDialog.stopDialog();
                myDialog = null;
            }
            startVideo(id, type);
        }

    }

    /**
     * Binds the views and picks the layout mode from mType. It then fills the texts from the
     * bundle extras and loads the photo. It ends with getData, which needs the id read earlier in
     * this method.
     */
    private void init() {
        left = (ImageView) findViewById(R.id.exters_details_left);
        right = (ImageView) findViewById(R.id.exters_details_right);
        linearLayout = (LinearLayout) findViewById(R.id.exters_details_scheduling_layout);
        cardView = (CardView) findViewById(R.id.exters_details_scheduling_cardview);
        recyclerView = (RecyclerView) findViewById(R.id.exters_details_scheduling);
        main_title_name = (TextView) findViewById(R.id.main_title_name);
        main_relativelayout = (RelativeLayout) findViewById(R.id.main_relativelayout);
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        backText = (TextView) findViewById(R.id.toolbar_back_text);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.main_app_bar);
        mAppBarLayout.addOnOffsetChangedListener(this);
        backText.setText(bundle.getString("back_text"));
        backText.setOnClickListener(this);
        setSupportActionBar(toolbar);
        // mType 1 hides the prompt and role rows and shows a sign button that opens SignActivity.
        // Otherwise the role row is hidden only when StaticData.ROLE is 2.
        if (mType == 1) {
            tv_prompt = (TextView) findViewById(R.id.tv_prompt);
            tv_prompt.setVisibility(View.GONE);
            findViewById(R.id.role_layout).setVisibility(View.GONE);
            bt1 = (Button) findViewById(R.id.qianyue);
            bt1.setVisibility(View.VISIBLE);
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ExterDetails.this, SignActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            findViewById(R.id.role_layout).setVisibility(StaticData.ROLE == 2 ? View.GONE : View.VISIBLE);
        }
        toolbar_image_thumb = (ImageView) findViewById(R.id.toolbar_image_thumb);
        exters_details_name = (TextView) findViewById(R.id.exters_details_name);
        exters_details_docname = (TextView) findViewById(R.id.exters_details_docname);
        exters_details_zhicheng = (TextView) findViewById(R.id.exters_details_zhicheng);
        exters_details_kemu = (TextView) findViewById(R.id.exters_details_kemu);
        exters_details_intro = (MoreTextView) findViewById(R.id.exters_details_intro);
        item_listview_exters_details_shanchang = (MoreTextView) findViewById(R.id.item_listview_exters_details_shanchang);
        shiping = (Button) findViewById(R.id.shiping);
        yuyin = (Button) findViewById(R.id.yuyin);
        // The horizontal orientation makes the schedule slots scroll sideways, which the left and
        // right arrows drive through onClick.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        // id is the doctor id used by selDTime, getDoctorState, wxPay and the call itself.
        id = bundle.getString("docid");
        docname = bundle.getString("docname");
        hospitalname = bundle.getString("Hospitalname");
        kemu = bundle.getString("kemu");
        zhicheng = bundle.getString("zhicheng");
        photo = bundle.getString("photo");
        shanChang = bundle.getString("shanChang");
        intro = bundle.getString("intro");
        exters_details_intro.setText(intro);
        item_listview_exters_details_shanchang.setText(shanChang);
        exters_details_docname.setText(docname);
        main_title_name.setText(docname);
        exters_details_kemu.setText(kemu);
        exters_details_zhicheng.setText(zhicheng);
        exters_details_name.setText(hospitalname);
        // Shows a placeholder while loading and an error image on failure, caches the source image
        // on disk, and rounds the corners with a radius of 10.
        Glide.with(this)
                .load(photo)
                .placeholder(R.mipmap.icon_stub)
                .error(R.mipmap.icon_error)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new GlideRoundTransform(this, 10))
                .into(toolbar_image_thumb);
        // Stores the photo URL on the view, keyed by the view's own id.
        toolbar_image_thumb.setTag(R.id.toolbar_image_thumb, photo);
        getData();
    }

    /**
     * Shows a cancellable loading dialog, reusing any existing one, then runs selDTime on a new
     * thread and delivers results on the main thread.
     */
    private void getData() {
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);

        APIService.create(APIInterface.class).selDTime(id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SelDTimeBean>() {
                    @Override
                    public void onCompleted() {
                        // Once the response completes, the dialog closes and a background thread
                        // waits 500 ms before posting the arrow-row check to the UI thread, after
                        // the adapter update from onNext.
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (list != null && adapter != null && linearLayout != null) {
                                            // With 3 slots and getCurrentPosition() returning 3, 3
                                            // <= 3 hides the arrow row; a value of 1 leaves it
                                            // visible.
                                            if (list.size() <= adapter.getCurrentPosition()) {
                                                //如果最后一个item都不可见
                                                linearLayout.setVisibility(View.GONE);
                                            } else {
                                                linearLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                });
                            }
                        }).start();

                    }


                    @Override
                    public void onError(Throwable e) {
                        // On failure only the dialog is closed; the schedule card keeps whatever
                        // visibility it had.
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }

                    }

                    @Override
                    public void onNext(SelDTimeBean bean) {
                        // A status of "1" means success; any other status, or an empty items list,
                        // hides the schedule card.
                        if ("1".equals(bean.getStatus())) {
                            List<SelDTimeBean.Time> items = bean.getItems();
                            if (list == null) {
                                list = new ArrayList<>();
                            } else {
                                list.clear();
                            }
                            if (items.size() > 0) {
                                for (int i = 0; i < items.size(); i++) {
                                    SelDTimeBean.Time item = items.get(i);
                                    long startTime = item.getStartTime();
                                    long endTime = item.getEndTime();
                                    // Each slot's millisecond times are formatted in the device's
                                    // default time zone and split on the space into date and time.
                                    // The date is then split on "-" into year, month and day.
                                    // Integer.valueOf drops leading zeros, so a month part "03"
                                    // becomes 3, while the time part such as "09:30" is kept as
                                    // text.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    String[] _startTime = sdf.format(new Date(startTime)).split(" ");
                                    String[] _endTime = sdf.format(new Date(endTime)).split(" ");
                                    SchedulingEntity entity = new SchedulingEntity();
                                    String[] st = _startTime[0].split("-");
                                    entity.setYear(Integer.valueOf(st[0]));
                                    entity.setMonth(Integer.valueOf(st[1]));
                                    entity.setDay(Integer.valueOf(st[2]));
                                    entity.setStart(_startTime[1]);
                                    // Only the time part of the end is kept, so the entry carries
                                    // the start's date even when the slot ends on a later day.
                                    entity.setEnd(_endTime[1]);
                                    entity.setId(String.valueOf(item.getId()));
                                    list.add(entity);
                                }
                                // The adapter is created on the first successful load and fed the
                                // rebuilt list on later loads.
                                if (adapter == null) {
                                    adapter = new ExterDetailsSchedulingAdapter(ExterDetails.this, list);
                                    if (recyclerView != null) {
                                        recyclerView.setAdapter(adapter);
                                    }
                                } else {
                                    adapter.setList(list);
                                }
                                adapter.notifyDataSetChanged();
                                cardView
                                        .setVisibility(View.VISIBLE);
                            } else {
                                cardView.setVisibility(View.GONE);
                            }
                        } else {
                            cardView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    //视频
    public void shiping(View view) {
        // Passes 1, the video code that flows through pay() and start() into startVideo.
        shipin_yuyin(1);
    }

    //语音
    public void yuyin(View view) {
        // Passes 2, the voice code that selects an audio call in startVideo.
        shipin_yuyin(2);
    }

    /**
     * Without a network connection it only shows a prompt. It then asks for camera and microphone
     * permissions; if requestPermissions returns false, nothing further happens here. Otherwise
     * the buttons are disabled, which also sets isPay, and each rejection path re-enables them.
     */
    private void shipin_yuyin(int type) {
        if (!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(this);
        } else {
            String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
            if (PermissionCheckUtil.requestPermissions(this, permissions)) {
                setEnabled(false);
                if (StaticData.token != null && StaticData.RONGCLOUD_TOKEN != null) {
                    // Compares the logged-in user's id with the doctor id so users cannot call
                    // themselves.
                    if (StaticData.ID.equals(id)) {
                        MyToast.show("不能询诊自己");
                        setEnabled(true);
                    } else {
                        getDoctorState(type);
                    }
                } else {
                    MyToast.show("请先登录");
                    setEnabled(true);
                }
            }
        }

    }

    /**
     * Always opens a fresh dialog and stops any running poll thread, so a stale poll cannot launch
     * a call for an earlier request.
     */
    private void getDoctorState(int type) {
        myDialog = new MyDialog();
        myDialog.startDialog(this, "正在加载", true, MyDialog.Dialog_Type.Type_one);
        if (startThread != null && isStartThread) {
            startThread.stop();
            startThread = null;
        }
        APIService.create(APIInterface.class).getDoctorState(id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetDoctorStateBean>() {
                               // Nothing is done here; on the success path the open dialog is
                               // handed on to pay(), which reuses it.
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   MyToast.show("请求失败");
                                   setEnabled(true);
                                   if (myDialog != null) {
                                       myDialog.stopDialog();
                                   }
                                   myDialog = null;
                               }

                               @Override
                               public void onNext(GetDoctorStateBean bean) {
                                   // 0：繁忙，-1：不在线
                                   if ("1".equals(bean.getStatus())) {
                                       // State "-1" means offline and "0" means busy; both close
                                       // the dialog and re-enable the buttons. Any other state
                                       // proceeds to payment with the same type.
                                       if ("-1".equals(bean.getState())) {
                                           if (myDialog != null) {
                                               myDialog.stopDialog();
                                               myDialog = null;
                                           }
                                           MyToast.show("当前医生不在线");
                                           setEnabled(true);
                                       } else if ("0".equals(bean.getState())) {
                                           if (myDialog != null) {
                                               myDialog.stopDialog();
                                               myDialog = null;
                                           }
                                           MyToast.show("当前医生忙碌中");
                                           setEnabled(true);
                                       } else {
                                           pay(type);
                                       }
                                   } else {
                                       if (myDialog != null) {
                                           myDialog.stopDialog();
                                           myDialog = null;
                                       }
                                       MyToast.show("请求失败");
                                       setEnabled(true);
                                   }
                               }

                           }

                );
    }

    /**
     * 启动单人通话
     */
    private void startVideo(String doctorId, int type) {
        // Returns without starting a call when RongIM, its token or the connection flag is
        // missing.
        if (RongIM.getInstance() == null || StaticData.RONGCLOUD_TOKEN == null || !StaticData.isConnectRong)
            return;

        RongCallKit.CallMediaType mediaType = null;
        // A type other than 1 or 2 leaves mediaType null when it is passed to startSingleCall.
        if (type == 1) {
            mediaType = RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO;
        } else if (type == 2) {
            mediaType = RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO;
        }

        RongCallKit.startSingleCall(ExterDetails.this, doctorId, mediaType);
        // Records the called doctor in StaticData, then re-enables the buttons and clears isPay.
        StaticData.doctorId = doctorId;
        setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Any exception is swallowed; for example, the right arrow does nothing while list is
        // still null because the schedule never loaded.
        try {
            switch (v.getId()) {
                case R.id.exters_details_left:
                    recyclerView
                            .smoothScrollToPosition(0);
                    break;
                case R.id.exters_details_right:
                    recyclerView
                            .smoothScrollToPosition(list.size());
                    break;
                case R.id.toolbar_back_text:
                    finish();
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets isPay and stores type for start(), then shows a non-cancellable dialog. It then
     * requests an order with the user token, the doctor id and the user id.
     */
    private void pay(final int type) {
        isPay = true;
        this.type = type;
        if (myDialog == null) {
            myDialog = new MyDialog();

        }
        myDialog.startDialog(this, "加载中", false, MyDialog.Dialog_Type.Type_one);
        APIService.create(APIInterface.class).wxPay(StaticData.token, id, StaticData.ID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WXPayBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("支付请求失败");
                        setEnabled(true);
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onNext(WXPayBean bean) {
                        // Status 1 sends a WeChat payment, 2 prompts about an existing paid order,
                        // 3 starts the call directly, and any other status asks the user to log in
                        // again.
                        if (1 == bean.getStatus()) {
                            if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                                PayReq req = new PayReq();
                                // The PayReq fields are copied one-for-one from the server
                                // response; the outcome returns later through
                                // ConfirmOrderBroadcast, not through this observer.
                                req.appId = bean.getAppid();
                                req.partnerId = bean.getPartnerid();
                                req.prepayId = bean.getPrepayid();
                                req.nonceStr = bean.getNoncestr();
                                req.timeStamp = bean.getTimestamp();
                                req.packageValue = bean.getPackageX();
                                req.sign = bean.getSign();
                                req.extData = "app data";
                                // The order id is stored before sendReq so it is in place when the
                                // result broadcast arrives; the failure and cancel branches clear
                                // it.
                                StaticData.videoOrdersId = bean.getVideoOrdersId();
                                api.sendReq(req);
                                if (myDialog != null) {
                                    myDialog.stopDialog();
                                }
                            } else {
                                MyToast.show("未安装微信");
                                setEnabled(true);
                                if (myDialog != null) {
                                    myDialog.stopDialog();
                                }
                            }
                        } else if (2 == bean.getStatus()) {
                            StaticData.videoOrdersId = bean.getVideoOrdersId();
                            if (myDialog == null)
                                myDialog = new MyDialog();
                            // The OK button's label follows the type. OnDialogOk ignores its
                            // argument and calls start(), which reads the type field set at the
                            // top of pay().
                            myDialog.startDialog(ExterDetails.this, "温馨提示", "您还有已支付而未完成的订单，请进入视频或语音询诊。", type == 1 ? "马上视频" : "马上语音", "取消", false, MyDialog.Dialog_Type.Type_two);
                            myDialog.setOnDialogClickListener(ExterDetails.this, type);
                        } else if (3 == bean.getStatus()) {
                            // The server already has a usable order, so the call starts without a
                            // payment step.
                            StaticData.videoOrdersId = bean.getVideoOrdersId();
                            start();
                        } else {
                            MyToast.show("请重新登录后重试！");
                            setEnabled(true);
                            if (myDialog != null) {
                                myDialog.stopDialog();

                            }
                        }
                    }
                });
    }

    @Override
    public void OnDialogOk(int resid) {
        start();
    }

    @Override
    public void OnDialogCancel() {
        // Declining the prompt drops the pending order id and returns the buttons to normal.
        StaticData.videoOrdersId = null;
        setEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 支付过程中屏蔽返回键和菜单键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // While isPay is true, back and menu presses are consumed here and never reach the
            // default handling.
            return isPay || super.onKeyDown(keyCode, event);
        } else if (KeyEvent.KEYCODE_MENU == keyCode) {
            return isPay || super.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Also sets isPay to the inverse of enabled; any exception, such as unbound buttons, is
     * swallowed.
     */
    private void setEnabled(boolean enabled) {
        try {
            isPay = !enabled;
            shiping.setEnabled(enabled);
            yuyin.setEnabled(enabled);
        } catch (Exception e) {
        }
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // For example, with a scroll range of 600, an offset of -540 gives 0.9, so the toolbar
        // title shows; -180 gives 0.3, so the header block fades out.
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    /**
     * The title is shown only from 0.9 upward and hidden below it; the flag prevents repeated
     * fades.
     */
    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            Log.i("test", ">=  " + mIsTheTitleVisible);
            if (!mIsTheTitleVisible) {
                startAlphaAnimation(main_title_name, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);

                mIsTheTitleVisible = true;
            }

        } else {
            Log.i("test", "<  " + mIsTheTitleVisible);
            if (mIsTheTitleVisible) {
                startAlphaAnimation(main_title_name, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    /**
     * The header block hides from 0.3 upward and reappears below it, guarded by its own flag.
     */
    private void handleAlphaOnTitle(float percentage) {

        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(main_relativelayout, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }

        } else {

            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(main_relativelayout, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * Fades from 0 to 1 for VISIBLE and from 1 to 0 otherwise. fillAfter holds the final alpha,
     * and the view's visibility property is never changed.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    /**
     * Polls RongIM until its connection status is 0 or stop() is called. isConnect is volatile so
     * a stop() from the main thread is seen by the loop.
     */
    public class startThread implements Runnable {
        private volatile boolean isConnect;
        private int type;

        public startThread(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            isStartThread = true;
            // Asks elsewhere in the app to connect to Rong before polling starts.
            sendBroadcast(new Intent("com.example.jizhenshihosptital.broadcast.ConnectRong"));
            while (!isConnect) {
                // The loop checks without sleeping; once the status reads 0, the call is posted to
                // the UI thread with the type captured at construction.
                if (RongIM.getInstance().getCurrentConnectionStatus().getValue() == 0) {
                    isConnect = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startVideo(id, type);
                            if (myDialog != null) {
                                myDialog.stopDialog();
                            }
                            myDialog = null;
                        }
                    });
                }
            }
            // Reached both after a successful connection and after stop(), so getDoctorState sees
            // that no poll is running.
            isStartThread = false;
        }

        public void stop() {
            isConnect = true;
        }
    }
}
