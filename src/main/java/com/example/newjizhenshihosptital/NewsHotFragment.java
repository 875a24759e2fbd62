/*
 * Shows a few health news items for one channel in a RecyclerView. onViewCreated attaches an
 * adapter over data and reads the channel id from the "item" argument. loadMore, from the
 * adapter's listener interface, fetches num random items for that channel and replaces the list,
 * and tapping an item opens OtherContent with that item's fields.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.adapter.NewsAdapter_;
import com.example.utli.SystemUtils;
import com.example.utli.dao.ChannelItem;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.RandomHealthyBean;
import com.drarerix.android.phone.ui.RewritingLayout.FullyLinearLayoutManager;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.NewsRecyclerView;

import io.rong.imkit.ui.App;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsHotFragment extends Fragment implements NewsAdapter_.OnItemClickListener {
    /**
     * Number of items requested per fetch.
     */
    private static final int num = 3;
    private NewsRecyclerView recyclerView;
    private List<RandomHealthyBean.RandomHealthy> data;
    private NewsAdapter_ adapter;
    private Subscription subscription;
    /**
     * The default "2" is replaced in onViewCreated by the channel id from the arguments.
     */
    private String current_information_s = "2";//栏目分类的id

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against
        // container.
        View frView = inflater.inflate(R.layout.fragment_news, null);
        return frView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (NewsRecyclerView) view.findViewById(R.id.news_recyclerview);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);

        // data and adapter survive when only the view is destroyed, so a recreated view reuses
        // them and keeps the items already loaded.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new NewsAdapter_(getActivity(), data);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Requires arguments holding a ChannelItem under "item"; its id becomes the channel sent
        // to randomHealthy and passed on to OtherContent.
        ChannelItem channelItem = (ChannelItem) getArguments().getSerializable("item");
        current_information_s = String.valueOf(channelItem.getId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps a late response from updating a destroyed fragment.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * When offline, shows the network prompt and returns false so that no request is sent.
     */
    private boolean checkNetWork() {
        if (!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(getActivity());
            return false;
        }
        return true;
    }

    @Override
    public void loadMore(boolean isListener) {
        getData(isListener);
    }

    private void getData(boolean isListener) {
        if (checkNetWork()) {
            // A fetch happens when isListener is true or nothing is loaded yet; otherwise the
            // current items are kept.
            if (isListener || data == null || data.size() <= 0) {
                subscription = APIService.create(APIInterface.class)
                        .randomHealthy(num, current_information_s)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<RandomHealthyBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                MyToast.show("请求失败");
                            }

                            @Override
                            public void onNext(RandomHealthyBean randomHealthyBean) {
                                // Only status "1" changes the list; other statuses are ignored
                                // without a message, and only transport errors show the failure
                                // toast.
                                if ("1".equals(randomHealthyBean.getStatus())) {
                                    if (data != null) {
                                        // The old list is emptied before the field is pointed at
                                        // the server's list, and setList then gives the adapter
                                        // the new one.
                                        data.clear();
                                    }
                                    data = randomHealthyBean.getItems();
                                    if (adapter == null) {
                                        adapter = new NewsAdapter_(getActivity(), data);
                                        if (recyclerView != null) {
                                            recyclerView.setAdapter(adapter);
                                        }
                                    } else {
                                        adapter.setList(data);
                                    }
                                    // Refreshes every row, since the new list may differ in size.
                                    adapter.notifyDataSetChanged();

                                }
                            }
                        });
            }

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The bounds check keeps a stale position from indexing past the current list.
        if (data != null && position >= 0 && position < data.size()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The item's title, content and link go to OtherContent, together with the channel id
            // and a fixed "hot news" title.
            bundle.putSerializable("contentUrl", data.get(position).getInternet());
            bundle.putString("other_content_title", data.get(position).getTitle_s());
            bundle.putString("other_content", data.get(position).getTitle_content());
            bundle.putString("other_title", "热门资讯");
            bundle.putString("information_s", current_information_s);
            bundle.putInt("back_text", R.string.title_home_page);
            intent.setClass(getActivity(), OtherContent.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }
}
