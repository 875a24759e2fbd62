/*
 * Resets a password using a mobile number and an SMS code, and asks for a picture code when an SMS
 * was already sent today. check_ reads the last send date from row l_id=2 of the local "code"
 * table and shows or hides the picture-code row. A send tap goes through onClick to check_, then
 * either straight to sendCode or through checkIconCode(true) first. sendCode stores the returned
 * id and today's date and starts the countdown. complete validates the form, then runs
 * checkIconCode(false) or checkCode, and on success submit resets the password.
 */
package com.example.newjizhenshihosptital;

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

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPasswordActivity extends BaseWakenActivity implements View.OnClickListener {
    private ImageView iconcode_image;
    private TextView code_count_down, title;
    private EditText password, account, confirmpassword, edit_code, iconcode;
    private Button complete;
    private TimerTask task;
    private Timer timer;
    private Handler handler = new Handler();
    /**
     * Seconds left on the resend countdown. The timer decrements it, and it is set back to 120
     * when it reaches zero or when the countdown restarts.
     */
    private int time = 120;
    /**
     * Returned by mobileMatching after a successful send. complete refuses to continue while it is
     * null or empty, and checkCode sends it back with the SMS code.
     */
    private String id;
    /**
     * The latest picture code fetched. Its id and token go to checkiconcode together with the
     * typed text.
     */
    private IconCodeEntity iconCodeEntity;
    private LinearLayout iconcode_layout;
    /**
     * Set by check_; true only when the stored send date equals today's date.
     */
    private boolean isIconCode;
    /**
     * Holds the most recent picture-code request so onDestroy can cancel it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, android.R.color.white);
        // Reuses the register layout; init changes its title, button text and password hint for
        // this screen.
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
        iconcode = (EditText) findViewById(R.id.iconcode);
        iconcode_image = (ImageView) findViewById(R.id.iconcode_image);
        iconcode_layout = (LinearLayout) findViewById(R.id.iconcode_layout);
        // Runs before the listeners are attached so the picture-code row starts out correctly
        // shown or hidden, and is fetched if it is needed.
        check_();
        iconcode_image.setOnClickListener(this);
        code_count_down.setOnClickListener(this);
        password.setHint(R.string.register_normal_newpassword_hint);
        title.setText("找回密码");
        complete.setText("重置密码");
        SystemUtils.initInputBox((ImageView) findViewById(R.id.account_delete), account);
        SystemUtils.initInputBox((ImageView) findViewById(R.id.password_delete), password);
        SystemUtils.initInputBox((ImageView) findViewById(R.id.confirmpassword_delete), confirmpassword);
    }

    // The picture code is required once an SMS code has already been sent today
    private boolean check_() {
        Sql sql = Sql.getInstance();
        Cursor cursor;
        cursor = sql.query("code", new String[]{"l_time"}, "l_id=?", new String[]{"2"}, null, null, null);
        String sendCodeTime = "";
        // If several rows match, the last one wins; if none match, sendCodeTime stays empty and no
        // picture code is required.
        while (cursor.moveToNext()) {
            sendCodeTime = cursor.getString(cursor.getColumnIndex("l_time"));
        }
        cursor.close();
        sql.close();
        String time = SystemUtils.getTimeYMD();
        LOG.I("sendCodeTime:'" + sendCodeTime + "'");
        if ("".equals(sendCodeTime)) {
            isIconCode = false;
        } else {
            // A stored date equal to today's getTimeYMD string requires the picture code; any
            // other stored date does not.
            isIconCode = sendCodeTime.equals(time);
        }
        if (!isIconCode) {
            iconcode_layout.setVisibility(View.GONE);
        } else {
            // Fetches a picture only when the row goes from hidden to shown, so repeated calls
            // while it is visible keep the current image.
            if (iconcode_layout.getVisibility() == View.GONE) {
                getIconCode();
            }
            iconcode_layout.setVisibility(View.VISIBLE);
        }
        return isIconCode;
    }

    /**
     * Takes a View so it can serve as a layout click handler; nothing in this class calls it.
     */
    public void complete(View view) {

        String pass1 = password.getText().toString().trim();
        String pass2 = confirmpassword.getText().toString().trim();
        String code = iconcode.getText().toString();
        String aa = account.getText().toString().trim();
        int acc = aa.length();
        // Checks run in order, and the first one that fails shows its toast and stops.
        if (acc <= 0) {
            MyToast.show("请输入手机号");
            return;
        }

        if (pass1 == null || pass1.isEmpty()) {
            MyToast.show("请填写密码");
            return;
        }
        if (pass2 == null || pass2.isEmpty()) {
            MyToast.show("请填写确认密码");
            return;
        }
        // Requires at least 6 characters; "12345" is rejected. The match check below then extends
        // this limit to the first password too.
        if (pass2.length() < 6 || confirmpassword.getText().toString().trim().length() < 6) {
            MyToast.show("密码不能小于6位");
            return;
        }
        if (!pass2.equals(pass1)) {
            MyToast.show("两次密码不一致");
            return;
        }

        // id exists only after a successful sendCode, so a reset cannot be attempted before a code
        // was sent.
        if (id == null || "".equals(id)) {
            MyToast.show("请获取验证码");
            return;
        }

        // With a picture code required, it is verified first, and checkIconCode(false) then moves
        // on to checkCode.
        if (isIconCode) {
            if (code == null || code.isEmpty()) {
                MyToast.show("请填写验证码");
                return;
            }
            checkIconCode(false);
        } else {
            checkCode();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads a fresh picture each time the screen becomes visible again while the picture code
        // is required.
        if (isIconCode) {
            getIconCode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the task and timer keeps them from posting text updates to views after destroy.
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Reached only after checkCode gets status "1".
     */
    private void submit(String mobile, String password) {
        APIInterface apiService = APIService.create(APIInterface.class);
        apiService.forgetPassword(mobile, password).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ForgetPasswordBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(ForgetPasswordBean bean) {
                        // Status 1 closes the screen; -1 means the new password equals the old
                        // one; -2 means the account is unknown; anything else is a generic
                        // failure.
                        if (1 == bean.getStatus()) {
                            MyToast.show("密码已重置");
                            finish();
                        } else if (-1 == bean.getStatus()) {
                            MyToast.show("新旧密码一致");
                        } else if (-2 == bean.getStatus()) {
                            MyToast.show("账号不存在");
                        } else {
                            MyToast.show("修改失败");
                        }
                    }
                });
    }

    private void timer() {
        // Restarting while a countdown runs cancels it and sets time back to 120, so the new
        // countdown starts from full.
        if (timer != null) {
            timer.cancel();
            time = 120;
        }
        code_count_down.setText(time + "秒");
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Decrements on the Timer thread, while the text change is posted through handler
                // to the main thread, where views may be touched.
                time--;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        code_count_down.setText(time + "秒");
                        // At zero the label changes back to the resend text, which onClick accepts
                        // again. time returns to 120 and the timer stops.
                        if (time == 0) {
                            code_count_down.setText(R.string.register_normal_resend);
                            time = 120;
                            timer.cancel();
                        }
                    }
                });
            }
        };
        // First run is immediate and then once every 1000 ms. The label shows 120秒, drops to 119
        // right away, and reaches 0 after about 119 seconds.
        timer.schedule(task, 0, 1000);


    }

    private void checkCode() {
        // Without a connection it only shows the network prompt and sends nothing.
        if (!SystemUtils.isConnect(ForgetPasswordActivity.this)) {
            SystemUtils.netWorkPrompt(this);
        } else {
            APIInterface apiService = APIService.create(APIInterface.class);
            // Sends the stored id, the trimmed mobile number and the SMS code text exactly as
            // typed.
            apiService.findCode(id, account.getText().toString().trim(), edit_code.getText().toString())
                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FindCodeBean>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    MyToast.show("请求失败");
                }

                @Override
                public void onNext(FindCodeBean bean) {
                    // "1" goes on to submit, "0" means expired and "-1" means wrong; any other
                    // status shows nothing.
                    if ("1".equals(bean.getStatus())) {
                        submit(account.getText().toString().trim(), password.getText().toString().trim());
                    } else if ("0".equals(bean.getStatus())) {
                        MyToast.show("验证码过期");
                    } else if ("-1".equals(bean.getStatus())) {
                        MyToast.show("验证码错误");
                    }
                }
            });
        }
    }

    public void sendCode() {
        // Wraps the mobile number, "1" and the sign value in an XML string, and sends its MD5
        // digest as the signature along with the mobile number and "1".
        String xmlExpire = String.format("<xml><mobile>%s</mobile><Codeaccount>%s</Codeaccount><sign>%s</sign></xml>", account.getText().toString().trim(), "1", "YOUR_SIGN_KEY");
        String md5Expire = MD5.getMessageDigest(xmlExpire.getBytes());
        APIInterface apiService = APIService.create(APIInterface.class);
        apiService.mobileMatching(account.getText().toString().trim(), "1", md5Expire)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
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
                        if ("1".equals(bean.getStatus())) {
                            id = bean.getId();
                            ContentValues cv = new ContentValues();
                            cv.put("l_time", SystemUtils.getTimeYMD());
                            LOG.I("时间：" + cv.get("l_time").toString());
                            // Records today's date in row 2, so check_ requires the picture code
                            // for any later send on the same day.
                            Sql.getInstance().upData("code", cv, "l_id=?", new String[]{"2"});
                            Sql.getInstance().close();
                            MyToast.show("验证码已发送");
                            // The countdown starts only after the server accepts the send.
                            timer();
                        } else {
                            // On failure the label shows the resend text again, so the user can
                            // tap to retry at once.
                            code_count_down.setText(R.string.register_normal_resend);
                            if ("-4".equals(bean.getStatus())) {
                                MyToast.show("账号不存在");
                            } else if ("-5".equals(bean.getStatus())) {
                                MyToast.show("当天短信数量超过限定数量");
                            } else {
                                MyToast.show("验证码发送失败");
                            }
                        }
                    }
                });
    }

    private void getIconCode() {
        APIInterface apiService = APIService.create(APIInterface.class);
        // Stored in the field so onDestroy can cancel this request.
        subscription = apiService.iconcode().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IconcodeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.I(this.getClass().getName() + "    请求失败：" + e.getMessage());
                        MyToast.show("获取图片验证码失败");
                    }

                    @Override
                    public void onNext(IconcodeBean iconcodeBean) {
                        if ("1".equals(iconcodeBean.getStatus())) {
                            // Parses the items into an entity. Its path is loaded into the image,
                            // and its id and token are kept for checkIconCode.
                            iconCodeEntity = IconCodeEntity.getIconCode(iconcodeBean.getItems());
                            Glide.with(ForgetPasswordActivity.this)
                                    .load(iconCodeEntity.getPath())
                                    .placeholder(R.mipmap.icon_stub)//占位图片，异步加载图片显示在ImageView上直到实际的图片被加载完成
                                    .error(R.mipmap.icon_error)//加载错误图片
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原始未动过的图片
                                    .into(iconcode_image);
                        } else {
                            MyToast.show("获取图片验证码失败");
                        }
                    }
                });
    }

    /**
     * isSendCode decides the next step after a successful check: true sends the SMS, false
     * verifies the SMS code.
     */
    private void checkIconCode(final boolean isSendCode) {
        // With no picture loaded yet, it fetches one and stops, so the user must tap again.
        if (iconCodeEntity == null) {
            MyToast.show("获取图片验证码失败");
            getIconCode();
            return;
        }
        APIInterface apiService = APIService.create(APIInterface.class);
        apiService.checkiconcode(iconCodeEntity.getId(), iconCodeEntity.getToken(),
                iconcode.getText().toString().trim())
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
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
                        if (1 == bean.getStatus()) {
                            if (isSendCode) {
                                sendCode();
                            } else {
                                checkCode();
                            }
                        } else {
                            // Any failed check loads a new picture, so the same picture is never
                            // checked twice.
                            getIconCode();
                            if (bean.getStatus() == 0) {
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
            case R.id.code_count_down:
                // Acts only while the label shows the send or resend text, so taps during the
                // countdown, while it shows seconds, do nothing.
                if (code_count_down.getText().toString().equals(getResources().getString(R.string.register_normal_resend))
                        || code_count_down.getText().toString().equals(getResources().getString(R.string.register_normal_send))) {

                    String mobile = account.getText().toString().trim();
                    // The trimmed text is never null, so this amounts to a non-empty check.
                    if (mobile != null && !"".equals(mobile) && mobile.length() > 0) {
                        // check_ reads the stored date again, so once an SMS has gone out today,
                        // further sends need the picture code.
                        if (!check_()) {
                            sendCode();
                        } else {
                            String code = iconcode.getText().toString().trim();
                            if (code != null && !"".equals(code) && code.length() > 0) {
                                checkIconCode(true);
                            } else {
                                MyToast.show("请输入验证码");
                            }
                        }
                    } else {
                        MyToast.show("请输入手机号");
                    }
                }
                break;
            case R.id.iconcode_image:
                // Tapping the picture loads a new one.
                getIconCode();
                break;
            default:

                break;
        }
    }
}
