/*
 * Handles the forced-offline broadcast. It shows a notice dialog on the current activity, logs out
 * of RongIM and wipes the "config" preferences except a few keys. It then unregisters from the
 * push service that matches the phone make, clears the static session data and hides the badge.
 * The receiver is its own dialog listener and keeps the context, so either button can later finish
 * activities and start the QQxiafang activity. The dialog and logout steps each have their own
 * try, so a failure there does not stop the cleanup.
 */
package com.example.newjizhenshihosptital.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.example.newjizhenshihosptital.QQxiafang;
import com.example.utli.ActivityController;
import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.example.utli.StaticData;
import com.example.utli.SystemUtils;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.PushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imkit.RongIM;

import java.util.HashSet;
import java.util.Set;

/**
 * 取消登录状态
 */

public class ForcedOffLine extends BroadcastReceiver implements MyDialog.OnDialogClickListener {

    /**
     * Held from onReceive until a button callback dismisses it and sets it to null.
     */
    private MyDialog dialog;

    /**
     * Saved in onReceive because the dialog callbacks run later and need it to start an activity;
     * it stays null if no forced-offline broadcast arrived.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isForcedOffLine = ActionUtil.FORCED_OFF_LINE_ACTION.equals(intent.getAction());
        try {
            if (isForcedOffLine) {
                this.context = context;
                // 弹框提示
                dialog = new MyDialog();
                dialog.setOnDialogClickListener(this, 0);
                try {
                    dialog.startDialog(ActivityController.getCurrentActivity(),
                            "温馨提示",
                            "您的账号于" + SystemUtils.getTime() + "在另一台手机登录。如非本人操作，则密码可能已泄露,建议前往修改密码。",
                            false,
                            MyDialog.Dialog_Type.Type_six);
                } catch (Exception e) {
                    LOG.E("ForcedOffLine --- dialog错误");
                }

                try {
                    RongIM.getInstance().logout();
                } catch (Exception e) {
                    LOG.E("ForcedOffLine --- logout错误");
                }
                SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                // 退出登录
                SharedPreferences.Editor edit = sp.edit();
                // clear removes every key at commit, and the puts that follow restore only the
                // kept keys. isRemeber and whitelist are read from sp before commit, so they still
                // return the old values.
                edit.clear();
                edit.putBoolean("isFrist", true);
                edit.putString("account", StaticData.ACCOUNT);
                edit.putBoolean("isRemeber", sp.getBoolean("isRemeber", false));
                edit.putString("whitelist", sp.getString("whitelist", ""));
                edit.putString("badge", "-1");
                // Only one push service is unregistered, chosen by phone make; the Huawei branch
                // saves no registration id.
                if (SystemUtils.PhoneInfo.isMIPhone()) {
                    edit.putString("MIRegId", StaticData.MI_REGID);
                    // 注销推送
                    MiPushClient.unsetAlias(context, StaticData.ID, null);
                } else if (SystemUtils.PhoneInfo.isHUAWEIPhone()){
                    deleteHuaWeiToken();
                } else {
                    edit.putString("JPushRegId", StaticData.JPUSH_REGID);
                    // The tag is "doctor" when ROLE is 2 and "patient" for any other value.
                    Set<String> role = new HashSet<>();
                    role.add(StaticData.ROLE == 2 ? "doctor" : "patient");
                    // 注销推送
                    try {
                        // If ID does not parse as an int, neither call runs and only a log line is
                        // written.
                        JPushInterface.deleteAlias(context, Integer.valueOf(StaticData.ID));
                        JPushInterface.deleteTags(context, Integer.valueOf(StaticData.ID), role);
                    } catch (NumberFormatException e) {
                        LOG.E("ForcedOffLine --- ID错误");
                    }
                }
                // commit writes synchronously, so the trimmed preferences are stored before
                // StaticData is reset.
                edit.commit();

                // Must run after the reads of StaticData above, because those values feed the
                // saved keys and the push unregistering.
                StaticData.setNull();// 数据置空

                Intent i = new Intent(ActionUtil.BADGEVIEW);// 取消badgeView的显示
                i.putExtra("isCheck", false);
                context.sendBroadcast(i);
            }
        } catch (Exception e) {
            LOG.E("ForcedOffLine --- dialog错误");
        }
    }

    /**
     * Deletes the Huawei push token on a new thread when the shared HuaweiApiClient is connected.
     * When it is not connected, the method only starts a connection and the token is not deleted
     * in this call.
     */
    private void deleteHuaWeiToken(){
        if (!QQxiafang.huaweiApiClient.isConnected()) {
            LOG.I("注销token失败，原因：HuaweiApiClient未连接");
            QQxiafang.huaweiApiClient.connect();
        } else {
            new Thread(){
                @Override
                public void run() {
                    LOG.I("删除Token："+ StaticData.HUAWEI_TOKEN);
                    // Skipped when the token is null or empty.
                    if (!TextUtils.isEmpty(StaticData.HUAWEI_TOKEN)){
                        try {
                            HuaweiPush.HuaweiPushApi.deleteToken(QQxiafang.huaweiApiClient,StaticData.HUAWEI_TOKEN);
                        } catch (PushException e) {
                            LOG.I("删除Token失败:" + e.getMessage());
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Dismisses the dialog, finishes activities through ActivityController and starts QQxiafang.
     * FLAG_ACTIVITY_NEW_TASK is needed because the saved context is the receiver's context, not an
     * activity.
     */
    @Override
    public void OnDialogOk(int resid) {
        dialog.stopDialog();
        dialog = null;
        ActivityController.findshActivity();
        // 点击确定加载首页
        Intent intent = new Intent(ActionUtil.QQxiafang);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            context.startActivity(intent);
        } else {
            LOG.E("ForcedOffLine --- context==null");
        }
    }

    /**
     * Takes the same steps as OnDialogOk.
     */
    @Override
    public void OnDialogCancel() {
        dialog.stopDialog();
        dialog = null;
        ActivityController.findshActivity();
        // 点击取消加载首页
        Intent intent = new Intent(ActionUtil.QQxiafang);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            context.startActivity(intent);
        } else {
            LOG.E("ForcedOffLine --- context==null");
        }
    }
}
