/*
 * Lets a logged-in user change their password. submit checks the connection and requires all three
 * fields to be at least six characters. It also requires the two new entries to match, then sends
 * the stored token, the new password and the old password to the server. The reply is observed on
 * the main thread and forwarded as a Message to the handler. What 1 carries a fresh token, which
 * replaces StaticData.token and is saved under "token" in the "config" preferences before the
 * screen closes; what 2 carries the server's failure status, shown as a toast.
 */
package com.example.jizhenshihosptital;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.example.utli.StaticData;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.UpDataPasswordBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改密码
 */
public class PasswordActivity extends BaseWakenActivity {
    /**
     * Runs on the main thread and turns each reply Message into feedback for the user; msg.obj
     * holds the new token for what 1 and the status string for what 2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://提交成功
                    MyToast.show("修改成功");
                        // A successful change comes with a new token, so it is kept both in memory
                        // and in preferences; commit writes it synchronously before finish closes
                        // the activity.
                        StaticData.token = (String) msg.obj;
                        SharedPreferences sp = getSharedPreferences("config", 0);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("token", StaticData.token);
                        edit.commit();//保存新的token
                    finish();
                    break;

                case 2:

                    String status = (String) msg.obj;
                    // Maps the server's status string to a message; any status not in this chain
                    // shows no toast.
                    if ("-1".equals(status))
                        MyToast.show("新密码和旧密码一致");
                    else if ("-2".equals(status))
                        MyToast.show("请重新登录再修改密码");
                    else if ("-3".equals(status))
                        MyToast.show("密码不能小于6位");
                    else if ("-4".equals(status))
                        MyToast.show("请将信息填写完整");
                    else if ("-5".equals(status))
                        MyToast.show("当前未登录");
                    else if ("0".equals(status))
                        MyToast.show("原始密码错误");
                    break;

                case 3://网络异常
                    MyToast.show("网络异常");
                    break;

                case 4:
                    MyToast.show("数据异常");
                    break;
            }
        }
    };
    private ToolbarTitleLayout toolbarTitleLayout;
    private EditText first, second,used;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        init();
    }

    private void init() {
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.password_toolbar);
        toolbarTitleLayout.setTitle("修改密码");
        toolbarTitleLayout.setBack(R.string.more_seting);
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
        used= (EditText) findViewById(R.id.used_password);
        first = (EditText) findViewById(R.id.first_new_password);
        second = (EditText) findViewById(R.id.second_new_password);
    }

    /**
     * 点击提交按钮
     *
     * @param view
     */
    public void submit(View view) {

        if (!SystemUtils.isConnect(this)) {
            SystemUtils.netWorkPrompt(this);
            return;
        }

        // Lengths are measured before trimming, so spaces count toward the six-character minimum,
        // while the request sends the trimmed text.
        if(used.getText().toString().length()<6||first.getText().toString().length()<6||second.getText().length()<6) {
            MyToast.show("密码不能小于6位");
            return;
        }

        // Compares the two untrimmed new entries exactly; only once they match is the second one
        // sent as the new password.
        if (!first.getText().toString().equals(second.getText().toString())) {
            MyToast.show("两次密码不一致");
            return;
        }

        // Builds the request with the token, the new password and the old password in that order;
        // the call runs on a new thread and results come back on the main thread.
        APIService
                .create(APIInterface.class)
                .UpDataPassword(StaticData.token, second.getText().toString().trim(),used.getText().toString().trim())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpDataPasswordBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the request ends here with a toast, and the stored token is
                        // left unchanged.
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(UpDataPasswordBean bean) {
                        // Status "1" means success and carries the new token; every other status
                        // is passed on as a string for the handler to explain.
                        if ("1".equals(bean.getStatus())) {
                            String token = bean.getToken();
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.arg1 = 1;
                            msg.obj = token;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.arg1 = 1;
                            msg.obj = bean.getStatus();
                            handler.sendMessage(msg);
                        }
                    }
                });
    }
}
