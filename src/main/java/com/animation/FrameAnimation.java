/*
 * Plays a frame-by-frame animation on an ImageView, building a new AnimationDrawable from
 * resources looked up by name on each start. The drawable and its view are kept in fields, so a
 * repeated start can be skipped and StopAnimation can halt and hide what was started.
 */
package com.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 逐帧动画：按名称取图片 prefix+from … prefix+to（资源类型 resType，如 "mipmap"），
 * 每帧 duration 毫秒，显示在 imageView 上。
 */
public class FrameAnimation {
    private AnimationDrawable drawable;
    private ImageView imageView;

    /**
     * 动画正在播放时再次调用不会重新开始。
     */
    public void StartAnimation(Context context, ImageView imageView, String prefix, String resType,
                               int from, int to, int duration, boolean isLoop) {
        // A second call while the same view is still running returns here; a call for a different
        // view builds a fresh drawable.
        if (drawable != null && drawable.isRunning() && this.imageView == imageView) {
            return;
        }
        drawable = new AnimationDrawable();
        // Both bounds are inclusive: prefix "frame_", from 1, to 3 looks up frame_1, frame_2 and
        // frame_3; from greater than to adds no frames.
        for (int i = from; i <= to; i++) {
            int id = context.getResources().getIdentifier(prefix + i, resType, context.getPackageName());
            // getIdentifier returns 0 for a name it can't find, so gaps in the numbering are
            // skipped instead of failing.
            if (id != 0) {
                drawable.addFrame(context.getResources().getDrawable(id), duration);
            }
        }
        drawable.setOneShot(!isLoop);
        this.imageView = imageView;
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(View.VISIBLE);
        drawable.start();
    }

    /**
     * 停止动画并隐藏图片。
     */
    public void StopAnimation() {
        if (drawable != null) {
            drawable.stop();
        }
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }
}
