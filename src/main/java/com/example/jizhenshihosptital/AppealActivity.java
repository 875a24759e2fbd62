/*
 * Lets a user file an appeal, made of a title and content, against one order, and reports the
 * outcome through MyDialog. onCreate reads the order id and list position from the launching
 * intent. onClick checks that both fields are non-blank before appeal sends the request, and the
 * server status decides which dialog or toast appears. The isSuccess flag is set just before each
 * dialog is shown. OnDialogCancel reads it to decide whether to finish with result code 20 and the
 * position, so the caller can find the row it came from.
 */
package com.example.jizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.utli.MyDialog;
import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.AppealBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppealActivity extends BaseWakenActivity implements View.OnClickListener, MyDialog.OnDialogClickListener {

    private ToolbarTitleLayout toolbarTitleLayout;
    private EditText title, content;
    private TextView submit;
    private String orderId;
    private MyDialog myDialog;
    /**
     * True only while the success dialog is showing; OnDialogCancel reads it to decide whether the
     * screen closes.
     */
    private boolean isSuccess;
    /**
     * Returned unchanged in the result intent; it is 0 when the extra is missing.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);

        Intent intent = getIntent();
        // The id arrives as an int extra, but the API takes a string, so an absent extra becomes
        // "0".
        orderId = String.valueOf(intent.getIntExtra("orderId", 0));
        position = intent.getIntExtra("position", 0);

        init();
    }

    private void init() {

        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.appeal_toolbar);
        content = (EditText) findViewById(R.id.appeal_content);
        submit = (TextView) findViewById(R.id.appeal_submit);
        title = (EditText) findViewById(R.id.appeal_title);

        toolbarTitleLayout.setTitle("订单诉求");
        toolbarTitleLayout.setBack("订单");
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());

        submit.setOnClickListener(this);
    }

    /**
     * 申述请求
     *
     * @param content 申述内容
     */
    private void appeal(String content, String title) {
        // The dialog is created lazily and then reused, so onClick, appeal and onNext share one
        // instance and one listener.
        if (myDialog == null) {
            myDialog = new MyDialog();
            myDialog.setOnDialogClickListener(this, 0);
        }
        // Shows the loading dialog before the request starts; every branch of onNext and onError
        // later replaces or stops it.
        myDialog.startDialog(this, "", false, MyDialog.Dialog_Type.Type_one);
        // The request runs on a new thread and results arrive on the main thread, so the callbacks
        // can touch dialogs and views directly.
        APIService.create(APIInterface.class).appeal(StaticData.ID, content, title, orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppealBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("请求失败");
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onNext(AppealBean bean) {
                        if (1 == bean.getStatus()) {
                            if (myDialog == null) {
                                myDialog = new MyDialog();
                                myDialog.setOnDialogClickListener(AppealActivity.this, 0);
                            }
                            // Set before the success dialog is shown so that dismissing it
                            // finishes the activity.
                            isSuccess = true;
                            myDialog.startDialog(AppealActivity.this,
                                    "提交诉求",
                                    "诉求已递交，我们将在三个工作日内回复，谢谢您的支持！",
                                    false, MyDialog.Dialog_Type.Type_six);

                        } else if (-5 == bean.getStatus()) {
                            // Status -5 shows the 48-hour limit message, and any other status
                            // except 1 is treated as an order error. myDialog is non-null here
                            // because appeal created it before subscribing.
                            MyToast.show("订单超过48小时无法申述");
                            myDialog.stopDialog();
                        } else {
                            MyToast.show("订单异常");
                            myDialog.stopDialog();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        String content = this.content.getText().toString();
        String title = this.title.getText().toString();
        // A field of only spaces counts as empty; for example, a title of "  " trims to length 0
        // and the request is not sent.
        if ((content == null || content.trim().length() <= 0) || (title == null || title.trim().length() <= 0)) {
            if (myDialog == null) {
                myDialog = new MyDialog();
                myDialog.setOnDialogClickListener(this, 0);
            }
            // Cleared so that dismissing this validation dialog leaves the user on the form.
            isSuccess = false;
            myDialog.startDialog(this, "请将内容填写完整。", false, MyDialog.Dialog_Type.Type_six);

            return;
        }
        appeal(content,title);

    }

    @Override
    public void OnDialogOk(int reqID) {

    }

    @Override
    public void OnDialogCancel() {
        // Dismissing the dialog returns to the caller only after a successful submit; after a
        // validation prompt nothing happens.
        if (isSuccess) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            // Result code 20 together with the original position lets the caller find the appealed
            // row.
            setResult(20, intent);
            finish();
        }
    }
}
