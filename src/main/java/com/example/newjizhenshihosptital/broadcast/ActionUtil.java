/*
 * Shared string constants for intent actions and component names that the app's receivers and
 * services use to find one another. A sender builds an Intent with one of these values, and a
 * receiver compares getAction() against the same constant. If a value changes here, the pairing
 * holds only where both sides use the constant.
 */
package com.example.newjizhenshihosptital.broadcast;

public class ActionUtil {
    public static final String SOCKET_SERVICE = "com.example.newjizhenshihosptital.socket.Client";
    public static final String TIME_AWAKEN_ACTION = "com.example.newjizhenshihosptital.broadcast.TimeAwaken";// 定时唤醒广播Action
    public static final String FORCED_OFF_LINE_ACTION = "com.example.newjizhenshihosptital.broadcast.ForcedOffLine";// 强制下线
    public static final String HOMEPAGEBUT_ACTION = "com.example.newjizhenshihosptital.HomePageFragment";// 未接听广播
    public static final String DISCONNECT_ACTION = "io.rong.imkit.ui.DISCONNECT_ACTION";
    public static final String CONFIRM_ORDER_ACTION = "com.example.newjizhenshihosptital.wxapi.CONFIRM_ORDER_ACTION";// 微信支付确定订单广播
    public static final String CONNECT_RONG ="com.example.newjizhenshihosptital.broadcast.ConnectRong";// 连接融云
    public static final String DISCONNECT_RONG = "com.example.newjizhenshihosptital.broadcast.DisconnectRong";// 断开融云
    /**
     * Sent at boot and handled by ConnectRong, which connects and passes true to
     * Login_Rong.connect.
     */
    public static final String CONNECT_DISCONNECT_RONG ="com.example.newjizhenshihosptital.broadcast.ConnectDisconnectRong";
    //守护服务
    public static final String GUARD_SERVICE1 = "com.example.newjizhenshihosptital.service.GuardService1";
    public static final String GUARD_SERVICE2 = "com.example.newjizhenshihosptital.service.GuardService2";
    public static final String GUARD_SERVICE3 = "com.example.newjizhenshihosptital.service.GuardService3";

    /**
     * The shown senders of this action all put the boolean extra "isCheck" as false.
     */
    public static final String BADGEVIEW="com.example.utli.BadgeView";//会议系统通知badgeview
    /**
     * Carries the unread count from the login check as the String extra "number".
     */
    public static final String BADGEVIEW_HUAWEI="com.example.utli.BadgeView-huawei";//华为会议系统通知badgeview
    public static final String RECEIVER2="com.example.newjizhenshihosptital.broadcast.Receiver2";
    public static final String LEAVINGAMESSAGE="com.example.newjizhenshihosptital.LeavingAMessage";//留言未读的广播
    /**
     * Same string as LEAVINGAMESSAGE, so an intent built from either constant matches a filter
     * built from the other.
     */
    public static final String LeavingAMessage="com.example.newjizhenshihosptital.LeavingAMessage";//留言未读的广播
    public static final String LEAVINGAMESSAGEMORE="com.example.newjizhenshihosptital.LeavingAMessageMore";//留言未读的广播
    public static final String QQxiafang="com.example.newjizhenshihosptital.QQxiafang";//会议界面跳转下拉透传
    /**
     * Same string as QQxiafang, which the shown code uses as an activity action started with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static final String RONG_CALL ="com.example.newjizhenshihosptital.QQxiafang";//会议呼入广播
    public static final String LATLNG_ACTION = "com.baidu.latLng";//定位广播Action
    public static final String RONG_START_ACTION ="com.example.newjizhenshihosptital.ExtersFragment.start";//会议开始
    public static final String RONG_END_ACTION="com.example.newjizhenshihosptital.ExtersFragment.end";//会议结束
}
