// Stand-in for JPush's BasicPushNotificationBuilder: the look of JPush notifications; no JPush notification is shown here.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
