/*
 * Shows search results for a keyword passed in the launching intent. onCreate reads the keyword
 * and sets up the list and toolbar. getData then runs one search request off the main thread, and
 * on the main thread flattens the hospitals, doctors, drugs and health articles in the response,
 * in that order, into one untyped list shown by a single adapter. onClick shares that list field:
 * it uses the clicked position and type code to cast the entry back to its entity class and open
 * the matching detail screen. The subscription is kept so that onDestroy can unsubscribe from a
 * request still in flight.
 */
package com.example.jizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.adapter.SearchResultAdapter;
import com.example.utli.LOG;
import com.example.utli.MyDialog;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.SearchBean;
import com.drarerix.android.Entity.ExtersEntity;
import com.drarerix.android.Entity.HospitalEntity;
import com.drarerix.android.Entity.OtherEntity;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.drarerix.android.phone.ui.RewritingLayout.RecycleViewDivider;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;
import com.solromex.Pharmacy.Entity.RightEntity;
import com.solromex.Pharmacy.ProductDetails;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchResultActivity extends BaseWakenActivity implements SearchResultAdapter.OnItemClickListener {

    /**
     * Keyword from the intent extra "content". It is null when the extra is absent, a case getData
     * checks before any request.
     */
    private String content;//内容
    private RecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private ToolbarTitleLayout toolbarTitleLayout;
    private MyDialog myDialog;
    /**
     * Raw list that mixes HospitalEntity, ExtersEntity, RightEntity and OtherEntity objects in
     * response order. It stays null until the first onNext, and onClick indexes it by adapter
     * position.
     */
    private List list;
    /**
     * Assigned only when a request actually starts, so it stays null for a blank keyword;
     * onDestroy checks it before unsubscribing.
     */
    private Subscription subscription;

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the observer from receiving a late result after the activity is torn
        // down, so the callbacks no longer reach its views.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        content = getIntent().getStringExtra("content");
        // init must run before getData because onNext sets the adapter on recyclerView, which init
        // looks up.
        init();
        getData();
    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.search_result_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));

        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.search_result_toolbar);
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setBack("搜索");
        toolbarTitleLayout.setTitle("搜索结果");
        setSupportActionBar(toolbarTitleLayout.getToolbar());
    }

    private void getData() {
        LOG.I("关键词:" + content);
        // A keyword like "   " trims to empty. That case shows a toast and returns before any
        // dialog or request, so the list gets no adapter at all.
        if (content == null || content.trim().isEmpty()) {
            MyToast.show("请填写搜索关键词");
            return;
        }
        // The dialog is created before subscribing so that whichever terminal callback arrives can
        // close it.
        myDialog = new MyDialog();
        myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
        // subscribeOn moves the network call to a new thread. observeOn brings every callback back
        // to the main thread, which onNext needs because it touches views.
        subscription = APIService.create(APIInterface.class)
                .search(content)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchBean>() {
                    @Override
                    public void onCompleted() {
                        // In RxJava 1 a stream ends with either onCompleted or onError, never
                        // both, so each of the two closes the dialog itself.
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (myDialog != null) {
                            myDialog.stopDialog();
                        }
                        // On failure the list and any existing adapter are left as they were; only
                        // a toast is shown.
                        MyToast.show("请求失败");
                    }

                    @Override
                    public void onNext(SearchBean searchBean) {
                        //医院
                        List<SearchBean.HospitalsBean> hospitals = searchBean.getHospitals();
                        //医生
                        List<SearchBean.DoctorsBean> doctors = searchBean.getDoctors();
                        //药品
                        List<SearchBean.DrugsBean> drugs = searchBean.getDrugs();
                        //健康资讯
                        List<SearchBean.HealthysBean> healthys = searchBean.getHealthys();
                        // Rebuilt on each response. Because groups are appended in a fixed order,
                        // positions follow from the counts: with 2 hospitals and 3 doctors, the
                        // doctors sit at positions 2 to 4 and the first drug at 5.
                        list = new ArrayList();
                        HospitalEntity hospitalEntity;
                        for (int i = 0; i < hospitals.size(); i++) {
                            SearchBean.HospitalsBean bean = hospitals.get(i);
                            hospitalEntity = new HospitalEntity();
                            hospitalEntity.setHospitalId(String.valueOf(bean.getHospitalId()));
                            hospitalEntity.setHospital(bean.getHospital());
                            String photo = bean.getPhoto();
                            // Only the literal text "null" is swapped for the default image here.
                            // A real null photo passes through unchanged, unlike the doctor loop
                            // below.
                            if ("null".equals(photo)) {
                                photo = "http://static.example/data/photo/moren.png";
                            }
                            hospitalEntity.setPhoto(photo);
                            SearchBean.HospitalsBean.ShengIdBeanX shengIdBeanX = bean.getShengId();
                            SearchBean.HospitalsBean.ShiIdBean shiIdBean = bean.getShiId();
                            hospitalEntity.setSheng(shengIdBeanX.getSheng());
                            hospitalEntity.setShi(shiIdBean.getShi());
                            hospitalEntity.setAddress(bean.getAddress());
                            String latitude = bean.getLatitude();
                            String longitude = bean.getLongitude();
                            // Null, empty or blank coordinates become 0. For example "" gives 0.0
                            // and "31.2" gives 31.2. onClick later passes the value on as a
                            // double.
                            hospitalEntity.setLatitude(latitude == null || latitude.trim().length() == 0 ? 0 : Double.valueOf(latitude));
                            hospitalEntity.setLongitude(longitude == null || longitude.trim().length() == 0 ? 0 : Double.valueOf(longitude));
                            hospitalEntity.setTel(bean.getTel());
                            hospitalEntity.setHospitalInfo(bean.getHospitalInfo());
                            list.add(hospitalEntity);
                        }
                        ExtersEntity extersEntity;
                        for (int i = 0; i < doctors.size(); i++) {
                            extersEntity = new ExtersEntity();
                            SearchBean.DoctorsBean doctorsBean = doctors.get(i);
                            String userId = String.valueOf(doctorsBean.getUserId());
                            String photo = doctorsBean.getPhoto();
                            String docname = doctorsBean.getNickName();
                            String intro = doctorsBean.getIntro();
                            String shanChang = doctorsBean.getShanChang();
                            String state = String.valueOf(doctorsBean.getState());
                            SearchBean.DoctorsBean.ZhiChengIdBean zhiChengIdBean = doctorsBean.getZhiChengId();
                            SearchBean.DoctorsBean.HospitalIdBean hospitalIdBean = doctorsBean.getHospitalId();
                            SearchBean.DoctorsBean.KeMuIdBean keMuIdBean = doctorsBean.getKeMuId();
                            String zhicheng = zhiChengIdBean.getZhiCheng();
                            String hospital = hospitalIdBean.getHospital();
                            String keMu = keMuIdBean.getKeMu();
                            // Each text field missing from the response is replaced by the
                            // placeholder "暂无该信息", so the doctor detail screen always receives a
                            // string for these keys.
                            if (intro == null) {
                                intro = "暂无该信息";
                            }
                            extersEntity.setIntro(intro);
                            if (shanChang == null) {
                                shanChang = "暂无该信息";
                            }
                            extersEntity.setShanChang(shanChang);
                            if (userId == null) {
                                userId = "暂无该信息";
                            }
                            extersEntity.setDocid(userId);
                            if (keMu == null) {
                                keMu = "暂无该信息";
                            }
                            extersEntity.setKemu(keMu);
                            if (zhicheng == null) {
                                zhicheng = "暂无该信息";
                            }
                            extersEntity.setZhicheng(zhicheng);
                            if (hospital == null) {
                                hospital = "暂无该信息";
                            }
                            extersEntity.setHospitalname(hospital);
                            // For doctors, null, the text "null" and the empty string are all
                            // treated alike and mapped to the same default image.
                            if (photo == null || "null".equals(photo) || photo.isEmpty()) {
                                photo = "http://static.example/data/photo/moren.png";
                            }
                            extersEntity.setPhoto(photo);
                            if (docname == null) {
                                docname = "暂无该信息";
                            }
                            extersEntity.setDocname(docname);
                            if (state == null) {
                                state = "-1";
                            }
                            extersEntity.setState(state);
                            list.add(extersEntity);
                        }
                        RightEntity rightEntity;
                        for (int i = 0; i < drugs.size(); i++) {
                            rightEntity = new RightEntity();
                            SearchBean.DrugsBean drugsBean = drugs.get(i);
                            rightEntity.setId(drugsBean.getId());
                            rightEntity.setTitle(drugsBean.getTitle());
                            rightEntity.setPrice(drugsBean.getPrice());
                            // The photo field holds comma-separated image paths. For example
                            // "a.jpg,b.jpg" gives a two-element array, and a value without commas
                            // gives a one-element array.
                            String[] image = drugsBean.getPhoto().split(",");
                            rightEntity.setImage(image);
                            // The drug's column and that column's parent big column are both
                            // copied, giving the detail screen the two category levels.
                            SearchBean.DrugsBean.ColumnBean column = drugsBean.getColumn();
                            SearchBean.DrugsBean.ColumnBean.BigColumnBean bigColumnBean = column.getBigColumn();
                            rightEntity.setDrugColumn(column.getDrugColumn());
                            rightEntity.setBigColumn(bigColumnBean.getBigColumn());
                            list.add(rightEntity);
                        }
                        OtherEntity entity;
                        for (int i = 0; i < healthys.size(); i++) {
                            entity = new OtherEntity();
                            SearchBean.HealthysBean healthysBean = healthys.get(i);
                            // The numeric id is stored as a string, as OtherEntity expects.
                            entity.setId(String.valueOf(healthysBean.getId()));
                            entity.setTitle(healthysBean.getTitle_s());
                            entity.setContent(healthysBean.getTitle_content());
                            entity.setInputtime(healthysBean.getDate());
                            entity.setContentUrl(healthysBean.getInternet());
                            entity.setPhoto(healthysBean.getImage());
                            list.add(entity);
                        }
                        // A new adapter is built over the same list object on every response.
                        // Registering this activity as listener routes item clicks to onClick with
                        // a type code.
                        adapter = new SearchResultAdapter(SearchResultActivity.this, list);
                        adapter.setOnItemClickListener(SearchResultActivity.this);
                        recyclerView.setAdapter(adapter);
                        // An empty result shows the no-data image as the list background;
                        // otherwise the background is cleared.
                        if (list.size()==0){
                            recyclerView.setBackgroundResource(R.mipmap.nodata);
                        }else {
                            recyclerView.setBackground(null);
                        }
                    }
                });
    }

    /**
     * @param view
     * @param position
     * @param type  1代表选中医院 2代表选中医生 3代表选中药品 4代表 选中资讯
     */
    @Override
    public void onClick(View view, int position, int type) {
        // The position indexes list directly, so it must match the order built in onNext, and type
        // must agree with the entity class at that position or the cast fails.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (type == 1) {//医院
            HospitalEntity entity = (HospitalEntity) list.get(position);
            // Hospital data goes to the next screen in a bundle under the extra "bun", while the
            // doctor and article branches use "bundle"; each key must match what the target screen
            // reads.
            bundle.putString("id", entity.getHospitalId());
            bundle.putString("hospital", entity.getHospital());
            bundle.putString("tel", entity.getTel());
            bundle.putString("url", entity.getPhoto());
            bundle.putString("address", entity.getAddress());
            bundle.putString("hospitalInfo", entity.getHospitalInfo());
            bundle.putString("sheng", entity.getSheng());
            bundle.putString("shi", entity.getShi());
            // The coordinates are 0 whenever the search response had none.
            bundle.putDouble("latitude", entity.getLatitude());
            bundle.putDouble("longitude", entity.getLongitude());
            // The back text "搜索" lets the opened screen label its back control with this screen's
            // name.
            bundle.putString("back_text", "搜索");
            intent.setClass(this, showpager.class);
            intent.putExtra("bun", bundle);
            startActivity(intent);
        } else if (type == 2) {//医生
            ExtersEntity entity = (ExtersEntity) list.get(position);
            bundle.putString("Hospitalname", entity.getHospitalname());//医院名
            bundle.putString("hospitalId", entity.getHospitalId());
            bundle.putString("docid", entity.getDocid());
            bundle.putString("docname", entity.getDocname());
            bundle.putString("kemu", entity.getKemu());
            bundle.putString("zhicheng", entity.getZhicheng());
            bundle.putString("photo", entity.getPhoto());
            bundle.putString("shanChang", entity.getShanChang());
            bundle.putString("intro", entity.getIntro());
            bundle.putString("state", entity.getState());
            bundle.putString("back_text", "搜索");
            intent.setClass(this, ExterDetails.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else if (type == 3) {
            // The drug entity is passed whole as one extra, which putExtra accepts only for
            // Serializable or Parcelable objects.
            intent.putExtra("entity", (RightEntity) list.get(position));
            intent.putExtra("back_text", "搜索");
            intent.setClass(this, ProductDetails.class);
            startActivity(intent);
        } else if (type == 4) {
            OtherEntity entity = (OtherEntity) list.get(position);
            //跳转到资讯内容
            bundle.putSerializable("contentUrl", entity.getContentUrl());
            bundle.putString("other_content_title", entity.getTitle());
            bundle.putString("other_content", entity.getContent());
            bundle.putString("other_title", "资讯");
            bundle.putString("information_s", "-1");
            intent.setClass(this, OtherContent.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }
}
