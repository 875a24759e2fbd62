/*
 * Holds the intent action strings that the app's receivers and push handlers use to signal one
 * another and to start screens. Some constants share the same value, so a receiver registered for
 * either name also gets broadcasts sent under the other.
 */
package com.example.jizhenshihosptital.broadcast;

public class ActionUtil {

	/**
	 * Senders pair this action with a boolean "isCheck" extra, set to false in every sender shown
	 * here.
	 */
	public static final String BADGEVIEW = "com.example.utli.BadgeView";//广播Action，更新角标
	/**
	 * Sent with a string "number" extra that holds the unread count returned by the server's login
	 * check.
	 */
	public static final String BADGEVIEW_HUAWEI = "com.example.utli.BadgeView-huawei";//广播Action，更新角标
	public static final String HOMEPAGEBUT_ACTION = "com.example.jizhenshihosptital.HomePageFragment";
	/**
	 * Same string as QQxiafang and RONG_CALL, so either constant matches the same receiver or
	 * activity.
	 */
	public static final String RONG_CALL = "com.example.jizhenshihosptital.QQxiafang";
	/**
	 * Used as the action of the activity that the push receivers start with
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static final String QQxiafang = "com.example.jizhenshihosptital.QQxiafang";
	public static final String LeavingAMessage = "com.example.jizhenshihosptital.LeavingAMessage";
	/**
	 * Same string as LeavingAMessage.
	 */
	public static final String LEAVINGAMESSAGE = "com.example.jizhenshihosptital.LeavingAMessage";
	public static final String LEAVINGAMESSAGEMORE = "com.example.jizhenshihosptital.LeavingAMessageMore";
	public static final String LATLNG_ACTION = "com.baidu.latLng";
	/**
	 * Sent when the server login check returns status -2; ForcedOffLine then shows a notice and
	 * clears the stored session.
	 */
	public static final String FORCED_OFF_LINE_ACTION = "com.example.jizhenshihosptital.broadcast.ForcedOffLine";//挤下线
	public static final String DISCONNECT_RONG = "com.example.jizhenshihosptital.broadcast.DisconnectRong";//断开融云
	public static final String CONNECT_DISCONNECT_RONG = "com.example.jizhenshihosptital.broadcast.ConnectDisconnectRong";//连接融云后断开融云
	public static final String CONNECT_RONG = "com.example.jizhenshihosptital.broadcast.ConnectRong";//连接融云


	public static final String RONG_START_ACTION = "com.example.jizhenshihosptital.ExtersFragment.start";
	public static final String RONG_END_ACTION   = "com.example.jizhenshihosptital.ExtersFragment.end";

	public static final String SOCKET_SERVICE = "com.example.jizhenshihosptital.socket.Client";
	public static final String GUARD_SERVICE1 = "com.example.jizhenshihosptital.service.GuardService1";
	public static final String GUARD_SERVICE2 = "com.example.jizhenshihosptital.service.GuardService2";
	public static final String GUARD_SERVICE3 = "com.example.jizhenshihosptital.service.GuardService3";
	public static final String RECEIVER2 = "com.example.jizhenshihosptital.broadcast.Receiver2";
	public static final String TIME_AWAKEN_ACTION = "com.example.jizhenshihosptital.broadcast.TimeAwaken";
	public static final String DISCONNECT_ACTION = "io.rong.imkit.ui.DISCONNECT_ACTION";

	public static final String CONFIRM_ORDER_ACTION = "com.example.jizhenshihosptital.wxapi.CONFIRM_ORDER_ACTION";
}
