/*
 * Runs the settings screen, which shows the app version and the cache size, and a login or logout
 * row that reflects whether StaticData.token is set. Clearing the cache and logging out each ask
 * for confirmation first; the dialog's OK callback receives the view id that opened it and acts on
 * that id. Logging out resets the user's state, signs out of RongIM, rewrites the "config"
 * preferences while keeping a few entries, and removes push registration according to the phone
 * brand. It then clears StaticData and opens the login screen. Every login started here uses
 * request code 0, so onActivityResult refreshes the row and passes the result on to this screen's
 * caller.
 */
package com.example.newjizhenshihosptital;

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

/*
* 设置页面
* */
public class SetUpActivity extends BaseWakenActivity implements MyDialog.OnDialogClickListener {


    private TextView versionName, setup_cache;
    /**
     * The photo cache directory given by StaticData.PHOTO_PATH; computeCache measures it and the
     * clear-cache action deletes its contents.
     */
    private File file;
    private TextView setuo_login_logout;
    private ImageView setuo_login_logout_image;
    private MyDialog myDialog;
    private ToolbarTitleLayout toolbarTitleLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        toolbarTitleLayout=(ToolbarTitleLayout)findViewById(R.id.setup_toolbar);
        toolbarTitleLayout.setTitle(R.string.more_seting);
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setBack(R.string.personal_center);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
        versionName = (TextView) findViewById(R.id.versionName);
        setup_cache = (TextView) findViewById(R.id.setup_cache);
        setuo_login_logout_image = (ImageView) findViewById(R.id.setuo_login_logout_image);
        setuo_login_logout = (TextView) findViewById(R.id.setuo_login_logout);
        // A present token means the user is logged in, so the row reads "退出登录" (log out);
        // otherwise it reads "登录" (log in), with a matching icon.
        setuo_login_logout.setText(StaticData.token!=null?"退出登录":"登录");
        setuo_login_logout_image.setImageResource(StaticData.token!=null?R.mipmap.tuichu:R.mipmap.denglu);
        file= new File(StaticData.PHOTO_PATH());
        computeCache();
        // If the version name cannot be read, the error is ignored and the version label keeps its
        // layout state.
        try{
            String version = SystemUtils.getAppVersionName(SetUpActivity.this);
            versionName.setText("版本："+version);
            versionName.setVisibility(View.VISIBLE);
            versionName.setTextColor(Color.GRAY);
        }catch (Exception e){}
    }

    //用来遍历所有文件大小
    public void computeCache(){
        // Adds up the sizes of the files directly inside the photo directory and skips
        // subdirectories; two 1000-byte files plus one folder give 2000. DataCleanManager then
        // combines this with the app cache into the text that is shown.
        long cachesize=0;
        if (file.exists() && file.isDirectory()) {
            File[] fileArrs = file.listFiles();
            for (File item : fileArrs) {
                if(!item.isDirectory())
                    cachesize += item.length();  //获取文件大小
            }
        }
        try{
            setup_cache.setText("("+ DataCleanManager.getTotalCacheSize(SetUpActivity.this.getApplication(),cachesize)+")");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 返回
     * @param view
     */
    public void back(View view){
        finish();
    }
    public void set_up(View view){
        switch (view.getId()) {
            //检测新版本
            case R.id.setup_update:
                MyToast.show("检查更新中");
                try{
                    SystemUtils.checkUpdata(SetUpActivity.this,true);
                }catch (Exception e){
                    MyToast.show("检查更新错误");
                }
                break;
            //清除缓存
            case R.id.setup_clean:
                myDialog =new MyDialog();
                // The view id is passed along so that OnDialogOk can tell which confirmed action
                // to run.
                myDialog.setOnDialogClickListener(this,R.id.setup_clean);
                myDialog.startDialog(SetUpActivity.this,"你确定清除缓存吗",true,MyDialog.Dialog_Type.Type_two);
                break;
            //修改密码
            case R.id.setup_password:
                // Changing the password requires both the login token and the RongCloud token;
                // otherwise the login screen opens with request code 0.
                if (StaticData.token!=null&&StaticData.RONGCLOUD_TOKEN!=null) {
                    Intent intent = new Intent(SetUpActivity.this, PasswordActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SetUpActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                }
                break;
            //退出登录
            case R.id.setup_logout:
                // When not logged in, the row reads "登录" and opens the login screen at once.
                if(StaticData.token==null){
                    startActivityForResult(new Intent(SetUpActivity.this, LoginActivity.class), 0);
                }else{
                    myDialog =new MyDialog();
                    myDialog.setOnDialogClickListener(this,R.id.setup_logout);
                    myDialog.startDialog(SetUpActivity.this,"你确定退出登录吗",true,MyDialog.Dialog_Type.Type_two);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 covers every login started from this screen, and the row is refreshed
        // whatever the outcome.
        if(requestCode==0){
            setuo_login_logout.setText(StaticData.token!=null?"退出登录":"登录");
            setuo_login_logout_image.setImageResource(StaticData.token!=null?R.mipmap.tuichu:R.mipmap.denglu);
            // A result of 1 passes the new nickname and photo on to this screen's caller, and -1
            // is passed on as it is; data is only read in the case of 1.
            if(resultCode==1){
                String  photo=data.getStringExtra("photo");
                String nickname=data.getStringExtra("nickname");
                Intent intent=new Intent();
                intent.putExtra("nickname",nickname);
                intent.putExtra("photo",photo);
                setResult(1,intent);
            }else if(resultCode==-1){
               setResult(-1);
            }

        }
    }
    @Override
    public void OnDialogOk(int resid) {
        switch (resid) {
            case R.id.setup_clean:
                // Deletes each entry one level inside the directory, then the directory itself,
                // before clearing the app cache.
                if (file.exists() && file.isDirectory()) {

                    File[] dirFiles = file.listFiles();
                    for (File item : dirFiles) {
                        item.delete();
                    }
                    file.delete();
                }
                DataCleanManager.clearAllCache(SetUpActivity.this.getApplication());

                // Measuring again updates the cache label after deletion.
                computeCache();
                MyToast.show("缓存已清除");
                break;
            case R.id.setup_logout:
                // Sends state "-1" for the current user ID before the local data is cleared.
                OtherInterface.UpDataState(StaticData.ID,"-1");
                RongIM.getInstance().logout();

                // The editor clears every entry but is not applied until commit, so the
                // sp.getBoolean and sp.getString calls below still read the old values and carry
                // them over.
                SharedPreferences sp=this.getSharedPreferences("config", MODE_PRIVATE);
                SharedPreferences.Editor edit=sp.edit();
                edit.clear();
                // Sets isFrist back to true, and the account is kept so the login form can show it
                // again.
                edit.putBoolean("isFrist",true); //首次登录
                edit.putString("account",StaticData.ACCOUNT);//账号要记住
                edit.putBoolean("isRemeber",sp.getBoolean("isRemeber",false));
                edit.putString("whitelist",sp.getString("whitelist",""));
                edit.putString("badge","-1");
               // Push cleanup depends on the brand: a Xiaomi phone keeps its registration entries
               // and drops its alias, a Huawei phone deletes its token, and any other phone keeps
               // the JPush id and removes its alias and role tag.
               if (SystemUtils.PhoneInfo.isMIPhone()) {
                    edit.putString("MIRegId",StaticData.MI_REGID);
                    MiPushClient.unsetAlias(SetUpActivity.this,StaticData.ID,null);
                    edit.putString("HUAWEI_TOKEN",StaticData.HUAWEI_TOKEN);
                }else if(SystemUtils.PhoneInfo.isHUAWEIPhone()){
                    delToken();
                }else{
                    edit.putString("JPushRegId",StaticData.JPUSH_REGID);
                    Set<String> set = new HashSet<String>();
                    // The role tag is "doctor" when ROLE is 2 and "patient" otherwise; the numeric
                    // user ID is passed to JPush as the sequence number.
                    set.add(StaticData.ROLE == 2 ? "doctor" : "patient");
                    JPushInterface.deleteAlias(this, Integer.valueOf(StaticData.ID));
                    JPushInterface.deleteTags(this, Integer.valueOf(StaticData.ID), set);
                }
                // The commit and the StaticData reads above must come before StaticData.setNull,
                // or the kept account and registration values would be lost.
                edit.commit();
                StaticData.setNull(); //登出后删除本地数据
                // Broadcasts isCheck false so that the badge count is cleared after logout.
                Intent i=new Intent("com.example.utli.BadgeView");
                i.putExtra("isCheck",false);
                sendBroadcast(i);//退出登录后清空角标

                // Uses request code 0 so that onActivityResult refreshes the row after the new
                // login.
                Intent intent = new Intent(SetUpActivity.this, LoginActivity.class);
                startActivityForResult(intent, 0);
                break;
            default:

        }


    }

    /**
     * Cancelling either confirmation does nothing beyond closing the dialog.
     */
    @Override
    public void OnDialogCancel() {

    }
    /**
     * Removes the Huawei push token on a background thread, and only while the shared
     * HuaweiApiClient exists and is connected; otherwise it only logs a warning. An empty stored
     * token is logged and skipped, and any exception from the call is caught and logged.
     */
    private void delToken() {
        HuaweiApiClient client = QQxiafang.huaweiApiClient;
        if (client != null && client.isConnected()) {
            new Thread() {
                public void run() {
                    try {
                       String deltoken = StaticData.HUAWEI_TOKEN;
                        // 根据token删除
                        if (!TextUtils.isEmpty(deltoken) && client != null) {
                            HuaweiPush.HuaweiPushApi.deleteToken(client, deltoken);
                        } else {
                            LOG.W( "delete token's params is invalid.");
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
}
