/*
 * Feedback form with a title field and a content field. submit and back take a View so they can be
 * bound as click handlers. submit first checks the network, then requires both fields to be
 * non-blank, then sends StaticData.ID with the trimmed title and content. A status of 1 clears
 * both fields; 0 shows a failure toast.
 */
package com.example.newjizhenshihosptital;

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

//意见反馈
public class YiJian extends BaseWakenActivity {

    private ToolbarTitleLayout toolbarTitleLayout;
    private EditText title,content;//标题，内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yijian);
        //初始化
        init();
    }
    //初始化
    private void init() {
        toolbarTitleLayout= (ToolbarTitleLayout) findViewById(R.id.yijian_toolbar);
        title= (EditText) findViewById(R.id.yijian_title);
        content= (EditText) findViewById(R.id.yijian_content);
        toolbarTitleLayout.setTitle(R.string.title_text_Feedback);
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setBack(R.string.personal_center);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
    }

    //返回
    public void back(View view) {
        finish();
    }

    //提交
    public void submit(View view) {
        // Without a connection it shows the network prompt and sends nothing.
        if (!SystemUtils.isConnect(YiJian.this)){
            SystemUtils.netWorkPrompt(this);//没有网络，提示是否设置网络
            return;
        }
        // Both fields are trimmed first, so whitespace-only input counts as empty and gets the
        // "fill in everything" toast.
        if (title.getText().toString().trim().length()>0&&content.getText().toString().trim().length()>0){
            APIService.create(APIInterface.class).opinion(StaticData.ID,title.getText().toString().trim(),content.getText().toString().trim())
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
                            // Status is an int here; only 0 and 1 produce a toast, and success
                            // clears both fields so the same text is not left in the form.
                            if (bean.getStatus()==0){
                                MyToast.show("提交失败");
                            }else if (1==bean.getStatus()){
                                title.setText("");
                                content.setText("");
                                MyToast.show("提交成功");
                            }
                        }
                    });
        }else {
            MyToast.show("请把信息填写完整");
        }
    }
}
