/*
 * Shows a paged list of hospitals in a pull-to-refresh list, loaded from the server through a
 * Retrofit call on RxJava. Pull-down asks for page 1, pull-up asks for the next page, and a filter
 * picked in another activity (returned through onActivityResult) asks for page 1 with filter ids.
 * The flags isLoad, isRefresh and isLoadMore block overlapping requests. onLoad clears them when a
 * request completes, when it fails, or when the timer runs out. Each response is merged into list,
 * then copied into data, which is the list instance the adapter shows.
 */
package com.example.newjizhenshihosptital;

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

public class HospitalFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, TitleLayout.OnTextListener, TitleLayout.OnBackListener {
    /**
     * Set on the first onViewCreated so setup and the first request run once per fragment
     * instance, even when the cached view is reused.
     */
    private boolean isFirstLoad;
    /**
     * Last filter type from onActivityResult: 1 or 2, and 0 until a filter has been chosen.
     * IsScreen reads it.
     */
    private int resultCode;
    @BindView(R.id.activity_hospital_lisetviews)
    PullToRefreshListView listView;
    private TimerTask task;
    private Timer timer;
    private int millis = 5;
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    private HospitalAdapter adapter;
    Unbinder unbinder;
    private View view;
    private MyDialog myDialog;
    /**
     * isRefresh marks a pull-down in flight, isLoadMore a pull-up, isLoad any request, isNextPage
     * a response that must be appended, and isScreen a filter request.
     */
    private boolean isLoadMore, isRefresh, isNextPage = false, isScreen = false, isLoad;
    private List<ShowAllHospitalBean.ItemsBean> data;
    /**
     * Total item count reported by the server; comparing it with data.size() decides whether
     * another page exists.
     */
    private int size = 0;
    /**
     * One-based page number; it starts at 0, so the first load increments it to 1.
     */
    private int page;
    /**
     * Page saved before a filter request, so a rejected filter can restore it.
     */
    private int ScreenPage;
    /**
     * Accumulated items from all loaded pages; it is the source for data and for onItemClick.
     */
    private List<ShowAllHospitalBean.ItemsBean> list;
    private String id1;
    private String id2;
    /**
     * id1 as it stood before the latest filter; used to roll back a rejected filter.
     */
    private String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached across calls. A reused view must be detached from its old parent
        // before it is returned again, because a View can have only one parent.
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
            // On first entry isLoad is false, so page goes from 0 to 1 and the first page is
            // requested without filter ids.
            if (!isLoad) {
                page = page+1;
                getDate(IsScreen(null, null, page));
            }

