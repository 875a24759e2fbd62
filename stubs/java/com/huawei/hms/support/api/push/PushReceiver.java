// Stand-in for Huawei HMS's PushReceiver: the base of the app's HMS push receiver; it hands the token broadcast by the HuaweiPush stand-in to onToken, a pushed message (RECEIVE, bytes in EXTRA_MESSAGE) to onPushMsg, a notification event (CLICK, the Event's name in EXTRA_EVENT) to onEvent with the broadcast's extras, and the push state (PUSH_STATE, EXTRA_PUSH_STATE) to onPushState.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_PUSH_STATE = "push_state";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_TOKEN.equals(intent.getAction()))
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), intent.getExtras());
        else if (ACTION_RECEIVE.equals(intent.getAction()))
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MESSAGE), intent.getExtras());
        else if (ACTION_CLICK.equals(intent.getAction()))
            onEvent(context, Event.valueOf(intent.getStringExtra(EXTRA_EVENT)), intent.getExtras());
        else if (ACTION_PUSH_STATE.equals(intent.getAction()))
            onPushState(context, intent.getBooleanExtra(EXTRA_PUSH_STATE, false));
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
