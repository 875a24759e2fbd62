/*
 * Connects the signed-in user to the Rong IM server from the app's main process, then sets up the
 * rest of the session. On success the callback stores the user id and the connected flag in
 * StaticData and sets the call video profile. It installs a user info provider backed by
 * findUserById, reports the login state, and optionally disconnects. It then registers with a push
 * service chosen by phone make and starts a guard service. Token and connect errors are only
 * logged.
 */
package io.rong.imkit.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.api.JPushInterface;

import com.example.newjizhenshihosptital.QQxiafang;
import com.example.utli.LOG;
import com.example.utli.OtherInterface;
import com.example.utli.StaticData;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imkit.RongIM;
import io.rong.imkit.ui.App;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class Login_Rong {
	//融云SDK连接的方法
	public static void connect( final Context context,final String s,final boolean isDisconnect) {
		// A null or empty token returns at once, with no connect attempt.
		if (s == null||s.isEmpty())
			return;
		// Only the main process connects, which is the process whose name equals the package name;
		// other processes skip this.
		if (context.getApplicationInfo().packageName.equals(App.getCurProcessName(context.getApplicationContext()))) {
			LOG.I("连接状态："+RongIMClient.getInstance().getCurrentConnectionStatus().getMessage());
			// Only a CONNECTED status skips the connect, so any other status, connecting included,
			// starts a new one.
			if((RongIMClient.getInstance().getCurrentConnectionStatus().getValue()!=RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue())){
				RongIM.connect(s, new RongIMClient.ConnectCallback() {

					@Override
					public void onTokenIncorrect() {
						LOG.I("--融云Token错误");
					}

					@Override
					public void onSuccess(String userid) {
						StaticData.ID = userid;
						StaticData.isConnectRong = true;
						// 设置视频分辨率为720P
						RongCallClient.getInstance().setVideoProfile(RongCallCommon.CallVideoProfile.VIDEO_PROFILE_720P);
						// 当app 需要显示用户名称时，设置 UserinfoProvider。此时可以不用 connect里面设置 UserInfo。
						RongIM.getInstance();
						RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

							@Override
							public UserInfo getUserInfo(String userId) {
								try {
									// get() blocks the calling thread until the AsyncTask
									// finishes; a null result, an interruption or an execution
									// failure falls through to a placeholder named after the user
									// id.
									UserInfo user = new findUserById().execute(new String[] {
											userId
									}).get();
									if (user != null)
										return user;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}catch (ExecutionException e) {
									e.printStackTrace();
								}
								return new UserInfo(userId, userId, Uri
										.parse ("http://clinic-app.example/data/photo/moren.png"));
							}
						}, true);
						LOG.I("连接融云成功" + userid);
						StaticData.isConnectRong=true;
						//联网更新登录消息
						OtherInterface.UpDataState(StaticData.ID, StaticData.state);
						// With isDisconnect set, the session drops right after setup, yet push
						// registration and the guard service below still run.
						if(isDisconnect){
							RongIM.getInstance().disconnect();
						}
						//添加推送标签
						pushConfig(userid);
						//启动守护服务
						Intent service=new Intent("com.example.newjizhenshihosptital.service.GuardService3");
						//隐式Intent需指定包名
						service.setPackage(context.getPackageName());
						context.startService(service);

					}


					/**
					 * 推送配置
					 * @param userid
					 */
					private void pushConfig(String userid) {
						if(com.example.utli.SystemUtils.PhoneInfo.isMIPhone()){//小米推送
							MiPushClient.setAlias(context, userid, null);
						}else if(com.example.utli.SystemUtils.PhoneInfo.isHUAWEIPhone()){//华为推送
							if(QQxiafang.huaweiApiClient!=null){
								if(!QQxiafang.huaweiApiClient.isConnected()){//判断连接状态
									QQxiafang.huaweiApiClient.connect();
								}else{//已经连接.获取Token
									QQxiafang.getTokenSync();
								}
							}else{
								LOG.E("QQxiafang.huaweiApiClient == null");
							}
						}else{//极光推送
							Set<String> roleSet=new HashSet<>();
							// ROLE 2 is tagged doctor, and any other value is tagged patient.
							roleSet.add(StaticData.ROLE==2?"doctor":"patient");
							// The user id doubles as the JPush sequence number, so it must parse
							// as an int or NumberFormatException is thrown.
							int key=Integer.valueOf(userid);
							JPushInterface.setAlias(context, key, userid);
							JPushInterface.setTags(context, key, roleSet);
						}
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						LOG.I("--连接融云失败，错误码："+errorCode);
					}
				});}}
	}
}
