/*
 * Two-pane area picker: a province list fragment feeds the selected province id and the `act`
 * extra into a city list fragment. A city click returns both ids to the caller and closes the
 * screen. When there is no network connection, a prompt is shown and setup is skipped; cancelling
 * that prompt finishes the activity.
 */
package com.example.jizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.example.utli.MyDialog;
import com.example.utli.StatusBarUtils;
import com.example.utli.SystemUtils;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;

import io.rong.imkit.ui.App;

public class ScreenFragment_AreaActivity extends BaseWakenActivity implements ScreenFragment_Sheng.Item_onClickListener, ScreenFragment_Shi.Shi_OnItemClickListener {
    private ScreenFragment_Sheng fragment1;
    private ScreenFragment_Shi fragment2;
    private FragmentManager fragmentManager;
    private String act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, android.R.color.white);
        setContentView(R.layout.activity_hostile);
        // Returning here leaves the fragments unwired, so no selection can come back while
        // offline.
        if (!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(this, new MyDialog.OnDialogClickListener() {
                @Override
                public void OnDialogOk(int requestCode) {

                }

                @Override
                public void OnDialogCancel() {
                    finish();
                }
            });
            return;
        }
        // The caller's "act" extra is passed to both fragments and decides what they load.
        act = getIntent().getStringExtra("act");
        init();
    }

    private void init() {
        findViewById(R.id.screen_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragmentManager = getSupportFragmentManager();
        fragment1 = (ScreenFragment_Sheng) fragmentManager.findFragmentById(R.id.fragment1);
        fragment2 = (ScreenFragment_Shi) fragmentManager.findFragmentById(R.id.fragment2);
        fragment1.setAct(act);
        fragment1.setItem_onClickListener(this);
        fragment2.setShi_OnItemClickListener(this);
    }

    /**
     * 左侧列表点击回调，用选中的id更新第二个Fragment的数据
     */
    @Override
    public void item_onClickListener(int id, String provinceState) {
        // The province id and `act` replace the city fragment's content; provinceState is not
        // passed on.
        fragment2.setProvinceidAndAct(id,act);

    }
        @Override
    public void shi_OnItemClickListener(int id1,int id2) {
        Intent intent = new Intent();
        intent.putExtra("id1",id1);
        intent.putExtra("id2",id2);
        // Result code 1 rather than RESULT_OK, so the caller must test for 1 before reading "id1"
        // and "id2".
        setResult(1,intent);
        finish();

    }

    /**
     * Public with a View argument so a layout onClick attribute can call it.
     */
    public void cancel (View view){
        finish();
    }

}
