/*
 * Keeps a view's height equal to the visible window area below the view's top, so content ends
 * above whatever covers the bottom of the screen. assistActivity attaches a global-layout listener
 * that recomputes the height after each layout pass. The instance stays alive only through that
 * listener.
 */
package com.example.utli;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 适配底部虚拟键：内容高度跟随可见区域，不被虚拟键遮住
 */
public class AndroidBug54971Workaround {
    private final View content;
    private int usableHeightPrevious;

    public static void assistActivity(View content) {
        new AndroidBug54971Workaround(content);
    }

    private AndroidBug54971Workaround(View content) {
        this.content = content;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
    }

    private void resizeContent() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        // For example, a visible frame bottom of 1800 and a view top at 72 on screen give a height
        // of 1728.
        int usableHeight = visible.bottom - location[1];
        // Only a changed height requests layout, which stops the listener's own relayout from
        // looping. Non-positive heights are ignored.
        if (usableHeight > 0 && usableHeight != usableHeightPrevious) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            params.height = usableHeight;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
