/*
 * Shows the cities of one province in a three-column grid. The city list and the province id come
 * from the launching intent's "list" and "shengId" extras; the id goes to ShiAdapter's
 * constructor, and the list is handed over after the adapter is attached. Tapping the back text
 * closes the screen.
 */
package com.example.newjizhenshihosptital;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.adapter.ShiAdapter;
import com.example.utli.retrofit.Bean.ShiBean;

import java.util.List;

/*
*按省份显示城市列表
* */
public class ShiActivity extends AppCompatActivity {

    ShiAdapter adapter;
    List<ShiBean> data;
    RecyclerView recyclerView;
    String shengId;
    private TextView shi_fanhui;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi);
        //获取传过来的数据
        data = (List<ShiBean>) getIntent().getSerializableExtra("list");
       //获取传过来的省份id shengId
        shengId  = getIntent().getStringExtra("shengId");

        //获取组件
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        shi_fanhui = (TextView) findViewById(R.id.shi_fanhui);

        //监听事件--返回
        shi_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        init();
    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //实例化适配器
        adapter = new ShiAdapter(ShiActivity.this,shengId);
        //设置 layoutManager
        recyclerView.setLayoutManager(new GridLayoutManager(ShiActivity.this, 3));
        //绑定适配器
        recyclerView.setAdapter(adapter);
        //给适配器传递数据
        adapter.setList(data);
    }

}
