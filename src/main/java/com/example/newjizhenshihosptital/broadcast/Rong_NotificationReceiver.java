/*
 * Receives RongIM push notifications. On arrival it logs the message type and, for an
 * "RC:VCInvite" message while the app is in the foreground, wakes the screen. It returns false in
 * every case, and clicks also return false.
 */
package com.example.newjizhenshihosptital.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.utli.LOG;
import com.example.utli.SystemUtils;

import io.rong.imkit.ui.App;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * **** 融云推送 *
 */

public class Rong_NotificationReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(final Context context, PushNotificationMessage pushNotificationMessage) {
        try {
            // The inner try catches errors from reading the message or waking the screen, so the
            // false return is still reached.
            try {
                LOG.I("融云推送:" + pushNotificationMessage.getObjectName());
                if ("RC:VCInvite".equals(pushNotificationMessage.getObjectName())){
                    // The foreground check uses App.context rather than the context passed in.
                    if (SystemUtils.isRunningForeground(App.context)){
                        SystemUtils.wakeLock(context);
                    }
                }
            } catch (Exception e) {
                LOG.I("onNotificationMessageArrived err:" + e.getMessage());
            }
            // return false;表示使用融云SDK默认样式弹出通知
            return false;
        } finally {
            // return true;表示不使用融云SDK默认样式弹出通知
        }
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    private void start(Context context) throws Exception {
        // 更新当前页面的check值
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("check", true);
        edit.commit();
        // 未运行启动activity--首页
        Intent intent = new Intent(ActionUtil.QQxiafang);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("check", "true");
        context.startActivity(intent);
    }

}
