package com.example.jizhenshihosptital;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.example.jizhenshihosptital.broadcast.Broadcast;
import com.example.jizhenshihosptital.service.BadgeIntentService;
import com.example.utli.BadgeView;
import com.example.utli.LOG;
import com.example.utli.StaticData;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.CheckLoginBean;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.QQxiafang_ViewPager;

import io.rong.imkit.RongIM;
import io.rong.imkit.ui.App;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Hosts the four main tabs and sets up push registration for the device type: Huawei push uses the
 * HuaweiApiClient callbacks, the isMIPhone branch uses a stored id, and all other phones use
 * JPush.
 */
public class QQxiafang extends BaseWakenActivity implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {
    @BindView(R.id.qqxiafang_viewPager)
    QQxiafang_ViewPager viewPager;
    @BindView(R.id.home_page)
    RadioButton home_page;
    @BindView(R.id.hospital)
    RadioButton hospital;
    @BindView(R.id.expert)
    RadioButton expert;
    @BindView(R.id.personal_center)
    RadioButton personal_center;
    @BindView(R.id.main_menu)
    RadioGroup main_menu;
    @BindView(R.id.badge)
    BadgeView badge;
    @BindView(R.id.search)
    ImageView search;
    @BindView(R.id.search_)
    ImageView search_;
    /**
     * The array order must match the *CODE constants, because setOptionColor passes currentOption
     * straight to the pager as the page index.
     */
    private Fragment[] fragments;
    private HomePageFragment homePageFragment;
    private HospitalFragment hospitalFragment;
    private ExtersFragment extersFragment;
    private PersonalFragment personalFragment;
    private Animation animation;
    private Broadcast broadcast = new Broadcast();
    //记录上次点击菜单按钮时长
    private long currentMillis;
    //记录当前菜单所选项
    private int currentOption = -1;
    /**
     * Set by the checked-change listener and cleared by the next click, so that one tap on a new
     * tab is handled once, not twice.
     */
    private boolean isCheckedChangeListener;
    private SharedPreferences sp;
    private boolean isCheckLogin;

    /**
     * These values are ViewPager page indexes (0 to 3), not view ids.
     */
    private static final int HOMEPAGECODE = 0;
    private static final int HOSPITALCODE = 1;
    private static final int EXPERTCODE = 2;
    private static final int PERSIONCODE = 3;

