/*
 * Connects a CertificationResults instance to its two views by id; unbind clears those fields and
 * refuses to run twice.
 */
package com.example.jizhenshihosptital;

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
        // The decor view is the search root, so setContentView must have run before this
        // constructor.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CertificationResults_ViewBinding(CertificationResults target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view is not of the requested
        // class; the quoted text names the field in that error.
        target.toolbarTitleLayout = Utils.findRequiredViewAsType(source, R.id.certification_results_toolbar, "field 'toolbarTitleLayout'", ToolbarTitleLayout.class);
        target.certification_results_text = Utils.findRequiredViewAsType(source, R.id.certification_results_text, "field 'certification_results_text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CertificationResults target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitleLayout = null;
        target.certification_results_text = null;
    }
}
