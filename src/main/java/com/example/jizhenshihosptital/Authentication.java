/*
 * Collects a doctor's real-name verification: name, hospital, a title and a subject chosen from
 * two spinners, and a certificate photo. getData loads both spinner lists from the server and puts
 * a prompt at index 0 of each. onPhotoClick opens the Boxing picker with cropping, and
 * onActivityResult shows the chosen image and sets isSelectPhoto. submit validates the form,
 * encodes the displayed bitmap as Base64 and posts everything as a multipart form, finishing with
 * result 1 on success. Leaving through the toolbar back action finishes with result 10 instead.
 */
package com.example.jizhenshihosptital;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Authentication extends BaseActivity {

    @BindView(R.id.authentication_toolbar)
    ToolbarTitleLayout toolbarTitleLayout;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.hospital)
    EditText hospital;
    @BindView(R.id.up_load_photo)
    ImageView photo;
    @BindView(R.id.zhicheng)
    Spinner zhiChengSpinner;
    @BindView(R.id.kemu)
    Spinner keMuSpinner;

    /**
     * The launching intent, passed back unchanged with either result code.
     */
    private Intent data;
    /**
     * Request code for the image picker; onActivityResult handles only this code.
     */
    private static final int REQUEST_CODE = 1024;
    /**
     * Set only after a picked image has loaded into photo, so a drawable that comes from the
     * layout alone does not count as an uploaded certificate.
     */
    private boolean isSelectPhoto;
    /**
     * Holds the submit progress dialog; it is reset to null when the request ends, so each submit
     * creates a new one.
     */
    private MyDialog myDialog;
    private List<String> zhiChengList;
    private List<String> kuMuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication);
        ButterKnife.bind(this);
        data = getIntent();

        init();
        getData();

    }

    /**
     * 网络获取数据
     */
    private void getData() {
        // No loading dialog is shown here; the spinners get adapters only when the status is 1,
        // and on failure they keep whatever they had.
        APIService.create(APIInterface.class).getAuthenticationInfo().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetAuthenticationInfoBean>() {
                    @Override
                    public void onCompleted() {
                        LOG.I(getClass().getName() + "    请求完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(GetAuthenticationInfoBean bean) {
                        if (1 == bean.getStatus()) {
                            zhiChengList = bean.getZhiChengs();
                            // Inserting the prompt at position 0 moves the real entries to
                            // positions 1 and up, which is why submit rejects positions below 1.
                            // For example, [A, B] becomes [prompt, A, B], and choosing A gives
                            // position 1.
                            zhiChengList.add(0, "请选择职称");
                            kuMuList = bean.getKeMus();
                            kuMuList.add(0, "请选择科目");

                            ArrayAdapter keMuadapter = new ArrayAdapter(Authentication.this,
                                    android.R.layout.simple_spinner_item, kuMuList);
                            ArrayAdapter zhiChengadapter = new ArrayAdapter(Authentication.this,
                                    android.R.layout.simple_spinner_item, zhiChengList);

                            // Both spinners use the same custom dropdown row layout, while the
                            // closed spinner uses the platform's simple item layout.
                            keMuadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            zhiChengadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            keMuSpinner.setAdapter(keMuadapter);
                            zhiChengSpinner.setAdapter(zhiChengadapter);
                        }
                    }
                });
    }

    private void init() {
        toolbarTitleLayout.setBack("跳过");
        toolbarTitleLayout.setTitle("医生实名认证");
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
    }

    @OnClick(R.id.up_load_photo)
    public void onPhotoClick(View v) {
        // An empty cache path means storage cannot be used, so the picker is not opened.
        String cachePath = BoxingFileHelper.getCacheDir(this);
        if (TextUtils.isEmpty(cachePath)) {
            MyToast.show(getResources().getString(R.string.boxing_storage_deny));
            return;
        }
        // The crop output goes to a new file in the cache directory named after the current time
        // in milliseconds plus .png, so each pick writes a separate file.
        Uri destUri = new Uri.Builder()
                .scheme("file")
                .appendPath(cachePath)
                .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                .build();
        // Single-image mode with a camera entry, cropping into destUri, and a placeholder image
        // for media that has not loaded yet.
        BoxingConfig singleCropImgConfig =
                new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(R.drawable.ic_boxing_camera_white).
                        withCropOption(new BoxingCropOption(destUri))
                        .withMediaPlaceHolderRes(R.drawable.ic_boxing_default_image);

        // 调用选择器，并传递配置参数
        Boxing.of(singleCropImgConfig).withIntent(this, BoxingActivity.class).start(this, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves the current photo and the isSelectPhoto flag unchanged.
        if (resultCode == Activity.RESULT_OK) {
            final ArrayList<BaseMedia> medias = Boxing.getResult(data);
            switch (requestCode) {
                case REQUEST_CODE:
                    // In single-image mode only the first result is used.
                    BaseMedia media = medias.get(0);
                    String path;
                    // For an ImageMedia the thumbnail path is loaded rather than the full file
                    // path.
                    if (media instanceof ImageMedia) {
                        path = ((ImageMedia) media).getThumbnailPath();
                    } else
                        path = media.getPath();
                    // 显示在photo上
                    LOG.I("path:" + path);
                    // If decoding or display fails, the stack trace is printed and isSelectPhoto
                    // keeps its previous value.
                    try {
                        Bitmap bitmap = new ImageFactory().getBitmap(path);
                        photo.setImageBitmap(bitmap);
                        isSelectPhoto = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * True for null or ""; a string of only spaces counts as filled, so a name of "  " passes this
     * check.
     */
    private boolean isNULL(String string) {
        if (string == null || string.isEmpty()) {
            return true;
        } else
            return false;
    }

    public void submit(View v) {
        if (isNULL(name.getText().toString()) || isNULL(hospital.getText().toString())) {
            MyToast.show("请将资料填写完整");
            return;
        }
        // Position 0 is the prompt entry and -1 means nothing is selected, so both are rejected.
        if (zhiChengSpinner.getSelectedItemPosition()<=0){
            MyToast.show("请选择职称");
            return;
        }
        if (keMuSpinner.getSelectedItemPosition()<=0){
            MyToast.show("请选择科目");
            return;
        }
        // Takes whatever bitmap photo currently displays; the isSelectPhoto check below stops a
        // default image from being sent.
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();

        if (bitmap == null || !isSelectPhoto) {
            MyToast.show("请上传证件");
            return;
        }
        ((Button) v).setText("提交中");
        // The button is relabelled and disabled until the request ends, which blocks a second
        // submit while one is running.
        v.setEnabled(false);
        SystemUtils.hideSoftInput(this, v);
        myDialog = new MyDialog();
        myDialog.startDialog(this, "正在加载中", true, MyDialog.Dialog_Type.Type_one);
        // The image is sent as a Base64 text field, not as a file part.
        String bitmap_base64 = MyBase64.bitmapToBase64(bitmap);
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("account", StaticData.ACCOUNT)
                .addFormDataPart("doctor", name.getText().toString())
                .addFormDataPart("hospital", hospital.getText().toString())
                .addFormDataPart("keMu", String.valueOf(keMuSpinner.getSelectedItem()))
                .addFormDataPart("zhicheng", String.valueOf(zhiChengSpinner.getSelectedItem()))
                .addFormDataPart("photo", bitmap_base64)
                .build();
        APIService.create(APIInterface.class).authentication(requestBody).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AuthenticationBean>() {
                    @Override
                    public void onCompleted() {
                        // Restores the button label and enables the button again; on status 1
                        // finish has already been called in onNext.
                        if (myDialog != null) {
                            myDialog.stopDialog();
                            myDialog = null;
                        }
                        ((Button) v).setText("提交");
                        v.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("请求失败");
                        if (myDialog != null) {
                            myDialog.stopDialog();
                            myDialog = null;
                        }
                        ((Button) v).setText("异常");
                        v.setEnabled(true);
                    }

                    @Override
                    public void onNext(AuthenticationBean bean) {
                        // Only status 1 closes the screen, with result code 1; each other listed
                        // status shows its own toast and the form stays open. An unlisted status
                        // shows nothing.
                        if (1 == bean.getStatus()) {
                            MyToast.show("审核中,请耐心等待!");
                            setResult(1, data);
                            finish();
                        } else if (bean.getStatus() == 0) {
                            MyToast.show("请重新认证");
                        } else if (-1 == bean.getStatus()) {
                            MyToast.show("认证错误");
                        } else if (-2 == bean.getStatus()) {
                            MyToast.show("参数不完整");
                        } else if (-3 == bean.getStatus()) {
                            MyToast.show("无此用户");
                        } else if (-4 == bean.getStatus()) {
                            MyToast.show("认证资料写入失败");
                        } else if (-5 == bean.getStatus()) {
                            MyToast.show("证件上传失败");
                        }
                    }
                });
    }

    @Override
    public void onBackListener() {
        MyToast.show("请尽快前往实名认证！");
        setResult(10, data);
        super.onBackListener();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void dialPhoto(View v) {
        // Opens the dialer prefilled with the number from the tel string resource; it does not
        // place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.tel)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
