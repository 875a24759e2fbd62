/*
 * Connects a BindBank instance to its layout: the constructor looks up the four views by id,
 * stores them in the activity's fields and wires the submit button to onViewClicked, while unbind
 * undoes this and may run only once.
 */
package com.example.jizhenshihosptital;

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

    private View bankSubmitView;

    @UiThread
    public BindBank_ViewBinding(BindBank target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindBank_ViewBinding(final BindBank target, View source) {
        this.target = target;

        View view;
        target.toolbarTitleLayout = Utils.findRequiredViewAsType(source, R.id.bindbank_toolbar, "field 'toolbarTitleLayout'", ToolbarTitleLayout.class);
        target.updata_bank_personal = Utils.findRequiredViewAsType(source, R.id.updata_bank_personal, "field 'updata_bank_personal'", EditText.class);
        target.updata_bank = Utils.findRequiredViewAsType(source, R.id.updata_bank, "field 'updata_bank'", EditText.class);
        // The button is kept in bankSubmitView so unbind can detach its listener; findRequiredView
        // throws with the given description when the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.bank_submit, "field 'bank_submit' and method 'onViewClicked'");
        target.bank_submit = Utils.castView(view, R.id.bank_submit, "field 'bank_submit'", TextView.class);
        bankSubmitView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has processed the
        // current one, so a fast double tap starts one request.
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
        // Clearing target first makes a second unbind fail here instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitleLayout = null;
        target.updata_bank_personal = null;
        target.updata_bank = null;
        target.bank_submit = null;

        bankSubmitView.setOnClickListener(null);
        bankSubmitView = null;
    }
}
