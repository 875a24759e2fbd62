/*
 * Shows a three-column grid of city entries. The list arrives from the launching intent as a
 * serializable extra under "list", and the province id under "shengId" is handed to the adapter.
 * Tapping the back text finishes the screen.
 */
package com.example.jizhenshihosptital;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.adapter.ShiAdapter;
import com.example.utli.retrofit.Bean.ShiBean;

import java.util.List;

public class ShiActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ShiAdapter adapter;
    List<ShiBean> data;
    String shengId;
    private TextView shi_fanhui;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi);
        // Unchecked cast, so the extra must be a List of ShiBean.
        data = (List<ShiBean>) getIntent().getSerializableExtra("list");
        shengId = getIntent().getStringExtra("shengId");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        shi_fanhui= (TextView) findViewById(R.id.shi_fanhui);
        shi_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiActivity.this.finish();
            }
        });

        init();

    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter is built with the province id, then attached to the grid, and only then
        // given the list.
        adapter = new ShiAdapter(this, shengId);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.setList(data);
    }

}
