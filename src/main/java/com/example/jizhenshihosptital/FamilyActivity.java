/*
 * Loads a list of items from the server and shows them in a three-column grid, with a back text
 * view that closes the screen. onCreate wires the back button, then init builds the RecyclerView
 * and adapter before getData subscribes. That order matters because onNext writes into the
 * adapter. The request runs on a new thread and delivers its result on the main thread, and
 * onDestroy cancels it so a late response does not reach a destroyed screen.
 */
package com.example.jizhenshihosptital;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.adapter.FamilyAdapter;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.ShengBean;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FamilyActivity extends AppCompatActivity {


    private TextView fanhui;

    List<String> list=new ArrayList<>();
    RecyclerView recyclerView;
    FamilyAdapter adapter;
    /**
     * Kept so onDestroy can cancel the request that getData starts.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);
        List<ShengBean> shengBeen = (List<ShengBean>) getIntent().getSerializableExtra("list");
        fanhui = (TextView) findViewById(R.id.famil_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // init must run before getData, because the result handler calls adapter.setList on the
        // adapter that init creates.
        init();
        getData();

    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new FamilyAdapter(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);


    }

    private void getData() {
        APIInterface api =
                APIService.create(APIInterface.class);
        Observable<List<ShengBean>> observable = api.selsctShi();
        subscription = observable.subscribeOn(Schedulers.newThread()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Observer<List<ShengBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                // A failure only shows the error message; the adapter is not updated and no retry
                // is made.
                MyToast.show(e.getMessage());
            }

            @Override
            public void onNext(List<ShengBean> shengBean) {
                adapter.setList(shengBean);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Skips the call when getData never stored a subscription or the stream has already ended.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