    private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    /**
     * Static and null unless check() took the Huawei branch. getTokenSync relies on that null to
     * do nothing on other phones.
     */
    public static HuaweiApiClient huaweiApiClient;// 华为移动服务client实例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qqxiafang);
        ButterKnife.bind(this);
        // If the update check fails, startup carries on.
        try {
            SystemUtils.checkUpdata(this, false);
        } catch (Exception e) {
        }
        initAnimation();
        init();
        innitBroadcast();
        // check() must run from onCreate: it assigns sp, which onResume reads without a null test.
        check();
    }

    /**
     * 检查
     */
    private void check() {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String check = getIntent().getStringExtra("check");
        if (SystemUtils.PhoneInfo.isMIPhone()) {
            StaticData.MI_REGID = sp.getString("MIRegId", "");
            LOG.D("MI_REGID:" + StaticData.MI_REGID);
        } else if (SystemUtils.PhoneInfo.isHUAWEIPhone()) {
            StaticData.HUAWEI_TOKEN = sp.getString("HUAWEI_TOKEN", "");
            LOG.I("old token:"+StaticData.HUAWEI_TOKEN);
            // The client is only built here. It connects further down or in onResume, and
            // onConnected then requests the token.
            huaweiApiClient = new HuaweiApiClient.Builder(this)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        } else {
            StaticData.JPUSH_REGID = JPushInterface.getRegistrationID(App.context);
            LOG.D("JPUSH_REGID:" + StaticData.JPUSH_REGID);
            SystemUtils.save("JPushRegId", StaticData.JPUSH_REGID);
        }

        // The saved session is restored unless the activity was started with check="true" while
        // the stored "check" flag is false.
        if (check == null || check.isEmpty() || !check.equals("true") || sp.getBoolean("check", false)) {
            String token = sp.getString("token", "");
            String RONGCLOUD_TOKEN = sp.getString("RONGCLOUD_TOKEN", "");
            // Both tokens must be present. A blank or whitespace-only value counts as logged out
            // and clears both static tokens.
            if (token != null && token.trim().length() > 0 && RONGCLOUD_TOKEN != null && RONGCLOUD_TOKEN.trim().length() > 0) {
                StaticData.token = token;
                StaticData.RONGCLOUD_TOKEN = RONGCLOUD_TOKEN;
                StaticData.ROLE = sp.getInt("role", 0);
                StaticData.NICKNAME = sp.getString("nickname", "");
                StaticData.ID = sp.getString("userId", "");
                StaticData.ACCOUNT = sp.getString("account", "");
                StaticData.AUTHENTICATION = sp.getInt("authentication", 0);
                StaticData.state = sp.getString("state", "");
                if (SystemUtils.PhoneInfo.isHUAWEIPhone()) {
                    // Not null here, because the same phone check built the client a few lines
                    // above.
                    if (!huaweiApiClient.isConnected()) {
                        LOG.I("获取token失败，原因：HuaweiApiClient未连接");
                        huaweiApiClient.connect();
                    } else {
                        setPassByMsg(true);
                    }
                }
            } else {
                StaticData.token = null;
                StaticData.RONGCLOUD_TOKEN = null;
            }
        }
    }


    /**
     * Runs only when a client exists. If it is not connected, it only starts a connection, and
     * onConnected calls back into this method.
     */
    public static void getTokenSync() {
        if (huaweiApiClient != null) {
            if (!huaweiApiClient.isConnected()) {
                LOG.I("获取token失败，原因：HuaweiApiClient未连接");
                huaweiApiClient.connect();
            }else {
                // await() blocks, so it runs off the calling thread. A nonzero return code or any
                // exception is dropped, and the token is not read here.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            PendingResult<TokenResult> tokenResult =
                                    HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
                            TokenResult result = tokenResult.await();
                            if (result.getTokenRes().getRetCode() == 0) {
                                LOG.I("获取华为push token 成功，等待广播");
                            }
                        } catch (Exception e) {
                        }
                    }

                }.start();
            }
        }
    }

    private void initAnimation() {
        // Turns 0 to 89 degrees about the view centre over 2000 ms and repeats forever. Each cycle
        // restarts at 0.
        animation = new RotateAnimation(0, 89, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
    }

    private void init() {
        search_.clearAnimation();
        search_.startAnimation(animation);
        main_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                // When a new tab is picked, this listener runs before the click handler, so the
                // flag makes onViewClicked skip its own call.
                isCheckedChangeListener = true;
                setOptionColor(id);
            }
        });
        homePageFragment = new HomePageFragment();
        hospitalFragment = new HospitalFragment();
        extersFragment = new ExtersFragment();
        personalFragment = new PersonalFragment();
        fragments = new Fragment[]{homePageFragment, hospitalFragment, extersFragment, personalFragment};
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 4 with 4 pages keeps every fragment alive. The direct calls on the fragment
        // fields then reach pages that still exist.
        viewPager.setOffscreenPageLimit(fragments.length);
    }

    /**
     * 注册广播
     */
    private void innitBroadcast() {
        // Both receivers are registered here and unregistered together in onDestroy.
        registerReceiver(broadcast, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(BadgeView.class.getName());
        intentFilter.addAction(BadgeView.class.getName() + "-huawei");
        intentFilter.addAction("com.example.jizhenshihosptital.HomePageFragment");
        registerReceiver(mHomeKeyEventReceiver, intentFilter);
    }

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";  //系统原因
        String SYSTEM_HOME_KEY = "homekey";  //home键

        String SYSTEM_HOME_KEY_LONG = "recentapps";  //长按home键

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  //监听按下Home键：
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //判断融云正在链接
                    if (RongIM.getInstance() != null) {
                        Intent intent2 = new Intent("com.example.jizhenshihosptital.broadcast.DisconnectRong");
                        // Here the class name is that of this anonymous receiver, while onKeyDown
                        // sends the activity's class name.
                        intent2.putExtra("class", this.getClass().getName());
                        context.sendBroadcast(intent2);
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {  //长按Home键
                }
            } else if (action.equals(BadgeView.class.getName())) {
                setBadge(null, intent.getBooleanExtra("isCheck", false));
            } else if (action.equals(BadgeView.class.getName() + "-huawei")) {
                String number = intent.getStringExtra("number");
                setBadge(number, false);
            } else if (action.equals("com.example.jizhenshihosptital.HomePageFragment")) {
                // With no "actionBut" extra it falls back to the home tab. check() fires the
                // checked-change listener but no click.
                main_menu.check(intent.getIntExtra("actionBut", R.id.home_page));
                isCheckedChangeListener = false;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // broadcast is assigned where it is declared, so this test always passes and both
        // receivers get unregistered.
        if (broadcast != null) {
            unregisterReceiver(broadcast);
            unregisterReceiver(mHomeKeyEventReceiver);
        }

        if (huaweiApiClient != null) {
            huaweiApiClient.disconnect();
        }
    }

    @OnClick(R.id.search)
    public void OnSearchClick() {
        Intent intent = new Intent(QQxiafang.this, SearchActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.home_page, R.id.hospital, R.id.expert, R.id.personal_center})
    public void onViewClicked(View view) {
        // A tap on the tab that is already checked fires no checked-change, so only this path
        // handles it.
        if (!isCheckedChangeListener) {
            setOptionColor(view.getId());
        }
        isCheckedChangeListener = false;
    }

    private void setOptionColor(@IdRes int optionId) {
        switch (optionId) {
            case R.id.home_page:
                // A second tap on the same tab within 1000 ms opens that fragment's dialog. For
                // example, a tap at 5000 and another at 5600 opens it, because 6000 > 5600. The
                // time is not reset on this path, so a third tap at 5900 opens it again.
                if (currentMillis + 1000 > System.currentTimeMillis() && currentOption == HOMEPAGECODE) {
                    System.currentTimeMillis();
                    homePageFragment.startDialog(QQxiafang.this);
                } else {
                    currentMillis = System.currentTimeMillis();
                }
                currentOption = HOMEPAGECODE;
                break;
            case R.id.hospital:
                if (currentMillis + 1000 > System.currentTimeMillis() && currentOption == HOSPITALCODE) {
                    System.currentTimeMillis();
                    hospitalFragment.startDialog(QQxiafang.this);
                } else {
                    currentMillis = System.currentTimeMillis();
                }
                currentOption = HOSPITALCODE;
                break;
            case R.id.expert:
                if (currentMillis + 1000 > System.currentTimeMillis() && currentOption == EXPERTCODE) {
                    System.currentTimeMillis();
                    extersFragment.startDialog(QQxiafang.this);
                } else {
                    currentMillis = System.currentTimeMillis();
                }
                currentOption = EXPERTCODE;
                break;
            case R.id.personal_center:
                // The personal tab never opens a dialog. Each selection reloads its data for
                // StaticData.ID.
                personalFragment.getData(StaticData.ID);
                currentOption = PERSIONCODE;
                break;
            default:
                break;
        }
        // An unknown id leaves currentOption as it was, so the pager shows the last page again.
        if (viewPager != null)
            viewPager.setCurrentItem(currentOption, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key pressed away from page 0 returns to the home tab and is consumed, not only Back.
        if (viewPager.getCurrentItem() != 0) {
            main_menu.check(R.id.home_page);
            isCheckedChangeListener = false;
            return true;
        }
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (RongIM.getInstance() != null) {
                Intent intent = new Intent("com.example.jizhenshihosptital.broadcast.DisconnectRong");
                intent.putExtra("class", getClass().getName());
                sendBroadcast(intent);
            }
            // The activity is sent to the back, not finished, so the tabs keep their state.
            moveTaskToBack(true);
            return true;
        } else if (KeyEvent.KEYCODE_HOME == keyCode) {
            if (RongIM.getInstance() != null) {
                Intent intent = new Intent("com.example.jizhenshihosptital.broadcast.DisconnectRong");
                intent.putExtra("class", getClass().getName());
                sendBroadcast(intent);
            }
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no number, it adds one to the stored count, or resets it to 0 when isCheck is set. With
     * a number, it shows that number when it is above 0 and hides the badge otherwise.
     */
    private void setBadge(String number, boolean isCheck) {
        try {
            if (number == null || number.isEmpty()) {
                if (!isCheck) {
                    String badgeText = String.valueOf(SystemUtils.get("badge", "String"));
                    // A stored "" counts as 0, so the first increment shows 1. A stored "4"
                    // becomes 5.
                    int badgeSize = Integer.valueOf("".equals(badgeText) ? "0" : badgeText);
                    ++badgeSize;
                    LOG.I("badgeText:" + badgeText + " !isCheck:" + !isCheck + " badgeSize:" + badgeSize);
                    String size = String.valueOf(badgeSize);
                    badge.setText_(size);
                    SystemUtils.save("badge", size);
                    personalFragment.setBadge(size);
                    // The launcher icon badge is only updated while the app is not in the
                    // foreground.
                    if (!SystemUtils.isRunningForeground(this)) {
                        if (SystemUtils.PhoneInfo.isMIPhone()) {
                            startService(new Intent(this, BadgeIntentService.class).putExtra("badgeCount", badgeSize));
                        } else {
                            ShortcutBadger.applyCount(this, badgeSize);
                        }
                    }
                } else {
                    badge.setText_("0");
                    personalFragment.setBadge("0");
                    SystemUtils.save("badge", "0");
                }
            } else {
                // Zero or a negative value hides the badge but leaves the stored count untouched.
                if (Integer.valueOf(number) > 0) {
                    personalFragment.setBadge(number);
                    SystemUtils.save("badge", number);
                    badge.setText_(number);
                } else {
                    badge.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            badge.setText_("0");
            personalFragment.setBadge("0");
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A stored value that is not empty takes the number branch, so isCheck=true only
            // resets the badge when nothing is stored.
            setBadge(String.valueOf(SystemUtils.get("badge", "String")), true);
            if (StaticData.token != null) {
                if (SystemUtils.PhoneInfo.isHUAWEIPhone()) {
                    if (!huaweiApiClient.isConnected()) {
                        huaweiApiClient.connect();
                    } else {
                        // With a Huawei token already known, only the token is refreshed. Without
                        // one, the server login check runs instead.
                        if (StaticData.HUAWEI_TOKEN != null && !StaticData.HUAWEI_TOKEN.isEmpty()) {
                            getTokenSync();
                        }else {
                            checkLogin();
                        }
                    }
                } else {
                    checkLogin();
                }
            }
        } catch (Exception e) {
        }
        // commit() writes synchronously. A later launch with check="true" will then skip restoring
        // the session in check().
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("check", false);
        edit.commit();
        StaticData.isCall = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "token", although it holds the RongCloud token.
        outState.putString("token", StaticData.RONGCLOUD_TOKEN);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /*检查登录*/
    private void checkLogin() {
        // Keeps a second checkLogin request from starting while one is in flight. onError and
        // onNext clear the flag.
        if (!isCheckLogin) {
            if (StaticData.token != null && !"".equals(StaticData.token) && StaticData.ID != null && !"".equals(StaticData.ID)) {
                isCheckLogin = true;
                APIService.create(APIInterface.class)
                        .checkLogin(StaticData.token, StaticData.ID,
                                SystemUtils.PhoneInfo.isMIPhone() ? "xiaomi:" + StaticData.MI_REGID :
                                        SystemUtils.PhoneInfo.isHUAWEIPhone() ? "huawei:" + StaticData.HUAWEI_TOKEN :
                                                "android:" + StaticData.JPUSH_REGID)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<CheckLoginBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                                isCheckLogin = false;
                            }

                            @Override
                            public void onNext(CheckLoginBean bean) {
                                isCheckLogin = false;
                                // Status 1 reconnects RongCloud and treats the returned state as a
                                // badge count. Status -2 forces logout. Any other status is
                                // ignored.
                                if (1 == bean.getStatus()) {
                                    sendBroadcast(new Intent("com.example.jizhenshihosptital.broadcast.ConnectRong"));
                                    String state = bean.getState();
                                    setBadge(state, false);
                                } else if (-2 == bean.getStatus()) {
                                    sendBroadcast(new Intent("com.example.jizhenshihosptital.broadcast.ForcedOffLine"));
                                }
                            }
                        });
            }
        }

    }

    @Override
    public void onConnected() {
        LOG.I("华为连接成功: " + huaweiApiClient.isConnected());
        // Push receiving is turned on before the token request, and both need a live connection.
        if (huaweiApiClient.isConnected()) {
            setPassByMsg(true);
            getTokenSync();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // 表示与Push连接失败（网络断开或华为移动服务不可用），ConnectionResult封装了错误信息，需要开发者进一步处理
        LOG.I("onConnectionFailed, ErrorCode: " + result.getErrorCode());
        LOG.I("华为连接失败，错误码：" + result.getErrorCode());
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
            final int errorCode = result.getErrorCode();
            // The resolution UI is started on the main looper, whichever thread delivered this
            // callback.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(QQxiafang.this, errorCode, REQUEST_HMS_RESOLVE_ERROR);
                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // 表示连接断开，回调此方法，应用需要继续调用connect()方法进行重新连接
        if (!isDestroyed() && !isFinishing()) {
            huaweiApiClient.connect();
        }
        LOG.I("华为连接断开");
    }

    /**
     * 设置是否接收push消息
     *
     * @param flag (true:允许应用接收push消息；false:禁止应用接收push消息。)
     */
    private void setPassByMsg(boolean flag) {
        // When not connected, this only starts a connection. onConnected then calls it again with
        // true, so a false request is not retried.
        if (!huaweiApiClient.isConnected()) {
            LOG.I("设置是否接收push消息失败，原因：HuaweiApiClient未连接");
            huaweiApiClient.connect();
        } else {
            if (flag) {
                LOG.I("允许应用接收push消息");
            } else {
                LOG.I("禁止应用接收push消息");
            }
            HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(huaweiApiClient, flag);
        }
    }

    /**
     * Returns the prebuilt fragments by position. The position is the same index as the *CODE
     * constants.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
    }
}
