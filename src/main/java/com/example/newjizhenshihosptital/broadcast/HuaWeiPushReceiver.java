/*
 * Receives Huawei push callbacks. onToken saves the new token, and checkLogin then asks the server
 * whether the session is still valid. Depending on the reply, it broadcasts CONNECT_RONG with an
 * unread count or broadcasts FORCED_OFF_LINE_ACTION. onPushMsg decodes pass-through messages as
 * UTF-8 and dispatches on exact strings; for "app_start" it wakes the screen, connects rong and,
 * when the app is not in the foreground, starts QQxiafang. onEvent cancels the tapped
 * notification, and onPushState only logs.
 */
package com.example.newjizhenshihosptital.broadcast;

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
 * 华为推送
 */

public class HuaWeiPushReceiver extends PushReceiver {

    /*****
     * 获取华为推送token
     * ***
     */
    @Override
    public void onToken(Context context, String token, Bundle extras){
        // The token is saved before checkLogin runs, so the stored value and the one sent to the
        // server are the same.
        StaticData.HUAWEI_TOKEN = token;
        SystemUtils.save("HUAWEI_TOKEN", StaticData.HUAWEI_TOKEN);
        LOG.D("广播 getToken :"+StaticData.HUAWEI_TOKEN);
        // 查询是否登录异常
        checkLogin(context,StaticData.HUAWEI_TOKEN);
    }

    /*****
     * 华为透传
     * ***
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Any exception here or below is caught and printed, so the method still reaches its
            // false return.
            String message = new String(msg, "UTF-8");
            String content = "Receive a Push pass-by message： " + message;
            LOG.I("onPushMsg:" + message);
            // Matching is exact and case-sensitive; any other message is only logged.
            if ("app_start".equals(message)) {
                SystemUtils.wakeLock(context);
                LOG.D("华为透传  app_start");
                // 1.连接融云
                Intent i = new Intent(ActionUtil.CONNECT_RONG);
                // The "class" extra names the sender; ConnectRong logs it only for
                // DISCONNECT_RONG.
                i.putExtra("class", getClass().getName());
                context.sendBroadcast(i);
                // 2.是否在运行
                if (!SystemUtils.isRunningForeground(App.context)) {
                    start(context);
                }
            } else if ("New orders not read".equals(message)) {
                LOG.D("华为透传  New orders not read");
                // 未接听界面展示
                Intent i = new Intent();
                i.setAction(ActionUtil.BADGEVIEW);// 取消badgeView的显示
                i.putExtra("isCheck", false);
                context.sendBroadcast(i);
            } else if ("video_end".equals(message)) {
                LOG.D("华为透传  video_end");
            }
            LOG.D(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通知栏点击通知或者点击按钮后的回调
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {

        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing extra yields 0, so no notification is cancelled in that case.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "receive extented notification message: " + extras.getString("pushMsg");
            LOG.D(content);
        }
        // super runs for every event, including those not handled above.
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

    private void checkLogin(Context context, String token) {
        LOG.I("huaweiPush checkLogin token :" + token);

        // Without a session token and user ID there is nothing to check, so no request is made;
        // onToken has still saved the push token.
        if (StaticData.token == null || "".equals(StaticData.token) || StaticData.ID == null || "".equals(StaticData.ID))
            return;

        // The push token is sent with the "huawei:" prefix. The request runs on a new thread and
        // results arrive on the main thread. Errors are only logged.
        APIService.create(APIInterface.class).checkLogin(StaticData.token, StaticData.ID, "huawei:" + token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CheckLoginBean>() {
                    @Override
                    public void onCompleted() {
                        // do nothing.
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.I("huaweiPush checkLogin error :" + e.getMessage());
                    }

                    @Override
                    public void onNext(CheckLoginBean bean) {
                        // Any status other than 1 and -2, for example 0, is ignored.
                        if (1 == bean.getStatus()) {// 登录正常,连接融云
                            context.sendBroadcast(new Intent(ActionUtil.CONNECT_RONG));
                            // 更新badgeView
                            String state = bean.getState();
                            LOG.I("未读数：" + state);
                            // The state string is passed on unchanged, without parsing, as the
                            // "number" extra.
                            Intent intent = new Intent(ActionUtil.BADGEVIEW_HUAWEI);
                            intent.putExtra("number", state);
                            context.sendBroadcast(intent);
                        } else if (-2 == bean.getStatus()) {// 退出登录
                            context.sendBroadcast(new Intent(ActionUtil.FORCED_OFF_LINE_ACTION));
                        }
                    }
                });
    }

    /*********
     * 未运行时启动会议界面
     * *********
     */
    private void start(Context context) {
        // Sets "check" true in preferences and starts QQxiafang as a new task with the extra
        // "check" as the String "true", so readers must use getStringExtra.
        LOG.I("mi push start");
        // 更新当前页面的check值
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("check", true);
        // commit is synchronous, so the flag is already written when the activity starts.
        edit.commit();
        // 未运行启动activity--会议
        Intent intent = new Intent(ActionUtil.QQxiafang);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("check", "true");
        context.startActivity(intent);
    }
}
