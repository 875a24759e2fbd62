/*
 * Shows the signed-in user's personal page, with nickname, a round avatar, an online-state
 * spinner, a badge count, a verification tag, and rows that open other screens or share to WeChat.
 * Setup runs once in onViewCreated. config then redraws everything from StaticData and the login
 * state on every resume, and calls getData to refresh the invitation code and verification tag
 * from the server. Most row clicks first check that both session tokens exist and call logout
 * otherwise. Nickname and avatar changes go through Rx observers that post to the shared handler,
 * which persists the new values, redraws them and refreshes the chat library's user cache.
 */
package com.example.jizhenshihosptital;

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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fragment is itself the listener for the avatar action sheet (onItemClick), for the nickname
 * dialog (OnDialogOk and OnDialogCancel), and for image-load events, whose three callbacks are
 * empty.
 */
public class PersonalFragment extends BaseFragment implements ActionSheet.MenuItemClickListener,View.OnClickListener, MyDialog.OnDialogClickListener,OnImageLoadListener{
    /**
     * Request code for the Boxing picker, 0x400 = 1024. onActivityResult acts on the picked image
     * only when it sees this value, while the set-up and login screens are started with code 0.
     */
    private static final int REQUEST_CODE=0x400;
    @BindView(R.id.personal_nickname)
    TextView personal_nickname;
    @BindView(R.id.personal_image)
    ImageView personal_image;
    @BindView(R.id.personal_image_state)
    Spinner personal_image_state;
    @BindView(R.id.personal_badge)
    BadgeView badge;
    @BindView(R.id.personal_authentication)
    TextView personal_authentication;
    @BindView(R.id.personal_bindbank)
    LinearLayout personal_bindbank;
    @BindView(R.id.personal_scheduling)
    LinearLayout personal_scheduling;
    /**
     * Filled from the personalCenter response in getData and read back by OnShare, so an
     * invitation share carries whatever code this view holds at that moment.
     */
    @BindView(R.id.invitation_code)
    TextView invitation_code;
    // 邀请
    @BindView(R.id.invitation)
    LinearLayout personal_invitation;
    @BindView(R.id.personal_info)
    LinearLayout personal_info;

