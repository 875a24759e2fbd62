/*
 * Connects the Authentication activity's views to its fields and sends taps on the photo view to
 * onPhotoClick. The one-argument constructor binds against the window's decor view. The
 * two-argument constructor looks up each required view by id and casts it, failing if any view is
 * missing. unbind clears every field and the click listener, and it can run only once.
 */
package com.example.jizhenshihosptital;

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
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private Authentication target;

  /**
   * Kept so that unbind can remove the click listener set here.
   */
  private View photoView;

  @UiThread
  public Authentication_ViewBinding(Authentication target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Authentication_ViewBinding(final Authentication target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type, so a layout mismatch
    // shows up at bind time.
    target.toolbarTitleLayout = Utils.findRequiredViewAsType(source, R.id.authentication_toolbar, "field 'toolbarTitleLayout'", ToolbarTitleLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.hospital = Utils.findRequiredViewAsType(source, R.id.hospital, "field 'hospital'", EditText.class);
    target.zhiChengSpinner = Utils.findRequiredViewAsType(source, R.id.zhicheng, "field 'zhiChengSpinner'", Spinner.class);
    target.keMuSpinner = Utils.findRequiredViewAsType(source, R.id.kemu, "field 'keMuSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.up_load_photo, "field 'photo' and method 'onPhotoClick'");
    target.photo = Utils.castView(view, R.id.up_load_photo, "field 'photo'", ImageView.class);
    photoView = view;
    // A debouncing listener, so rapid repeated taps do not open the picker twice.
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
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitleLayout = null;
    target.name = null;
    target.hospital = null;
    target.zhiChengSpinner = null;
    target.keMuSpinner = null;
    target.photo = null;

    photoView.setOnClickListener(null);
    photoView = null;
  }
}
