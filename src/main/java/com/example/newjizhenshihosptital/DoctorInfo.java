/*
 * Lets a doctor view and edit an introduction and a specialty text. On creation it loads both from
 * the server into two edit fields. The toolbar's save action and the text listener both send the
 * edited texts back. Both paths go through info, which shows one shared loading dialog before the
 * request; the callbacks of either request close it on completion or error. Requests run on a new
 * thread and report on the main thread, where the fields and toasts are updated.
 */
package com.example.newjizhenshihosptital;

import android.os.Bundle;
import android.widget.EditText;

import com.example.utli.MyDialog;
import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.DoctorInfoBean;
import com.example.utli.retrofit.Bean.GetDoctorInfoBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.TitleLayout;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoctorInfo extends BaseWakenActivity implements TitleLayout
        .OnTextListener, ToolbarTitleLayout.OnFunListener {

    private ToolbarTitleLayout toolbarTitleLayout;
    private EditText intro, shanchang;
    /**
     * Created lazily by info and reused for every later request, so at most one dialog instance
     * exists per activity.
     */
    private MyDialog myDialog;
    /**
     * Holds only the load request, so onDestroy cancels that one. An upload in flight is not
     * tracked here.
     */
    private Subscription subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_info);
        init();
        // Null texts with isUpLoad false select the load path. The null arguments are never read
        // on that path.
        info(null,null,false);
    }

    private void init() {
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.doctor_info_toolbar);
        intro = (EditText) findViewById(R.id.intro);
        shanchang = (EditText) findViewById(R.id.shanchang);

        toolbarTitleLayout.setTitle(R.string.title_text_intro);

        toolbarTitleLayout.setFun("保存");
        toolbarTitleLayout.setBack(R.string.personal_center);
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setOnFunListener(this);

        setSupportActionBar(toolbarTitleLayout.getToolbar());
    }

    @Override
    public void onTextListener() {
        // Does the same as onFunListener: it saves whatever both fields currently hold.
        info(intro.getText().toString(), shanchang.getText().toString(), true);
    }

    //上传医生信息
    private void upDataDoctorInfo(String intro, String shanchang) {
        // The server call receives the specialty before the introduction, the reverse of this
        // method's parameter order.
        APIService.create(APIInterface.class)
                .doctorInfo(StaticData.ID, shanchang, intro)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DoctorInfoBean>() {
                    @Override
                    public void onCompleted() {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(DoctorInfoBean doctorInfo) {
                        // Status is an int here. A value of 0 or -1 asks the user to log in again;
                        // any other value besides 1 produces no message, though the dialog still
                        // closes in onCompleted.
                        if (1 == doctorInfo.getStatus()) {
                            MyToast.show("资料更新成功");
                        } else if (doctorInfo.getStatus() == 0) {
                            MyToast.show("请重新登录");
                        } else if (-1 == doctorInfo.getStatus()) {
                            MyToast.show("请重新登录");
                        }
                    }
                });
    }

    //获取医生信息
    private void getDoctorInfo() {
        subscription = APIService.create(APIInterface.class)
                .getDoctorInfo(StaticData.ID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetDoctorInfoBean>() {
                    @Override
                    public void onCompleted() {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(GetDoctorInfoBean getDoctorInfoBean) {
                        // Unlike the upload reply, this status is compared as a string. Only "1"
                        // fills the fields, with the introduction and the specialty each going to
                        // its own EditText. "0" and "-1" prompt a new login, and anything else
                        // leaves the fields unchanged.
                        if ("1".equals(getDoctorInfoBean.getStatus())) {
                            intro.setText(getDoctorInfoBean.getItems().getIntro());
                            shanchang.setText(getDoctorInfoBean.getItems()
                                            .getShanChang());
                        } else if ("0".equals(getDoctorInfoBean.getStatus())) {
                            MyToast.show("请重新登录");
                        } else if ("-1".equals(getDoctorInfoBean.getStatus())) {
                            MyToast.show("请重新登录");
                        }
                    }
                });
    }

    private void info(String intro, String shanchang, boolean isUpLoad){
        if (myDialog==null){
            myDialog = new MyDialog();
        }
        // The dialog is started before the request is issued, so it is visible by the time either
        // callback runs to stop it.
        myDialog.startDialog(this,"加载中",true,MyDialog.Dialog_Type.Type_one);
        if (isUpLoad){
            upDataDoctorInfo(intro, shanchang);
        }else {
            getDoctorInfo();
        }
    }

    @Override
    public void onFunListener() {
        info(intro.getText().toString(), shanchang.getText().toString(), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if getDoctorInfo never ran. Cancelling keeps the load callback from setting
        // text on the views of a destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
