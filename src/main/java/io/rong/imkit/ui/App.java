package io.rong.imkit.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.impl.BoxingFrescoLoader;
import com.bilibili.boxing.impl.BoxingUcrop;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.example.jizhenshihosptital.R;
import com.example.newjizhenshihosptital.broadcast.Receiver2;
import com.example.newjizhenshihosptital.broadcast.TimeAwaken;
import com.example.newjizhenshihosptital.ndk.DaemonClient;
import com.example.newjizhenshihosptital.ndk.DaemonConfigurations;
import com.example.newjizhenshihosptital.service.GuardService1;
import com.example.newjizhenshihosptital.service.GuardService2;
import com.example.utli.LOG;
import com.example.utli.Sql;
import com.example.utli.StaticData;
import com.example.utli.SystemUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;
import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;
import com.xiaomi.mistatistic.sdk.data.HttpEvent;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.push.RongPushClient;

import java.util.List;

/**
 * Sets up app-wide services when the process starts. onCreate first stores the application context
 * in the static context field that later setup calls read. It initialises the map SDK and the
 * Boxing media loader and cropper. Only in the process named after the package does it register
 * Xiaomi push through Rong, initialise RongIM and attach a listener that mirrors connection state
 * into StaticData.isConnectRong. It then sets up vendor push, Xiaomi statistics and the JPush
 * crash handler. attachBaseContext installs MultiDex before onCreate runs, and onTerminate closes
 * the shared Sql instance.
 */
public class App extends Application {

    /** APP TAG */
    public static final  String TAG = "test";

    /** APP Context */
    public static  Context context;

    /**
     * True only if the running-process list has an entry with this pid whose name equals the
     * package name; a process such as ":process1" carries a suffix and gets false.
     */
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before everything else because the SDK, push and crash setup below read this
        // static field.
        context = App.this.getApplicationContext();

        // A map SDK failure is swallowed so the rest of startup still runs.
        try {
            /***
             * 初始化定位sdk
             */
            SDKInitializer.initialize(context);
        }catch (Exception e){}

        // The Boxing picker loads media through Fresco and crops through uCrop; both singletons
        // must be set before any picker screen opens.
        IBoxingMediaLoader loader = new BoxingFrescoLoader(this);
        BoxingMediaLoader.getInstance().init(loader);
        BoxingCrop.getInstance().init(new BoxingUcrop());

        // Main-process test by name alone; if getCurProcessName returns null, equals is false and
        // all IM setup is skipped.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {

            try {

                // Xiaomi push through Rong is tried only on Xiaomi phones, and any error from it
                // is ignored.
                if (SystemUtils.PhoneInfo.isMIPhone()) {
                    LOG.I("注册小米推送 融云" );
                    RongPushClient.registerMiPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
                }

            }catch (Exception e){}

            try {
                /**
                 * IMKit SDK调用第一步 初始化
                 */
                RongIM.init(context);
            }catch (Exception e){
                LOG.E("IMKit 初始化失败");
            }

