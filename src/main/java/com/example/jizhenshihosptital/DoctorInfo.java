/*
 * Lets a doctor view and edit their introduction and specialty text. On open it loads both fields
 * from the server for StaticData.ID, and both listener callbacks send the current contents back.
 * Every request goes through info, which first shows a shared loading dialog and then picks the
 * load or the upload call; each observer closes that dialog whether the call ends normally or with
 * an error. Views are found by hand in init, which must run before any response writes to them.
 */
package com.example.jizhenshihosptital;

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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoctorInfo extends BaseWakenActivity implements TitleLayout.OnTextListener, ToolbarTitleLayout.OnFunListener {

    private ToolbarTitleLayout toolbarTitleLayout;

    private EditText intro;
    private EditText shanchang;
    /**
     * Created lazily in info and reused for every later request, so the same dialog instance is
     * shown and stopped each time.
     */
    private MyDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_info);
        init();
        // Null texts with isUpLoad false mean a load, not an upload; the text arguments are
        // ignored on that path.
        info(null,null,false);
    }



    private void init(){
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
        info(intro.getText().toString(),shanchang.getText().toString(),true);
    }

    private void upDataDoctorInfo(String str_intro, String str_shanchang){
        // The API call takes the specialty before the introduction, the reverse of this method's
        // parameter order.
        APIService.create(APIInterface.class).doctorInfo(StaticData.ID,str_shanchang,str_intro)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DoctorInfoBean>() {
                    // RxJava calls either onCompleted or onError, never both, so the dialog is
                    // stopped in each.
                    @Override
                    public void onCompleted() {
                        if(myDialog!=null){
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(myDialog!=null){
                            myDialog.stopDialog();
                        }
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(DoctorInfoBean doctorInfoBean) {
                        // Status is an int for this response; 0 and -1 both mean the login has
                        // expired, and other codes show no message.
                        if(1 == doctorInfoBean.getStatus()){
                            MyToast.show("资料更新成功");
                        }else if(doctorInfoBean.getStatus() == 0){
                            MyToast.show("请重新登录");
                        } else if(-1 == doctorInfoBean.getStatus()){
                            MyToast.show("请重新登录");
                        }
                    }
                });
    }

    private void getDoctorInfo(){
        APIService.create(APIInterface.class).getDoctorInfo(StaticData.ID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetDoctorInfoBean>() {
                    @Override
                    public void onCompleted() {
                        if(myDialog!=null){
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(myDialog!=null){
                            myDialog.stopDialog();
                        }
                        MyToast.show("请求失败");

                    }

                    @Override
                    public void onNext(GetDoctorInfoBean getDoctorInfoBean) {
                        // Unlike the update response, this status is a string; only "1" fills the
                        // fields, and the server's texts replace whatever the user had typed.
                        if("1".equals(getDoctorInfoBean.getStatus())){
                            intro.setText(getDoctorInfoBean.getItems().getIntro());
                            shanchang.setText(getDoctorInfoBean.getItems().getShanChang());
                        }else if("0".equals(getDoctorInfoBean.getStatus())){
                            MyToast.show("请重新登录");
                        } else if("-1".equals(getDoctorInfoBean.getStatus())){
                        MyToast.show("请重新登录");
                    }
                    }
                });
    }

    private void info(String str_intro, String str_shanchang,boolean isUpLoad){
        if(myDialog==null){
            myDialog = new MyDialog();
        }
        // Started before either request so that the observer's onCompleted or onError always has a
        // showing dialog to stop.
        myDialog.startDialog(this,"加载中",true, MyDialog.Dialog_Type.Type_one);
        if(isUpLoad){
            upDataDoctorInfo(str_intro,str_shanchang);
        }else {
            getDoctorInfo();
        }

    }

    @Override
    public void onFunListener() {
        // Save reads the fields at click time and sends their text untrimmed, even when empty.
        info(intro.getText().toString(),shanchang.getText().toString(),true);
    }
}
