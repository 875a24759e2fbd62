/*
 * Shows a short list of random health items for one channel and opens a detail screen when an item
 * is tapped. onViewCreated builds the recycler view and its adapter over the shared data list, and
 * reads the channel id from the "item" argument into current_information_s. Nothing is fetched
 * until the adapter calls loadMore. That call runs getData, which checks the network, requests num
 * items for the channel on a new thread, and on the main thread swaps the response into data and
 * the adapter. onItemClick reads the same data list, so it always reflects the last successful
 * response.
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

public class NewsTestGameFragment extends Fragment implements NewsAdapter_.OnItemClickListener{

    /**
     * Created once and kept while the fragment instance lives; onNext can also create it if it is
     * still null when a response arrives.
     */
    private NewsAdapter_ adapter;
    private List<RandomHealthyBean.RandomHealthy> data;
    /**
     * Holds "4" only until onViewCreated replaces it with the channel id; it is sent as the
     * request's channel and forwarded to OtherContent as information_s.
     */
    private String current_information_s = "4";
    private NewsRecyclerView recyclerView;
    /**
     * Item count asked for in each request.
     */
    private final static int num = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing null as the parent means the root's layout_* attributes from the XML are not
        // applied against the container.
        View frView = inflater.inflate(R.layout.fragment_news,null);
        return frView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (NewsRecyclerView) view.findViewById(R.id.news_recyclerview);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        // With nested scrolling off, an enclosing scrolling container handles the scroll instead
        // of the recycler view.
        recyclerView.setNestedScrollingEnabled(false);
        // The null checks keep the list and adapter from an earlier view, so items already loaded
        // reappear when the view is recreated.
        if(data == null){
            data = new ArrayList<>();
        }
        if(adapter == null){
            adapter = new NewsAdapter_(getActivity(),data);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Requires an "item" argument holding a ChannelItem; its id becomes the channel sent with
        // every request.
        ChannelItem channelItem = (ChannelItem) getArguments().getSerializable("item");
        current_information_s = String.valueOf(channelItem.getId());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /*
         * 检查网络
         */
    private boolean checkNetWork(){
        boolean isConnect = SystemUtils.isConnect(App.context);
        if (!isConnect) {
            SystemUtils.netWorkPrompt(getActivity());
            return false;
        }
        return true;
    }

    /*
     * 从网络获取数据
     */
    private void getData(boolean isListener) {
        // When offline, a prompt is shown and no request is made.
        if (!checkNetWork()) {
            return;
        }
        // isListener forces a reload; otherwise a request is made only while the list is empty.
        // For example, loadMore(false) after 3 items have loaded does nothing.
        if(isListener || (data == null || data.size() <=0)){
            // The request runs on a new thread and is observed on the main thread, so the
            // callbacks can touch the adapter and views.
            APIService.create(APIInterface.class)
                    .randomHealthy(num,current_information_s)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RandomHealthyBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure only shows a toast; data and the adapter keep their
                            // current contents.
                            MyToast.show("请求失败");
                        }

                        @Override
                        public void onNext(RandomHealthyBean telDocBean) {
                            // Only status "1" counts as success; any other status leaves the list
                            // as it was.
                            if(("1").equals(telDocBean.getStatus())){
                                if(data != null){
                                    data.clear();
                                }
                                // From here, data refers to the response's own list rather than
                                // the earlier one.
                                data = telDocBean.getItems();
                                if(adapter == null){
                                    adapter = new NewsAdapter_(getActivity(),data);
                                    if(recyclerView != null){
                                        recyclerView.setAdapter(adapter);
                                    }
                                }else{
                                    // The adapter is given the new list reference, because data
                                    // now points to a different object.
                                    adapter.setList(data);
                                }
                                // Marks positions 0 to size-1 as changed; with num = 3 this covers
                                // positions 0, 1 and 2.
                                adapter.notifyItemRangeChanged(0,data.size());
                            }
                        }
                    });
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The bounds check ignores clicks whose position no longer fits the current list.
        if(data != null && position >=0 && position <data.size()) {
            Intent intent = new Intent();
            int key = data.get(position).getId();
            // Id 25 opens HeartRateActivity directly instead of the web content screen.
            if (key == 25) {
                intent.setClass(getActivity(), HeartRateActivity.class);
                startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("contentUrl", data.get(position).getInternet());
                bundle.putString("other_content_title", data.get(position).getTitle_s());
                bundle.putInt("id", data.get(position).getId());
                bundle.putString("other_content", data.get(position).getTitle_content());
                bundle.putString("other_title", "测一测");
                bundle.putString("information_s", current_information_s);
                // A non-zero back_text makes OtherContent use this label as given, without mapping
                // information_s.
                bundle.putInt("back_text", R.string.title_home_page);
                intent.setClass(getActivity(), OtherContent.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        }

    }

    /**
     * Adapter callback; isListener is passed through to decide whether an existing list is
     * reloaded.
     */
    @Override
    public void loadMore(boolean isListener) {
        getData(isListener);
    }

}
