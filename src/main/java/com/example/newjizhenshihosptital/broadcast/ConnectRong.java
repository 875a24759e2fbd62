/*
 * Handles three rong-connection actions. Disconnect drops the current RongIM connection when an
 * instance exists. Connect and connect-then-disconnect both go through rongToken and differ only
 * in the flag passed to Login_Rong.connect. rongToken first refills StaticData.RONGCLOUD_TOKEN
 * from the "config" preferences when the in-memory copy is null or empty.
 */
package com.example.newjizhenshihosptital.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.utli.LOG;
import com.example.utli.StaticData;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.Login_Rong;

/**
 * **** 连接融云 *
 */

public class ConnectRong extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ActionUtil.DISCONNECT_RONG.equals(action)) {
            // Without this check a missing instance would throw on disconnect.
            if (RongIM.getInstance() != null) {
                LOG.I("断开融云 -- 接收推送   class=" + intent.getStringExtra("class"));
                RongIM.getInstance().disconnect();
            }
        } else if (ActionUtil.CONNECT_RONG.equals(action)) {
            LOG.I("连接融云 -- 接收消息");
            rongToken(context,false);
        } else if(ActionUtil.CONNECT_DISCONNECT_RONG.equals(action)){
            LOG.I("连接融云后断开融云 -- 接收推送");
            rongToken(context,true);
        }
    }

    /*****
     * 连接融云
     * ***
     */
    private void rongToken(Context context,boolean connect_disconnect) {
        if (StaticData.RONGCLOUD_TOKEN == null || StaticData.RONGCLOUD_TOKEN.isEmpty()) {
            // 取出token
            String rong_token = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("RONGCLOUD_TOKEN", "");
            // A stored empty value leaves the static token unchanged, so Login_Rong.connect can
            // still receive null or an empty string.
            if (rong_token != null && !rong_token.isEmpty()) {
                StaticData.RONGCLOUD_TOKEN = rong_token;
            }
        }
        Login_Rong.connect(context,StaticData.RONGCLOUD_TOKEN,connect_disconnect);
    }
}
