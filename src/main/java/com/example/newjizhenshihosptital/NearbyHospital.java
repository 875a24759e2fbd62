/*
 * Shows hospitals near the device's current position in a pull-to-refresh list. onStart starts the
 * location service with mListener, which forwards each fix as a local broadcast.
 * latLngBroadcastReceiver stores the coordinates and, on a successful fix, stops the service and
 * calls getData. getData sends the hospitalSearch request off the main thread and starts a
 * countdown timer alongside it; the response, an error or the timer each end in onLoad, which
 * clears the busy flags, finishes the refresh and hides the loading dialog. The options menu sets
 * the search radius and queries again, and tapping a row opens showpager with that hospital's
 * details.
 */
package com.example.newjizhenshihosptital;

import android.Manifest;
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
import com.example.newjizhenshihosptital.service.LocationService;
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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NearbyHospital extends BaseWakenActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    private MyDialog myDialog;
    private NearbyHospitalAdapter adapter;
    private List<HospitalSearchBean.Hospital> list;
    /**
     * Total item count reported by the last response; onLoad and onPullUpToRefresh compare it with
     * list.size().
     */
    private int size;
    private ToolbarTitleLayout toolbarTitleLayout;
    private LocationService locationService;
    /**
     * Radius in metres as a string; while it is empty, getData sends "10000".
     */
    private String distance = "";//搜索范围
    private String latitude;//纬度
    private String longitude;//经度
    /**
     * isRefresh is set by onPullDownToRefresh and isLoad by getData, and onLoad clears both;
     * together they stop a second pull-down from starting a request while one is pending.
     */
    private boolean isRefresh;
    private boolean isLoad;
    private Timer timer;
    private TimerTask task;
    private Subscription subscription;
    /**
     * Set to true only on a location server error and reset to false on every location broadcast;
     * while it is true, getData shows a dialog instead of sending a request.
     */
    private boolean NotJurisdiction;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onStart, which runs after onCreate, registers a listener on it and
        // starts it.
        locationService = new LocationService(getApplicationContext());
        setContentView(R.layout.nearby_hospital);
        init();
    }

    private void init() {
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.nearby_hospital_toolbar);
        listView = (PullToRefreshListView) findViewById(R.id.nearby_hospital_listview);
        adapter = new NearbyHospitalAdapter(this);
        SystemUtils.initIndicator(false, listView);
        // Only the pull-down gesture is enabled on the list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        toolbarTitleLayout.setTitle(R.string.nearby_hospital);
        toolbarTitleLayout.setBack(R.string.title_text_hospital);
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.openMenu();
        setSupportActionBar(toolbarTitleLayout.getToolbar());
        // The receiver is registered once here and unregistered only in onDestroy, so it keeps
        // receiving fixes across stop and start for as long as the activity exists.
        IntentFilter intentFilter = new IntentFilter("com.baidu.latLng");
        LocalBroadcastManager.getInstance(this).registerReceiver(latLngBroadcastReceiver, intentFilter);
        // Loading dialog stays up until onLoad or the server-error branch of the receiver closes
        // it.
        startDialog();
    }

    private void startDialog() {
        // A single dialog instance is reused so that stopDialog closes the same dialog that was
        // opened.
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
    }

    private void stopDialog() {
        if (myDialog != null) {
            myDialog.stopDialog();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onStart() {
        super.onStart();
        LOG.I("开启定位");
        // The listener is registered before start so the first fix is delivered; because this runs
        // on every onStart, returning to the activity produces a new fix and a new query.
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
        // On API 23 and later, fine location is requested when it is not yet granted; the location
        // service has already been started above whatever the answer.
        if (Build.VERSION.SDK_INT >= 23) {
            /* --- 进行android6.0危险权限申请 --- */
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                /* 先判断有没有权限 */
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }
            /* -- end -- */
        }
    }

    /**
     * 定位SDK监听函数
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // A null fix is dropped and nothing is broadcast.
            if (null == location) {
                return;
            }
            //发送广播·
            Intent intent = new Intent("com.baidu.latLng");
            intent.putExtra("latitude", location.getLatitude());
            intent.putExtra("lontitude", location.getLongitude());
            intent.putExtra("locType", location.getLocType());
            LocalBroadcastManager.getInstance(NearbyHospital.this).sendBroadcast(intent);
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        //取消注册定位监听
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

    /**
     * 来自百度定位
     */
    private BroadcastReceiver latLngBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.baidu.latLng".equals(intent.getAction())) {
                // A missing extra yields 0.0, which is stored as the string "0.0".
                latitude = String.valueOf(intent.getDoubleExtra("latitude", 0.0));
                longitude = String.valueOf(intent.getDoubleExtra("lontitude", 0.0));
                // Reset on each broadcast so that a later fix clears a block left by an earlier
                // server error.
                NotJurisdiction = false;
                int loca = intent.getIntExtra("locType", 0);
                // For all three success types the service is stopped first, so only one fix
                // triggers a query; every branch calls getData with the same arguments and differs
                // only in its log line.
                if (loca == BDLocation.TypeGpsLocation || loca == BDLocation.TypeNetWorkLocation || loca == BDLocation.TypeOffLineLocation) {//表示定位成功
                    locationService.stop();
                    if (loca == BDLocation.TypeGpsLocation) {
                        getData(distance, longitude, latitude);
                        LOG.I("gps定位成功");
                    } else if (loca == BDLocation.TypeNetWorkLocation) {
                        getData(distance, longitude, latitude);
                        LOG.I("网络定位成功");
                    } else if (loca == BDLocation.TypeOffLineLocation) {
                        getData(distance, longitude, latitude);
                        LOG.I("离线定位成功");
                    }
                } else if (loca == BDLocation.TypeServerError) {
                    LOG.E("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                    locationService.stop();
                    new MyDialog().startDialog(NearbyHospital.this, "权限提示", "获取数据失败\n请检查定位权限是否开启", false, MyDialog.Dialog_Type.Type_six);
                    stopDialog();
                    NotJurisdiction = true;
                } else if (loca == BDLocation.TypeNetWorkException) {
                    LOG.E("网络不同导致定位失败，请检查网络是否通畅");
                } else if (loca == BDLocation.TypeCriteriaException) {
                    LOG.E("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps a pending response from reaching the list views after the activity
        // is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (latLngBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(latLngBroadcastReceiver);
        }
    }

    /**
     * 距离
     */
    private int getDistance(String longitude, String latitude) {
        int distance = 0;
        if (this.latitude != null && !this.latitude.isEmpty() && this.longitude != null && !this.longitude.isEmpty()) {
            double mLat1 = Double.valueOf(this.latitude);
            double mLon1 = Double.valueOf(this.longitude);
            double mLat2 = Double.valueOf(latitude);
            double mLon2 = Double.valueOf(longitude);

            LatLng pt1 = new LatLng(mLat1, mLon1);
            LatLng pt2 = new LatLng(mLat2, mLon2);
            double doubledis = DistanceUtil.getDistance(pt1, pt2);
            distance = (int) (doubledis + 0.5);
        }
        return distance;

    }

    /**
     * 获取医院数据
     *
     * @param distance  范围
     * @param longitude 经度
     * @param latitude  纬度
     */
    private void getData(String distance, String longitude, String latitude) {
        // Both blocked branches still call onLoad so the pull-to-refresh spinner and the busy
        // flags are reset.
        if (!SystemUtils.isConnect(App.context)) {
            stopDialog();
            SystemUtils.netWorkPrompt(this);
            onLoad();
        } else if (NotJurisdiction) {
            stopDialog();

            new MyDialog().startDialog(this, "网络提示", "获取数据失败\n请检查定位权限是否开启", false, MyDialog.Dialog_Type.Type_six);
            onLoad();
        } else {
            isLoad = true;
            // The timer starts before the request so that, if no answer arrives in time, onLoad
            // ends the spinner; the request itself is not cancelled and can still update the list
            // later.
            timer();
            // A null or empty distance falls back to a 10000 m radius; the request runs on a new
            // thread and results are observed on the main thread because onNext touches views.
            subscription = APIService.create(APIInterface.class)
                    .hospitalSearch("".equals(distance) || distance == null ? "10000" : distance, longitude, latitude)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<HospitalSearchBean>() {
                        @Override
                        public void onCompleted() {
                            // Both completion and error go through onLoad, which also stops the
                            // timeout timer.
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
                            // size is stored before the status check so that onLoad can compare it
                            // with the list afterwards.
                            size = hospitalSearchBean.getSize();
                            // Status "1": the items are sorted with Collections.sort, which uses
                            // the Hospital type's own ordering, then the no-data background is
                            // cleared and the adapter is attached again.
                            if ("1".equals(hospitalSearchBean.getStatus())) {
                                list = hospitalSearchBean.getItems();
                                Collections.sort(list);
                                listView.setBackground(null);
                                adapter.setList(list);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else if ("-1".equals(hospitalSearchBean.getStatus())) {
                                new MyDialog().startDialog(NearbyHospital.this, "权限提示", "获取数据失败\n请检查定位权限是否开启", false, MyDialog.Dialog_Type.Type_six);
                                adapter.setList(null);
                                ((ListView) listView.getRefreshableView()).setSelection(0);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Any other status is treated as no results: a no-data background
                                // plus a "no hospital nearby" dialog.
                                listView.setBackgroundResource(R.mipmap.nodata);
                                new MyDialog().startDialog(NearbyHospital.this, "温馨提示", "附近暂无医院", false, MyDialog.Dialog_Type.Type_six);
                                adapter.setList(null);
                                ((ListView) listView.getRefreshableView()).setSelection(0);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list has header rows, so the header count is subtracted to turn the
        // row position into an index into list; with one header, tapping the first hospital gives
        // 1 - 1 = 0.
        position = position - listView.getRefreshableView().getHeaderViewsCount();
        if (0 <= position && position < list.size()) {
            Intent intent = new Intent(this, showpager.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(list.get(position).getHospitalId()));
            bundle.putString("hospital", list.get(position).getHospital());
            bundle.putString("tel", list.get(position).getTel());
            bundle.putString("url", list.get(position).getPhoto());
            bundle.putString("address", list.get(position).getAddress());
            bundle.putString("hospitalInfo", list.get(position).getHospitalInfo());
            bundle.putString("sheng", list.get(position).getShengId().getSheng());
            bundle.putString("shi", list.get(position).getShiId().getShi());
            // Coordinates arrive as strings and are parsed to doubles for the detail screen, which
            // receives everything in one bundle under "bun".
            bundle.putDouble("latitude", Double.valueOf(list.get(position).getLatitude()));
            bundle.putDouble("longitude", Double.valueOf(list.get(position).getLongitude()));
            bundle.putString("source", "NearbyHospital");
            bundle.putString("back_text", "医院");
            intent.putExtra("bun", bundle);
            startActivity(intent);
        }
    }

    private int millis = 5;

    /**
     * 计时器 5秒计时
     */
    public void timer() {
        if (timer != null) {
            timer.cancel();
        }
        millis = 5;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                millis--;
                if (millis == 0) {
                    //注意:如果直接在这里进行业务逻辑处理,这样会导致alertDialog等提示框出不来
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
        timer.schedule(task, 0, 1000);
    }

    /**
     * Safe to call more than once: the timer is torn down only while both timer and task exist.
     * The refresh indicator is then set to "complete" (isBool true) once the reported total is no
     * larger than the loaded count; for example size 8 with 8 items gives true.
     */
    private void onLoad() {
        try {
            if (timer != null && task != null) {
                timer.cancel();
                timer.purge();
                task.cancel();
                timer = null;
                task = null;
                millis = 5;//重置
            }
            isRefresh = false;
            isLoad = false;
            listView.onRefreshComplete();
            if (list != null) {
                boolean isBool = false;
                if (size <= list.size()) {
                    isBool = true;
                }
                SystemUtils.initIndicator(isBool, listView);
            }
            stopDialog();
        } catch (Exception e) {
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while a request or refresh is pending; the menu path also enters here, so a
        // radius change during a request only updates distance.
        if (!isRefresh && !isLoad) {
            SystemUtils.setLastUpdatedLable(refreshView);
            isRefresh = true;
            getData(distance, longitude, latitude);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up fetches no further page and only ends the refresh once every reported item is
        // loaded.
        if (size <= list.size()) {
            onLoad();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载menu文件到布局
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu entry maps to a radius in metres; any other item id resets it to 10000.
        switch (item.getItemId()) {
            case R.id.kilometre_one://1千米
                distance = "1000";
                break;
            case R.id.kilometre_five://5千米
                distance = "5000";
                break;
            case R.id.kilometre_ten://10千米
                distance = "10000";
                break;
            case R.id.kilometre_fifteen://15千米
                distance = "15000";
                break;
            case R.id.kilometre_twenty://20千米
                distance = "20000";
                break;
            default:
                distance = "10000";
                break;
        }
        // Without a stored position the dialog stays up, and the first successful fix queries with
        // the newly chosen distance.
        startDialog();

        if (longitude != null && !longitude.isEmpty() && latitude != null && !latitude.isEmpty()) {
            onPullDownToRefresh(null);
        }
        return super.onOptionsItemSelected(item);
    }
}
