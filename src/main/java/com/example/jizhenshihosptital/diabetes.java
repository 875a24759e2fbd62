/*
 * Shows a paged, pull-to-refresh list of doctors for one fixed subject id, and opens a detail
 * screen for the doctor that is tapped. onCreate binds the views, gives the adapter the `data`
 * list and loads page 1. A pull-down resets to page 1 and a pull-up asks for the next page; both
 * go through getData, which sends the request off the main thread and merges the reply into
 * `list`, then copies that into `data` for the adapter. The flags isRefresh, isLoadMore and
 * isNextPage tell the reply handler which kind of request it answers. onLoad clears the first two
 * when any request ends, so a new pull is ignored until then.
 */
package com.example.jizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.adapter.ExtersAdapter;
import com.example.utli.MyDialog;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.ShowAllDoctorBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import io.rong.imkit.ui.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implementing OnRefreshListener2 makes pull-down and pull-up arrive as two separate callbacks.
 */
public class diabetes extends BaseWakenActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @BindView(R.id.diabetes_toolbar)
    ToolbarTitleLayout toolbarTitleLayout;
    @BindView(R.id.activity_exters_lisetviews)
    PullToRefreshListView listView;
    /**
     * One-based page number sent with the next request; it is raised before a load-more and
     * lowered again if that load fails, so it names the last page actually merged.
     */
    private int page=1;
    private MyDialog myDialog;
    /**
     * Doctors gathered across pages: a first-page reply replaces it and a load-more reply appends
     * to it. Item clicks index into this list.
     */
    private List<ShowAllDoctorBean.DoctorInfo> list;
    /**
     * List the adapter displays; it is refilled in place from `list` after each successful reply.
     */
    private List<ShowAllDoctorBean.DoctorInfo> data;
    private ExtersAdapter adapter;
    /**
     * Total row count from the last reply; it is compared with data.size() to decide whether more
     * pages exist.
     */
    private int size;
    /**
     * True only while a load-more reply is pending, so onNext appends instead of replacing; it is
     * cleared after each status "1" reply.
     */
    private boolean isNextPage=false;
    /**
     * Set by a pull-down; while it or isLoadMore is true, further pulls are ignored. onLoad clears
     * both.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * Kept so onDestroy can unsubscribe from a request still in flight.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diabetes);

        ButterKnife.bind(this);
        data = new ArrayList<>();
        // No data exists yet, so false is passed here; onLoad later passes whether every row is
        // loaded.
        SystemUtils.initIndicator(false, listView);
        listView.setOnRefreshListener(this);

        toolbarTitleLayout.setBack("首页");
        toolbarTitleLayout.setTitle("糖尿科");
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());

        list=new ArrayList<>();
        // The adapter is bound to the still-empty `data` before the first reply, so the list
        // starts out blank.
        adapter = new ExtersAdapter(getApplication());
        adapter.setList(data);
        listView.setAdapter(adapter);

        // The initial load sets neither isRefresh nor isLoadMore, so pulls are not blocked while
        // it runs, and its reply takes the notifyDataSetChanged branch.
        getData(page);

        //ListView单击跳转医生详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position includes header views of the inner ListView, so they are
                // subtracted: with 1 header, position 3 gives index 2. The range check drops taps
                // on headers (negative index) and on rows past `list`.
                int index=position-listView.getRefreshableView().getHeaderViewsCount();
                if(index>=0&&index<list.size()) {
                    ShowAllDoctorBean.DoctorInfo entity = list.get(index);//得到单击的bean对象
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("Hospitalname", entity.getHospitalId().getHospital());//医生所在医院名称
                    bundle.putString("hospitalId", String.valueOf(entity.getHospitalId().getHospitalId()));//医生所在医院的Id
                    bundle.putString("docid",String.valueOf(entity.getUserId()));//医生的id
                    bundle.putString("docname",entity.getNickName());//医生的名字
                    bundle.putString("kemu",entity.getKeMuId().getKeMu());//医生所在科目的名字
                    bundle.putString("zhicheng",entity.getZhiChengId().getZhiCheng());//医生的职称
                    bundle.putString("photo",entity.getPhoto());//医生的头像
                    bundle.putString("shanChang",entity.getShanChang());//医生的擅长
                    bundle.putString("intro",entity.getIntro());//医生的个人简介描述
                    bundle.putString("state",String.valueOf(entity.getState()));
                    bundle.putString("source","Exters");
                    bundle.putString("back_text","专家");
                    // ExterDetails receives every value in one Bundle under the extra key "bundle"
                    // and must read these same keys.
                    intent.setClass(diabetes.this, ExterDetails.class);
                    intent.putExtra("bundle",bundle);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * The parameter is the page to request, while this.page is the field that is corrected on
     * failure. Without a network it shows a prompt, undoes a load-more increment and ends the pull
     * through onLoad, sending no request.
     */
    public void getData(final int page){
        //首先需要判断有无网络
        if (!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(this);
            if(isLoadMore){
                // Undoes the page++ from onPullUpToRefresh so a retry asks for the same page: page
                // 3 offline becomes 2, and the next pull-up asks for 3 again.
                this.page--;
            }
            onLoad();
        } else {
            // Each request opens a new dialog; onLoad stops it and drops the reference.
            myDialog = new MyDialog();
            myDialog.startDialog(diabetes.this, "正在加载", true, MyDialog.Dialog_Type.Type_one);
            Map<String, String> map = new HashMap<>();
            map.put("keMuId", "25");//医科id
            // 15 rows per page, so with a total of 40, pages 1 to 3 hold 15, 15 and 10 rows.
            map.put("pagesize",String.valueOf(15));//当前页数据量
            map.put("page", String.valueOf(page));//请求第几页的数据

            // The call runs on a new thread and results are delivered on the main thread, so
            // onNext can touch the adapter and views directly.
            subscription = APIService.create(APIInterface.class).showAllDoctor(map)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShowAllDoctorBean>() {
                        @Override
                        public void onCompleted() {
                            // An RxJava Observer ends with either onCompleted or onError, so
                            // onLoad runs once per request whatever the outcome.
                            onLoad();
                        }
                        @Override
                        public void onError(Throwable e) {
                            MyToast.show("请求失败");
                            if(isLoadMore){
                                diabetes.this.page--;
                            }
                            onLoad();
                        }
                        @Override
                        public void onNext(ShowAllDoctorBean bean) {
                            // The total is stored before the status check, so a non-"1" reply
                            // still updates what onLoad and pull-up compare against.
                            size = bean.getSize();
                            if("1".equals(bean.getStatus())){//status==1代表有数据
                                // Page 1 with 15 items gives list = 15; a page 2 reply with
                                // isNextPage true appends, giving 30.
                                if(!isNextPage){
                                    if(list!=null){
                                        list.clear();
                                    }
                                    list = bean.getItems();
                                }else{
                                    if(list==null){
                                        list = new ArrayList<>();
                                    }
                                    list.addAll(bean.getItems());
                                }
                                isNextPage=false;
                                if(data == null){
                                    data = new ArrayList<>();
                                }
                                // `data` is cleared and refilled rather than reassigned, so the
                                // adapter keeps pointing at the same object.
                                data.clear();
                                data.addAll(list);

                                // After a pull-down the adapter is set on the view again; other
                                // replies only notify it.
                                if (isRefresh) {
                                    if (adapter == null) {
                                        adapter =new ExtersAdapter(getApplication());
                                    }
                                    adapter.setList(data);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.setList(data);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                // On a non-"1" status with nothing gathered, the adapter gets null
                                // and a no-data background is shown, scrolled to the top.
                                // Otherwise `data` is rebuilt from what `list` already holds.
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
     * Ends any request: it clears both flags so pulls are accepted again, closes the dialog and
     * tells the widget the refresh is done. The indicator gets size <= data.size(): a total of 40
     * with 30 shown gives false, and 40 with 40 gives true.
     */
    private void onLoad() {
        isRefresh = false;
        isLoadMore = false;
        if (myDialog != null) {
            myDialog.stopDialog();
            myDialog = null;
        }
        SystemUtils.initIndicator(size<=data.size()?true:false, listView);
        listView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the Observer callbacks from running against this activity after it
        // is destroyed.
        if(subscription!=null){
            subscription.unsubscribe();
            subscription=null;
        }
        if(myDialog!=null){
            myDialog.stopDialog();
            myDialog=null;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(this.isRefresh||this.isLoadMore) {//正在执行刷新数据请求时，紧接着有刷新操作，不会去请求数据
            return;
        }
        SystemUtils.setLastUpdatedLable(refreshView);
        // Page 1 with isNextPage false makes the reply replace `list` instead of appending to it.
        this.isRefresh=true;
        this.page=1;
        this.isNextPage=false;
        getData(this.page);
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(this.isLoadMore||this.isRefresh) {//正在执行加载更多数据请求时，紧接着又有加载更多的操作，不会去请求数据
            return;
        }
        if(size>data.size()){//仅当后台数据量大于当前adapter数据量时，即有数据时，才会加载更多,否则显示没有更多
            this.isLoadMore = true;
            // The page is raised before the request; getData and onError lower it again if the
            // request cannot complete.
            this.page++;
            this.isNextPage=true;
            getData(this.page);
        }else{
            // When nothing more exists, onLoad still ends the pull gesture so the widget leaves
            // its loading state.
            onLoad();
        }
    }
}
