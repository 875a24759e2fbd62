/*
 * Opens the heart-rate test screen: it only inflates its layout and sets the toolbar title and
 * back label.
 */
package com.example.newjizhenshihosptital;

import android.os.Bundle;

import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

//心率测试
public class HeartRateActivity extends BaseWakenActivity {

    private ToolbarTitleLayout toolbarTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate);
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.heart_rate_toolbar);
        toolbarTitleLayout.setTitle("心率测试");
        toolbarTitleLayout.setBack(R.string.test_one_test);
        // The activity itself handles back, through the listener inherited from BaseActivity.
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
    }
}
