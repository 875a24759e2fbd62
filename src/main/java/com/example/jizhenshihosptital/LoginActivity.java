/*
 * Signs a user in with account and password. The login button, or a finished registration screen,
 * calls userLogin, which sends the login request off the main thread; on status "1" it stores the
 * token and chains into getUserInfo. getUserInfo copies the profile into StaticData and the
 * private "config" preferences on a worker thread, connects the Rong IM kit, then posts to
 * handler. handler closes the progress dialog, re-enables the login button, and either finishes
 * with result 1 or shows an error toast; request failures are handled in each onError instead.
 */
package com.example.jizhenshihosptital;

import android.annotation.SuppressLint;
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

public class LoginActivity extends BaseWakenActivity implements View.OnClickListener {


    private RelativeLayout loginpage;
    private EditText loginUsername;
    private Button login;
    private EditText loginPassword;
    private TextView zhuze;
    private TextView wangji;
    private CheckBox remeberUName;
    /**
     * Private "config" preferences, opened in onCreate before initView reads the remember flag
     * from them.
     */
    private SharedPreferences sp;
    private ImageView loginUsernameDelete;
    private ImageView loginPasswordDelete;
    private LinearLayout checkBoxLayout;
    /**
     * Progress dialog created per login attempt; whichever callback closes it sets it to null so a
     * later close is skipped.
     */
    private MyDialog myDialog;
    /**
     * photo, nickname and userid are filled by getUserInfo's worker thread and read by handler
     * when it builds the result intent.
     */
    private String photo;
    private String nickname;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.loginStatus);
        setContentView(R.layout.activity_login);
        // Must be assigned before initView runs, because initView reads isRemeber and account from
        // it.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        initView();
    }

    private void initView() {

        loginpage = findViewById(R.id.loginpage);
        loginUsernameDelete = findViewById(R.id.login_username_delete);
        loginPasswordDelete = findViewById(R.id.login_password_delete);
        loginUsername = findViewById(R.id.login_username);
        loginPassword = findViewById(R.id.login_password);
        checkBoxLayout = findViewById(R.id.remeber_username_check_layout);
        // Tapping the row around the checkbox toggles it; remeberUName is assigned below but is
        // only read when a click arrives, by which time it is set.
        checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remeberUName.setChecked(!remeberUName.isChecked());
            }
        });
        remeberUName = findViewById(R.id.remeber_username_check);
        zhuze = findViewById(R.id.zuce);
        wangji = findViewById(R.id.wangji);
        zhuze.setOnClickListener(this);
        wangji.setOnClickListener(this);
        login = findViewById(R.id.login);
        login.setOnClickListener(this);
        // Prefills the account only when the last successful login had the box checked; the
        // password is never stored or restored.
        boolean isRemeber = sp.getBoolean("isRemeber", false);
        if (isRemeber) {
            remeberUName.setChecked(true);
            loginUsername.setText(sp.getString("account", ""));
        } else {
            remeberUName.setChecked(false);
        }
        // Tapping the page background hides the soft keyboard.
        loginpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInput(LoginActivity.this, v);
            }
        });

        SystemUtils.initInputBox(loginUsernameDelete, loginUsername);
        SystemUtils.initInputBox(loginPasswordDelete, loginPassword);
    }


    /**
     * resultCode is only passed through to getUserInfo and then handler: 0 from the login button,
     * 10 or 11 from registration, where 11 also opens RealNameActivity after this screen finishes.
     */
    public void userLogin(final String account, String password, final int resultCode) {

        // Without a connection no dialog is shown and the button stays enabled.
        if (!SystemUtils.isConnect(this)) {
            SystemUtils.netWorkPrompt(this);
        } else {
            myDialog = new MyDialog();
            myDialog.startDialog(this, "正在登陆", true, MyDialog.Dialog_Type.Type_one);
            // Stays disabled until handler or an onError re-enables it, blocking repeat taps while
            // a request is pending.
            login.setEnabled(false);
            APIService.create(APIInterface.class)
                    .login(account, password)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LoginBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (myDialog != null) {
                                myDialog.stopDialog();
                                myDialog = null;
                            }
                            login.setEnabled(true);
                            MyToast.show("请求失败");
                        }

                        @Override
                        public void onNext(LoginBean loginBean) {
                            // Any status other than "1" goes to handler as what=2 with the status
                            // string; "-1", "-2" and "-3" map to toasts and other values show
                            // nothing.
                            if ("1".equals(loginBean.getStatus())) {
                                SharedPreferences.Editor editor = sp.edit();
                                // token and ACCOUNT are set before getUserInfo so its worker
                                // thread can save ACCOUNT to preferences.
                                StaticData.token = loginBean.getToken();
                                StaticData.ACCOUNT = account;
                                editor.putString("token", StaticData.token);
                                // Unchecking clears the flag but leaves any older saved account;
                                // initView ignores that account while the flag is false.
                                if ((remeberUName).isChecked()) {
                                    editor.putBoolean("isRemeber", true);
                                    editor.putString("account", account);
                                } else {
                                    editor.putBoolean("isRemeber", false);
                                }
                                // commit writes synchronously, so the token is on disk before the
                                // profile request starts.
                                editor.commit();
                                getUserInfo(StaticData.token, resultCode);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = loginBean.getStatus();
                                msg.arg1 = 1;
                                handler.sendMessage(msg);
                            }
                        }
                    });
        }
    }


    /**
     * Second step of login, reached only from userLogin's success path with the fresh token; the
     * dialog opened there stays up until handler or this onError closes it.
     */
    private void getUserInfo(String token, final int resultCode) {
        // The push registration id is prefixed with the push channel used on this device
        APIService.create(APIInterface.class)
                .getUserInfo(token, SystemUtils.PhoneInfo.isMIPhone() ?
                        "xiaomi:" + StaticData.MI_REGID :
                        (SystemUtils.PhoneInfo.isHUAWEIPhone() ?
                                "huawei:" + StaticData.HUAWEI_TOKEN :
                                "android:" + StaticData.JPUSH_REGID))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetUserInfoBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                            myDialog = null;
                        }
                        login.setEnabled(true);
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(final GetUserInfoBean bean) {
                        if ("1".equals(bean.getStatus())) {
                            // Profile copying, preference writes and the IM connect run on a plain
                            // thread, and results reach the UI only through handler. Any exception
                            // thrown here becomes what=2 with "-1", shown as a login failure.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        StaticData.ROLE = bean.getItems().getRole();
                                        userid = String.valueOf(bean.getItems().getUserId());
                                        StaticData.ID = userid;
                                        nickname = bean.getItems().getNickName();
                                        StaticData.NICKNAME = nickname;
                                        StaticData.AUTHENTICATION = bean.getItems().getAuthentication();
                                        StaticData.state = "1";
                                        photo = bean.getItems().getPhoto();
                                        StaticData.PHOTO = photo;
                                        StaticData.RONGCLOUD_TOKEN = bean.getRtoken();
                                        // A local lookup of the same "config" file, shadowing the
                                        // field sp.
                                        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("RONGCLOUD_TOKEN", StaticData.RONGCLOUD_TOKEN);
                                        editor.putString("userId", userid);
                                        editor.putString("nickname", nickname);
                                        editor.putString("photo", photo);
                                        editor.putString("state", StaticData.state);
                                        // The account is written here whatever the checkbox state;
                                        // initView still shows it only when isRemeber is true.
                                        editor.putString("account", StaticData.ACCOUNT);
                                        editor.putInt("role", StaticData.ROLE);
                                        editor.commit();
                                        Login_Rong.connect(LoginActivity.this, StaticData.RONGCLOUD_TOKEN, false);
                                        // arg2 carries resultCode so handler can decide whether to
                                        // open RealNameActivity.
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        msg.arg1 = 0;
                                        msg.arg2 = resultCode;
                                        msg.obj = userid;
                                        handler.sendMessage(msg);
                                    } catch (Exception e) {
                                        handler.obtainMessage(2, "-1").sendToTarget();
                                    }
                                }
                            }).start();
                        } else {
                            // A non-"1" profile status is reported like a generic login failure,
                            // not with the server's status string.
                            handler.obtainMessage(2, "-1").sendToTarget();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back finishes with -1, the value of Activity.RESULT_OK, which differs from the 1 set on
        // a successful login.
        setResult(-1);
        finish();
    }


    /**
     * Created during construction on the main thread, so handleMessage runs there even for
     * messages sent from getUserInfo's worker thread. Every message first closes the dialog and
     * re-enables login before what selects the outcome.
     */
    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (myDialog != null) {
                myDialog.stopDialog();
                myDialog = null;
            }
            login.setEnabled(true);
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent();
                    intent.putExtra("photo", photo);
                    intent.putExtra("nickname", nickname);
                    LOG.I("photo：" + photo);
                    LOG.I("nickname：" + nickname);
                    // Result 1 with photo and nickname reports a successful login to the caller;
                    // for resultCode 11, RealNameActivity is started after finish, which only
                    // schedules the close.
                    setResult(1, intent);
                    finish();
                    if (msg.arg2 == 11) {
                        startActivity(new Intent(LoginActivity.this, RealNameActivity.class));
                    }
                    break;
                case 2:
                    String status = (String) msg.obj;
                    // "-1" comes from getUserInfo failures or the login status; "-2" and "-3" can
                    // only come from the login response status.
                    if ("-1".equals(status)) {
                        MyToast.show("登录失败");
                    } else if ("-2".equals(status)) {
                        MyToast.show("密码错误");
                    } else if ("-3".equals(status)) {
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

    /**
     * Handles the three views registered in initView; the shared intent is used only by the
     * registration and forgot-password branches.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login:
                SystemUtils.hideSoftInput(LoginActivity.this, v);
                // Both fields are trimmed, so whitespace-only input counts as empty and
                // surrounding spaces are never sent.
                String account = loginUsername.getText().toString().trim();
                String password = loginPassword.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    MyToast.show("用户名不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    MyToast.show("密码不能为空");
                } else {
                    userLogin(account, password, 0);
                }
                break;
            case R.id.zuce:
                intent.setClass(this, RegisterActivity.class);
                // Request code 9 is matched in onActivityResult to log in with the newly
                // registered account.
                startActivityForResult(intent, 9);
                break;
            case R.id.wangji:
                intent.setClass(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration returning 10 or 11 logs in at once with the account and password from its
        // result intent; any other result code, including a cancelled registration, does nothing.
        if (requestCode == 9) {
            if (resultCode == 10) {
                String account = data.getStringExtra("account");
                String password = data.getStringExtra("password");
                userLogin(account, password, 10);
            } else if (resultCode == 11) {
                String account = data.getStringExtra("account");
                String password = data.getStringExtra("password");
                userLogin(account, password, 11);
            }
        }
    }
}
