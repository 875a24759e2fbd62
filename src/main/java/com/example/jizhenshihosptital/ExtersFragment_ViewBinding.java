/*
 * Binds ExtersFragment's views: the constructor looks up the title bar and the pull-to-refresh
 * list in the given root view and assigns them to the fragment's fields, and Butter Knife's
 * findRequiredViewAsType fails if either is missing or of the wrong type. unbind clears those
 * fields again.
 */
package com.example.jizhenshihosptital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarerix.android.phone.ui.RewritingLayout.TitleLayout;

public class ExtersFragment_ViewBinding implements Unbinder {
  private ExtersFragment target;

  @UiThread
  public ExtersFragment_ViewBinding(ExtersFragment target, View source) {
    this.target = target;

    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", TitleLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.activity_exters_lisetviews, "field 'listView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtersFragment target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_layout = null;
    target.listView = null;
  }
}
