/*
 * Text view that always reports itself focused, so a MARQUEE ellipsize setting keeps scrolling
 * even when the view does not hold focus. setStart switches between scrolling and a trailing
 * ellipsis.
 */
package com.drarerix.android.phone.ui.RewritingLayout;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 实现跑马灯效果的 textview ,{@link android.widget.TextView#setEllipsize(android.text.TextUtils.TruncateAt)}.
 * 原型是 AppcomapatTextView (  {@link android.support.v7.widget.AppCompatTextView} ).
 */

public class MarqueeTextView extends AppCompatTextView{
    private final boolean isFocused = true ;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        // TextView starts its marquee only while the view is focused or selected; returning the
        // constant true meets that test at all times.
        return isFocused;
    }
    /**
     * true selects MARQUEE scrolling and false selects END truncation; marquee scrolling also
     * needs single-line text.
     */
    public void setStart(boolean isStat){
        if (isStat){
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }else {
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
