/*
 * WebView whose height can be capped. setMaxHeight stores a limit and schedules a relayout, and
 * onMeasure then replaces the height constraint with an AT_MOST spec of that size.
 */
package com.solromex.Pharmacy.Rewriting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * 商品详情的 WebView，可限制最大高度（单位 px，0 为不限制）。
 */
public class MyWebView extends WebView {
    /**
     * 0 by default, which leaves WebView's measuring unchanged.
     */
    private int maxHeight;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 可在 js 线程调用，重新布局放到主线程。
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // Overrides the parent's height spec entirely; with a 600 px cap, 900 px of content
            // measures 600, while 400 px stays 400.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
