/*
 * Passes both arguments straight to DividerItemDecoration; an orientation other than VERTICAL or
 * HORIZONTAL makes that constructor throw IllegalArgumentException.
 */
package com.drarerix.android.phone.ui.RewritingLayout;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * RecyclerView 条目之间的分割线，使用主题的 listDivider。
 */
public class RecycleViewDivider extends DividerItemDecoration {

    /**
     * @param orientation LinearLayoutManager.VERTICAL 或 HORIZONTAL
     */
    public RecycleViewDivider(Context context, int orientation) {
        super(context, orientation);
    }
}
