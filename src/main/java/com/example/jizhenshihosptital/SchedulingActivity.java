/*
 * Shows the logged-in doctor's schedule slots fetched from the server and lets the user add, edit
 * and delete them. getData loads the list into a shared `list` and a lazily created
 * SchedulingAdapter. upLoad, upData and deleteData each send one change and call getData again
 * when the status is 1, so the screen always redraws from a fresh server copy. Each request starts
 * the shared lazily created `myDialog`, and stops it in onCompleted or onError. Add and edit chain
 * two TimeSelector pickers: the start is picked first, then an end limited to that start's day,
 * and both strings are reduced to digits before sending.
 */
package com.example.jizhenshihosptital;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.example.adapter.SchedulingAdapter;
import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.DeleteTimeBean;
import com.example.utli.retrofit.Bean.DoctorTimeBean;
import com.example.utli.retrofit.Bean.SelDTimeBean;
import com.example.utli.retrofit.Bean.UpdateTimeBean;
import com.drarerix.android.Entity.SchedulingEntity;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.FullyLinearLayoutManager;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchedulingActivity extends BaseWakenActivity implements SchedulingAdapter.OnSchedulingClickListener,View.OnClickListener {
    /**
     * Seven days in milliseconds, 604,800,000, which still fits in the int product before it is
     * widened to long.
     */
    private static final long SEVEN_MILLIS = 1000*60*60*24*7;
    private SchedulingAdapter adapter;
    private ToolbarTitleLayout toolbarTitleLayout;
    private RecyclerView recyclerView;
    /**
     * The same instance is handed to the adapter, and adapter positions index straight into it in
     * editClick and deleteClick.
     */
    private List<SchedulingEntity> list;
    private Button add;
    /**
     * Matches the text the TimeSelector pickers produce, so the current time can be given as their
     * lower bound.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private MyDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduling);
        init();
        getData();
    }

    private void init() {
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.scheduling_toolbar);
        toolbarTitleLayout.setBack(this.getResources().getString(R.string.personal_center));
        toolbarTitleLayout.setTitle(R.string.title_text_scheduling);
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
        recyclerView = (RecyclerView) findViewById(R.id.scheduling_recycler);
        add = (Button) findViewById(R.id.scheduling_add);
        add.setOnClickListener(this);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);

    }

    /**
     * Sends a new start and end for slot id; status 1 reloads the list, -1 shows a data error, and
     * any other status shows an update failure.
     */
    private void upData(String id,String startTime,String endTime){
        LOG.I("startTime:"+startTime+" endTime:"+endTime);
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        // Modal loading dialog; it stays up until onCompleted or onError stops it.
        myDialog.startDialog(this,"加载中", true, MyDialog.Dialog_Type.Type_one);
        APIService.create(APIInterface.class).updateTime(StaticData.ID,id,startTime,endTime)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateTimeBean>() {
                    @Override
                    public void onCompleted() {
                        if (myDialog!=null){
                            myDialog.stopDialog();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (myDialog!=null){
                            myDialog.stopDialog();
                        }
                        MyToast.show("请求失败");
                    }
                    @Override
                    public void onNext(UpdateTimeBean bean) {
                        if (1 == bean.getStatus()){
                            getData();
                        }else if(-1 == bean.getStatus()){
                            MyToast.show("数据异常");
                        }else {
                            MyToast.show("修改失败");
                        }
                    }
                });
    }

    /**
     * Deletes slot id; unlike the other calls, -2 is the status that shows the data-error toast
     * here.
     */
    private void deleteData(final String id){
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this,"加载中", true, MyDialog.Dialog_Type.Type_one);
        APIService.create(APIInterface.class).deleteTime(StaticData.ID,id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeleteTimeBean>() {
                    @Override
                    public void onCompleted() {
                        if (myDialog!=null){
                            myDialog.stopDialog();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (myDialog!=null){
                            myDialog.stopDialog();
                        }
                        MyToast.show("请求失败");
                    }
                    @Override
                    public void onNext(DeleteTimeBean bean) {
                        if (1 == bean.getStatus()){
                            getData();
                        }else if (-2 == bean.getStatus()){
                            MyToast.show("数据异常");
                        }else {
                            MyToast.show("删除失败");
                        }
                    }
                });
    }

    /**
     * Creates a new slot for the doctor in StaticData.ID; a status of 1 triggers a reload so the
     * new row appears.
     */
    private void upLoad(String startTime,String endTime){
        LOG.I("startTime:"+startTime+" endTime:"+endTime);
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this,"加载中", true, MyDialog.Dialog_Type.Type_one);
        APIService.create(APIInterface.class).doctorTime(StaticData.ID, startTime, endTime)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DoctorTimeBean>() {
                    @Override
                    public void onCompleted() {
                        if (myDialog!=null){
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog!=null){
                            myDialog.stopDialog();
                        }
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(DoctorTimeBean bean) {
                        if (1 == bean.getStatus()){
                            getData();
                        }else if (-1 == bean.getStatus()){
                            MyToast.show("数据异常");
                        }else {
                            MyToast.show("上传失败");
                        }
                    }
                });
    }
    /**
     * Fetches all slots, rebuilds `list` from them, and shows the no-data image when the server
     * returns none.
     */
    private void getData() {
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this,"加载中", true, MyDialog.Dialog_Type.Type_one);
        APIService
        .create(APIInterface.class)
        .selDTime(StaticData.ID)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<SelDTimeBean>() {
            @Override
            public void onCompleted() {
                if (myDialog!=null){
                    myDialog.stopDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (myDialog!=null){
                    myDialog.stopDialog();
                }
                MyToast.show("请求失败");
            }

            @Override
            public void onNext(SelDTimeBean bean) {
                // Here the status is compared as a String, while the other three responses compare
                // an int.
                if ("1".equals(bean.getStatus())){
                    List<SelDTimeBean.Time> items = bean.getItems();
                    // The existing list is cleared rather than replaced, so an adapter that
                    // already holds it sees the new rows.
                    if (list == null){
                        list = new ArrayList<>();
                    }else {
                        list.clear();
                    }
                    // With no items, `list` has just been cleared, so the notify below empties the
                    // rows and the background image shows instead.
                    if (items.size() > 0){
                        for (int i = 0 ;i < items.size();i++){
                            SelDTimeBean.Time item = items.get(i);
                            long startTime = item.getStartTime();
                            long endTime = item.getEndTime();
                            // Formats epoch millis in the device time zone; splitting on the space
                            // yields the date part and the "HH:mm" part.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String [] _startTime = sdf.format(new Date(startTime)).split(" ");
                            String [] _endTime = sdf.format(new Date(endTime)).split(" ");
                            SchedulingEntity entity = new SchedulingEntity();
                            // Date part "yyyy-MM-dd" split on "-" gives year, month and day;
                            // Integer.valueOf turns a month of "03" into 3.
                            String[] s = _startTime[0].split("-");
                            entity.setYear(Integer.valueOf(s[0]));
                            entity.setMonth(Integer.valueOf(s[1]));
                            entity.setDay(Integer.valueOf(s[2]));
                            entity.setStart(_startTime[1]);
                            // Only the clock part of the end is kept, so the row assumes the end
                            // falls on the start's day, as the pickers enforce.
                            entity.setEnd(_endTime[1]);
                            entity.setId(String.valueOf(item.getId()));
                            list.add(entity);
                        }
                        if (adapter == null){
                            adapter = new SchedulingAdapter(SchedulingActivity.this,list);
                            adapter.setOnSchedulingClickListener(SchedulingActivity.this);
                            if (recyclerView!=null){
                                recyclerView.setAdapter(adapter);
                            }
                        }else {
                            adapter.setList(list);
                        }
                        if (recyclerView != null){
                            // Removes the no-data image that an earlier empty load may have set.
                            recyclerView.setBackground(null);
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        if (recyclerView != null){
                            recyclerView.setBackgroundResource(R.mipmap.nodata);
                        }
                        if (adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    MyToast.show("数据异常");
                }
            }
        });
    }

    @Override
    public void editClick(final int position) {
        long currentMillis = System.currentTimeMillis();
        String date = sdf.format(new Date(currentMillis));
        String lastDate = getLastDate(currentMillis, date);
        final TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(final String startTime) {
                // 结束时间限制在开始时间的同一天内
                String lastTime = startTime.split(" ")[0] + " 23:59";
               TimeSelector  timeSelector = new TimeSelector(SchedulingActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String endTime) {
                        String _startTime = startTime;
                        String _endTime = endTime;
                        // Removing 年, 月, 日 and ":" turns "yyyy年MM月dd日 HH:mm" into "yyyyMMdd HHmm",
                        // with the space kept; "00" then adds seconds.
                        _startTime = _startTime.replaceAll("年", "").replaceAll("月", "").replaceAll("日", "").replaceAll(":", "");
                        _endTime = _endTime.replaceAll("年", "").replaceAll("月", "").replaceAll("日", "").replaceAll(":", "");
                        // The slot id is read from `list` when the end is chosen, using the
                        // position captured at click time.
                        upData(list.get(position).getId(),_startTime + "00",_endTime + "00");
                    }
                }, startTime, lastTime);
                timeSelector.setTitle("结束时间");
                timeSelector.show();
            }
        }, date, lastDate);
        timeSelector.setTitle("开始时间");
        timeSelector.show();
    }

    @Override
    public void deleteClick(int position) {
        // Any exception, such as a position outside `list`, is caught and ignored, so the click
        // then does nothing.
        try {
            deleteData(list.get(position).getId());

        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; it runs the same two-picker flow as editClick but ends
        // in upLoad.
        switch (v.getId()){
            case R.id.scheduling_add:
                long currentMillis = System.currentTimeMillis();
                String date = sdf.format(new Date(currentMillis));
                String lastDate = getLastDate(currentMillis, date);
                final TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(final String startTime) {
                        // 结束时间限制在开始时间的同一天内
                        String lastTime = startTime.split(" ")[0] + " 23:59";
                        TimeSelector  timeSelector = new TimeSelector(SchedulingActivity.this, new TimeSelector.ResultHandler() {
                            @Override
                            public void handle(String endTime) {
                                String _startTime = startTime;
                                String _endTime = endTime;
                                _startTime = _startTime.replaceAll("年", "").replaceAll("月", "").replaceAll("日", "").replaceAll(":", "");
                                _endTime = _endTime.replaceAll("年", "").replaceAll("月", "").replaceAll("日", "").replaceAll(":", "");
                                upLoad(_startTime + "00",_endTime + "00");
                            }
                        }, startTime, lastTime);
                        timeSelector.setTitle("结束时间");
                        timeSelector.show();
                    }
                }, date, lastDate);
                timeSelector.setTitle("开始时间");
                timeSelector.show();
                break;
        }
    }

    /**
     * Builds the picker's upper bound: the year is taken as the text before "年" in date. Once now
     * is past midnight starting Dec 24 of that year, the bound moves to Dec 31 of the next year.
     */
    private String getLastDate(long currentMillis, String date) {
        SimpleDateFormat _sdf = new SimpleDateFormat("yyyy年MM月dd日");
        int lastYear = Integer.valueOf(date.split("年")[0]);
        String ly = lastYear + "年12月24日";
        long lastMillis = 0;
        try {
            // If parsing fails, lastMillis stays 0, so the comparison below always advances the
            // year.
            lastMillis = _sdf.parse(ly).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (currentMillis > lastMillis){
            lastYear++;
        }
        // The result uses the same pattern as `sdf`, so the TimeSelector can read it as its upper
        // limit.
        String lastDate = lastYear + "年12月31日 23:58";
        return lastDate;
    }

}
