/*
 * Disables swiping between pages: the pager neither intercepts nor handles touches, so pages
 * change only when code sets the current item.
 */
package com.drarerix.android.phone.ui.RewritingLayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主界面的 ViewPager：页面只随底部菜单切换，不响应左右滑动。
 */
public class QQxiafang_ViewPager extends ViewPager {

    public QQxiafang_ViewPager(Context context) {
        super(context);
    }

    public QQxiafang_ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves each touch to the child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
