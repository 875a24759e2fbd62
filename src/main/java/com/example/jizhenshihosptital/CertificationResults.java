/*
 * Shows the result of the user's identity certification, requested from the server for
 * StaticData.ID as soon as the screen opens. getAuthentication sends the request only when a token
 * and an id are present; otherwise it asks the user to log in. From here the user can start a
 * fresh certification, which replaces this screen with Authentication.
 */
package com.example.jizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.GetAuthenticationResultBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CertificationResults extends BaseWakenActivity{

    @BindView(R.id.certification_results_toolbar)
    ToolbarTitleLayout toolbarTitleLayout;
    @BindView(R.id.certification_results_text)
    TextView certification_results_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certification_results);
        ButterKnife.bind(this);
        init();
        // Runs after ButterKnife.bind and init because both the response and the not-logged-in
        // branch write to certification_results_text.
        getAuthentication(StaticData.ID);
    }

    private void init(){
        toolbarTitleLayout.setTitle("认证结果");
        toolbarTitleLayout.setBack(R.string.personal_center);
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void reCertification(View view) {
        Intent intent = new Intent();
        intent.setClass(CertificationResults.this,Authentication.class);
        startActivity(intent);
        // Finishing means going back from Authentication does not return to this now stale result.
        finish();
    }

    public void getAuthentication(String id){
        // The global token and ID must both be set, not just the id argument; if any is null no
        // request is made and the text asks the user to log in.
        if(StaticData.token!=null&&StaticData.ID!=null&&id!=null) {
            APIService.create(APIInterface.class).getAuthenticationResult(id)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetAuthenticationResultBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            MyToast.show("请求失败");
                        }

                        @Override
                        public void onNext(GetAuthenticationResultBean bean) {
                            // Status is an int here: 1 shows the result and its time separated by
                            // a blank line, 3 means no feedback yet, and every other value is
                            // treated as an expired login.
                            if(1 == bean.getStatus()){
                                certification_results_text.setText(bean.getItems().getResult()+"\r\n\r\n"+bean.getItems().getTime());
                            }else if(3 == bean.getStatus()){
                                certification_results_text.setText("当前没有反馈信息");
                            }else {
                                MyToast.show("请重新登录");
                            }
                        }
                    });
        }else {
            certification_results_text.setText("请登录后查看！");
        }
    }
}
