/*
 * Connects the two annotated fields of CertificationResults to their views, looked up by id under
 * a root view, and clears them again on unbind. The target reference is the only state it keeps.
 * After unbind, a second call fails instead of silently doing nothing.
 */
package com.example.newjizhenshihosptital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

public class CertificationResults_ViewBinding implements Unbinder {
  private CertificationResults target;

  @UiThread
  public CertificationResults_ViewBinding(CertificationResults target) {
    // Uses the window's decor view as the root, so both ids must exist in the layout the activity
    // has already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CertificationResults_ViewBinding(CertificationResults target, View source) {
    this.target = target;

    // Finds the view by id and casts it to the field's type. The quoted field name is used in the
    // error reported when the view is missing or has the wrong type.
    target.toolbarTitleLayout = Utils.findRequiredViewAsType(source, R.id.certification_results_toolbar, "field 'toolbarTitleLayout'", ToolbarTitleLayout.class);
    target.certification_results_text = Utils.findRequiredViewAsType(source, R.id.certification_results_text, "field 'certification_results_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CertificationResults target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind hits the null check above and
    // throws.
    this.target = null;

    target.toolbarTitleLayout = null;
    target.certification_results_text = null;
  }
}
