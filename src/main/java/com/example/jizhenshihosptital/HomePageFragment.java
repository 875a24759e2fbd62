/*
 * Fills the home screen from a single home-page request: an image banner, a horizontal list of
 * recommended doctors, and a rotating headline line, plus shortcut buttons that open other
 * screens, send broadcasts or start the phone dialer. The view and the first data load are created
 * once per fragment instance; onCreateView reuses the cached view, and onViewCreated only restarts
 * the headline loop on later runs. getData runs the request off the main thread and hands results
 * back on it, storing the three lists in fields before initRecyclerView and initBanner read them.
 * The handler's self-rescheduling message shares the topLines list and index with the headline
 * click handlers, so a click opens the headline currently shown.
 */
package com.example.jizhenshihosptital;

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

public class HomePageFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, HorizontalListAdapter.OnItemClickListener, OnBannerListener {
    @BindView(R.id.main_banner)
    Banner banner;
    @BindView(R.id.experts)
    TextView experts;
    @BindView(R.id.family)
    TextView family;
    @BindView(R.id.hospital)
    TextView hospital;
    @BindView(R.id.ceyice)
    TextView ceyice;
    @BindView(R.id.tel_layout)
    TextView tel_layout;
    @BindView(R.id.home_page_scroll)
    MyScrollview scroll;
    @BindView(R.id.horizontal_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.main_text_switcher)
    TextSwitcher textSwitcher;
    @BindView(R.id.main_ad_title)
    TextView ad_title;
    /**
     * False until the first onViewCreated; stays true for the fragment's lifetime, so later view
     * re-attachments skip setup and reloading.
     */
    private boolean isFirst;
    /**
     * List handed to the adapter; initRecyclerView refills it from _data in place, so the adapter
     * and onItemClickListener index the same items.
     */
    private List<HomePageBean.ItemsBean.RecommendsBean> data;
    private MyDialog myDialog;
    private HorizontalListAdapter GridAdapter;
    /**
     * Message code that drives the headline loop; it only has to differ from the other code the
     * handler checks.
     */
    private final int HOME_AD_RESULT = 789;
    /**
     * Position in topLines shared by the headline loop and both click handlers; taken modulo the
     * list size before each get.
     */
    private int index = 0;
    private List<HomePageBean.ItemsBean.BannersBean> banners;
    private List<HomePageBean.ItemsBean.TopLinesBean> topLines;
    /**
     * Runs on the thread that created the fragment, so it can touch the TextSwitcher directly;
     * each headline message reschedules the next one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 0:
                            break;
                        case 9:
                            break;

                    }
                    break;
                case HOME_AD_RESULT:
                    // The switcher is only null before binding, in which case the loop stops until
                    // onViewCreated sends a fresh message.
                    if (textSwitcher != null) {
                        synchronized (this) {
                            // Before the home-page data arrives the loop polls once a second
                            // instead of giving up, then slows to every five seconds once
                            // headlines exist.
                            if (topLines == null || topLines.isEmpty()) {
                                handler.sendEmptyMessageDelayed(HOME_AD_RESULT, 1000);
                                return;
                            }
                            // Increment first, then show index % size, then wrap at size: with
                            // three headlines the shown items go 1, 2, 0, 1, 2, 0, and index after
                            // each step equals the shown item, which is what the click handlers
                            // read.
                            index++;
                            textSwitcher.setText(topLines.get(index % topLines.size()).getTitle());
                            if (index == topLines.size()) {
                                index = 0;
                            }
                            handler.sendEmptyMessageDelayed(HOME_AD_RESULT, (long) 5000);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Raw recommendations from the latest successful response; initRecyclerView copies them into
     * data, and a null here makes addAll throw into its catch.
     */
    private List<HomePageBean.ItemsBean.RecommendsBean> _data;
    private View view;
    Unbinder unbinder;
    /**
     * Image URLs for the banner, rebuilt in the same order as banners so a banner position maps
     * straight back to its entry.
     */
    private List<String> list = new ArrayList();
    private Boolean mIfOnHL = false;
    private ExtersEntity entity;
    private Subscription homePageSubscription;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the cached view when the fragment's view is recreated; it must be removed from
        // its old parent first, or adding it to the new container throws.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            //此处是第一次执行此方法时调用
            view = inflater.inflate(R.layout.ooooooo, null);
        }
        // Binding runs every time, because onDestroyView unbinds and the fields must point at the
        // reused view again.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // isFirst keeps the font, switcher factory and data load to one run per fragment
        // instance, even when the cached view is re-attached. The headline loop restarts then.
        if (!isFirst) {
            isFirst = true;
            MY_PAGE_NAME = ".HomePageFragment";
            // Horizontal layout manager so the recommendations scroll sideways.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            //加载字体
            Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonnts/楷体_GB2312.ttf");
            experts.setTypeface(face);
            family.setTypeface(face);
            hospital.setTypeface(face);
            tel_layout.setTypeface(face);
            ceyice.setTypeface(face);


            //头条布局
            try {
                // Each TextView the factory makes is single-line with an end ellipsis, so a long
                // headline is cut to the switcher's height instead of wrapping.
                textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                    @Override
                    public View makeView() {
                        TextView textView = new TextView(getActivity());
                        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.lan));
                        textView.setSingleLine();
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.CENTER_VERTICAL;
                        textView.setLayoutParams(lp);
                        return textView;
                    }
                });
            } catch (Exception e) {
            }

            // Starts the headline loop at once; it keeps polling until getData fills topLines.
            handler.sendEmptyMessage(HOME_AD_RESULT);


            // The prompt image is shown unless the stored value's text is "true" in any case,
            // since Boolean.valueOf yields true only for that string.
            if (!Boolean.valueOf(SystemUtils.get("home_page_prompt", "Boolean").toString())) {
                MyDialog myDialog = new MyDialog();
                myDialog.startDialog(getActivity(), R.mipmap.home_page_prompt, false, MyDialog.Dialog_Type.Type_ten);
                GuidePage.isFromGuidePage = false;
            }

            // Starts the network load; this is the only place the first load is triggered.
            startDialog(getActivity());
        } else {
            // Removing pending messages first keeps a single loop chain running, so headlines do
            // not advance twice as fast after re-attachment.
            handler.removeMessages(HOME_AD_RESULT);
            handler.sendEmptyMessage(HOME_AD_RESULT);
        }
    }

    //滑动列表
    private void initRecyclerView() {
        try {
            // Falls back to a manual lookup when the bound field is null, and gives up quietly if
            // no view exists yet.
            if (recyclerView == null) {
                if (view == null) {
                    return;
                }
                recyclerView = (RecyclerView) view.findViewById(R.id. horizontal_recyclerview);
            }
            if (data == null) {
                data = new ArrayList<>();
            } else {
                data.clear();
            }

            data.addAll(_data);
            // The adapter and its click listener are made once; later loads only replace its list.
            if (GridAdapter == null) {
                GridAdapter = new HorizontalListAdapter(getActivity(), data);
                GridAdapter.setOnItemClickListener(this);
            } else {
                GridAdapter.setList(data);
            }
            recyclerView.setAdapter(GridAdapter);
            // Jumps to a fixed large item position after setting the adapter; the adapter decides
            // how positions map onto data.
            recyclerView.scrollToPosition(1073741823);
            // Refreshes the rows for the new contents, covering the case where the adapter already
            // existed.
            GridAdapter.notifyItemRangeChanged(0, data.size());
        } catch (Exception e) {
            Log.e("HomePageFragment", "initRecyclerView", e);
        }
    }

    //轮播图
    private void initBanner() {
        try {
            if (list == null) {
                list = new ArrayList<>();
            }
            list.clear();
            // A null banners list throws here and the empty catch drops it, leaving the banner
            // unchanged.
            for (int i = 0; i < banners.size(); i++) {
                list.add(banners.get(i).getImage());
            }
            if (banner == null) {
                if (view == null) {
                    return;
                }
                banner = (Banner) view.findViewById(R.id. main_banner);
            }
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader())
                    //设置banner样式
                    .setBannerStyle(1)
                    //设置图片集合
                    .setImages(list)
                    .setBannerAnimation(Transformer.Accordion)
                    //设置自动轮播
                    .isAutoPlay(true)
                    //设置轮播时间
                    .setDelayTime(3000)
                    //设置指示器位置（当banner模式中有指示器时）
                    .setIndicatorGravity(6)
                    //设置点击监听
                    .setOnBannerListener(this)
                    //开始调用的方法，启动轮播图。
                    .start();
        } catch (Exception e) {
        }
    }

    @Override
    @OnTouch({2131362094, 2131362092})
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so click handling on the same views still
        // runs.
        return false;
    }

    //获取数据
    private void getData() {
        // With no connection checkNetWork has already shown its prompt, so nothing else happens
        // and no dialog appears.
        if (checkNetWork()) {
            if (myDialog == null) {
                myDialog = new MyDialog();
            }
            // One dialog object is reused across loads; the completion and error callbacks both
            // dismiss it.
            myDialog.startDialog(getActivity(), "加载中", true, MyDialog.Dialog_Type.Type_one);
            APIInterface api = APIService.create(APIInterface.class);
            // The request runs on a new thread and callbacks run on the main thread, so they may
            // update views; the subscription is kept so onDestroy can cancel it.
            homePageSubscription = api.homePage()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<HomePageBean>() {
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
                            // Only status "1" counts as success; all three lists are stored before
                            // the init methods read them, and the headline loop picks up topLines
                            // on its next tick.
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

    private boolean checkNetWork() {
        boolean isOk = true;
        // Uses the application context for the connectivity check but the activity for the prompt,
        // which needs a window.
        if (!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(getActivity());
            return false;
        }
        return isOk;
    }

    @Override
    public void OnBannerClick(int position) {
        // position indexes banners because initBanner built the image list in the same order.
        HomePageBean.ItemsBean.BannersBean ad = banners.get(position);
        // Opens the page only when the URL is not exactly the empty string.
        if (!"".equals(ad.getUrl())) {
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
     * Click binding by resource id; ids not listed among the switch cases below fall through with
     * no action.
     */
    @OnClick({2131361935, 2131362045, 2131362903, 2131362027, 2131362095, 2131363035, 2131362253, 2131362256,
            2131362092})
    public void onViewClicked(View view) {
        // One bundle serves whichever branch runs; only the branches that launch pages with extras
        // fill it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id. ceyice:
                Intent intent = new Intent();
                intent.setClass(getActivity(), Other.class);
                bundle.putString("other_title", "测一测");
                bundle.putString("information_s", "4");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id. family:
                Intent intent1 = new Intent(getActivity(), FamilyActivity.class);
                startActivity(intent1);
                break;
            case R.id. main_text_switcher:
                // Opens the headline currently on screen, since index % size matches the item the
                // handler last displayed.
                if (topLines != null && !topLines.isEmpty()) {
                    HomePageBean.ItemsBean.TopLinesBean ad = topLines.get(index % topLines.size());
                    if (!"".equals(ad.getUrl())) {
                        Intent intent_ = new Intent(getActivity(), WebActivity.class);
                        bundle.putString("url", ad.getUrl());
                        bundle.putString("back", "首页");
                        bundle.putString("title", "直诊头条");
                        intent_.putExtra("bundle", bundle);
                        startActivity(intent_);
                    }
                }
                break;
            case R.id. main_pp:
                Intent intent_ = new Intent();
                intent_.setClass(getActivity(), Other.class);
                bundle.putString("other_title", "健康百科");
                bundle.putString("information_s", "1");
                intent_.putExtra("bundle", bundle);
                startActivity(intent_);
                break;
            case R.id. experts:
                // Expert and hospital buttons do not open screens here; they broadcast this action
                // with the target id in actionBut for whichever receiver listens for it.
                Intent ii = new Intent("com.example.jizhenshihosptital.HomePageFragment");
                ii.putExtra("actionBut", R.id. expert);
                getActivity().sendBroadcast(ii);
                break;
            case R.id. hospital:
                Intent i = new Intent("com.example.jizhenshihosptital.HomePageFragment");
                i.putExtra("actionBut", R.id.hospital);
                getActivity().sendBroadcast(i);
                break;
            case R.id. tel_layout:
                // ACTION_DIAL only opens the dialer with the number from the tel string resource
                // filled in; the user still places the call.
                Intent intent_tel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.tel)));
                intent_tel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_tel);
                break;
            case R.id. yaodian:
                Intent intentyaodian = new Intent();
                intentyaodian.setClass(getActivity(), SmallCassification.class);
                intentyaodian.putExtra("type", -1);
                startActivity(intentyaodian);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id. tel_layout:
                Intent intent_tel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.tel)));
                intent_tel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_tel);
                break;
            case R.id. yaodian:
                Intent intentyaodian = new Intent();
                intentyaodian.setClass(getActivity(), SmallCassification.class);
                intentyaodian.putExtra("type", -1);
                startActivity(intentyaodian);
                break;
            case R.id. diabetes:
                Intent ii = new Intent(getActivity(), diabetes.class);
                startActivity(ii);
                break;
            case R.id. hospital:
                Intent i = new Intent("com.example.jizhenshihosptital.HomePageFragment");
                i.putExtra("actionBut", R.id.hospital);
                getActivity().sendBroadcast(i);
                break;
            case R.id. experts:
                Intent ii_ = new Intent("com.example.jizhenshihosptital.HomePageFragment");
                ii_.putExtra("actionBut", R.id. expert);
                getActivity().sendBroadcast(ii_);
                break;
            case R.id. main_pp:
                Intent intent_pz = new Intent();
                intent_pz.setClass(getActivity(), Other.class);
                bundle.putString("other_title", "健康百科");
                bundle.putString("information_s", "1");
                intent_pz.putExtra("bundle", bundle);
                startActivity(intent_pz);
                break;
            case R.id. main_text_switcher:
                if (topLines != null && !topLines.isEmpty()) {
                    HomePageBean.ItemsBean.TopLinesBean ad = topLines.get(index % topLines.size());
                    if (!"".equals(ad.getUrl())) {
                        Intent intentt = new Intent(getActivity(), WebActivity.class);
                        bundle.putString("url", ad.getUrl());
                        bundle.putString("back", "首页");
                        bundle.putString("title", "直诊头条");
                        intentt.putExtra("bundle", bundle);
                        startActivity(intentt);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClickListener(View view, int postion) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // postion indexes data, the same list the adapter shows, so it matches the tapped row.
        HomePageBean.ItemsBean.RecommendsBean ext = data.get(postion);
        bundle.putString("Hospitalname", ext.getHospitalId().getHospital());
        // Numeric ids and state are sent as strings; every value goes into one bundle under the
        // "bundle" extra that the detail screen reads.
        bundle.putString("hospitalId", String.valueOf(ext.getHospitalId().getHospitalId()));
        bundle.putString("docid", String.valueOf(ext.getUserId()));
        bundle.putString("docname", ext.getNickName());
        bundle.putString("kemu", ext.getKeMuId().getKeMu());
        bundle.putString("zhicheng", ext.getZhiChengId().getZhiCheng());
        bundle.putString("photo", ext.getPhoto());
        bundle.putString("shanChang", ext.getShanChang());
        bundle.putString("intro", ext.getIntro());
        bundle.putString("state", String.valueOf(ext.getState()));
        bundle.putString("source", "HomePageFragment");
        bundle.putString("back_text", "首页");
        intent.setClass(getActivity(), ExterDetails.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onItemLongClickListener(View view, int postion) {

    }

    /**
     * Starts the home-page load.
     */
    public void startDialog(Context c) {
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view here lets the next onCreateView add it to a new container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        // Unbinds the view fields; onCreateView binds them again when the view is reused.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the subscription stops a late response from updating this fragment after it
        // is destroyed.
        if (homePageSubscription != null) {
            homePageSubscription.unsubscribe();
        }
        if (myDialog != null) {
            // Dismisses a loading dialog still open when the fragment goes away.
            myDialog.stopDialog();
        }
    }
}
