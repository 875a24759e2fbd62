/*
 * Feedback form with a title and a content field. submit checks the network first, then requires
 * both trimmed fields to be non-blank, and sends them with StaticData.ID. The reply is shown on
 * the main thread, and a success clears both fields for a new entry. back and submit take a View
 * so they can be used as click handlers.
 */
package com.example.jizhenshihosptital;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.utli.StaticData;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.OpinionBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈
 */
public class YiJian extends BaseWakenActivity {

    //主题
    private EditText title;
    //内容
    private EditText content;
    //标题栏
    private ToolbarTitleLayout toolbarTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yijian);

        init();
    }

    private void init() {
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.yijian_toolbar);
        title = (EditText) findViewById(R.id.yijian_title);
        content = (EditText) findViewById(R.id.yijian_content);
        toolbarTitleLayout.setTitle(R.string.title_text_Feedback);
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setBack(R.string.personal_center);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
    }


    //返回
    public void back(View view) {
        // Closes the form without sending anything.
        finish();
    }

    //提交
    public void submit(View view) {
        // Without a connection only the network prompt is shown and no request is made.
        boolean isConnect = SystemUtils.isConnect(this);
        if (!isConnect) {
            SystemUtils.netWorkPrompt(this);
        } else {
            // Both fields must have text after trimming; whitespace-only input gets the
            // fill-in-everything toast.
            if (title.getText().toString().trim().length() > 0 && content.getText().toString().trim().length() > 0) {
                APIService.create(APIInterface.class)
                        .opinion(StaticData.ID, title.getText().toString().trim(), content.getText().toString().trim())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<OpinionBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                MyToast.show("请求失败");
                            }

                            @Override
                            public void onNext(OpinionBean bean) {
                                // This status is numeric: 0 shows failure and 1 clears the form
                                // and shows success; any other value gives no feedback.
                                if (bean.getStatus() == 0) {
                                    MyToast.show("提交失败");
                                } else if (1 == bean.getStatus()) {
                                    title.setText("");
                                    content.setText("");
                                    MyToast.show("提交成功");
                                }
                            }

                        });
            } else {
                MyToast.show("请把信息填写完整");
            }
        }
    }
}
