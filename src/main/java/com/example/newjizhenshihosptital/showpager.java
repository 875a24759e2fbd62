/*
 * Shows one hospital's details from the bundle "bun": its name, phone, address, description and an
 * image loaded with Glide. A Baidu map is shown below them, fed by a location client that reports
 * every 1000 ms. A city POI search uses the address as the city and the hospital name as the
 * keyword, and passes the first hit to the location listener through setLatLng1. The coordinates
 * from the bundle go to the listener through setLatLng2. The app bar's collapse fraction fades the
 * header block and the toolbar title in and out, and the map and the location client follow
 * onResume, onPause and onDestroy.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.utli.AndroidBug54971Workaround;
import com.example.utli.LOG;
import com.example.utli.MyLocationListener;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;

public class showpager extends BaseWakenActivity implements AppBarLayout.OnOffsetChangedListener
        , View.OnClickListener {

    //全局定位信息
    public LocationClient mLocationClient = null;
    public MyLocationListener myListener;
    private ImageView imageView;
    private TextView showpager_hospitalInfo, showpager_tel, showpager_hospital, showpager_textview_address;
    private String id, hospital, url, telephone, address;
    private Bundle bund;
    private AppBarLayout appbar;
    private Toolbar toolbar;
    /**
     * Fractions of the app bar's scroll range. With a range of 400, an offset of -360 gives 0.9
     * and shows the toolbar title, and an offset of -120 gives 0.3 and hides the header block.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    /**
     * Record the current fade state so that an animation starts only when a threshold is crossed,
     * not on every offset change.
     */
    private boolean mIsTheTitleVisible = false, mIsTheTitleContainerVisible = true;
    private TextView getShowpager_hospital_title;
    private RelativeLayout showpager_relativelayout;
    private PoiSearch mPoiSearch;
    private BaiduMap mBaiduMap;
    private LatLng latLng;
    public MapView mMapView;
    private TextView backText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showpager);
        try {
            AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        } catch (Exception e) {
            LOG.I("适配底部虚拟键err：" + e.getMessage());
        }
        // 获取传递过来的医院信息
        bund = this.getIntent().getBundleExtra("bun");
        id = bund.getString("id");
        hospital = bund.getString("hospital");
        telephone = bund.getString("tel");
        url = bund.getString("url");
        String hospitalInfo = bund.getString("hospitalInfo");
        address = bund.getString("address");
        // init must run before the setText calls, because it assigns the view fields. It also
        // reads back_text from bund, so bund must already be set.
        init();
        // Bundle.getDouble returns 0.0 when the key is absent, so missing coordinates lead to the
        // null branch below.
        double latitude = bund.getDouble("latitude");
        double longitude = bund.getDouble("longitude");
        // 设置具体的值到控件中
        showpager_hospital.setText(hospital);
        getShowpager_hospital_title.setText(hospital);
        showpager_tel.setText(telephone);
        showpager_textview_address.setText(address);
        showpager_hospitalInfo.setText(hospitalInfo);
        // 此处应用glide 框架来管理图片，达到做缓存效果
        Glide.with(this)
                .load(url)
                .placeholder(R.mipmap.icon_stub)
                .error(R.mipmap.icon_error)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        myListener = new MyLocationListener(mBaiduMap);
        // 设置监听
        mLocationClient = new LocationClient(getApplicationContext());
        // 注册定位监听函数
        mLocationClient.registerLocationListener(myListener);
        // 开始定位
        mLocationClient.start();
        // 初始化地址
        initLocation();
        // 不等于0代表不为null 需要传递过来的就是百度地图坐标点
        if (latitude == 0 && longitude == 0)
            myListener.setLatLng2(null);
        else
            myListener.setLatLng2(new LatLng(latitude, longitude));
        // The listener is registered before citySearch(1), so the first result page reaches
        // poiListener.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        citySearch(1);

    }

    private void init() {
        imageView = (ImageView) findViewById(R.id.showpager_textview_imview);

        showpager_textview_address = (TextView) findViewById(R.id.showpager_textview_address);
        showpager_hospital = (TextView) findViewById(R.id.showpager_textview_name);
        getShowpager_hospital_title = (TextView) findViewById(R.id.showpager_textview_title_name);
        showpager_hospitalInfo = (TextView) findViewById(R.id.showpager_textview);
        showpager_tel = (TextView) findViewById(R.id.showpager_telephone);

        // 工具栏引用
        appbar = (AppBarLayout) findViewById(R.id.showpager_appbar);
        // 工具栏左侧返回栏
        backText = (TextView) findViewById(R.id.toolbar_back_text);

        toolbar = (Toolbar) findViewById(R.id.showpager_toolbar);
        showpager_relativelayout = (RelativeLayout) findViewById(R.id.showpager_relativelayout);
        appbar.addOnOffsetChangedListener(this);
        setSupportActionBar(toolbar);
        // 点击后返回的名字
        backText.setText(bund.getString("back_text"));
        // 增加监听
        backText.setOnClickListener(this);
    }

    // 进入到普通外域专家的页面
    public void activity_sp(View view) {
        // Opens the doctor list for this hospital, passing its id and name under "bundle".
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("hospital", hospital);
        intent.setClass(showpager.this, Exters.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    public void positioning(View view) {
        // Only sets the listener's first-location flag.
        myListener.setFirstLoc(true);
    }

    // 初始化定位设置
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        option.setCoorType("bd09ll");
        // 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        int span = 1000;
        option.setScanSpan(span);
        // 可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        // 可选，设置是否使用gps，默认false
        option.setOpenGps(true);
        /*
         * 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
         */
        option.setLocationNotify(true);
        // 可选，设置是否需要位置语义化结果
        option.setIsNeedLocationDescribe(true);
        // 可选，设置是否需要POI结果
        option.setIsNeedLocationPoiList(true);
        // 可选，定位SDK内部是一个service，并放到了独立进程。
        // 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(true);
        // 可选，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);
        // 可选，设置是否需要过滤gps仿真结果，默认需要即参数为false
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * Receives the results of the city search started in onCreate. Each branch of onGetPoiResult
     * sets the first-location flag. Only a successful search passes a point to setLatLng1, and the
     * other cases pass null.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            // On a successful detail result, the point is stored and the location client is
            // started again.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                latLng = result.getLocation();
                mLocationClient.start();
            }
        }

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                myListener.setLatLng1(null);
                myListener.setFirstLoc(true);
            } else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                mBaiduMap.clear();
                // Takes the first hit of the result page as the hospital's location.
                latLng = poiResult.getAllPoi().get(0).location;
                //需要重新设置经纬度
                myListener.setLatLng1(latLng);
                myListener.setFirstLoc(true);
            } else {
                myListener.setLatLng1(null);
                myListener.setFirstLoc(true);
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    /**
     * Searches within the city given by the address string, using the hospital name as the
     * keyword, with 15 hits per page at the given page number.
     */
    private void citySearch(int page) {
        PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
        poiCitySearchOption.city(address);
        poiCitySearchOption.keyword(hospital);
        poiCitySearchOption.pageCapacity(15);
        poiCitySearchOption.pageNum(page);
        mPoiSearch.searchInCity(poiCitySearchOption);
    }


    @Override
    protected void onDestroy() {
        // Teardown runs in this order: stop and unregister location updates, disable the location
        // layer, destroy the map and the POI search, reset the listener's flag and points, then
        // drop every reference.
        super.onDestroy();
        // 退出时销毁定位
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mPoiSearch.destroy();
        myListener.setFirstLoc(false);
        myListener.setLatLng1(null);
        myListener.setLatLng2(null);
        mLocationClient = null;
        mBaiduMap = null;
        mMapView = null;
        mPoiSearch = null;
        myListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        // Starts the client again only if it is not already running.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        // Location updates stop while paused. onResume starts them again.
        mLocationClient.stop();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses,
        // so this gives 0 to 1. If the scroll range is 0, 0/0 gives NaN, both >= tests fail, and
        // the title is hidden while the header block is shown.
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            if (!mIsTheTitleVisible) {
                startAlphaAnimation(getShowpager_hospital_title, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }
        } else {
            if (mIsTheTitleVisible) {
                startAlphaAnimation(getShowpager_hospital_title, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }


    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(showpager_relativelayout, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }
        } else {
            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(showpager_relativelayout, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * Only the alpha is animated: a fade in for VISIBLE and a fade out otherwise. setFillAfter
     * keeps the final alpha, and the view's own visibility property is never changed.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View view) {
        // Only the back text is handled, and it closes this screen.
        switch (view.getId()) {
            case R.id.toolbar_back_text:
                showpager.this.finish();
                break;
        }
    }
}
