/*
 * Handles the forced-offline broadcast. It shows a notice dialog, logs out of the IM client, and
 * rewrites preferences so that only the account and login settings survive. It also unregisters
 * this device from whichever push service matches the phone vendor, clears the static session and
 * refreshes the badge. Either dialog button closes the activities and starts the QQxiafang screen.
 */
package com.example.jizhenshihosptital.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.example.jizhenshihosptital.QQxiafang;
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

public class ForcedOffLine extends BroadcastReceiver implements MyDialog.OnDialogClickListener {
    /**
     * Kept so the dialog callbacks can close it after onReceive has returned.
     */
    private MyDialog dialog;
    /**
     * Saved in onReceive and used later by the dialog callbacks to start the activity.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isOffLine = ActionUtil.FORCED_OFF_LINE_ACTION
                .equals(intent.getAction());
        try {
            if (isOffLine) {
                this.context = context;
                dialog = new MyDialog();
                dialog.setOnDialogClickListener(ForcedOffLine.this, 0);
                try {
                    // Dialog failures are caught separately, so the logout and preference reset
                    // still run when no activity can host it.
                    dialog.startDialog(ActivityController.getCurrentActivity(), "温馨提示", "您的账号于" + SystemUtils.getTime()
                            + "在另一台手机登录。"
                            + "如非本人操作，则密码可能已泄露,建议前往修改密码。", false, MyDialog.Dialog_Type.Type_six);
                } catch (Exception e) {
                    LOG.E("ForcedOffLine --- dialog错误");
                }
                try {
                    RongIM.getInstance().logout();
                } catch (Exception e) {
                    LOG.E("ForcedOffLine --- logout错误");
                }
                SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                // Clearing only marks the editor; sp still returns the old values until commit,
                // which is why the getBoolean and getString calls below still read the previous
                // settings.
                edit.clear();
                //下线保留账号及记住密码等设置
                edit.putBoolean("isFrist", true);
                edit.putString("account", StaticData.ACCOUNT);
                edit.putBoolean("isRemeber", sp.getBoolean("isRemeber", false));
                edit.putString("whitelist", sp.getString("whitelist", ""));
                edit.putString("badge", "-1");
                // Exactly one push service is unregistered, chosen by vendor: Xiaomi unsets the
                // alias, Huawei deletes the token, and any other phone removes the JPush alias and
                // tags.
                if (SystemUtils.PhoneInfo.isMIPhone()) {
                    edit.putString("MIRegId", StaticData.MI_REGID);
                    MiPushClient.unsetAlias(context, StaticData.ID, null);
                } else if (SystemUtils.PhoneInfo.isHUAWEIPhone()) {
                    deleteHuaWeiToken();
                } else {
                    edit.putString("JPushRegId", StaticData.JPUSH_REGID);
                    Set<String> set = new HashSet<>();
                    // Role 2 maps to the tag "doctor"; every other role maps to "patient".
                    set.add(StaticData.ROLE == 2 ? "doctor" : "patient");

                    // Integer.valueOf throws on a non-numeric or null ID. It is caught here so the
                    // commit, setNull and the badge broadcast still run.
                    try {
                        JPushInterface.deleteAlias(context, Integer.valueOf(StaticData.ID));
                        JPushInterface.deleteTags(context, Integer.valueOf(StaticData.ID), set);
                    } catch (NumberFormatException e) {
                        LOG.E("ForcedOffLine --- ID错误");
                    }
                }
                // Commit is synchronous and runs before setNull, after StaticData.ACCOUNT and the
                // registration ids have already been copied into the editor above.
                edit.commit();
                StaticData.setNull();
                //直接发送广播，更新角标未读数量
                Intent i = new Intent(ActionUtil.BADGEVIEW);
                i.putExtra("isCheck", false);
                context.sendBroadcast(i);
            }
        } catch (Exception e) {
            LOG.E("ForcedOffLine --- dialog错误");
        }
    }

    /**
     * When the Huawei client is not connected, this only starts the connection and returns, so the
     * token is not deleted on that call.
     */
    private void deleteHuaWeiToken() {
        if (!QQxiafang.huaweiApiClient.isConnected()) {
            LOG.I("注销token失败，原因：HuaweiApiClient未连接");
            QQxiafang.huaweiApiClient.connect();
            return;
        }
        // 销毁Push Token
        new Thread() {
            @Override
            public void run() {
                LOG.I("删除Token：" + StaticData.HUAWEI_TOKEN);
                if (!TextUtils.isEmpty(StaticData.HUAWEI_TOKEN)) {
                    try {
                        HuaweiPush.HuaweiPushApi.deleteToken(QQxiafang.huaweiApiClient, StaticData.HUAWEI_TOKEN);
                    } catch (PushException e) {
                        LOG.I("删除Token失败:" + e.getMessage());
                    }
                }
            }
        }.start();
    }

    @Override
    public void OnDialogOk(int resid) {
        dialog.stopDialog();
        dialog = null;
        ActivityController.findshActivity();
        Intent intent2 = new Intent(ActionUtil.QQxiafang);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // context is null only if a callback fires on an instance whose onReceive never handled
        // the offline action.
        if (context != null)
            context.startActivity(intent2);
        else
            LOG.E("ForcedOffLine --- context==null");
    }

    @Override
    public void OnDialogCancel() {
        dialog.stopDialog();
        dialog = null;
        ActivityController.findshActivity();
        Intent intent2 = new Intent(ActionUtil.QQxiafang);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null)
            context.startActivity(intent2);
        else
            LOG.E("ForcedOffLine --- context==null");
    }

}
