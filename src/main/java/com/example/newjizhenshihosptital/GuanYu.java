/*
 * Shows the app's own label and version name under a toolbar whose back action is handled by this
 * activity through the listener inherited from BaseActivity.
 */
package com.example.newjizhenshihosptital;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.drarerix.android.phone.ui.RewritingLayout.BaseWakenActivity;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

//关于：应用名称和版本
public class GuanYu extends BaseWakenActivity {

    private ToolbarTitleLayout toolbarTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_guan_yu);
        toolbarTitleLayout = (ToolbarTitleLayout) findViewById(R.id.guan_yu_toolbar);
        toolbarTitleLayout.setTitle("关于");
        toolbarTitleLayout.setBack(R.string.personal_center);
        toolbarTitleLayout.setOnBackListener(this);
        setSupportActionBar(toolbarTitleLayout.getToolbar());
        TextView name = (TextView) findViewById(R.id.guan_yu_name);
        TextView version = (TextView) findViewById(R.id.guan_yu_version);
        // If the package lookup throws NameNotFoundException, both text views keep whatever the
        // layout gave them.
        try {
            PackageManager pm = getPackageManager();
            // Flag 0 asks for no extra package details; the label and versionName need none.
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            name.setText(info.applicationInfo.loadLabel(pm));
            version.setText("版本：" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
