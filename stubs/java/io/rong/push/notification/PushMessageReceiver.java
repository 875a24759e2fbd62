// Stand-in for RongCloud Push's PushMessageReceiver: the base of the app's RongCloud push receiver; a message broadcast as arrived or clicked (MESSAGE_ARRIVED, MI_MESSAGE_ARRIVED, MESSAGE_CLICKED, MI_MESSAGE_CLICKED) goes to onNotificationMessageArrived or onNotificationMessageClicked, with the object name sent in EXTRA_OBJECT_NAME.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MI_MESSAGE_ARRIVED = "io.rong.push.intent.MI_MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_MI_MESSAGE_CLICKED = "io.rong.push.intent.MI_MESSAGE_CLICKED";
    public static final String EXTRA_OBJECT_NAME = "object_name";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra(EXTRA_OBJECT_NAME));
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction()) || ACTION_MI_MESSAGE_ARRIVED.equals(intent.getAction()))
            onNotificationMessageArrived(context, message);
        else if (ACTION_MESSAGE_CLICKED.equals(intent.getAction()) || ACTION_MI_MESSAGE_CLICKED.equals(intent.getAction()))
            onNotificationMessageClicked(context, message);
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
