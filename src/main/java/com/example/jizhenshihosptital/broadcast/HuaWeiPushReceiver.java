/*
 * Receives Huawei push callbacks. A new token is saved and then used in a server login check whose
 * result either reconnects the IM client and sets the badge count or triggers the forced-offline
 * flow. Pass-through messages are matched against fixed strings, and opened notifications are
 * cancelled by their id.
 */
package com.example.jizhenshihosptital.broadcast;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.example.utli.LOG;
import com.example.utli.StaticData;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.CheckLoginBean;
import com.huawei.hms.support.api.push.PushReceiver;

import io.rong.imkit.ui.App;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 接收华为推送的token、透传消息和通知事件
 */

public class HuaWeiPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // The token is kept both in memory and in saved storage before the login check uses it.
        StaticData.HUAWEI_TOKEN = token;
        SystemUtils.save("HUAWEI_TOKEN", StaticData.HUAWEI_TOKEN);
        LOG.D("广播 getToken :" + StaticData.HUAWEI_TOKEN);
        checkLogin(context, StaticData.HUAWEI_TOKEN);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            //CP可以自己解析消息内容，然后做相应的处理
            String content = new String(msg, "UTF-8");
            LOG.I("onPushMsg:" + content);
            // Wakes the device, asks ConnectRong to connect, and opens the main screen only when
            // the app is not in the foreground.
            if ("app_start".equals(content)) {
                SystemUtils.wakeLock(context);
                String bleName = "华为透传  app_start";
                LOG.D(bleName);
                Intent i = new Intent(ActionUtil.CONNECT_RONG);
                i.putExtra("class", getClass().getName());
                context.sendBroadcast(i);
                // Foreground state is checked against App.context rather than the receiver's
                // context.
                boolean b = SystemUtils.isRunningForeground(App.context);
                if (!b)
                    start(context);
            } else if ("New orders not read".equals(content)) {
                LOG.D("华为透传  New orders not read");
                //直接发送广播，更新角标未读数量
                Intent i = new Intent();
                i.setAction(ActionUtil.BADGEVIEW);
                i.putExtra("isCheck", false);
                context.sendBroadcast(i);
            } else if ("video_end".equals(content)) {
                LOG.D("华为透传  video_end");
            }

            String showMsg = "Receive a Push pass-by message： " + content;
            LOG.D(showMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False is returned on every path, including after an exception.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // An id of 0 is treated as absent, so no notification is cancelled.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "receive extented notification message: " + extras.getString("pushMsg");
            LOG.D(content);
        }
        // Every event is passed to the superclass, whether or not it was handled here.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String content = "The current push status： " + (pushState ? "Connected" : "Disconnected");
            LOG.D(content);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //判断登陆状态
    private void checkLogin(final Context context, final String pushRegId) {
        LOG.I("huaweiPush checkLogin token :" + pushRegId);
        // Runs only when both the session token and the user ID are non-empty; otherwise no
        // request is made.
        if (StaticData.token != null && !"".equals(StaticData.token) && StaticData.ID != null && !"".equals(StaticData.ID)) {
            APIInterface apiService = APIService.create(APIInterface.class);
            // The push id is sent with a "huawei:" prefix. The request runs on a new thread and
            // its result is delivered on the main thread.
            apiService.checkLogin(StaticData.token, StaticData.ID, "huawei:" + pushRegId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CheckLoginBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LOG.I("huaweiPush checkLogin error :" + e.getMessage());
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(CheckLoginBean bean) {
                            // Status 1 refreshes the IM connection and the badge, and -2 forces
                            // offline; any other status is ignored.
                            if (1 == bean.getStatus()) {
                                //更新本地融云token
                                context.sendBroadcast(new Intent(ActionUtil.CONNECT_RONG));
                                //更新本地未读数量
                                String state = bean.getState();
                                LOG.I("未读数：" + state);
                                Intent intent = new Intent(ActionUtil.BADGEVIEW_HUAWEI);
                                intent.putExtra("number", state);
                                context.sendBroadcast(intent);
                            } else if (-2 == bean.getStatus()) {
                                context.sendBroadcast(new Intent(ActionUtil.FORCED_OFF_LINE_ACTION));
                            }
                        }
                    });
        }
    }

    /**
     * Sets the "check" flag in preferences and passes "check"="true" as an extra. NEW_TASK is
     * needed because a receiver context is not an activity.
     */
    private void start(Context context) {
        LOG.I("mi push start");
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("check", true);
        edit.commit();
        Intent intent = new Intent(ActionUtil.QQxiafang);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("check", "true");
        context.startActivity(intent);
    }

}
