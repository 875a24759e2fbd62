/*
 * Shows a paged, pull-to-refresh list of doctors from the showAllDoctor request, filtered by the
 * hospital, shengId and shiId values taken from the launching intent. onCreate wires the views and
 * loads page 1. Pull-down reloads page 1, and pull-up asks for the next page only while the
 * server's total exceeds the rows shown. Each response replaces or extends list, which is then
 * copied into data, the list the adapter renders. onLoad clears the busy flags, moves page back if
 * a next-page request was not accepted, updates the load-more indicator and closes the dialog.
 * Tapping a row sends that doctor's fields to ExterDetails.
 */
package com.example.jizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.adapter.ExtersAdapter;
import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.ShowAllDoctorBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.TitleLayout;

import io.rong.imkit.ui.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registers itself as both the pull-to-refresh listener and the title bar's back listener; back
 * simply finishes the activity.
 */
public class Exters extends BaseWakenActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, TitleLayout.OnBackListener {
	private PullToRefreshListView listView;
	private TitleLayout title_layout;
	private String hospitalId;
	private ExtersAdapter adapter;
	/**
	 * Rows accumulated across pages; row taps look entries up here, and after a replacing load it
	 * is the very list object returned in the response.
	 */
	private List<ShowAllDoctorBean.DoctorInfo> list;
	/**
	 * The list instance handed to the adapter; each response refills it from list by clear and
	 * addAll rather than replacing it.
	 */
	private List<ShowAllDoctorBean.DoctorInfo> data;
	private MyDialog myDialog;
	private String shengId;
	private String shiId;
	private int type;
	/**
	 * One-based page number sent with each request; pull-up advances it first, and onLoad moves it
	 * back when the request left isNextPage set.
	 */
	private int page = 1;
	/**
	 * Total row count reported by the server; while it exceeds data.size(), more pages can be
	 * requested.
	 */
	private int size;
	private boolean isRefresh;
	private boolean isNextPage = false;
	private boolean isLoadMore;
	private Subscription subscription;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exters);
		data = new ArrayList<>();
		listView = (PullToRefreshListView) this
				.findViewById(R.id.activity_exters_lisetviews);
		listView.setOnRefreshListener(this);
		title_layout = (TitleLayout) findViewById(R.id.title_layout);
		title_layout.setBackVisibility(View.VISIBLE);
		title_layout.setBackText("医院介绍");
		title_layout.setTitle(R.string.title_text_expert);

		title_layout.setOnBackListener(this);
		// The hospital id comes nested in a bundle extra, while shengId and shiId are top-level
		// extras; any that are missing stay null and are left out of the query.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			hospitalId = bundle.getString("id");
		}

		shengId = getIntent().getStringExtra("shengId");
		shiId = getIntent().getStringExtra("shiId");
		type = getIntent().getIntExtra("type", 0);
		list = new ArrayList<ShowAllDoctorBean.DoctorInfo>();
		adapter = new ExtersAdapter(getApplication());
		adapter.setList(data);
		listView.setAdapter(adapter);
		getData(hospitalId, page);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				// Positions include list headers, so with one header a tap at position 1 maps to
				// row 0; taps on headers or footers fall outside the bounds check and do nothing.
				int index = position - listView.getRefreshableView().getHeaderViewsCount();
				if (index >= 0 && index < list.size()) {
					ShowAllDoctorBean.DoctorInfo entity = list.get(index);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("Hospitalname", entity.getHospitalId()
							.getHospital());
					bundle.putString("hospitalId", String.valueOf(entity.getHospitalId().getHospitalId()));
					bundle.putString("docid",String.valueOf(entity.getUserId()));
					bundle.putString("docname", entity.getNickName());
					bundle.putString("kemu", entity.getKeMuId().getKeMu());
					bundle.putString("zhicheng", entity.getZhiChengId().getZhiCheng());
					bundle.putString("photo", entity.getPhoto());
					bundle.putString("shanChang", entity.getShanChang());
					bundle.putString("intro", entity.getIntro());
					bundle.putString("state", String.valueOf(entity.getState()));
					bundle.putString("source", "Exters");
					bundle.putString("back_text", "专家");
					bundle.putInt("type", type);
					intent.setClass(Exters.this,
							ExterDetails.class);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
			}
		});

	}

	public void getData(String hospitalId, int page) {
		// Offline, the request is skipped but onLoad still runs, so a pull gesture stops spinning.
		if(!SystemUtils.isConnect(App.context)){
			//没有网络提示
			SystemUtils.netWorkPrompt(this);
			onLoad();
		}else{
			myDialog = new MyDialog();
			myDialog.startDialog(this,"正在加载",true, MyDialog.Dialog_Type.Type_one);
			Map<String,String> map =new HashMap<>();
			if(hospitalId!=null)
				map.put("hospitalId",hospitalId);
			if(shengId!=null)
				map.put("shengId",shengId);
			if(shiId!=null)
				map.put("shiId",shiId);
			// Pages hold 15 rows, so with a reported size of 40 the third page is the last one
			// pull-up will request.
			map.put("pagesize",String.valueOf(15));
			map.put("page",String.valueOf(page));
			// The request runs on a new thread, the log step on the io scheduler and the observer
			// on the main thread, so the views can be touched in its callbacks.
			subscription = APIService.create(APIInterface.class).showAllDoctor(map)
					.subscribeOn(Schedulers.newThread())
					.observeOn(Schedulers.io())
					.doOnNext(new Action1<ShowAllDoctorBean>() {
						@Override
						public void call(ShowAllDoctorBean showAllDoctorBean) {
							LOG.I(getClass().getName() + "    call");
						}
					})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<ShowAllDoctorBean>() {
						@Override
						public void onCompleted() {
							onLoad();
						}

						@Override
						public void onError(Throwable e) {
							MyToast.show("请求失败");
							onLoad();
						}

						@Override
						public void onNext(ShowAllDoctorBean bean) {
							size = bean.getSize();
							if("1".equals(bean.getStatus())){
								// A fresh load or pull-down replaces the rows with the response's
								// items; a pull-up appends them.
								if(!isNextPage){//如果不是上拉操作
									if(list!=null){
										list.clear();
									}
									list = bean.getItems();
								}else{//如果是上拉操作
									if(list==null){
										list = new ArrayList<>();
									}
									list.addAll(bean.getItems());
								}
								// Clearing the flag marks the page as accepted, so onLoad will not
								// roll page back.
								isNextPage=false;
								if(data==null)
									data = new ArrayList<>();
								data.clear();
								data.addAll(list);
								// After a pull-down the adapter is attached to the list view again
								// instead of only being notified.
								if(isRefresh){
									if(adapter==null)
										adapter= new ExtersAdapter(getApplication());
									adapter.setList(data);
									listView.setAdapter(adapter);
								}else{
									adapter.setList(data);
									adapter.notifyDataSetChanged();
								}


							}else {
								// For a non-success status, an empty list shows the no-data
								// background; otherwise the earlier rows are restored, so a
								// rejected pull-up keeps what was shown.
								if(list!=null){
									if(list.size()<=0){
										adapter.setList(null);
										listView.setBackgroundResource(R.mipmap.nodata);
										listView.getRefreshableView().setSelection(0);
									}else{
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
	 * 刷新操作完成
	 */
	private void onLoad() {
		// Runs on completion, on error, when offline and when pull-up finds no more pages.
		isRefresh = false;
		isLoadMore = false;
		if (isNextPage) {
			page--;
			isNextPage = false;
		}
		// With size 30 and 30 rows loaded, the indicator is told nothing is left to load.
		SystemUtils.initIndicator(size <= data.size(), listView);
		listView.onRefreshComplete();
		if (myDialog != null) {
			myDialog.stopDialog();
			myDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribing drops any pending response, so its callbacks do not touch the views of a
		// destroyed activity.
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
	public void onBackListener() {
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ignored while another gesture-started refresh or load-more is pending.
		if (!isRefresh && !isLoadMore) {
			SystemUtils.setLastUpdatedLable(refreshView);
			isRefresh = true;
			page = 1;
			isNextPage = false;
			getData(hospitalId, page);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: after pages 1 and 2, data holds 30 rows; with size 40, page becomes 3 and its
		// rows are appended, while with size 30 onLoad just ends the gesture.
		if (size > data.size()) {
			if (!isLoadMore && !isRefresh) {
				isLoadMore = true;
				page++;
				isNextPage = true;
				getData(hospitalId, page);
			}

		} else {
			onLoad();
        }



	}

}
