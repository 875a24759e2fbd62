/*
 * Shows a paged list of hospitals fetched from the server, fifteen rows per request, inside a
 * pull-to-refresh list. Every request goes through getDate, which takes a parameter map from
 * IsScreen and then appends to or replaces the shown rows depending on the isNextPage and isScreen
 * flags. onLoad ends each request: it clears the busy flags, stops the timeout timer and the
 * dialog, and finishes the list's refresh animation. Pull-down restarts at page 1, pull-up fetches
 * the next page while the server total exceeds the rows shown, and a result from the area picker
 * reloads page 1 with filters. Tapping a row sends its fields to a detail screen.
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

import com.example.adapter.HospitalAdapter;
import com.example.utli.MyDialog;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.ShowAllHospitalBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("ALL")
public class HospitalFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, TitleLayout.OnTextListener, TitleLayout.OnBackListener
{

    @BindView(R.id.activity_hospital_lisetviews)
    PullToRefreshListView listView;
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    Unbinder unbinder;
    private View view;
    private HospitalAdapter adapter;
    /**
     * One-based page number of the last request; it is incremented before a request and
     * decremented again when a next-page load fails.
     */
    private int page;
    /**
     * Active filter ids sent by IsScreen; id keeps the previous province-only id1 so it can be
     * restored when a filtered load returns nothing.
     */
    private String id1, id2, id;
    /**
     * Rows from every loaded page; data is a separate copy handed to the adapter.
     */
    private List<ShowAllHospitalBean.ItemsBean> list;
    /**
     * isNextPage marks an append load, isScreen a filtered load; both steer how onNext merges the
     * response.
     */
    private boolean isNextPage = false,
            isScreen = false;
    /**
     * Total row count reported by the server, compared with data.size() to decide whether another
     * page exists.
     */
    private int size = 0;
    private List<ShowAllHospitalBean.ItemsBean> data;
    private boolean isRefresh, isLoadMore, isLoad, isFirstLoad;
    private MyDialog myDialog;
    /**
     * 1 means an area filter, 2 a subject filter, and the default 0 means no filter in IsScreen.
     */
    private int resultCode;
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds left before the timer forces onLoad.
     */
    private int millis = 5;
    /**
     * Page saved before a filtered load, restored if that load returns no rows.
     */
    private int ScreenPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept across view recreations, so it must be detached from its old parent
        // before it is returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.hospital, null);
        }
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs again whenever the kept view is reattached; this flag limits setup
        // and the first request to once per fragment instance.
        if (!isFirstLoad) {
            isFirstLoad = true;
            MY_PAGE_NAME = ".HospitalFragment";
            data = new ArrayList<>();
            titleLayout.setTitle(R.string.title_text_hospital);
            titleLayout.setBackVisibility(View.VISIBLE);
            titleLayout.setBackText(R.string.nearby_hospital);
            titleLayout.setBackImageVisibility(View.GONE);
            titleLayout.setOnBackListener(this);
            titleLayout.setOnTextListener(this);
            titleLayout.setText(R.string.diqu);
            SystemUtils.initIndicator(false, listView);
            listView.setOnRefreshListener(this);
            listView.setOnItemClickListener(this);
            if (!isLoad) {
                // page starts at 0, so the first request asks for page 1.
                page++;
                getDate(IsScreen(null, null, page));
            }
            if (adapter == null) {
                adapter = new HospitalAdapter(getActivity());
                adapter.setList(data);
                listView.setAdapter(adapter);
                listView.setOnScrollListener(adapter);
            }
        }
    }

    /**
     * isLoad is set first so pull gestures are ignored while this request runs; it is cleared
     * again in onLoad or on the offline path.
     */
    private void getDate(Map<String, String> map) {
        isLoad = true;
        if (!checkNetWork()) {
            isLoad = false;
            // A next-page load already incremented page, so going offline rolls it back; filtered
            // loads are rolled back in onNext instead.
            if (isNextPage && !isScreen) page--;
        } else {
            // Starts the fallback that ends the loading state even if no response ever arrives.
            timer();
            APIInterface api = APIService.create(APIInterface.class);
            api.showAllHospital(map)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShowAllHospitalBean>() {

                        @Override
                        public void onCompleted() {
                            onLoad();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isNextPage && !isScreen) page--;
                            onLoad();
                            toast("请求失败");
                        }

                        @Override
                        public void onNext(ShowAllHospitalBean bean) {
                            size = bean.getSize();
                            // Status "1" means rows were returned; any other status is handled as
                            // an empty result.
                            if ("1".equals(bean.getStatus())) {
                                // Appends for a plain next-page load; a refresh or filter replaces
                                // the list with the new items and resets both flags.
                                if (isNextPage && !isScreen) {
                                    if (list == null) {
                                        list = new ArrayList<>();
                                    }
                                    list.addAll(bean.getItems());
                                } else {
                                    if (list != null) {
                                        list.clear();
                                    }
                                    list = bean.getItems();
                                    isNextPage = false;
                                    isScreen = false;
                                }
                                if (listView != null) {
                                    listView.setBackground(null);
                                    if (adapter == null) {
                                        adapter = new HospitalAdapter(getActivity());
                                    }
                                    if (data != null) {
                                        // 当该变该数据时会更新多余的数据，所以这里先清空，在增加才是对的
                                        data.clear();
                                        // The adapter's list is refilled from list, so data always
                                        // mirrors every row loaded so far.
                                        data.addAll(list);
                                        if (isRefresh) {
                                            adapter.setList(data);
                                            adapter.notifyDataSetChanged();
                                            listView.getRefreshableView().setSelection(0);
                                        } else {
                                            adapter.setList(data);
                                            adapter.notifyDataSetChanged();
                                            // Only a fresh first-page load jumps back to the top;
                                            // after an append the scroll position is kept.
                                            if (!isScreen && !isNextPage) {
                                                listView.getRefreshableView().setSelection(0);
                                                isScreen = false;
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (list != null) {
                                    // An empty next page keeps the rows already shown, while an
                                    // empty filter result, or an empty list, shows the no-data
                                    // background.
                                    if (list.size() > 0 && !isScreen) {
                                        data.clear();
                                        data.addAll(list);
                                        adapter.setList(data);
                                    } else {
                                        listView.setBackgroundResource(R.mipmap.nodata);
                                        adapter.setList(null);
                                        listView.getRefreshableView().setSelection(0);
                                    }
                                }
                                // A filter with no matches returns to the previous filter and
                                // page; for example, page 3 before filtering becomes 1 for the
                                // filter and is set back to 3 here.
                                if (isScreen) {
                                    if (id != null) {
                                        id1 = id;
                                    } else {
                                        id1 = null;
                                    }
                                    id2 = null;
                                    isScreen = false;
                                    page = ScreenPage;
                                } else if (isNextPage) {
                                    // An empty next page gives back the increment, e.g. 4 back to
                                    // 3, so the next pull-up asks for the same page again.
                                    page--;
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the area picker opened in onTextListener; result 1 selects an
        // area and result 2 a subject.
        if (requestCode == 1 && (resultCode == 1 || resultCode == 2)) {
            this.resultCode = resultCode;
            // Saves the current province-only filter so the no-match branch in onNext can restore
            // it.
            if (id1 != null && id2 == null) id = id1;
            // A missing extra yields -1, which becomes null, so IsScreen leaves that parameter
            // out.
            id1 = data.getIntExtra("id1", -1) == -1 ? null : String.valueOf(data.getIntExtra("id1", -1));
            id2 = data.getIntExtra("id2", -1) == -1 ? null : String.valueOf(data.getIntExtra("id2", -1));
            ScreenPage = this.page;
            page = 1;
            isScreen = true;
            getDate(IsScreen(id1, id2, page));
            // With isScreen already true, startDialog only shows the loading dialog and does not
            // start a second request.
            startDialog(getActivity());
        }
    }

    /**
     * Builds the query; for example, resultCode 1 with id1 "5" and id2 null gives pageSize 15,
     * page 1 and shengId 5, while both ids null or resultCode 0 gives only the paging keys.
     */
    private Map<String, String> IsScreen(String id1, String id2, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", String.valueOf(15));
        map.put("page", String.valueOf(page));
        if ((id1 == null && id2 == null) || resultCode == 0) {
        } else if (resultCode == 1) {
            if (id1 != null && id2 == null) {
                map.put("shengId", id1);
            } else {
                map.put("shengId", id1);
                map.put("shiId", id2);
            }
        } else if (resultCode == 2) {
            map.put("KeMu", id2);
        }
        return map;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Converts the list position to an index into list by removing the pull-to-refresh header
        // rows, and the bounds check skips taps on those headers.
        position = position - listView.getRefreshableView().getHeaderViewsCount();
        if (position >= 0 && position < list.size()) {
            Intent i = new Intent(getActivity(), showpager.class);
            Bundle b = new Bundle();
            b.putString("id", String.valueOf(list.get(position).getHospitalId()));
            b.putString("hospital", list.get(position).getHospital());
            b.putString("tel", list.get(position).getTel());
            b.putString("url", list.get(position).getPhoto());
            b.putString("address", list.get(position).getAddress());
            b.putString("hospitalInfo", list.get(position).getHospitalInfo());
            b.putString("sheng", list.get(position).getShengId().getSheng());
            b.putString("shi", list.get(position).getShiId().getShi());
            b.putDouble("latitude", list.get(position).getLatitude());
            b.putDouble("longitude", list.get(position).getLongitude());
            b.putString("source", "HospitalFragment");
            b.putString("back_text", "首页");
            i.putExtra("bun", b);
            startActivity(i);
        }
    }

    /**
     * Replaces any running timer; ticks start at once and repeat every second, so millis reaches 0
     * on the fifth tick, about four seconds after the start.
     */
    public void timer() {
        if (timer != null) timer.cancel();
        millis = 5;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                millis--;
                if (millis == 0) {
                    // Runs on the timer thread; onLoad moves its work to the UI thread.
                    onLoad();
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Called on completion, error, timeout and from the offline check, so it must tolerate
     * repeated calls and a fragment no longer attached to an activity.
     */
    private void onLoad() {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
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
                    // The loading dialog is closed here only while the device is connected.
                    if (myDialog != null && SystemUtils.isConnect(App.context)) {
                        myDialog.stopDialog();
                        myDialog = null;
                    }
                    if (listView != null) {
                        // Passes whether every row the server reported is already shown.
                        SystemUtils.initIndicator(size <= data.size(), listView);
                        listView.onRefreshComplete();
                    }
                }
            });
        else if (timer != null) {
            timer.cancel();
            timer = null;
            task = null;
            millis = 5;
        }
    }

    /**
     * When offline it shows the network prompt and resets the loading state through onLoad before
     * returning false.
     */
    private boolean checkNetWork() {
        boolean is = true;
        if (!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(getActivity());
            onLoad();
            is = false;
        }
        return is;
    }

    /**
     * 开启dialog
     */
    public void startDialog(Context context) {
        if (checkNetWork()) {
            if (myDialog == null) {
                myDialog = new MyDialog();
            }
            myDialog.startDialog(context, "正在加载", true, MyDialog.Dialog_Type.Type_one);
            // Once the list exists, a plain call clears the filter and reloads page 1; while a
            // filter is loading, only the dialog is shown.
            if (adapter != null && !isScreen) {// 清空筛选条件，并更新数据
                id1 = null;
                id2 = null;
                onPullDownToRefresh(null);
            } else if (!isScreen && !isLoad && !isFirstLoad) {
                isFirstLoad = true;
                page++;
                getDate(IsScreen(null, null, page));
            }
        }
    }

    private void toast(String text) {
        MyToast.show(text);
    }

    @Override
    public void onTextListener() {
        // Opens the picker with request code 1, whose result is handled in onActivityResult.
        Intent i = new Intent(getActivity(), ScreenFragment_AreaActivity.class);
        i.putExtra("act", "sheng");
        startActivityForResult(i, 1);
    }

    @Override
    public void onBackListener() {
        Intent i = new Intent(getActivity(), NearbyHospital.class);
        startActivity(i);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while any request is running, so at most one load is in flight.
        if (!isRefresh && !isLoadMore && !isLoad) {
            SystemUtils.setLastUpdatedLable(refreshView);
            isRefresh = true;
            isNextPage = false;
            page = 1;
            getDate(IsScreen(id1, id2, page));
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // More rows exist when the server total exceeds the rows shown; for example, a total of 40
        // with 30 shown requests the next page.
        if (size > data.size()) {
            if (!isLoadMore && !isRefresh && !isLoad) {
                isLoadMore = true;
                page++;
                isNextPage = true;
                getDate(IsScreen(id1, id2, page));
            }
        } else {
            // Nothing left to load, so the pull-up animation is ended straight away.
            onLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept view so onCreateView can attach it to a new parent later.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        unbinder.unbind();
    }
}
