/*
 * Dispatches on three actions: it disconnects the IM client, connects it, or connects it with the
 * disconnect flag. Both connect paths first fall back to the token saved in preferences.
 */
package com.example.jizhenshihosptital.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.utli.LOG;
import com.example.utli.StaticData;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.Login_Rong;

public class ConnectRong extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ActionUtil.DISCONNECT_RONG.equals(action)) {
            // A null instance is skipped silently, so DISCONNECT_RONG does nothing before the IM
            // kit is set up.
            if (RongIM.getInstance() != null) {
                LOG.I("断开融云 -- 接收推送   class=" + intent.getStringExtra("class"));
                RongIM.getInstance().disconnect();
            }
        } else if (ActionUtil.CONNECT_RONG.equals(action)) {
            LOG.I("连接融云 -- 接收消息");
            rongToken(context, false);
        } else if (ActionUtil.CONNECT_DISCONNECT_RONG.equals(action)) {
            LOG.I("连接融云后断开融云 -- 接收推送");
            rongToken(context, true);
        }
    }

    private void rongToken(Context context, boolean isDisconnect) {
        // The static token is filled from the "config" preferences only when it is null or empty;
        // an empty stored value leaves it unchanged.
        if (StaticData.RONGCLOUD_TOKEN == null || StaticData.RONGCLOUD_TOKEN.isEmpty()) {
            SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            String rong_token = sp.getString("RONGCLOUD_TOKEN", "");
            if (rong_token != null && !rong_token.isEmpty())
                StaticData.RONGCLOUD_TOKEN = rong_token;
        }
        // Connect is still called when no token was found, passing null or "" through to
        // Login_Rong.
        Login_Rong.connect(context, StaticData.RONGCLOUD_TOKEN, isDisconnect);
    }
}
