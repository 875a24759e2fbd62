/*
 * Shows one hospital's details, passed in an intent bundle, together with a map that locates it.
 * onCreate reads the bundle, fills the views that init() finds, loads the image and starts the
 * location client. It then runs a city search whose first result becomes the listener's first
 * point, while the bundle's coordinates become the second point unless both are zero.
 * onOffsetChanged turns the collapsing app bar's scroll into a fraction that fades the header
 * block out and the toolbar title in. The lifecycle methods start and stop the map view and the
 * location client in step with the activity.
 */
package com.example.jizhenshihosptital;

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

public class showpager extends BaseWakenActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    private ImageView imageView;
    private TextView showpager_hospital;
    private TextView showpager_hospitalInfo;
    private TextView showpager_tel;
    private TextView showpager_textview_address;
    private TextView getShowpager_hospital_title;

    private AppBarLayout appbar;
    private RelativeLayout showpager_relativelayout;
    private Toolbar toolbar;
    private TextView backText;
    /**
     * Set from the intent before init() runs, because init reads "back_text" from it.
     */
    private Bundle bund;
    //能过bundle获得的数据
    private String id;
    /**
     * id and hospital are also passed on by activity_sp, and citySearch uses hospital as its
     * keyword and address as its city.
     */
    private String hospital;
    private String telephone;
    private String url;
    private String address;

    private static final int ALPHA_ANIMATIONS_DURATION = 200;//透明度动画执行时间
    /**
     * At or above 0.9 of the scroll range the toolbar title fades in; below that it fades out.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;//显示Toolbar
    /**
     * At or above 0.3 of the scroll range the header block fades out; below that it fades back in.
     */
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;//显示ContainerView

    /**
     * These two flags hold the current state, so an animation starts only when a threshold is
     * crossed and not on every offset callback.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;

    // 百度地图
    public MapView mMapView;
    private BaiduMap mBaiduMap;
    public LocationClient mLocationClient = null;
    public MyLocationListener myListener;
    private PoiSearch mPoiSearch;
    private double latitude;
    private double longitude;
    private LatLng latLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showpager);
        //适配底部虚拟键
        try {
            // A failure here is only logged, so the screen still opens.
            AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        } catch (Exception e) {
            LOG.I("适配底部虚拟键err：" + e.getMessage());
        }
        // Requires the intent to carry a Bundle under "bun"; the following lines read from it
        // directly.
        bund = getIntent().getBundleExtra("bun");
        id = bund.getString("id");
        hospital = bund.getString("hospital");
        telephone = bund.getString("tel");
        url = bund.getString("url");
        String hospitalInfo = bund.getString("hospitalInfo");
        address = bund.getString("address");

        // Must run before the setText calls below, since it assigns the view fields they use.
        init();

        showpager_hospital.setText(hospital); //hospital
        getShowpager_hospital_title.setText(hospital);//hospital
        showpager_tel.setText(telephone);  //tel
        showpager_textview_address.setText(address); //address
        showpager_hospitalInfo.setText(hospitalInfo);  //hospitalInfo
        // Shows a placeholder while loading and an error image on failure;
        // DiskCacheStrategy.SOURCE caches the originally downloaded data.
        Glide.with(this).load(url)
                .placeholder(R.mipmap.icon_stub)
                .error(R.mipmap.icon_error)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);


        // 百度地图
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // The listener is built around the map and receives location fixes as well as the two
        // points set below.
        myListener = new MyLocationListener(mBaiduMap);
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
        // The options take effect through setLocOption, which is called inside initLocation after
        // the client has started.
        initLocation();

        // Bundle.getDouble returns 0.0 for a missing key, so absent coordinates fall into the
        // both-zero case and clear the second point.
        latitude = bund.getDouble("latitude");
        longitude = bund.getDouble("longitude");

        if (latitude == 0 && longitude == 0) {
            myListener.setLatLng2(null);
        } else {
            myListener.setLatLng2(new LatLng(latitude, longitude));
        }
        // 创建Poi对象
        mPoiSearch = PoiSearch.newInstance();
        // The listener is registered before citySearch so that the search result is delivered to
        // it.
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        citySearch(1);
    }

    private void init() {
        imageView = (ImageView) this.findViewById(R.id.showpager_textview_imview);
        showpager_textview_address = (TextView) this.findViewById(R.id.showpager_textview_address); //地址
        showpager_hospital = (TextView) this.findViewById(R.id.showpager_textview_name); //医院
        getShowpager_hospital_title = (TextView) this.findViewById(R.id.showpager_textview_title_name);
        showpager_hospitalInfo = (TextView) this.findViewById(R.id.showpager_textview);  //简介
        showpager_tel = (TextView) this.findViewById(R.id.showpager_telephone);  //电话

        appbar = (AppBarLayout) this.findViewById(R.id.showpager_appbar);
        backText = (TextView) this.findViewById(R.id.toolbar_back_text);
        toolbar = (Toolbar) this.findViewById(R.id.showpager_toolbar);
        showpager_relativelayout = (RelativeLayout) this.findViewById(R.id.showpager_relativelayout);

        appbar.addOnOffsetChangedListener(this);

        setSupportActionBar(toolbar);
        //动态设置Toolbar文字
        backText.setText(bund.getString("back_text"));
        backText.setOnClickListener(this);
    }

    public void activity_sp(View view) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("hospital", hospital);
        intent.setClass(showpager.this, Exters.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * 定位到我的位置
     */
    public void positioning(View view) {
        //设置手动定位当然立即定位当前城市
        myListener.setFirstLoc(true);
    }

    // 百度定位初始化
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值gcj02
        int span = 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setOpenGps(true);//打开GPS
        option.setLocationNotify(true);//设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//定位结果包含地址描述
        option.setIsNeedLocationPoiList(true);//定位结果包含周边POI信息
        option.setIgnoreKillProcess(true);//停止定位后是否退出服务
        option.SetIgnoreCacheException(false);//收集CASH信息
        option.setEnableSimulateGps(false);//可选值false，是否需要过滤GPS仿真结果，默认需要
        // The option object only matters once it is handed to the client here.
        mLocationClient.setLocOption(option);
    }

    /**
     * Poi城市搜索：
     */
    private void citySearch(int page) {
        // poi城市检索：允许页号和页面容量这2个可选输入参数。页号默认为0表示第一页，页面容量建议取值范围为0-50，默认为10条。
        PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
        citySearchOption.city(address);
        citySearchOption.keyword(hospital);
        // Fifteen results per page are requested, but onGetPoiResult uses only the first.
        citySearchOption.pageCapacity(15);
        citySearchOption.pageNum(page);
        mPoiSearch.searchInCity(citySearchOption);
    }

    /**
     * Poi搜索结果监听
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            //获取POI检索结果
            //如果没有搜到Poi
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                myListener.setLatLng1(null);//清空第一个点的值
                myListener.setFirstLoc(true);//不存在直接进行定位
            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                // Clears earlier map overlays before the new point is handed to the listener.
                mBaiduMap.clear();
                // 获取经纬度
                latLng = result.getAllPoi().get(0).location;
                myListener.setLatLng1(latLng);
                myListener.setFirstLoc(true);
            } else {
                myListener.setLatLng1(null);
                myListener.setFirstLoc(true);
            }

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            if (poiDetailResult.error == SearchResult.ERRORNO.NO_ERROR) {

                // A successful detail result stores its location and starts the location client
                // again.
                latLng = poiDetailResult.getLocation();
                mLocationClient.start();
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        mBaiduMap.setMyLocationEnabled(false);
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // 销毁Poi对象
        mPoiSearch.destroy();
        // Resets the listener's flag and both points after the map and search objects are
        // destroyed; the fields are then nulled so this activity holds none of them.
        myListener.setFirstLoc(false);//关闭定位的开关
        myListener.setLatLng1(null);//清空第一个点的值
        myListener.setLatLng2(null);//清空第二个点的值
        mLocationClient = null;
        mBaiduMap = null;
        mMapView = null;
        mPoiSearch = null;
        myListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView.onResume()，实现地图生命周期管理
        mMapView.onResume();
        mLocationClient.start();
    }

    @Override
    protected void onPause() {
        // Location updates stop on pause; onResume restarts the map view and the location
        // client.
        super.onPause();
        // 在activity执行onPause时执行mMapView.onPause()，实现地图生命周期管理
        mMapView.onPause();
        mLocationClient.stop();//end loc
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // Example: a scroll range of 400 and an offset of -360 give 0.9, so the title shows and
        // the block hides; an offset of -100 gives 0.25, which reverses both.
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

    // 透明动画
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        // The visibility argument only picks the fade direction. setFillAfter keeps the final
        // alpha, and the view's own visibility property is never changed.
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar back text is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.toolbar_back_text:
                finish();
                break;
        }
    }
}
