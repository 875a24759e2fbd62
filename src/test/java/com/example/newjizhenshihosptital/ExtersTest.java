/*
 * Tests the Exters doctor list in its two entry modes: a hospital mode given a "bundle" with the
 * hospital id, and a city mode given shengId, shiId and type 1. Its tests cover tapping a row to
 * open ExterDetails, the empty state, and asking again for a page that failed. Its static helpers
 * are shared with other tests: names and rowText read rows from the adapter, waitForNames and
 * waitForCount poll through the base case's waitFor, pull fakes a finger drag, and recertify and
 * post send forms straight to the test server.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The doctors of one hospital or one city (Exters), and the sign button of a city's doctor. */
public class ExtersTest extends AppCase {

    @Test
    public void listsTheDoctorsOfAHospitalAndOpensOne() {
        Bundle bundle = new Bundle();
        // Hospital mode reads the hospital's id and name from the Bundle stored under "bundle".
        bundle.putString("id", "2");
        bundle.putString("hospital", "东城中心医院");
        Exters exters = Robolectric.buildActivity(Exters.class, new Intent().putExtra("bundle", bundle)).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) exters.findViewById(R.id.activity_exters_lisetviews);
        waitForNames(list, "张伟", "刘芳");
        // Each row shows the hospital name that was passed in the bundle.
        assertEquals("东城中心医院", rowText(list, 1, R.id.item_exters_hospital));

        ListView rows = list.getRefreshableView();
        // Row 1 is 刘芳, whose id arrives as docid "5", with type 0 because this is hospital mode.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent next = shadowOf(exters).getNextStartedActivity();
        assertEquals(ExterDetails.class.getName(), next.getComponent().getClassName());
        Bundle doctor = next.getBundleExtra("bundle");
        assertEquals("5", doctor.getString("docid"));
        assertEquals("刘芳", doctor.getString("docname"));
        assertEquals(0, doctor.getInt("type"));
    }

    @Test
    public void aCityWithoutDoctorsShowsNoDataUntilOneComes() throws Exception {
        recertify("13800000011"); // 吴强, the only doctor of 贵阳市
        // Province 4, city 401, whose only doctor is now in review, so the list comes back empty.
        Exters exters = city("4", "401");
        final PullToRefreshListView list = (PullToRefreshListView) exters.findViewById(R.id.activity_exters_lisetviews);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A background on the list marks the empty state.
                return list.getBackground() != null;
            }
        });
        assertEquals(0, list.getRefreshableView().getCount());

        server.reset(); // the review is undone: he is certified again
        pull(list, 300);
        waitForNames(list, "吴强");
        // Once rows arrive, the empty-state background is removed.
        assertNull(list.getBackground());
    }

    @Test
    public void aCitysDoctorCanBeSignedWith() {
        // Province 1, city 102, with two doctors.
        Exters exters = city("1", "102");
        PullToRefreshListView list = (PullToRefreshListView) exters.findViewById(R.id.activity_exters_lisetviews);
        waitForNames(list, "陈静", "杨帆");
        ListView rows = list.getRefreshableView();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent next = shadowOf(exters).getNextStartedActivity();
        // City mode passes type 1 on to the details screen.
        assertEquals(1, next.getBundleExtra("bundle").getInt("type"));

        ExterDetails details = Robolectric.buildActivity(ExterDetails.class, next).setup().get();
        // For type 1, the details screen hides these two views and leaves the sign button in use.
        assertEquals(View.GONE, details.findViewById(R.id.role_layout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tv_prompt).getVisibility());
        click(details, R.id.qianyue);
        assertEquals(SignActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() throws Exception {
        // The 2 seeded doctors plus 14 added make 16, so the first page holds 15 and the second
        // holds 1.
        HospitalTabAndNearbyTest.addDoctors(14); // 16 doctors at 京华第一医院: two pages
        Bundle bundle = new Bundle();
        bundle.putString("id", "1");
        Exters exters = Robolectric.buildActivity(Exters.class, new Intent().putExtra("bundle", bundle)).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) exters.findViewById(R.id.activity_exters_lisetviews);
        waitForCount(list, 15);
        serverDown();
        try {
            // A pull up at the bottom asks for page 2, and that request fails while the server is
            // down.
            pullUp(list);
            waitForToast("请求失败");
        } finally {
            serverBack();
        }
        // The same pull after the failure must ask for page 2 again rather than skip it, which
        // gives 16 rows.
        pullUp(list);
        waitForCount(list, 16);
    }

    /** Exters as a tap on a city of the family-doctor page opens it. */
    private static Exters city(String shengId, String shiId) {
        // type is put as an int, matching how the details screen later reads it with getInt.
        Intent intent = new Intent().putExtra("shengId", shengId).putExtra("shiId", shiId).putExtra("type", 1);
        return Robolectric.buildActivity(Exters.class, intent).setup().get();
    }

    /** A doctor sends his certification again: he is in review and patients no longer find him. */
    static void recertify(String account) throws Exception {
        // The keys and values are sent in pairs as the authentication form.
        post("authentication", "account", account, "doctor", "医生", "hospital", "医院", "keMu", "科目", "zhicheng", "职称", "photo", "cGhvdG8=");
    }

    /** What another phone sends to the server: a form of key, value, key, value... */
    static void post(String route, String... form) throws Exception {
        // Keys sit at even indexes and their values at the next one; an odd number of arguments
        // throws on form[i + 1].
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // The call runs synchronously, and closing the response releases its body.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + route).post(body.build()).build()).execute().close();
    }

    /** The doctors' names in the list's rows. */
    static List<String> names(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        ListAdapter adapter = rows.getAdapter();
        List<String> names = new ArrayList<>();
        // Returns an empty list while no adapter is set, so waiting callers keep polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Inflates a fresh row for each position, so rows that are off screen are included.
            names.add(((TextView) adapter.getView(i, null, rows).findViewById(R.id.item_exters_name)).getText().toString());
        }
        return names;
    }

    static String rowText(PullToRefreshListView list, int position, int id) {
        ListView rows = list.getRefreshableView();
        // Needs an adapter already set and a valid position; the row is inflated fresh rather than
        // taken from the screen.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
    }

    static void waitForNames(final PullToRefreshListView list, String... expected) {
        // List equality checks both order and length, so extra or reordered rows fail the match.
        final List<String> want = Arrays.asList(expected);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(list).equals(want);
            }
        });
    }

    private static void waitForCount(final PullToRefreshListView list, final int rows) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getRefreshableView().getCount() == rows;
            }
        });
    }

    /** Scrolls to the last row and pulls up there. */
    private static void pullUp(PullToRefreshListView list) {
        // Selecting the last row scrolls the list to its end, where an upward drag loads the next
        // page.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        // Idling lets the scroll and layout take effect before the drag starts.
        shadowOf(Looper.getMainLooper()).idle();
        pull(list, -300);
    }

    /** Drags the list down (dy > 0) or up (dy < 0) by dy pixels and lets go, as a finger does. */
    static void pull(PullToRefreshListView list, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts 10 px from the edge the drag moves away from; for example, with a height of 800
        // and dy of -300 the finger goes down at 790 and lifts at 490.
        float y = dy > 0 ? 10 : list.getHeight() - 10;
        // Down, move and up are 50 ms apart at a fixed x of 50 with no meta state.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y + dy, 0));
        // Runs the work the release posted on the main looper, such as starting the refresh or the
        // load.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
