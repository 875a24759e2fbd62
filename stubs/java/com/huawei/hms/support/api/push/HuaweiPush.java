// Stand-in for Huawei HMS's HuaweiPush: there is no HMS push here; a token request gives a token made on this device and kept in its settings, sent to the app's PushReceiver as HMS would, and the other calls do nothing.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();

    public static class HuaweiPushApi {

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            Context context = client.getContext();
            SharedPreferences sp = context.getSharedPreferences("HuaweiPush", Context.MODE_PRIVATE);
            String token = sp.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("token", token).commit();
            }
            context.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN)
                    .setPackage(context.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, token));
            return new PendingResult<TokenResult>(new TokenResult(0));
        }

        public static void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
        }

        public static void deleteToken(HuaweiApiClient client, String token) throws PushException {
        }
    }
}
