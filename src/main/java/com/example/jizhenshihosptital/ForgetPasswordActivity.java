/*
 * Resets a forgotten password using an SMS code, reusing the register layout with reset wording.
 * Tapping the countdown view requests an SMS code through sendCode. A successful send keeps the
 * returned id, writes today's date into row l_id "2" of the local "code" table and starts a
 * 120-second countdown. Once a code has been sent on the same day, check_ shows the picture
 * captcha and makes it required: checkIconCode must pass before sendCode or checkCode runs.
 * complete validates the form, checkCode verifies the SMS code, and only its success leads to
 * submit, which sends the new password. Every network call runs on a new thread and reports on the
 * main thread.
 */
package com.example.jizhenshihosptital;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.utli.LOG;
import com.example.utli.Sql;
import com.example.utli.StatusBarUtils;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.CheckiconcodeBean;
import com.example.utli.retrofit.Bean.FindCodeBean;
import com.example.utli.retrofit.Bean.ForgetPasswordBean;
import com.example.utli.retrofit.Bean.IconcodeBean;
import com.example.utli.retrofit.Bean.MobileMatchingBean;
import com.drarerix.android.Entity.IconCodeEntity;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;

import java.util.Timer;
import java.util.TimerTask;

import net.sourceforge.simcpux.MD5;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPasswordActivity extends BaseWakenActivity implements View.OnClickListener {


    private TextView title, code_count_down;
    private EditText password, account, confirmpassword, edit_code;
    private Button complete;
    /**
     * Seconds left on the SMS countdown; it is set back to 120 when the count reaches 0 or when a
     * new countdown replaces a running one.
     */
    private int time = 120;
    /**
     * Set only by a successful sendCode. complete refuses to continue while it is empty, and
     * checkCode sends it together with the code.
     */
    private String id;
    private ImageView iconcode_image;
    /**
     * Created on the main thread, so runnables posted from the timer thread update views on the
     * main thread.
     */
    private Handler handler = new Handler();
    private Timer timer;
    private TimerTask task;
    private LinearLayout iconcode_layout;
    private EditText iconcode_edit;
    /**
     * True when an SMS code was already sent today; it decides whether the captcha row is shown
     * and whether it must be checked.
     */
    private boolean isIconCode;
    /**
     * Holds the id, token and image path from the last successful getIconCode; checkIconCode
     * cannot run without it.
     */
    private IconCodeEntity iconCodeEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, android.R.color.white);
        setContentView(R.layout.activity_register);
        init();
    }

    private void init() {

        title = (TextView) findViewById(R.id.password_title);
        code_count_down = (TextView) findViewById(R.id.code_count_down);
        password = (EditText) findViewById(R.id.password);
        account = (EditText) findViewById(R.id.account);
        confirmpassword = (EditText) findViewById(R.id.confirmpassword);

        edit_code = (EditText) findViewById(R.id.edit_code);
        complete = (Button) findViewById(R.id.password_complete);

        iconcode_edit = (EditText) findViewById(R.id.iconcode);
        iconcode_image = (ImageView) findViewById(R.id.iconcode_image);
        iconcode_layout = (LinearLayout) findViewById(R.id.iconcode_layout);

        // Runs during setup so the captcha row starts out matching today's send record.
        check_();


        iconcode_image.setOnClickListener(this);
        code_count_down.setOnClickListener(this);

        // The register layout is reused, so the hint, title and button text are switched to reset
        // wording.
        password.setHint(R.string.register_normal_newpassword_hint);
        title.setText("找回密码");
        complete.setText("重置密码");


        //加入一键删除
        SystemUtils.initInputBox((ImageView) findViewById(R.id.account_delete), account);
        SystemUtils.initInputBox((ImageView) findViewById(R.id.password_delete), password);
        SystemUtils.initInputBox((ImageView) findViewById(R.id.confirmpassword_delete), confirmpassword);
    }


    /**
     * 检查图形验证码，今天获取验证码后就必须输入图形验证码
     */
    private boolean check_() {

        // Reads l_time for the row whose l_id is "2". If several rows match, the loop keeps the
        // last value; if none match, the value stays empty.
        Cursor cursor = Sql.getInstance()
                .query("code", new String[]{"l_time"}, "l_id=?", new String[]{"2"}, null, null, null);
        String sendCodeTime = "";
        while (cursor.moveToNext()) {
            sendCodeTime = cursor.getString(cursor.getColumnIndex("l_time"));
        }
        cursor.close();
        Sql.getInstance().close();

        String currentTime = SystemUtils.getTimeYMD();

        LOG.I("sendCodeTime:'" + sendCodeTime + "'");

        // A stored date equal to today's getTimeYMD value sets isIconCode to true. Any other day,
        // or no row at all, sets it to false, so only a second request on the same day needs the
        // captcha.
        if ("".equals(sendCodeTime)) {
            isIconCode = false;
        } else {
            isIconCode = sendCodeTime.equals(currentTime);
        }

        if (!isIconCode) {
            iconcode_layout.setVisibility(View.GONE);
        } else {
            // A new image is fetched only when the row was hidden, so repeated calls while it is
            // visible keep the current captcha.
            if (iconcode_layout.getVisibility() == View.GONE) {
                getIconCode();
            }
            iconcode_layout.setVisibility(View.VISIBLE);
        }

        return isIconCode;
    }


    /**
     * Checks the form in a fixed order and stops at the first failure with a toast. Only when
     * every check passes does it go to the captcha check or straight to checkCode.
     */
    public void complete(View view) {
        String password_ = password.getText().toString().trim();
        String confirmpassword_ = confirmpassword.getText().toString().trim();
        String iconcode = iconcode_edit.getText().toString();

        //判断手机号是否为空
        int mobile = account.getText().toString().trim().length();
        // An empty phone number returns before any password check runs.
        if (mobile <= 0) {
            MyToast.show("请输入手机号");
            return;
        }

        if (password_ == null || password_.isEmpty()) {
            MyToast.show("请填写密码");
        } else if (confirmpassword_ == null || confirmpassword_.isEmpty()) {
            MyToast.show("请填写确认密码");
        } else if (confirmpassword_.length() < 6 || confirmpassword.getText().toString().trim().length() < 6) {
            MyToast.show("密码不能小于6位");
        } else if (!confirmpassword_.equals(password_)) {
            MyToast.show("两次密码不一致");
        } else if (null == id || "".equals(id)) {
            MyToast.show("请获取验证码");
        } else {
            if (isIconCode) {
                if (iconcode != null && !iconcode.isEmpty()) {
                    // With false, a passed captcha continues to checkCode instead of sending a new
                    // SMS code.
                    checkIconCode(false);
                } else {
                    MyToast.show("请填写验证码");
                }
            } else {
                checkCode();
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the captcha whenever the screen becomes visible again while the captcha is
        // required.
        if (isIconCode) {
            getIconCode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the timer thread posts no more text updates after the screen
        // ends.
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 提交
     */
    private void submit(String acc, String pass) {

        // Called only after checkCode gets status "1"; it sends the trimmed phone number and the
        // new password as entered.
        Observable<ForgetPasswordBean> checkObservable = APIService.create(APIInterface.class).forgetPassword(acc, pass);
        checkObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ForgetPasswordBean>() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   MyToast.show("请求失败");
                               }

                               @Override
                               public void onNext(ForgetPasswordBean user) {
                                   // Status here is numeric, unlike the string statuses of the
                                   // code checks. 1 closes the screen, -1 and -2 have their own
                                   // messages, and any other value shows a generic failure.
                                   if (1 == user.getStatus()) {
                                       MyToast.show("密码已重置");
                                       finish();
                                   } else if (-1 == user.getStatus()) {
                                       MyToast.show("新旧密码一致");
                                   } else if (-2 == user.getStatus()) {
                                       MyToast.show("账号不存在");
                                   } else {
                                       MyToast.show("修改失败");
                                   }
                               }
                           }

        );
    }


    private void timer() {

        // Cancelling a running timer before creating a new one keeps a single countdown, and
        // resetting time restarts it at 120.
        if (timer != null) {
            timer.cancel();
            time = 120;
        }
        code_count_down.setText(time + "秒");
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Decremented on the timer thread; the visible text is changed through the handler
                // on the main thread.
                time--;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        code_count_down.setText(time + "秒");
                        // Example: the view first shows 120, and ticks one second apart reach 0
                        // after 120 ticks. The view then shows the resend text, which onClick
                        // accepts as a tap target again, time returns to 120 and the timer stops.
                        if (time == 0) {
                            code_count_down.setText(R.string.register_normal_resend);
                            time = 120;
                            timer.cancel();
                        }
                    }
                });

            }
        };

        // With delay 0 the first tick runs at once, so the view moves from 120 to 119 right away
        // and then drops by one every 1000 ms.
        timer.schedule(task, 0, 1000);
    }


    /**
     * 判断验证码是否正确
     */
    private void checkCode() {


        // Without a connection only a prompt is shown and nothing is sent.
        if (!SystemUtils.isConnect(this)) {
            SystemUtils.netWorkPrompt(this);
        } else {

            Observable<FindCodeBean> observable =
                    APIService.create(APIInterface.class).findCode(id, account.getText().toString().trim(), edit_code.getText().toString());
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FindCodeBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            MyToast.show("请求失败");
                        }

                        @Override
                        public void onNext(FindCodeBean codeBean) {

                            // "1" means the code is valid and leads to submit; "0" means expired
                            // and "-1" means wrong. Any other status shows nothing.
                            if ("1".equals(codeBean.getStatus())) {

                                submit(account.getText().toString().trim(), password.getText().toString().trim());
                            } else if ("0".equals(codeBean.getStatus())) {
                                MyToast.show("验证码过期");
                            } else if ("-1".equals(codeBean.getStatus())) {
                                MyToast.show("验证码错误");
                            }

                        }
                    });
        }
    }

    /**
     * 发送短信验证码
     */
    public void sendCode() {


        String accounts = account.getText().toString().trim();
        // Constant sent as the Codeaccount parameter and also included in the signed text.
        String Codeaccount = "1";
        String key = "YOUR_SIGN_KEY";

        // The text to sign wraps mobile, Codeaccount and key in that order. The request carries
        // only its MD5 digest, never the key, so any change to this template or to the key changes
        // the sign.
        String xml = String.format(
                "<xml>" +
                        "<mobile>%s</mobile>" +
                        "<Codeaccount>%s</Codeaccount>" +
                        "<sign>%s</sign>" +
                        "</xml>",
                accounts, Codeaccount, key);
        // Encoded with the platform default charset before hashing.
        byte[] b = xml.getBytes();
        String sign = MD5.getMessageDigest(b);

        Observable<MobileMatchingBean> observable =
                APIService.create(APIInterface.class).mobileMatching(accounts, Codeaccount, sign);

        observable.subscribeOn(Schedulers.newThread())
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
                    public void onNext(MobileMatchingBean mobileMatchingBean) {

                        // On success the id is kept for checkCode, and today's date goes into row
                        // l_id "2". That is the value check_ reads to require the captcha for any
                        // further send today.
                        if ("1".equals(mobileMatchingBean.getStatus())) {
                            id = mobileMatchingBean.getId();
                            ContentValues cv = new ContentValues();
                            cv.put("l_time", SystemUtils.getTimeYMD());

                            LOG.I("时间：" + cv.get("l_time").toString());

                            Sql.getInstance().upData("code", cv, "l_id=?", new String[]{"2"});
                            Sql.getInstance().close();

                            MyToast.show("验证码已发送");
                            // The countdown starts only after the server has accepted the send.
                            timer();
                        } else {
                            // Restores the resend text, because onClick only reacts while the view
                            // shows the send or resend text.
                            code_count_down.setText(R.string.register_normal_resend);
                            if ("-4".equals(mobileMatchingBean.getStatus())) {
                                MyToast.show("账号不存在");
                            } else if ("-5".equals(mobileMatchingBean.getStatus())) {
                                MyToast.show("当天短信数量超过限定数量");
                            } else {
                                MyToast.show("验证码发送失败");
                            }
                        }


                    }
                });


    }


    /**
     * 获取图形验证码
     */
    private void getIconCode() {

        Observable<IconcodeBean> observable = APIService.create(APIInterface.class).iconcode();
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IconcodeBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.I(getClass().getName() + "    请求失败：" + e.getMessage());
                        MyToast.show("获取图片验证码失败");
                    }

                    @Override
                    public void onNext(IconcodeBean iconcodeBean) {

                        if ("1".equals(iconcodeBean.getStatus())) {
                            // The parsed entity supplies the id and token for checkIconCode and
                            // the image path loaded below.
                            iconCodeEntity = IconCodeEntity.getIconCode(iconcodeBean.getItems());

                            Glide.with(ForgetPasswordActivity.this).load(iconCodeEntity.getPath())
                                    .placeholder(R.mipmap.icon_stub) //等待时的图片
                                    .error(R.mipmap.icon_error) //加载失败时的图片
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(iconcode_image);
                        } else {
                            MyToast.show("获取图片验证码失败");
                        }
                    }
                });
    }

    /**
     * 检查图形验证码
     */
    private void checkIconCode(final boolean isSendCode) {

        // With no captcha loaded there is nothing to check against, so a new one is requested and
        // the user has to try again.
        if (iconCodeEntity == null) {
            MyToast.show("获取图片验证码失败");
            getIconCode();
            return;
        }
        Observable<CheckiconcodeBean> observable = APIService.create(APIInterface.class)
                .checkiconcode(iconCodeEntity.getId(), iconCodeEntity.getToken(), iconcode_edit.getText().toString().trim());
        observable.subscribeOn(Schedulers.newThread())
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
                    public void onNext(CheckiconcodeBean codeBean) {

                        if (1 == codeBean.getStatus()) {
                            // isSendCode picks the next step: true, from the countdown tap, sends
                            // an SMS code; false, from complete, verifies the SMS code.
                            if (isSendCode) {
                                sendCode();
                            } else {
                                checkCode();
                            }
                        } else {
                            // Every failed check loads a fresh image, so the same captcha cannot
                            // be tried twice. Statuses outside 0 to -3 show no message.
                            getIconCode();
                            if (codeBean.getStatus() == 0) {
                                MyToast.show("验证错误");
                            } else if (-1 == codeBean.getStatus()) {
                                MyToast.show("验证失败");
                            } else if (-2 == codeBean.getStatus()) {
                                MyToast.show("验证码失效");
                            } else if (-3 == codeBean.getStatus()) {
                                MyToast.show("验证码异常");
                            }
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_count_down:
                // Taps are ignored while the countdown shows seconds; only the send or resend text
                // starts a request.
                if (code_count_down.getText().toString().equals(getResources().getString(R.string.register_normal_resend)) ||
                        code_count_down.getText().toString().equals(getResources().getString(R.string.register_normal_send))) {

                    String mobile = account.getText().toString().trim();
                    if (mobile == null || "".equals(mobile) || mobile.length() <= 0) {
                        MyToast.show("请输入手机号");
                        return;
                    }

                    // check_ reads the stored date again on each tap, so a send earlier today
                    // forces the captcha path.
                    if (!check_()) {
                        sendCode();
                    } else {
                        String iconcode = iconcode_edit.getText().toString().trim();
                        if (iconcode == null || "".equals(iconcode) || iconcode.length() <= 0) {
                            MyToast.show("请输入验证码");
                        } else {
                            checkIconCode(true);
                        }
                    }
                }

                break;
            case R.id.iconcode_image://验证码
                getIconCode();
                break;
            default:
                break;
        }
    }

}
