/*
 * Reacts to connectivity changes by reading the network type from NetWork.getAPNType. On types 1,
 * 2 or 3 it re-reports the user's kept state through connect. On -1 it shows a network prompt and,
 * if the client is running, reports the state "-1". The preferences handle is cached in a field
 * after the first call.
 */
package com.example.newjizhenshihosptital.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.example.utli.ActivityController;
import com.example.utli.LOG;
import com.example.utli.NetWork;
import com.example.utli.OtherInterface;
import com.example.utli.StaticData;
import com.example.utli.SystemUtils;

/**
 * **** 网络判断广播类 *
 */

public class Broadcast extends BroadcastReceiver {

    /**
     * Opened on the first connectivity broadcast and reused for later calls on the same receiver
     * instance.
     */
    private SharedPreferences sp;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int type = NetWork.getAPNType(context);
            if (sp == null) {
                sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            }
            // Empty when no user is stored, which makes connect skip the report.
            String userId = sp.getString("userId", "");
            // Types 3, 2 and 1 take identical paths; any value other than these and -1 is ignored.
            if (type == 3) {
                connect(userId, context);
            } else if (type == 2) {
                connect(userId, context);
            } else if (type == -1) {// 没有网
                // 这种情况判断是否在使用，如果是在使用，则更新；
                SystemUtils.netWorkPrompt(ActivityController.getCurrentActivity());
                // Any exception from the state report is caught and logged, so it does not escape
                // onReceive.
                try {
                    if (StaticData.isClientRun) {
                        OtherInterface.UpDataState(StaticData.ID, "-1");
                    }
                } catch (Exception e) {
                    LOG.E("网络未连接 ---> client 空指针");
                }
            } else if (type == 1) {
                connect(userId, context);
            }
        }
    }

    /*******
     * 链接
     * *
     */
    private void connect(String userId, Context context) {
        // Reports the kept state again only when both tokens are set and a userId is stored.
        if (StaticData.RONGCLOUD_TOKEN != null && StaticData.token != null) {
            // The check covers both null and "", so a logged-out user reports nothing.
            if (userId != null && !userId.isEmpty()) {// 重新登录
                OtherInterface.UpDataState(StaticData.ID, StaticData.state);
            }
        }
    }
}
