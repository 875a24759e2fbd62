/*
 * Receives IM push notifications. For a video-call invite it takes a wake lock only when the app
 * is in the foreground, and it otherwise lets the SDK handle arrivals and clicks.
 */
package com.example.jizhenshihosptital.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.utli.LOG;
import com.example.utli.SystemUtils;

import io.rong.imkit.ui.App;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class Rong_NotificationReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        try {
        LOG.I("融云推送:" + message.getObjectName());
        // Only the "RC:VCInvite" object name is acted on; other types are just logged.
        if ("RC:VCInvite".equals(message.getObjectName())) {
            if (SystemUtils.isRunningForeground(App.context)) {
                SystemUtils.wakeLock(context);
            }
        }
        } catch (Exception e) {
            LOG.I("onNotificationMessageArrived err:" + e.getMessage());
        }
        // Returning false leaves the notification to the SDK's default handling.
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        // Clicks are also left to the SDK's default handling.
        return false;
    }

    /**
     * Writes the "check" flag and starts the QQxiafang screen in a new task, the same way the
     * JPush and Huawei receivers do.
     */
    private void start(Context context) throws Exception {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("check", true);
        edit.commit();
        Intent intent = new Intent(ActionUtil.QQxiafang);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("check", "true");
        context.startActivity(intent);
    }

}
