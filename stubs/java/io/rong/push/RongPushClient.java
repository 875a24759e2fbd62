// Stand-in for RongCloud Push's RongPushClient: there is no Xiaomi push here, so registering for it does nothing.
package io.rong.push;

import android.content.Context;

public class RongPushClient {

    public static void registerMiPush(Context context, String miAppId, String miAppKey) {
    }
}
