/*
 * Wires a PersonalFragment to the views under a root view: the constructor finds each id, puts
 * typed views into the fragment's fields and attaches a debounced click listener that calls the
 * fragment's single onClick with the tapped view. Fourteen views get such a listener; seven of
 * them have no fragment field and are reachable only through this object's view_ fields. unbind
 * runs once, nulls the ten fragment fields, then removes all fourteen listeners through those
 * view_ fields.
 */
package com.example.newjizhenshihosptital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.utli.BadgeView;

/**
 * Binds PersonalFragment's views and sends every listed click to onClick; unbind removes the
 * listeners again.
 */
public class PersonalFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a second call.
   */
  private PersonalFragment target;

  /**
   * Each view_ field holds a view with a click listener, kept only so unbind can remove that
   * listener.
   */
  private View view_personal_image;

  private View view_personal_nickname;

  private View view_personal_info;

  private View view_personal_bindbank;

  private View view_personal_authentication;

  private View view_personal_scheduling;

  private View view_invitation;

  private View view_share;

  private View view_personal_real_name;

  private View view_personal_relativelayout;

  private View view_guanyu;

  private View view_personal_pay_voucher;

  private View view_personal_yijian;

  private View view_set_up;

  @UiThread
  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    View view;
    // The spinner is stored without a listener, so no view_ field is kept; unbind has nothing to
    // remove from it.
    target.personal_image_state = Utils.findRequiredViewAsType(source, R.id.personal_image_state, "field 'personal_image_state'", Spinner.class);
    // findRequiredView throws when the id is missing, quoting the description text; castView
    // throws when the found view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.personal_image, "field 'personal_image' and method 'onClick'");
    target.personal_image = Utils.castView(view, R.id.personal_image, "field 'personal_image'", ImageView.class);
    view_personal_image = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has run its post-back after the last one, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each listener passes its own view, so onClick tells the fourteen sources apart only by
        // the view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_nickname, "field 'personal_nickname' and method 'onClick'");
    target.personal_nickname = Utils.castView(view, R.id.personal_nickname, "field 'personal_nickname'", TextView.class);
    view_personal_nickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_info, "field 'personal_info' and method 'onClick'");
    target.personal_info = Utils.castView(view, R.id.personal_info, "field 'personal_info'", LinearLayout.class);
    view_personal_info = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_bindbank, "field 'personal_bindbank' and method 'onClick'");
    target.personal_bindbank = Utils.castView(view, R.id.personal_bindbank, "field 'personal_bindbank'", LinearLayout.class);
    view_personal_bindbank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_authentication, "field 'personal_authentication' and method 'onClick'");
    // personal_authentication is checked against TextView while most rows around it are
    // LinearLayouts; each cast checks against its own class.
    target.personal_authentication = Utils.castView(view, R.id.personal_authentication, "field 'personal_authentication'", TextView.class);
    view_personal_authentication = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_scheduling, "field 'personal_scheduling' and method 'onClick'");
    target.personal_scheduling = Utils.castView(view, R.id.personal_scheduling, "field 'personal_scheduling'", LinearLayout.class);
    view_personal_scheduling = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id invitation is stored in the field personal_invitation, while the view_ field keeps
    // the id's name.
    view = Utils.findRequiredView(source, R.id.invitation, "field 'personal_invitation' and method 'onClick'");
    target.personal_invitation = Utils.castView(view, R.id.invitation, "field 'personal_invitation'", LinearLayout.class);
    view_invitation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // badge and invitation_code are display-only: stored in fields with no listener.
    target.badge = Utils.findRequiredViewAsType(source, R.id.personal_badge, "field 'badge'", BadgeView.class);
    target.invitation_code = Utils.findRequiredViewAsType(source, R.id.invitation_code, "field 'invitation_code'", TextView.class);
    // From share on, the views have no fragment field; the view_ field is their only reference.
    view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
    view_share = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_real_name, "method 'onClick'");
    view_personal_real_name = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_relativelayout, "method 'onClick'");
    view_personal_relativelayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // guanyu is bound to onClick like the rest; what a tap opens is decided in the fragment.
    view = Utils.findRequiredView(source, R.id.guanyu, "method 'onClick'");
    view_guanyu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_pay_voucher, "method 'onClick'");
    view_personal_pay_voucher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_yijian, "method 'onClick'");
    view_personal_yijian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_up, "method 'onClick'");
    view_set_up = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalFragment target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work below so the check above catches any later call.
    this.target = null;

    // The fragment must not touch these fields after unbind.
    target.personal_image_state = null;
    target.personal_image = null;
    target.personal_nickname = null;
    target.personal_info = null;
    target.personal_bindbank = null;
    target.personal_authentication = null;
    target.personal_scheduling = null;
    target.personal_invitation = null;
    target.badge = null;
    target.invitation_code = null;

    // Listeners are removed through view_ fields, not fragment fields, because those were nulled
    // just above and seven of the views never had one.
    view_personal_image.setOnClickListener(null);
    // Detaching drops the anonymous listener, which captures the fragment, and nulling the
    // reference lets the view go.
    view_personal_image = null;
    view_personal_nickname.setOnClickListener(null);
    view_personal_nickname = null;
    view_personal_info.setOnClickListener(null);
    view_personal_info = null;
    view_personal_bindbank.setOnClickListener(null);
    view_personal_bindbank = null;
    view_personal_authentication.setOnClickListener(null);
    view_personal_authentication = null;
    view_personal_scheduling.setOnClickListener(null);
    view_personal_scheduling = null;
    view_invitation.setOnClickListener(null);
    view_invitation = null;
    view_share.setOnClickListener(null);
    view_share = null;
    view_personal_real_name.setOnClickListener(null);
    view_personal_real_name = null;
    view_personal_relativelayout.setOnClickListener(null);
    view_personal_relativelayout = null;
    view_guanyu.setOnClickListener(null);
    view_guanyu = null;
    view_personal_pay_voucher.setOnClickListener(null);
    view_personal_pay_voucher = null;
    view_personal_yijian.setOnClickListener(null);
    view_personal_yijian = null;
    view_set_up.setOnClickListener(null);
    view_set_up = null;
  }
}
