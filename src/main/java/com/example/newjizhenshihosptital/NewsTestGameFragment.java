/*
 * Shows a short list of health items for one channel and opens a detail screen when an item is
 * tapped. onViewCreated builds the list and adapter and takes the channel id from the "item"
 * argument. The adapter's loadMore callback calls getData, which requests three items for that
 * channel and, when the status is "1", swaps them into the list on the main thread. The
 * subscription is kept so that onDestroy can cancel a request that is still running.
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

public class NewsTestGameFragment extends Fragment implements NewsAdapter_.OnItemClickListener {
	private List<RandomHealthyBean.RandomHealthy> data;
	private NewsAdapter_ adapter;
	private NewsRecyclerView recyclerView;
	private Subscription subscription;
	private static final int num = 3;
	/**
	 * 当前栏目信息，默认为4
	 */
	private String current_information_s = "4";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View frView = inflater.inflate(R.layout.fragment_news, null);
		return frView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = (NewsRecyclerView) view.findViewById(R.id.news_recyclerview);
		recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
		recyclerView.setNestedScrollingEnabled(false);
		// The list and adapter outlive the view, so a recreated view shows the items already
		// loaded instead of an empty list.
		if (data == null) {
			data = new ArrayList<>();
		}
		if (adapter == null) {
			adapter = new NewsAdapter_(getActivity(), data);
		}
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
		// The arguments must hold a Serializable ChannelItem under "item"; its id becomes the
		// channel string sent with each request, e.g. id 7 becomes "7".
		ChannelItem item = (ChannelItem) getArguments().getSerializable("item");
		current_information_s = String.valueOf(item.getId());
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
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 网络连接检查
	 */
	private boolean checkNetWork() {
		// Offline, the user sees the network prompt and no request is sent, so the list keeps what
		// it had.
		if (!SystemUtils.isConnect(App.context)) {
			SystemUtils.netWorkPrompt(getActivity());
			return false;
		}
		return true;
	}

	/**
	 * 获取数据
	 */
	private void getData(final boolean isListener) {
		if (!checkNetWork()) {
			return;
		}
		// A forced load (isListener true) always refetches; otherwise a request goes out only
		// while nothing is loaded, so repeated unforced calls never replace items already shown.
		if (isListener || (data == null || data.size() <= 0)) {
			subscription = APIService.create(APIInterface.class).randomHealthy(num, current_information_s)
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
						public void onNext(RandomHealthyBean bean) {
							// Only status "1" counts as success; any other status leaves the list
							// unchanged and shows no message.
							if ("1".equals(bean.getStatus())) {
								if (data != null) {
									data.clear();
								}
								// The field now points to the response list and the adapter is
								// given that same list, so onItemClick indexes exactly what is
								// displayed.
								data = bean.getItems();
								if (adapter == null) {
									adapter = new NewsAdapter_(getActivity(), data);
									if (recyclerView != null) {
										recyclerView.setAdapter(adapter);
									}
								} else {
									adapter.setList(data);
								}
								adapter.notifyDataSetChanged();
							}
						}
					});
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// Positions outside the current data are ignored, e.g. a click that arrives after a reload
		// has shrunk the list.
		if (data != null && (position >= 0) && position < data.size()) {
			Intent intent = new Intent();
			// Item id 25 opens the heart-rate screen directly; every other item opens OtherContent
			// with its URL, title, summary and this channel.
			if (data.get(position).getId() == 25) {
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
				// A nonzero back_text makes OtherContent use it as the back label instead of
				// deriving one from information_s.
				bundle.putInt("back_text", R.string.title_home_page);
				intent.setClass(getActivity(), OtherContent.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		}
	}

	@Override
	public void loadMore(boolean isListener) {
		getData(isListener);
	}
}
