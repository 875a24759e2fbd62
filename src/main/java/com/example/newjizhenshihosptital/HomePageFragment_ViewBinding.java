/*
 * Wires a HomePageFragment to the views under a root view: the constructor looks up each id,
 * stores typed views in the fragment's fields, and attaches listeners that call the fragment's
 * onTouch or onViewClicked. Views carrying listeners are also kept in this object's own fields,
 * because two of them have no fragment field and the fragment fields are nulled first on unbind.
 * unbind may run only once; it clears the fragment fields and removes each listener so the views
 * stop referencing the fragment.
 */
package com.example.newjizhenshihosptital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarerix.android.phone.ui.RewritingLayout.MyScrollview;
import com.youth.banner.Banner;

/**
 * Binds HomePageFragment's views, its click handler onViewClicked and its touch handler onTouch;
 * unbind removes the listeners again.
 */
public class HomePageFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards marks the binding as cleared.
   */
  private HomePageFragment target;

  /**
   * Each view_ field keeps a view that got a listener, solely so unbind can remove it.
   */
  private View view_horizontal_recyclerview;

  private View view_home_page_scroll;

  private View view_main_text_switcher;

  private View view_experts;

  private View view_family;

  private View view_hospital;

  private View view_tel_layout;

  private View view_ceyice;

  private View view_hushi;

  private View view_yaodian;

  private View view_main_pp;

  @UiThread
  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, quoting the description string; castView then
    // throws if the view is not of the expected class.
    view = Utils.findRequiredView(source, R.id.horizontal_recyclerview, "field 'recyclerView' and method 'onTouch'");
    target.recyclerView = Utils.castView(view, R.id.horizontal_recyclerview, "field 'recyclerView'", RecyclerView.class);
    view_horizontal_recyclerview = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The fragment's return value decides consumption: true stops the recycler's own touch
        // handling for that event.
        return target.onTouch(p0, p1);
      }
    });
    // The scroll view gets both a touch and a click listener, routed to the same fragment methods
    // as the other views.
    view = Utils.findRequiredView(source, R.id.home_page_scroll, "field 'scroll' and method 'onTouch' and method 'onViewClicked'");
    target.scroll = Utils.castView(view, R.id.home_page_scroll, "field 'scroll'", MyScrollview.class);
    view_home_page_scroll = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has run its post-back after the last one, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // banner gets no listener, so no view_ reference is kept for it; findRequiredViewAsType does
    // the lookup and the type check in one call.
    target.banner = Utils.findRequiredViewAsType(source, R.id.main_banner, "field 'banner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.main_text_switcher, "field 'textSwitcher' and method 'onViewClicked'");
    target.textSwitcher = Utils.castView(view, R.id.main_text_switcher, "field 'textSwitcher'", TextSwitcher.class);
    view_main_text_switcher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.experts, "field 'experts' and method 'onViewClicked'");
    target.experts = Utils.castView(view, R.id.experts, "field 'experts'", TextView.class);
    view_experts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.family, "field 'family' and method 'onViewClicked'");
    target.family = Utils.castView(view, R.id.family, "field 'family'", TextView.class);
    view_family = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hospital, "field 'hospital' and method 'onViewClicked'");
    target.hospital = Utils.castView(view, R.id.hospital, "field 'hospital'", TextView.class);
    view_hospital = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tel_layout, "field 'tel_layout' and method 'onViewClicked'");
    // tel_layout is cast to TextView; the lookup throws if the layout puts another view class
    // under this id.
    target.tel_layout = Utils.castView(view, R.id.tel_layout, "field 'tel_layout'", TextView.class);
    view_tel_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ceyice, "field 'ceyice' and method 'onViewClicked'");
    target.ceyice = Utils.castView(view, R.id.ceyice, "field 'ceyice'", TextView.class);
    view_ceyice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ad_title = Utils.findRequiredViewAsType(source, R.id.main_ad_title, "field 'ad_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hushi, "field 'hushi' and method 'onViewClicked'");
    target.hushi = Utils.castView(view, R.id.hushi, "field 'hushi'", TextView.class);
    view_hushi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // yaodian and main_pp have only click handlers and no fragment field, so the view_ references
    // are the only handles unbind has to them.
    view = Utils.findRequiredView(source, R.id.yaodian, "method 'onViewClicked'");
    view_yaodian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_pp, "method 'onViewClicked'");
    view_main_pp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageFragment target = this.target;
    // A second call finds target null and throws, so unbind can't run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so any later call hits the check above.
    this.target = null;

    // Nulling the fragment's view fields stops it holding views after the layout is gone; the
    // fragment must not use them afterwards.
    target.recyclerView = null;
    target.scroll = null;
    target.banner = null;
    target.textSwitcher = null;
    target.experts = null;
    target.family = null;
    target.hospital = null;
    target.tel_layout = null;
    target.ceyice = null;
    target.ad_title = null;
    target.hushi = null;

    // Removing listeners drops the anonymous classes, each of which captures the fragment.
    view_horizontal_recyclerview.setOnTouchListener(null);
    view_horizontal_recyclerview = null;
    view_home_page_scroll.setOnTouchListener(null);
    view_home_page_scroll.setOnClickListener(null);
    view_home_page_scroll = null;
    view_main_text_switcher.setOnClickListener(null);
    view_main_text_switcher = null;
    view_experts.setOnClickListener(null);
    view_experts = null;
    view_family.setOnClickListener(null);
    view_family = null;
    view_hospital.setOnClickListener(null);
    view_hospital = null;
    view_tel_layout.setOnClickListener(null);
    view_tel_layout = null;
    view_ceyice.setOnClickListener(null);
    view_ceyice = null;
    view_hushi.setOnClickListener(null);
    view_hushi = null;
    view_yaodian.setOnClickListener(null);
    view_yaodian = null;
    view_main_pp.setOnClickListener(null);
    view_main_pp = null;
  }
}
