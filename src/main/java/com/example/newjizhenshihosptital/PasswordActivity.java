/*
 * Lets the user change their password. submit checks the three fields on the device, then sends
 * the token, the new password and the old password through the Retrofit API. The request runs on a
 * new thread and its result is observed on the main thread. onNext turns the result into a Message
 * for handler. On success the handler stores the returned token in StaticData and the "config"
 * preferences and closes the screen; on failure it maps the status string to a toast.
 */
package com.example.newjizhenshihosptital;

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
    /**标题栏**/
    private ToolbarTitleLayout toolbarTitleLayout;
    /**旧密码**/
    private EditText used;
    /**新密码**/
    private EditText first;
    /**确认密码**/
    private EditText second;
    /**处理修改密码的结果**/
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the new token in obj. what 2 carries the server status string in obj.
            // Cases 3 and 4 show fixed toasts and read nothing from the message.
            switch (msg.what){
                case 1:
                    MyToast.show("修改成功");
                    // The token returned on success replaces the in-memory one, so later requests
                    // use it. It is also written under "token" in the "config" preferences.
                    StaticData.token = (String) msg.obj;
                    SharedPreferences preferences = getSharedPreferences("config",MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("token",StaticData.token);
                    // commit writes the preferences synchronously, so the token is stored before
                    // finish closes the screen.
                    editor.commit();
                    PasswordActivity.this.finish();
                    break;
                case 2:

                    String msgs = (String) msg.obj;
                    // Each status is compared with equals on the literal, so a null obj matches
                    // nothing. A status not listed here also shows no toast.
                    if("-1".equals(msgs)){
                        MyToast.show("新密码和旧密码一致");
                    }else if("-2".equals(msgs)){
                        MyToast.show("请重新登录再修改密码");
                    }else if("-3".equals(msgs)){
                        MyToast.show("密码不能小于6位");
                    }else if("-4".equals(msgs)){
                        MyToast.show("请将信息填写完整");
                    }else if("-5".equals(msgs)){
                        MyToast.show("当前未登录");
                    }else if("0".equals(msgs)){
                        MyToast.show("原始密码错误");
                    }
                    break;
                case 3:
                    MyToast.show("网络异常");
                    break;
                case 4:
                    MyToast.show("数据异常");
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up the toolbar and the three
        // fields by id.
        setContentView(R.layout.activity_password);
        init();
    }
    /**
     * 方法说明：初始化操作
     * 输入参数：
     * 返回类型：
     */
    private void init(){
        toolbarTitleLayout = (ToolbarTitleLayout ) findViewById(R.id.password_toolbar);
        toolbarTitleLayout.setTitle("修改密码");
        toolbarTitleLayout.setBack(R.string.more_seting);
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
        used = (EditText) findViewById(R.id.used_password);
        first = (EditText) findViewById(R.id.first_new_password);
        second = (EditText) findViewById(R.id.second_new_password);
    }

    /**
     * 方法说明：修改密码
     * 输入参数：View
     * 返回类型：
     */
    public void submit(View view){
        // When there is no connection, the user only gets the network prompt and no request is
        // made.
        if(!SystemUtils.isConnect(this)){
            SystemUtils.netWorkPrompt(this);
        }else{
            // The old password must also be at least 6 characters. The second field is measured as
            // a CharSequence without toString, which gives the same length.
            if (used.getText().toString().length() < 6 || first.getText().toString().length() < 6 || second.getText().length() < 6) {
                MyToast.show("密码不能小于6位");
            } else if (!first.getText().toString().equals(second.getText().toString())) {
                MyToast.show("两次密码不一致");
            } else {
                // Arguments go in this order: token, new password, old password. The new password
                // is read from the second field, which at this point equals the first.
                APIService
                        .create(APIInterface.class)
                        .UpDataPassword(
                                StaticData.token,
                                second.getText().toString().trim(),
                                used.getText().toString().trim()
                        )
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<UpDataPasswordBean>() {

                            // Completion needs no action, because onNext already hands the result
                            // to the handler.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A network failure only shows a toast and sends nothing to the
                                // handler, so the screen stays open.
                                MyToast.show("请求失败");
                            }

                            @Override
                            public void onNext(UpDataPasswordBean bean) {
                                // Status is compared as the string "1". On success the token from
                                // the response goes to the handler as msg.obj.
                                if("1".equals(bean.getStatus())){
                                    String token = bean.getToken();
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.arg1 = 1;
                                    msg.obj = token;
                                    handler.sendMessage(msg);
                                }else{
                                    // Any other status is forwarded unchanged as the message
                                    // object, and the handler maps it to a toast.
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
    }
}
