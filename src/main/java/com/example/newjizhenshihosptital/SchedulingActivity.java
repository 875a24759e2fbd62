/*
 * Shows the signed-in doctor's schedule slots in a list and lets the user add, change or delete a
 * slot through the server. Each change request (upLoad, upData, deleteData) shows the shared
 * loading dialog and, on status 1, calls getData again, so the list is rebuilt from the server
 * rather than edited locally. getData turns each slot's start and end millis into year, month, day
 * and HH:mm fields of a SchedulingEntity and hands them to one reused adapter. Adding and editing
 * both run two chained TimeSelector dialogs, start then end, and their text is reduced to digits
 * before it is sent.
 */
package com.example.newjizhenshihosptital;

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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the adapter's edit/delete listener and as the click listener for the add button and the
 * toolbar back control.
 */
public class SchedulingActivity extends BaseWakenActivity implements SchedulingAdapter.OnSchedulingClickListener,
        View.OnClickListener {

    private static final long SEVEN_MILLIS = 7 * 24 * 60 * 60 * 1000;
    private ToolbarTitleLayout toolbarTitleLayout;
    private RecyclerView recyclerView;
    private Button add;
    /**
     * Rows shown by the adapter. It is created on the first successful load and cleared and
     * refilled on each later one, so adapter positions map straight into it.
     */
    private List<SchedulingEntity> list;
    private SchedulingAdapter adapter;
    /**
     * One loading dialog shared by all four requests. Whichever request runs first creates it.
     */
    private MyDialog myDialog;
    /**
     * Holds only the latest getData subscription, which onDestroy releases.
     */
    private Subscription subscription;
    /**
     * Format of the strings shown in and returned by the TimeSelector dialogs. getLastDate reads
     * the year from the text before 年.
     */
    private SimpleDateFormat sdf =
            new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduling);
        // init runs first so that recyclerView exists when the first load's result attaches the
        // adapter.
        init();
        getData();
    }

    private void init() {
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.scheduling_toolbar);
        toolbarTitleLayout.setBack(getResources().getString(R.string.personal_center));
        toolbarTitleLayout.setTitle(R.string.title_text_scheduling);
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
        recyclerView = (RecyclerView) findViewById(R.id.scheduling_recycler);
        add = (Button) findViewById(R.id.scheduling_add);
        add.setOnClickListener(this);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        // Stops the RecyclerView from dispatching nested scroll events to its parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Sends a changed start and end for slot id, with times as the digit strings built in
     * editClick. Status 1 reloads the list; -1 and any other status only show a toast and keep the
     * current rows.
     */
    private void upData(String id, final String startTime, String endTime) {
        LOG.I("startTime:" + startTime + " endTime:" + endTime);
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
        // The request runs on a new thread and its results arrive on the main thread, because the
        // callbacks touch views and the dialog.
        APIService.create(APIInterface.class).updateTime(StaticData.ID, id, startTime, endTime)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateTimeBean>() {
                    // The dialog is closed either here or in onError, since Rx delivers exactly
                    // one of the two after onNext.
                    @Override
                    public void onCompleted() {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(UpdateTimeBean bean) {
                        if (1 == bean.getStatus()) {
                            getData();
                        } else if (-1 == bean.getStatus()) {
                            MyToast.show("数据异常");
                        } else {
                            MyToast.show("修改失败");
                        }
                    }
                });
    }

    /**
     * Deletes slot id for StaticData.ID. Here the data-error status is -2; any other status that
     * is not 1 shows a delete-failed toast.
     */
    private void deleteData(String id) {
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
        APIService.create(APIInterface.class).deleteTime(StaticData.ID, id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeleteTimeBean>() {
                    @Override
                    public void onCompleted() {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(DeleteTimeBean bean) {
                        if (1 == bean.getStatus()) {
                            getData();
                        } else if (-2 == bean.getStatus()) {
                            MyToast.show("数据异常");
                        } else {
                            MyToast.show("删除失败");
                        }
                    }
                });
    }

    /**
     * Creates a new slot from the add flow. It uses the same dialog, threading and status handling
     * as upData, and a success reloads through getData.
     */
    private void upLoad(String startTime, String endTime) {
        LOG.I("startTime:" + startTime + " endTime:" + endTime);
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
        APIService.create(APIInterface.class).doctorTime(StaticData.ID,
                startTime, endTime)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DoctorTimeBean>() {
                    @Override
                    public void onCompleted() {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(DoctorTimeBean bean) {
                        if (1 == bean.getStatus()) {
                            getData();
                        } else if (-1 == bean.getStatus()) {
                            MyToast.show("数据异常");
                        } else {
                            MyToast.show("上传失败");
                        }
                    }
                });
    }

    /**
     * Loads all slots for StaticData.ID and rebuilds list. Its status is compared as the string
     * "1", unlike the integer status of the change requests.
     */
    private void getData() {
        if (myDialog == null) {
            myDialog = new MyDialog();
        }
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
        // Kept so onDestroy can cancel a load that is still in flight.
        subscription = APIService.create(APIInterface.class).selDTime(StaticData.ID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SelDTimeBean>() {
                    @Override
                    public void onCompleted() {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(SelDTimeBean bean) {
                        if ("1".equals(bean.getStatus())) {
                            List<SelDTimeBean.Time> items = bean.getItems();
                            // Reusing one list object keeps the adapter's reference valid. A non-1
                            // status leaves the old rows untouched.
                            if (list == null) {
                                list = new ArrayList<>();
                            } else {
                                list.clear();
                            }
                            // An empty result still clears list. The else branch then shows the
                            // nodata image and notifies the adapter so the old rows disappear.
                            if (items.size() > 0) {
                                for (int i = 0; i < items.size(); i++) {
                                    SelDTimeBean.Time item = items.get(i);
                                    long startTime = item.getStartTime();
                                    long endTime = item.getEndTime();
                                    // Each millis value is formatted as "yyyy-MM-dd HH:mm" in the
                                    // device's default time zone. Splitting on the space gives the
                                    // date and the time; the date then splits on - into year,
                                    // month and day. For example, a slot starting at half past
                                    // eight yields start "08:30".
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    String[] _startTime = sdf.format(new Date(startTime)).split(" ");
                                    String[] _endTime = sdf.format(new Date(endTime)).split(" ");
                                    SchedulingEntity entity = new SchedulingEntity();
                                    String[] st = _startTime[0].split("-");
                                    entity.setYear(Integer.valueOf(st[0]));
                                    entity.setMonth(Integer.valueOf(st[1]));
                                    entity.setDay(Integer.valueOf(st[2]));
                                    entity.setStart(_startTime[1]);
                                    // Only the time part of the end is kept, so each entity holds
                                    // a single day.
                                    entity.setEnd(_endTime[1]);
                                    entity.setId(String.valueOf(item.getId()));
                                    list.add(entity);
                                }
                                // The adapter is built once and bound to this activity for edit
                                // and delete clicks. Later loads pass it the same list.
                                if (adapter == null) {
                                    adapter = new SchedulingAdapter(SchedulingActivity.this, list);
                                    adapter.setOnSchedulingClickListener(SchedulingActivity.this);
                                    if (recyclerView != null) {
                                        recyclerView.setAdapter(adapter);
                                    }
                                } else {
                                    adapter.setList(list);
                                }
                                if (recyclerView != null) {
                                    // Clears any nodata image left by an earlier empty load.
                                    recyclerView.setBackground(null);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                if (recyclerView != null) {
                                    recyclerView.setBackgroundResource(R.mipmap.nodata);
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            MyToast.show("数据异常");
                        }
                    }
                });
    }

    /**
     * Lets the user pick a new start and then an end for the row at position. The start picker
     * spans from now to getLastDate's limit. The end picker spans from the chosen start to 23:59
     * of that same day, so a slot cannot cross midnight.
     */
    @Override
    public void editClick(final int position) {
        long currentMillis = System.currentTimeMillis();
        String date = sdf.format(new Date(currentMillis));
        String lastDate = getLastDate(currentMillis, date);
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(final String startTime) {
                // startTime looks like "yyyy年MM月dd日 HH:mm", so the part before the space is its
                // date.
                String lastTime = startTime.split(" ")[0] + " 23:59";
                TimeSelector timeSelector = new TimeSelector(SchedulingActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String endTime) {
                        String _startTime = startTime;
                        String _endTime = endTime;
                        // Removing 年, 月, 日 and : keeps the space, so "yyyy年MM月dd日 HH:mm" becomes
                        // "yyyyMMdd HHmm". Appending 00 adds seconds, giving "yyyyMMdd HHmm00".
                        _startTime = _startTime.replaceAll("年", "").replaceAll("月", "")
                                .replaceAll("日", "").replaceAll(":", "");
                        _endTime = _endTime.replaceAll("年", "").replaceAll("月", "")
                                .replaceAll("日", "").replaceAll(":", "");
                        // The slot id is looked up from list only when the end is chosen, as list
                        // stands at that moment.
                        upData(list.get(position).getId(), _startTime + "00", _endTime + "00");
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
        try {
            deleteData(list.get(position).getId());
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Only the add button's id is handled; other views that reach this listener do nothing.
        switch (view.getId()) {
            case R.id.scheduling_add:
                long currentMillis = System.currentTimeMillis();
                String date = sdf.format(new Date(currentMillis));
                String lastDate = getLastDate(currentMillis, date);
                // Same two-picker flow as editClick, but the result creates a new slot through
                // upLoad.
                TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(final String startTime) {
                        String lastTime = startTime.split(" ")[0] + " 23:59";
                        TimeSelector timeSelector = new TimeSelector(SchedulingActivity.this, new TimeSelector.ResultHandler() {
                            @Override
                            public void handle(String endTime) {
                                String _startTime = startTime;
                                String _endTime = endTime;
                                _startTime = _startTime.replaceAll("年", "").replaceAll("月", "")
                                        .replaceAll("日", "").replaceAll(":", "");
                                _endTime = _endTime.replaceAll("年", "").replaceAll("月", "")
                                        .replaceAll("日", "").replaceAll(":", "");
                                upLoad(_startTime + "00", _endTime + "00");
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
     * Returns the latest moment the start picker allows: 12月31日 23:58 of the current year, or of
     * the next year once now is past the 12月24日 cutoff. For example, at any time after the start
     * of 12月24日 in year Y it returns (Y+1)年12月31日 23:58; before that it returns Y年12月31日 23:58.
     */
    private String getLastDate(long currentMillis, String date) {
        SimpleDateFormat _sdf =
                new SimpleDateFormat("yyyy年MM月dd日");
        // date comes from sdf, so its text before 年 is the four-digit year.
        int lastYear = Integer.valueOf(date.split("年")[0]);
        String ly = lastYear + "年12月24日";
        long lastMillis = 0;
        try {
            // If parsing fails, lastMillis stays 0 and the comparison below moves to the next
            // year.
            lastMillis = _sdf.parse(ly).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The cutoff is midnight at the start of the 24th, so that whole day already counts as
        // past it.
        if (currentMillis > lastMillis) {
            lastYear++;
        }
        return lastYear + "年12月31日 23:58";
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending list load so its callbacks no longer reach the views and dialog of a
        // destroyed activity.
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
