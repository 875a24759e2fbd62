/*
 * Shows the province list and reports a tapped province to a listener. setAct stores the act and
 * starts the request. On an IO thread, the request chain prepends a "全部" entry with id -1. On the
 * main thread it stores the items and posts message 1, or message 2 when the status is not "1".
 * The handler closes the loading dialog and binds the adapter, so sheng_listview must already be
 * set by onViewCreated when the response arrives. onItemClick reads the same list, notifies
 * Item_onClickListener, and restyles the rows so only the tapped one is highlighted.
 */
package com.example.jizhenshihosptital;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.adapter.ShengListViewAdapter;
import com.example.utli.MyDialog;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.FindShengBean;
import com.drarerix.android.phone.ui.RewritingLayout.BaseFragment;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/*
 * 省
 */
public class ScreenFragment_Sheng extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/** 启动当前fragment的act */
	private String act;

	private ListView sheng_listview;

	private List<FindShengBean.Sheng> list;
	private Item_onClickListener item_onClickListener;

	private ShengListViewAdapter adapter;

	private MyDialog myDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.screen_listview, container, false);
		return view;
	}

	/**
	 * Every message first closes the loading dialog. Only case 1 touches the list view; the other
	 * cases just show a toast.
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
				adapter = new ShengListViewAdapter(getActivity(), list);
				sheng_listview.setAdapter(adapter);
				adapter.setColor(R.color.light_gray);
				if ("sheng".equals(act)) {
					// post defers the click until the rows are laid out, because getChildAt(0) has
					// no row before layout. Row 0 is the "全部" entry, so the listener gets province
					// id -1 by default.
					sheng_listview.post(new Runnable() {
						@Override
						public void run() {
							// 设置默认选中省
							sheng_listview.performItemClick(
									sheng_listview.getChildAt(0), 0, getId());
						}
					});
				}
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

	private void getData() {
		myDialog = new MyDialog();
		myDialog.startDialog(getActivity(), "加载中", true,
				MyDialog.Dialog_Type.Type_one);
		APIService.create(APIInterface.class).findSheng()
				.subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io())
				.doOnNext(new Action1<FindShengBean>() {

					@Override
					public void call(FindShengBean findShengBean) {
						// Runs on an IO thread before delivery. Because the synthetic entry sits
						// at index 0, list position 1 holds the first province from the server.
						FindShengBean.Sheng ss = new FindShengBean.Sheng();
						ss.setSheng("全部");
						ss.setShengId(-1);
						findShengBean.getItems().add(0, ss);
					}

				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<FindShengBean>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onNext(FindShengBean findShengBean) {
						// A status of "1" means success. Any other status leads to message 2 and
						// its toast.
						if ("1".equals(findShengBean.getStatus())) {
							list = findShengBean.getItems();
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}

					}

					// The loading dialog is closed and a toast is shown here. No handler
					// message is sent.
					@Override
					public void onError(Throwable e) {
						if (myDialog != null) {
							myDialog.stopDialog();
							myDialog = null;
						}
						MyToast.show("请求失败");
					}
				});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		sheng_listview = (ListView) view.findViewById(R.id.shi_listview);
		sheng_listview.setOnItemClickListener(this);
		sheng_listview.setCacheColorHint(getResources().getColor(
				R.color.light_gray));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		/** 省ID及名称 */
		int shengId = list.get(position).getShengId();
		String sheng = list.get(position).getSheng();

		// The listener must be set before any click, including the automatic one for act "sheng".
		item_onClickListener.item_onClickListener(shengId, sheng);

		// getChildCount covers only the rows currently on screen, not every item, so only visible
		// rows are reset to gray with their first child hidden.
		for (int i = 0; i < parent.getChildCount(); i++) {
			parent.getChildAt(i).setBackgroundResource(R.color.light_gray);
			((LinearLayout) parent.getChildAt(i)).getChildAt(0).setVisibility(
					View.INVISIBLE);
		}

		view.setBackgroundResource(R.color.white);
		((LinearLayout) view).getChildAt(0).setVisibility(View.VISIBLE);

		adapter.setItemSlectorColor(position);

	}

	/**
	 * Each call stores the act and starts a fresh request with a new loading dialog.
	 */
	public void setAct(String act) {
		this.act = act;
		getData();
	}

	public void setItem_onClickListener(
			Item_onClickListener item_onClickListener) {
		this.item_onClickListener = item_onClickListener;
	}

	public interface Item_onClickListener {
		void item_onClickListener(int provinceid, String provincename);
	}

}
