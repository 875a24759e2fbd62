/*
 * Shows a paged list of doctors for one fixed subject id, 15 per page, with pull-down refresh and
 * pull-up loading of further pages. getData sends the request for one page. onNext either replaces
 * or extends list, then copies list into data, which is the list the adapter shows. onLoad runs
 * after every request, including an offline attempt, and resets the in-flight flags, closes the
 * dialog and ends the pull animation. If a next-page request fails, page and isNextPage are rolled
 * back so the same page is asked for again. The size from the response is compared with
 * data.size() to decide whether another page exists.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.adapter.ExtersAdapter;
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

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @desc 糖尿科
 */
public class diabetes extends BaseWakenActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Pull-to-refresh list. Its inner ListView may carry header rows, and those rows are counted
     * in item-click positions.
     */
    @BindView(R.id.activity_exters_lisetviews)
    PullToRefreshListView listView;
    /**
     * Items gathered from all pages loaded so far. The first page replaces it and later pages are
     * appended to it. Item clicks read their entries from this list, not from data.
     */
    private List<ShowAllDoctorBean.DoctorInfo> list;
    /**
     * The list handed to the adapter. It is cleared and refilled from list after each response, so
     * the adapter never holds list itself.
     */
    private List<ShowAllDoctorBean.DoctorInfo> data;
    private ExtersAdapter adapter;
    private int page = 1;
    /**
     * Count taken from the last response. It is compared with data.size() to tell whether more
     * pages remain: for example, 40 against 30 loaded means at least one more page.
     */
    private int size;
    /**
     * Decides whether an arriving page is appended (true) or replaces list (false). It is set back
     * to false after each page with status "1", and when a next page fails, which also takes page
     * back.
     */
    private boolean isNextPage = false;
    /**
     * True while a pull-down or pull-up request is running. Both pull handlers check these flags
     * so that two requests never overlap, and onLoad clears them.
     */
    private boolean isRefresh, isLoadMore;
    private MyDialog myDialog;
    /**
     * Kept so that onDestroy can unsubscribe from a request that is still pending.
     */
    private Subscription subscription;
    @BindView(R.id.diabetes_toolbar)
    ToolbarTitleLayout toolbarTitleLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diabetes);
        ButterKnife.bind(this);
        data = new ArrayList<>();
        SystemUtils.initIndicator(false, listView);
        listView.setOnRefreshListener(this);
        toolbarTitleLayout.setBack("首页");
        toolbarTitleLayout.setTitle("糖尿科");
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
        list = new ArrayList<>();
        adapter = new ExtersAdapter(getApplication());
        // 初始化一些数据
        adapter.setList(data);
        listView.setAdapter(adapter);
        // The first load runs with isNextPage false, so its response replaces list rather than
        // appending to it.
        getData(page);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes the header rows from the position. With one header, tapping the first
                // doctor gives position 1, which becomes index 0.
                position -= listView.getRefreshableView().getHeaderViewsCount();
                // The bounds check ignores taps on header or footer rows and on rows that have no
                // matching entry in list.
                if(position >= 0 && position < list.size()){
                    ShowAllDoctorBean.DoctorInfo entity = list.get(position);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("Hospitalname", entity.getHospitalId().getHospital());
                    // Every value is passed as a string, so the numeric ids and the state are
                    // converted before they go into the bundle, which travels under the key
                    // "bundle".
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
                    intent.setClass(diabetes.this, ExterDetails.class);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * The parameter is the page number sent to the server. The field this.page is the one rolled
     * back on failure.
     */
    public void getData(int page) {
        // When there is no network, no request is made. A pending next page is rolled back so the
        // next pull-up asks for the same page again, and onLoad stops the pull indicator.
        if (!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(this);
            if (isNextPage) {
                this.page--;
                isNextPage = false;
            }
            onLoad();
        } else {
            // A new dialog is opened for each request. onLoad stops it and clears the reference.
            myDialog = new MyDialog();
            myDialog.startDialog(this, "正在加载", true, MyDialog.Dialog_Type.Type_one);
            Map<String, String> map = new HashMap<>();
            // Fixed subject id and a page size of 15. With a reported size of 40, pages 1 to 3
            // cover all items: 15 + 15 + 10.
            map.put("keMuId", "25");
            map.put("pagesize", String.valueOf(15));
            map.put("page", String.valueOf(page));
            // The request runs on a new thread and its results arrive on the main thread, so the
            // observer can touch the adapter and the views directly.
            subscription = APIService.create(APIInterface.class).showAllDoctor(map)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShowAllDoctorBean>() {
                        @Override
                        public void onCompleted() {
                            // In RxJava 1, onCompleted follows onNext on success and onError
                            // replaces it on failure, so onLoad runs once per request.
                            onLoad();
                        }

                        @Override
                        public void onError(Throwable e) {
                            MyToast.show("请求失败");
                            // Rolls back a failed next page. For example, a failed request for
                            // page 2 sets page back to 1.
                            if (isNextPage) {
                                diabetes.this.page--;
                                isNextPage = false;
                            }
                            onLoad();
                        }

                        @Override
                        public void onNext(ShowAllDoctorBean bean) {
                            // size is updated even when the status is not "1".
                            size = bean.getSize();
                            if ("1".equals(bean.getStatus())) {
                                // On the first page or a refresh, the old items are cleared and
                                // list becomes the new page's items.
                                if (!isNextPage) {
                                    if (list != null) {
                                        list.clear();
                                    }
                                    list = bean.getItems();
                                } else {
                                    if (list == null) {
                                        list = new ArrayList<>();
                                    }
                                    // Appends the next page to the items already loaded, for
                                    // example 15 + 15 = 30.
                                    list.addAll(bean.getItems());
                                }
                                isNextPage = false;
                                if (data == null) {

                                    data = new ArrayList<>();
                                }

                                // data is emptied and refilled so that it mirrors list exactly.
                                data.clear();
                                data.addAll(list);
                                // After a pull-down refresh the adapter is attached to the list
                                // view again. Otherwise only notifyDataSetChanged is called.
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
                                // A status other than "1" counts as a failure: a pending next page
                                // is rolled back as in onError.
                                if (isNextPage) {
                                    diabetes.this.page--;
                                    isNextPage = false;
                                }
                                if (list != null) {
                                    // With nothing loaded yet, the adapter gets a null list, the
                                    // no-data background is shown and the list scrolls to the top.
                                    // If items were loaded before, they stay on screen.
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
     * Clears both in-flight flags so that new pulls are accepted again, closes the dialog, updates
     * the indicator and ends the refresh animation.
     */
    private void onLoad() {
        isRefresh = false;
        isLoadMore = false;
        if (myDialog != null) {
            myDialog.stopDialog();
            myDialog = null;
        }
        // Passes true once every reported item is loaded: 40 against 40 gives true, 40 against 30
        // gives false.
        SystemUtils.initIndicator(size <= data.size() ? true : false, listView);
        listView.onRefreshComplete();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the observer from touching views after the activity is gone.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (myDialog != null) {
            myDialog.stopDialog();
            myDialog = null;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while any request is still running.
        if (!isRefresh && !isLoadMore) {
            SystemUtils.setLastUpdatedLable(refreshView);
            isRefresh = true;
            // Starts again from page 1 with isNextPage false, so the response replaces list.
            page = 1;
            isNextPage = false;
            getData(page);
        }
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoadMore && !isRefresh) {
            // Loads another page only while fewer items are shown than the response reported. For
            // example, with size 40 and 15 shown, page goes from 1 to 2.
            if (size > data.size()) {
                isLoadMore = true;
                page++;
                isNextPage = true;
                getData(page);
            } else {
                // When there is nothing more to load, onLoad still runs so that the pull gesture
                // finishes without a request.
                onLoad();
            }
        }
    }
}
