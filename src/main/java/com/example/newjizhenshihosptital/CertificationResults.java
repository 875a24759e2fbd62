/*
 * Shows the outcome of the signed-in user's certification request. onCreate builds the toolbar and
 * then fetches the result for StaticData.ID through an Rx call: the call runs on a new thread and
 * is observed on the main thread, so the text view can be written from the callback. The
 * subscription is kept in a field so onDestroy can cancel it. From reCertification the user can go
 * to the Authentication screen to apply again.
 */
package com.example.newjizhenshihosptital;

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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CertificationResults extends BaseWakenActivity {
    @BindView(R.id.certification_results_toolbar)
    ToolbarTitleLayout toolbarTitleLayout;
    @BindView(R.id.certification_results_text)
    TextView certification_results_text;
    private Subscription subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certification_results);
        // Views must be bound before init and getAuthentication touch toolbarTitleLayout and
        // certification_results_text, or those fields are still null.
        ButterKnife.bind(this);
        init();
        getAuthentication(StaticData.ID);
    }

    private void init(){
        toolbarTitleLayout.setTitle("认证结果");
        toolbarTitleLayout.setBack(R.string.personal_center);
        // The activity itself handles the toolbar back action, which it can do because
        // BaseWakenActivity supplies the listener.
        toolbarTitleLayout.setOnBackListener(this);

        setSupportActionBar(toolbarTitleLayout.getToolbar());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //重新认证
    public void reCertification(View view){
        Intent intent=new Intent();
        intent.setClass(CertificationResults.this,Authentication.class);
        startActivity(intent);
        this.finish();
    }

    //获取结果
    public void getAuthentication(String id){
        if (null==StaticData.token || null==StaticData.ID || null==id){
            certification_results_text.setText("请登录后查看！");
            return;
        }
        // The subscription is stored only so onDestroy can cancel it.
        subscription = APIService.create(APIInterface.class).getAuthenticationResult(id)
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
                        // Status 1 shows the result, then a blank line (two CRLF pairs), then the
                        // time. Status 3 means no feedback yet. Any other status asks the user to
                        // log in again.
                        if (1==bean.getStatus()){
                            certification_results_text.setText(bean.getItems().getResult()+"\r\n"+"\r\n"+bean.getItems().getTime());
                        }else if(3==bean.getStatus()){
                            certification_results_text.setText("当前没有反馈信息");
                        }else {
                            MyToast.show("请重新登录");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null when the login guard returned early. Unsubscribing stops a late
        // response from writing to views of a destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
