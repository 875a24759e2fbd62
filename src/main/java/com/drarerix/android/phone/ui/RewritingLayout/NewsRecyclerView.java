/*
 * RecyclerView subclass that holds paging state fields and the Context it was built with. Its
 * constructors chain down to the three-argument form.
 */
package com.drarerix.android.phone.ui.RewritingLayout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class NewsRecyclerView extends RecyclerView {
    /**
     * This field and the other two count fields are package-private ints that start at 0.
     */
    int firstVisibleItem;
    private LinearLayoutManager mLinearLayoutManager;
    int totalItemCount;
    int visibleItemCount;

    //当刚启动的时候最后的条目大小，或页面滑动后的大小
    private int previousTotal = 0;
    // 代表数据是否正在加载，通过previousTotal == totalItemCount来验证
    private boolean loading = true;
    //当前的页数
    private int currentPage = 1;

    private Context context;

    public NewsRecyclerView(Context context) {
        // Chains to the two-argument constructor, which chains to the three-argument one, so
        // context receives the same value three times.
        this(context, null);
        this.context = context;
    }

    public NewsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public NewsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

}
