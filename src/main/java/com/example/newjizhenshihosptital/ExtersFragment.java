/*
 * Fragment version of the doctor list, adding a filter chosen in ScreenFragment_KeMuActivity by
 * province, city or department. The inflated view is cached and reattached on later onCreateView
 * calls, and isFirstLoad limits setup and the first request to one run per fragment instance.
 * IsScreen turns the current filter ids and page into the query map for getData. A filter result
 * stores the current page in ScreenPage and reloads from page 1; if that request fails, the
 * earlier filter id and page are restored. Every request also starts a countdown Timer that calls
 * onLoad if no answer has closed the load first.
 */
package com.example.newjizhenshihosptital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.adapter.ExtersAdapter;
import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.ShowAllDoctorBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarerix.android.Entity.ExtersEntity;
import com.drarerix.android.phone.ui.RewritingLayout.BaseFragment;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.TitleLayout;

import io.rong.imkit.ui.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ExtersFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, TitleLayout.OnTextListener,
        TitleLayout.OnBackListener {
    @BindView(R.id.title_layout)
    TitleLayout title_layout;
    /**
     * True during a load-more; on an error or a non-success status it causes the page number to be
     * stepped back.
     */
    private boolean isNextPage = false;
    @BindView(R.id.activity_exters_lisetviews)
    PullToRefreshListView listView;
    private List<ShowAllDoctorBean.DoctorInfo> list;
    private ExtersEntity entity;
    private ExtersAdapter adapter;
    /**
     * True from the moment a filter result arrives until its response is handled; while set, a
     * response replaces the list and a failure restores the previous filter.
     */
    private boolean isScreen = false;
    /**
     * Result code of the last filter chosen; IsScreen reads it to decide which query key the ids
     * go into.
     */
    private int resultCode;
    private ArrayList<ShowAllDoctorBean.DoctorInfo> data;
    private boolean isFirstLoad;
    private boolean isRefresh, isLoadMore;
    /**
     * id1 and id2 are the active filter ids passed to IsScreen; id keeps the previous id1 so that
     * a failed filter can restore it.
     */
    private String id1;
    private String id, id2;
    private int page;
    private int size = 0;
    /**
     * Set while a request is in flight; both pull gestures and the first-load paths check it
     * before starting another request.
     */
    private boolean isLoad;
    private MyDialog myDialog;
    private Subscription subscription;
    private TimerTask task;
    private Timer timer;
    /**
     * Countdown in seconds for the fallback timer, reset to 5 for each request.
     */
    private int millis = 5;
    /**
     * Page number in effect before the last filter was applied, restored if the filtered request
     * fails.
     */
    private int ScreenPage;

    private View view;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.I("专家onCreateView");
        // A cached view is detached from its old parent before being returned, because Android
        // refuses to add a view that already has a parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.exters,null);
        }
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Runs once per fragment instance, even though onViewCreated runs again each time the
        // cached view is reused.
        if (!isFirstLoad) {
            isFirstLoad = true;
            MY_PAGE_NAME=".ExtersFragment";
            data = new ArrayList<>();
            title_layout.setBackVisibility(View.VISIBLE);
            title_layout.setBackText(R.string.nearby_expert);
            title_layout.setBackImageVisibility(View.GONE);
            title_layout.setOnBackListener(this);
            title_layout.setTitle(R.string.title_text_expert);
            title_layout.setOnTextListener(this);
            title_layout.setText(R.string.kemu);
            SystemUtils.initIndicator(false, listView);
            listView.setOnRefreshListener(this);
            if (!isLoad) {
                // page starts at 0, so this first request asks for page 1 with no filter.
                page += 1;
                getData(IsScreen(null, null, page));
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int index = position - listView.getRefreshableView().getHeaderViewsCount();
                    // Reads from list, not data, after subtracting the list view's header rows;
                    // positions outside list are ignored.
                    if (index >= 0 && index < list.size()) {
                        ShowAllDoctorBean.DoctorInfo entity = list.get(index);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("Hospitalname", entity.getHospitalId().getHospital());
                        bundle.putString("hospitalId", String.valueOf(entity.getHospitalId().getHospitalId()));
                        bundle.putString("docid", String.valueOf(entity.getUserId()));
                        bundle.putString("docname", entity.getNickName());
                        bundle.putString("kemu", entity.getKeMuId().getKeMu());
                        bundle.putString("zhicheng", entity.getZhiChengId().getZhiCheng());
                        bundle.putString("photo", entity.getPhoto());
                        bundle.putString("shanChang", entity.getShanChang());
                        bundle.putString("intro", entity.getIntro());
                        bundle.putString("state", String.valueOf(entity.getState()));
                        bundle.putString("source", "ExtersFragment");
                        bundle.putString("back_text", "首页");
                        intent.setClass(getActivity(), ExterDetails.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }

                }
            });
            // The adapter also acts as the scroll listener of the list view.
            if(adapter==null){
                adapter=new ExtersAdapter(getActivity());
                adapter.setList(data);
                listView.setAdapter(adapter);
                listView.setOnScrollListener(adapter);
            }
        }
    }

    /**
     * Returns false and closes the load through onLoad when there is no connection, so callers
     * stop before sending a request.
     */
    private boolean checkNetWork() {
        boolean isNetwork = true;
        if (!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(getActivity());
            onLoad();
            isNetwork = false;
        }
        return isNetwork;
    }

    public void getData(Map<String, String> map) {
        isLoad = true;
        if (!checkNetWork()) {
            isLoad = false;
            return;
        }
        // The fallback timer is started before the request, so a slow answer still ends the
        // refresh indicator.
        timer();
        APIInterface api = APIService.create(APIInterface.class);
        subscription = api.showAllDoctor(map).subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<ShowAllDoctorBean>() {
                    @Override
                    public void call(ShowAllDoctorBean showAllDoctorBean) {
                        LOG.I(getClass().getName() + "   call" + showAllDoctorBean.getStatus());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShowAllDoctorBean>() {

                    @Override
                    public void onCompleted() {
                        onLoad();

                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoad();
                        MyToast.show("请求失败");
                        // A failed filter request puts back the previous province id, drops the
                        // second id and restores the page saved before filtering.
                        if (isScreen) {
                            id1 = id;
                            id2 = null;
                            isScreen = false;
                            page = ScreenPage;
                        } else if (isNextPage) {
                            page -= 1;
                        }
                    }

                    @Override
                    public void onNext(ShowAllDoctorBean bean) {
                        size = bean.getSize();
                        if (adapter == null) {
                            adapter = new ExtersAdapter(getActivity());
                        }

                        if ("1".equals(bean.getStatus())) {
                            // A filter result always replaces the list, even when a load-more flag
                            // is still set.
                            if (!isNextPage || isScreen) {
                                if (list != null) {
                                    list.clear();
                                }
                                list = bean.getItems();
                                isNextPage = false;
                                isScreen = false;
                            } else {
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                list.addAll(bean.getItems());
                            }
                            // listView is null after unbinding, so UI updates are skipped when the
                            // response arrives after onDestroyView.
                            if (listView != null) {
                                listView.setBackground(null);
                                if (data != null) {
                                    data.clear();
                                    data.addAll(list);
                                    if (isRefresh) {
                                        adapter.setList(data);
                                        adapter.notifyDataSetChanged();
                                        listView.getRefreshableView().setSelection(0);
                                    } else {
                                        adapter.setList(data);
                                        adapter.notifyDataSetChanged();
                                        if (!isScreen && !isNextPage) {
                                            listView.getRefreshableView().setSelection(0);
                                            isScreen = false;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (list != null) {
                                // Non-success status: earlier rows are kept unless this was a
                                // filter request or nothing was loaded, in which case the "nodata"
                                // background is shown.
                                if (list.size() > 0 && !isScreen) {
                                    data.clear();
                                    data.addAll(list);
                                    adapter.setList(data);
                                } else {
                                    if (listView != null)
                                        listView.setBackgroundResource(R.mipmap.nodata);
                                    adapter.setList(null);
                                    if (listView != null)
                                        listView.getRefreshableView().setSelection(0);
                                }
                            }
                            // Same rollback as in onError: the previous province id and saved page
                            // come back and the second id is cleared.
                            if (isScreen) {
                                if (id != null) {
                                    id1 = id;
                                } else {
                                    id1 = null;
                                }
                                id2 = null;
                                isScreen = false;
                                page = ScreenPage;
                            } else if (isNextPage) {
                                page -= 1;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * 筛选
     */
	private Map<String, String> IsScreen(String id1, String id2, int page) {
		Map<String, String> map = new HashMap<>();
		map.put("page", String.valueOf(page));
		map.put("pagesize", String.valueOf(15));
		if (id1 != null || id2 != null){
            if (resultCode != 0) {
				if (resultCode == 1) {
					if (id1 != null && id2 == null) {
						map.put("shengId", id1);
					} else {
						map.put("shiId", id2);
					}
				} else if (resultCode == 2) {
					map.put("keMuId", id2);
				}
			}
		}
		return map;
	}


    /**
     * 接收返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used in onTextListener; only result codes 1 and 2 change
        // the filter.
        if (requestCode == 1) {
            if (resultCode == 1 || resultCode == 2) {
                this.resultCode = resultCode;
                // A province-only filter is remembered in id before being overwritten, so a failed
                // new filter can fall back to it.
                if (id1 != null && id2 == null) {
                    id = id1;
                }

                id1 = data.getStringExtra("id1");
                // The second id comes back as an int extra where -1 means absent; for example 12
                // becomes "12" and -1 becomes null.
                id2 = data.getIntExtra("id2", -1) == -1 ? null : String.valueOf(data.getIntExtra("id2", -1));
                // The current page is saved and the filtered list starts again from page 1.
                ScreenPage = page;
                page = 1;
                isScreen = true;
                getData(IsScreen(id1, id2, page));
                startDialog(getActivity());
            }
        }

    }

    /**
     * Creates a new Timer for each request, cancelling any earlier one. The task first runs at
     * once and then every second, taking millis from 5 to 0, so onLoad runs about four seconds
     * after the start unless a response has already cancelled the timer.
     */
    public void timer() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            millis = 5;
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    millis--;
                    if (millis == 0) {
                        onLoad();
                    }
                }
            };
            timer.schedule(task, 0, 1000);
        } catch (Exception e) {
        }

    }

    /**
     * Runs its work on the UI thread because the timer calls it from a background thread. The
     * timer is cancelled and reset here, so whichever of the response and the countdown arrives
     * first closes the load.
     */
    private void onLoad() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (timer != null && task != null) {
                            timer.cancel();
                            timer.purge();
                            task.cancel();
                            timer = null;
                            task = null;
                            millis = 5;
                        }
                        isRefresh = false;
                        isLoadMore = false;
                        isLoad = false;
                        SystemUtils.initIndicator(size <= data.size(), listView);
                        listView.onRefreshComplete();
                    } catch (Exception e) {
                    }
                    if (myDialog != null) {
                        myDialog.stopDialog();
                    }
                }
            });
        } else {
            // With no activity attached no views are touched, and only the timer is stopped.
            Timer t = timer;
            if (t != null) {
                t.cancel();
            }
        }

    }

    /**
     * Shows the loading dialog, then, if the adapter exists and no filter is pending, clears the
     * filter and reloads page 1 through onPullDownToRefresh. Otherwise it starts the first
     * unfiltered load if that has not happened yet.
     */
    public void startDialog(Context context) {
        try {
            if (checkNetWork()) {
                myDialog = new MyDialog();
                myDialog.startDialog(context, "正在加载", true, MyDialog.Dialog_Type.Type_one);
                if (adapter != null && !isScreen) {
                    id1 = null;
                    id2 = null;
                    onPullDownToRefresh(null);
                } else {
                    if (!isScreen && !isLoad && !isFirstLoad) {
                        isFirstLoad = true;
                        page += 1;
                        getData(IsScreen(null, null, page));
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onTextListener() {
        Intent intent = new Intent(getActivity(), ScreenFragment_KeMuActivity.class);
        intent.putExtra("act", "keMu");
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackListener() {
        // Back opens NearbyDoctor instead of closing the fragment.
        Intent intent = new Intent(getActivity(), NearbyDoctor.class);
        startActivity(intent);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // The isLoad check also blocks a refresh while the first load or a filter request is
            // still running.
            if (!isRefresh && !isLoadMore && !isLoad) {
                SystemUtils.setLastUpdatedLable(refreshView);
                isRefresh = true;
                isNextPage = false;
                page = 1;
                getData(IsScreen(id1, id2, page));
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // More pages exist only while the server total exceeds the rows shown; otherwise
            // onLoad just closes the footer.
            if (size > data.size()) {
                if (!isLoadMore && !isRefresh && !isLoad) {
                    isLoadMore = true;
                    page += 1;
                    isNextPage = true;
                    getData(IsScreen(id1, id2, page));
                }
            } else {
                onLoad();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops late results from reaching the observer once the views are unbound.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The cached view is detached so it can be attached to a new container the next time
        // onCreateView runs.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        unbinder.unbind();
    }
}
