/*
 * Shows a paged list of doctors from the showAllDoctor service, filtered by the hospital id in the
 * "bundle" extra and by the "shengId" and "shiId" intent extras. Pull-down reloads page 1 and
 * pull-up asks for the next page of 15 while the server's reported total exceeds the rows already
 * shown. Each response replaces or extends list, which is then copied into data, the list the
 * adapter displays. onLoad closes every load: it clears the busy flags, hands back the page of a
 * load-more that did not succeed, updates the footer indicator and dismisses the dialog. Tapping a
 * row opens ExterDetails with that doctor's fields.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.adapter.ExtersAdapter;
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
import com.drarerix.android.phone.ui.RewritingLayout.TitleLayout;

import io.rong.imkit.ui.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/*
 * 专家列表
 */

public class Exters extends BaseWakenActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, TitleLayout.OnBackListener {

    private PullToRefreshListView listView;
    /**
     * Set while a pull-down or pull-up request is running, so that a second gesture cannot start
     * an overlapping request.
     */
    private boolean isRefresh, isLoadMore;
    private String hospitalId, shengId, shiId;
    private int type;
    private int page = 1;
    /**
     * True only while a load-more is running; onNext clears it on success, so a true value left in
     * onLoad means the page number must be rolled back.
     */
    private boolean isNextPage = false;
    /**
     * Total number of doctors reported by the server. It is compared with data.size() to decide
     * whether another page exists: with size 40 the pages hold 15, 30 and then 40 rows, after
     * which pull-up only calls onLoad.
     */
    private int size;
    private TitleLayout title_layout;
    /**
     * list collects the server's items across pages, and data is the separate list handed to the
     * adapter, refilled from list after every response.
     */
    private List<ShowAllDoctorBean.DoctorInfo> list, data;
    private ExtersAdapter adapter;
    private MyDialog myDialog;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exters);
        // Created before the first request because onLoad and onPullUpToRefresh read data.size()
        // even when the request never leaves the device.
        data = new ArrayList<>();
        listView = (PullToRefreshListView) findViewById(R.id.activity_exters_lisetviews);
        listView.setOnRefreshListener(this);
        title_layout = (TitleLayout) findViewById(R.id.title_layout);
        title_layout.setBackVisibility(View.VISIBLE);
        title_layout.setBackText("医院介绍");
        title_layout.setTitle(R.string.title_text_expert);
        title_layout.setOnBackListener(this);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            hospitalId = bundle.getString("id");
        }
        shengId = getIntent().getStringExtra("shengId");
        shiId = getIntent().getStringExtra("shiId");
        type = getIntent().getIntExtra("type", 0);
        list = new ArrayList<>();

        adapter = new ExtersAdapter(getApplication());
        adapter.setList(data);
        listView.setAdapter(adapter);

        // First page; page is still 1 and isNextPage is false here, so the response replaces the
        // list.
        getData(hospitalId, page);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes into list rather than data, less the list's header rows; the bounds
                // check ignores positions outside it.
                int index = position - listView.getRefreshableView().getHeaderViewsCount();
                if (index >= 0 && index < list.size()) {
                    ShowAllDoctorBean.DoctorInfo entity = list.get(index);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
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
                    bundle.putString("source", "Exters");
                    bundle.putString("back_text", "专家");

                    bundle.putInt("type", type);
                    intent.setClass(Exters.this, ExterDetails.class);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * With no connection no request is made and onLoad runs at once to close any open refresh
     * header.
     */
    public void getData(String hospitalId, int page) {
        if (!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(this);
            onLoad();
        } else {
            myDialog = new MyDialog();
            myDialog.startDialog(this, "正在加载", true, MyDialog.Dialog_Type.Type_one);
            Map<String, String> map = new HashMap<>();
            if (hospitalId != null) {
                map.put("hospitalId", hospitalId);
            }
            if (shengId != null) {
                map.put("shengId", shengId);
            }
            if (shiId != null) {
                map.put("shiId", shiId);
            }

            // The page size of 15 is fixed, so page n covers rows 15*(n-1)+1 to 15*n on the
            // server.
            map.put("pagesize", String.valueOf(15));
            map.put("page", String.valueOf(page));

            APIInterface api = APIService.create(APIInterface.class);
            // The request runs on a new thread, the log step on an io thread, and the observer on
            // the main thread, which is required because onNext and onLoad touch views.
            subscription = api.showAllDoctor(map).subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.io())
                    .doOnNext(new Action1<ShowAllDoctorBean>() {
                        @Override
                        public void call(ShowAllDoctorBean showAllDoctorBean) {
                            LOG.I(getClass().getName() + "    call");
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShowAllDoctorBean>() {
                        @Override
                        public void onCompleted() {
                            onLoad();
                        }

                        @Override
                        public void onError(Throwable e) {
                            MyToast.show("请求失败");
                            onLoad();
                        }

                        @Override
                        public void onNext(ShowAllDoctorBean bean) {
                            size = bean.getSize();
                            // A status of "1" is treated as success; any other status keeps the
                            // rows already loaded.
                            if ("1".equals(bean.getStatus())) {
                                if (!isNextPage) {
                                    if (list != null) {
                                        list.clear();
                                    }
                                    // A first page or refresh replaces list with the response
                                    // items; a load-more appends to them.
                                    list = bean.getItems();
                                } else {
                                    if (list == null) {
                                        list = new ArrayList<>();
                                    }
                                    list.addAll(bean.getItems());
                                }
                                // Clearing the flag here keeps the following onCompleted, through
                                // onLoad, from rolling the page back.
                                isNextPage = false;
                                if (data == null) {
                                    data = new ArrayList<>();
                                }
                                data.clear();
                                data.addAll(list);
                                listView.setBackground(null);
                                // After a pull-down the adapter is attached to the list view again
                                // instead of only being notified.
                                if (isRefresh) {
                                    if (adapter == null) {
                                        adapter = new ExtersAdapter(getApplication());
                                    }
                                    adapter.setList(data);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.setList(data);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // Non-success status: if nothing was loaded yet the list shows the
                                // "nodata" background, otherwise the earlier rows stay. isNextPage
                                // stays set, so onLoad then hands back the page number.
                                if (list != null) {
                                    if (list.size() <= 0) {
                                        adapter.setList(null);
                                        listView.setBackgroundResource(R.mipmap.nodata);
                                        listView.getRefreshableView().setSelection(0);
                                    } else {
                                        data.clear();
                                        data.addAll(list);
                                        adapter.setList(data);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    /**
     * Called from onCompleted, onError, the offline path and a pull-up with no more pages, so it
     * must be safe to run more than once per request.
     */
    private void onLoad() {
        // A load-more that did not succeed leaves isNextPage set, so its page is handed back.
        if (isNextPage) {
            page -= 1;
            isNextPage = false;
        }
        isRefresh = false;
        isLoadMore = false;
        // Passes whether every server row is already loaded, for example true when size is 40 and
        // data holds 40.
        SystemUtils.initIndicator(size <= data.size(), listView);
        listView.onRefreshComplete();
        if (myDialog != null) {
            myDialog.stopDialog();
            myDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the observer from receiving results after the activity is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (myDialog != null) {
            myDialog.stopDialog();
            myDialog = null;
        }
    }

    @Override
    public void onBackListener() {
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while a load is running, so a refresh and a load-more never overlap.
        if (!isRefresh && !isLoadMore) {
            SystemUtils.setLastUpdatedLable(refreshView);
            isRefresh = true;
            page = 1;
            isNextPage = false;
            getData(hospitalId, page);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Another page exists only while the server total exceeds the rows shown; otherwise onLoad
        // just closes the pull-up footer.
        if (size > data.size()) {
            if (!isLoadMore && !isRefresh) {
                isLoadMore = true;
                // The page is advanced before the request; onLoad subtracts it again if the
                // response does not succeed.
                page += 1;
                isNextPage = true;
                getData(hospitalId, page);
            }
        } else {
            onLoad();
        }
    }


}
