/*
 * Shows a paged, pull-to-refresh list of health articles for a channel and opens an article screen
 * on tap. onCreate reads the title and channel from the "bundle" extra, falling back to channel
 * "1", and starts the first load through onPullDownToRefresh. Pulling down resets to page 1 and
 * replaces the list. Pulling up asks for the next page only while the server's total is larger
 * than what is shown, and appends it. The flags isRefresh, isLoadMore and isLoad let only one
 * request run at a time, and onLoad clears them and updates the pull indicator when a request ends
 * or is skipped.
 */
package com.example.newjizhenshihosptital;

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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Other extends BaseWakenActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@BindView(R.id.other_listview)
	PullToRefreshListView listView;
	@BindView(R.id.other_toolbar)
	ToolbarTitleLayout toolbarTitleLayout;

	/**
	 * True while the current request is for a following page; it decides between replacing and
	 * appending, and whether page is stepped back on failure.
	 */
	private boolean isNextPage = false;
	private String other_title;
	/**
	 * Total item count reported by the server, compared with data.size() to tell whether more
	 * pages remain.
	 */
	private int size;
	private int page;
	private boolean isRefresh;
	private boolean isLoadMore;
	private boolean isLoad;
	/**
	 * The adapter holds data; list gathers the server items and is copied into data after each
	 * successful response.
	 */
	private List<HealthyBean.Healthy> data;

	private List<HealthyBean.Healthy> list;
	private OtherAdapter adapter;
	private OtherEntity entity;
	private String information_s;
	private Subscription subscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other);
		ButterKnife.bind(this);
		data = new ArrayList<>();
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		if (bundle == null) {
			other_title = "健康百科";
			information_s = "1";
		} else {
			other_title = bundle.getString("other_title");
			information_s = bundle.getString("information_s");
		}
		toolbarTitleLayout.setTitle(other_title);
		toolbarTitleLayout.setBack(R.string.title_home_page);
		toolbarTitleLayout.setOnBackListener(this);
		setSupportActionBar(toolbarTitleLayout.getToolbar());
		SystemUtils.initIndicator(false, listView);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Positions count list header views, so the header count is subtracted to get an
				// index into list.
				int index = position - ((ListView) parent).getHeaderViewsCount();
				if (index >= 0 && index < list.size()) {
					if (list.get(index).getId() == 25) {
						intent.setClass(Other.this, HeartRateActivity.class);
						startActivity(intent);
					} else {
						bundle.putSerializable("contentUrl", list.get(index).getInternet());
						bundle.putString("other_content_title", list.get(index).getTitle_s());
						bundle.putString("other_content", list.get(index).getTitle_content());
						bundle.putString("other_title", other_title);
						// Articles opened from here carry channel "3", so OtherContent picks its
						// back label from that value rather than from this screen's channel.
						bundle.putString("information_s", "3");
						intent.setClass(Other.this, OtherContent.class);
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				}
			}
		});
		onPullDownToRefresh(null);
	}

	/**
	 * 获取另一個頁面數據數據
	 */
	private void getData() {
		if (!SystemUtils.isConnect(App.context)) {
			SystemUtils.netWorkPrompt(this);
			// A next-page attempt has already advanced page, so it is stepped back and the next
			// pull-up retries the same page.
			if (isNextPage) {
				page--;
			}
			onLoad();
		} else {
			isLoad = true;
			subscription = APIService.create(APIInterface.class)
					.healthy(information_s, page, 15)
					.subscribeOn(Schedulers.newThread())
					.observeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<HealthyBean>() {
						@Override
						public void onCompleted() {
							// onLoad runs once when the request completes or fails, not once per
							// item.
							onLoad();
						}

						@Override
						public void onError(Throwable e) {
							if (isNextPage) {
								page--;
							}
							onLoad();
							MyToast.show("请求失败");
						}

						@Override
						public void onNext(HealthyBean bean) {
							// size is taken from every response, even one whose status is not "1".
							size = bean.getSize();
							if ("1".equals(bean.getStatus())) {
								// On a first-page load the old items are dropped and replaced;
								// later pages are appended to what is already held.
								if (!isNextPage) {
									if (list != null) {
										list.clear();
									}
									list = bean.getItems();
								} else {
									if (list == null) {
										list = new ArrayList<>();
									}
									list.addAll(bean.getItems());
								}
								// data is refilled from list rather than replaced, so the list the
								// adapter holds stays the same object and notifyDataSetChanged
								// shows the new contents.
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	private void onLoad() {
		isRefresh = false;
		isLoadMore = false;
		isLoad = false;
		// initIndicator gets true once everything is shown, e.g. size 30 with 30 items, and false
		// while more remain.
		SystemUtils
				.initIndicator(size <= data.size(), listView);
		listView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ignored while any load is running, so a pull during a request does not start a second
		// one.
		if (!isRefresh && !isLoadMore && !isLoad) {
			SystemUtils.setLastUpdatedLable(refreshView);
			isRefresh = true;
			page = 1;
			isRefresh = true;
			isNextPage = false;
			getData();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoadMore && !isRefresh && !isLoad) {
			// If the total is not larger than the shown count, onLoad only closes the pull
			// indicator.
			if (size > data.size()) {
				isLoadMore = true;
				page++;
				isNextPage = true;
				getData();
			} else {
				onLoad();
			}
		}
	}
}
