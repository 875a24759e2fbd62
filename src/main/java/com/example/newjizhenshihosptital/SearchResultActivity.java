/*
 * Shows the search results for a keyword passed in the launching intent under "content". onCreate
 * sets up the toolbar and a vertical list, then getData sends one search request through Retrofit
 * and RxJava, running it on a new thread and handling the reply on the main thread. The reply
 * holds four groups: hospitals, doctors, drugs and health articles. Each item becomes an entity
 * object, and all of them are appended to one untyped list in that order. The adapter shows that
 * list, and onClick indexes it by position. The subscription is kept so that onDestroy can cancel
 * a request that is still running.
 */
package com.example.newjizhenshihosptital;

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

/**
 *  应用搜索后的结果页面
 */
public class SearchResultActivity extends BaseWakenActivity implements SearchResultAdapter.OnItemClickListener {
    private SearchResultAdapter adapter;
    private String content;
    private MyDialog myDialog;
    private RecyclerView recyclerView;
    private Subscription subscription;
    /**
     * Holds result entities of mixed types; onClick casts the element at the clicked position
     * according to the type it receives, so the order built in onNext must match what the adapter
     * shows.
     */
    private List list;
    private ToolbarTitleLayout toolbarTitleLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // May be null when the extra is absent; getData treats null and blank keywords alike.
        content=getIntent().getStringExtra("content");
        // init must run before getData, because onNext later sets the adapter on recyclerView.
        init();
        getData();

    }
    @Override
    protected void onDestroy() {
        // Cancelling here keeps a late reply from reaching onNext and touching the views of a
        // destroyed activity; subscription stays null when no request was sent.
        if(subscription!=null&&!subscription.isUnsubscribed())
            subscription.unsubscribe();
        super.onDestroy();
    }
    private void init(){
        recyclerView = (RecyclerView) findViewById(R.id.search_result_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new RecycleViewDivider(this,LinearLayoutManager.VERTICAL));
        toolbarTitleLayout=(ToolbarTitleLayout)findViewById(R.id.search_result_toolbar);
        toolbarTitleLayout.setOnBackListener(this);
        toolbarTitleLayout.setBack("搜索");
        toolbarTitleLayout.setTitle("搜索结果");
        setSupportActionBar(toolbarTitleLayout.getToolbar());


    }
    private void getData(){
        LOG.I("关键词:"+content);
        // A null keyword, or one made only of spaces such as "   ", sends no request and only
        // shows a toast asking for a keyword.
        if(content!=null&&!content.trim().isEmpty()){
            myDialog=new MyDialog();
            myDialog.startDialog(this, "加载中", true, MyDialog.Dialog_Type.Type_one);
            // The request runs on a new thread, while observeOn moves every callback to the main
            // thread so that they can update the dialog and the list.
            subscription=APIService.create(APIInterface.class).search(content)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SearchBean>() {
                        @Override
                        public void onCompleted() {
                            // The loading dialog is stopped on success here and on failure in
                            // onError, because an RxJava stream ends with exactly one of the two.
                            if(myDialog!=null)
                                myDialog.stopDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if(myDialog!=null)
                                myDialog.stopDialog();
                            MyToast.show("请求失败");
                        }

                        @Override
                        public void onNext(SearchBean searchBean) {
                            // The groups are appended in this fixed order: hospitals, then
                            // doctors, drugs and articles. With 2 hospitals and 3 doctors, for
                            // example, the first doctor sits at position 2.
                            List<SearchBean.HospitalsBean> s1= searchBean.getHospitals();
                            List<SearchBean.DoctorsBean> s2=searchBean.getDoctors();
                            List<SearchBean.DrugsBean> s3=searchBean.getDrugs();
                            List<SearchBean.HealthysBean> s4=searchBean.getHealthys();
                            // A fresh list is built for each reply, so earlier results are
                            // replaced, not added to.
                            list=new ArrayList();
                            for(int i=0;i<s1.size();i++){
                                SearchBean.HospitalsBean item=s1.get(i);
                                HospitalEntity hospitalEntity=new HospitalEntity();
                                hospitalEntity.setHospitalId(String.valueOf(item.getHospitalId()));
                                hospitalEntity.setHospital(item.getHospital());
                                String photo=item.getPhoto();
                                // Only the literal text "null" is swapped for the default image
                                // here; the doctor branch below also covers a missing or empty
                                // photo.
                                if("null".equals(photo))
                                    photo="http://www.photos.example/data/photo/moren.png";
                                hospitalEntity.setPhoto(photo);
                                SearchBean.HospitalsBean.ShengIdBeanX sheng= item.getShengId();
                                SearchBean.HospitalsBean.ShiIdBean shi=item.getShiId();
                                hospitalEntity.setSheng(sheng.getSheng());
                                hospitalEntity.setShi(shi.getShi());
                                hospitalEntity.setAddress(item.getAddress());
                                String latitude=item.getLatitude();
                                String longitude=item.getLongitude();
                                // A blank or missing coordinate becomes 0; for example "30.52"
                                // gives 30.52 and "" gives 0.0.
                                hospitalEntity.setLatitude(latitude!=null&&latitude.trim().length()!=0? Double.valueOf(latitude) :0);
                                hospitalEntity.setLongitude(longitude!=null&&longitude.trim().length()!=0?Double.valueOf(longitude):0);
                                hospitalEntity.setTel(item.getTel());
                                hospitalEntity.setHospitalInfo(item.getHospitalInfo());
                                list.add(hospitalEntity);
                            }
                            for(int i=0;i<s2.size();i++){
                                ExtersEntity entity = new ExtersEntity();
                                SearchBean.DoctorsBean item=s2.get(i);
                                // The numeric id and state are turned into text, such as 15 into
                                // "15", because the entity stores them as strings.
                                String userid=String.valueOf(item.getUserId());
                                String photo = item.getPhoto();
                                String docname = item.getNickName();
                                String intro = item.getIntro();
                                String shanChang = item.getShanChang();
                                String state = String.valueOf(item.getState());
                                SearchBean.DoctorsBean.ZhiChengIdBean zc=item.getZhiChengId();
                                SearchBean.DoctorsBean.HospitalIdBean h=item.getHospitalId();
                                SearchBean.DoctorsBean.KeMuIdBean km=item.getKeMuId();
                                String zhicheng = zc.getZhiCheng();
                                String hospital = h.getHospital();
                                String kemu = km.getKeMu();

                                // Missing text fields are replaced with "暂无该信息" (no information
                                // yet), so the detail page shows a placeholder instead of an empty
                                // field.
                                if (intro == null)
                                    intro = "暂无该信息";
                                entity.setIntro(intro);
                                if (shanChang == null)
                                    shanChang = "暂无该信息";
                                entity.setShanChang(shanChang);
                                if (userid == null)
                                    userid = "暂无该信息";
                                entity.setDocid(userid);
                                if (kemu == null)
                                    kemu = "暂无该信息";
                                entity.setKemu(kemu);
                                if (zhicheng == null)
                                    zhicheng = "暂无该信息";
                                entity.setZhicheng(zhicheng);
                                if (hospital == null)
                                    hospital = "暂无该信息";
                                entity.setHospitalname(hospital);
                                // A missing photo, the text "null" and an empty photo all fall back
                                // to the default image.
                                if (photo == null || "null".equals(photo) || photo.isEmpty())
                                    photo = "http://www.photos.example/data/photo/moren.png";
                                entity.setPhoto(photo);
                                if (docname == null)
                                    docname = "暂无该信息";
                                entity.setDocname(docname);
                                // A missing state falls back to "-1".
                                if (state == null)
                                    state = "-1";
                                entity.setState(state);
                                list.add(entity);
                            }
                            for (int i=0;i<s3.size();i++){
                                RightEntity entity = new RightEntity();
                                SearchBean.DrugsBean item=s3.get(i);
                                entity.setId(item.getId());
                                entity.setTitle(item.getTitle());
                                entity.setPrice(item.getPrice());
                                // The photo field holds image addresses separated by commas;
                                // "a.jpg,b.jpg" gives two entries, while a value with no comma
                                // gives a one-element array.
                                String[] image = item.getPhoto().split(",");
                                entity.setImage(image);

                                SearchBean.DrugsBean.ColumnBean column= item.getColumn();
                                // The big column is nested inside the drug's column, so both
                                // levels are read from the same item.
                                SearchBean.DrugsBean.ColumnBean.BigColumnBean bigColumn= column.getBigColumn();

                                entity.setDrugColumn(column.getDrugColumn());
                                entity.setBigColumn(bigColumn.getBigColumn());
                                list.add(entity);
                            }

                            for(int i=0;i<s4.size();i++){
                                OtherEntity hotEntity = new OtherEntity();
                                SearchBean.HealthysBean item=s4.get(i);
                                // Article fields are copied across, with the id turned into text;
                                // the link is stored as contentUrl, which onClick hands to the
                                // article screen.
                                hotEntity.setId(String.valueOf(item.getId()));
                                hotEntity.setTitle(item.getTitle_s());
                                hotEntity.setContent(item.getTitle_content());
                                hotEntity.setInputtime(item.getDate());
                                hotEntity.setContentUrl(item.getInternet());
                                hotEntity.setPhoto(item.getImage());
                                list.add(hotEntity);
                            }
                            // A new adapter is created for each reply, with this activity as the
                            // click listener that receives the position and type.
                            adapter=new SearchResultAdapter(SearchResultActivity.this,list);
                            adapter.setOnItemClickListener(SearchResultActivity.this);
                            recyclerView.setAdapter(adapter);
                            // An empty result shows the no-data image as the list background;
                            // otherwise the background is cleared so that an image left from an
                            // earlier empty reply does not stay behind.
                            if(list.size()==0)
                                recyclerView.setBackgroundResource(R.mipmap.nodata);
                            else
                                recyclerView.setBackground(null);

                        }
                    });
        }else {
            // A blank keyword ends here: no dialog is opened and no request is sent.
            MyToast.show("请填写搜索关键词");
        }


    }
    /**
     * Opens the detail screen that matches the clicked item's type: 1 for a hospital, 2 for a
     * doctor, 3 for a drug and 4 for an article. It casts list.get(position) to that entity and
     * passes its fields on. Every screen gets the back label "搜索" (search), except the article
     * screen.
     */
    @Override
    public void onClick(View view, int position,int type) {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        if(type==1){
            HospitalEntity entity= (HospitalEntity) list.get(position);
            bundle.putString("id",entity.getHospitalId());
            bundle.putString("hospital",entity.getHospital());
            bundle.putString("tel",entity.getTel());
            bundle.putString("url",entity.getPhoto());
            bundle.putString("address",entity.getAddress());
            bundle.putString("hospitalInfo",entity.getHospitalInfo());
            bundle.putString("sheng",entity.getSheng());
            bundle.putString("shi",entity.getShi());
            bundle.putDouble("latitude",entity.getLatitude());
            bundle.putDouble("longitude",entity.getLongitude());
            bundle.putString("back_text","搜索");
            intent.setClass(this,showpager.class);
            // The hospital screen reads its bundle under the key "bun", while the doctor and
            // article screens use "bundle"; the receiving screens depend on these keys.
            intent.putExtra("bun",bundle);
            startActivity(intent);
        }else if(type==2){
            ExtersEntity entity= (ExtersEntity) list.get(position);
            bundle.putString("Hospitalname",entity.getHospitalname());
            bundle.putString("hospitalId",entity.getHospitalId());
            bundle.putString("docid",entity.getDocid());
            bundle.putString("docname",entity.getDocname());
            bundle.putString("kemu",entity.getKemu());
            bundle.putString("zhicheng",entity.getZhicheng());
            bundle.putString("photo",entity.getPhoto());
            bundle.putString("shanChang",entity.getShanChang());
            bundle.putString("intro",entity.getIntro());
            bundle.putString("state",entity.getState());
            bundle.putString("back_text","搜索");
            intent.setClass(this,ExterDetails.class);
            intent.putExtra("bundle",bundle);
            startActivity(intent);
        }else if(type==3){
            // The drug entity is passed whole instead of field by field, so RightEntity has to be
            // Serializable or Parcelable for this putExtra overload to compile.
            intent.putExtra("entity",(RightEntity) list.get(position));
            intent.putExtra( "back_text","搜索");
            intent.setClass(this,ProductDetails.class);
            startActivity(intent);
        }else if(type==4){
            OtherEntity entity = (OtherEntity) list.get(position);
            bundle.putSerializable("contentUrl", entity.getContentUrl());
            bundle.putString("other_content_title", entity.getTitle());
            bundle.putString("other_content", entity.getContent());
            bundle.putString("other_title", "资讯");
            // The article screen gets a fixed title of "资讯" (news) and an information_s value of
            // "-1".
            bundle.putString("information_s","-1");
            intent.setClass(this, OtherContent.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }

    }
}