            if (adapter == null) {
                adapter = new HospitalAdapter(getActivity());
                adapter.setList(data);
                listView.setAdapter(adapter);
                // The adapter also receives the list's scroll events.
                listView.setOnScrollListener(adapter);
            }
        }
    }

    private void getDate(Map<String, String> map) {
        // Set before anything else so the pull handlers ignore gestures while this request runs.
        isLoad = true;
        if (!checkNetWork()) {
            isLoad=false;
            // checkNetWork's onLoad has cleared isLoadMore; isNextPage still marks a page load.
            if (isNextPage && !isScreen) page = page - 1;
        } else {
            // Started before the request so the loading state ends even if no response arrives.
            timer();
            APIInterface api = APIService.create(APIInterface.class);
            // The request runs on a new thread and delivers to the main thread, so the observer
            // can touch views.
            api.showAllHospital(map).
                    subscribeOn(Schedulers.newThread()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer<ShowAllHospitalBean>() {
                        @Override
                        public void onCompleted() {
                            onLoad();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // isLoadMore is still true here because onLoad has not run yet, so a
                            // failed pull-up gives back its page increment.
                            if (isLoadMore && !isScreen) page = page - 1;
                            onLoad();
                            toast("请求失败");
                        }

                        @Override
                        public void onNext(ShowAllHospitalBean bean) {
                            // Stored before the status check so onLoad's end-of-list indicator
                            // uses the latest total even when the status is not "1".
                            size = bean.getSize();
                            if ("1".equals(bean.getStatus())) {
                                // A next-page response is appended. For example, page 2 with 15
                                // items on top of 15 gives 30.
                                if (isNextPage && !isScreen) {
                                    if (list == null) {
                                        list = new ArrayList<>();
                                    }
                                    list.addAll(bean.getItems());
                                } else {
                                    // Any other response replaces the list, and both request flags
                                    // are reset.
                                    if (list != null) {
                                        list.clear();
                                    }
                                    list = bean.getItems();
                                    isNextPage = false;
                                    isScreen = false;
                                }
                                // listView is null after the view is unbound, so late responses
                                // skip the UI update.
                                if (listView != null) {
                                    listView.setBackground(null);
                                    if (adapter == null) {
                                        adapter = new HospitalAdapter(getActivity());
                                    }
                                    if (data != null) {
                                        // data is the same instance the adapter holds, so it is
                                        // cleared and refilled rather than replaced.
                                        data.clear();
                                        data.addAll(list);
                                        if (isRefresh) {
                                            adapter.setList(data);
                                            adapter.notifyDataSetChanged();
                                            listView.getRefreshableView().setSelection(0);
                                        } else {
                                            adapter.setList(data);
                                            adapter.notifyDataSetChanged();
                                            // After an appended page the scroll position is kept.
                                            // Otherwise the list scrolls back to the first row.
                                            if (isScreen || isNextPage)
                                                return;
                                            listView.getRefreshableView().setSelection(0);
                                            isScreen = false;
                                        }
                                    }
                                }
                            } else {
                                // A non-"1" status keeps the items already shown, unless this was
                                // a filter request or there are no items. In that case the no-data
                                // background is shown and the adapter is emptied.
                                if (list != null) {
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
                                // A failed filter request restores the previous filter and page
                                if (isScreen){
                                    if (id != null) {
                                        // id was saved in onActivityResult only when the old
                                        // filter had a region id and no second id.
                                        id1 = id;
                                    } else {
                                        id1 = null;
                                    }
                                    id2 = null;
                                    isScreen = false;
                                    page = ScreenPage;
                                } else if (isLoadMore) {
                                    page = page - 1;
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
        // Request code 1 is the one onTextListener uses. A returned id of -1 is stored as null.
        if (requestCode == 1 && (resultCode == 1 || resultCode == 2)) {
            this.resultCode = resultCode;
            if (id1 != null && id2 == null) {
                id = id1;
            }
            id1 = data.getIntExtra("id1", -1) == -1 ? null : String.valueOf(data.getIntExtra("id1", -1));
            id2 = data.getIntExtra("id2", -1) == -1 ? null : String.valueOf(data.getIntExtra("id2", -1));
            // The current page is saved and the request restarts at page 1 with the new ids.
            ScreenPage = page;
            page = 1;
            isScreen = true;
            getDate(IsScreen(id1, id2, page));
            // Because isScreen is already true, startDialog only shows the loading dialog and does
            // not start a second request.
            startDialog(getActivity());
        }
    }

    // Builds the request parameters; result code 1 filters by region, 2 by department
    private Map<String, String> IsScreen(String id1, String id2, int page) {
        // Example: resultCode 1, id1 "5", id2 null and page 2 give pageSize=15, page=2, shengId=5.
        // With resultCode 2 only KeMu carries id2, and id1 is not sent.
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", String.valueOf(15));
        map.put("page", String.valueOf(page));
        // resultCode is the last filter result from onActivityResult. While it is 0, no filter keys
        // are sent even if ids are set.
        if ((id1 != null || id2 != null) && resultCode != 0) {
            if (resultCode == 1) {
                if (id1 != null && id2 == null) {
                    map.put("shengId", id1);
                } else {
                    map.put("shengId", id1);
                    map.put("shiId", id2);
                }
            } else if (resultCode == 2) {
                map.put("KeMu", id2);
            }
        }
        return map;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The pull-to-refresh list counts header rows in position, so they are subtracted to index
        // into list.
        position = position - listView.getRefreshableView().getHeaderViewsCount();
        if (position >= 0 && position < list.size()) {
            Intent intent = new Intent(getActivity(), showpager.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(list.get(position).getHospitalId()));
            bundle.putString("hospital", list.get(position).getHospital());
            bundle.putString("tel", list.get(position).getTel());
            bundle.putString("url", list.get(position).getPhoto());
            bundle.putString("address", list.get(position).getAddress());
            bundle.putString("hospitalInfo", list.get(position).getHospitalInfo());
            bundle.putString("sheng", list.get(position).getShengId().getSheng());
            bundle.putString("shi", list.get(position).getShiId().getShi());
            bundle.putDouble("latitude", list.get(position).getLatitude());
            bundle.putDouble("longitude", list.get(position).getLongitude());
            bundle.putString("source", "HospitalFragment");
            bundle.putString("back_text", "首页");
            intent.putExtra("bun", bundle);
            startActivity(intent);
        }
    }

    // Ends the loading state after five seconds if the request has not finished
    public void timer() {
        // Cancels any earlier countdown so only one timer runs.
        if (timer != null) timer.cancel();
        millis = 5;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                millis = millis - 1;
                if (millis == 0) {
                    onLoad();
                }
            }
        };
        // The first tick runs at once, so millis goes 5→4 at 0 s and reaches 0 on the fifth tick,
        // about 4 seconds after the start.
        timer.schedule(task, 0, 1000);
    }

    private void onLoad() {
        // The timer thread also calls this method, so the work is posted to the UI thread. With no
        // activity, only the timer is stopped.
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
                    isLoad=false;
                    // The dialog is closed only while a network connection is present.
                    if (myDialog != null && SystemUtils.isConnect(App.context)) {
                        myDialog.stopDialog();
                        myDialog = null;
                    }
                    if (listView != null) {
                        // Passes whether every item the server reported is already loaded.
                        SystemUtils.initIndicator(size <= data.size(), listView);
                        listView.onRefreshComplete();
                    }
                }
            });
        else if (timer != null) timer.cancel();
    }

    private boolean checkNetWork() {
        if (!SystemUtils.isConnect(App.context)) {
            // onLoad is called here so the flags set by getDate are cleared right away.
            SystemUtils.netWorkPrompt(getActivity());
            onLoad();
            return false;
        }
        return true;
    }

    public void startDialog(Context context) {
        if (checkNetWork()) {
            if (myDialog == null) {
                myDialog = new MyDialog();
            }
            myDialog.startDialog(context, "正在加载", true, MyDialog.Dialog_Type.Type_one);
            // With an adapter and no filter request, the filter ids are cleared and page 1 is
            // reloaded through the pull-down path.
            if (adapter != null && !isScreen) {
                id1=null;
                id2=null;
                onPullDownToRefresh(null);
            } else if (!isScreen &&!isLoad&&!isFirstLoad) {
                isFirstLoad = true;
                page = page+1;
                getDate(IsScreen(null, null, page));
            }
        }
    }

    private void toast(String msg) {
        MyToast.show(msg);
    }

    @Override
    public void onTextListener() {
        Intent intent = new Intent(getActivity(), ScreenFragment_AreaActivity.class);
        intent.putExtra("act", "sheng");
        // Request code 1 routes the picked area back to onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackListener() {
        Intent intent = new Intent(getActivity(), NearbyHospital.class);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while any request is in flight. It keeps the current filter ids.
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
        // Example: size 40 and 30 loaded rows request page 3. When everything is loaded, onLoad
        // only ends the pull animation.
        if (size > data.size()) {
            if (!isLoadMore && !isRefresh && !isLoad) {
                isLoadMore = true;
                page = page+1;
                isNextPage = true;
                getDate(IsScreen(id1, id2, page));
            }
        } else {
            onLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Unbinding nulls listView and titleLayout, which is why the async callbacks check
        // listView for null.
        unbinder.unbind();
    }
}
