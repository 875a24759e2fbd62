/*
 * Registers a new account as a patient or a doctor, in two stages: an SMS code request, then final
 * submission. Tapping the countdown label runs check_, which compares today's date with the date
 * of the last successful SMS send stored in the local "code" table. If the dates match, an image
 * captcha must pass checkIconCode before sendCode runs. A successful send stores the server's id,
 * records today's date and starts a 120-second countdown. complete validates the form and submits
 * through checkCode. Patients then see a dialog and doctors open Authentication, and every success
 * path returns account and password to the caller.
 */
package com.example.jizhenshihosptital;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.example.utli.Sql;
import com.example.utli.StaticData;
import com.example.utli.StatusBarUtils;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.AddUserBean;
import com.example.utli.retrofit.Bean.CheckiconcodeBean;
import com.example.utli.retrofit.Bean.IconcodeBean;
import com.example.utli.retrofit.Bean.MobileMatchingBean;
import com.drarerix.android.Entity.IconCodeEntity;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;

import java.util.Timer;
import java.util.TimerTask;

import net.sourceforge.simcpux.MD5;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Listens for radio changes (set r_type and the button label), for taps on the countdown label and
 * the captcha image, and for the two buttons of the post-registration dialog.
 */
public class RegisterActivity extends BaseWakenActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, MyDialog.OnDialogClickListener {

    /**
     * Also serves as the send button: onClick acts only while its text is the send or resend
     * string, so taps during the countdown are ignored.
     */
    private TextView code_count_down;

    private EditText password;
    private EditText account;
    private EditText confirmpassword;
    private EditText edit_code;

    /**
     * time counts down from 120; the timer thread decrements it and the UI runnable resets it to
     * 120 when it reaches zero.
     */
    private Timer timer;
    private TimerTask task;
    private int time = 120;

    private RadioGroup register_type;
    // 注册类型 0 患者 1 医生
    private int r_type;
    // id是手机号的唯一验证码 code是手机验证码
    private String id;

    /**
     * Its label changes with the selected registration type.
     */
    private Button password_complete;

    // 验证码
    private EditText iconcode;
    // 验证码图片
    private ImageView iconcode_image;
    /**
     * Holds the id and token of the last fetched image captcha; it stays null until getIconCode
     * succeeds, and checkIconCode cannot run without it.
     */
    private IconCodeEntity iconCodeEntity;
    private LinearLayout iconcode_layout;
    private EditText invitation_code;
    private LinearLayout invitation_code_layout;
    /**
     * Set by check_: true only when the stored SMS date equals today, which makes the image
     * captcha required.
     */
    private boolean isIconCode;

    private MyDialog myDialog;
    /**
     * Credentials kept after a patient registers, so the dialog callbacks can return them.
     */
    private String _account, _password;

