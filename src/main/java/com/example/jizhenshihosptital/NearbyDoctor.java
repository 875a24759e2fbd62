/*
 * Shows a pull-to-refresh list of doctors near the device's position, fetched page by page from a
 * doctor search endpoint with a chosen radius. Location flows from the location service callback
 * into a local broadcast, whose receiver stores the coordinates as strings and, on a usable fix,
 * starts a first-page load. getData sends the request and merges pages into list, copying them
 * into data for the adapter. A per-request timer and onLoad together reset the busy flags and the
 * pull indicator. The menu changes the radius and reloads once coordinates are known.
 */
package com.example.jizhenshihosptital;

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
import com.example.adapter.ExtersAdapter;
import com.example.jizhenshihosptital.service.LocationService;
import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.ShowAllDoctorBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import io.rong.imkit.ui.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 附近的医生
 */

public class NearbyDoctor extends BaseWakenActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private ExtersAdapter adapter;

    private PullToRefreshListView listView;
    private MyDialog myDialog;

    private ToolbarTitleLayout toolbarTitlelayout;

    /**
     * Chooses in onNext whether a response replaces list (first page) or is appended to it (load
     * more).
     */
    private boolean isNextPage = false;  //true:下一页

    /**
     * One-based page sent to the server; pull-down sets it to 1 and pull-up adds 1 before
     * requesting.
     */
    private int page;  //页数
    /**
     * Total count reported by the server; pull-up only requests more while it exceeds data.size().
     */
    private int size = 0;  //数据总个数
    /**
     * isRefresh, isLoadMore and isLoad together block a new pull while a request is in flight;
     * onLoad clears all three.
     */
    private boolean isRefresh;  // true： 正在刷新
    private boolean isLoadMore; //true: 正在加载更多
    /**
     * Set when the location broadcast reports a server error; getData then shows the permission
     * prompt instead of requesting, until a later broadcast clears it.
     */
    private boolean NotJurisdiction;    //位置权限

    private boolean isLoad;

    private Timer timer;
    private TimerTask task;
    private Subscription subscription;

    /**
     * Every page received since the last first-page load, in order; the click handler indexes into
     * it.
     */
    private List<ShowAllDoctorBean.DoctorInfo> list;

    /**
     * Backing list for the adapter, refilled from list after each successful response.
     */
    private ArrayList<ShowAllDoctorBean.DoctorInfo> data;

    private LocationService locationService;
    private String latitude;
    private String longitude;

    /**
     * Radius in meters as a string; empty means getData sends "10000".
     */
    private String distance = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationService = new LocationService(getApplicationContext());
        setContentView(R.layout.nearby_doctor);
        init();
    }


    /**
     * Runs every time the activity becomes visible, so location restarts after each onStop, which
     * unregisters and stops it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onStart() {
        super.onStart();
        LOG.I("开启定位");
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 判断当前版本是否是6.0及其以上的版本
            // Asks for fine location at runtime with request code 100; location is started before
            // the answer.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) { // 判断当前的应用程序有没有定位的权限
                // 请求权限
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }
        }
    }

    /**
     * 初始化
     */
    private void init() {
        LOG.I("init");
        // Wires the list, toolbar and adapter and subscribes to the local location broadcast; the
        // first load waits for that broadcast rather than starting here.
        listView = (PullToRefreshListView) findViewById(R.id.nearby_doctor_listview);
        toolbarTitlelayout = (ToolbarTitleLayout) findViewById(R.id.nearby_doctor_toolbar);
        SystemUtils.initIndicator(false, listView);
        listView.setOnRefreshListener(this);
        toolbarTitlelayout.setTitle(R.string.nearby_expert);
        toolbarTitlelayout.setBack(R.string.title_text_expert);
        toolbarTitlelayout.setOnBackListener(this);
        toolbarTitlelayout.openMenu();
        setSupportActionBar(toolbarTitlelayout.getToolbar());
        startDialog();
        IntentFilter intentFilter = new IntentFilter("com.baidu.latLng");
        LocalBroadcastManager.getInstance(this).registerReceiver(latLngBroadcastReceiver, intentFilter);
        data = new ArrayList<>();
        adapter = new ExtersAdapter(this);
        adapter.setList(data);
        listView.setAdapter(adapter);
        // The adapter also receives the list's scroll events.
        listView.setOnScrollListener(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 开启加载因对话框
     */
    private void startDialog() {
        // Reuses one dialog instance so that stopDialog can close whatever startDialog showed.
        if (myDialog == null)
            myDialog = new MyDialog();
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
    }

    /**
     * 关闭对话框
     */
    private void stopDialog() {
        if (myDialog != null)
            myDialog.stopDialog();
    }


    @Override
    protected void onStop() {
        super.onStop();
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver, drops any pending request and cancels the timer so no callback
        // reaches the finished activity.
        super.onDestroy();
        if (latLngBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(latLngBroadcastReceiver);
        if (subscription != null)
            subscription.unsubscribe();
        if (timer != null)
            timer.cancel();
    }

    /**
     * Either ends the pull at once (no network, or a location error flagged) or starts the
     * watchdog timer, marks isLoad and sends a request for 15 items of the current page within the
     * radius.
     */
    public void getData(String distance, String longitude, String latitude) {
        if (!SystemUtils.isConnect(App.context)) {
            stopDialog();
            SystemUtils.netWorkPrompt(this);
            onLoad();
        } else if (NotJurisdiction) {
            stopDialog();
            new MyDialog().startDialog(this, "权限提示", "获取数据失败\n请检查定位权限是否开启", false, MyDialog.Dialog_Type.Type_six);
            onLoad();
        } else {
            timer();
            isLoad = true;
            Map<String, String> map = new HashMap<>();
            // Snapshot of the page this request is for, compared in onError before rolling page
            // back.
            final int requestedPage = page;
            map.put("page", String.valueOf(page));
            map.put("pageSize", String.valueOf(15));
            // An empty or null radius falls back to 10000.
            map.put("distances", "".equals(distance) || distance == null ? "10000" : distance);
            map.put("localLng", longitude);
            map.put("localLat", latitude);
            LOG.I("distances:" + distance + "\nlongitude:" + longitude + "\nlatitude:" + latitude);

            Observable<ShowAllDoctorBean> observable;
            observable = APIService.create(APIInterface.class).doctorSearch(map);
            // The request is subscribed on a new thread, the doOnNext logging runs on the io
            // scheduler, and the observer runs on the main thread so it can touch views.
            subscription = observable.subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).doOnNext(new Action1<ShowAllDoctorBean>() {
                @Override
                public void call(ShowAllDoctorBean showAllDoctorBean) {
                    LOG.I(this.getClass().getName() + "    call");
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ShowAllDoctorBean>() {
                @Override
                public void onCompleted() {
                    onLoad();
                }

                @Override
                public void onError(Throwable e) {
                    // Undoes the increment from a failed load more so the next pull-up asks for
                    // the same page again: page 1 loaded, pull-up sets 2, failure returns page to
                    // 1, the next pull-up asks for 2 again.
                    if (isNextPage && page == requestedPage)
                        page -= 1;
                    MyToast.show("请求失败");
                    onLoad();
                }

                @Override
                public void onNext(ShowAllDoctorBean bean) {
                    // size is updated before the status is checked, so it changes even for a
                    // non-success status.
                    size = bean.getSize();  //更新数据总个数
                    if ("1".equals(bean.getStatus())) {
                        // First page: drops earlier pages and takes this response's items as the
                        // new list.
                        if (!isNextPage) {   //不是下一页
                            if (list != null)
                                list.clear();
                            list = bean.getItems();
                            isNextPage = false;
                        } else {
                            if (list == null)
                                list = new ArrayList<>();
                            list.addAll(bean.getItems());
                        }

                        listView.setBackground(null);
                        if (data != null) {    //数据添加并通知adapter刷新
                            LOG.I("data！=null");
                            // data is cleared and refilled from list rather than appended, so it
                            // always matches list.
                            data.clear();
                            data.addAll(list);
                            // A refresh or a first-page load scrolls to the top; an appended page
                            // keeps the scroll position.
                            if (isRefresh) {
                                LOG.I("刷新");
                                adapter.setList(data);
                                adapter.notifyDataSetChanged();
                                listView.getRefreshableView().setSelection(0);
                            } else {
                                adapter.setList(data);
                                adapter.notifyDataSetChanged();
                                if (!isNextPage) {
                                    LOG.I("isNextPage：" + isNextPage);
                                    listView.getRefreshableView().setSelection(0);
                                }
                            }
                        }

                    } else if ("-1".equals(bean.getStatus())) {
                        new MyDialog().startDialog(NearbyDoctor.this, "权限提示", "获取数据失败\n请检查定位权限是否开启", false, MyDialog.Dialog_Type.Type_six);
                        adapter.setList(null);
                        listView.getRefreshableView().setSelection(0);
                        adapter.notifyDataSetChanged();
                    } else if ("-2".equals(bean.getStatus())) {
                        MyToast.show("页码超出");
                    } else {
                        new MyDialog().startDialog(NearbyDoctor.this, "温馨提示", "附近暂无医生", false, MyDialog.Dialog_Type.Type_six);
                        adapter.setList(null);
                        listView.getRefreshableView().setSelection(0);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Watchdog for one request: the task first runs immediately and then every second,
     * decrementing millis 5 to 4, 3, 2, 1, 0, so onLoad runs on the UI thread about four seconds
     * after the request starts unless the response arrives first.
     */
    public void timer() {
        try {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    millis -= 1;
                    if (millis == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onLoad();
                            }
                        });
                    }
                }
            };
            timer.schedule(task, 0, 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Countdown for the watchdog timer, shared with onLoad, which sets it back to 5 when it
     * cancels the timer.
     */
    private int millis = 5;

    /**
     * Common end of every load path (success, error, watchdog, no network, nothing more to load):
     * stops the timer, clears the busy flags, finishes the pull animation and closes the loading
     * dialog.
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
            isLoadMore = false;
            isLoad = false;
            listView.onRefreshComplete();
            if (data != null)
                SystemUtils.initIndicator((size > data.size()) ? false : true, listView);
            stopDialog();
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position, less the list's header rows, is the index into list.
        int index = position - listView.getRefreshableView().getHeaderViewsCount();
        // Header rows and taps outside the loaded items fall outside 0 to list.size() - 1 and are
        // ignored.
        if (index >= 0 && index < list.size()) {
            ShowAllDoctorBean.DoctorInfo entity = list.get(index);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Passes the tapped doctor's details to ExterDetails as strings in a bundle under the
            // "bundle" extra; source and back_text tell the detail screen where it was opened
            // from.
            bundle.putString("Hospitalname", entity.getHospitalId().getHospital());   //医院
            bundle.putString("hospitalId", String.valueOf(entity.getHospitalId().getHospitalId()));
            bundle.putString("docid", String.valueOf(entity.getUserId()));        //id
            bundle.putString("docname", entity.getNickName());    //姓名
            bundle.putString("kemu", entity.getKeMuId().getKeMu());   //科目
            bundle.putString("zhicheng", entity.getZhiChengId().getZhiCheng());          //职称
            bundle.putString("photo", entity.getPhoto());     //头像
            bundle.putString("shanChang", entity.getShanChang());   //擅长
            bundle.putString("intro", entity.getIntro());           //简介
            bundle.putString("state", String.valueOf(entity.getState()));
            bundle.putString("source", "NearbyDoctor");
            bundle.putString("back_text", "专家");
            intent.setClass(this, ExterDetails.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Ignored while any load is running, so the location broadcast and the menu cannot
            // start a second request.
            if (!isRefresh && !isLoadMore && !isLoad) {
                SystemUtils.setLastUpdatedLable(refreshView);
                isRefresh = true;
                isNextPage = false;       //是否是下一页为 false
                page = 1;
                getData(distance, longitude, latitude);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With all items loaded, only ends the pull; otherwise asks for the next page if nothing
        // else is loading.
        try {
            if (size > data.size()) {
                if (!isLoadMore && !isRefresh && !isLoad) {
                    isLoadMore = true;
                    page += 1;        //页 + 1
                    isNextPage = true;
                    getData(distance, longitude, latitude);
                }
            } else
                onLoad();
        } catch (Exception e) {
        }
    }

    /**
     * 百度定位当前经纬度
     */
    private BroadcastReceiver latLngBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because the receiver is registered only for
            // "com.baidu.latLng".
            if ("com.baidu.latLng".equals(intent.getAction())) {
                // The coordinates arrive as doubles and are stored as strings for the request map;
                // a missing extra gives "0.0". The "lontitude" key has to match the one mListener
                // puts.
                latitude = String.valueOf(intent.getDoubleExtra("latitude", 0));
                longitude = String.valueOf(intent.getDoubleExtra("lontitude", 0));
                LOG.I("latitude:" + latitude + "\nlongitude:" + longitude);
                // Cleared on every broadcast before the type is checked, so only a server error
                // leaves the flag set.
                NotJurisdiction = false;
                int loca = intent.getIntExtra("locType", 0);
                // A GPS, network or offline fix stops further updates and loads the first page
                // from the new coordinates.
                if (loca == BDLocation.TypeGpsLocation) {
                    locationService.stop();
                    onPullDownToRefresh(null);
                    LOG.I("gps定位成功");
                } else if (loca == BDLocation.TypeNetWorkLocation) {
                    locationService.stop();
                    onPullDownToRefresh(null);
                    LOG.I("网络定位成功");
                } else if (loca == BDLocation.TypeOffLineLocation) {
                    locationService.stop();
                    onPullDownToRefresh(null);
                    LOG.I("离线定位成功");
                } else if (loca == BDLocation.TypeServerError) {
                    locationService.stop();
                    LOG.E("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                    locationService.stop();
                    new MyDialog().startDialog(NearbyDoctor.this, "权限提示", "获取数据失败\n请检查定位权限是否开启", false, MyDialog.Dialog_Type.Type_six);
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

    /**
     * 实现定位回调监听
     */
    private BDLocationListener mListener = new BDLocationListener() {
        // Forwards each fix as a local broadcast with latitude, longitude and location type, so
        // all handling happens in latLngBroadcastReceiver.
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
            }
            Intent intent = new Intent("com.baidu.latLng");
            intent.putExtra("latitude", location.getLatitude());
            intent.putExtra("lontitude", location.getLongitude());
            intent.putExtra("locType", location.getLocType());
            LocalBroadcastManager.getInstance(NearbyDoctor.this).sendBroadcast(intent);
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };


    /**
     * 创建下拉框内容
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 设置下拉根据距离展示数据
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps each menu entry to a radius in meters (1 km gives "1000"); an unknown id uses the
        // 10000 default.
        switch (item.getItemId()) {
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
        }
        startDialog();
        // Reloads from page 1 only when both coordinates have arrived; otherwise the new radius is
        // used by the first load the location broadcast starts.
        if (longitude != null && !longitude.isEmpty() && latitude != null && !latitude.isEmpty())
            onPullDownToRefresh(null);
        return super.onOptionsItemSelected(item);
    }
}
