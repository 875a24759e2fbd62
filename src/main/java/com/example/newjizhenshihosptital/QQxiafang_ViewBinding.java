/*
 * Connects the activity's annotated fields to views found by id under a source view, the decor
 * view by default, and wires click handlers: the four tab buttons forward to onViewClicked and
 * search to OnSearchClick. The five view fields keep the clickable views so unbind can detach
 * their listeners. unbind nulls every field and may run once; a second call throws.
 */
package com.example.newjizhenshihosptital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.utli.BadgeView;
import com.drarerix.android.phone.ui.RewritingLayout.QQxiafang_ViewPager;

public class QQxiafang_ViewBinding implements Unbinder {
  private QQxiafang target;

  private View view2131362091;

  private View view2131362095;

  private View view2131362026;

  private View view2131362413;

  private View view2131362792;

  @UiThread
  public QQxiafang_ViewBinding(QQxiafang target) {
    // Without an explicit source, lookups search the whole window, so every id must be in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QQxiafang_ViewBinding(final QQxiafang target, View source) {
    this.target = target;

    View view;
    // Required lookups throw with the given description when an id is missing or the view has the
    // wrong type, so a layout change surfaces at bind time.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.qqxiafang_viewPager, "field 'viewPager'", QQxiafang_ViewPager.class);
    view = Utils.findRequiredView(source, R.id.home_page, "field 'home_page' and method 'onViewClicked'");
    target.home_page = Utils.castView(view, R.id.home_page, "field 'home_page'", RadioButton.class);
    view2131362091 = view;
    // The debouncing listener drops extra clicks arriving before it re-enables itself;
    // onViewClicked's flag then handles overlap with the checked-change listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hospital, "field 'hospital' and method 'onViewClicked'");
    target.hospital = Utils.castView(view, R.id.hospital, "field 'hospital'", RadioButton.class);
    view2131362095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.expert, "field 'expert' and method 'onViewClicked'");
    target.expert = Utils.castView(view, R.id.expert, "field 'expert'", RadioButton.class);
    view2131362026 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_center, "field 'personal_center' and method 'onViewClicked'");
    target.personal_center = Utils.castView(view, R.id.personal_center, "field 'personal_center'", RadioButton.class);
    view2131362413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // main_menu, badge and search_ get no click handler, so only their fields are set.
    target.main_menu = Utils.findRequiredViewAsType(source, R.id.main_menu, "field 'main_menu'", RadioGroup.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", BadgeView.class);
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'OnSearchClick'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", ImageView.class);
    view2131362792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnSearchClick();
      }
    });
    target.search_ = Utils.findRequiredViewAsType(source, R.id.search_, "field 'search_'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QQxiafang target = this.target;
    // A null target means unbind already ran, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.home_page = null;
    target.hospital = null;
    target.expert = null;
    target.personal_center = null;
    target.main_menu = null;
    target.badge = null;
    target.search = null;
    target.search_ = null;

    // Detaching the listeners drops the anonymous handlers' hold on the activity.
    view2131362091.setOnClickListener(null);
    view2131362091 = null;
    view2131362095.setOnClickListener(null);
    view2131362095 = null;
    view2131362026.setOnClickListener(null);
    view2131362026 = null;
    view2131362413.setOnClickListener(null);
    view2131362413 = null;
    view2131362792.setOnClickListener(null);
    view2131362792 = null;
  }
}
