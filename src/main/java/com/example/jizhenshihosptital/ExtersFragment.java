/*
 * Shows the same paged doctor list as a fragment, adding a filter chosen in
 * ScreenFragment_KeMuActivity and a countdown timeout for each request. onCreateView reuses one
 * cached root view, onViewCreated performs its setup once and loads page 1, and gestures call
 * getData with the query that IsScreen builds from page, id1, id2 and resultCode. Responses
 * replace or append rows in list and copy them into data, the adapter's list. A filter that does
 * not succeed restores the previous ids and page. onLoad, run on the UI thread after a response or
 * when the countdown ends, cancels the timer and clears the busy flags.
 */
package com.example.jizhenshihosptital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.adapter.ExtersAdapter;
import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.ShowAllDoctorBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarerix.android.Entity.ExtersEntity;
import com.drarerix.android.phone.ui.RewritingLayout.BaseFragment;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.TitleLayout;

import io.rong.imkit.ui.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the pull-to-refresh listener, the title-bar text listener, which opens the filter
 * screen, and the back listener, which opens NearbyDoctor.
 */
public class ExtersFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, TitleLayout.OnTextListener, TitleLayout.OnBackListener {
    @BindView(R.id.activity_exters_lisetviews)
    PullToRefreshListView listView;
    @BindView(R.id.title_layout)
    TitleLayout title_layout;
    /**
     * Set in onCreateView and released in onDestroyView; unbinding nulls listView and
     * title_layout.
     */
    Unbinder unbinder;
    /**
     * Root view kept across view recreation, so the same inflated layout, listeners and adapter
     * are reused.
     */
    private View view;
    private ExtersAdapter adapter;
    private List<ShowAllDoctorBean.DoctorInfo> list;
    private ArrayList<ShowAllDoctorBean.DoctorInfo> data;
    /**
     * Starts at 0 and is incremented before the first request, so that request asks for page 1.
     */
    private int page;
    /**
     * Guards the one-time setup in onViewCreated and the first load in startDialog.
     */
    private boolean isFirstLoad;
    private ExtersEntity entity;
    /**
     * True from the start of getData until onLoad runs, which blocks gesture-started requests in
     * the meantime.
     */
    private boolean isLoad;
    private boolean isNextPage = false;
    /**
     * id1 goes out as shengId and id2 as shiId or keMuId, depending on resultCode; id keeps the
     * earlier id1 so a failed filter can fall back to it.
     */
    private String id1;
    private String id2;
    private String id;
    /**
     * The last accepted filter result code, 1 or 2; it stays 0 until a filter is chosen, which
     * keeps IsScreen from adding any filter key.
     */
    private int resultCode;
    /**
     * Set while a filter request is pending; ScreenPage keeps the page shown before the filter so
     * a failed filter can restore it.
     */
    private boolean isScreen = false;
    private int ScreenPage;
    /**
     * Total reported by the last response, compared with data.size() to decide whether more pages
     * exist.
     */
    private int size = 0;

    private boolean isRefresh;
    private boolean isLoadMore;

