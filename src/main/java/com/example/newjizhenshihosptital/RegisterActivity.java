/*
 * Runs the registration screen: the user enters a phone number, password, confirmation, role and
 * invitation code, and solves an image captcha on days when it is required. Tapping the countdown
 * label requests an SMS code through mobileMatching, which returns the `id` that complete()
 * insists on before addUserAndCheckCode is called. The captcha is required when the local "code"
 * table row with l_id 1 holds today's date, and sendCode writes that date on every successful
 * send. Registration ends with result 10 or 11 carrying account and password, either from the
 * patient dialog or from the Authentication screen for doctors.
 */
package com.example.newjizhenshihosptital;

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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description: 注册
 */
public class RegisterActivity extends BaseWakenActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, MyDialog.OnDialogClickListener {

    //倒计时计时器
    private TimerTask task;
    /**
     * Only one Timer runs at a time, because timer() cancels the previous one before creating a
     * new one.
     */
    private Timer timer;
    //倒计时
    private int time = 120;
    /**
     * Created on the main thread when the activity is built, so the Runnables the timer thread
     * posts through it update the countdown label on the UI thread.
     */
    private Handler handler = new Handler();
    //验证码计时结束后显示的文字
    private TextView code_count_down;

    private EditText account;//手机号码
    private EditText password;//密码
    private EditText confirmpassword;//确认密码
    private EditText edit_code;//验证码
    private RadioGroup register_type;//注册身份
    private Button password_complete;//注册/认证按钮

    private IconCodeEntity iconCodeEntity; //图形验证码实体类 签名ID、token、图片路径;

    private EditText iconcode;//输入验证码
    private ImageView iconcode_image;//验证码图
    private LinearLayout iconcode_layout;//显示 隐藏验证

    private EditText invitation_code;//邀请码
    private LinearLayout invitation_code_layout;//邀请码布局

    /**
     * Null until sendCode succeeds. It is cleared after a successful registration, after a network
     * error, and after the status treated as an existing account, so each of those forces a new
     * SMS request.
     */
    private String id;//手机号匹配 返回ID，注册时用到

    /**
     * Only onCheckedChanged sets this. It selects both the value sent to the server and which
     * success path checkCode takes.
     */
    private int r_type;//0：病人  1:医生

    /**
     * Recomputed by check_() from the stored send date. complete() and onStart read it to decide
     * whether the image captcha is involved.
     */
    private boolean isIconCode = false;//是否需要验证 true：需要验证（当天获取过验证码 验证码显示） false：不需要验证（当天未获取过验证码 验证码隐藏）

    private MyDialog myDialog;
    private Subscription subscription;

