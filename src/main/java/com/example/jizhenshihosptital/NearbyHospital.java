/*
 * Shows hospitals near the device's current position in a pull-to-refresh list, and opens a detail
 * screen for a tapped one. onStart starts the location service with mListener, which forwards each
 * fix as a local broadcast. latLngBroadcastReceiver stores the coordinates, stops the service on a
 * usable fix and calls getData, which queries the hospital search API with the chosen radius. Each
 * request also starts a five-second countdown. Success, error, timeout and failed preconditions
 * all end in onLoad, which clears the busy flags and hides the loading dialog. The options menu
 * changes the radius and reruns the search once coordinates exist.
 */
package com.example.jizhenshihosptital;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.adapter.NearbyHospitalAdapter;
import com.example.jizhenshihosptital.service.LocationService;
import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.HospitalSearchBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import io.rong.imkit.ui.App;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own listener for list refresh gestures and row clicks.
 */
public class NearbyHospital extends BaseWakenActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private ToolbarTitleLayout toolbarTitleLayout;
    private PullToRefreshListView listView;
    private NearbyHospitalAdapter adapter;
    private List<HospitalSearchBean.Hospital> list;
    private MyDialog myDialog;
    /**
     * Radius in metres, kept as the string sent to the API; while it is empty, getData sends
     * 10000.
     */
    private String distance = "";//地点定位的范围
    /**
     * Both coordinates are kept as strings because they go straight into the search request; they
     * stay null until the first location broadcast arrives.
     */
    private String latitude;//地点定位时得到的纬度
    private String longitude;//地点定位时得到的经度
    private LocationService locationService;
    /**
     * These two flags let onPullDownToRefresh skip a pull while a request is running; onLoad
     * clears both.
     */
    private boolean isRefresh; //是否是下拉刷新
    private boolean isLoad; //是否是上拉加载
    /**
     * Set by a server-error fix; while it is true, getData shows a permission dialog instead of
     * calling the API. Every broadcast first resets it to false.
     */
    private boolean NotJurisdiction; //判断是否有获取地理位置的权限

    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before init because the receiver set up there and onStart both call into it.
        locationService = new LocationService(this.getApplicationContext());
        setContentView(R.layout.nearby_hospital);
        init();
    }

    private void init() {
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.nearby_hospital_toolbar);
        listView = (PullToRefreshListView) findViewById(R.id.nearby_hospital_listview);
        adapter = new NearbyHospitalAdapter(this);
        SystemUtils.initIndicator(false, listView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        //initialize
        toolbarTitleLayout.setTitle(R.string.nearby_hospital);
        toolbarTitleLayout.setBack(R.string.title_text_hospital);
        toolbarTitleLayout.setOnBackListener(this);
        // Opening the menu and installing the toolbar as the action bar is what lets
        // onCreateOptionsMenu place the radius menu in it.
        toolbarTitleLayout.openMenu();
        setSupportActionBar(toolbarTitleLayout.getToolbar());

        // Registered in onCreate, before onStart starts location, so the first fix broadcast has a
        // receiver; it is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("com.baidu.latLng");
        LocalBroadcastManager.getInstance(this).registerReceiver(latLngBroadcastReceiver,filter);
        startDialog();
    }

    /**
     * Handles each fix forwarded by mListener and stores its coordinates whatever the type. GPS,
     * network and offline results stop the service and run one search. A server error stops the
     * service, shows a permission dialog and blocks later searches through NotJurisdiction.
     * Network and criteria exceptions are only logged; the service is not stopped, so another fix
     * can still arrive.
     */
    private BroadcastReceiver latLngBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.baidu.latLng".equals(intent.getAction())) {
                latitude = String.valueOf(intent.getDoubleExtra("latitude", 0));
                // The key is spelled "lontitude" and must match the key mListener writes.
                longitude = String.valueOf(intent.getDoubleExtra("lontitude", 0));
                NotJurisdiction = false;
                int loca = intent.getIntExtra("locType", 0);
                if (loca == BDLocation.TypeGpsLocation) {//int类型 值=61 ： GPS定位结果
                    locationService.stop();
                    getData(distance, longitude, latitude);
                    LOG.I("gps定位成功");
                } else if(loca == BDLocation.TypeNetWorkLocation){//int类型 值=161： 网络定位结果
                    locationService.stop();
                    getData(distance, longitude, latitude);
                    LOG.I("网络定位成功");
                }else if(loca == BDLocation.TypeOffLineLocation){
                    locationService.stop();
                    getData(distance, longitude, latitude);
                    LOG.I("离线定位成功");
                }else if(loca == BDLocation.TypeServerError){
                    LOG.E("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                         locationService.stop();
                        new MyDialog().startDialog(NearbyHospital.this,"权限提示","获取数据失败\n请检查定位权限是否开启",false,MyDialog.Dialog_Type.Type_six);
                            stopDialog();
                    NotJurisdiction = true;
                }else if(loca == BDLocation.TypeNetWorkException) {
                    LOG.E("网络不同导致定位失败，请检查网络是否通畅");
                }else if(loca == BDLocation.TypeCriteriaException) {
                    LOG.E("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
            }
        }
    };

    /**定位监听*/
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if(null == location){
                return;
            }
            // The action string and the extra keys here must match what latLngBroadcastReceiver
            // reads, so all handling of the result stays in one place.
            Intent intent = new Intent("com.baidu.latLng");
            intent.putExtra("latitude",location.getLatitude());
            intent.putExtra("lontitude", location.getLongitude());
            intent.putExtra("locType",location.getLocType());
            LocalBroadcastManager.getInstance(NearbyHospital.this).sendBroadcast(intent);
        }
        @Override
        public void onConnectHotSpotMessage(String str, int i) {

        }
    };

    /**
     * Reuses a single dialog instance so that stopDialog closes the same one that was opened.
     */
    private void startDialog(){
        if(myDialog == null){
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this,"加载中",true,MyDialog.Dialog_Type.Type_one);
    }

    private void stopDialog(){
        if(myDialog !=  null) {
            myDialog.stopDialog();
        }
    }

    @TargetApi(23)
    @Override
    protected void onStart() {
        // Location starts on every onStart and stops in onStop, so coming back to the screen gets
        // a fresh fix and a new search. On API 23 and above, a missing fine-location grant is
        // requested with code 100, which onRequestPermissionsResult matches.
        super.onStart();
        LOG.I("开启定位");
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        100);
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a grant, stopping and starting again makes the service retry now that permission
        // is in place; a denial changes nothing here.
        if (requestCode == 100 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationService.stop();
            locationService.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the listener registration and the start made in onStart.
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(latLngBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(latLngBroadcastReceiver);
        }
    }

    /**
     * 距离
     * @param longitude
     * @param latitude
     * @return
     */
    private int getDistance(String longitude,String latitude){
        // Returns 0 until the device position is known. Point A is the stored position in the
        // fields and point B comes from the parameters, which shadow the fields; hence the
        // explicit this.
        if(this.latitude == null || this.latitude.isEmpty() || this.longitude == null || this.longitude.isEmpty()){
            return 0;
        }
        double mLat1 = Double.valueOf(this.latitude); // 点A纬度
        double mLon1 = Double.valueOf(this.longitude); // 点A经度
        double mLat2 = Double.valueOf(latitude);// 点B纬度

        double mLon2 = Double.valueOf(longitude); // 点B经度
        LatLng pt1 = new LatLng(mLat1,mLon1);
        LatLng pt2 = new LatLng(mLat2,mLon2);
        double distance = DistanceUtil.getDistance(pt1, pt2);//两点距离
        // Adding 0.5 before the int cast rounds non-negative distances to the nearest whole
        // number, e.g. 1234.6 becomes 1235.1 and truncates to 1235.
        return (int) (0.5 + distance);
    }


    /**
     * Total count from the last search response; onLoad and onPullUpToRefresh compare it with
     * list.size().
     */
    private int size;
    /**
     * Connectivity is checked first and the server-error flag second. Either failure closes the
     * dialog and calls onLoad, so the list's refresh animation stops. Otherwise the method marks a
     * load as running, starts the timeout, and queries the API on a new thread. Results are
     * delivered on the main thread.
     */
    private void getData(String distance,String longitude,String latitude){
        if(!SystemUtils.isConnect(App.context)){
            stopDialog();
            SystemUtils.netWorkPrompt(this);
            onLoad();
            return;
        }else if(NotJurisdiction){
            stopDialog();
            new MyDialog().startDialog(this,"网络提示","获取数据失败\n请检查定位权限是否开启",false,MyDialog.Dialog_Type.Type_six);
            onLoad();
            return;
        }
        isLoad = true;
        timer();
        APIInterface apiInterface = APIService.create(APIInterface.class);
        // A null or empty radius falls back to 10000; the string comparison comes first, so null
        // never throws.
        apiInterface.hospitalSearch("".equals(distance)|| distance == null?"10000":distance,longitude,latitude)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HospitalSearchBean>() {
                    @Override
                    public void onCompleted() {
                        // Both completion and error end in onLoad, which also cancels the timeout
                        // so it does not fire later.
                        onLoad();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoad();
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(HospitalSearchBean hospitalSearchBean) {
                        if (adapter == null) {
                            adapter = new NearbyHospitalAdapter(NearbyHospital.this);
                        }
                        size = hospitalSearchBean.getSize();
                        if ("1".equals(hospitalSearchBean.getStatus())) {
                            list = hospitalSearchBean.getItems();
                            // Collections.sort uses the natural ordering of the hospital type,
                            // which the language requires it to define as Comparable.
                            Collections.sort(list);
                            // Removes the no-data image that the last branch may have set on an
                            // earlier search.
                            listView.setBackground(null);
                            adapter.setList(list);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }else if("-1".equals(hospitalSearchBean.getStatus())){
                            new MyDialog().startDialog(NearbyHospital.this,"权限提示","获取数据失败\n请检查定位权限是否开启",false,MyDialog.Dialog_Type.Type_six);
                            adapter.setList(null);
                            ((ListView)(listView.getRefreshableView())).setSelection(0);
                            adapter.notifyDataSetChanged();
                        }else{
                            listView.setBackgroundResource(R.mipmap.nodata);
                            new MyDialog().startDialog(NearbyHospital.this,"温馨提示","附近暂无医院",false,MyDialog.Dialog_Type.Type_six);
                            adapter.setList(null);
                            ((ListView)listView.getRefreshableView()).setSelection(0);
                            adapter.notifyDataSetChanged();
                        }
                    }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView counts header rows in position. With one header, for example, the first
        // hospital arrives as 1 and becomes 0.
        position = position - listView.getRefreshableView().getHeaderViewsCount();
        if(0 <= position && position < list.size()){
            Intent intent = new Intent(NearbyHospital.this,showpager.class);
            Bundle bundle = new Bundle();
            // Passes the row's details to showpager in the "bun" bundle; latitude and longitude
            // arrive as strings and are parsed to doubles here.
            bundle.putString("id",String.valueOf(list.get(position).getHospitalId()));
            bundle.putString("hospital",list.get(position).getHospital());
            bundle.putString("tel",list.get(position).getTel());
            bundle.putString("url",list.get(position).getPhoto());
            bundle.putString("address",list.get(position).getAddress());
            bundle.putString("hospitalInfo",list.get(position).getHospitalInfo());
            bundle.putString("sheng",list.get(position).getShengId().getSheng());
            bundle.putString("shi",list.get(position).getShiId().getShi());
            bundle.putDouble("latitude", Double.valueOf(list.get(position).getLatitude()));
            bundle.putDouble("longitude", Double.valueOf(list.get(position).getLongitude()));
            bundle.putString("source", "NearbyHospital");
            bundle.putString("back_text", "医院");
            intent.putExtra("bun",bundle);
            startActivity(intent);
        }
    }

    private Timer timer;
    private TimerTask task;
    /**
     * Ticks left before a load counts as timed out; timer() and onLoad reset it to 5.
     */
    private int millis = 5;
    /**
     * 加载数据超时处理
     */
    public void timer(){
        // Cancels any previous countdown so that only one timer runs at a time.
        if (timer != null) {
            timer.cancel();
            millis = 5;
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // The task first runs at once and then every second on the Timer thread, so millis
                // goes 4, 3, 2, 1, 0 and reaches 0 about four seconds after scheduling. UI work
                // therefore goes through runOnUiThread.
                millis--;
                if (millis == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LOG.E("加载失败");
                            onLoad();
                        }
                    });
                }
            }
        };
        timer.schedule(task,0,1000);
    }

    /**
     * Shared end point for every load. It stops and drops the countdown, clears both busy flags,
     * ends the refresh animation, updates the indicator by comparing size with the list length,
     * and closes the loading dialog. Exceptions inside are caught and ignored.
     */
    private void onLoad() {
        try {

            if (timer != null && task != null) {
                timer.cancel();
                timer.purge();
                task.cancel();
                timer = null;
                task = null;
                millis = 5;
            }
            isRefresh = false;
            isLoad = false;
            listView.onRefreshComplete();
            if (list != null) {
                SystemUtils.initIndicator(size <= list.size(), listView);
            }
            stopDialog();
        }catch (Exception e){
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull is ignored while a refresh or a load is still running.
        if(!isRefresh && !isLoad) {
            SystemUtils.setLastUpdatedLable(refreshView);
            isRefresh = true;
           // Resends the last known coordinates with the current radius; the location service is
           // not restarted.
           getData(distance,longitude,latitude);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only ends the refresh state when every reported item is already shown; nothing is
        // requested here.
        if(size <= list.size()){
            onLoad();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item maps to a radius string in metres; any other item falls back to 10000.
        switch (item.getItemId()){
            case R.id.kilometre_one:
                distance = "1000";
                break;
            case R.id.kilometre_five:
               distance = "5000";
                break;
            case R.id.kilometre_ten:
               distance = "10000";
                break;
            case R.id.kilometre_fifteen:
              distance = "15000";
                break;
            case R.id.kilometre_twenty:
               distance = "20000";
                break;
            default:
               distance = "10000";
                break;
        }
        startDialog();
        // The dialog opens whether or not a search follows. Without coordinates, the new radius
        // waits for the first fix, whose search then closes the dialog. Reusing
        // onPullDownToRefresh with a null view also applies its busy check.
        if(longitude != null && !longitude.isEmpty() && latitude != null && !latitude.isEmpty())
        onPullDownToRefresh(null);
        return super.onOptionsItemSelected(item);
    }
}
