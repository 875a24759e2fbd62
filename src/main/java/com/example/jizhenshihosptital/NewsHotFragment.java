/*
 * Shows a short list of random health news items for one channel and opens a detail screen when a
 * row is tapped. onViewCreated sets up the recycler view over the data list and reads the channel
 * id from the "item" argument. Requests go out only through loadMore, part of the adapter's
 * listener interface. getData then fetches num items for that channel and swaps them into the
 * adapter.
 */
package com.example.jizhenshihosptital;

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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsHotFragment extends Fragment implements NewsAdapter_.OnItemClickListener {
    /**
     * Channel id sent to the API; it is "2" until onViewCreated replaces it with the id of the
     * ChannelItem argument.
     */
    private String  current_information_s = "2";
    private List<RandomHealthyBean.RandomHealthy> data;
    private NewsAdapter_ adapter;
    /**
     * Number of items requested on each call.
     */
    private static final int num = 3;
    private NewsRecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View frView = inflater.inflate(R.layout.fragment_news,null);
        return frView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (NewsRecyclerView) view.findViewById(R.id.news_recyclerview);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        // data and adapter outlive the view as long as the fragment instance does, so they are
        // built only when missing.
        if(data == null){
            data = new ArrayList<>();
        }
        if(adapter == null) {
            adapter = new NewsAdapter_(getActivity(), data);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The fragment expects a Serializable ChannelItem under "item" in its arguments.
        ChannelItem item = (ChannelItem) getArguments().getSerializable("item");
        current_information_s = String.valueOf(item.getId());
    }


    /**
     * Shows the network prompt and returns false when there is no connection, so getData stops
     * before any request.
     */
    private boolean checkNetWork(){
        if(!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(getActivity());
            return false;
        }
        return true;
    }

    private void getData(boolean isListener){
        if(!checkNetWork()){
            return;
        }
        // Fetches when isListener forces it or when nothing has been loaded yet. For example, with
        // isListener false and three items already shown, no call is made.
        if(isListener || (data == null || data.size() <=0)) {
            APIInterface apiInterface = APIService.create(APIInterface.class);
            apiInterface.randomHealthy(num, current_information_s)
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
                            if ("1".equals(randomHealthyBean.getStatus())) {
                                if(data != null){
                                    data.clear();
                                }
                                // The response list replaces the data reference, so the adapter
                                // must receive it through setList or through a newly built
                                // adapter.
                                data = randomHealthyBean.getItems();
                                if(adapter == null) {
                                    adapter = new NewsAdapter_(getActivity(), data);
                                    if(recyclerView !=null)
                                        recyclerView.setAdapter(adapter);
                                }else {
                                    adapter.setList(data);
                                }
                                adapter.notifyItemRangeChanged(0,data.size());
                            }
                        }
                    });
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Guards against taps that arrive before data exists or that fall outside it.
        if(data != null && position>=0 && position < data.size()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The detail screen receives the item's link, title and content, plus the channel id
            // so it knows which channel it came from.
            bundle.putSerializable("contentUrl", data.get(position).getInternet());
            bundle.putString("other_content_title", data.get(position).getTitle_s());
            bundle.putString("other_content", data.get(position).getTitle_content());
            bundle.putString("other_title","热门资讯");
            bundle.putString("information_s",current_information_s);
            bundle.putInt("back_text",R.string.title_home_page);
            intent.setClass(getActivity(), OtherContent.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }

    @Override
    public void loadMore(boolean isListener) {
        getData(isListener);
    }
}
