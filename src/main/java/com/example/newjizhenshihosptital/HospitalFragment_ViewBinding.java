/*
 * Finds the title layout and the pull-to-refresh list in the fragment's inflated view and stores
 * them in the fragment's fields. unbind sets both fields back to null, and a second call throws
 * because the target is already cleared.
 */
package com.example.newjizhenshihosptital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarerix.android.phone.ui.RewritingLayout.TitleLayout;

public class HospitalFragment_ViewBinding implements Unbinder {
  private HospitalFragment target;

  @UiThread
  public HospitalFragment_ViewBinding(HospitalFragment target, View source) {
    this.target = target;

    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.activity_hospital_lisetviews, "field 'listView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HospitalFragment target = this.target;
    // Target is cleared after the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.listView = null;
  }
}
