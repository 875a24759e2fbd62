/*
 * Shows a pull-to-refresh list of doctors near the device, fetched page by page from a search API
 * using the current coordinates and a radius chosen from the options menu. Each location fix from
 * the Baidu listener is sent on as a local broadcast. Its receiver stores latitude and longitude
 * and, for the accepted location codes, stops the service and calls onPullDownToRefresh. Pull-down
 * resets to page 1 and replaces the list; pull-up moves to the next page and appends. Both go
 * through getData, whose RxJava result is applied on the main thread. The flags isRefresh,
 * isLoadMore and isLoad block overlapping requests; onLoad clears all three on completion, error,
 * offline, or when the countdown timer runs out.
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
import com.example.adapter.ExtersAdapter;
import com.example.newjizhenshihosptital.service.LocationService;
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

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NearbyDoctor extends BaseWakenActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;
    private ToolbarTitleLayout toolbarTitlelayout;
    private ExtersAdapter adapter;
    /**
     * Current 1-based page: set to 1 on pull-down, incremented on pull-up, and decremented again
     * when that page's request fails or the device is offline, so a retry asks for the same page.
     */
    private int page;
    /**
     * Backing list shared with the adapter; after every successful response its contents are
     * replaced with the items of list.
     */
    private ArrayList<ShowAllDoctorBean.DoctorInfo> data;
    /**
     * Items accumulated across pages: a fresh load replaces it with the server's page, and a load
     * with isNextPage true extends it with addAll. onItemClick indexes into it.
     */
    private List<ShowAllDoctorBean.DoctorInfo> list;
    /**
     * isRefresh and isLoadMore record which gesture started a request, and isLoad marks a request
     * in flight; a new request starts only when none of them is set. isNextPage makes onNext
     * append instead of replace.
     */
    private boolean isRefresh, isLoadMore, isLoad, isNextPage = false;
    /**
     * Total item count reported by the server; compared with data.size() to decide whether more
     * pages exist.
     */
    private int size = 0;
    private MyDialog myDialog;
    /**
     * Search radius sent as the distances parameter; it stays empty until a menu item is chosen,
     * and getData then sends 10000.
     */
    private String distance = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before init so that the service exists by the time onStart registers the
        // listener.
        locationService = new LocationService(getApplicationContext());
        setContentView(R.layout.nearby_doctor);
        init();
    }

    /**
     * Set only by the location broadcast receiver, as String.valueOf of the double extras, so both
     * stay null until the first fix arrives.
     */
    private String latitude, longitude;
    private LocationService locationService;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onStart() {
        super.onStart();
        LOG.I("开启定位");
        // The service is started in every onStart and stopped in onStop, so location is fetched
        // again each time the screen returns to the foreground.
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
        // On API 23 and above, fine location is requested with request code 100 if it is not yet
        // granted; the service has already been started at that point.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(NearbyDoctor.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }

        }
    }

    private void init() {
        LOG.I("init");
        listView = (PullToRefreshListView) findViewById(R.id.nearby_doctor_listview);
        toolbarTitlelayout = (ToolbarTitleLayout) findViewById(R.id.nearby_doctor_toolbar);
        SystemUtils.initIndicator(false, listView);
        listView.setOnRefreshListener(this);
        toolbarTitlelayout.setTitle(R.string.nearby_expert);
        toolbarTitlelayout.setBack(R.string.title_text_expert);
        toolbarTitlelayout.setOnBackListener(this);
        toolbarTitlelayout.openMenu();
        setSupportActionBar(toolbarTitlelayout.getToolbar());
        // The loading dialog is shown before any fix exists; it is closed by stopDialog inside
        // onLoad or by the receiver's failure branch.
        startDialog();
            // The receiver listens on the same action string that mListener broadcasts, so the
            // action must match in both places.
            IntentFilter intentFilter = new IntentFilter("com.baidu.latLng");
            LocalBroadcastManager.getInstance(this).registerReceiver(latLngBroadcastReceiver, intentFilter);
        // data is shared by reference with the adapter, so a later clear and addAll followed by
        // notifyDataSetChanged update the list in place.
        data = new ArrayList<>();
        adapter = new ExtersAdapter(this);
        adapter.setList(data);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 开启dialog提示
     */
    private void startDialog() {
        // The instance is reused so that stopDialog closes the same dialog this method opened.
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
    }

    /**
     * 关闭dialog提示
     */
    private void stopDialog() {
        if (myDialog != null) {
            myDialog.stopDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
    }

    @Override
    protected void onDestroy() {
        // Releases the broadcast receiver, the request subscription and the countdown timer, each
        // of which would otherwise call back into this activity.
        super.onDestroy();
        if (latLngBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(latLngBroadcastReceiver);
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    private BroadcastReceiver latLngBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.baidu.latLng".equals(intent.getAction())) {
                // Both extras default to 0 when missing; the longitude key is spelled lontitude to
                // match what mListener puts.
                latitude = String.valueOf(intent.getDoubleExtra("latitude", 0d));
                longitude = String.valueOf(intent.getDoubleExtra("lontitude", 0d));
                LOG.I("latitude:" + latitude + "\nlongitude:" + longitude);
                // Cleared on every broadcast, so a later fix undoes an earlier failure flag before
                // getData checks it.
                NotJurisdiction = false;
                int loca = intent.getIntExtra("locType", 0);
                // Codes 61, 161 and 66 each stop the location service, so no further broadcasts
                // trigger refreshes, then call onPullDownToRefresh(null) to load page 1 with the
                // new coordinates.
                if (loca == 61) {
                    locationService.stop();
                    onPullDownToRefresh(null);
                    LOG.I("gps定位成功");
                } else if (loca == 161) {
                    locationService.stop();
                    onPullDownToRefresh(null);
                    LOG.I("网络定位成功");
                } else if (loca == 66) {
                    locationService.stop();
                    onPullDownToRefresh(null);
                    LOG.I("离线定位成功");
                } else if (loca == 167) {
                    locationService.stop();
                    LOG.E("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                    locationService.stop();
                    new MyDialog().startDialog(NearbyDoctor.this, "权限提示", "获取数据失败\n请检查定位权限是否开启", false, MyDialog.Dialog_Type.Type_six);
                    stopDialog();
                    NotJurisdiction = true;
                } else if (loca == 63) {
                    LOG.E("网络不同导致定位失败，请检查网络是否通畅");
                } else if (loca == 62) {
                    LOG.E("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
            }
        }
    };
    /**
     * Set by a 167 location code; while true, getData shows the permission dialog instead of
     * sending a request.
     */
    private boolean NotJurisdiction;
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onConnectHotSpotMessage(String connectHotSpotMessage, int hotSpotState) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {

            }

            // Forwards each fix as a local broadcast; latLngBroadcastReceiver parses it and
            // decides whether to refresh.
            Intent intent = new Intent("com.baidu.latLng");
            intent.putExtra("latitude", location.getLatitude());
            intent.putExtra("lontitude", location.getLongitude());
            intent.putExtra("locType", location.getLocType()); // 获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明。
            LocalBroadcastManager.getInstance(NearbyDoctor.this).sendBroadcast(intent);
        }
    };

    public void getData(String distance, String longitude, String latitude) {
        // Three outcomes: offline, location failed, or a real request. The first two never reach
        // the server and call onLoad at once to clear the loading flags.
        if (!SystemUtils.isConnect(App.context)) {
            stopDialog();
            SystemUtils.netWorkPrompt(this);
            // Undoes the page++ from onPullUpToRefresh; for example, a pull-up from page 2 set
            // page 3, and being offline returns it to 2.
            if (isNextPage && page > 1) {
                page--;
            }
            onLoad();
        } else if (NotJurisdiction) {//知否没有定位权限
            stopDialog();
            new MyDialog().startDialog(this, "权限提示", "获取数据失败\n请检查定位权限是否开启", false, MyDialog.Dialog_Type.Type_six);
            onLoad();
        } else {
            // Starts the countdown that forces onLoad if the request has not finished in time.
            timer();//倒数5秒后结束加载状态
            isLoad = true;
            Map<String, String> map = new HashMap<>();
            map.put("page", String.valueOf(page));
            map.put("pageSize", String.valueOf(15));
            // An empty distance, the initial value, is sent as 10000.
            map.put("distances", ("".equals(distance) || distance == null) ? "10000" : distance);
            map.put("localLng", longitude);
            map.put("localLat", latitude);
            LOG.I("distances:" + distance + "\n" + "longitude:" + longitude + "\n" + "latitude:" + latitude);
            // The request subscribes on a new thread, runs the logging step on the io scheduler
            // and delivers results on the main thread, so the Observer can touch the views and the
            // adapter directly.
            subscription = APIService.create(APIInterface.class).doctorSearch(map)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.io())
                    .doOnNext(new Action1<ShowAllDoctorBean>() {
                        @Override
                        public void call(ShowAllDoctorBean showAllDoctorBean) {
                            LOG.I(this.getClass().getName() + "    call");
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShowAllDoctorBean>() {
                        @Override
                        public void onCompleted() {
                            onLoad();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            MyToast.show("请求失败");
                            if (isNextPage && page > 1) {
                                page--;
                            }
                            onLoad();
                        }

                        @Override
                        public void onNext(ShowAllDoctorBean ShowAllDoctorBean) {
                            // size is read before the status check, so it is updated even for
                            // non-success statuses.
                            size = ShowAllDoctorBean.getSize();
                            if ("1".equals(ShowAllDoctorBean.getStatus())) {
                                // A fresh load replaces list with this page's items, and a
                                // next-page load appends them; with 15 per page, page 1 gives 15
                                // items and pulling up for page 2 gives 30.
                                if (!isNextPage) {
                                    if (list != null) {
                                        list.clear();
                                    }
                                    list = ShowAllDoctorBean.getItems();
                                    isNextPage = false;
                                } else {
                                    if (list == null) {
                                        list = new ArrayList<>();
                                    }
                                    list.addAll(ShowAllDoctorBean.getItems());
                                }
                                listView.setBackground(null);
                                if (data != null) {
                                    LOG.I("data！=null");
                                    // data is rebuilt from list on each response instead of being
                                    // appended to, so data and list hold the same items in the
                                    // same order, which onItemClick relies on.
                                    data.clear();
                                    data.addAll(list);

                                    // Both branches set the adapter and notify it. A pull-down
                                    // always scrolls to the top; other loads scroll to the top
                                    // only when not appending, so appending keeps the scroll
                                    // position.
                                    if (isRefresh) {
                                        LOG.I("刷新");
                                        adapter.setList(data);
                                        adapter.notifyDataSetChanged();
                                        ((ListView) listView.getRefreshableView()).setSelection(0);
                                    } else {
                                        adapter.setList(data);
                                        adapter.notifyDataSetChanged();
                                        if (!isNextPage) {
                                            LOG.I("isNextPage：" + isNextPage);
                                            ((ListView) listView.getRefreshableView()).setSelection(0);
                                        }
                                    }
                                }
                            } else if ("-1".equals(ShowAllDoctorBean.getStatus())) {
                                // A -1 status shows the permission dialog and gives the adapter
                                // null; data and list keep their old contents.
                                new MyDialog().startDialog(NearbyDoctor.this, "权限提示", "获取数据失败\n请检查定位权限是否开启", false, MyDialog.Dialog_Type.Type_six);
                                adapter.setList(null);
                                ((ListView) listView.getRefreshableView()).setSelection(0);
                                adapter.notifyDataSetChanged();
                            } else if ("-2".equals(ShowAllDoctorBean.getStatus())) {
                                // A -2 status leaves the list as it is and only shows a toast.
                                MyToast.show("页码超出");
                            } else {
                                // Any other status is reported as no doctors nearby and empties
                                // the adapter.
                                new MyDialog().startDialog(NearbyDoctor.this, "温馨提示", "附近暂无医生", false, MyDialog.Dialog_Type.Type_six);
                                adapter.setList(null);
                                ((ListView) listView.getRefreshableView()).setSelection(0);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    private TimerTask task;
    private Timer timer;
    /**
     * Countdown in seconds; onLoad resets it to 5 when it cancels the timer.
     */
    private int millis = 5;
    private Subscription subscription;

    /**
     * The task runs at once and then every second, decrementing millis. Runs at 0s, 1s, 2s, 3s and
     * 4s take it from 5 to 0, so onLoad is posted to the UI thread about four seconds after the
     * request starts, unless onLoad has already cancelled the timer.
     */
    public void timer() {
        try {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    millis--;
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
            // 立即开始，每隔1秒执行一次task
            timer.schedule(task, 0, 1000);
        } catch (Exception e) {

        }
    }

    /**
     * Ends any loading state: cancels and drops the countdown, clears all three flags, completes
     * the pull gesture, updates the end-of-list indicator and closes the dialog. Any exception is
     * swallowed.
     */
    private void onLoad() {
        try {
            // millis is reset only when a timer exists, which is the case after getData has sent a
            // request.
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
            if (data != null) {
                // Passes true once all items are loaded. With size 40 and 30 loaded it passes
                // false, so pull-up stays available; after the third page brings data to 40 it
                // passes true.
                SystemUtils.initIndicator(size <= data.size() ? true : false, listView);
            }
            stopDialog();
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int i = position - listView.getRefreshableView().getHeaderViewsCount();
        // position minus the list's header rows is used as an index into list, which holds the
        // same items as the adapter's data.
        if (i >= 0 && i < list.size()) {
            ShowAllDoctorBean.DoctorInfo entity = list.get(i);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Passes the selected doctor's fields as strings in a bundle under the key bundle;
            // source names this screen to the detail activity.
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
            // Ignored while any request is running, so location broadcasts and menu changes cannot
            // start overlapping loads.
            if (!isRefresh && !isLoadMore && !isLoad) {//没刷新才去刷新
                SystemUtils.setLastUpdatedLable(refreshView);
                isRefresh = true;
                isNextPage = false;
                // Resetting page to 1 and isNextPage to false makes onNext replace list instead of
                // appending to it.
                page = 1;
                getData(distance, longitude, latitude);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // More pages exist only while the reported total exceeds what is loaded; otherwise
            // onLoad just ends the pull gesture.
            if (size > data.size()) {
                if (!isLoadMore && !isRefresh && !isLoad) {//没加载更多才去加载
                    isLoadMore = true;
                    page++;
                    isNextPage = true;
                    getData(distance, longitude, latitude);
                }
            } else {
                onLoad();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 初始化菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * 菜单的点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
                break;
        }
        // The dialog is shown even when no coordinates exist yet; in that case the refresh
        // triggered by the next accepted location broadcast uses the new distance and closes it.
        startDialog();
        // Refreshes only once both coordinates are known; before the first fix they are null.
        if (longitude != null && !longitude.isEmpty() && latitude != null && !latitude.isEmpty()) {
            onPullDownToRefresh(null);
        }

        return super.onOptionsItemSelected(item);
    }
}
