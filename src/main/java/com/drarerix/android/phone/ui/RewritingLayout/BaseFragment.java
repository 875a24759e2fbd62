/*
 * Base fragment that registers its host activity with ActivityController on create and removes it
 * on destroy. It records Xiaomi statistics page start and end on resume and pause under
 * MY_PAGE_NAME.
 */
package com.drarerix.android.phone.ui.RewritingLayout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.example.utli.ActivityController;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class BaseFragment extends Fragment {
	// 小米统计要用到
	protected String MY_PAGE_NAME;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the host activity from getActivity, not the fragment, and marks that activity
		// as current.
		ActivityController.addActivity(getActivity());// 将此activity加入管理类
		ActivityController.setCurrentActivity(getActivity());// 让此activity为管理类的当前上下文

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityController.removeActivity(getActivity()); // 将此activity从管理类移除
	}

	@Override
	public void onResume() {
		super.onResume();
		MiStatInterface.recordPageStart(getActivity(), MY_PAGE_NAME);
	}

	@Override
	public void onPause() {
		super.onPause();
		MiStatInterface.recordPageEnd();
	}
}
