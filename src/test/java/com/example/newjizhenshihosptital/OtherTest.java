/*
 * Checks the paged article list opened with a bundle: the first page has 15 rows, a pull up at the
 * end adds the sixteenth, a pull made with no network leaves that page still to be asked for, and
 * a pull down reloads the first page. Row 1 opens the article page with its URL and titles and row
 * 0 opens the heart rate test.
 */
package com.example.newjizhenshihosptital;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The paged article list of 测一测 and 健康百科. */
public class OtherTest extends AppCase {

    /** Drags the list by dy pixels and lets go. */
    private static void pull(PullToRefreshListView list, int dy) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
    }

    /**
     * True only once an adapter is set and its count equals count exactly.
     */
    private static void waitForRows(final ListView rows, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void pagesOfArticlesLoadOnPullsAndRowsOpenTheArticleOrTheHeartRateTest() {
        Bundle bundle = new Bundle();
        bundle.putString("other_title", "测一测");
        bundle.putString("information_s", "4");
        Other activity = Robolectric.buildActivity(Other.class, new Intent().putExtra("bundle", bundle)).setup().get();
        assertEquals("测一测", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("首页", ((TextView) activity.findViewById(R.id.toolbar_back)).getText().toString());
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.other_listview);
        ListView rows = list.getRefreshableView();
        // 16 self-tests in the seed: a first page of 15, newest first.
        waitForRows(rows, 15);
        assertEquals("心率测试", rowTitle(rows, 0));

        // Pulled up at its end, the list loads the last one; a pull made with no network loads
        // nothing, and the next one still asks for that page.
        rows.setSelection(14);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network reads as offline; the saved info is put back before the next pull.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pull(list, -200);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        pull(list, -200);
        // Reaching 16 shows that the offline pull did not use up the page.
        waitForRows(rows, 16);
        // Pulled down, it loads the first page again.
        rows.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        pull(list, 200);
        waitForRows(rows, 15);

        // Rows are tapped by position with no view; each started intent is popped before the next
        // tap.
        rows.performItemClick(null, 1, 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherContent.class.getName(), article.getComponent().getClassName());
        Bundle page = article.getBundleExtra("bundle");
        assertEquals(server.baseUrl() + "article?id=26", page.getString("contentUrl"));
        assertEquals("测一测你的体重指数", page.getString("other_content_title"));
        assertEquals("测一测", page.getString("other_title"));
        rows.performItemClick(null, 0, 0);
        assertEquals(HeartRateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String rowTitle(ListView rows, int position) {
        // Builds a fresh row view from the adapter rather than reading the on-screen child.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.item_title)).getText().toString();
    }
}
