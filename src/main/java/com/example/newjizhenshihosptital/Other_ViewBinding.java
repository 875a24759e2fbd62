/*
 * Binds Other's toolbar and pull-to-refresh list fields to views found by id and sets them back to
 * null on unbind. Both lookups are required, so a missing view or one of the wrong type fails at
 * bind time, with the field name in the message.
 */
package com.example.newjizhenshihosptital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

public class Other_ViewBinding implements Unbinder {
	private Other target;

	@UiThread
	public Other_ViewBinding(Other target) {
		// With only the activity given, views are looked up from its window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public Other_ViewBinding(Other target, View source) {
		this.target = target;

		target.toolbarTitleLayout = Utils.findRequiredViewAsType(
				source, R.id.other_toolbar, "field 'toolbarTitleLayout'",
				ToolbarTitleLayout.class);
		target.listView = Utils
				.findRequiredViewAsType(source, R.id.other_listview,
						"field 'listView'", PullToRefreshListView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		Other target = this.target;
		// A second unbind throws because the target was already set to null by the first.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.toolbarTitleLayout = null;
		target.listView = null;
	}
}
