/*
 * Shows the cities of one province and reports a tapped city together with its province id.
 * setProvinceidAndAct chooses the source. Province id -1 produces a local one-entry "全部" list, act
 * "sheng" fetches cities through getDate, and any other act loads nothing. getDate checks the
 * network, then runs a request that prepends the same -1 "全部" entry on an IO thread. It then posts
 * message 1 or 2 to the handler on the main thread, which closes the dialog and binds the adapter.
 */
package com.example.jizhenshihosptital;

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
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/*
 * 市
 */
public class ScreenFragment_Shi extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView shi_listview;
	private ShiListViewAdapter adapter;

	private List<FindShiBean.Shi> list;

	private int shengId;

	private MyDialog myDialog;

	private Shi_OnItemClickListener shi_OnItemClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.screen_listview, container, false);
		return view;
	}

	/**
	 * The dialog is closed for every message, including message 0 from onError, which matches no
	 * case.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (myDialog != null) {
				myDialog.stopDialog();
				myDialog = null;
			}

			switch (msg.what) {

			case 1:

				adapter = new ShiListViewAdapter(getActivity(), list);
				shi_listview.setAdapter(adapter);
				break;

			case 2:
				MyToast.show("获取数据失败");
				break;
			case 3:
				MyToast.show("网络异常");
				break;
			case 4:
				MyToast.show("获取数据异常");
				break;
			}

		};

	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		shi_listview = (ListView) view.findViewById(R.id.shi_listview);
		shi_listview.setDividerHeight(0);

	}

	private void getDate(String act, int shengId) {

		// Without a network, only a prompt appears and no dialog or request is started.
		if (!SystemUtils.isConnect(App.context)) {
			SystemUtils.netWorkPrompt(getActivity());
		} else {
			myDialog = new MyDialog();
			myDialog.startDialog(getActivity(), "加载中", true,
					MyDialog.Dialog_Type.Type_one);

			APIService.create(APIInterface.class).findShi(shengId)
					.subscribeOn(Schedulers.newThread())
					.observeOn(Schedulers.io())
					.doOnNext(new Action1<FindShiBean>() {

						@Override
						public void call(FindShiBean shiBean) {

							List<FindShiBean.Shi> items = shiBean.getItems();
							FindShiBean.Shi ss = new FindShiBean.Shi();
							ss.setShi("全部");
							ss.setShiId(-1);
							// Inserts into the returned items list itself, so the list stored in
							// onNext already starts with "全部" at position 0.
							items.add(0, ss);
						}

					}).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<FindShiBean>() {

						@Override
						public void onCompleted() {
						}

						@Override
						public void onNext(FindShiBean findShiBean) {
							if ("1".equals(findShiBean.getStatus())) {
								list = findShiBean.getItems();
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						}

						@Override
						public void onError(Throwable e) {
							MyToast.show("请求失败");
							// Message 0 matches no case, so it only closes the loading dialog.
							handler.sendEmptyMessage(0);
						}
					});
		}
	}

	/** 设置省ID并加载对应的市 */
	public void setProvinceidAndAct(int provinceId, String act) {

		shengId = provinceId;
		Map<String, String> map = new HashMap<String, String>();

		// Example: picking the province "全部" (id -1) sends no request, binds a single "全部" row,
		// and tapping it reports (-1, -1).
		if (shengId == -1) {
			list = new ArrayList<FindShiBean.Shi>();
			FindShiBean.Shi ss = new FindShiBean.Shi();
			ss.setShi("全部");
			ss.setShiId(-1);
			list.add(ss);
			handler.sendEmptyMessage(1);
		} else if (act.equals("sheng")) {
			map.put("shengId", String.valueOf(shengId));
			getDate(act,shengId);
		}

		// The click listener is attached here rather than in onViewCreated, so this method must
		// run after the view exists. Taps before the first call do nothing.
		shi_listview.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Position maps straight into list, which was replaced by the last setProvinceidAndAct or
		// onNext before the adapter was rebuilt.
		int shiid = list.get(position).getShiId();
		shi_OnItemClickListener.shi_OnItemClickListener(shengId, shiid);

	}

	public void setShi_OnItemClickListener(
			Shi_OnItemClickListener shi_OnItemClickListener) {
		this.shi_OnItemClickListener = shi_OnItemClickListener;
	}

	public interface Shi_OnItemClickListener {
		void shi_OnItemClickListener(int provinceid, int shiid);
	}

}
