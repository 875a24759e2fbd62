/*
 * Hosts a ScreenFragment_KeMu list fragment declared in the layout and hands the item the user
 * picks back to the calling activity. onCreate first checks connectivity. Without a network it
 * shows a prompt whose cancel button closes the screen. With a network it reads the "act" extra
 * and wires up the fragment in init. The fragment reports a click through Item_onClickListener,
 * and item_onClickListener packs the result and finishes.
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

public class ScreenFragment_KeMuActivity extends BaseWakenActivity implements
		ScreenFragment_KeMu.Item_onClickListener {

	private FragmentManager fragmentManager;
	private ScreenFragment_KeMu fragment1;

	/** 启动当前Activity的Action */
	private String act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarUtils.setWindowStatusBarColor(this, android.R.color.white);
		setContentView(R.layout.screen_);

		// Without a connection, init never runs, so the fragment gets neither its act nor a click
		// listener.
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
		} else {
			act = getIntent().getStringExtra("act");
			init();
		}

	}

	private void init() {
		findViewById(R.id.screen_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		fragmentManager = getSupportFragmentManager();

		// The fragment is looked up by id from the inflated layout, so init only works after
		// setContentView has run.
		fragment1 = (ScreenFragment_KeMu) fragmentManager
				.findFragmentById(R.id.fragment1);
		// The act is passed on before the listener is attached, so the fragment knows which screen
		// started it.
		fragment1.setAct(act);
		fragment1.setItem_onClickListener(this);

	}

	@Override
	public void item_onClickListener(int deptid, String dptname) {

		Intent intent = new Intent();
		String  id = null;
		intent.putExtra("id1", id);
		intent.putExtra("id2", deptid);
		// Result code 2 carries deptid under the "id2" extra and a null value under "id1".
		setResult(2, intent);
		finish();

	}

}
