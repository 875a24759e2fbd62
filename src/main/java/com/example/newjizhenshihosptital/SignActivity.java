/*
 * Sign-up (签约) screen. It inflates activity_sign, sets the toolbar's title and back text, makes
 * this activity its back listener, and installs the toolbar as the support action bar.
 */
package com.example.newjizhenshihosptital;

import android.os.Bundle;

import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

//签约
public class SignActivity extends BaseWakenActivity {

    private ToolbarTitleLayout toolbarTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // The cast needs sign_toolbar in activity_sign to be a ToolbarTitleLayout, or onCreate
        // throws ClassCastException.
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.sign_toolbar);
        toolbarTitleLayout.setTitle("签约");
        toolbarTitleLayout.setBack("返回");
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
    }
}