    /**
     * Filled only on the patient success path. The dialog callbacks read them to return the
     * credentials to the caller.
     */
    private String _account, _password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, android.R.color.white);//设置状态栏  白色
        setContentView(R.layout.activity_register);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the captcha image every time the screen becomes visible while a captcha is
        // required. This also happens on the first start, after check_() has already loaded it
        // once.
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
        // The invitation code row is always shown for registration. Its value is upper-cased in
        // checkCode before sending.
        invitation_code_layout.setVisibility(View.VISIBLE);

        // check_() toggles iconcode_layout, so it must run after the views above are looked up.
        check_();//检查是否需要设置图片验证码

        password_complete.setText(R.string.register_complete);
        register_type.setVisibility(View.VISIBLE);
        // The listener is attached before the first button is checked. If that button was not
        // already checked, onCheckedChanged runs now and applies the patient label, colours and
        // r_type 0.
        register_type.setOnCheckedChangeListener(this);
        ((RadioButton) register_type.getChildAt(0)).setChecked(true);
        iconcode_image.setOnClickListener(this);
        code_count_down.setOnClickListener(this);

        SystemUtils.initInputBox((ImageView) findViewById(R.id.account_delete), account);
        SystemUtils.initInputBox((ImageView) findViewById(R.id.password_delete), password);
        SystemUtils.initInputBox((ImageView) findViewById(R.id.confirmpassword_delete), confirmpassword);
    }

    /**
     * 检查当天是否已获取过验证码
     * true 需要验证 显示验证码控件
     * false 无需验证 隐藏验证码控件
     */
    private boolean check_() {
        //数据库查询上次获取验证码的时间
        Cursor cursor = Sql.getInstance().query("code", new String[]{"l_time"}, "l_id=?", new String[]{"1"}, null, null, null);
        // An empty default means that a missing row counts as "never sent", and no captcha is
        // required. If several rows matched, the loop would keep the last one's value.
        String sendCodeTime = "";
        while (cursor.moveToNext()) {
            sendCodeTime = cursor.getString(cursor.getColumnIndex("l_time"));
        }
        cursor.close();
        // The shared database is closed after each query. sendCode closes it the same way after
        // its update.
        Sql.getInstance().close();

        //获取当前日期
        String currentTime = SystemUtils.getTimeYMD();

        LOG.I("sendCodeTime:'" + sendCodeTime + "'");

        //判断当天是否需要验证
        if ("".equals(sendCodeTime)) {
            isIconCode = false;
        } else {
            // A plain string comparison against today's date from getTimeYMD. A stored date equal
            // to today means an SMS was already requested today, so the captcha becomes required.
            // A date from any earlier day disables it.
            isIconCode = sendCodeTime.equals(currentTime);
        }

        //控制是否显示验证码的布局
        if (!isIconCode) {
            iconcode_layout.setVisibility(View.GONE);
        } else {
            // An image is fetched only when the layout goes from hidden to shown. Calling check_()
            // again while it is visible leaves the current image in place.
            if (iconcode_layout.getVisibility() == View.GONE) {
                //布局默认隐藏 设置显示并获取验证码图片给用户
                getIconCode();
            }
            iconcode_layout.setVisibility(View.VISIBLE);
        }
        // onClick uses this return value to choose between sending the SMS directly and checking
        // the captcha first.
        return isIconCode;
    }

    /**
     * Starts a 120-second resend countdown on a background Timer and shows it on code_count_down.
     * The label then reads as seconds, which makes onClick ignore further send taps until it
     * reverts.
     */
    private void timer() {
        // A second successful send restarts the countdown from 120 instead of continuing the old
        // one.
        if (timer != null) {
            timer.cancel();
            time = 120;
        }
        //新建定时器
        timer = new Timer();

        //定时任务
        task = new TimerTask() {
            @Override
            public void run() {
                // Decremented on the timer thread and read on the main thread in the posted
                // Runnable. With a first delay of 0, the label shows 119 immediately, then counts
                // down each second.
                time--;
                // handler返回到主线程
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once time reaches 0, after 120 ticks, the resend text is restored, time
                        // is reset to 120 and both task and timer are cancelled. The label then
                        // matches the resend string again, and onClick accepts taps.
                        if (time > 0) {
                            code_count_down.setText(time + "秒");
                        } else {
                            code_count_down.setText(R.string.register_normal_resend);
                            time = 120;
                            task.cancel();
                            timer.cancel();
                        }
                    }
                });
            }
        };
        //每1000毫秒交给handler去处理
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps further ticks from posting label updates after the activity is
        // gone.
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Only getIconCode stores its Subscription here, so the other requests are not
        // unsubscribed. It also holds only the most recent captcha request.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * 完成注册
     */
    public void complete(View v) {
        // Checks are ordered so the first failing one shows its toast and stops. The phone
        // number's length is the only account check done here.
        String _password = password.getText().toString().trim();
        String _confirmpassword = confirmpassword.getText().toString().trim();
        String _iconcode = iconcode.getText().toString();
        int _length = account.getText().toString().trim().length();
        //手机号不为空
        if (_length <= 0) {
            MyToast.show("请输入手机号");
            return;
        }
        //密码不为空
        if (_password == null || _password.isEmpty()) {
            MyToast.show("请填写密码");
            return;
        }
        //重复密码不为空
        if (_confirmpassword == null || _confirmpassword.isEmpty()) {
            MyToast.show("请填写确认密码");
            return;
        }

        //密码不能小于6位
        if (_confirmpassword.length() < 6 || confirmpassword.getText().toString().trim().length() < 6) {
            MyToast.show("密码不能小于6位");
            return;
        }

        //密码和再次密码不一致
        if (!_confirmpassword.equals(_password)) {
            MyToast.show("两次密码不一致");
            return;
        }

        // A non-empty id proves a successful SMS request via sendCode. Without it, registration is
        // refused.
        if (id == null || "".equals(id)) {
            MyToast.show("请获取验证码");
            return;
        }
        //需要图片验证码验证的
        if (isIconCode) {
            if (_iconcode == null || _iconcode.isEmpty()) {
                MyToast.show("请填写验证码");
                return;
            } else {
                //调用图片验证码
                checkIconCode(false);
                return;
            }
        }
        checkCode();
    }


    /**
     * 验证/注册
     */
    private void checkCode() {
        // With no connection, only the network prompt is shown and no request is made.
        if (!SystemUtils.isConnect(RegisterActivity.this)) {
            SystemUtils.netWorkPrompt(RegisterActivity.this);
        } else {
            //手机账号
            final String account = this.account.getText().toString().trim();
            //密码
            final String password = this.password.getText().toString().trim();
            String _edit_code = edit_code.getText().toString().trim();
            //邀请码
            String _invitation_code = invitation_code.getText().toString().toUpperCase().trim();

            //retrofit register / check
            APIService.create(APIInterface.class).addUserAndCheckCode(account, password, r_type, _invitation_code, id, account, _edit_code)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AddUserBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request clears id, so the user has to request a new SMS
                            // code before trying again.
                            id = null;
                            MyToast.show("请求失败");
                        }

                        @Override
                        public void onNext(AddUserBean bean) {
                            // Status "1" is success. Patients (r_type 0) get a dialog whose
                            // buttons finish with result 11 or 10. Doctors (r_type 1) go to
                            // Authentication with request code 10, handled in onActivityResult.
                            if ("1".equals(bean.getStatus())) {
                                StaticData.ACCOUNT = account;
                                if (r_type == 0) {
                                    MyToast.show("注册成功");
                                    //提示需要认证
                                    myDialog = new MyDialog();
                                    myDialog.startDialog(RegisterActivity.this, "温馨提示", "您好，帮扶计划正式实施，请前往“实名认证”栏进行免费询诊资格认证，谢谢", "前往认证", "暂不认证", false, MyDialog.Dialog_Type.Type_two);
                                    myDialog.setOnDialogClickListener(RegisterActivity.this, 0);
                                    _account = account;
                                    _password = password;
                                } else if (r_type == 1) {
                                    Intent intent = new Intent(RegisterActivity.this, Authentication.class);
                                    intent.putExtra("account", account);
                                    intent.putExtra("password", password);
                                    startActivityForResult(intent, 10);
                                }
                                // Clearing id after success means a further tap on complete is
                                // refused until a new code is requested.
                                id = null;
                            } else if ("-1".equals(bean.getStatus())) {
                                MyToast.show("邀请码错误");
                            } else if ("-5".equals(bean.getStatus())) {
                                MyToast.show("验证码过期");
                            } else if ("-2".equals(bean.getStatus())) {
                                MyToast.show("验证码错误");
                            } else if ("-4".equals(bean.getStatus())) {
                                MyToast.show("验证数据异常");
                            } else {
                                // Any status not matched above is reported as an existing account
                                // and clears id. The invitation and code errors above keep id, so
                                // the user can correct the input and resubmit.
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
        //验证码编码
        String n_code = "0";
        //加密验证码签名
        String sign = MD5.getMessageDigest((String.format("<xml><mobile>%s</mobile><Codeaccount>%s</Codeaccount><sign>%s</sign></xml>", account.getText().toString().trim(), n_code, "YOUR_SIGN_KEY")).getBytes());

        //retrofit mobileMatching/get Code
        APIService.create(APIInterface.class).mobileMatching(account.getText().toString().trim(), n_code, sign)
                .subscribeOn(Schedulers.newThread())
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
                    public void onNext(MobileMatchingBean bean) {
                        // On success, the returned id is saved for complete(), and today's date is
                        // written to row l_id 1. That write is what makes check_() require the
                        // image captcha for later sends and registrations on the same day.
                        if ("1".equals(bean.getStatus())) {
                            id = bean.getId();
                            //获取验证码时间  更新数据库
                            ContentValues cv = new ContentValues();
                            cv.put("l_time", SystemUtils.getTimeYMD());
                            Sql.getInstance().upData("code", cv, "l_id=?", new String[]{"1"});
                            Sql.getInstance().close();
                            MyToast.show("验证码已发送");
                            // The countdown starts only after a successful send. Failures restore
                            // the resend label below, so the label stays tappable.
                            timer();
                        } else {
                            code_count_down.setText(R.string.register_normal_resend);
                            if ("-3".equals(bean.getStatus())) {
                                MyToast.show("账号已存在");
                            } else if ("-5".equals(bean.getStatus())) {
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
        // The choice is read from the group rather than from checkedId. Patient selects label
        // register_complete and r_type 0. Doctor selects doctor_authentication and r_type 1. The
        // two buttons' text colours are swapped so the checked one shows white.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.register_huanzhe:
                password_complete.setText(R.string.register_complete);
                ((RadioButton) register_type.getChildAt(0)).setTextColor(getResources().getColor(android.R.color.white));
                ((RadioButton) register_type.getChildAt(1)).setTextColor(getResources().getColor(R.color.colorPrimary));
                r_type = 0;
                break;
            case R.id.register_doctor:
                password_complete.setText(R.string.doctor_authentication);
                ((RadioButton) register_type.getChildAt(1)).setTextColor(getResources().getColor(android.R.color.white));
                ((RadioButton) register_type.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorPrimary));
                r_type = 1;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 10 and 1 from Authentication are both forwarded to this activity's caller
        // as result 10 with the same data, and this screen closes.
        if (requestCode == 10 && resultCode == 10) {
            setResult(10, data);//传递账号密码
            finish();
        } else if (requestCode == 10 && resultCode == 1) {
            setResult(10, data);//传递账号密码
            finish();
        }

    }

    /**
     * 获取验证码
     */
    private void getIconCode() {
        //retrofit icon code
        subscription = APIService.create(APIInterface.class).iconcode()
                .subscribeOn(Schedulers.newThread())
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
                    public void onNext(IconcodeBean bean) {
                        // The string status "1" is the only success. The returned items are turned
                        // into an IconCodeEntity whose id and token checkIconCode later sends
                        // back.
                        if ("1".equals(bean.getStatus())) {
                            //获取验证码实体类
                            iconCodeEntity = IconCodeEntity.getIconCode(bean.getItems());
                            // The image is loaded from the entity's path into iconcode_image, with
                            // a stub while loading and an error image on failure.
                            Glide.with(RegisterActivity.this).load(iconCodeEntity.getPath())
                                    .placeholder(R.mipmap.icon_stub)
                                    .error(R.mipmap.icon_error)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .centerCrop()
                                    .into(iconcode_image);
                        } else {
                            MyToast.show("获取图片验证码失败");
                        }
                    }
                });
    }

    /**
     * 图形验证码 验证
     *
     * @param send_code true：验证通过后发送短信验证码 false：验证通过后注册
     */
    private void checkIconCode(final boolean send_code) {
        // With no entity yet, because no fetch has succeeded, a new image is requested and nothing
        // is verified. The user has to submit again once it arrives.
        if (iconCodeEntity == null) {
            getIconCode();
            MyToast.show("获取图片验证码失败");
            return;
        }
        //retrofit check icon code
        APIService.create(APIInterface.class).checkiconcode(iconCodeEntity.getId(), iconCodeEntity.getToken(), iconcode.getText().toString().trim())
                .subscribeOn(Schedulers.newThread())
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
                    public void onNext(CheckiconcodeBean bean) {
                        // Here the status is compared as an int, unlike the string statuses of the
                        // other responses. On 1, send_code chooses between requesting the SMS and
                        // registering.
                        if (1 == bean.getStatus()) {
                            if (send_code) {
                                sendCode();
                            } else {
                                checkCode();
                            }

                        } else {
                            // Every non-1 status fetches a new image before the toast, so the next
                            // attempt is made against a fresh captcha.
                            getIconCode();
                            if (0 == bean.getStatus()) {
                                MyToast.show("验证错误");
                            } else if (-1 == bean.getStatus()) {
                                MyToast.show("验证失败");
                            } else if (-2 == bean.getStatus()) {
                                MyToast.show("验证码失效");
                            } else if (-3 == bean.getStatus()) {
                                MyToast.show("验证码异常");
                            }
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iconcode_image://图片
                //重新获取图片验证码
                getIconCode();
                break;
            // The label text doubles as state: taps count only when it shows the send or resend
            // string, not the running seconds from timer().
            case R.id.code_count_down://发送验证码
                //倒计时中不响应
                if (code_count_down.getText().toString().equals(getResources().getString(R.string.register_normal_resend)) ||
                        code_count_down.getText().toString().equals(getResources().getString(R.string.register_normal_send))) {

                    String _mobile = account.getText().toString().trim();

                    if (_mobile == null || "".equals(_mobile) || _mobile.length() <= 0) {
                        MyToast.show("请输入手机号");
                        break;
                    }

                    //判断是否需要先验证图片验证码
                    if (!check_()) {
                        sendCode();
                        break;
                    }

                    String _iconcode = iconcode.getText().toString().trim();

                    // The typed captcha goes through checkIconCode(true), which requests the SMS
                    // only after the server accepts it.
                    if (_iconcode != null && !"".equals(_iconcode) && _iconcode.length() > 0) {
                        checkIconCode(true);
                    } else {
                        MyToast.show("请输入验证码");
                    }
                }
                break;
        }
    }

    //认证提示回调
    @Override
    public void OnDialogOk(int type) {
        // "Go to verify" finishes with result 11, and "not now" below uses result 10. Both carry
        // the account and password saved on the patient success path, so the caller can tell the
        // choices apart by code alone.
        Intent intent = new Intent();
        intent.putExtra("account", _account);
        intent.putExtra("password", _password);
        setResult(11, intent);
        finish();
    }

    @Override
    public void OnDialogCancel() {
        // Uses the same extras as OnDialogOk. Result 10 matches what onActivityResult returns
        // after the doctor path.
        Intent intent = new Intent();
        intent.putExtra("account", _account);
        intent.putExtra("password", _password);
        setResult(10, intent);
        finish();
    }

}
