/*
 * Shows the cities of one province and reports the province id and the clicked city id to a
 * listener. setProvinceidAndAct picks the source of the rows. Province -1 gets a local one-row
 * list with "全部" (-1) and no request. In "sheng" mode the cities are fetched from the server with
 * "全部" put first. Responses are delivered on the main thread and passed to the handler as message
 * codes, which close the loading dialog and set the adapter or show a toast. The click listener is
 * attached only after the first setProvinceidAndAct call.
 */
package com.example.newjizhenshihosptital;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.adapter.ShiListViewAdapter;
import com.example.utli.MyDialog;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.FindShiBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseFragment;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;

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

public class ScreenFragment_Shi extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView shi_listview;

	private List<FindShiBean.Shi> list;
	private ShiListViewAdapter adapter;
	private Shi_OnItemClickListener shi_OnItemClickListener;
	private MyDialog myDialog;
	private Subscription subscription;
	/**
	 * Stored so that each city click is reported together with the province it belongs to.
	 */
	private int shengId;// 省ID

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.screen_listview, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		shi_listview = (ListView) view.findViewById(R.id.shi_listview);
		shi_listview.setDividerHeight(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	/**
	 * Runs each message on the main thread. It always closes the loading dialog first, then acts
	 * on codes 1 to 4; code 0 from onError only closes it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (myDialog != null) {
				myDialog.stopDialog();
				myDialog = null;
			}

			switch (msg.what) {
			case 1:// 数据处理
				// A new adapter is built for each load, so the previous province's rows are
				// replaced entirely.
				adapter = new ShiListViewAdapter(getActivity(), list);
				shi_listview.setAdapter(adapter);
				break;
			case 2:// 请求失败
				MyToast.show("获取数据失败");
				break;
			case 3:
				MyToast.show("网络异常");
				break;
			case 4:
				MyToast.show("获取数据异常");
				break;
			default:
				break;
			}

		}

	};

	private void getDate(String act, int shengId) {
		// Offline, only a prompt is shown; the list and adapter keep their previous contents.
		if (!SystemUtils.isConnect(App.context)) {
			SystemUtils.netWorkPrompt(getActivity());
		} else {
			myDialog = new MyDialog();
			myDialog.startDialog(getActivity(), "加载中", true,
					MyDialog.Dialog_Type.Type_one);
			subscription = APIService
					.create(APIInterface.class)
					.findShi(shengId)
					.subscribeOn(Schedulers.newThread())
					.observeOn(Schedulers.io())
					.doOnNext(new Action1<FindShiBean>() {
						@Override
						public void call(FindShiBean p) {
							// "全部" is put at index 0 of the response's own list; onNext then
							// takes that list as list on the main thread.
							List<FindShiBean.Shi> items = p.getItems();
							FindShiBean.Shi shi = new FindShiBean.Shi();
							shi.setShi("全部");
							shi.setShiId(-1);
							items.add(0, shi);
						}
					})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<FindShiBean>() {
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable arg0) {
							MyToast.show("请求失败");
							// Code 0 only closes the dialog in the handler; the failure toast is
							// shown here.
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onNext(FindShiBean p) {
							// Status "1" means success, and the response's list, already starting
							// with "全部", becomes list; any other status sends code 2.
							if ("1".equals(p.getStatus())) {
								list = p.getItems();
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						}
					});

		}
	}

	/**
	 * 设置省ID并加载市列表
	 * 
	 * @param id 省ID
	 */
	public void setProvinceidAndAct(int id, String Act) {
		this.shengId = id;
		Map<String, String> params = new HashMap<String, String>();

		// Province id -1 is the id ScreenFragment_Sheng gives its "全部" row. Choosing it gives a
		// single row "全部" with city id -1 and makes no network call.
		if (shengId == -1) {
			list = new ArrayList<FindShiBean.Shi>();
			FindShiBean.Shi shi = new FindShiBean.Shi();
			shi.setShi("全部");
			shi.setShiId(-1);
			list.add(shi);
			handler.sendEmptyMessage(1);
		} else if (Act.equals("sheng")) {
			params.put("shengId", String.valueOf(shengId));
			getDate(Act, shengId);
		}

		// The listener is attached here rather than in onViewCreated, so rows are clickable only
		// after this first call. That also requires onViewCreated to have run.
		shi_listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// "全部" sits at index 0 in both code paths, so position maps directly to list. For example,
		// position 0 reports shiId -1 along with the current shengId.
		int shiId = list.get(position).getShiId();
		shi_OnItemClickListener.shi_OnItemClickListener(shengId, shiId);
	}

	/**
	 * Receives the current province id and the clicked city id, either of which may be -1 for
	 * "全部".
	 */
	public interface Shi_OnItemClickListener {
		void shi_OnItemClickListener(int shengId, int shiId);
	}

	public void setShi_OnItemClickListener(
			Shi_OnItemClickListener shi_OnItemClickListener) {
		this.shi_OnItemClickListener = shi_OnItemClickListener;
	}
}