    /**
     * Holds the three state drawable ids in the order on_line, busy, off_line. A spinner position
     * indexes this list, and the id found there decides the state code sent to the server.
     */
    private List<Integer> stateList;
    private SpinnerAdapter adapter;
    private MyDialog myDialog;
    /**
     * One-time setup flag. The root view is cached and reused, so onViewCreated can run again for
     * the same fragment, and this keeps the WeChat API and spinner adapter from being built twice.
     */
    private boolean isFirst;
    private IWXAPI api;
    Unbinder unbinder;
    /**
     * Cached root view, so the layout is inflated only on the first onCreateView call and reused
     * afterwards.
     */
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A reused view may still be attached to its previous container, and adding a view
            // that already has a parent throws, so it is detached first.
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            } else {
                view = inflater.inflate(R.layout.personal, null);
            }
            // Binding is redone on every call because onDestroyView unbinds.
            unbinder = ButterKnife.bind(this, view);
            return view;
    }
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isFirst) {
            isFirst=true;
            MY_PAGE_NAME=".PersonalFragment";
            // The app is registered with the WeChat API here, once, before any OnShare call can
            // use it.
            api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
            stateList=new ArrayList<>();
            //显示图片
            stateList.add(on_line);
            stateList.add(busy);
            stateList.add(off_line);
            adapter=new SpinnerAdapter(stateList,getActivity());
            personal_image_state.setAdapter(adapter);
            personal_image_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Turns the selected drawable id into a state code: on_line gives "1", busy
                    // gives "0", anything else gives "-1". For example, position 1 holds busy, so
                    // "0" is sent. A selection made from code through
                    // setSpinnerItemSelectedByValue can also reach this listener.
                    OtherInterface.UpDataState(StaticData.ID,on_line==stateList.get(position)?"1":busy==stateList.get(position)?"0":"-1");
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // config also runs from onResume, so on the first display it runs twice and getData
            // fetches twice.
            config();
        }
    }
    /**
     * A null or empty count shows "0", and any exception while setting the text also falls back to
     * "0". If the badge view is not bound, nothing is shown.
     */
    public void setBadge(String number){
        try {
            if(null!=badge) {
                if (null==number||number.isEmpty())
                    badge.setText_("0");
                else
                    badge.setText_(number);
            }
        }catch (Exception e){
            badge.setText_("0");
        }
    }
    public void onResume() {
        super.onResume();
        config();
    }
    /**
     * Redraws the page from the login state and StaticData: logged-out users get placeholders with
     * the state, scheduling and invitation rows hidden, and logged-in users get their stored
     * profile plus a server refresh.
     */
    private void config(){
        if (!SystemUtils.getLoginState()) {//没登录
            personal_authentication.setVisibility(View.INVISIBLE);
            personal_authentication.setBackground(null);
            personal_authentication.setText(null);
            personal_scheduling.setVisibility(View.GONE);
            personal_image_state.setVisibility(View.GONE);
            personal_nickname.setText("未登录");
            setBadge(null);
            // A logged-out user gets the bundled default picture through the same circular Glide
            // transform that real avatars use.
            Glide.with(this)
                    .load(R.mipmap.c)
                    .placeholder(R.mipmap.icon_stub)
                    .error(R.mipmap.icon_error)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideCircleTransform(getActivity())).into(personal_image);
            personal_image_state.setVisibility(View.GONE);
            personal_invitation.setVisibility(View.GONE);
        } else {
            // Only ROLE 2 users see the invitation row.
            if (StaticData.ROLE == 2) {
                personal_invitation.setVisibility(View.VISIBLE);
            }else {
                personal_invitation.setVisibility(View.GONE);
            }
            personal_nickname.setText(StaticData.NICKNAME);
            // The badge count is read from the value stored under "badge" and converted with
            // toString.
            setBadge(SystemUtils.get("badge", "String").toString());
            Glide.with(this)
                    .load(StaticData.PHOTO)
                    .placeholder(R.mipmap.icon_stub)
                    .error(R.mipmap.icon_error)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideCircleTransform(getActivity())).into(personal_image);
            personal_image_state.setVisibility(View.VISIBLE);
            // Maps StaticData.state back to a drawable id: "1" gives on_line, "0" gives busy, and
            // any other value, including null, gives off_line. For example, state "0" selects the
            // busy entry.
            setSpinnerItemSelectedByValue(personal_image_state,"1".equals(StaticData.state)?on_line: "0".equals(StaticData.state)? busy: off_line);
            // Fetches the server copy of the profile, which fills the invitation code and paints
            // the verification tag asynchronously.
            getData(StaticData.ID);
        }
        // These run after both branches; the wallet, info and scheduling rows show only for a
        // logged-in ROLE 2 user.
        if (null!=personal_bindbank)personal_bindbank.setVisibility(StaticData.ROLE == 2 && SystemUtils.getLoginState() ? View.VISIBLE : View.GONE);
        if (null!=personal_info)personal_info.setVisibility(StaticData.ROLE == 2 && SystemUtils.getLoginState() ? View.VISIBLE : View.GONE);
        if (null!=personal_scheduling)personal_scheduling.setVisibility(StaticData.ROLE == 2 && SystemUtils.getLoginState() ? View.VISIBLE : View.GONE);
    }
    // 按图片资源 id 选中下拉框中对应的项
    public static void setSpinnerItemSelectedByValue(Spinner spinner, int regId) {
        // Compares regId, as a decimal string, with each adapter item's toString. The first match
        // is selected with animation and the method returns at once; if nothing matches, the
        // current selection is left as it is.
        String value = String.valueOf(regId);
        if (value != null && !value.isEmpty()) {
            SpinnerAdapter apsAdapter = (SpinnerAdapter) spinner.getAdapter();
            int k = apsAdapter.getCount();
            for (int i = 0; i < k; i++) {
                if (value.equals(apsAdapter.getItem(i).toString())) {
                    spinner.setSelection(i, true);
                    return;
                }
            }
        }
    }
    /**
     * ButterKnife routes clicks on every listed id to this method, so a new clickable row needs
     * its id both here and in the switch.
     */
    @OnClick({R.id.personal_info,R.id.personal_nickname, R.id.personal_image, R.id.personal_bindbank, R.id.personal_scheduling, R.id.personal_pay_voucher, R.id.personal_authentication,R.id.share,R.id.set_up,R.id.invitation,R.id.personal_real_name,R.id.personal_relativelayout,R.id.personal_yijian,R.id.guanyu})
    public void onClick(View view) {
        // A single Intent serves every branch; each case only sets its target class.
        Intent intent=new Intent();
        switch (view.getId()) {
            case R.id.personal_nickname:
                // Session gate repeated in most cases: if either the API token or the chat token
                // is missing, logout clears both and opens LoginActivity instead of the row's
                // action.
                if (StaticData.token == null||StaticData.RONGCLOUD_TOKEN==null) {
                    logout();
                    return;
                }
                // Only non-ROLE-2 users can rename themselves. For ROLE 2 the click does nothing
                // once it passes the gate.
                if (StaticData.ROLE != 2) {
                myDialog = new MyDialog();
                myDialog.startDialog(getActivity(), "名字", "请输入您的新昵称", "保存", "取消", false, MyDialog.Dialog_Type.Type_four);
                // Code 10 equals UPDATA_NICKNAME, which is how OnDialogOk knows the confirm came
                // from this dialog.
                myDialog.setOnDialogClickListener(this, 10);
                }
                break;
            case R.id.personal_image:
                if (StaticData.token == null||StaticData.RONGCLOUD_TOKEN==null) {
                    logout();
                    return;
                }
                // The fragment is the listener for this sheet, so onItemClick receives 0 for the
                // state menu or 1 for the avatar picker.
                showPhotoDialog(this, "更改状态", "更改头像");
                break;
            case R.id.guanyu://关于
                intent.setClass(getActivity(),GuanYu.class);
                startActivity(intent);
                break;
            case R.id.personal_info://个人信息
                intent.setClass(getActivity(),DoctorInfo.class);
                startActivity(intent);
                break;
            case R.id.share://分享
                // Share type 0 shares the app download page; type 1, used by the invitation row,
                // shares the invitation link.
                share_grid(0);
                break;
            case R.id.personal_bindbank://钱包
                intent.setClass(getActivity(),Wallet.class);
                startActivity(intent);
                break;
            case R.id.personal_scheduling://预约接诊
                if (StaticData.token == null||StaticData.RONGCLOUD_TOKEN==null) {
                    logout();
                    return;
                }
                intent.setClass(getActivity(),SchedulingActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_pay_voucher://咨询凭证
                if (StaticData.token == null||StaticData.RONGCLOUD_TOKEN==null) {
                    logout();
                    return;
                }
                intent.setClass(getActivity(),PayVoucher.class);
                startActivity(intent);
                break;
            case R.id.personal_authentication://认证
                authentication();
                break;
            case R.id.set_up://设置
                intent.setClass(getActivity(),SetUpActivity.class);
                // Started with request code 0, so onActivityResult does not treat its result as a
                // picked image.
                startActivityForResult(intent,0);
                break;
            case R.id.invitation://邀请
                if (StaticData.token == null||StaticData.RONGCLOUD_TOKEN==null) {
                    logout();
                    return;
                }
                share_grid(1);
                break;
            case R.id.personal_real_name:
                if (StaticData.token == null||StaticData.RONGCLOUD_TOKEN==null) {
                    logout();
                    return;
                }
                intent.setClass(getActivity(),RealNameActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_yijian:
                if (StaticData.token == null||StaticData.RONGCLOUD_TOKEN==null) {
                    logout();
                    return;
                }
                intent.setClass(getActivity(),YiJian.class);
                startActivity(intent);
                break;
            case R.id.personal_relativelayout:
                if (StaticData.token == null||StaticData.RONGCLOUD_TOKEN==null) {
                    logout();
                    return;
                }
                break;
        }
    }
    /**
     * Shows the two-item share sheet built from items. The tapped index reaches OnShare as
     * position, which picks the WeChat scene.
     */
    private void share_grid(int share_type){
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(getActivity());
        menuView.setCancelButtonTitle("取消");
        menuView.addItems(items);
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                OnShare(share_type,itemPosition);
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }
    /**
     * Drawable resource ids that double as spinner values and as the keys that map to state codes
     * "1", "0" and "-1".
     */
    private final int on_line=R.mipmap.on_line;
    private final int busy=R.mipmap.busy;
    private final int off_line=R.mipmap.off_line;
    /**
     * Must match the code passed to setOnDialogClickListener in the nickname click branch.
     */
    private final int UPDATA_NICKNAME=10;
    @Override
    public void OnDialogOk(int resid) {
        switch (resid){
            case UPDATA_NICKNAME:
                // myDialog is null once OnDialogCancel has run, and that case reports failure
                // instead of reading text.
                if(null==myDialog) {
                    MyToast.show("修改昵称失败");
                    break;
                }
                String name=myDialog.getLeavingAMessage();
                // A name that is blank after trimming is rejected; otherwise the untrimmed text is
                // sent.
                if(null!=name&&name.trim().length()>0) {
                    UpNickName(name);
                }else{
                    MyToast.show("昵称不能为空");
                }
                // Hides the keyboard against the fragment's root view, after either outcome.
                SystemUtils.hideSoftInput(getActivity(),view);
                break;
        }
    }
    @Override
    public void OnDialogCancel() {
        if(null!=myDialog){
            myDialog.stopDialog();
            myDialog=null;
        }
    }
    /**
     * Shares a webpage card only when WeChat is installed and supports the API. share_type 0 links
     * the download page with a title chosen by position; 1 appends the invitation code text as a
     * query parameter and prefixes the title with the nickname, or an empty string when it is
     * null.
     */
    public void OnShare(final int share_type, final int position){
        if(api.isWXAppInstalled() && api.isWXAppSupportAPI()){
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl =share_type==0?"http://clinic-app.example/downloadApp.jsp":"http://clinic-app.example/Invitation?InvitationCode="+invitation_code.getText();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (share_type==0) {
                msg.title = position == 0 ? "直诊室" : "网络直诊平台，直接视频医生";
                msg.description = "直诊室app是蓝海医疗科技有限公司倾力打造的“互联网+健康”直诊医疗平台。";
            }else {
                msg.title=(StaticData.NICKNAME==null?"":StaticData.NICKNAME)+"邀请您加入直诊室";
                msg.description="直诊室app是蓝海医疗科技有限公司倾力打造的“互联网+健康”直诊医疗平台。";
            }
            // The thumbnail is the app logo drawable, converted to the byte array that the message
            // carries.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_gules);
            msg.thumbData = Util.bmpToByteArray(bmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds tags each request with its own transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());;
            req.message = msg;
            // Position 0 sends to a chat session; any other position posts to the timeline. This
            // matches the order in items.
            req.scene = position==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }else{
            MyToast.show("未安装微信");
        }
    }
    //认证
    private void authentication(){
        Intent intent=new Intent();
        // Uses the AUTHENTICATION code stored by getData: 1 opens the verification form, 2 only
        // shows an in-progress toast, and 3 opens the results screen. Codes 0 and 4, or any other
        // value, do nothing.
        switch (StaticData.AUTHENTICATION){
            case 1:
                intent.setClass(getActivity(),Authentication.class);
                startActivity(intent);
                break;
            case 2:
                MyToast.show("认证中");
                break;
            case 3:
                intent.setClass(getActivity(),CertificationResults.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    public void UpNickName(final String name){
        // The request runs on a new thread and is observed on the main thread. Status 1 sends
        // handler message 1; any other status sends message 2 carrying the status as a string, so
        // the handler can test "-1" and "-2".
        APIService.create(APIInterface.class).
                upDataNickName(StaticData.token,name).
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<UpDataNickNameBean>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("请求失败");
                    }
                    @Override
                    public void onNext(UpDataNickNameBean bean) {
                        if (1==bean.getStatus()){
                            // The name is stored before the message is posted because handler case
                            // 1 reads StaticData.NICKNAME to save and display it.
                            StaticData.NICKNAME=name;
                            Message msg=Message.obtain();
                            msg.what=1;
                            handler.sendMessage(msg);
                        }else {
                            Message msg=Message.obtain();
                            msg.obj=String.valueOf(bean.getStatus());
                            msg.what=2;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }
    /**
     * A null background clears the tag's background, and a null text id leaves the current text in
     * place. Exceptions, for example from an unbound view, are swallowed.
     */
    private void setAuthentication(int visibility, Integer textId, Integer backgroundId) {
        try {
            personal_authentication.setVisibility(visibility);
            if (null==backgroundId){
                personal_authentication.setBackground(null);
            }else {
                personal_authentication.setBackgroundResource(backgroundId);
            }
            if(null != textId) personal_authentication.setText(textId);
        } catch (Exception e) {}
    }
    /**
     * Share sheet labels. Index 0 means a chat friend and index 1 the timeline, and OnShare
     * depends on this order.
     */
    private String[] items=new String[]{"微信朋友","朋友圈"};
    /**
     * Sets the wallet and info rows by role, then loads the profile for id. Request errors are
     * ignored silently.
     */
    public void getData(String id){
        try {
            personal_bindbank.setVisibility(StaticData.ROLE == 2 ? View.VISIBLE : View.GONE);
            personal_info.setVisibility(StaticData.ROLE==2? View.VISIBLE:View.GONE);
            APIService.create(APIInterface.class).
                    personalCenter(id).
                    subscribeOn(Schedulers.newThread()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer<PersonalCenterBean>() {
                        @Override
                        public void onCompleted() {}
                        @Override
                        public void onError(Throwable e) {}
                        @Override
                        public void onNext(PersonalCenterBean bean) {
                            // Only status 1 updates the invitation code and the tag. The prompt
                            // check below runs whatever the status is.
                            if (1==bean.getStatus()) {
                                invitation_code.setText(bean.getInvitationCode());
                                StaticData.AUTHENTICATION=bean.getAuthentication();
                                switch (StaticData.AUTHENTICATION){
                                    // Each code picks a text and a colored border: 0 hides the
                                    // tag, 1 to 4 show it with their own string and color, and
                                    // unknown codes remove it from layout with GONE.
                                    case 0:
                                        setAuthentication(View.INVISIBLE, null, null);
                                        break;
                                    case 1:
                                        setAuthentication(View.VISIBLE,R.string.authentication_not,R.drawable.border_radius_blue);
                                        break;
                                    case 2:
                                        setAuthentication(View.VISIBLE, R.string.authentication,R.drawable.border_radius_yellow);
                                        break;
                                    case 3:
                                        setAuthentication(View.VISIBLE,R.string.authentication_fail,R.drawable.border_radius_red);
                                        break;
                                    case 4:
                                        setAuthentication(View.VISIBLE,R.string.authentication_success,R.drawable.border_radius_green);
                                        break;
                                    default:
                                        personal_authentication.setVisibility(View.GONE);
                                        break;
                                }
                            }
                            // For ROLE 2 users, a server prompt with state 1 is shown only while
                            // the stored "whitelist" flag is not "1". Saving "1" afterwards makes
                            // later refreshes skip it. The local myDialog shadows the field, so
                            // nickname handling is not affected.
                            if (StaticData.ROLE== 2&&!"1".equals(SystemUtils.get("whitelist", "String").toString()) && bean.getPrompt().getState() == 1 ) {
                                String content = bean.getPrompt().getContent().trim();
                                MyDialog myDialog = new MyDialog();
                                myDialog.startDialog(getActivity(), content, false, MyDialog.Dialog_Type.Type_six);
                                SystemUtils.save("whitelist", "1");
                            }
                        }
                    });
        }catch (Exception e){}
    }
    private void logout(){
        // Ends the chat library session, then clears both tokens in memory and in the "config"
        // preferences. Writing null with putString removes the key, and commit writes
        // synchronously before the login screen opens.
        RongIM.getInstance().logout();
        SharedPreferences sp=getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        StaticData.token=null;
        StaticData.RONGCLOUD_TOKEN=null;
        edit.putString("token",null);
        edit.putString("RONGCLOUD_TOKEN",null);
        edit.commit();
        Intent intent=new Intent(getActivity(),LoginActivity.class);
        startActivityForResult(intent, 0);
    }
    public void setPhoto(String url) {
        // Uses the same placeholder, error image, disk cache and circular transform as config, so
        // an updated avatar looks the same as the one loaded on resume.
        Glide.with(this)
                .load(url)
                .placeholder(R.mipmap.icon_stub)
                .error(R.mipmap.icon_error)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new GlideCircleTransform(getActivity())).into(personal_image);
    }
    public void onImageLoading() {    }
    public void onImageLoadFailed() {    }
    public void onImageLoadSuccess() {    }
    //弹出底部选项菜单
    private void showPhotoDialog(ActionSheet.MenuItemClickListener tener, String...item) {
        // Failures are swallowed, for example when the fragment is detached and getActivity
        // returns null, so the sheet is simply not shown.
        try {
            getActivity().setTheme(R.style.ActionSheetStyleIOS7);
            ActionSheet menuView = new ActionSheet(getActivity());
            menuView.setCancelButtonTitle("取消");
            menuView.addItems(item);
            menuView.setItemClickListener(tener);
            menuView.setCancelableOnTouchMenuOutside(true);
            menuView.showMenu();
        }catch (Exception e){}
    }
    @Override
    public void onItemClick(int itemPosition) {
        // Item 0 opens a second sheet for online, busy and offline; item 1 opens the image picker
        // with cropping.
        switch (itemPosition){
            case 0:
                showPhotoDialog(new ActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        switch (itemPosition){
                            case 0:
                                // Same codes as the spinner listener: "1" online, "0" busy, "-1"
                                // offline. The spinner is moved to match so the UI agrees with
                                // what was sent.
                                OtherInterface.UpDataState(StaticData.ID,"1");
                                setSpinnerItemSelectedByValue(personal_image_state,on_line);
                                break;
                            case 1:
                                OtherInterface.UpDataState(StaticData.ID,"0");
                                setSpinnerItemSelectedByValue(personal_image_state,busy);
                                break;
                            case 2:
                                OtherInterface.UpDataState(StaticData.ID,"-1");
                                setSpinnerItemSelectedByValue(personal_image_state,off_line);
                                break;
                        }
                    }
                },"在线","忙碌", "离线");
                break;
            case 1:
                // An empty cache directory means there is nowhere to write the crop, so a
                // storage-denied toast is shown and the pick is abandoned.
                String cachePath= BoxingFileHelper.getCacheDir(getActivity());
                if (TextUtils.isEmpty(cachePath)) {
                    MyToast.show(getResources().getString(R.string.boxing_storage_deny));
                    return;
                }
                // A file URI in the cache directory named after the current milliseconds, for
                // example 1700000000000.png, so each crop writes a new file.
                final Uri destUri = new Uri.Builder()
                        .scheme("file")
                        .appendPath(cachePath)
                        .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                        .build();
                // Single-image mode, with a camera entry and cropping into destUri.
                BoxingConfig singleCropImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                        .needCamera(R.drawable.ic_boxing_camera_white)
                        .withCropOption(new BoxingCropOption(destUri))
                        .withMediaPlaceHolderRes(R.drawable.ic_boxing_default_image);
                // Started from the fragment, so the result arrives in this fragment's
                // onActivityResult under REQUEST_CODE.
                Boxing.of(singleCropImgConfig).withIntent(getActivity(),BoxingActivity.class).start(this,REQUEST_CODE);
                break;
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The Boxing result is read for any successful result, but it is used only under
            // REQUEST_CODE.
            final ArrayList<BaseMedia> medias = Boxing.getResult(data);
            if(requestCode==REQUEST_CODE){
                // Only the first entry is taken, since the picker runs in single-image mode.
                final BaseMedia media = medias.get(0);
                final String path;
                if (media instanceof ImageMedia) {
                    final ImageMedia imageMedia = (ImageMedia) media;
                    // For an image, the thumbnail path is used; any other media type falls back to
                    // its full path.
                    path = imageMedia.getThumbnailPath();
                } else {
                    path = media.getPath();
                }
                try {
                    File file = new File(path);
                    // The file is read through the ContentResolver as a file URI, decoded,
                    // Base64-encoded and uploaded. Any failure along the way shows a failure
                    // toast.
                    Bitmap bitmap = getBitmap(getActivity().getContentResolver(), Uri.fromFile(file));
                    String base64= MyBase64.bitmapToBase64(bitmap);
                    UpLoadPic(base64,file);
                }catch (Exception e){
                    e.printStackTrace();
                    MyToast.show("修改失败");
                }
            }
        }
    }
    public static final Bitmap getBitmap(ContentResolver cr, Uri url) throws FileNotFoundException, IOException {
        // Opens the stream, decodes it and closes it. BitmapFactory returns null for data it
        // cannot decode.
        InputStream input = cr.openInputStream( url);
        Bitmap bitmap = BitmapFactory.decodeStream(input );
        input.close( );
        return bitmap;
    }
    /*
    * 上传头像
    * */
    private void UpLoadPic(String base64,File file){
        MyToast.show("正在上传头像");
        // Falls back to the stored "userId" value when the in-memory ID has not been set.
        if (null==StaticData.ID){
            StaticData.ID =SystemUtils.get("userId","String").toString();
        }
        Map<String, String> map = new HashMap<>();
        map.put("photo", base64);
        map.put("userId", StaticData.ID);
        // Multipart form with two text parts, the Base64 image under "photo" and the id under
        // "userId".
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("photo", base64)
                .addFormDataPart("userId", StaticData.ID)
                .build();
        APIService.create(APIInterface.class).
                upDataPhoto(requestBody).
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<UpDataPhotoBean>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(UpDataPhotoBean bean) {
                        // Status is compared as the string "1" here, unlike the integer check for
                        // nicknames. On failure the raw status string becomes msg.obj for the
                        // "-1"/"-2" test.
                        if ("1".equals(bean.getStatus())) {
                            // The new photo URL is stored before the message so that handler case
                            // 1 saves and shows it.
                            StaticData.PHOTO=bean.getPhoto();
                            Message msg=Message.obtain();
                            msg.what=1;
                            handler.sendMessage(msg);
                        }else {
                            Message msg=Message.obtain();
                            msg.obj=bean.getStatus();
                            msg.what=2;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }
    /**
     * Created with the no-argument constructor, so it is tied to the Looper of the thread that
     * builds the fragment. Case 1 handles success for both nickname and photo; case 2 handles
     * failure statuses.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    //更新本地数据
                    SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Both values are written whatever changed, since StaticData holds the current
                    // nickname and photo together.
                    editor.putString("nickname", StaticData.NICKNAME);
                    editor.putString("photo", StaticData.PHOTO);
                    editor.commit();
                    personal_nickname.setText(StaticData.NICKNAME);
                    setPhoto(StaticData.PHOTO);
                    // Refreshes the chat library's cached user info so conversations show the new
                    // name and avatar.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(StaticData.ID,StaticData.NICKNAME,Uri.parse(StaticData.PHOTO)));
                    break;
                case 2:
                    // Status "-1" or "-2" is reported as an expired login; any other failure
                    // status gets the generic message.
                    if ("-2".equals(msg.obj)|| "-1".equals(msg.obj)){
                        MyToast.show("登录过期");
                    }else {
                        MyToast.show("修改失败");
                    }
                    break;
                case 3://网络异常
                    MyToast.show("网络异常");
                    break;
                case 4://数据异常
                    MyToast.show("数据异常");
                    break;
            }
        }
    };
    /**
     * Detaches the cached root view from its container so the next onCreateView can attach it
     * again, then releases the ButterKnife bindings.
     */
    public void onDestroyView () {
        super.onDestroyView ();
        if (view != null) {
            ( (ViewGroup) view.getParent ()).removeView (view);
        }
        unbinder.unbind ();
    }
}
