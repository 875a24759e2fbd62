/*
 * Sizes and places a dialog's window once its content view has been laid out. On the first global
 * layout pass the listener unregisters itself, then writes full screen width, the view's laid-out
 * height, a small upward offset and 0.9 opacity into the given layout params and applies them to
 * the window.
 */
package com.example.utli;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

class MyDialogGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MyDialog dialog;
    final View view;
    final WindowManager.LayoutParams lp;
    final Context context;
    final Window dialogWindow;

    MyDialogGlobalLayoutListener(MyDialog dialog, View view, WindowManager.LayoutParams params,Context context,Window dialogWindow) {
        this.dialog = dialog;
        this.view = view;
        this.lp=params;
        this.context=context;
        this.dialogWindow=dialogWindow;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first makes the sizing run once per registration, even though applying
        // window attributes can start more layout passes.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int height = (int) view.getHeight();
        int width = (int) view.getWidth();

        lp.x = 0; //设置x坐标
        lp.y = -20; //设置y坐标

        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // The height is only meaningful after layout, which is why this runs in the callback
        // rather than when the dialog is built.
        lp.height = view.getHeight();
        lp.alpha = 0.9f; //设置透明度
        dialogWindow.setAttributes(lp);
    }
}
