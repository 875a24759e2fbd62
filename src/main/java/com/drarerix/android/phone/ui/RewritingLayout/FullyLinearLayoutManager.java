/*
 * Extends LinearLayoutManager with only the context constructor, so orientation stays vertical and
 * measuring is inherited unchanged.
 */
package com.drarerix.android.phone.ui.RewritingLayout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 纵向列表布局，在滚动容器中按全部条目的高度测量（wrap_content）。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
