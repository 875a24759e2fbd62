/*
 * Lists the subjects (KeMu) fetched from the server when setAct is called. Before a response
 * reaches the main thread, a 全部 entry with id -1 is inserted at index 0, so row 0 is always that
 * entry. On status "1", onNext stores the items and sends message 1 to handler, which builds the
 * adapter and, when act is "sheng", clicks row 0 automatically. Clicks highlight the chosen row
 * and report its id and name to Item_onClickListener.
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

import com.example.adapter.KeMuListViewAdapter;
import com.example.utli.MyDialog;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.FindKeMuBean;
import com.drarerix.android.Entity.ScreenEntity;
import com.drarerix.android.phone.ui.RewritingLayout.BaseFragment;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ScreenFragment_KeMu extends BaseFragment implements AdapterView.OnItemClickListener {

    private String act;

    /**
     * Set only from a successful response. onItemClick indexes it by ListView position, which
     * matches because the adapter is built from this same list.
     */
    private List<FindKeMuBean.KeMu> list;

    private MyDialog myDialog;

    private Subscription subscription;

    private KeMuListViewAdapter adapter;

    private ListView sheng_listview;

    private String restParams;

    private ScreenEntity screenEntity;

    /**
     * Every message first closes and drops the loading dialog. Case 1 needs sheng_listview, so
     * onViewCreated must have run before a load succeeds.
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
                    adapter = new KeMuListViewAdapter(getActivity(), list);
                    sheng_listview.setAdapter(adapter);
                    adapter.setColor(R.color.light_gray);
                    if ("sheng".equals(act)) {
                        // post waits until the list has laid out its rows, since getChildAt(0) is
                        // null before that. The click goes through onItemClick, so
                        // item_onClickListener must already be set.
                        sheng_listview.post(new Runnable() {
                            @Override
                            public void run() {
                                sheng_listview.performItemClick(sheng_listview.getChildAt(0), 0, getId());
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
        }
    };

    private Item_onClickListener item_onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_listview, container, false);
        return view;
    }

    private void getData() {
        // A new dialog is made per call. handler closes it for either status, and onError closes
        // it on failure.
        myDialog = new MyDialog();
        myDialog.startDialog(getActivity(), "加载中", true, MyDialog.Dialog_Type.Type_one);
        subscription = APIService.create(APIInterface.class).findKeMu()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<FindKeMuBean>() {
                    @Override
                    public void call(FindKeMuBean bean) {
                        FindKeMuBean.KeMu keMu = new FindKeMuBean.KeMu();
                        keMu.setKeMu("全部");
                        keMu.setKeMuId(-1);
                        bean.getItems().add(0, keMu);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindKeMuBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                            myDialog = null;
                        }
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(FindKeMuBean bean) {
                        if ("1".equals(bean.getStatus())) {
                            list = bean.getItems();
                            // The view work for a successful load is done in handler case 1.
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
    }

    /**
     * 完全构建完毕
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run before a load returns, because handler case 1 sets the adapter on this
        // list.
        sheng_listview = (ListView) view.findViewById(R.id.shi_listview);
        sheng_listview.setOnItemClickListener(this);
        sheng_listview.setCacheColorHint(getResources().getColor(R.color.light_gray));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * 获取点击的科目ID及科目名称
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes list directly, so row 0 yields keMuId -1 and the 全部 label.
        final int keMuId = list.get(position).getKeMuId();
        final String keMu = list.get(position).getKeMu();
        item_onClickListener.item_onClickListener(keMuId, keMu);
        // Resets every visible row to gray with its first child hidden before highlighting the
        // clicked row. Each row must be a LinearLayout.
        for (int i = 0; i < adapterView.getChildCount(); i++) {
            adapterView.getChildAt(i).setBackgroundResource(R.color.light_gray);
            ((LinearLayout) adapterView.getChildAt(i)).getChildAt(0).setVisibility(View.INVISIBLE);
        }
        view.setBackgroundResource(R.color.white);
        ((LinearLayout) view).getChildAt(0).setVisibility(View.VISIBLE);
        adapter.setItemSlectorColor(position);
    }

    /**
     * Stores act and starts the load, so a host calls it to fill the list. Each call starts a new
     * request and replaces subscription.
     */
    public void setAct(String act) {
        this.act = act;
        getData();
    }

    public void setItem_onClickListener(Item_onClickListener item_onClickListener) {
        this.item_onClickListener = item_onClickListener;
    }

    /**
     * Receives the chosen subject's id and name, including -1 and 全部 for row 0.
     */
    public interface Item_onClickListener {
        void item_onClickListener(int keMuId, String keMu);
    }
}
