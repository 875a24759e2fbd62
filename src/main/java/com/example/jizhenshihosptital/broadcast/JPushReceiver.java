/*
 * Handles JPush broadcasts. Registration ids and rich-push callbacks are only logged. Custom
 * messages update the badge or open the app, and an arriving notification wakes the device,
 * records its id and asks for an IM reconnect. Tapping a notification opens the main screen with
 * the push extras.
 */
package com.example.jizhenshihosptital.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.example.utli.LOG;
import com.example.utli.SystemUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    /**
     * 最近收到的通知的ID
     */
    public static int notifactionId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs for every action before dispatch, so a null bundle would fail here.
        LOG.D("[JPush -- MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LOG.D("[JPush -- MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String text = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            LOG.D("[JPush -- MyReceiver] 接收到推送下来的自定义消息: " + text);
            // Texts other than these two are ignored apart from the log line.
            if ("New orders not read".equals(text)) {
                //直接发送广播，更新角标未读数量
                Intent i = new Intent();
                i.setAction(ActionUtil.BADGEVIEW);
                i.putExtra("isCheck", false);
                context.sendBroadcast(i);
            } else if ("start".equals(text)) {
                // Unlike the Huawei handler, foreground state here is checked with the receiver's
                // own context.
                boolean b = SystemUtils.isRunningForeground(context);
                if (!b)
                    start(context);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LOG.D("[JPush -- MyReceiver] 接收到推送下来的通知");
            // This local shadows the static field of the same name; the next statement copies it
            // across.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            LOG.D("[JPush -- MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            JPushReceiver.notifactionId = notifactionId;
            //推送到来时通知融云连接
            SystemUtils.wakeLock(context);
            Intent i = new Intent(ActionUtil.CONNECT_RONG);
            i.putExtra("class", getClass().getName());
            context.sendBroadcast(i);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LOG.D("JPush -- [MyReceiver] 用户点击打开了通知");
            //打开自定义的Activity
            Intent i = new Intent(ActionUtil.QQxiafang);
            // All push extras are forwarded. CLEAR_TOP brings an existing instance forward instead
            // of stacking a new one.
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LOG.D("[JPush -- MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LOG.W("[JPush -- MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LOG.D("[JPush -- MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra is skipped with a log entry; a value that is not valid JSON is
                // logged and also adds no lines.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    LOG.I("JPush -- This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LOG.E("JPush -- Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void start(Context context) {
        // Unlike the Huawei start, this takes a wake lock before writing the "check" flag and
        // starting the screen.
        SystemUtils.wakeLock(context);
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
