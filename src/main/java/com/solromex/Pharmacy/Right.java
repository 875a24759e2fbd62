/*
 * Shows a pull-to-refresh grid of products for one column pair, fetched 14 items per page. setType
 * and a pull-down load page 1 and replace the results; a pull-up fetches the next page only while
 * the server's reported total exceeds the items already loaded. Each successful response is
 * appended to list, or replaces it when isRefresh is set; list is then copied into data, which
 * backs the adapter and item clicks. Every request ends in onLoadEnd, which clears the isRefresh
 * and isLoad flags and closes the refresh indicator. Tapping an item opens ProductDetails with
 * that entity.
 */
package com.solromex.Pharmacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.jizhenshihosptital.R;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.SuperMarketBean;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.drarerix.android.phone.ui.RewritingLayout.BaseFragment;
import com.solromex.Pharmacy.Entity.RightEntity;
import com.solromex.Pharmacy.adapter.RightAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Right extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {
    private PullToRefreshGridView gridView;
    /**
     * list gathers entities across pages; data is the copy the adapter shows and onItemClick
     * indexes.
     */
    private List<RightEntity> list, data;
    private RightAdapter adapter;
    /**
     * size is the server's total item count, compared with data.size() to decide whether more
     * pages exist.
     */
    private int columnId, bigColumnId, size;
    private int page;
    private String text;
    private OnLoadListener listener;
    /**
     * isRefresh makes the next response start a new list; isLoad marks a next-page request so a
     * failure can roll page back.
     */
    private boolean isRefresh, isLoad;
    /**
     * The latest request, cancelled in onDestroyView so its callbacks stop once the grid view is
     * gone.
     */
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_right_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.activity_right_gridView);
        gridView.setOnItemClickListener(this);
        initIndicator(false);
        gridView.setOnRefreshListener(this);
    }

    @Override
    public void onDestroyView() {
        if (subscription != null)
            subscription.unsubscribe();
        super.onDestroyView();
    }

    private void initIndicator(boolean isEnd) {
        // (true, false) selects the header labels and (false, true) the footer labels; isEnd sets
        // all three footer labels to "already at the bottom".
        ILoadingLayout startLabels = gridView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("向下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载...");// 刷新时
        startLabels.setReleaseLabel("松开更新...");// 下来达到一定距离时，显示的提示

        if (isEnd) {
            ILoadingLayout endLabels = gridView.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel("已经到底了...");
            endLabels.setRefreshingLabel("已经到底了...");
            endLabels.setReleaseLabel("已经到底了...");
        } else {
            ILoadingLayout endLabels = gridView.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel("向上拉加载更过...");
            endLabels.setRefreshingLabel("正在加载...");
            endLabels.setReleaseLabel("松开加载更多...");
        }
    }

    /**
     * The response handlers use gridView, so the view must exist by the time this request
     * finishes.
     */
    public void setType(int columnId, int bigColumnId) {
        this.columnId = columnId;
        this.bigColumnId = bigColumnId;
        isRefresh = true;
        getData(1);
    }

    private void getData(int columnId, int bigColumnId) {
        if (listener != null)
            listener.onLoading();
        // Uses the page field set by getData(int), with a page size of 14.
        subscription = APIService.create(APIInterface.class)
                .SuperMarket(page, 14, columnId, bigColumnId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SuperMarketBean>() {
                    @Override
                    public void onCompleted() {
                        if (listener != null)
                            listener.onLoadSuccess();

                        onLoadEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null)
                            listener.onLoadError();
                        // Undoes the increment made by onPullUpToRefresh: if loading page 3 fails,
                        // page returns to 2, so the next pull-up asks for 3 again.
                        if (isLoad)
                            page--;

                        onLoadEnd();
                    }

                    @Override
                    public void onNext(SuperMarketBean bean) {
                        // A refresh or the first response starts a new list; any other response
                        // appends to the existing one.
                        if (list == null || isRefresh) {
                            list = new ArrayList<RightEntity>();
                        }
                        size = bean.getSize();
                        // Only status "1" updates the grid; other statuses leave data unchanged,
                        // though onCompleted still ends loading.
                        if ("1".equals(bean.getStatus())) {
                            for (int i = 0; i < bean.getItems().size(); i++) {
                                RightEntity entity = new RightEntity();
                                entity.setId(bean.getItems().get(i).getId());
                                entity.setTitle(bean.getItems().get(i).getTitle());
                                entity.setPrice(bean.getItems().get(i).getPrice());
                                List<String> images = bean.getItems().get(i).getPhoto();
                                // Copies the photo URLs into the array that ProductDetails reads
                                // back with getImage for its banner.
                                String image[] = new String[images.size()];
                                for (int j = 0; j < images.size(); j++) {
                                    image[j] = images.get(j);
                                }
                                entity.setImage(image);
                                list.add(entity);
                            }

                            // data is refilled rather than replaced, so after the first response
                            // the adapter keeps the same list instance.
                            if (data == null)
                                data = new ArrayList<>();
                            else
                                data.clear();
                            data.addAll(list);
                            // With a total of 30, 28 loaded items keep the "load more" footer,
                            // while 30 switch it to the end labels.
                            initIndicator(size <= data.size());
                            if (adapter == null) {
                                adapter = new RightAdapter(data, getActivity());
                                gridView.setAdapter(adapter);
                            } else {
                                adapter.setList(data);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while SmallCassification.isFAM_collapse() returns true.
        if (!SmallCassification.isFAM_collapse()) {
            Intent intent = new Intent(getActivity(), ProductDetails.class);
            intent.putExtra("entity", data.get(position));
            intent.putExtra("back_text", "药店");
            startActivity(intent);
        }
    }

    /**
     * onLoading fires before each request, onLoadSuccess on completion and onLoadError on failure;
     * only one listener is kept, and the setter replaces it.
     */
    public interface OnLoadListener {
        void onLoading();

        void onLoadSuccess();

        void onLoadError();
    }

    public void setOnLoadCompleteListener(OnLoadListener loadListener) {
        this.listener = loadListener;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        SystemUtils.setLastUpdatedLable(refreshView);
        isRefresh = true;
        getData(1);
    }

    /**
     * Overload that stores the page number and then fetches with the current column ids.
     */
    private void getData(int page) {
        this.page = page;
        getData(columnId, bigColumnId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Fetches the next page only when data exists and the total is larger; otherwise onLoadEnd
        // closes the footer at once. ++page advances the field, which getData(int) then stores
        // again.
        if (data != null && size > data.size()) {
            SystemUtils.setLastUpdatedLable(refreshView);
            isLoad = true;
            getData(++page);
        } else {
            onLoadEnd();
        }
    }

    /**
     * Called from onCompleted, onError and a pull-up with nothing left to load, so each of them
     * closes the refresh indicator.
     */
    public void onLoadEnd() {
        isRefresh = false;
        isLoad = false;
        gridView.onRefreshComplete();
    }
}
