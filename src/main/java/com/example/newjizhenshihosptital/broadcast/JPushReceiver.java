/*
 * Dispatches JPush intents by exact action string, after first turning every intent's extras into
 * a log string with printBundle. Registration, rich-push callbacks and connection changes are only
 * logged. A custom message hides the badge for "New orders not read", or starts QQxiafang for
 * "start" when the app is in the background. A received notification wakes the screen, records its
 * id and asks ConnectRong to connect; opening one starts QQxiafang with the push extras.
 */
package com.example.newjizhenshihosptital.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.example.utli.LOG;
import com.example.utli.SystemUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	
	/**
	 * Public and static, so it is shared across receiver instances; it holds the last notification
	 * id and is 0 until one arrives.
	 */
	public static int notifactionId=0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LOG.D("[JPush -- MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			LOG.D("[JPush -- MyReceiver] 接收Registration Id : " + regId);
		} 
		else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			String message=bundle.getString("cn.jpush.android.MESSAGE");
			LOG.D("[JPush -- MyReceiver] 接收到推送下来的自定义消息: " + message);
			if("New orders not read".equals(message)){
				// 未接听界面展示
				Intent i = new Intent();
				i.setAction(ActionUtil.BADGEVIEW);// 取消badgeView的显示
				i.putExtra("isCheck", false);
				context.sendBroadcast(i);
			}else if("start".equals(message)){
				if(!SystemUtils.isRunningForeground(context)){
					start(context);
				}
			}

		} 
		else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			LOG.D("[JPush -- MyReceiver] 接收到推送下来的通知");
			// getInt returns 0 if the key is missing.
			notifactionId= bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			LOG.D("[JPush -- MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			// 点亮屏幕
			SystemUtils.wakeLock(context);

			// 推送接受到消息，连接融云
			Intent i = new Intent(ActionUtil.CONNECT_RONG);
			i.putExtra("class", getClass().getName());
			context.sendBroadcast(i);
		}  
		else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			LOG.D("JPush -- [MyReceiver] 用户点击打开了通知");

			//打开自定义的Activity
			Intent i = new Intent(ActionUtil.QQxiafang);
			i.putExtras(bundle);
			// CLEAR_TOP removes any activities above an existing QQxiafang in its task, and
			// NEW_TASK allows the start from a receiver context.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		}
		else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			LOG.D("[JPush -- MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} 
		else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())){
			boolean connected=intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			LOG.W("[JPush -- MyReceiver]"+intent.getAction() +" connected state change to "+connected);
		}
		else {
			LOG.D("[JPush -- MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Writes one line per key. NOTIFICATION_ID is read as an int and CONNECTION_CHANGE as a
		// boolean, and the rest are read as Strings, except EXTRA, which is expanded into one line
		// per JSON field. For example, an EXTRA of {"a":"1","b":"2"} adds "[a - 1]" and "[b - 2]"
		// lines.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}
			else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty EXTRA adds no line.
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					LOG.I("JPush -- This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Malformed JSON only logs an error, and the other keys are still printed.
					LOG.E("JPush -- Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Does the same as HuaWeiPushReceiver's start, but also wakes the screen first.
	 */
	private void start(Context context) {
		
		// 点亮屏幕
		SystemUtils.wakeLock(context);
		
		// 更新当前页面的check值
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("check", true);
		edit.commit();
		// 未运行启动activity--会议
		Intent intent = new Intent(ActionUtil.QQxiafang);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The "check" extra is the String "true", not a boolean.
		intent.putExtra("check","true");
		context.startActivity(intent);
	}

}
