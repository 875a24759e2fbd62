/*
 * Broadcast receiver that does nothing on receipt; its only effect is that Android starts the
 * app's process to deliver the broadcast.
 */
package com.example.newjizhenshihosptital.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定时唤醒广播（ActionUtil.TIME_AWAKEN_ACTION）：收到即唤醒进程，不做其他处理。
 */
public class TimeAwaken extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
