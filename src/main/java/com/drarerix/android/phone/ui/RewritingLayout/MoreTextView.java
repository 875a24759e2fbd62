/*
 * Collapses its text to three lines ending in an ellipsis and flips between that and unlimited
 * lines each time the view itself is clicked.
 */
package com.drarerix.android.phone.ui.RewritingLayout;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 收起时最多显示三行，点击展开全文，再点击收起。
 */
public class MoreTextView extends AppCompatTextView implements View.OnClickListener {
    private static final int MAX_LINES = 3;
    /**
     * False at start, so the first click expands.
     */
    private boolean isOpen;

    public MoreTextView(Context context) {
        this(context, null);
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MoreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMaxLines(MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        // Registers itself as the click listener; a later setOnClickListener call by a user of the
        // view replaces the toggling.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        isOpen = !isOpen;
        setMaxLines(isOpen ? Integer.MAX_VALUE : MAX_LINES);
    }
}
