// Stand-in for Android-PullToRefresh's PullToRefreshBase: the refreshable view between two text rows; dragging past its start (or, in BOTH mode, its end) and letting go asks the listener to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two of the library's modes exist here, and the default below is BOTH, where the
     * library's is PULL_FROM_START.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final Labels startLabels;
    private final Labels endLabels;
    // How far, in pixels, a pull must go before letting go refreshes.
    private final int threshold;
    // The callers' lists load more pages from their end, so both ends refresh unless a caller sets PULL_FROM_START.
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    // The end being pulled or refreshing, null while idle.
    private Labels pulled;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (48 * getResources().getDisplayMetrics().density);
        startLabels = new Labels(context, "下拉刷新", "松开刷新");
        endLabels = new Labels(context, "上拉加载更多", "松开加载更多");
        refreshableView = createRefreshableView(context, attrs);
        addView(startLabels.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(endLabels.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * The rows vanish at once; the library instead animates the header back out of sight.
     */
    public void onRefreshComplete() {
        refreshing = false;
        show(null, null);
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        Proxy proxy = new Proxy();
        if (includeStart)
            proxy.labels.add(startLabels);
        if (includeEnd)
            proxy.labels.add(endLabels);
        return proxy;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!refreshing) {
            float dy = ev.getY() - downY;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The raw finger travel is compared with the threshold, with no friction
                    // applied; the content does not move, and only the text row appears.
                    Labels end = dy > 0 && isReadyForPullStart() ? startLabels
                            : dy < 0 && mode == Mode.BOTH && isReadyForPullEnd() ? endLabels : null;
                    if (end == null) {
                        // The pull is measured from where the content reached its edge.
                        downY = ev.getY();
                        show(null, null);
                    } else {
                        show(end, Math.abs(dy) >= threshold ? end.release : end.pull);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (pulled != null && Math.abs(dy) >= threshold) {
                        refresh(pulled);
                    } else {
                        show(null, null);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    show(null, null);
                    break;
            }
        }
        // Touches always reach the inner view, even while refreshing, unlike the library, which by
        // default eats them during a refresh.
        return super.dispatchTouchEvent(ev);
    }

    private void refresh(Labels end) {
        refreshing = true;
        show(end, end.refreshing);
        if (listener != null) {
            if (end == startLabels)
                listener.onPullDownToRefresh(this);
            else
                listener.onPullUpToRefresh(this);
        }
    }

    private void show(Labels end, CharSequence text) {
        pulled = end;
        for (Labels labels : new Labels[]{startLabels, endLabels}) {
            if (labels == end) {
                labels.view.setText(labels.lastUpdated == null ? text : text + "\n" + labels.lastUpdated);
                labels.view.setVisibility(VISIBLE);
            } else {
                labels.view.setVisibility(GONE);
            }
        }
    }

    private static class Labels {
        final TextView view;
        CharSequence pull, release, refreshing = "正在加载...", lastUpdated;

        Labels(Context context, CharSequence pull, CharSequence release) {
            this.pull = pull;
            this.release = release;
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
            view.setVisibility(GONE);
        }
    }

    private static class Proxy implements ILoadingLayout {
        final List<Labels> labels = new ArrayList<Labels>();

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            for (Labels l : labels)
                l.lastUpdated = label;
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            for (Labels l : labels)
                l.pull = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            for (Labels l : labels)
                l.refreshing = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            for (Labels l : labels)
                l.release = releaseLabel;
        }
    }
}
