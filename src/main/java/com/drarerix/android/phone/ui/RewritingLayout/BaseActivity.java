/*
 * Base activity that screens extend to share lifecycle work. On create it paints the navigation
 * bar black and registers itself with ActivityController as the current activity; on destroy it
 * unregisters. Each start clears the launcher badge count. Resume and pause bracket JPush and
 * Xiaomi statistics page tracking under the subclass's MY_PAGE_NAME, and getResources forces
 * default configuration. A back event from either title bar type finishes the activity.
 */
package com.drarerix.android.phone.ui.RewritingLayout;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.example.utli.ActivityController;
import com.example.utli.LOG;
import com.example.utli.SystemUtils;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BaseActivity extends AppCompatActivity implements ToolbarTitleLayout.OnBackListener,
		TitleLayout.OnBackListener {

	// 提供小米统计子类需定义此成员
	protected String MY_PAGE_NAME;

	// 变量表示需要的权限的请求码
	private int permissionRequestCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the bar color is set before any layout is attached.
		SystemUtils.PhoneInfo.setNavigationBarColor(this, Color.BLACK);

		super.onCreate(savedInstanceState);
		ActivityController.addActivity(this);// 将此activity加入管理类
		ActivityController.setCurrentActivity(this);// 让此activity为管理类的当前上下文
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		// setToDefaults sets fontScale to 1, and updateConfiguration runs on every getResources
		// call, so sp text sizes ignore the system font size setting.
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 角标通知
		try {
			// The result and any exception are only logged, so a launcher without badge support
			// cannot crash the start.
			boolean isSec = ShortcutBadger.removeCount(this);
			LOG.I("removeCount success:" + isSec);
		} catch (Exception e) {

			LOG.I("角标err：" + e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			// onPause and onResume use the same device test, so JPush pause and resume stay paired
			// and are skipped together on Xiaomi and Huawei phones.
			if (!SystemUtils.PhoneInfo.isMIPhone()&&!SystemUtils.PhoneInfo.isHUAWEIPhone())
				JPushInterface.onPause(this);
			MiStatInterface.recordPageEnd();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!SystemUtils.PhoneInfo.isMIPhone()&&!SystemUtils.PhoneInfo.isHUAWEIPhone()){
			JPushInterface.onResume(this);
			JPushInterface.requestPermission(this);
		}
		// MY_PAGE_NAME is a protected field that stays null unless the subclass assigns it before
		// resume.
		MiStatInterface.recordPageStart(this, MY_PAGE_NAME);


	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// Undoes the addActivity made in onCreate; any exception here is swallowed so teardown
			// does not throw.
			ActivityController.removeActivity(this); // 将此activity从管理类移除
		} catch (Exception e) {
		}
	}



	@Override
	public void onBackListener() {
		// Serves as the back callback for both ToolbarTitleLayout and TitleLayout, since the class
		// implements both interfaces.
		finish();
	}
}
