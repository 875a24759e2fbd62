/*
 * Subject list fragment: setAct stores the mode and starts a server fetch. The fetch inserts a
 * "全部" entry with id -1 at the top of the returned list. The result is handed to a Handler that
 * dismisses the dialog, builds the adapter and, in "sheng" mode, clicks the first row
 * automatically. Row clicks report the subject id and name to the registered listener and mark the
 * clicked row as selected. The view must exist before setAct, because the Handler writes to
 * `sheng_listview`.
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
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

//科目列表Fragment，设置listView加载的数据
public class ScreenFragment_KeMu extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView sheng_listview;
    private List<FindKeMuBean.KeMu> list;
    private KeMuListViewAdapter adapter;
    private MyDialog myDialog;
    private Item_onClickListener item_onClickListener;
    private String act;
    private ScreenEntity screenEntity;
    private String restParams;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_listview, container, false);
        return view;
    }

    /**
     * Created as a field on the main thread, so messages run on the main looper. Each message
     * first dismisses and nulls the dialog, so the next getData starts a fresh one.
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

                    // A new adapter is built on every load instead of reusing the previous one.
                    adapter = new KeMuListViewAdapter(getActivity(), list);
                    sheng_listview.setAdapter(adapter);
                    adapter.setColor(R.color.light_gray);

                    //自动选中第一个
                    //自动选中第一个就会手动调用item的监听的点击事件,效果和手动自己去点击一样就行了.
                    if ("sheng".equals(act)){
                        // Posting waits until the ListView has laid out its rows, so getChildAt(0)
                        // is not null.
                        sheng_listview.post(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment's own id is passed as the row id; onItemClick here
                                // does not use that argument.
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


    /**
     * 网络请求获取科目列表
     */
    private void getData() {
        myDialog = new MyDialog();
        myDialog.startDialog(getActivity(), "加载中", true, MyDialog.Dialog_Type.Type_one);
        APIService
                .create(APIInterface.class)
                .findKeMu()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<FindKeMuBean>() {
                    @Override
                    public void call(FindKeMuBean bean) {
                        FindKeMuBean.KeMu keMu = new FindKeMuBean.KeMu();
                        keMu.setKeMu("全部");
                        keMu.setKeMuId(-1);
                        bean.getItems().add(0,keMu);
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
                        if("1".equals(bean.getStatus())){
                            list = bean.getItems();
                            // `list` is set before the message is sent, so case 1 reads the new
                            // items.
                            handler.sendEmptyMessage(1);
                        }else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sheng_listview = (ListView) view.findViewById(R.id.shi_listview);
        sheng_listview.setOnItemClickListener(this);//监听事件
        sheng_listview.setCacheColorHint(getResources().getColor(R.color.light_gray));//滑动的listview的列表的颜色

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the inserted "全部" row, so choosing it reports id -1.
        int keMuId = list.get(position).getKeMuId();//拿到被点击的条目的id
        String keMu = list.get(position).getKeMu();     //拿到被点击的条目的科目名
        // Called without a null check, so a listener must be registered before any click,
        // including the automatic first one.
        item_onClickListener.item_onClickListener(keMuId,keMu);//回调给监听者
        // 被点击的条目设为白色，其余条目恢复灰色
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setBackgroundResource(R.color.light_gray);
            ((LinearLayout) parent.getChildAt(i)).getChildAt(0).setVisibility(View.INVISIBLE);
        }
        view.setBackgroundResource(R.color.white);
        ((LinearLayout) view).getChildAt(0).setVisibility(View.VISIBLE);
        // The clicked position is also passed to the adapter through setItemSlectorColor.
        adapter.setItemSlectorColor(position);
    }

    /**
     * Setting the mode is what starts loading; the Handler reads `act` later to decide on
     * auto-selection.
     */
    public void setAct(String act) {
        this.act = act;
        getData();
    }

     /**
     * 设置条目点击回调监听
     * @param i 回调监听
     */
    public void setItem_onClickListener(Item_onClickListener i) {
        this.item_onClickListener = i;
    }
    // 定义接口
    public interface Item_onClickListener {
        /**
         * keMuId is -1 for the inserted "全部" entry.
         */
        void item_onClickListener(int keMuId, String keMu);
    }



}
