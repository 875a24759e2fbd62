/*
 * Reacts to connectivity changes: when a network is present it reports the stored state to the
 * server, and when none is present it warns the user and reports "-1".
 */
package com.example.jizhenshihosptital.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.utli.ActivityController;
import com.example.utli.LOG;
import com.example.utli.NetWork;
import com.example.utli.OtherInterface;
import com.example.utli.StaticData;
import com.example.utli.SystemUtils;

public class Broadcast extends BroadcastReceiver {
	private SharedPreferences sp;

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			int type = NetWork.getAPNType(context);
			// The preferences handle is cached on the receiver after the first connectivity
			// broadcast.
			if (sp == null)
				sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			String userId = sp.getString("userId", "");
			// 网络类型取值见 NetWork.getAPNType，-1 表示无网络
			if (type == 3) {
				Connect(userId, context);
			} else if (type == 2) {
				Connect(userId, context);
			} else if (type == -1) {
				SystemUtils.netWorkPrompt(ActivityController.getCurrentActivity());
				try {
					// The offline state is only reported when the client flag is set; a failure is
					// logged and does not stop the receiver.
					if (StaticData.isClientRun) {
						OtherInterface.UpDataState(StaticData.ID, "-1");
					}
				} catch (Exception e) {
					LOG.E("网络未连接 ---> client 空指针");
				}
			} else if (type == 1) {
				Connect(userId, context);
			}
		}
	}

	/**
	 * Reports StaticData.state only when both tokens are non-null and userID is non-empty, so a
	 * logged-out user sends nothing.
	 */
	private void Connect(String userID, Context context) {
		if (StaticData.RONGCLOUD_TOKEN != null && StaticData.token != null) {
			if (userID != null && !userID.isEmpty()) {
				OtherInterface.UpDataState(StaticData.ID, StaticData.state);
			}
		}
	}

}
