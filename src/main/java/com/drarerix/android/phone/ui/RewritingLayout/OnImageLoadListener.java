package com.drarerix.android.phone.ui.RewritingLayout;

/** 安卓加载 网络图 头像，外其内 用于回调处理 数据回调等
 */

public interface OnImageLoadListener {
    /**
     * Callbacks for loading a network image such as an avatar.
     */
    void onImageLoadSuccess();

    void onImageLoadFailed();

    void onImageLoading();
}
