/*
 * Hosts two region-picking fragments that are declared in the layout. Choosing an item in
 * ScreenFragment_Sheng passes its id and act to ScreenFragment_Shi through setProvinceidAndAct.
 * Choosing an item there returns id1 and id2 to the caller and closes the screen. Without a
 * network connection only a prompt is shown, and the fragments are never wired.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.example.utli.MyDialog;
import com.example.utli.StatusBarUtils;
import com.example.utli.SystemUtils;
import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;

import io.rong.imkit.ui.App;

public class ScreenFragment_AreaActivity extends BaseWakenActivity implements ScreenFragment_Sheng.Item_onClickListener,
        ScreenFragment_Shi.Shi_OnItemClickListener {

    private String act;

    private ScreenFragment_Sheng fragment1;

    private ScreenFragment_Shi fragment2;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, android.R.color.white);
        setContentView(R.layout.activity_hostile);
        if (!SystemUtils.isConnect(App.context)) {
            SystemUtils.netWorkPrompt(this, new MyDialog.OnDialogClickListener() {
                @Override
                public void OnDialogOk(int resid) {
                }

                @Override
                public void OnDialogCancel() {
                    // Cancelling the offline prompt closes the screen. OK does nothing and leaves
                    // the fragments unwired.
                    finish();
                }
            });
        } else {
            // act comes from the launching intent and is forwarded to both fragments.
            act = getIntent().getStringExtra("act");
            init();
        }
    }

    private void init() {
        findViewById(R.id.screen_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    @Override
    public void item_onClickListener(int shengId, String sheng) {
        fragment2.setProvinceidAndAct(shengId, act);
    }

    @Override
    public void shi_OnItemClickListener(int id1, int id2) {
        Intent intent = new Intent();
        intent.putExtra("id1", id1);
        intent.putExtra("id2", id2);
        // The caller receives result code 1 with extras id1 and id2 and no other data.
        setResult(1, intent);
        finish();
    }

    public void cancel(View view) {
        finish();
    }
}
