/*
 * Binds the two @BindView fields of Other to views in a given view tree, and clears them on
 * unbind. The single-argument constructor searches the activity window's decor view. Each field
 * must match a view with the given id and type. unbind may run only once.
 */
package com.example.jizhenshihosptital;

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
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Other_ViewBinding(Other target, View source) {
    this.target = target;

    // The quoted field description goes into the exception ButterKnife raises when the id is
    // missing or has the wrong type.
    target.toolbarTitleLayout = Utils.findRequiredViewAsType(source, R.id.other_toolbar, "field 'toolbarTitleLayout'", ToolbarTitleLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.other_listview, "field 'listView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Other target = this.target;
    // Calling unbind a second time throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitleLayout = null;
    target.listView = null;
  }
}
