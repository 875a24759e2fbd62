/*
 * Shows the app's home screen: a horizontally scrolling list of recommended doctors, an image
 * banner, a rotating one-line headline, and shortcut entries that open other screens, send a
 * broadcast or open the phone dialer. On the first view creation it sets up fonts and the headline
 * view factory, may show a prompt dialog, and fetches the home data through an RxJava subscription
 * whose results arrive on the main thread. A successful reply fills the banner, headline and
 * doctor lists, which initRecyclerView and initBanner push into the widgets. The Handler loop
 * reads the headline list every few seconds, and the click handlers read the same lists by
 * position. The inflated view is kept and reused across view re-creations, and the subscription
 * and loading dialog are torn down in onDestroy.
 */
package com.example.newjizhenshihosptital;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.example.adapter.HorizontalListAdapter;
import com.example.utli.GlideImageLoader;
import com.example.utli.MyDialog;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.HomePageBean;
import com.drarerix.android.Entity.ExtersEntity;
import com.drarerix.android.phone.ui.RewritingLayout.BaseFragment;
import com.drarerix.android.phone.ui.RewritingLayout.MyScrollview;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.solromex.Pharmacy.SmallCassification;

import io.rong.imkit.ui.App;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own listener for plain clicks, touches, doctor list item clicks and banner clicks;
 * ButterKnife also routes the annotated clicks and touches to methods here.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, HorizontalListAdapter.OnItemClickListener, OnBannerListener {

    /**
     * Message code for the headline loop; it has to differ from 1, the other case the handler
     * checks.
     */
    private final int HOME_AD_RESULT = 789;
    @BindView(R.id.horizontal_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.home_page_scroll)
    MyScrollview scroll;
    @BindView(R.id.main_banner)
    Banner banner;
    @BindView(R.id.main_text_switcher)
    TextSwitcher textSwitcher;
    @BindView(R.id.experts)
    TextView experts;
    @BindView(R.id.family)
    TextView family;
    @BindView(R.id.hospital)
    TextView hospital;
    @BindView(R.id.tel_layout)
    TextView tel_layout;
    @BindView(R.id.ceyice)
    TextView ceyice;
    @BindView(R.id.main_ad_title)
    TextView ad_title;
    @BindView(R.id.hushi)
    TextView hushi;

    Unbinder unbinder;
    private View view;
    private ExtersEntity entity;
    private Subscription homePageSubscription;
    /**
     * Counts headline steps. The headline on screen is topLines.get(index % topLines.size()), and
     * the click handlers use the same expression to open the matching link.
     */
    private int index = 0;
    /**
     * Runs the headline rotation: each HOME_AD_RESULT message shows the next headline and posts
     * the next message, so a single queued message keeps the loop going.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HOME_AD_RESULT:
                    // After ButterKnife unbinds, the switcher is null, so no new message is posted
                    // and the loop stops until onViewCreated starts it again.
                    if (null != textSwitcher) {
                        synchronized (handler) {
                            // With no headlines yet, the loop checks again after 1000 ms instead
                            // of stopping, so data that getData delivers later is picked up
                            // without a restart.
                            if (topLines == null || topLines.isEmpty()) {
                                handler.sendEmptyMessageDelayed(HOME_AD_RESULT, 1000);
                                return;
                            }
                            // Worked example with three headlines, starting from index 0: messages
                            // show items 1 and 2, then 3 % 3 = 0 with index reset to 0, so after a
                            // wrap index equals the shown item again. Because index is raised
                            // before use, the first headline shown after a start is item 1.
                            index++;
                            textSwitcher.setText(topLines.get(index % topLines.size()).getTitle());
                            if (index == topLines.size()) {
                                index = 0;
                            }
                            // The next headline appears after 5 seconds.
                            handler.sendEmptyMessageDelayed(HOME_AD_RESULT, 5 * 1000);
                        }
                    }
                    break;
                case 1:
                    if (msg.arg1 == 9) {

                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set once the one-time setup in onViewCreated has run, and never cleared, so a re-created
     * view skips the setup and the data request.
     */
    private boolean isFirst;
    private List<HomePageBean.ItemsBean.BannersBean> banners;
    private List<HomePageBean.ItemsBean.TopLinesBean> topLines;

    public HomePageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field. When the fragment's view is re-created, the old
        // view is first removed from its previous parent, because a view that still has a parent
        // cannot be added to a new container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view
                    .getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // Inflated with a null root, so the view is not attached here and no container layout
            // parameters are applied during inflation.
            view = inflater.inflate(R.layout.ooooooo, null);
        }
        // Binding runs on every call because onDestroyView unbinds, and unbinding clears the bound
        // fields.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One-time setup per fragment instance; the cached view keeps these settings across later
        // view re-creations.
        if (!isFirst) {
            isFirst = true;
            MY_PAGE_NAME = ".HomePageFragment";
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            // Loads a typeface from the app assets and applies it to five shortcut labels;
            // createFromAsset throws if the asset cannot be found.
            Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonnts/楷体_GB2312.ttf");
            experts.setTypeface(face);
            family.setTypeface(face);
            hospital.setTypeface(face);
            tel_layout.setTypeface(face);
            ceyice.setTypeface(face);
            // The diabetes entry goes to onClick, not to ButterKnife's onViewClicked.
            view.findViewById(R.id.diabetes).setOnClickListener(this);
            try {
                // Each view the switcher makes is a single-line TextView that ends with an
                // ellipsis and is centred vertically. TextSwitcher calls the factory once for each
                // of its two children. Any exception during this setup is ignored.
                textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                    @Override
                    public View makeView() {
                        TextView textView = new TextView(getActivity());
                        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.lan));
                        textView.setSingleLine();
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.CENTER_VERTICAL;
                        textView.setLayoutParams(lp);
                        return textView;
                    }
                });
            } catch (Exception e) {
            }
            // The stored value is turned into text and parsed by Boolean.valueOf, which gives true
            // only for "true" in any letter case. For any other stored value the prompt dialog is
            // shown.
            if (!Boolean.valueOf(SystemUtils.get("home_page_prompt", "Boolean").toString())) {
                MyDialog myDialog = new MyDialog();
                myDialog.startDialog(getActivity(), R.mipmap.home_page_prompt, false, MyDialog.Dialog_Type.Type_ten);
                GuidePage.isFromGuidePage = false;
            }

            // Starts the home-data request; because it sits inside the one-time block, the request
            // runs once per fragment instance.
            startDialog(getActivity());
        }
        // Starts the headline loop each time the view is bound. The handler waits on empty data
        // until getData fills topLines.
        handler.removeMessages(HOME_AD_RESULT);
        handler.sendEmptyMessage(HOME_AD_RESULT);
    }

    /**
     * 加载数据源到适配器
     */
    private void initRecyclerView() {
        // Copies the latest server list _data into data, the list the adapter shows. If _data is
        // null, addAll throws and the catch only logs the error.
        try {
            // Falls back to looking up the list in the cached view when the bound field is null,
            // as it is after unbind; if there is no view at all, the method does nothing.
            if (recyclerView == null) {
                if (view == null) {
                    return;
                }
                recyclerView = (RecyclerView) view.findViewById(R.id.horizontal_recyclerview);
            }
            if(data==null){
                data = new ArrayList<>();
            }else{
                data.clear();
            }
            data.addAll(_data);
            // The adapter is created once, with this fragment as its item listener; later calls
            // give it the refilled list.
            if (GridAdapter == null) {
                GridAdapter = new HorizontalListAdapter(getActivity(), data);
                GridAdapter.setOnItemClickListener(this);
            }else {
                GridAdapter.setList(data);
            }
            recyclerView.setAdapter(GridAdapter);
            // Jumps to position Integer.MAX_VALUE / 2, which is 1073741823; where that lands
            // depends on the item count the adapter reports.
            recyclerView.scrollToPosition(Integer.MAX_VALUE / 2);
            // Marks all data.size() rows as changed, so existing rows rebind to the new entries.
            GridAdapter.notifyItemRangeChanged(0,data.size());
        } catch (Exception e) {
            Log.e("HomePageFragment", "initRecyclerView", e);
        }

    }

    private HorizontalListAdapter GridAdapter;
    //医生信息列表
    private List<HomePageBean.ItemsBean.RecommendsBean> data;
    /**
     * _data holds the list from the latest reply. data is a separate list given to the adapter and
     * refilled from _data, so the adapter keeps the same list object.
     */
    private List<HomePageBean.ItemsBean.RecommendsBean> _data;
    /**
     * 初始化HeadView并为其中数据加载数据源
     */
    private void initBanner() {
        // Copies each banner's image into list in banner order, so a banner click position indexes
        // banners directly in OnBannerClick. A null banners list throws inside the try and is
        // ignored, leaving the banner unchanged.
        try {
            //顶部图片
            if(list==null){
                list = new ArrayList<>();
            }
            list.clear();

            for(int i = 0;i < banners.size();i++){
                list.add(banners.get(i).getImage());
            }
            if (this.banner == null) {
                if (view == null) {
                    return;
                }
                this.banner = (Banner) view.findViewById(R.id.main_banner);
            }
            // Loads images through GlideImageLoader, centres circle indicators, uses the accordion
            // page transition, auto-plays every 3000 ms and sends clicks to OnBannerClick.
            this.banner.setImageLoader(new GlideImageLoader())
                    .setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                    .setImages(list)
                    .setBannerAnimation(Transformer.Accordion)
                    .isAutoPlay(true)
                    .setDelayTime(3000)
                    .setIndicatorGravity(BannerConfig.CENTER)
                    .setOnBannerListener(this)
                    .start();
        } catch (Exception e) {
        }
    }

    private List<String> list = new ArrayList<>();

    @OnTouch({R.id.horizontal_recyclerview, R.id.home_page_scroll})
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the touch unconsumed, so the list and the scroll view handle it
        // as usual.
        return false;
    }

    private MyDialog myDialog;
    private Boolean mIfOnHL = false;

    /**
     * 获取首页数据(网络请求)
     */
    private void getData(){
        // Without a connection, checkNetWork shows the network prompt and no request is made.
        if (checkNetWork()) {
            // The loading dialog is created once and reused; onCompleted or onError closes it, and
            // onDestroy closes it again if it is still open.
            if(myDialog==null) myDialog = new MyDialog();
            myDialog.startDialog(getActivity(), "加载中", true, MyDialog.Dialog_Type.Type_one);
            APIInterface api = APIService.create(APIInterface.class);
            // The request runs on a new thread and its callbacks run on the main thread, so they
            // can update views directly. The subscription is kept so that onDestroy can cancel it.
            homePageSubscription = api.homePage().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<HomePageBean>() {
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
                public void onNext(HomePageBean homePage) {
                    // Only a status of "1" counts as success. All three lists are then replaced
                    // before the views are rebuilt, and the headline loop reads the new topLines
                    // on its next message.
                    if ("1".equals(homePage.getStatus())) {
                        _data = homePage.getItems().getRecommends();
                        banners = homePage.getItems().getBanners();
                        topLines = homePage.getItems().getTopLines();
                        initRecyclerView();
                        initBanner();
                    } else {
                        MyToast.show("获取失败");
                    }
                }
            });
        }
    }
    /**
     * 判断网络是否连接
     */
    private boolean checkNetWork() {
        // Checks connectivity with the application-wide App.context and shows any prompt on the
        // hosting activity.
        if (!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(getActivity());
            return false;
        }
        return true;
    }

    @Override
    public void OnBannerClick(int position) {
        // position is the banner page index and matches banners, because initBanner built the
        // image list in the same order. An empty url opens nothing.
        HomePageBean.ItemsBean.BannersBean ad = banners.get(position);
        if (!"".equals( ad.getUrl())) {
            // The url, a back label and a page title go to WebActivity inside a bundle stored
            // under the "bundle" extra.
            Intent intent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", ad.getUrl());
            bundle.putString("back", "首页");
            bundle.putString("title", "直诊头条");
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }

    /**
     * ButterKnife click handler for the shortcut entries. Each case builds its own intent or
     * broadcast, and the shared bundle is filled only by the cases that need one.
     */
    @OnClick({R.id.experts, R.id.family, R.id.hospital, R.id.ceyice, R.id.yaodian, R.id.tel_layout, R.id.main_text_switcher, R.id.hushi, R.id.main_pp, R.id.home_page_scroll })
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.experts:
                // Experts is not opened here: a broadcast with this action carries the chosen id
                // under "actionBut" to any receiver registered for it, and the id sent is
                // R.id.expert.
                Intent experts = new Intent("com.example.newjizhenshihosptital.HomePageFragment");
                experts.putExtra("actionBut", R.id.expert);
                getActivity().sendBroadcast(experts);
                break;
            case R.id.family:
                Intent family = new Intent(getActivity(), FamilyActivity.class);
                startActivity(family);
                break;
            case R.id.ceyice:
                // Other receives a title and an information_s code as strings in a bundle under
                // "bundle": "4" for this entry and "1" for main_pp.
                Intent intent = new Intent();
                intent.setClass(getActivity(), Other.class);
                bundle.putString("other_title", "测一测");
                bundle.putString("information_s", "4");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.yaodian:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), SmallCassification.class);
                intent1.putExtra("type", -1);
                startActivity(intent1);
                break;
            case R.id.hospital:
                // Same broadcast action as experts, carrying R.id.hospital under "actionBut".
                Intent hospital = new Intent("com.example.newjizhenshihosptital.HomePageFragment");
                hospital.putExtra("actionBut", R.id.hospital);
                getActivity().sendBroadcast(hospital);
                break;
            case R.id.hushi:
                MyToast.show("此功能正在优化中");
                break;
            case R.id.main_pp:
                Intent main_pp = new Intent();
                main_pp.setClass(getActivity(), Other.class);
                bundle.putString("other_title", "健康百科");
                bundle.putString("information_s", "1");
                main_pp.putExtra("bundle", bundle);
                startActivity(main_pp);
                break;
            case R.id.tel_layout:
                // ACTION_DIAL opens the dialer with the R.string.tel number filled in but does not
                // place the call.
                Intent intent5 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.tel)));
                intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent5);
                break;
            case R.id.main_text_switcher:
                // Opens the link of the headline currently shown, using the same index %
                // topLines.size() that the handler used to display it; an empty url opens nothing.
                if (null != topLines && !topLines.isEmpty()) {
                    HomePageBean.ItemsBean.TopLinesBean ad = topLines.get(index % topLines.size());
                    if (!"".equals( ad.getUrl())) {//判断跳转网址连接是否有效否则不跳转
                        Intent intent2 = new Intent(getActivity(), WebActivity.class);
                        bundle.putString("url", ad.getUrl());
                        bundle.putString("back", "首页");
                        bundle.putString("title", "直诊头条");
                        intent2.putExtra("bundle", bundle);
                        startActivity(intent2);
                    }
                }
                break;
            default:
                break;
        }
    }


    //    广播点击跳转界面
    @Override
    public void onClick(View v) {
        // Plain click listener. In the shown code only the diabetes view is attached to it; its
        // other cases repeat the matching cases of onViewClicked.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.experts:
                Intent experts = new Intent("com.example.newjizhenshihosptital.HomePageFragment");
                experts.putExtra("actionBut", R.id.expert);
                getActivity().sendBroadcast(experts);
                break;
            case R.id.yaodian:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), SmallCassification.class);
                intent1.putExtra("type", -1);
                startActivity(intent1);
                break;
            case R.id.hospital:
                Intent hospital = new Intent("com.example.newjizhenshihosptital.HomePageFragment");
                hospital.putExtra("actionBut", R.id.hospital);
                getActivity().sendBroadcast(hospital);

                break;
            case R.id.tel_layout:
                Intent intent5 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.tel)));
                intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent5);
                break;
            case R.id.main_text_switcher:
                if (null != topLines && !topLines.isEmpty()) {
                    HomePageBean.ItemsBean.TopLinesBean ad = topLines.get(index % topLines.size());
                    if (!"".equals( ad.getUrl())) {//判断跳转网址连接是否有效否则不跳转
                        Intent intent2 = new Intent(getActivity(), WebActivity.class);
                        bundle.putString("url", ad.getUrl());
                        bundle.putString("back", "首页");
                        bundle.putString("title", "直诊头条");
                        intent2.putExtra("bundle", bundle);
                        startActivity(intent2);
                    }
                }
                break;
            case R.id.main_pp:
                Intent intent4 = new Intent();
                intent4.setClass(getActivity(), Other.class);
                bundle.putString("other_title", "健康百科");
                bundle.putString("information_s", "1");
                intent4.putExtra("bundle", bundle);
                startActivity(intent4);
                break;
            case R.id.diabetes:
                // Opens the activity class named diabetes with no extras.
                Intent diabetes = new Intent(getActivity(), diabetes.class);
                startActivity(diabetes);
                break;
            default:
                break;
        }
    }


    /**
     * 点击医生简介实现跳转详情界面
     */
    public void onItemClickListener(View view, int position) {

        // position indexes data, the list given to the adapter. Each doctor field goes into the
        // bundle as a string, with ids and state converted by String.valueOf. The objects returned
        // by getHospitalId, getKeMuId and getZhiChengId must be non-null, or this throws.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        HomePageBean.ItemsBean.RecommendsBean entity = data.get(position);
        bundle.putString("Hospitalname", entity.getHospitalId().getHospital());
        bundle.putString("hospitalId", String.valueOf(entity.getHospitalId().getHospitalId()));
        bundle.putString("docid", String.valueOf(entity.getUserId()));
        bundle.putString("docname", entity.getNickName());
        bundle.putString("kemu", entity.getKeMuId().getKeMu());
        bundle.putString("zhicheng", entity.getZhiChengId().getZhiCheng());
        bundle.putString("photo", entity.getPhoto());
        bundle.putString("shanChang", entity.getShanChang());
        bundle.putString("intro", entity.getIntro());
        bundle.putString("state", String.valueOf(entity.getState()));
        bundle.putString("source", "HomePageFragment");
        bundle.putString("back_text", "首页");
        intent.setClass(getActivity(), ExterDetails.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);

    }

    @Override
    public void onItemLongClickListener(View view, int position) {


    }

    /**
     * The context argument is not used; the method only calls getData.
     */
    public void startDialog(Context context) {
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the cached view from its parent so the next onCreateView can hand it to a new
        // container. The unbind then clears the bound fields, which ends the headline loop.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished request so its callbacks do not touch the fragment after it is
        // gone, then closes any loading dialog still showing.
        if (homePageSubscription != null) {
            homePageSubscription.unsubscribe();
        }
        if (myDialog != null) {
            myDialog.stopDialog();
        }
    }
}
