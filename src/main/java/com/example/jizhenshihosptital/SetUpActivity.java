/*
 * Settings screen. It shows the app version, the combined size of a photo folder and the app
 * cache, and a login or logout entry whose text and icon follow whether StaticData.token is set.
 * Clicks arrive in set_up, which either acts right away or opens a confirm dialog. The dialog's OK
 * comes back to OnDialogOk with the same view id, so one id picks the action in both places.
 * Logout resets stored preferences except a few kept entries, unregisters push, clears static data
 * and opens login for a result. onActivityResult then refreshes the entry and forwards the login
 * outcome to this screen's caller.
 */
package com.example.jizhenshihosptital;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.utli.DataCleanManager;
import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.example.utli.OtherInterface;
import com.example.utli.StaticData;
import com.example.utli.SystemUtils;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class SetUpActivity extends BaseWakenActivity implements MyDialog.OnDialogClickListener {

    /**
     * Photo folder from StaticData.PHOTO_PATH(); both computeCache and the clean action work on
     * it.
     */
    private File file;
    private MyDialog myDialog;
    private ToolbarTitleLayout toolbarTitleLayout;
    private TextView versionName;
    private ImageView setuo_login_logout_image;//退出或登陆的图片
    private TextView setuo_login_logout;//退出或登陆的内容
    private TextView setup_cache; //显示缓存
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.setup_toolbar);
        toolbarTitleLayout.setTitle(R.string.more_seting);
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setBack(R.string.personal_center);
        setSupportActionBar(toolbarTitleLayout.getToolbar());

        versionName = (TextView) findViewById(R.id.versionName);
        setup_cache = (TextView) findViewById(R.id.setup_cache);
        setuo_login_logout_image = (ImageView) findViewById(R.id.setuo_login_logout_image);
        setuo_login_logout = (TextView) findViewById(R.id.setuo_login_logout);
        // A non-null token counts as logged in, so the entry offers logout; otherwise it offers
        // login.
        setuo_login_logout.setText(StaticData.token != null? "退出登录": "登录");
        setuo_login_logout_image.setImageResource(StaticData.token != null?R.mipmap.tuichu:R.mipmap.denglu);

        file = new File(StaticData.PHOTO_PATH());
        computeCache();
        //获取版本名称
        try {
            // If reading the version throws, the exception is swallowed and the view keeps its
            // layout defaults.
            String VersionName = SystemUtils.getAppVersionName(this);
            versionName.setText("版本：" + VersionName);
            versionName.setVisibility(View.VISIBLE);
            versionName.setTextColor(Color.GRAY);
        } catch (Exception e) {
        }
    }

    //缓存的计算
    public void computeCache() {
        // Only regular files directly inside the folder are counted; subfolders are skipped, not
        // walked. For example, files of 100 and 250 bytes give 350, which getTotalCacheSize
        // combines with the app cache into the shown text.
        long cache = 0;
        if (file.exists() && file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (!f.isDirectory()) {
                    cache += f.length();
                }
            }
        }
        try {
            setup_cache.setText("(" + DataCleanManager.getTotalCacheSize(getApplication(), cache) + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置点击事件
     *
     * @param view
     */
    public void set_up(View view) {
        // Each case id matches the id given to setOnDialogClickListener, which is what OnDialogOk
        // later switches on.
        switch (view.getId()) {
            case R.id.setup_clean://清理
                myDialog = new MyDialog();
                myDialog.setOnDialogClickListener(this, R.id.setup_clean);
                myDialog.startDialog(this, "你确定清除缓存吗", true, MyDialog.Dialog_Type.Type_two);
                break;
            case R.id.setup_update://检测更新
                MyToast.show("检查更新中");
                try {
                    SystemUtils.checkUpdata(this, true);
                } catch (Exception e) {
                    MyToast.show("检查更新错误");
                }
                break;
            case R.id.setup_password://修改密码
                // Changing the password needs both tokens. Without them, login opens with request
                // code 0, so onActivityResult can refresh the entry afterwards.
                if (StaticData.token == null || StaticData.RONGCLOUD_TOKEN == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                    return;
                }
                Intent intent = new Intent(this, PasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.setup_logout://退出登录
                // When not logged in there is nothing to confirm, so the logout path runs at once;
                // it still resets state and opens login.
                if (StaticData.token == null) {
                    OnDialogOk(R.id.setup_logout);
                    return;
                }
                myDialog = new MyDialog();
                myDialog.setOnDialogClickListener(this, R.id.setup_logout);
                myDialog.startDialog(this, "你确定退出登录吗", true, MyDialog.Dialog_Type.Type_two);
                break;
        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * 更改数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used by both login launches. A result of 1 forwards the photo and
        // nickname to this screen's caller, and -1 is forwarded unchanged.
        if (requestCode == 0) {
            setuo_login_logout.setText(StaticData.token != null? "退出登录": "登录");
            setuo_login_logout_image.setImageResource(StaticData.token != null?R.mipmap.tuichu:R.mipmap.denglu);
            if (resultCode == 1) {
                String photo = data.getStringExtra("photo");
                String nickname = data.getStringExtra("nickname");
                Intent intent = new Intent();
                intent.putExtra("nickname", nickname);
                intent.putExtra("photo", photo);
                this.setResult(1, intent);
            } else if (resultCode == -1) {
                this.setResult(-1);
            }
        }
    }


    @Override
    public void OnDialogOk(int id) {
        switch (id) {
            case R.id.setup_clean://清理
                // Deletes each entry in the photo folder and then the folder itself. computeCache
                // afterwards refreshes the shown size.
                if (file.exists() && file.isDirectory()) {
                    for (File f : file.listFiles()) {
                        f.delete();
                    }
                    file.delete();
                }
                DataCleanManager.clearAllCache(getApplication());
                computeCache();
                MyToast.show("缓存已清除");
                break;
            case R.id.setup_logout:
                // Runs before StaticData.setNull because this step and the push steps below read
                // StaticData.ID, ACCOUNT and the push ids, which setNull clears.
                OtherInterface.UpDataState(StaticData.ID,"-1");//更新状态为离线
                RongIM.getInstance().logout();//登出融云
                SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                // Editor changes are not visible until commit, so the sp reads below still return
                // the old values. This keeps the remember flag and the whitelist across the clear.
                edit.clear();
                edit.putBoolean("isFrist", true);
                edit.putString("account", StaticData.ACCOUNT);//登出时记住电话号码保留
                edit.putBoolean("isRemeber", sp.getBoolean("isRemeber", false));
                edit.putString("whitelist", sp.getString("whitelist",""));
                edit.putString("badge", "-1");//登出清楚角标

                if (SystemUtils.PhoneInfo.isMIPhone()) {
                    /**
                     * 小米推送登出
                     */
                    edit.putString("MIRegId", StaticData.MI_REGID);//保留小米推送注册ID
                    // The alias is removed for the current user id; the stored token for the other
                    // vendor branch is kept in preferences as well.
                    MiPushClient.unsetAlias(this, StaticData.ID, null);//取消别名
                    edit.putString("HUAWEI_TOKEN", StaticData.HUAWEI_TOKEN);//华为
                } else if(SystemUtils.PhoneInfo.isHUAWEIPhone()) {
                    /**
                     * 华为推送
                     */
                    delToken();
                }else{
                    //极光推送
                    edit.putString("JPushRegId", StaticData.JPUSH_REGID);//保留极光推送注册ID
                    // The tag matches the role: ROLE 2 gives "doctor" and any other role gives
                    // "patient". The user id, which must parse as an integer, is passed as the
                    // request sequence number.
                    Set<String> set = new HashSet<>();
                    set.add(StaticData.ROLE == 2 ? "doctor" : "patient");
                    JPushInterface.deleteAlias(this, Integer.valueOf(StaticData.ID));
                    JPushInterface.deleteTags(this, Integer.valueOf(StaticData.ID), set);//删除该账号标签
                }
                // commit writes synchronously, so the preferences are saved before the static data
                // is wiped.
                edit.commit();
                StaticData.setNull();//清除静态数据
                //登出更新角标
                Intent i = new Intent("com.example.utli.BadgeView");
                i.putExtra("isCheck", false);//设置红色原点显示与隐藏
                sendBroadcast(i);

                Intent intent1 = new Intent(this, LoginActivity.class);//完全进入登陆页
                // Request code 0 routes the return from login into onActivityResult, which
                // refreshes the entry and sets this screen's result.
                startActivityForResult(intent1, 0);
                break;
        }
    }


    /**
     * 删除Token
     */
    private void delToken() {
        // Reads the client from a static field. Deletion runs only while that client is connected,
        // and otherwise just logs a warning.
        final HuaweiApiClient client = QQxiafang.huaweiApiClient;
        if (client != null && client.isConnected()) {
            // Runs on its own thread. An empty token is logged instead of sent, and any exception
            // is caught and logged, so nothing reaches the caller.
            new Thread() {
                @Override
                public void run() {
                    try {
                        String deltoken = StaticData.HUAWEI_TOKEN;
                        if (!TextUtils.isEmpty(deltoken) && client != null) {
                            HuaweiPush.HuaweiPushApi.deleteToken(client, deltoken);
                        } else {
                            LOG.W("delete token's params is invalid.");
                        }
                    } catch (Exception e) {
                        LOG.E("delete token exception, " + e.toString());
                    }
                }
            }.start();
        } else {
            LOG.W("delete token failed, HMS is disconnect.");
        }
    }
    /**
     * Cancel leaves everything unchanged.
     */
    @Override
    public void OnDialogCancel() {
    }
}
