/*
 * Drives the user's profile tab: it shows the avatar, nickname, online state, verification badge
 * and invitation code, and routes taps to settings, wallet, scheduling, feedback and similar
 * screens. config() runs on first view creation and on every resume; it repaints from the shared
 * StaticData fields and, when logged in, calls getData() to fetch the profile through Retrofit and
 * RxJava. Nickname edits go through MyDialog to UpNickName(), and avatar changes go through an
 * ActionSheet and the Boxing cropper to UpLoadPic(). Both requests report back through the
 * handler, which persists and repaints. Tapping a guarded action without both tokens calls
 * logout(), which clears the session and opens login.
 */
package com.example.newjizhenshihosptital;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.adapter.SpinnerAdapter;
import com.example.utli.ActionSheet;
import com.example.utli.BadgeView;
import com.example.utli.GlideUtil.transform.GlideCircleTransform;
import com.example.utli.MyBase64;
import com.example.utli.MyDialog;
import com.example.utli.OtherInterface;
import com.example.utli.StaticData;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.PersonalCenterBean;
import com.example.utli.retrofit.Bean.UpDataNickNameBean;
import com.example.utli.retrofit.Bean.UpDataPhotoBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseFragment;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.OnImageLoadListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.simcpux.Util;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalFragment extends BaseFragment implements ActionSheet.MenuItemClickListener,View.OnClickListener,MyDialog.OnDialogClickListener,OnImageLoadListener {
    private View view;
    Unbinder unbinder;
    private IWXAPI api;
    /**
     * Set once in onViewCreated so that the WeChat registration, spinner list and listener are
     * built only once per fragment instance, even when the cached view is reattached.
     */
    private boolean isFirst;
    private SpinnerAdapter adapter;
    /**
     * Holds the three state icon resource ids in spinner order: online, busy, offline. The
     * listener and setSpinnerItemSelectedByValue both match against these values.
     */
    private List<Integer>stateList;
    @BindView(R.id.personal_image_state) Spinner personal_image_state;
    /**
     * These hold the same ids as stateList and are compared with its entries to turn a spinner
     * position into a server state code.
     */
    private final int on_line=R.mipmap.on_line;
    private final int busy=R.mipmap.busy;
    private final int off_line=R.mipmap.off_line;
    @BindView(R.id.personal_image) ImageView personal_image;
    @BindView(R.id.personal_nickname)TextView personal_nickname;//昵称
    @BindView(R.id.personal_info)
    LinearLayout personal_info;//个人信息
    @BindView(R.id.personal_bindbank)
    LinearLayout personal_bindbank;//绑定银行卡
    @BindView(R.id.personal_authentication) TextView personal_authentication;//认证显示
    @BindView(R.id.personal_scheduling) LinearLayout personal_scheduling;//排班管理
    @BindView(R.id.invitation)
    LinearLayout personal_invitation;//邀请
    @BindView(R.id.personal_badge)BadgeView badge;//小红点
    /**
     * Request code for the Boxing crop picker; onActivityResult only processes results that carry
     * this code.
     */
    private static final int REQUEST_CODE = 1024;
    private MyDialog myDialog;
    /**
     * Keeps the profile request so that onDestroyView can unsubscribe it before the bound views go
     * away.
     */
    private Subscription subscription;
    /**
     * Passed to MyDialog as the callback id and matched again in OnDialogOk to recognise the
     * nickname dialog.
     */
    private final int UPDATA_NICKNAME=10;
    @BindView(R.id.invitation_code) TextView invitation_code;//邀请码
    /**
     * Order matters: position 0 sends to a chat session and position 1 to the timeline in OnShare.
     */
    private String[] items = { "微信朋友","朋友圈"};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached on the fragment. When it is reused, it must be detached from
        // its previous parent, because a view that still has a parent cannot be added to a new
        // container.
        if (view != null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
        }else{
            view = inflater.inflate(R.layout.personal, null);
        }
        // Rebinding runs on every creation because onDestroyView unbinds, which makes the
        // @BindView fields unusable until this call.
        unbinder= ButterKnife.bind(this,view);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!isFirst) {
            isFirst = true;
            MY_PAGE_NAME=".PersonalFragment";
            // The same id is used to create the API and to register the app; OnShare relies on
            // this api for the install check and for sending.
            api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
            stateList=new ArrayList<>();
            stateList.add(R.mipmap.on_line);
            stateList.add(R.mipmap.busy);
            stateList.add(R.mipmap.off_line);
            adapter=new SpinnerAdapter(stateList,getActivity());
            personal_image_state.setAdapter(adapter);
            personal_image_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Maps the chosen icon to the server state string: busy gives "0", online
                    // gives "1", anything else gives "-1". Any selection change, including one
                    // made in code by setSpinnerItemSelectedByValue, is reported this way.
                    OtherInterface.UpDataState(StaticData.ID,
                        busy == stateList.get(i) ? "0" :
                                on_line == stateList.get(i) ? "1" : "-1");
                }
                @Override public void onNothingSelected(AdapterView<?> adapterView) {}
            });
            config();
        }
    }
    /**
     * Shows the given count on the red dot. A null or empty string falls back to "0", and nothing
     * happens while the badge view is unbound.
     */
    public void setBadge(String Badge){
        try {
            if(badge!=null) {
                if (Badge == null || Badge.isEmpty())
                    badge.setText_("0");
                else
                    badge.setText_(Badge);
            }
        }catch (Exception e){
            badge.setText_("0");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs config again on every resume, so the screen catches up after login, logout or edits
        // made in other activities.
        config();
    }

    /**
     * Repaints from StaticData and the login state. Logged out, it hides the role-specific views
     * and shows a placeholder avatar. Logged in, it shows the nickname, badge and avatar, syncs
     * the spinner and starts the profile request.
     */
    private void config(){
        if (!SystemUtils.getLoginState())
        {
            personal_authentication.setVisibility(View.INVISIBLE);
            personal_authentication.setBackground(null);
            personal_authentication.setText(null);

            personal_scheduling.setVisibility(View.GONE);
            personal_image_state.setVisibility(View.GONE);
            personal_nickname.setText("未登录");
            setBadge(null);
            Glide.with(this).load(R.mipmap.c)
                .placeholder(R.mipmap.icon_stub) //加载中图片
                    .error(R.mipmap.icon_error)   //加载失败图片
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)

                    .transform(new GlideCircleTransform(getActivity())) //圆形裁剪
                    .into(personal_image);
            personal_image_state.setVisibility(View.GONE);
            personal_invitation.setVisibility(View.GONE);
        }
        else {
            // Only ROLE 2 users get the invitation entry; every other role has it hidden.
            if(StaticData.ROLE==2)personal_invitation.setVisibility(View.VISIBLE);
            else personal_invitation.setVisibility(View.GONE);
            personal_nickname.setText(StaticData.NICKNAME);
            // The badge count is read from stored preferences under "badge", not from the server
            // response.
            setBadge(SystemUtils.get("badge","String").toString());
            Glide.with(this).load(StaticData.PHOTO)
                .placeholder(R.mipmap.icon_stub) //加载中图片
                    .error(R.mipmap.icon_error)   //加载失败图片
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideCircleTransform(getActivity())) //圆形裁剪
                    .into(personal_image);
            personal_image_state.setVisibility(View.VISIBLE);
            // Converts the stored state string back to an icon: "1" gives online, "0" gives busy,
            // and any other value, null included, gives offline. For example, state "0" selects
            // the busy entry at position 1.
            setSpinnerItemSelectedByValue(personal_image_state,"1".equals(StaticData.state) ? R.mipmap.on_line :
                            "0".equals(StaticData.state) ? R.mipmap.busy : R.mipmap.off_line);
            getData(StaticData.ID);
        }
        // These three rows are visible only when ROLE is 2 and the user is logged in; they are
        // null-checked in case config runs while the views are unbound.
        if(personal_bindbank!=null)
            personal_bindbank.setVisibility(StaticData.ROLE == 2 && SystemUtils.getLoginState() ? View.VISIBLE : View.GONE);
        if(personal_info!=null)
            personal_info.setVisibility(StaticData.ROLE == 2 && SystemUtils.getLoginState() ? View.VISIBLE : View.GONE);
        if(personal_scheduling!=null)
            personal_scheduling.setVisibility(StaticData.ROLE == 2 && SystemUtils.getLoginState() ? View.VISIBLE : View.GONE);

    }
    /**
     * Looks for the adapter position whose item, as a string, equals the decimal form of regId,
     * and selects the first match. If no item matches, the current selection stays unchanged.
     */
    public static void setSpinnerItemSelectedByValue(Spinner spinner,int regId) {
        String value = String.valueOf(regId);
        if (value != null && !value.isEmpty()) {
            SpinnerAdapter apsAdapter = (SpinnerAdapter) spinner.getAdapter(); //得到SpinnerAdapter对象
            int k = apsAdapter.getCount();
            for (int i = 0; i < k; i++) {
                if (value.equals(apsAdapter.getItem(i).toString())) {// 遍历
                    spinner.setSelection(i, true);// 默认选中项
                    break;
                }
            }
        }
    }

    /**
     * Each listed view id is routed here through ButterKnife. Most actions require both the API
     * token and the chat token; when either is missing, the user is logged out instead.
     */
    @OnClick({R.id.share,R.id.personal_real_name,R.id.personal_relativelayout,R.id.personal_image,R.id.guanyu,R.id.personal_bindbank
    ,R.id.personal_scheduling,R.id.personal_info,R.id.personal_nickname,R.id.personal_pay_voucher,R.id.personal_yijian
    ,R.id.set_up,R.id.personal_authentication,R.id.invitation})
    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.invitation:
                // Sharing an invitation (type 1) needs a logged-in session because the link embeds
                // the user's invitation code.
                if(StaticData.token!=null&&StaticData.RONGCLOUD_TOKEN!=null)
                share_grid(1);
                else logout();
                break;
            case R.id.share:
                share_grid(0);
                break;
            case R.id.personal_authentication://认证
                authentication();
                break;
            case R.id.set_up://设置
                intent.setClass(getActivity(),SetUpActivity.class);
                // Settings is opened for a result with request code 0. onActivityResult ignores
                // that code after the RESULT_OK check.
                startActivityForResult(intent,0);
                break;
            case R.id.personal_image://头像
                if(StaticData.token!=null&&StaticData.RONGCLOUD_TOKEN!=null)
                showPhotoDialog(this, "更改状态", "更改头像");
                else logout();
                break;
            case R.id.personal_relativelayout:
                // This row does nothing for a logged-in user; it only serves as a way to log in.
                if(StaticData.token==null||StaticData.RONGCLOUD_TOKEN==null) logout();
                break;
            case R.id.personal_nickname://更改昵称
                if(StaticData.token!=null&&StaticData.RONGCLOUD_TOKEN!=null)
                {
                    // ROLE 2 users cannot rename themselves here, so the tap is ignored for them.
                    if (StaticData.ROLE != 2) {
                        myDialog = new MyDialog();
                        myDialog.startDialog(getActivity(), "名字", "请输入您的新昵称", "保存", "取消", false, MyDialog.Dialog_Type.Type_four);
                        myDialog.setOnDialogClickListener(this, UPDATA_NICKNAME);
                    }
                }
                else logout();
                break;
            case R.id.personal_bindbank://绑定银行卡
                intent.setClass(getActivity(), Wallet.class);
                startActivity(intent);
                break;
            case R.id.personal_scheduling://排班管理
                if(StaticData.token!=null&&StaticData.RONGCLOUD_TOKEN!=null)
                {
                    intent.setClass(getActivity(), SchedulingActivity.class);
                    startActivity(intent);
                }
                else logout();
               break;
            case R.id.personal_info://个人信息
                intent.setClass(getActivity(), DoctorInfo.class);
                startActivity(intent);
              break;
            case R.id.personal_pay_voucher://充值凭证
                if(StaticData.token!=null&&StaticData.RONGCLOUD_TOKEN!=null)
                {
                    intent.setClass(getActivity(), PayVoucher.class);
                    startActivity(intent);
                }
                else logout();
             break;
            case R.id.personal_yijian://意见反馈
                if(StaticData.token!=null&&StaticData.RONGCLOUD_TOKEN!=null)
                {
                    intent.setClass(getActivity(), YiJian.class);
                    startActivity(intent);
                }
                else logout();
               break;
            case R.id.personal_real_name://实名认证
                if(StaticData.token!=null&&StaticData.RONGCLOUD_TOKEN!=null)
                {
                    intent.setClass(getActivity(), RealNameActivity.class);
                    startActivity(intent);
                }
                else logout();
                break;
            case R.id.guanyu://关于
                intent.setClass(getActivity(), GuanYu.class);
                startActivity(intent);
                break;
                default:break;
        }

    }
    /**
     * Shows the two share targets; the chosen position and share_type are both passed to OnShare.
     */
    private void share_grid(final int share_type){
        // The theme is applied to the activity before the sheet is constructed so that the sheet
        // picks up the iOS-style attributes.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(getActivity());
        menuView.setCancelButtonTitle("取消");
        menuView.addItems(items);
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition)
            {
                OnShare(share_type,itemPosition);
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();

    }
    @Override
    public void OnDialogOk(int resid) {
        switch (resid) {
            case UPDATA_NICKNAME:
                if (myDialog == null) { MyToast.show("修改昵称失败"); }
                String name = myDialog.getLeavingAMessage();
                if (name != null && name.trim().length() > 0) UpNickName(name);
                else MyToast.show("昵称不能为空");
                SystemUtils.hideSoftInput(getActivity(), view);
                break;
                default:break;
        }
    }

    @Override
    public void OnDialogCancel() {
        // Dismisses the dialog and drops the reference, so that a later tap builds a fresh one.
        if (myDialog != null) { myDialog.stopDialog(); myDialog = null; }
    }
    /**
     * share_type 0 shares the download page and 1 shares an invitation link carrying the text of
     * invitation_code, which getData fills in. position 0 targets a chat session and 1 targets the
     * timeline. For example, (1, 1) posts the invitation to the timeline.
     */
    public void OnShare(int share_type,int position){
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()){
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl=share_type==0? "http://www.clinic-share.example/NWHospital/downloadApp.jsp":
                    "http://www.clinic-share.example/NWHospital/app/Invitation?InvitationCode="+invitation_code.getText();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if(share_type==0) {
                // The download share uses a short title for chats and a longer tagline for the
                // timeline.
                msg.title = position == 0 ? "直诊室" : "网络直诊平台，直接视频医生";
                msg.description = "直诊室app是示例医疗科技有限公司倾力打造的“互联网+健康”直诊医疗平台。";
            }else {
                msg.title = (StaticData.NICKNAME == null ? "" : StaticData.NICKNAME) + "邀请您加入直诊室";
                msg.description = "直诊室app是示例医疗科技有限公司倾力打造的“互联网+健康”直诊医疗平台。";
            }
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_gules);
            msg.thumbData = Util.bmpToByteArray(bmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id that labels this
            // request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = position == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }else {
            MyToast.show("未安装微信");
        }
    }
    //认证
    private void authentication(){
        Intent intent=new Intent();
        switch (StaticData.AUTHENTICATION){
            case 1:
                intent.setClass(getActivity(), Authentication.class);
                startActivity(intent);
                break;
            case 2:MyToast.show("认证中");break;
            case 3:
                intent.setClass(getActivity(), CertificationResults.class);
                startActivity(intent);
                break;
                default:break;
        }

    }

    //修改昵称
    public void UpNickName(final String name){
        APIService.create(APIInterface.class).upDataNickName(StaticData.token, name)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpDataNickNameBean>() {
                    @Override
                    public void onCompleted() { }
                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("请求失败");
                    }
                    @Override
                    public void onNext(UpDataNickNameBean upDataNickNameBean) {
                        // StaticData.NICKNAME is updated before the message is posted because
                        // handler case 1 reads it to persist and repaint. A failing status is sent
                        // as a string so the handler can spot the token-expiry codes "-1" and
                        // "-2".
                        if (1 == upDataNickNameBean.getStatus()){
                            StaticData.NICKNAME=name;
                            Message msg=Message.obtain();
                            msg.what=1;
                            handler.sendMessage(msg);
                        }
                        else {
                            Message msg=Message.obtain();
                            msg.obj=String.valueOf(upDataNickNameBean.getStatus());
                            msg.what=2;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }
    /**
     * Applies the badge state in one place. A null background clears it, and a null text leaves
     * the current text as it is. Errors, for example from an unbound view, are swallowed.
     */
    private void setAuthentication(int visibility,Integer text_R,Integer background_R){
        try{
            personal_authentication.setVisibility(visibility);
            if(background_R==null)
                personal_authentication.setBackground(null);
            else personal_authentication.setBackgroundResource(background_R);
            if(text_R!=null)
                personal_authentication.setText(text_R);
        }catch (Exception e){
        }
    }

    /**
     * Fetches the profile for userId. It fills the invitation code and verification badge, and for
     * ROLE 2 it may show a one-time server prompt. The subscription is kept so it can be cancelled
     * when the view is destroyed.
     */
    public void getData(String userId){
        try{
            personal_bindbank.setVisibility(StaticData.ROLE == 2 ? View.VISIBLE : View.GONE);
            personal_info.setVisibility(StaticData.ROLE == 2 ? View.VISIBLE : View.GONE);
            subscription = APIService.create(APIInterface.class).personalCenter(userId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PersonalCenterBean>() {
                        @Override public void onCompleted() { }
                        @Override public void onError(Throwable e) { MyToast.show("请求失败"); }
                        @Override
                        public void onNext(PersonalCenterBean personalCenterBean) {
                            // The response can arrive after the view has been unbound or the
                            // fragment detached; in that case it is dropped.
                            if (invitation_code == null || getActivity() == null) return;
                            if (1 == personalCenterBean.getStatus()) {
                                invitation_code.setText(personalCenterBean.getInvitationCode());//邀请码
                                // The code cached here is what authentication() later switches on,
                                // so the badge and the tap behaviour stay consistent.
                                StaticData.AUTHENTICATION = personalCenterBean.getAuthentication();//认证状态
                                switch (StaticData.AUTHENTICATION) {
                                    // 0 hides the badge while keeping its space. 1 to 4 show blue,
                                    // yellow, red and green labels. Any other value collapses the
                                    // view with GONE.
                                    case 0: setAuthentication(View.INVISIBLE,null,null);break;
                                    case 1://待认证
                                        setAuthentication(View.VISIBLE,R.string.authentication_not,R.drawable.border_radius_blue);
                                        break;
                                    case 2:
                                        setAuthentication(View.VISIBLE,R.string.authentication,R.drawable.border_radius_yellow);
                                        break;
                                    case 3://认证失败
                                        setAuthentication(View.VISIBLE,R.string.authentication_fail,R.drawable.border_radius_red);
                                        break;
                                    case 4://认证成功
                                        setAuthentication(View.VISIBLE,R.string.authentication_success,R.drawable.border_radius_green);
                                        break;
                                    default:personal_authentication.setVisibility(View.GONE); break;

                                }
                            }
                            // This block runs whatever the status was. Because "whitelist" is
                            // saved as "1" right after the dialog is shown, the prompt appears at
                            // most once until that preference changes.
                            if (StaticData.ROLE == 2) {
                                if(!"1".equals(SystemUtils.get("whitelist","String").toString())) {
                                    if (personalCenterBean.getPrompt().getState() == 1) {
                                        String contect = personalCenterBean.getPrompt().getContent().trim();
                                        MyDialog myDialog = new MyDialog();
                                        myDialog.startDialog(getActivity(), contect, false, MyDialog.Dialog_Type.Type_six);
                                        SystemUtils.save("whitelist", "1");
                                    }
                                }
                            }
                        }
                    });
        }catch (Exception e){}

    }
    /**
     * Ends the chat session and clears both tokens in memory and in the "config" preferences.
     * commit writes synchronously before LoginActivity starts. Login is opened with request code
     * 0, which onActivityResult does not process.
     */
    private void logout()
    {
        RongIM.getInstance().logout();
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        StaticData.token=null;
        StaticData.RONGCLOUD_TOKEN=null;
        edit.putString("token",null);
        edit.putString("RONGCLOUD_TOKEN",null);
        edit.commit();
        Intent intent=new Intent(getActivity(),LoginActivity.class);
        startActivityForResult(intent,0);
    }
    /**
     * Loads url into the avatar with the same placeholder, error image and circular crop that
     * config uses.
     */
    public void setPhoto(String url){
        Glide.with(this).load(url)
                .placeholder(R.mipmap.icon_stub) //加载中图片
                .error(R.mipmap.icon_error)   //加载失败图片
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new GlideCircleTransform(getActivity())) //圆形裁剪
                .into(personal_image);
    }

    @Override public void onImageLoading() {}

    @Override public void onImageLoadFailed() {}

    @Override public void onImageLoadSuccess() {}
    /**
     * Shows a cancellable action sheet with the given button titles. Clicks go to listener with
     * the index of the button in that array. Failures, for example with no attached activity, are
     * ignored.
     */
    private void showPhotoDialog(ActionSheet.MenuItemClickListener listener,String ...button){
        try{
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(getActivity());
        menuView.setCancelButtonTitle("取消");
        menuView.addItems(button);
        menuView.setItemClickListener(listener);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
        }catch (Exception e){}
    }
    @Override
    public void onItemClick(int itemPosition) {
        switch (itemPosition) {
            case 0:
                showPhotoDialog(new ActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        switch (itemPosition) {
                            // The server state is sent directly, and the spinner is then moved to
                            // match. This selection change can also fire the spinner listener,
                            // which reports the same state.
                            case 0:OtherInterface.UpDataState(StaticData.ID,"1"); setSpinnerItemSelectedByValue(personal_image_state,R.mipmap.on_line);break;
                            case 1:OtherInterface.UpDataState(StaticData.ID,"0");setSpinnerItemSelectedByValue(personal_image_state,R.mipmap.busy); break;
                            case 2:OtherInterface.UpDataState(StaticData.ID,"-1"); setSpinnerItemSelectedByValue(personal_image_state,R.mipmap.off_line); break;
                                default:
                        }
                    }
                }, "在线", "忙碌", "离线");
              break;
            case 1:
                // The cropped result is written to the Boxing cache directory. An empty path means
                // storage is unavailable, so the picker is not started.
                String cachePath = BoxingFileHelper.getCacheDir(getActivity());
                if (TextUtils.isEmpty(cachePath)) {
                    MyToast.show(getResources().getString(R.string.boxing_storage_deny));
                    return;
                }
                // Builds a file URI named after the current time in milliseconds, such as a file
                // ending in ".png". The US locale keeps the digits ASCII.
                Uri destUri = new Uri.Builder()
                        .scheme("file")
                        .appendPath(cachePath)
                        .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                        .build();
                BoxingConfig singleCropImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                        .needCamera(R.drawable.ic_boxing_camera_white)
                        .withCropOption(new BoxingCropOption(destUri))
                        .withMediaPlaceHolderRes(R.drawable.ic_boxing_default_image);
                Boxing.of(singleCropImgConfig).withIntent(getActivity(), BoxingActivity.class).start(this,REQUEST_CODE);
                break;
            default:break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) { return; }
        final ArrayList<BaseMedia> medias = Boxing.getResult(data);
        if(requestCode==REQUEST_CODE){
            BaseMedia media = medias.get(0);
            String path;
            if (media instanceof ImageMedia) {
                path = ((ImageMedia) media).getThumbnailPath();
            } else { path = media.getPath(); }
            try {
                File file = new File(path);
                // Decoding or encoding errors are caught here and shown as a failure toast, so the
                // activity result never throws.
                Bitmap bitmap = getBitmap(getActivity().getContentResolver(),Uri.fromFile(file));
                String base64 = MyBase64.bitmapToBase64(bitmap);
                UpLoadPic(base64, file);
            } catch (Exception e) {
                e.printStackTrace();
                MyToast.show("修改失败");
            }
        }
    }
    /**
     * Opens the URI through the resolver and decodes the whole stream. BitmapFactory returns null
     * when the data is not a decodable image.
     */
    public static final Bitmap getBitmap(ContentResolver cr,Uri url) throws FileNotFoundException, IOException
    {
        InputStream input = cr.openInputStream(url);
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        return bitmap;
    }
    /**
     * Uploads the Base64 avatar as a multipart form with the fields "photo" and "userId".
     * StaticData.ID is restored from preferences first if it is null, so the form carries an id.
     */
    private void UpLoadPic(String base64, File file){
        MyToast.show("正在上传头像");
        if(StaticData.ID==null) StaticData.ID=SystemUtils.get("userId","String").toString();
        Map<String,String>map=new HashMap<>();
        map.put("photo",base64);
        map.put("userId",StaticData.ID);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("photo", base64)
                .addFormDataPart("userId", StaticData.ID)
                .build();
        APIService.create(APIInterface.class).upDataPhoto(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpDataPhotoBean>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                       MyToast.show("请求失败");
                    }
                    @Override
                    public void onNext(UpDataPhotoBean upDataPhotoBean) {
                        // Unlike the nickname response, this status is compared as a string. On
                        // success, the new server photo URL is stored before handler case 1
                        // persists it and reloads the avatar.
                        if ("1".equals(upDataPhotoBean.getStatus())){
                            StaticData.PHOTO=upDataPhotoBean.getPhoto();
                            Message msg=Message.obtain();
                            msg.what=1;
                            handler.sendMessage(msg);
                        }
                        else{
                            Message msg=Message.obtain();
                            msg.obj=upDataPhotoBean.getStatus();
                            msg.what=2;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }
    /**
     * A Handler made with no arguments is bound to the looper of the thread that constructs the
     * fragment, so its cases run on that thread. Case 1 is shared by the nickname and photo
     * successes.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Both nickname and photo are saved whichever one changed, so the stored copy
                    // always mirrors StaticData. The chat library's user cache is refreshed so
                    // other screens show the new name and avatar.
                    SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=sp.edit();
                    editor.putString("nickname",StaticData.NICKNAME);
                    editor.putString("photo",StaticData.PHOTO);
                    editor.commit();
                    personal_nickname.setText(StaticData.NICKNAME);
                    setPhoto(StaticData.PHOTO);
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(StaticData.ID,StaticData.NICKNAME, Uri.parse(StaticData.PHOTO)));
                    break;
                case 2:
                    // The nickname and photo requests put the failing status in obj; "-1" and "-2"
                    // are shown as an expired login and any other value as a generic failure.
                    if("-2".equals(msg.obj)||"-1".equals(msg.obj))//token
                        MyToast.show("登录过期");
                    else
                    MyToast.show("修改失败");
                    break;
                case 3:
                    MyToast.show("网络异常");
                    break;
                case  4:
                    MyToast.show("数据异常");
                    break;
                    default:break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Cancelling the pending profile request here stops its callback from touching views that
        // are about to be unbound.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
        // The cached view is detached so that onCreateView can attach it to a new container later.
        // Unbinding comes last, after the view is no longer in use.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        unbinder.unbind();
    }
}
