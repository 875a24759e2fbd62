/*
 * On any broadcast it gets, without checking the action, it asks ConnectRong through
 * CONNECT_DISCONNECT_RONG to connect with the connect-then-disconnect flag set.
 */
package com.example.newjizhenshihosptital.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ** 监听手机开机广播 *
 */

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent(ActionUtil.CONNECT_DISCONNECT_RONG));
    }
}
