/*
 * Wires Authentication's annotated fields to views in a layout and routes clicks on the photo view
 * to onPhotoClick through a debounced listener. The constructor that takes only the activity
 * searches the window's decor view; unbind nulls every bound field and detaches the click
 * listener, and may run only once.
 */
package com.example.newjizhenshihosptital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

public class Authentication_ViewBinding implements Unbinder {
  private Authentication target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View view2131362979;

  @UiThread
  public Authentication_ViewBinding(Authentication target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Authentication_ViewBinding(final Authentication target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has a different type, naming
    // the field in the message.
    target.toolbarTitleLayout = Utils.findRequiredViewAsType(source, R.id.authentication_toolbar, "field 'toolbarTitleLayout'", ToolbarTitleLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.hospital = Utils.findRequiredViewAsType(source, R.id.hospital, "field 'hospital'", EditText.class);
    target.zhiChengSpinner = Utils.findRequiredViewAsType(source, R.id.zhicheng, "field 'zhiChengSpinner'", Spinner.class);
    target.keMuSpinner = Utils.findRequiredViewAsType(source, R.id.kemu, "field 'keMuSpinner'", Spinner.class);
    // The photo view is both a bound field and the click target, so it is looked up once and then
    // cast separately.
    view = Utils.findRequiredView(source, R.id.up_load_photo, "field 'photo' and method 'onPhotoClick'");
    target.photo = Utils.castView(view, R.id.up_load_photo, "field 'photo'", ImageView.class);
    view2131362979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Authentication target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitleLayout = null;
    target.name = null;
    target.hospital = null;
    target.zhiChengSpinner = null;
    target.keMuSpinner = null;
    target.photo = null;

    view2131362979.setOnClickListener(null);
    view2131362979 = null;
  }
}
