/*
 * Binds BindBank's toolbar, two text fields and submit view from a layout and sends debounced
 * clicks on the submit view to onViewClicked. Lookups throw when an id is missing or has the wrong
 * type, and unbind, allowed once, nulls the fields and removes the listener.
 */
package com.example.newjizhenshihosptital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarerix.android.phone.ui.RewritingLayout.ToolbarTitleLayout;

public class BindBank_ViewBinding implements Unbinder {
  private BindBank target;

  /**
   * Holds the submit view so unbind can clear the listener set on it.
   */
  private View view2131361902;

  @UiThread
  public BindBank_ViewBinding(BindBank target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindBank_ViewBinding(final BindBank target, View source) {
    this.target = target;

    View view;
    target.toolbarTitleLayout = Utils.findRequiredViewAsType(source, R.id.bindbank_toolbar, "field 'toolbarTitleLayout'", ToolbarTitleLayout.class);
    target.updata_bank_personal = Utils.findRequiredViewAsType(source, R.id.updata_bank_personal, "field 'updata_bank_personal'", EditText.class);
    target.updata_bank = Utils.findRequiredViewAsType(source, R.id.updata_bank, "field 'updata_bank'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bank_submit, "field 'bank_submit' and method 'onViewClicked'");
    target.bank_submit = Utils.castView(view, R.id.bank_submit, "field 'bank_submit'", TextView.class);
    view2131361902 = view;
    // The debouncing listener ignores a click that follows another too closely, so a quick double
    // tap does not send two bind requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindBank target = this.target;
    // Calling unbind a second time throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitleLayout = null;
    target.updata_bank_personal = null;
    target.updata_bank = null;
    target.bank_submit = null;

    view2131361902.setOnClickListener(null);
    view2131361902 = null;
  }
}
