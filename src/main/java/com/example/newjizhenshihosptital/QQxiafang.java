/*
 * Hosts the main four-tab screen: a pager of home, hospital, expert and personal fragments
 * switched by a radio group, plus a search button with a spinning icon. onCreate sets up the pager
 * and receivers, then check() picks a push channel by phone brand (Xiaomi, Huawei, else JPush) and
 * restores the saved login into StaticData. onResume refreshes the badge and, once a token exists,
 * checkLogin reports the push id to the server, whose reply drives the badge and Rong broadcasts.
 * On Huawei phones the static client's callbacks enable push messages and request a token. Badge
 * counts flow through setBadge and the stored "badge" value.
 */
package com.example.newjizhenshihosptital;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import com.example.newjizhenshihosptital.broadcast.Broadcast;
import com.example.newjizhenshihosptital.service.BadgeIntentService;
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

public class QQxiafang extends BaseWakenActivity implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {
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
     * Indexed by the four *CODE constants below, which double as pager positions; MyAdapter serves
     * these same instances.
     */
    private Fragment[] fragments;
    private HomePageFragment homePageFragment;
    private HospitalFragment hospitalFragment;
    private ExtersFragment extersFragment;
    private PersonalFragment personalFragment;
    private Broadcast broadcast = new Broadcast();
    private final static int HOMEPAGECODE = 0;
    private final static int HOSPITALCODE = 1;
    private final static int EXPERTCODE = 2;
    private final static int PERSIONCODE = 3;
    /**
     * Last selected tab code; starts at -1 so the very first tap can never match a tab and count
     * as a double tap.
     */
    private int currentOption = -1;
    /**
     * Time of the first tap in a possible double tap, checked against a 1000 ms window in
     * setOptionColor.
     */
    private long currentMillis;
    /**
     * Set by the radio group's change listener and cleared by onViewClicked, so a tap that both
     * changes the selection and clicks is handled once.
     */
    private boolean isCheckedChangeListener;
    public static HuaweiApiClient huaweiApiClient;//华为推送
    /**
     * Assigned in check() from onCreate; onResume relies on it being set already.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qqxiafang);
        ButterKnife.bind(this);
        try {
            // The false argument and empty catch mean a failing update check never stops the
            // screen from starting.
            SystemUtils.checkUpdata(this, false);
        } catch (Exception e) {
        }
        initAnimation();
        init();
        innitBroadcast();
        // Runs after init so the fragments exist, and loads the StaticData values that onResume
        // later reads.
        check();
    }

    /**
     * 判断是否需要登录
     */
    private void check() {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String check = getIntent().getStringExtra("check");
        if (SystemUtils.PhoneInfo.isMIPhone()) {
            StaticData.MI_REGID = sp.getString("MIRegId", "");
            LOG.D("MI_REGID:" + StaticData.MI_REGID);
        } else if (SystemUtils.PhoneInfo.isHUAWEIPhone()) {
            StaticData.HUAWEI_TOKEN = sp.getString("HUAWEI_TOKEN", "");
            LOG.I("old token:" + StaticData.HUAWEI_TOKEN);
            // The client is only built here, so every later use on a Huawei phone depends on this
            // branch having run; connecting is left to the code below and onResume.
            huaweiApiClient = new HuaweiApiClient.Builder(this).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        } else {
            // On phones that are neither Xiaomi nor Huawei the JPush id is read fresh each launch
            // and saved under "JPushRegId".
            StaticData.JPUSH_REGID = JPushInterface.getRegistrationID(App.context);
            LOG.D("JPUSH_REGID:" + StaticData.JPUSH_REGID);
            SystemUtils.save("JPushRegId", StaticData.JPUSH_REGID);
        }
        // The saved session is restored unless the launching intent carries check="true" and the
        // saved "check" flag is false; onResume writes that flag back to false every time.
        if (null == check || check.isEmpty() || !"true".equals(check) || sp.getBoolean("check", false)) {
            String token = sp.getString("token", "");
            String RONGCLOUD_TOKEN = sp.getString("RONGCLOUD_TOKEN", "");
            // Both the API token and the Rong token must be non-blank; if either is missing both
            // are nulled, which keeps onResume from running the server check.
            if (null != token && token.trim().length() > 0 && null != RONGCLOUD_TOKEN && RONGCLOUD_TOKEN.trim().length() > 0) {
                StaticData.token = token;
                StaticData.RONGCLOUD_TOKEN = RONGCLOUD_TOKEN;
                StaticData.ROLE = sp.getInt("role", 0);
                StaticData.NICKNAME = sp.getString("nickname", "");
                StaticData.PHOTO = sp.getString("photo", "");
                StaticData.ID = sp.getString("userId", "");
                StaticData.ACCOUNT = sp.getString("account", "");
                StaticData.AUTHENTICATION = sp.getInt("authentication", 0);
                StaticData.state = sp.getString("state", "");
                if (SystemUtils.PhoneInfo.isHUAWEIPhone()) {
                    // When not yet connected, onConnected later calls setPassByMsg(true) and
                    // getTokenSync, so both paths end with push messages enabled.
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
     * Static so other classes can ask for a Huawei push token; it does nothing until check() has
     * built the client. The result is only inspected for a zero return code, which is logged; the
     * token value is not taken from it here.
     */
    public static void getTokenSync() {
        if (huaweiApiClient != null) {
            if (!huaweiApiClient.isConnected()) {
                LOG.I("获取token失败，原因：HuaweiApiClient未连接");
                huaweiApiClient.connect();
            } else {
                // await() blocks, so the request runs on its own thread rather than on the
                // caller's, which may be the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
                            TokenResult result = tokenResult.await();
                            if (result.getTokenRes().getRetCode() == 0) {
                                LOG.I("获取华为push token 成功，等待广播");
                            }
                        } catch (Exception e) {
                            LOG.I("获取华为push token 异常：" + e);
                        }
                    }
                }.start();
            }
        }
    }

    private Animation animation;

    //初始化动画
    private void initAnimation() {
        // Rotates from 0 to 89 degrees around the pivot (0.5, 0.5), 2000 ms per cycle, restarting
        // forever; init starts it on search_.
        animation = new RotateAnimation(0f, 89f, Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
    }

    private void init() {
        // Clearing first drops any animation already attached before the new one starts.
        search_.clearAnimation();
        search_.startAnimation(animation);
        // Fires only when the checked button changes, including changes made through
        // main_menu.check(...) in onKeyDown and the receiver.
        main_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                isCheckedChangeListener = true;
                QQxiafang.this.setOptionColor(checkedId);
            }
        });
        homePageFragment = new HomePageFragment();
        hospitalFragment = new HospitalFragment();
        extersFragment = new ExtersFragment();
        personalFragment = new PersonalFragment();
        fragments = new Fragment[4];
        fragments[HOMEPAGECODE] = homePageFragment;
        fragments[HOSPITALCODE] = hospitalFragment;
        fragments[EXPERTCODE] = extersFragment;
        fragments[PERSIONCODE] = personalFragment;
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 4 with 4 pages keeps every fragment alive, so setOptionColor and setBadge can
        // call any of them while another page is shown.
        viewPager.setOffscreenPageLimit(fragments.length);
    }

    /**
     * Connectivity changes go to the Broadcast receiver; the close-system-dialogs, badge and
     * tab-switch actions all go to mHomeKeyEventReceiver, and onDestroy unregisters both.
     */
    private void innitBroadcast() {
        registerReceiver(broadcast, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("com.example.utli.BadgeView");
        intentFilter.addAction("com.example.utli.BadgeView-huawei");
        intentFilter.addAction("com.example.newjizhenshihosptital.HomePageFragment");
        registerReceiver(mHomeKeyEventReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != broadcast) {
            unregisterReceiver(broadcast);
            unregisterReceiver(mHomeKeyEventReceiver);
        }
        if (huaweiApiClient != null) {
            // The static field keeps this client, so a later getTokenSync finds it disconnected
            // and calls connect() on it.
            huaweiApiClient.disconnect();
        }
    }

    @OnClick(R.id.search)
    public void OnSearchClick() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Re-tapping the already selected button changes no selection, so this click path is what lets
     * double taps reach setOptionColor.
     */
    @OnClick({R.id.home_page, R.id.hospital, R.id.expert, R.id.personal_center})
    public void onViewClicked(View view) {
        if (!isCheckedChangeListener) {
            setOptionColor(view.getId());
        }
        isCheckedChangeListener = false;//避免选中变化与点击重复处理
    }

    /**
     * Selects a tab by button id and moves the pager to it without animation. For home, hospital
     * and expert, a second tap within 1000 ms on the same tab calls that fragment's startDialog: a
     * home tap at t=5000 stores 5000, a tap at 5600 passes 5000+1000>5600 and opens the dialog
     * without resetting the time, and a tap at 6200 fails the test and stores 6200.
     */
    private void setOptionColor(int viewID) {
        switch (viewID) {
            case R.id.home_page:
                if (currentMillis + 1000 > System.currentTimeMillis() && currentOption == HOMEPAGECODE) {
                    System.currentTimeMillis();
                    homePageFragment.startDialog(this);
                } else {
                    currentMillis = System.currentTimeMillis();
                }
                currentOption = HOMEPAGECODE;
                break;
            case R.id.hospital:
                if (currentMillis + 1000 > System.currentTimeMillis() && currentOption == HOSPITALCODE) {
                    System.currentTimeMillis();
                    hospitalFragment.startDialog(this);
                } else {
                    currentMillis = System.currentTimeMillis();
                }
                currentOption = HOSPITALCODE;
                break;
            case R.id.expert:
                if (currentMillis + 1000 > System.currentTimeMillis() && currentOption == EXPERTCODE) {
                    System.currentTimeMillis();
                    extersFragment.startDialog(this);
                } else {
                    currentMillis = System.currentTimeMillis();
                }
                currentOption = EXPERTCODE;
                break;
            case R.id.personal_center:
                // The personal tab has no double-tap handling; each selection reloads its data for
                // the current user id.
                personalFragment.getData(StaticData.ID);
                currentOption = PERSIONCODE;
                break;
        }
        // An id outside the four cases leaves currentOption as it was, so the pager stays on or
        // returns to the last tab.
        if (null != viewPager) {
            viewPager.setCurrentItem(currentOption, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key pressed away from the home page returns to it and is consumed; the flag set by
        // the change listener is cleared since no click follows.
        if (viewPager.getCurrentItem() != HOMEPAGECODE) {
            main_menu.check(R.id.home_page);
            isCheckedChangeListener = false;
        } else {
            // Back and Home on the home page both ask the Rong connection to drop, naming this
            // activity, then move the task to the background instead of finishing.
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if (null != RongIM.getInstance()) {
                    Intent intent1 = new Intent("com.example.newjizhenshihosptital.broadcast.DisconnectRong");
                    intent1.putExtra("class", this.getClass().getName());
                    sendBroadcast(intent1);
                }
                moveTaskToBack(true);
            } else if (KeyEvent.KEYCODE_HOME == keyCode) {
                if (null != RongIM.getInstance()) {
                    Intent intent1 = new Intent("com.example.newjizhenshihosptital.broadcast.DisconnectRong");
                    intent1.putExtra("class", this.getClass().getName());
                    sendBroadcast(intent1);
                }
                moveTaskToBack(true);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    /**
     * Positions map straight onto the fragments array, so pager position and tab code share one
     * numbering.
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

        public long getItemId(int position) {
            return super.getItemId(position);
        }
    }

    /**
     * Handles four actions: the system close-dialogs event, two badge updates and a tab switch
     * request.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Only the "homekey" reason disconnects Rong; "recentapps" is matched but does
                // nothing.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    if (null != RongIM.getInstance()) {
                        Intent intent1 = new Intent("com.example.newjizhenshihosptital.broadcast.DisconnectRong");
                        intent1.putExtra("class", this.getClass().getName());
                        context.sendBroadcast(intent1);
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                }
            } else if (action.equals("com.example.utli.BadgeView")) {
                // Passes no number, so setBadge either adds one to the stored count or, when
                // isCheck is true, resets it to zero.
                setBadge(null, intent.getBooleanExtra("isCheck", false));
            } else if (action.equals("com.example.utli.BadgeView-huawei")) {
                String number = intent.getStringExtra("number");
                setBadge(number, false);
            } else if (action.equals("com.example.newjizhenshihosptital.HomePageFragment")) {
                // Checking the button fires the change listener, which switches the page; the flag
                // is cleared because no click follows.
                main_menu.check(intent.getIntExtra("actionBut", R.id.home_page));
                isCheckedChangeListener = false;
            }

        }
    };

    /**
     * Keeps the tab badge, the personal fragment's badge and the stored "badge" value in step. A
     * number above 0 is shown and saved; 0 or less only hides the view. With no number, isCheck
     * false adds one to the stored count and isCheck true resets all three to "0". A parse failure
     * falls to the catch, which shows "0" without saving.
     */
    private void setBadge(String badgeText, boolean isCheck) {
        try {
            if (null != badgeText && !badgeText.isEmpty()) {
                int number = Integer.valueOf(badgeText);
                if (number > 0) {
                    personalFragment.setBadge(badgeText);
                    SystemUtils.save("badge", badgeText);
                    badge.setText_(badgeText);
                } else {
                    badge.setVisibility(View.GONE);
                }
            } else {
                if (!isCheck) {
                    // 在已保存的角标数上加一
                    String storedBadge = String.valueOf(SystemUtils.get("badge", "String"));
                    // An empty stored value counts as 0; e.g. stored "3" gives badgeSize 4, shown
                    // and saved as "4".
                    int badgeSize = Integer.valueOf("".equals(storedBadge) ? "0" : storedBadge) + 1;
                    LOG.I("badgeText:" + storedBadge + " !isCheck:" + !isCheck + " badgeSize:" + badgeSize);
                    badgeText = String.valueOf(badgeSize);
                    badge.setText_(badgeText);
                    SystemUtils.save("badge", badgeText);
                    personalFragment.setBadge(badgeText);
                    // The launcher icon count is updated only while the app is not in the
                    // foreground, through BadgeIntentService on Xiaomi phones and ShortcutBadger
                    // elsewhere.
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
            }
        } catch (Exception e) {
            badge.setText_("0");
            personalFragment.setBadge("0");
        }
    }

    @Override
    public void onBackPressed() {
        // Keeps the activity alive in the background rather than finishing it.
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
            // The stored count is re-applied with isCheck true, so an empty value resets to "0"
            // instead of adding one.
            String badge = String.valueOf(SystemUtils.get("badge", "String"));
            setBadge(badge, true);
            // The server check runs only when check() restored a session.
            if (StaticData.token != null) {
                if (SystemUtils.PhoneInfo.isHUAWEIPhone()) {
                    if (!huaweiApiClient.isConnected()) {
                        huaweiApiClient.connect();
                    } else {
                        // Without a Huawei token yet the check is sent at once; otherwise a fresh
                        // token is requested instead.
                        if (StaticData.HUAWEI_TOKEN == null || StaticData.HUAWEI_TOKEN.isEmpty()) {
                            checkLogin();
                        } else {
                            getTokenSync();
                        }
                    }
                } else {
                    checkLogin();
                }
            }
        } catch (Exception e) {
        }

        // Cleared on every resume, so the next launch carrying check="true" skips the session
        // restore in check().
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("check", false);
        edit.commit();
        StaticData.isCall = false;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("token", StaticData.RONGCLOUD_TOKEN);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private boolean isCheckLogin;//是否正在进行检验，防止重复请求

    /**
     * Sends the token, user id and a vendor-prefixed push id, e.g. "xiaomi:" plus the Xiaomi id,
     * to the server on a new thread, handling the reply on the main thread. Status 1 broadcasts
     * ConnectRong and passes the reply's state to setBadge as the unread count; status -2
     * broadcasts ForcedOffLine.
     */
    private void checkLogin() {
        // The flag is set only when a request is actually sent and cleared in onNext or onError,
        // so only one request is in flight at a time.
        if (!isCheckLogin) {
            if (null != StaticData.token && !"".equals(StaticData.token) && null != StaticData.ID && !"".equals(StaticData.ID)) {
                isCheckLogin = true;
                APIService.create(APIInterface.class).checkLogin(StaticData.token, StaticData.ID, SystemUtils.PhoneInfo.isMIPhone() ? "xiaomi:" + StaticData.MI_REGID : SystemUtils.PhoneInfo.isHUAWEIPhone() ? "huawei:" + StaticData.HUAWEI_TOKEN : "android:" + StaticData.JPUSH_REGID).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CheckLoginBean>() {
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
                        if (1 == bean.getStatus()) {
                            sendBroadcast(new Intent("com.example.newjizhenshihosptital.broadcast.ConnectRong"));
                            String state = bean.getState();
                            setBadge(state, false);
                        } else if (-2 == bean.getStatus()) {
                            sendBroadcast(new Intent("com.example.newjizhenshihosptital.broadcast.ForcedOffLine"));
                        }
                    }
                });
            }
        }
    }

    //华为push回调接口
    @Override
    public void onConnected() {
        // 已经连接成功
        LOG.I("华为连接成功: " + huaweiApiClient.isConnected());
        // A successful connection enables normal push messages first, then requests the token.
        if (huaweiApiClient.isConnected()) {
            setPassByMsg(true);
            getTokenSync();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        LOG.I("onConnectionFailed, ErrorCode: " + result.getErrorCode());
        LOG.I("华为连接失败，错误码：" + result.getErrorCode());
        // Only errors the user can fix open the resolution screen, posted to the main looper with
        // request code REQUEST_HMS_RESOLVE_ERROR.
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
            int errorCode = result.getErrorCode();
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(QQxiafang.this, errorCode, REQUEST_HMS_RESOLVE_ERROR);
                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects only while the activity is still alive, so no connect follows onDestroy's
        // disconnect.
        if (!this.isDestroyed() && !this.isFinishing()) {
            huaweiApiClient.connect();
        }
        LOG.I("华为连接断开");
    }

    private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;

    /**
     * When the client is not connected this only starts connecting; the allow flag is applied
     * later through onConnected, which passes true.
     */
    private void setPassByMsg(boolean isAllowed) {
        if (!huaweiApiClient.isConnected()) {
            LOG.I("设置是否接收push消息失败，原因：HuaweiApiClient未连接");
            huaweiApiClient.connect();
        } else {
            if (isAllowed) {
                LOG.I("允许应用接收push消息");
            } else {
                LOG.I("禁止应用接收push消息");
            }
            HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(huaweiApiClient, isAllowed);
        }
    }
}
