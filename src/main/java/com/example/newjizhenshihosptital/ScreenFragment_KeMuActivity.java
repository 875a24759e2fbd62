/*
 * Hosts the subject-picking fragment declared in the layout and returns the picked subject id to
 * the caller as result code 2. On create it checks the network first. If online, it passes the
 * intent's "act" extra to the fragment and registers itself as the fragment's click listener. If
 * offline, it shows a prompt instead.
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

/**
 * Implements the fragment's click interface so that a pick inside ScreenFragment_KeMu comes back
 * to item_onClickListener below.
 */
public class ScreenFragment_KeMuActivity extends BaseWakenActivity implements ScreenFragment_KeMu.Item_onClickListener{
	
    private FragmentManager fragmentManager;
    private ScreenFragment_KeMu fragment1;
    private String act;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    StatusBarUtils.setWindowStatusBarColor(ScreenFragment_KeMuActivity.this,android.R.color.white);
		setContentView(R.layout.screen_);
		// Offline, init is never run, so the fragment gets neither act nor a listener; cancelling
		// the prompt closes the activity.
		if (!SystemUtils.isConnect(App.context)) {
			SystemUtils.netWorkPrompt(ScreenFragment_KeMuActivity.this,
					new MyDialog.OnDialogClickListener() {
						@Override
						public void OnDialogOk(int position) {

						}

						@Override
						public void OnDialogCancel() {
							ScreenFragment_KeMuActivity.this.finish();
						}
					});
		}else{
			act=getIntent().getStringExtra("act");
			init();
		}
	}

	private void init() {
		  
        //取消
        findViewById(R.id.screen_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ScreenFragment_KeMuActivity.this.finish();
			}
		});
		
        fragmentManager = getSupportFragmentManager();
        // The fragment is declared in screen_, so it exists here because setContentView ran first.
        fragment1 = (ScreenFragment_KeMu) fragmentManager.findFragmentById(R.id.fragment1);
        fragment1.setAct(act);
		fragment1.setItem_onClickListener(ScreenFragment_KeMuActivity.this);
	}
	
	@Override
	public void item_onClickListener(int keMuId, String keMu) {
		Intent intent=new Intent();
		// id1 is always sent as null; the caller gets only id2, the subject id, and the subject
		// name is not passed back.
		String id1 = null;
		intent.putExtra("id1", id1);
		intent.putExtra("id2", keMuId);
		// Result code 2 is what the caller receives in onActivityResult before this screen closes.
		setResult(2, intent);
		finish();
	}
	
}
