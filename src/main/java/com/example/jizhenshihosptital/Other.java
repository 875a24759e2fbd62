/*
 * Shows a paged list of health entries for one category, with pull-down to reload and pull-up to
 * fetch the next page of 15. The category and toolbar title come from the "bundle" extra, or from
 * defaults when it is absent. Three flags, isRefresh, isLoadMore and isLoad, allow only one
 * request at a time. onLoad clears all three and sets the list indicator by comparing the server's
 * total size with the number of rows loaded. Pages accumulate in list, data is the copy the
 * adapter displays, and item clicks read from list.
 */
package com.example.jizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.adapter.OtherAdapter;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.HealthyBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarerix.android.Entity.OtherEntity;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import io.rong.imkit.ui.App;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Other extends BaseWakenActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * Filled in by Other_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.other_toolbar) ToolbarTitleLayout toolbarTitleLayout;
    @BindView(R.id.other_listview)
    PullToRefreshListView listView;

    private OtherAdapter adapter;
    private OtherEntity entity;
    /**
     * 1-based page number: reset to 1 on pull-down, raised on pull-up, and lowered again when that
     * request fails.
     */
    private int page;
    private String information_s;
    private String other_title;
    private boolean isRefresh;
    private boolean isLoadMore;
    private boolean isLoad;
    /**
     * True for next-page requests; it decides whether a response replaces or extends list, and
     * whether a failure rolls page back.
     */
    private boolean isNextPage = false;
    /**
     * list accumulates the response items; data is the separate list handed to the adapter, and it
     * is refilled from list after each success.
     */
    private List<HealthyBean.Healthy> list;
    private List<HealthyBean.Healthy> data;
    /**
     * Total count reported by the server; it stays 0 until the first response arrives.
     */
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other);
        ButterKnife.bind(this);
        // data exists before any request, so onLoad and onPullUpToRefresh can always call
        // data.size().
        data = new ArrayList<>();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle == null){
            other_title = "健康百科";
            information_s = "1";
        }else{
            other_title = bundle.getString("other_title");
            information_s = bundle.getString("information_s");
        }
        toolbarTitleLayout.setTitle(other_title);
        toolbarTitleLayout.setBack(R.string.title_home_page);
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
        SystemUtils.initIndicator(false,listView);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The refresh list adds header rows, so they are subtracted first. For example,
                // position 1 with one header gives index 0.
                int num = position - ((ListView) parent).getHeaderViewsCount();
                if(num >= 0 && num < list.size()){
                    if(list.get(num).getId() == 25){
                        intent.setClass(Other.this, HeartRateActivity.class);
                        startActivity(intent);
                    }else {
                        bundle.putSerializable("contentUrl", list.get(num).getInternet());
                        bundle.putString("other_content_title", list.get(num).getTitle_s());
                        bundle.putString("other_content", list.get(num).getTitle_content());
                        bundle.putString("other_title", other_title);
                        // back_text is not set here, so OtherContent maps this "3" to the
                        // test_one_test back label.
                        bundle.putString("information_s", "3");
                        intent.setClass(Other.this, OtherContent.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        // The first load reuses the pull-down path, so it resets page to 1 and sets the busy flags
        // like a manual refresh.
        onPullDownToRefresh(null);
    }

    /*
        从网络获取数据
     */
    private void getData(){
        if(!SystemUtils.isConnect(App.context)){
            SystemUtils.netWorkPrompt(this);
            // Undoing the increment lets the next pull-up ask for the same page again.
            if (isNextPage) {
                page--;
            }
            onLoad();
            return;
        }
        // Marks a request in flight so both pull handlers ignore gestures until onLoad runs.
        isLoad = true;
        // Asks for one page: category, page number, and a page size of 15.
        APIService.create(APIInterface.class).healthy(information_s,page,15)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HealthyBean>() {
                    @Override
                    public void onCompleted() {
                        onLoad();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls back a failed next-page request. For example, if page 3 fails,
                        // page returns to 2.
                        if (isNextPage) {
                            page--;
                        }
                        onLoad();
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(HealthyBean healthy) {
                        // The total is stored even when the status is not "1", so it still affects
                        // later pull-up decisions.
                        size = healthy.getSize();
                        if (("1").equals(healthy.getStatus())) { // 成功
                            // A first-page response replaces list, while a next-page response is
                            // appended to it.
                            if (!isNextPage) { // 第一页
                                if (list != null) {
                                    list.clear();
                                }
                                list = healthy.getItems();
                            } else { // 下一页
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                list.addAll(healthy.getItems());
                            }
                            // Refilling the same data object keeps the adapter's reference valid,
                            // so notifyDataSetChanged is enough once the adapter exists.
                            data.clear();
                            data.addAll(list);
                            listView.setBackground(null);
                            if (adapter == null) {
                                adapter = new OtherAdapter(Other.this, data);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                });
    }

    /*
        加载数据完毕
     */
    private void onLoad(){
        isRefresh = false;
        isLoadMore = false;
        isLoad = false;
        // Passes whether everything has been loaded. For example, size 40 with 30 rows gives
        // false, and 40 with 40 gives true.
        SystemUtils.initIndicator(!(size > data.size()),listView);
        // Ends the pull animation whether the load succeeded, failed or was skipped.
        listView.onRefreshComplete();
    }


    /*
         * 下拉刷新
         */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Any pending refresh, load-more or request makes the gesture a no-op.
        if (isRefresh || isLoadMore || isLoad) {
            return;
        }
        SystemUtils.setLastUpdatedLable(refreshView);
        isRefresh = true;
        // Page 1 with isNextPage false makes the response replace the accumulated list.
        page = 1;
        isRefresh = true;
        isNextPage = false;
        getData();
    }

    /**
         * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isLoadMore || isRefresh || isLoad) {
            return;
        }

        // More is requested only while the server total exceeds the rows shown; otherwise onLoad
        // just closes the pull indicator.
        if(size > data.size()){
            isLoadMore = true;
                page++;
                isNextPage = true;
                getData();
        }else{
            onLoad();
        }
    }
}
