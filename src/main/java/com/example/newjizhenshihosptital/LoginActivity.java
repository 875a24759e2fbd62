/*
 * Lets a user sign in with account and password, then returns to the caller with the user's photo
 * and nickname. A click on login checks the fields and calls userLogin, which posts the
 * credentials and, on status "1", saves the token and the remember-account choice before
 * getUserInfo fetches the profile. A worker thread copies the profile into StaticData and the
 * "config" preferences, calls Login_Rong.connect, then sends a message to handler, which closes
 * the progress dialog, re-enables the login button and either finishes or shows an error. Accounts
 * created on the register screen come back through onActivityResult and are logged in
 * automatically.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.example.utli.StaticData;
import com.example.utli.StatusBarUtils;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.GetUserInfoBean;
import com.example.utli.retrofit.Bean.LoginBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;

import io.rong.imkit.utils.Login_Rong;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends  BaseWakenActivity implements View.OnClickListener{

    /**
     * Progress dialog for a running login, created in userLogin; each callback that stops it also
     * sets it to null, so the null checks keep a second stop from happening.
     */
    private MyDialog myDialog;
    private RelativeLayout loginpage;
    private ImageView loginUsernameDelete;
    private ImageView loginPasswordDelete;
    private EditText loginUsername;
    private EditText loginPassword;//密码输入框


    private CheckBox remeberUName;
    /**
     * Holds the keys isRemeber, account and token written here, and the profile keys written in
     * getUserInfo, all in the "config" file.
     */
    private SharedPreferences sp;//配置文件记录用户偏好

    private LinearLayout checkBoxLayout;
    private TextView zhuze;//注册
    private TextView wangji;//忘记密码
    private Button login;//登录

    /**
     * These three are filled from the profile on the worker thread in getUserInfo and read later
     * by handler when it builds the result intent.
     */
    private String userid;
    private String nickname;
    private String photo;



    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.loginStatus);
        setContentView(R.layout.activity_login);
        // getUserInfo reopens the same "config" file by name, so both places read and write the
        // same keys.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        initView();
    }

    //初始化控件
    private void initView() {
        loginpage = (RelativeLayout)findViewById(R.id.loginpage);
        loginUsernameDelete= (ImageView)findViewById(R.id.login_username_delete);
        loginPasswordDelete = (ImageView)findViewById(R.id.login_password_delete);
        loginUsername = (EditText)findViewById(R.id.login_username);
        loginPassword = (EditText)findViewById(R.id.login_password);

        checkBoxLayout = (LinearLayout)findViewById(R.id.remeber_username_check_layout);
        // The listener reads remeberUName only when clicked, so it works even though the field is
        // assigned a few lines below.
        checkBoxLayout.setOnClickListener(new View.OnClickListener() {// 设置记住用户名按钮的监听，增加其触发事件的按钮范围
            public void onClick(View arg0) {
                remeberUName.setChecked(!remeberUName.isChecked());
            }
        });
        remeberUName = (CheckBox) findViewById(R.id.remeber_username_check);
        zhuze =(TextView)findViewById(R.id.zuce);
        wangji=(TextView)findViewById(R.id.wangji);
        zhuze.setOnClickListener(this);
        wangji.setOnClickListener(this);
        login = (Button)findViewById(R.id.login);
        login.setOnClickListener(this);

        // The stored account is filled back in only when a previous successful login saved
        // isRemeber as true; the password field always starts empty.
        boolean isRemeber = sp.getBoolean("isRemeber", false);//检查是否需要记住用户名
        if (isRemeber) {
            remeberUName.setChecked(true);
            loginUsername.setText(sp.getString("account", ""));
        } else {
            remeberUName.setChecked(false);
        }
        // A tap anywhere on the page background hides the soft keyboard.
        loginpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hideSoftInput(LoginActivity.this,view);
            }
        });
        SystemUtils.initInputBox(loginUsernameDelete, loginUsername);
        SystemUtils.initInputBox(loginPasswordDelete, loginPassword);

    }





    //开始用户登录，resultCode 随登录结果传回（11：登录后进入实名认证）
    public void userLogin(final String account, final String password, final int resultCode) {
        // With no connection only a prompt is shown, so no dialog opens and the button stays
        // enabled. resultCode is 0 from the login button and 10 or 11 from the register flow; it
        // is passed to getUserInfo and ends up in msg.arg2.
        if (!SystemUtils.isConnect(this)) {// 开启后台线程登录之前先验证网络可用性：
            SystemUtils.netWorkPrompt(LoginActivity.this);
        } else {
            myDialog = new MyDialog();//开启对话框
            myDialog.startDialog(LoginActivity.this, "正在登陆", true, MyDialog.Dialog_Type.Type_one);
            // Disabled to block a second request while this one runs; each failure path and the
            // handler turn it back on.
            login.setEnabled(false);
            // The request runs on a new thread and its callbacks are delivered on the main thread,
            // so the observers can change views directly.
            APIService.create(APIInterface.class).login(account, password)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LoginBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is stopped only if no other path has already stopped and
                            // cleared it.
                            if(myDialog!=null){
                                myDialog.stopDialog();
                                myDialog = null;
                            }
                            login.setEnabled(true);
                            MyToast.show("请求失败");
                        }

                        @Override
                        public void onNext(LoginBean bean) {
                            // Status "1" means success. Any other status, for example "-2", goes
                            // to handler as what 2, which shows the wrong-password toast.
                            if("1".equals(bean.getStatus())){
                                SharedPreferences.Editor edit = sp.edit();
                                StaticData.token=bean.getToken();
                                StaticData.ACCOUNT = account;
                                edit.putString("token", StaticData.token);
                                // The checkbox state when the response arrives decides whether the
                                // account is remembered; when it is unchecked only the flag is
                                // written here.
                                if (remeberUName.isChecked()) {
                                    edit.putBoolean("isRemeber", true);
                                    edit.putString("account", account);
                                } else {
                                    edit.putBoolean("isRemeber", false);
                                }
                                // commit writes synchronously before the profile request starts,
                                // so the token stays saved even if that request fails.
                                edit.commit();
                                getUserInfo(StaticData.token,resultCode);
                            }else{
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = bean.getStatus();
                                msg.arg1 = 1;
                                handler.sendMessage(msg);
                            }
                        }
                    });

        }
    }

    private void getUserInfo(String token, final int resultCode){
        // The second argument names the device's push registration and is chosen by phone make: a
        // maker prefix with its own id for each of two makers, otherwise "android:" followed by
        // StaticData.JPUSH_REGID.
        APIService.create(APIInterface.class).getUserInfo(token,
                SystemUtils.PhoneInfo.isMIPhone() ? "xiaomi:"+StaticData.MI_REGID :
                        SystemUtils.PhoneInfo.isHUAWEIPhone() ? "huawei:"+StaticData.HUAWEI_TOKEN :
                                "android:"+ StaticData.JPUSH_REGID )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetUserInfoBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(myDialog!=null){
                            myDialog.stopDialog();
                            myDialog = null;
                        }
                        login.setEnabled(true);
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(final GetUserInfoBean bean) {
                        if("1".equals(bean.getStatus())){
                            // Copying the profile and calling Login_Rong.connect happen off the
                            // main thread; the result goes back through handler so that views are
                            // changed only on the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any exception here, such as getItems returning null, is
                                    // caught and sent as status "-1", which handler turns into the
                                    // general login-failure toast.
                                    try {
                                        StaticData.ROLE = bean.getItems().getRole();
                                        userid = String.valueOf(bean.getItems().getUserId());
                                        StaticData.ID=userid;
                                        nickname = bean.getItems().getNickName();
                                        StaticData.NICKNAME = nickname;
                                        StaticData.AUTHENTICATION = bean.getItems().getAuthentication();
                                        StaticData.state = "1";
                                        photo = bean.getItems().getPhoto();
                                        StaticData.PHOTO = photo;
                                        StaticData.RONGCLOUD_TOKEN = bean.getRtoken();

                                        // This local sp hides the field of the same name but opens
                                        // the same "config" file.
                                        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("RONGCLOUD_TOKEN", StaticData.RONGCLOUD_TOKEN);
                                        editor.putString("userId",userid);
                                        editor.putString("nickname",nickname);
                                        editor.putString("photo",photo);
                                        editor.putString("state", StaticData.state);
                                        editor.putString("account", StaticData.ACCOUNT);
                                        editor.putInt("role", StaticData.ROLE);
                                        editor.putInt("authentication", StaticData.AUTHENTICATION);
                                        editor.commit();

                                        Login_Rong.connect(LoginActivity.this,StaticData.RONGCLOUD_TOKEN,false);
                                        // arg2 carries resultCode so handler knows whether to open
                                        // the real-name screen; obj holds the user id.
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        msg.arg1 = 0;
                                        msg.arg2 = resultCode;
                                        msg.obj = userid;
                                        handler.sendMessage(msg);
                                    }catch (Exception e){
                                        handler.sendMessage(handler.obtainMessage(2, "-1"));
                                    }
                                }
                            }).start();

                        }else{
                            // A profile status other than "1" goes straight to handler, which
                            // closes the dialog; a status other than "-1", "-2" or "-3" shows no
                            // message.
                            handler.sendMessage(handler.obtainMessage(2, bean.getStatus()));
                        }
                    }
                });
    }

    // 返回键：返回结果 -1 并关闭页面
    @Override
    public void onBackPressed() {
        // On back the caller gets -1, the platform's RESULT_OK value, while a successful login
        // returns 1, so callers must check for 1.
        setResult(-1);
        finish();
    }

    //对于布局文件、资源或者动画征的控件实现事件响应
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login:
                SystemUtils.hideSoftInput(LoginActivity.this,v);
                // Both fields are trimmed, so input of only spaces counts as empty, and spaces at
                // either end of the password are dropped before sending.
                String account = loginUsername.getText().toString().trim();
                String password = loginPassword.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    MyToast.show("用户名不能为空");
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    MyToast.show("密码不能为空");
                    return;
                } else {
                    // A resultCode of 0 means no extra screen opens after login.
                    userLogin(account,password,0);
                }
                break;
            case R.id.zuce:
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                // Request code 9 is matched in onActivityResult, which logs in with the newly
                // registered account.
                this.startActivityForResult(intent,9);
                 break;
            case R.id.wangji:
                 intent.setClass(LoginActivity.this, ForgetPasswordActivity.class);
                 // Started without asking for a result, so nothing here reacts when that screen
                 // closes.
                 startActivity(intent);
                  break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the register screen's results are handled: 10 logs in and returns, 11 logs in and
        // then opens the real-name screen, and any other code does nothing. Both read the account
        // and password extras from the returned intent.
        if(requestCode == 9){
            if(resultCode == 10){
                String account = data.getStringExtra("account");
                String password = data.getStringExtra("password");
                userLogin(account,password,10);
            }else if(resultCode == 11){
                String account = data.getStringExtra("account");
                String password = data.getStringExtra("password");
                userLogin(account,password,11);
            }

        }

    }


    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * even for messages sent from the worker in getUserInfo.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message first ends the busy state, so every outcome closes the dialog and
            // re-enables the button before the case logic runs.
            if(myDialog!=null){
                myDialog.stopDialog();
                myDialog = null;
            }
            login.setEnabled(true);
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent();
                    intent.putExtra("photo", photo);
                    intent.putExtra("nickname", nickname);
                    LOG.I("photo："+photo);
                    LOG.I("nickname："+nickname);
                    // The caller receives result 1 with photo and nickname. For example, after
                    // registering with result 11, arg2 is 11 and RealNameActivity opens once this
                    // screen is told to finish.
                    setResult(1, intent);
                    finish();
                    if(msg.arg2 == 11){
                        startActivity(new Intent(LoginActivity.this, RealNameActivity.class));
                    }
                    break;
                case 2:
                    // obj is the server's status string, or "-1" from the worker's catch block.
                    String status = (String) msg.obj;
                    if("-1".equals(status)){
                        MyToast.show("登录失败");
                    }else if("-2".equals(status)){
                        MyToast.show("密码错误");
                    }else if("-3".equals(status)){
                        MyToast.show("账号错误");
                    }
                    break;
                case 3:
                    MyToast.show("网络请求超时");
                    break;
                case 4:
                    MyToast.show("JSON解析异常");
                    break;
            }
        }
    };
}
