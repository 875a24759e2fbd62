/*
 * Shows one image from its arguments in a fit-centre ImageView and reports clicks with the page
 * position given at creation. Callers must set an arguments Bundle with url and position before
 * the view is created; getBitmap then exposes the loaded image.
 */
package com.solromex.myphotoview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 显示参数 "url" 的一张图片；点击图片回调 "position"。
 */
public class PhotoViewFragment extends Fragment {
    private ImageView imageView;
    private OnPhotoViewClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments throw here; a missing position key reads as 0.
        final int position = getArguments().getInt("position");
        imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after creation still gets the click.
                if (listener != null) {
                    listener.onPhotoViewClickListener(position);
                }
            }
        });
        // asBitmap makes the drawable a BitmapDrawable, which getBitmap relies on; with(this) ties
        // the load to this fragment's lifecycle.
        Glide.with(this).load(getArguments().getString("url")).asBitmap().into(imageView);
        return imageView;
    }

    public void setOnPhotoViewClickListener(OnPhotoViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * 当前显示的图片，未加载完成时为 null。
     */
    public Bitmap getBitmap() {
        Drawable drawable = imageView == null ? null : imageView.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public interface OnPhotoViewClickListener {
        void onPhotoViewClickListener(int position);
    }
}