    private MyDialog myDialog;
    /**
     * Countdown in one-second ticks for the request timeout; cancelTimer resets it to 5.
     */
    private int millis = 5;
    private Timer timer;
    private TimerTask task;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        LOG.I("专家onCreateView");
        // On recreation the cached view is detached from its old parent before being returned,
        // since a view can have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.exters, null);
        }
        // Binding runs each time, filling in again the fields that the previous unbind cleared.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Setup runs once per fragment instance; later view recreations keep the listeners and
        // adapter already attached to the cached view.
        if (!isFirstLoad) {
            isFirstLoad = true;
            MY_PAGE_NAME = ".ExtersFragment";
            data = new ArrayList<>();
            title_layout.setBackVisibility(View.VISIBLE);
            title_layout.setBackText(R.string.nearby_expert);
            title_layout.setBackImageVisibility(View.GONE);
            title_layout.setOnBackListener(this);
            title_layout.setTitle(R.string.title_text_expert);
            title_layout.setOnTextListener(this);
            title_layout.setText(R.string.kemu);

            // The load-more indicator starts as if more pages exist.
            SystemUtils.initIndicator(false, listView);
            listView.setOnRefreshListener(this);
            // Skipped if a request is already running.
            if (!isLoad) {
                page++;
                getData(IsScreen(null, null, page));
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    // Positions include header views, so with one header, position 1 is row 0.
                    int index = position - listView.getRefreshableView().getHeaderViewsCount();
                    if (index >= 0 && index < list.size()) {
                        ShowAllDoctorBean.DoctorInfo entity = list.get(index);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("Hospitalname", entity.getHospitalId()
                                .getHospital());
                        bundle.putString("hospitalId", String.valueOf(entity.getHospitalId().getHospitalId()));
                        bundle.putString("docid", String.valueOf(entity.getUserId()));
                        bundle.putString("docname", entity.getNickName());
                        bundle.putString("kemu", entity.getKeMuId().getKeMu());
                        bundle.putString("zhicheng", entity.getZhiChengId().getZhiCheng());
                        bundle.putString("photo", entity.getPhoto());
                        bundle.putString("shanChang", entity.getShanChang());
                        bundle.putString("intro", entity.getIntro());
                        bundle.putString("state", String.valueOf(entity.getState()));
                        bundle.putString("source", "ExtersFragment");
                        bundle.putString("back_text", "首页");

                        intent.setClass(getActivity(),
                                ExterDetails.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);

                    }
                }
            });
            // The adapter is bound to data, which later responses refill in place; it also
            // receives the list's scroll events.
            if (adapter == null) {

                adapter = new ExtersAdapter(getActivity());
                adapter.setList(data);
                listView.setAdapter(adapter);
                listView.setOnScrollListener(adapter);
            }
        }
    }

    /**
     * 检测网络是否正常
     */
    private boolean checkNetWork() {
        // Offline, the user is prompted and onLoad resets the flags, so callers only need to check
        // the result.
        if (!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(getActivity());
            onLoad();
            return false;
        } else {

            return true;
        }
    }

    /**
     * 获取网络数据
     */
    public void getData(Map<String, String> params) {

        // Set before the network check so it covers the whole request; the offline branch clears
        // it at once, while onLoad's own reset runs later on the UI thread.
        isLoad = true;

        if (!checkNetWork()) {
            isLoad = false;
        } else {

            // Starts the timeout countdown; if no callback ends the request first, onLoad runs
            // after about four seconds.
            timer();

            APIInterface api = APIService.create(APIInterface.class);
            Observable<ShowAllDoctorBean> observable = api.showAllDoctor(params);
            // The request runs on a new thread, the logging step on the io scheduler and the
            // observer on the main thread.
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.io())
                    .doOnNext(new Action1<ShowAllDoctorBean>() {
                        @Override
                        public void call(ShowAllDoctorBean showAllDoctorBean) {
                            if (showAllDoctorBean.getItems() != null && !showAllDoctorBean.getItems().isEmpty()) {
                                LOG.I(getClass().getName() + "   call" + showAllDoctorBean.getItems().get(0).getState());
                            }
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
                    onLoad();
                    MyToast.show("请求失败");
                }

                @Override
                public void onNext(ShowAllDoctorBean bean) {
                    // Recorded before the status check, so even a non-success response updates the
                    // total used by pull-up.
                    size = bean.getSize();
                    if (adapter == null) {
                        adapter = new ExtersAdapter(getActivity());
                    }
                    if ("1".equals(bean.getStatus())) {
                        // A filter result or any load that is not a pull-up replaces the rows and
                        // ends the filter state; a pull-up appends.
                        if (isNextPage == false || isScreen == true) {
                            if (list != null)
                                list.clear();
                            list = bean.getItems();
                            isNextPage = false;
                            isScreen = false;
                        } else {//如果是上拉操作
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.addAll(bean.getItems());
                        }

                        // listView can be null once the view is unbound, and then the view updates
                        // are skipped while list still keeps the rows.
                        if (listView != null) {
                            listView.setBackground(null);
                            if (data != null) {
                                data.clear();
                                data.addAll(list);
                                // After a pull-down, or after a fresh or filtered load, the list
                                // scrolls back to row 0; after a pull-up the position is kept.
                                if (isRefresh) {
                                    adapter.setList(data);
                                    adapter.notifyDataSetChanged();
                                    listView.getRefreshableView().setSelection(0);
                                } else {

                                    adapter.setList(data);
                                    adapter.notifyDataSetChanged();
                                    if (!isScreen && !isNextPage) {
                                        listView.getRefreshableView()
                                                .setSelection(0);
                                        isScreen = false;
                                    }

                                }
                            }
                        }

                    } else {
                        // For a non-success status, rows already shown are restored unless a
                        // filter was pending; otherwise the no-data background is shown and the
                        // adapter's list is cleared.
                        if (list != null) {
                            if (list.size() > 0 && !isScreen) {
                                data.clear();
                                data.addAll(list);
                                adapter.setList(data);
                            } else {
                                if (listView != null)
                                    listView.setBackgroundResource(R.mipmap.nodata);
                                adapter.setList(null);
                                if (listView != null)
                                    listView.getRefreshableView().setSelection(0);
                            }
                        }
                        // A filter that did not succeed is undone: id1 returns to the saved id,
                        // id2 is cleared and page returns to ScreenPage, so later pages use the
                        // earlier query.
                        if (isScreen) {
                            if (id != null) {
                                id1 = id;
                            } else {
                                id1 = null;
                            }
                            id2 = null;
                            isScreen = false;
                            page = ScreenPage;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 一级省，二级市，三科目
     */
    private Map<String, String> IsScreen(String id1, String id2, int page) {
        // Example: with resultCode 1, id1 "3" and id2 null it adds shengId=3; with resultCode 1
        // and id2 "7" it adds shiId=7; with resultCode 2 it adds keMuId from id2; resultCode 0 or
        // both ids null send only page and pagesize=15.
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(15));
        if ((id1 != null || id2 != null) && resultCode != 0) {
            if (resultCode == 1) {
                if (id1 != null && id2 == null)
                    map.put("shengId", id1);
                else
                    map.put("shiId", id2);
            } else if (resultCode == 2)
                map.put("keMuId", id2);
        }
        return map;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && (resultCode == 1 || resultCode == 2)) {
            // Stored only for a filter result, since it changes what later IsScreen calls send.
            this.resultCode = resultCode;
            // Before the new ids are read, a lone id1 is saved in id so a failed filter can fall
            // back to it.
            if (id1 != null && id2 == null) {
                id = id1;
            }
            id1 = data.getStringExtra("id1");
            // id2 arrives as an int extra where -1 means none; any other value is sent as its
            // decimal string.
            id2 = data.getIntExtra("id2", -1) == -1 ? null : String
                    .valueOf(data.getIntExtra("id2", -1));
            // The current page is saved, and the filtered query starts again at page 1.
            ScreenPage = page;
            page = 1;
            isScreen = true;
            getData(IsScreen(id1, id2, page));
            // With isScreen set, startDialog only shows the loading dialog and does not start
            // another request.
            startDialog(getActivity());
        }
    }

    public void timer() {
        try {
            // Each call replaces any previous countdown and resets millis to 5.
            cancelTimer();
            synchronized (this) {
                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        boolean due;
                        synchronized (ExtersFragment.this) {
                            // A tick from a task that has since been replaced returns without
                            // counting, so an old countdown cannot end a newer request.
                            if (this != task) {
                                return;
                            }
                            millis--;
                            due = millis == 0;
                        }
                        if (due) {
                            onLoad();
                        }
                    }
                };
                // The first tick runs at once, so millis reaches 0 on the fifth tick, about four
                // seconds after the request starts.
                timer.schedule(task, 0, 1000);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Synchronized with the tick, so the counter and the current task change together.
     */
    private synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (task != null) {
            task.cancel();
        }
        timer = null;
        task = null;
        millis = 5;
    }

    /**
     * 刷新完成
     */
    private void onLoad() {
        // May be called from the timer thread, so the work is posted to the UI thread. Once the
        // fragment is detached only the countdown is stopped.
        if (getActivity() != null) {
            // cancelTimer here also stops the countdown when a response, not the timeout, ended
            // the request.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        cancelTimer();

                        isRefresh = false;
                        isLoadMore = false;
                        isLoad = false;
                        // With size 45 and 45 rows loaded, the indicator reports that there is
                        // nothing more to load.
                        SystemUtils.initIndicator(size <= data.size(), listView);
                        listView.onRefreshComplete();
                    } catch (Exception e) {
                    }

                    if (myDialog != null)
                        myDialog.stopDialog();
                }
            });
        } else {
            cancelTimer();
        }
    }

    public void startDialog(Context context) {
        try {
            // Offline, no dialog is shown and checkNetWork prompts instead.
            if (checkNetWork()) {
                myDialog = new MyDialog();
                myDialog.startDialog(context, "正在加载", true,
                        MyDialog.Dialog_Type.Type_one);
                // Once the adapter exists and no filter is pending, this clears the filter ids and
                // reloads page 1 through the pull-down path.
                if (adapter != null && !isScreen) {
                    id1 = null;
                    id2 = null;
                    onPullDownToRefresh(null);
                } else {
                    // Otherwise it starts the first load, but only if onViewCreated has not done
                    // so and nothing is running.
                    if (!isScreen && !isLoad && !isFirstLoad) {
                        isFirstLoad = true;
                        page++;
                        getData(IsScreen(null, null, page));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTextListener() {
        Intent intent = new Intent(getActivity(),
                ScreenFragment_KeMuActivity.class);
        intent.putExtra("act", "keMu");
        // Request code 1 is the one onActivityResult accepts for a filter result.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackListener() {
        Intent intent = new Intent(getActivity(),
                NearbyDoctor.class);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Ignored while any request is running; a pull-down keeps the current filter ids and
            // restarts at page 1.
            if (!isRefresh && !isLoadMore && !isLoad) {
                SystemUtils.setLastUpdatedLable(refreshView);
                isRefresh = true;
                isNextPage = false;
                page = 1;
                getData(IsScreen(id1, id2, page));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Example: with 15 rows shown and size 40, page 2 is requested with the same filter;
            // once data reaches size, pulling up only ends the gesture.
            if (size > data.size()) {
                if (!isLoadMore && !isRefresh && !isLoad) {
                    isLoadMore = true;
                    page++;
                    isNextPage = true;
                    getData(IsScreen(id1, id2, page));

                }

            } else {
                onLoad();
        }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the cached root from its container so a later onCreateView can reuse it.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // After this the bound view fields are null until the next bind.
        unbinder.unbind();
    }

}
