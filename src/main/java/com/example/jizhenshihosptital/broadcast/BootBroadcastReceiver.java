/*
 * Whatever broadcast it gets, it ignores the action and asks ConnectRong to connect the IM client
 * with its disconnect flag set.
 */
package com.example.jizhenshihosptital.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent(ActionUtil.CONNECT_DISCONNECT_RONG));
    }
}