    /**
     * Created with the activity, so runnables posted from the timer thread run on the UI thread.
     */
    private Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, android.R.color.white);
        setContentView(R.layout.activity_register);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the captcha each time the activity starts while a captcha is required, so the
        // image shown is current.
        if (isIconCode) {
            getIconCode();
        }

    }

    private void init() {
        code_count_down = (TextView) findViewById(R.id.code_count_down);
        password = (EditText) findViewById(R.id.password);
        account = (EditText) findViewById(R.id.account);
        confirmpassword = (EditText) findViewById(R.id.confirmpassword);
        edit_code = (EditText) findViewById(R.id.edit_code);
        register_type = (RadioGroup) findViewById(R.id.register_type);
        password_complete = (Button) findViewById(R.id.password_complete);
        iconcode = (EditText) findViewById(R.id.iconcode);
        iconcode_image = (ImageView) findViewById(R.id.iconcode_image);
        iconcode_layout = (LinearLayout) findViewById(R.id.iconcode_layout);
        invitation_code = (EditText) findViewById(R.id.invitation_code);
        invitation_code_layout = (LinearLayout) findViewById(R.id.invitation_code_layout);
        invitation_code_layout.setVisibility(View.VISIBLE);

        // Needs the views bound above, because it toggles iconcode_layout and may fetch a captcha.
        check_();

        password_complete.setText(R.string.register_complete);
        register_type.setVisibility(View.VISIBLE);

        // The listener is registered before the first button is checked, so that check runs
        // onCheckedChanged and applies the initial label, colours and r_type.
        register_type.setOnCheckedChangeListener(this);

        ((RadioButton) (register_type.getChildAt(0))).setChecked(true);

        iconcode_image.setOnClickListener(this);

        code_count_down.setOnClickListener(this);

        SystemUtils.initInputBox((ImageView) findViewById(R.id.account_delete), account);
        SystemUtils.initInputBox((ImageView) findViewById(R.id.password_delete), password);
        SystemUtils.initInputBox((ImageView) findViewById(R.id.confirmpassword_delete), confirmpassword);
    }

    /**
     * Decides whether the image captcha is required and shows or hides its row to match. Example:
     * if the stored l_time equals SystemUtils.getTimeYMD() for today, isIconCode becomes true. An
     * empty value or a different date hides the row.
     */
    private boolean check_() {
        Cursor c = Sql.getInstance().query("code", new String[]{"l_time"}, "l_id=?",
                new String[]{"1"}, null, null, null);
        String sendCodeTime = "";
        // If several rows match, the last one wins; if none match, sendCodeTime stays empty.
        while (c.moveToNext()) {
            sendCodeTime = c.getString(c.getColumnIndex("l_time"));
        }
        c.close();
        // Closes the shared database helper after reading; sendCode closes it the same way after
        // writing.
        Sql.getInstance().close();

        String currentTime = SystemUtils.getTimeYMD();

        LOG.I("sendCodeTime:'" + sendCodeTime + "'");

        if ("".equals(sendCodeTime)) {
            isIconCode = false;
        } else {
            isIconCode = sendCodeTime.equals(currentTime);
        }

        if (!isIconCode) {
            iconcode_layout.setVisibility(View.GONE);
        } else {
            // Fetches only when the row goes from hidden to visible, so repeated calls while it is
            // already shown do not reload the image.
            if (iconcode_layout.getVisibility() == View.GONE) {
                getIconCode();
            }
            iconcode_layout.setVisibility(View.VISIBLE);
        }

        return isIconCode;
    }

    /**
     * Restarts the countdown: any running timer is cancelled and time reset to 120, then a new
     * task ticks every 1000 ms with no initial delay.
     */
    private void timer() {
        if (timer != null) {
            timer.cancel();
            time = 120;
        }
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                // Example: the first tick runs at once and shows "119秒"; the 120th tick brings
                // time to 0, restores the resend text, resets time and stops both timer and task.
                time--;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (time > 0) {
                            code_count_down.setText(time + "秒");
                        } else {
                            // Restoring this text is what lets onClick send again.
                            code_count_down.setText(R.string.register_normal_resend);
                            time = 120;
                            task.cancel();
                            timer.cancel();
                        }

                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so no more updates are posted to the views after destroy.
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 完成
     *
     * @param view
     */
    public void complete(View view) {
        // Checks run in order and each failure shows a toast and returns. Because the passwords
        // must be equal, the 6-character minimum on cpwd applies to the password too. An SMS id is
        // required, and when a captcha is needed it is verified first, with checkCode running in
        // its callback.
        String pwd = password.getText().toString().trim();
        String cpwd = confirmpassword.getText().toString().trim();
        String code = iconcode.getText().toString();
        int accountLength = account.getText().toString().trim().length();
        if (accountLength <= 0) {
            MyToast.show("请输入手机号");
            return;
        }

        if (pwd == null || pwd.isEmpty()) {
            MyToast.show("请填写密码");
            return;
        }

        if (cpwd == null || cpwd.isEmpty()) {
            MyToast.show("请填写确认密码");
            return;
        }

        if (cpwd.length() < 6 || confirmpassword.getText().toString().trim().length() < 6) {
            MyToast.show("密码不能小于6位");
            return;
        }

        if (!cpwd.equals(pwd)) {
            MyToast.show("两次密码不一致");
            return;
        }

        // id is set only by a successful sendCode, so the user must request an SMS code first.
        if (id == null || "".equals(id)) {
            MyToast.show("请获取验证码");
            return;
        }

        if (isIconCode) {
            if (code == null || code.isEmpty()) {
                MyToast.show("请填写验证码");
                return;
            }
            // false makes a passed captcha continue to checkCode instead of sending another SMS.
            checkIconCode(false);
        } else {
            checkCode();
        }

    }

    /**
     * Submits the registration and the SMS code in one request. The trimmed phone number is passed
     * twice, along with r_type, the upper-cased invitation code, the SMS id and the typed SMS
     * code. The request runs on a new thread and its result is handled on the main thread.
     */
    private void checkCode() {
        // 先判断网络是否正常，正常后再校验输入框中的信息
        if (!SystemUtils.isConnect(RegisterActivity.this)) {

            SystemUtils.netWorkPrompt(RegisterActivity.this);

        } else {

            final String saccount = account.getText().toString().trim();
            final String spassword = password.getText().toString().trim();
            final String scode = edit_code.getText().toString().trim();
            String sinvitation_code = invitation_code.getText().toString().toUpperCase().trim();


            APIInterface api = APIService.create(APIInterface.class);
            rx.Observable<AddUserBean> rx = api
                    .addUserAndCheckCode(saccount, spassword, r_type, sinvitation_code, id, saccount, scode);
            rx.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AddUserBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request clears id, so the user must request a new SMS code.
                            id = null;
                            MyToast.show("请求失败");
                        }

                        @Override
                        public void onNext(AddUserBean str) {
                            // Status "1" means the account was created. A patient gets a dialog
                            // whose buttons close this screen; a doctor goes on to Authentication
                            // under request code 10.
                            if ("1".equals(str.getStatus())) {
                                StaticData.ACCOUNT = saccount;
                                if (r_type == 0) {
                                    MyToast.show("注册成功");
                                    myDialog = new MyDialog();
                                    myDialog.startDialog(RegisterActivity.this, "温馨提示", "您好，帮扶计划正式实施，请前往“实名认证”栏进行免费询诊资格认证，谢谢", "前往认证", "暂不认证", false, MyDialog.Dialog_Type.Type_two);
                                    // Dialog callbacks come back to OnDialogOk or OnDialogCancel,
                                    // both of which use _account and _password.
                                    myDialog.setOnDialogClickListener(RegisterActivity.this, 0);
                                    _account = saccount;
                                    _password = spassword;
                                } else if (r_type == 1) {
                                    Intent intent = new Intent(RegisterActivity.this, Authentication.class);
                                    intent.putExtra("account", saccount);
                                    intent.putExtra("password", spassword);
                                    startActivityForResult(intent, 10);
                                }
                                // Clearing id after success means a later registration attempt
                                // needs a fresh SMS code.
                                id = null;
                            } else if ("-1".equals(str.getStatus())) {
                                // For statuses -1, -5, -2 and -4, id is kept, so the user can
                                // correct the input and resubmit without a new SMS.
                                MyToast.show("邀请码错误");
                                return;
                            }else if ("-5".equals(str.getStatus())) {
                                MyToast.show("验证码过期");
                                return;
                            } else if ("-2".equals(str.getStatus())) {
                                MyToast.show("验证码错误");
                                return;
                            } else if ("-4".equals(str.getStatus())) {
                                MyToast.show("验证数据异常");
                                return;
                            } else {
                                // Any status not handled above, including unknown ones, is
                                // reported as an existing account, and id is cleared.
                                MyToast.show("账号已存在");
                                id = null;
                            }
                        }
                    });
        }
    }

    /**
     * 发送验证码
     */
    public void sendCode() {

        // Signs the request with an MD5 digest of an XML string made of the mobile number, the
        // value 0 and the sign key. Only the mobile number, "0" and the digest go to the server.
        String xml = String.format("<xml><mobile>%s</mobile><Codeaccount>%s</Codeaccount><sign>%s</sign></xml>",
                account.getText().toString().trim(), 0, "YOUR_SIGN_KEY");
        String sign = MD5.getMessageDigest(xml.getBytes());
        APIInterface api = APIService.create(APIInterface.class);
        rx.Observable<MobileMatchingBean> rx = api
                .mobileMatching(account.getText().toString().trim(),
                        0 + "", sign);
        rx.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MobileMatchingBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(MobileMatchingBean str) {
                        if ("1".equals(str.getStatus())) {
                            // Saving id lets complete proceed, and storing today's date makes any
                            // later same-day check_ require the image captcha.
                            id = str.getId();
                            ContentValues cv = new ContentValues();
                            cv.put("l_time", SystemUtils.getTimeYMD());
                            Sql.getInstance().upData("code", cv, "l_id=?", new String[]{"1"});
                            Sql.getInstance().close();
                            MyToast.show("验证码已发送");
                            timer();
                        } else {
                            // On any failure the label goes back to the resend text, so the user
                            // can try again right away.
                            code_count_down.setText(R.string.register_normal_resend);
                            if ("-3".equals(str.getStatus())) {
                                MyToast.show("账号已存在");
                            } else if ("-5".equals(str.getStatus())) {
                                MyToast.show("当天短信数量超过限定数量");
                            } else {
                                MyToast.show("验证码发送失败");
                            }
                        }
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The selected button gets white text and the other the primary colour. Child index 1 is
        // styled as the doctor button and index 0 as the patient button, and r_type is set to 1 or
        // 0 to match.
        int in = group.getCheckedRadioButtonId();
        switch (in) {
            case R.id.register_doctor:
                password_complete.setText(R.string.doctor_authentication);

                ((RadioButton) (register_type.getChildAt(1)))
                        .setTextColor(getResources().getColor(android.R.color.white));
                ((RadioButton) (register_type.getChildAt(0))).setTextColor(
                        getResources().getColor(R.color.colorPrimary));

                r_type = 1;
                break;
            case R.id.register_huanzhe:
                password_complete.setText(R.string.register_complete);

                ((RadioButton) (register_type.getChildAt(0)))
                        .setTextColor(getResources().getColor(android.R.color.white));
                ((RadioButton) (register_type.getChildAt(1))).setTextColor(
                        getResources().getColor(R.color.colorPrimary));

                r_type = 0;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from Authentication (request 10) are handled. Result 10 or 1 both close
        // this screen and pass the data back under result 10; other results keep it open.
        if (requestCode == 10 && resultCode == 10) {
            setResult(10, data);
            finish();
        } else if (requestCode == 10 && resultCode == 1) {
            setResult(10, data);
            finish();
        }

    }

    /**
     * 获取验证码
     */
    private void getIconCode() {
        // On status "1", builds iconCodeEntity from the response items and loads its path into the
        // image, with placeholder and error images, source disk caching and centre cropping. On
        // failure it shows a toast and leaves the previous entity unchanged.
        APIInterface api = APIService.create(APIInterface.class);
        rx.Observable<IconcodeBean> rx = api.iconcode();
        rx.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IconcodeBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("获取图片验证码失败");
                    }

                    @Override
                    public void onNext(IconcodeBean b) {
                        if ("1".equals(b.getStatus())) {
                            iconCodeEntity = IconCodeEntity.getIconCode(b.getItems());
                            Glide.with(RegisterActivity.this).load(iconCodeEntity.getPath())
                                    .placeholder(R.mipmap.icon_stub).error(R.mipmap.icon_error)
                                    .diskCacheStrategy(
                                            DiskCacheStrategy.SOURCE)
                                    .centerCrop()
                                    .into(iconcode_image);
                        } else {
                            MyToast.show("获取图片验证码失败");
                        }
                    }
                });
    }

    /**
     * 校验图片验证码
     */
    private void checkIconCode(final boolean isSendCode) {
        // Without a fetched captcha, nothing can be checked, so it fetches one and stops here.
        if (iconCodeEntity == null) {
            MyToast.show("获取图片验证码失败");
            getIconCode();
            return;
        }
        APIInterface api = APIService.create(APIInterface.class);
        rx.Observable<CheckiconcodeBean> rx = api.checkiconcode(iconCodeEntity.getId(), iconCodeEntity.getToken(),
                iconcode.getText().toString().trim());
        rx.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CheckiconcodeBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(CheckiconcodeBean b) {
                        // After a pass, isSendCode picks the next step: true sends the SMS (from
                        // onClick), false submits the registration (from complete).
                        if (1 == b.getStatus()) {
                            if (isSendCode) {
                                sendCode();
                            } else {
                                checkCode();
                            }
                        } else {
                            // Any non-pass status loads a new captcha image; statuses other than
                            // 0, -1, -2 and -3 only refresh the image, with no toast.
                            getIconCode();
                            if (b.getStatus() == 0) {
                                MyToast.show("验证错误");
                            } else if (-1 == b.getStatus()) {
                                MyToast.show("验证失败");
                            } else if (-2 == b.getStatus()) {
                                MyToast.show("验证码失效");
                            } else if (-3 == b.getStatus()) {
                                MyToast.show("验证码异常");
                            }
                        }
                    }
                });

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.code_count_down:
                if (code_count_down.getText().toString()
                        .equals(getResources().getString(R.string.register_normal_resend))
                        || code_count_down.getText().toString()
                        .equals(getResources().getString(R.string.register_normal_send))) {
                    String mobile = account.getText().toString().trim();

                    if (mobile == null || "".equals(mobile) || !(mobile.length() > 0)) {
                        MyToast.show("请输入手机号");
                        return;
                    }

                    // check_ is re-run on every tap, so a send earlier today reveals the captcha
                    // row here. Its field is then still empty, so the toast asks for the captcha
                    // before anything is sent.
                    if (!check_()) {
                        sendCode();
                    } else {
                        String iconCode = iconcode.getText().toString().trim();
                        if (iconCode == null || "".equals(iconCode) || !(iconCode.length() > 0)) {
                            MyToast.show("请输入验证码");
                            return;
                        }
                        checkIconCode(true);
                    }
                }
                break;
            case R.id.iconcode_image:
                // Tapping the image loads a new captcha.
                getIconCode();

                break;

            default:
                break;
        }
    }

    @Override
    public void OnDialogOk(int resid) {
        Intent intent = new Intent();
        intent.putExtra("account", _account);
        intent.putExtra("password", _password);
        // Result 11 tells the caller that the patient chose to verify their identity;
        // OnDialogCancel returns the same extras under result 10.
        setResult(11, intent);
        finish();
    }

    @Override
    public void OnDialogCancel() {
        Intent intent = new Intent();
        intent.putExtra("account", _account);
        intent.putExtra("password", _password);
        setResult(10, intent);
        finish();
    }
}
