/*
 * Fills the activity's two bound view fields by looking up their ids under a source view, and sets
 * them back to null on unbind.
 */
package com.example.jizhenshihosptital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

public class diabetes_ViewBinding implements Unbinder {
  private diabetes target;

  @UiThread
  public diabetes_ViewBinding(diabetes target) {
    // Uses the window's decor view as the search root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public diabetes_ViewBinding(diabetes target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field text is used in that message.
    target.toolbarTitleLayout = Utils.findRequiredViewAsType(source, R.id.diabetes_toolbar, "field 'toolbarTitleLayout'", ToolbarTitleLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.activity_exters_lisetviews, "field 'listView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    diabetes target = this.target;
    // Unbinding works only once, because target is nulled on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitleLayout = null;
    target.listView = null;
  }
}