            // The listener is attached only when RongIM and its client both exist after the init
            // above.
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                RongIM.getInstance().getRongIMClient();
                RongIMClientWrapper.setConnectionStatusListener(new MyConnectionStatusListener());
            }
        }

        // Called in every process. initPush checks for the main process itself, but statistics and
        // the crash handler have no such check.
        initPush();//推送
        initMiStatInterface();
        initJPushCrash();//极光自定义crash
    }

    /**
     * Uses the static context, so it relies on onCreate having set it first.
     */
    private void initJPushCrash() {
        JPushInterface.initCrashHandler(context);
    }

    private void initMiStatInterface() {
        //在启动时需要进行初始化
        LOG.I("initMiStatInterface");
        // The channel name comes from the manifest meta-data key "UMENG_CHANNEL" through
        // SystemUtils.
        MiStatInterface.initialize(getApplicationContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", SystemUtils.getAppMetaData(getApplicationContext(),"UMENG_CHANNEL"));


        //设置上传策略
        MiStatInterface.setUploadPolicy(0,0L);

        //打开调试log的输出
        MiStatInterface.enableLog();


        //开启异常统计功能
        MiStatInterface.enableExceptionCatcher(true);


        //开启自动统计Android的网络请求
        URLStatsRecorder.enableAutoRecord();

// 对自动统计的数据进行过滤
        HttpEventFilter filter = new HttpEventFilter() {
            // Returns each event unchanged, so every automatically recorded request is kept.
            @Override
            public HttpEvent onEvent(HttpEvent event) {
                return event;
            }
        };
        URLStatsRecorder.setEventFilter(filter);
    }

    /**
     * Acts only in the main process. Xiaomi phones use MiPush with its log sent to LOG and file
     * logging turned off. Other phones, except Huawei, use JPush with a custom notification style.
     * Huawei phones register neither here.
     */
    private void initPush() {

        if (isMainProcess()) {

            if (SystemUtils.PhoneInfo.isMIPhone()) {
                LOG.I("注册小米推送");
                MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");

                // Routes all MiPush log output, including throwables, to LOG at debug level.
                LoggerInterface newLogger = new LoggerInterface() {

                    @Override
                    public void setTag(String tag) {
                        LOG.D("APP tag:"+tag);
                    }

                    @Override
                    public void log(String content, Throwable t) {
                        LOG.D("APP -- t:"+content,t);
                    }

                    @Override
                    public void log(String content) {
                        LOG.D("APP:"+content);
                    }
                };
                Logger.setLogger(this, newLogger);
                Logger.disablePushFileLog(this);
            } else if (!SystemUtils.PhoneInfo.isHUAWEIPhone()) {

                LOG.I("注册极光推送");
                JPushInterface.init(context);
                BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
                builder.statusBarDrawable = R.mipmap.app_logo;
                // The notification clears when tapped and flashes the light; the defaults add only
                // the default light pattern, with no sound or vibration.
                builder.notificationFlags = Notification.FLAG_AUTO_CANCEL  //点击后自动消失
                        | Notification.FLAG_SHOW_LIGHTS;        //设置闪灯
                builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
                // Registered under builder id 1, so pushes that name builder 1 use this style.
                JPushInterface.setPushNotificationBuilder(1, builder);

            }
        }

    }

    /**
     * 获得当前进程的名字
     *
     * @param context
     * @return 进程名称
     */
    public static String getCurProcessName(Context context) {

        // Scans the running processes for this pid and returns its name, or null when no entry
        // matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;

    }

    private DaemonClient mDaemonClient;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    /**
     * Pairs two processes, suffixed ":process1" and ":process2", each with a service class and a
     * receiver class given by canonical name, plus a listener that only logs.
     */
    private DaemonConfigurations createDaemonConfigurations() {
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                "com.example.jizhenshihosptital:process1",
                GuardService1.class.getCanonicalName(),
                TimeAwaken.class.getCanonicalName());
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                "com.example.jizhenshihosptital:process2",
                GuardService2.class.getCanonicalName(),
                Receiver2.class.getCanonicalName());
        DaemonConfigurations.DaemonListener listener = new MyDaemonListener();
        return new DaemonConfigurations(configuration1, configuration2, listener);
    }
    /**
     * Each callback only writes a log line.
     */
    class MyDaemonListener implements DaemonConfigurations.DaemonListener{
        @Override
        public void onPersistentStart(Context context) {

            LOG.I("daemon -- 在持续的开始");
        }

        @Override
        public void onDaemonAssistantStart(Context context) {
            LOG.I("daemon -- 在后台启动辅助");
        }

        @Override
        public void onWatchDaemonDaed() {
            LOG.I("daemon -- 值班守护死");
        }
    }

    /**
     * Declared as an inner class so sendBroadcast goes through this App. It maps Rong connection
     * states onto the shared isConnectRong flag.
     */
    public class MyConnectionStatusListener  implements RongIMClient.ConnectionStatusListener{

        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            // isConnectRong becomes true only on CONNECTED. Unlisted statuses leave it as it
            // was.
            switch (connectionStatus) {
                case CONNECTED://连接成功。
                    LOG.I("Rong  --  连接成功。");
                    StaticData.isConnectRong = true;
                    break;
                case DISCONNECTED://断开连接。
                    LOG.I("Rong  --  断开连接。");
                    StaticData.isConnectRong = false;
                    break;
                case CONNECTING://连接中。
                    LOG.I("Rong  --  连接中。");
                    StaticData.isConnectRong = false;
                    break;
                case NETWORK_UNAVAILABLE://网络不可用。
                    LOG.I("Rong  --  网络不可用。");
                    StaticData.isConnectRong = false;
                    break;
                // Besides clearing the flag, it sends the ForcedOffLine action so another
                // component can react to the account being signed in elsewhere.
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    LOG.I("Rong  --  踢掉线");
                    StaticData.isConnectRong = false;
                    sendBroadcast(new Intent("com.example.newjizhenshihosptital.broadcast.ForcedOffLine"));
                    break;
            }
        }
    }

    @Override
    public void onTerminate() {
        // The shared database is closed before super runs; Android calls onTerminate only in
        // emulated process environments.
        Sql.getInstance().close();
        super.onTerminate();
    }
}
