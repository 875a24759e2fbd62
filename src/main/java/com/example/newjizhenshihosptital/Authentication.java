/*
 * Collects a doctor's real-name verification details (name, hospital, a title and a subject picked
 * from server-supplied lists, and a cropped ID photo) and posts them as a multipart form. On
 * create the views are bound, the toolbar is set up and a request fetches the two option lists;
 * each list gets a prompt entry at index 0, so position 0 means nothing chosen. Tapping the image
 * opens the Boxing picker with cropping, and the cropped result is decoded into the ImageView and
 * marks a photo as chosen. submit checks the fields in order, sends the form and finishes with
 * result code 1 on status 1, while the toolbar back path returns result code 10.
 */
package com.example.newjizhenshihosptital;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.example.utli.ImageFactory;
import com.example.utli.LOG;
import com.example.utli.MyBase64;
import com.example.utli.MyDialog;
import com.example.utli.StaticData;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.AuthenticationBean;
import com.example.utli.retrofit.Bean.GetAuthenticationInfoBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 医生实名认证的Activity
 */

public class Authentication extends BaseActivity
{
    @BindView(R.id.authentication_toolbar)
    ToolbarTitleLayout toolbarTitleLayout;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.hospital)
    EditText hospital;
    @BindView(R.id.zhicheng)
    Spinner zhiChengSpinner;
    @BindView(R.id.kemu)
    Spinner keMuSpinner;
    @BindView(R.id.up_load_photo)
    ImageView photo;

    private List<String> zhiChengList; //职称内容
    private List<String> kuMuList;     //科目内容
    private boolean isSelectPhoto;     //是否选择了相片

    /**
     * The launching intent, handed back unchanged as result data both on successful submission
     * (code 1) and on skip (code 10).
     */
    private Intent data;
    private MyDialog myDialog;          //加载对话框
    /**
     * Holds the option-list request from getData so onDestroy can cancel it.
     */
    private Subscription subscription;
    /**
     * Passed to Boxing's start and checked again in onActivityResult to recognise the picker's
     * result.
     */
    private static final int REQUEST_CODE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication);
        // Binding must follow setContentView, since the bound views are looked up in the inflated
        // layout, and must precede init, which uses toolbarTitleLayout.
        ButterKnife.bind(this);
        data = getIntent();
        init();
        // The option request is asynchronous, so the spinners stay empty until onNext fills them.
        getData();
    }


    /**
     * 获取网络上的科目和职称内容
     */
    private void getData(){
        //新建并初始化retrofit
        APIInterface getAutientication = APIService.create(APIInterface.class);
        //设置请求
        subscription = getAutientication.getAuthenticationInfo()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetAuthenticationInfoBean>()
                {
                    // The network call runs on a new thread while these callbacks are delivered on
                    // the main thread, which lets onNext set the spinner adapters directly.
                    @Override
                    public void onCompleted() {
                        LOG.I(getClass().getName() + "    请求完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no adapter set, getSelectedItemPosition returns -1, so after a
                        // failure submit keeps asking for a title.
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(GetAuthenticationInfoBean getAuthenticationInfoBean) {

                        // Only status 1 fills the spinners; any other status leaves them
                        // unpopulated without a message.
                        if (1 == getAuthenticationInfoBean.getStatus()){

                            zhiChengList = getAuthenticationInfoBean.getZhiChengs();
                            // Inserting the prompt at index 0 shifts the server entries to
                            // positions 1 and up, which is why submit rejects any position <= 0;
                            // for example server titles [A, B] become [prompt, A, B].
                            zhiChengList.add(0,"请选择职称");
                            kuMuList = getAuthenticationInfoBean.getKeMus();
                            kuMuList.add(0,"请选择科目");


                            //创建一个数组适配器ArrayAdapter
                            final ArrayAdapter<String> keMuadapter = new ArrayAdapter<>(Authentication.this,
                                    android.R.layout.simple_spinner_item, kuMuList);
                            final ArrayAdapter<String> zhiChengadapter = new ArrayAdapter<>(Authentication.this,
                                    android.R.layout.simple_spinner_item, zhiChengList);

                            //下拉框的样式
                            keMuadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            zhiChengadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

                            // Setting an adapter selects position 0, so each spinner starts on its
                            // prompt.
                            keMuSpinner.setAdapter(keMuadapter);
                            zhiChengSpinner.setAdapter(zhiChengadapter);



                        }



                    }
                });
    }

    /**
     * 初始化类
     */
    private void init(){
        toolbarTitleLayout.setBack("跳过");
        toolbarTitleLayout.setTitle("医生实名认证");
        // The activity itself is the back listener, so the toolbar's back action runs
        // onBackListener below, which reports result code 10.
        toolbarTitleLayout.setOnBackListener(this);

        setSupportActionBar(toolbarTitleLayout.getToolbar());
    }

    /**
     * 点击启动 Boxing 选择照片
     * @param v 按钮控件
     */
    @OnClick(R.id.up_load_photo)
    public void onPhotoClick(View v) {
        String cachePath = BoxingFileHelper.getCacheDir(this);
        // An empty cache directory leaves nowhere to write the cropped file, so the picker is not
        // opened and a storage message is shown instead.
        if (TextUtils.isEmpty(cachePath)) {
            MyToast.show(getResources().getString(R.string.boxing_storage_deny));
        } else {
            // Builds a file URI in the cache directory named after the current time in
            // milliseconds, e.g. 1500000000000.png, as the crop output destination.
            Uri uri = new Uri.Builder()
                    .scheme("file")
                    .appendPath(cachePath)
                    .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                    .build();
            // Single-image mode with a camera entry, cropping to the URI above, and a placeholder
            // drawable for images still loading.
            final BoxingConfig singleCropImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(R.drawable.ic_boxing_camera_white).withCropOption(new BoxingCropOption(uri)).withMediaPlaceHolderRes(R.drawable.ic_boxing_default_image);
            // The chosen, cropped image comes back through onActivityResult under REQUEST_CODE.
            Boxing.of(singleCropImgConfig).withIntent(this, BoxingActivity.class).start(this, REQUEST_CODE);
        }
    }
    
    /**
     * 照片裁剪后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return before Boxing.getResult is read, so the photo and
        // isSelectPhoto stay as they were.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        final ArrayList<BaseMedia> medias = Boxing.getResult(data);
        if (requestCode == REQUEST_CODE)
        {
            // Single-image mode, so only the first entry is read.
            final BaseMedia media = medias.get(0);
            // For an ImageMedia the thumbnail path is used rather than the full path; other media
            // types fall back to getPath.
            String path = media instanceof ImageMedia ? ((ImageMedia) media).getThumbnailPath() : media.getPath();
            LOG.I("path:" + path);
            try
            {
                // The flag is set only once the photo is shown. If getBitmap throws, the exception
                // is only printed.
                Bitmap bitmap;
                ImageFactory imageFactory = new ImageFactory();
                bitmap = imageFactory.getBitmap(path);
                photo.setImageBitmap(bitmap);
                isSelectPhoto = true;
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断字符串是否为空或是空的
     * @param string  判断字符串
     * @return  true   为空或空
     *          false  不为空
     */
    private boolean isNULL(String string){
        // Whitespace-only text counts as non-empty here because nothing is trimmed.
        if (string == null || string.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 提交实名认证信息给服务器
     * @param v 按钮
     */
    public void submit(final View v) {

        // Checks run in a fixed order and stop at the first failure: name and hospital, then
        // title, then subject, then photo, each with its own toast.
        if (!isNULL(name.getText().toString())  && !isNULL(hospital.getText().toString())){  //判断名字和医院是否为空

            //spinner设置
            if (zhiChengSpinner.getSelectedItemPosition() <= 0){
                MyToast.show("请选择职称");
            }else if (keMuSpinner.getSelectedItemPosition() <= 0){
                MyToast.show("请选择科目");
            }else{
                // Reads the bitmap currently shown in the ImageView, which is the decoded photo
                // only after onActivityResult has set it.
                Bitmap bitmap = ((BitmapDrawable)photo.getDrawable()).getBitmap();
                // isSelectPhoto tells a picked photo apart from whatever image the view shows by
                // default.
                if (bitmap != null && isSelectPhoto) {

                    //按钮设置
                    ((Button) v).setText("提交中");
                    // Disabling the button blocks a second submission while this request is in
                    // flight; onCompleted or onError re-enables it.
                    v.setEnabled(false);

                    SystemUtils.hideSoftInput(Authentication.this, v);
                    // The loading dialog is kept in myDialog so either completion callback can
                    // stop it and clear the reference.
                    myDialog = new MyDialog();
                    myDialog.startDialog(Authentication.this, "正在加载中", true, MyDialog.Dialog_Type.Type_one);

                    //将相片转为base64格式
                    String bitmap_base64 = MyBase64.bitmapToBase64(bitmap);

                    //创建multipartbody
                    RequestBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("account", StaticData.ACCOUNT)
                            .addFormDataPart("doctor", name.getText().toString())
                            .addFormDataPart("hospital", hospital.getText().toString())
                            .addFormDataPart("keMu", String.valueOf(keMuSpinner.getSelectedItem()))
                            .addFormDataPart("zhicheng", String.valueOf(zhiChengSpinner.getSelectedItem()))
                            .addFormDataPart("photo", bitmap_base64).build();

                    //新建并初始化retrofit
                    APIInterface authenticationInterface = APIService.create(APIInterface.class);
                    //设置请求
                    authenticationInterface.authentication(body)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<AuthenticationBean>() {
                                // onCompleted follows onNext, so on success finish has already
                                // been requested by the time the button is restored.
                                @Override
                                public void onCompleted() {
                                    if (myDialog != null)
                                    {
                                        myDialog.stopDialog();
                                        myDialog = null;
                                    }
                                    ((Button) v).setText("提交");
                                    v.setEnabled(true);
                                }
                                @Override
                                public void onError(Throwable e) {
                                    MyToast.show("请求失败");
                                    if (myDialog != null)
                                    {
                                        myDialog.stopDialog();
                                        myDialog = null;
                                    }
                                    ((Button) v).setText("异常");
                                    v.setEnabled(true);
                                }
                                @Override
                                public void onNext(AuthenticationBean bean) {
                                    // Status 1 means accepted for review: result code 1 is
                                    // returned with the launching intent and the screen closes;
                                    // codes 0 and -1 to -5 only show a toast and keep the screen
                                    // open, and any other code shows nothing.
                                    if (1 == bean.getStatus())
                                    {
                                        MyToast.show("审核中,请耐心等待!");
                                        setResult(1, data);       //设置返回数据
                                        finish();
                                    }else if (bean.getStatus() == 0)
                                    {
                                        MyToast.show("请重新认证");
                                    }else if (-1 == bean.getStatus())
                                    {
                                        MyToast.show("认证错误");
                                    }else if (-2 == bean.getStatus())
                                    {
                                        MyToast.show("参数不完整");
                                    }else if (-3 == bean.getStatus())
                                    {
                                        MyToast.show("无此用户");
                                    }else if (-4 == bean.getStatus())
                                    {
                                        MyToast.show("认证资料写入失败");
                                    }else if (-5 == bean.getStatus())
                                    {
                                        MyToast.show("证件上传失败");
                                    }

                                }
                            });
                }else{
                    MyToast.show("请上传证件");
                }

        }
        }else{
            MyToast.show("请将资料填写完整");
        }



    }

    @Override
    public void onBackListener() {
        MyToast.show("请尽快前往实名认证！");
        // Result code 10 lets the caller tell a skip from a successful submission, which uses code
        // 1.
        setResult(10, data);       //设置返回的结果码为10
        super.onBackListener();

    }

    @TargetApi(23)
    public void dialPhoto(View v){
            // ACTION_DIAL opens the dialer with the number from the tel string resource filled in,
            // without placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.tel)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the option request stops its callbacks from reaching the views of a destroyed
        // activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
