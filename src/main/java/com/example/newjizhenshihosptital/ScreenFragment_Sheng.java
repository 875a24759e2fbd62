/*
 * Shows a list of provinces loaded from the server, with an extra "全部" row (id -1) placed first,
 * and reports the clicked row's id and name to a listener. setAct stores the mode and starts the
 * request, showing a loading dialog. The Rx chain delivers the response on the main thread, where
 * it is stored in list and handed to the handler as message codes. The handler closes the dialog
 * and then builds the adapter or shows a toast. In "sheng" mode the first row is clicked
 * automatically once the list is shown, and a click repaints the rows to mark the selection.
 */
package com.example.newjizhenshihosptital;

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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ScreenFragment_Sheng extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView sheng_listview;

	private ShengListViewAdapter adapter;
	private List<FindShengBean.Sheng> list;

	/**
	 * Must be set before any row is clicked, since onItemClick calls it directly.
	 */
	private Item_onClickListener item_onClickListener;
	private MyDialog myDialog;
	private Subscription subscription;
	private String act;

	/**
	 * Every message, including code 0 from onError, first closes the loading dialog; only codes 1
	 * to 4 do more.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (myDialog != null) {
				myDialog.stopDialog();
				myDialog = null;
			}

			switch (msg.what) {
			case 1:// 数据处理
				adapter = new ShengListViewAdapter(getActivity(), list);

				sheng_listview.setAdapter(adapter);
				adapter.setColor(R.color.light_gray);
				// In "sheng" mode the "全部" row at position 0 is selected at once, so the listener
				// gets id -1 without a user tap.
				if ("sheng".equals(act)) {
					sheng_listview.post(new Runnable() {

						@Override
						public void run() { // 延迟 执行否则报空
							sheng_listview.performItemClick(
									sheng_listview.getChildAt(0), 0, getId());
						}
					});

				}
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

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.screen_listview, container, false);
		return view;
	}

	/**
	 * 请求数据
	 */
	private void getData() {
		myDialog = new MyDialog();
		myDialog.startDialog(getActivity(), "加载中", true,
				MyDialog.Dialog_Type.Type_one);
		// The request is subscribed on a new thread, the "全部" row is added on an io thread, and
		// onNext runs on the main thread.
		subscription = APIService
				.create(APIInterface.class)
				.findSheng()
				.subscribeOn(Schedulers.newThread())
				.observeOn(Schedulers.io())
				.doOnNext(new Action1<FindShengBean>() {
					@Override
					public void call(FindShengBean p) {
						FindShengBean.Sheng s = new FindShengBean.Sheng();
						s.setSheng("全部");
						s.setShengId(-1);
						// Inserting at index 0 shifts every server row down by one, so list
						// positions match list rows: position 0 is "全部" (-1) and position 1 is the
						// first province.
						p.getItems().add(0, s);
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<FindShengBean>() {
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable arg0) {
						MyToast.show("请求失败");
						// Code 0 reaches the handler's default branch, so it only closes the
						// dialog; the toast is shown here.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onNext(FindShengBean p) {
						// Only status "1" is treated as success; any other status shows the
						// failure toast via code 2.
						if ("1".equals(p.getStatus())) {
							list = p.getItems();
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The layout screen_listview is shared with ScreenFragment_Shi, which is why the view id
		// is shi_listview.
		sheng_listview = (ListView) view.findViewById(R.id.shi_listview);
		sheng_listview.setOnItemClickListener(this);
		sheng_listview.setCacheColorHint(getResources()
				.getColor(R.color.light_gray));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unsubscribing stops onNext from writing list or posting to the handler after the
		// fragment is gone.
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		int shengId = list.get(position).getShengId();
		String sheng = list.get(position).getSheng();
		item_onClickListener.item_onClickListener(shengId, sheng);

		// getChildCount covers only the rows currently on screen, so all visible rows are reset to
		// gray with their first child hidden. The clicked row is then highlighted.
		for (int i = 0; i < parent.getChildCount(); i++) {
			parent.getChildAt(i).setBackgroundResource(R.color.light_gray);
			((LinearLayout) parent.getChildAt(i)).getChildAt(0).setVisibility(
					View.INVISIBLE);
		}

		// Each row view is cast to LinearLayout, and its first child is the selection marker.
		view.setBackgroundResource(R.color.white);
		((LinearLayout) view).getChildAt(0).setVisibility(View.VISIBLE);

		// The position is also handed to the adapter, so rows the loop above cannot reach are told
		// which row is selected.
		adapter.setItemSlectorColor(position);

	}

	/**
	 * 设置标识并请求数据
	 * 
	 * @param act 标识
	 */
	public void setAct(String act) {
		// Each call starts a new request and replaces subscription. The handler uses
		// sheng_listview, so the view must exist by the time the response arrives.
		this.act = act;
		getData();
	}

	/**
	 * Receives the province id (-1 for "全部") and its display name.
	 */
	public interface Item_onClickListener {
		void item_onClickListener(int id, String name);
	}

	public void setItem_onClickListener(Item_onClickListener item_onClickListener) {
		this.item_onClickListener = item_onClickListener;
	}
}
