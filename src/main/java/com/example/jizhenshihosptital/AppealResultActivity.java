/*
 * Shows the server's answer to an appeal on one order. onCreate takes the numeric order id and the
 * displayable order number from the intent, and init binds the toolbar and text views. getData
 * then fetches the appeal by user id and order id while a loading dialog is shown. On status 1 the
 * views are filled from the response and the stored nickname; any other status only shows a toast.
 */
package com.example.jizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.utli.MyDialog;
import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.SelectAppealBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppealResultActivity extends BaseWakenActivity {

    private ToolbarTitleLayout toolbarTitleLayout;
    private TextView nickName, order, content, result, date;
    /**
     * Sent to the server to look up the appeal; it is 0 if the extra is missing.
     */
    private int orderId;
    private MyDialog myDialog;
    /**
     * Used only in the acknowledgement line; if the extra is absent, String.format prints the word
     * null in its place.
     */
    private String order_N;
    private int appealState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_result);

        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderId", 0);
        order_N = intent.getStringExtra("order");
        appealState = intent.getIntExtra("appealState", 0);

        init();
        getData();
    }

    private void init() {

        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.appeal_result_toolbar);
        toolbarTitleLayout.setBack("订单");
        toolbarTitleLayout.setTitle("诉求结果");
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());

        nickName = (TextView) findViewById(R.id.appeal_result_nickname);
        order = (TextView) findViewById(R.id.appeal_result_order);
        content = (TextView) findViewById(R.id.appeal_result_content);
        result = (TextView) findViewById(R.id.appeal_result);
        date = (TextView) findViewById(R.id.appeal_result_date);
    }

    private void getData() {
        // A fresh dialog is made on each call; onCompleted and onError both stop it, so it is
        // dismissed however the request ends.
        myDialog = new MyDialog();
        myDialog.startDialog(this, "", false, MyDialog.Dialog_Type.Type_one);
        // Subscribed on a new thread and observed on the main thread, so onNext can write to the
        // text views directly.
        APIService.create(APIInterface.class).selectAppeal(StaticData.ID, orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SelectAppealBean>() {
                    @Override
                    public void onCompleted() {
                        // On success onCompleted follows onNext, so the loading dialog stays up
                        // until the views have been filled.
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("请求失败");
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }


                    @Override
                    public void onNext(SelectAppealBean bean) {
                        if (1 == bean.getStatus()) {
                            nickName.setText(String.format("尊敬的%s用户：", StaticData.NICKNAME));
                            order.setText(String.format("订单号【%s】的诉求已经受理;", order_N));
                            // Title and content share one view, separated by a newline; for
                            // example, "Delay" and "No doctor came" appear as two lines.
                            content.setText(bean.getAppealTitle()+"\n"+bean.getAppealContent());
                            result.setText(bean.getAppealResult());
                            date.setText(bean.getEndTime());
                        }else if (-4==bean.getStatus()){
                            MyToast.show("订单异常");
                        }else {
                            MyToast.show("请刷新重试");
                        }
                    }
                });
    }
}
