/*
 * Tests the experts tab of the main screen and its subject picker. Before each test the main
 * activity is built, the expert tab is tapped and the test waits until all ten seeded doctors are
 * listed. Filtering goes through pick(): it taps the subject text in the tab's title, builds the
 * picker activity from the intent the main screen started for a result, and waits for the picker's
 * rows to load. Picker.choose then clicks a row and passes the finished picker's result back to
 * the main screen. Refreshes and page loads are driven by the drag gestures of ExtersTest.pull.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.example.newjizhenshihosptital.ExtersTest.pull;
import static com.example.newjizhenshihosptital.ExtersTest.waitForNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The experts tab of the main screen, with its subject picker (ScreenFragment_KeMuActivity). */
public class ExtersFragmentTest extends AppCase {
    /**
     * The unfiltered list in server order; waitForNames compares whole lists, so both order and
     * count must match.
     */
    private static final String[] ALL = {"王建国", "李秀兰", "张伟", "刘芳", "陈静", "杨帆", "赵敏", "黄磊", "周丽", "吴强"};
    /** The picker's rows: "全部", then the server's subjects. */
    private static final String SUBJECTS = "[全部, 内科, 外科, 儿科, 妇产科, 内分泌科, 中医科]";

    private QQxiafang main;
    private PullToRefreshListView list;

    @Before
    public void openTheTab() {
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached and their views can be found.
        main = Robolectric.buildActivity(QQxiafang.class).setup().get();
        click(main, R.id.expert);
        list = (PullToRefreshListView) main.findViewById(R.id.activity_exters_lisetviews);
        // Polls until the list's names equal ALL exactly, which also confirms the first page is
        // fully loaded before each test starts.
        waitForNames(list, ALL);
    }

    @Test
    public void listsTheDoctorsAndOpensOne() {
        // Row 0 is 王建国, and its subject text must be 内分泌科.
        assertEquals("内分泌科", ExtersTest.rowText(list, 0, R.id.item_exters_professional));
        pull(list, -300); // all ten are shown: nothing more to load
        // A pull down reloads the list, and the next check shows that neither gesture duplicated
        // or dropped any rows.
        pull(list, 300);
        waitForNames(list, ALL);

        ListView rows = list.getRefreshableView();
        final ImageView state = (ImageView) rows.getChildAt(0).findViewById(R.id.state_img);
        // The row's state image loads asynchronously, so the test waits for its drawable before
        // clicking.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return state.getDrawable() != null;
            }
        });
        // Position 1 is 李秀兰, whose doctor id must arrive as docid "3" in the next screen's bundle.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExterDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getBundleExtra("bundle").getString("docid"));
        assertEquals("首页", next.getBundleExtra("bundle").getString("back_text"));

        ((View) list.getParent()).findViewById(R.id.title_back).performClick();
        // The title's back button on this tab starts NearbyDoctor instead of closing the screen.
        assertEquals(NearbyDoctor.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filtersBySubjectAndCancelKeepsTheFilter() {
        // Index 5 of SUBJECTS is 内分泌科 (全部 0, 内科 1, 外科 2, 儿科 3, 妇产科 4, 内分泌科 5), which has three
        // doctors.
        pick().choose(5);
        waitForNames(list, "王建国", "杨帆", "黄磊");

        // Cancelling the picker keeps the subject for the next pages and reloads.
        Picker again = pick();
        // Cancel closes the picker, and returnResult then delivers whatever result code it set.
        again.activity.findViewById(R.id.screen_cancel).performClick();
        again.returnResult();
        // The pull reloads the list, and getting the same three names shows the subject from the
        // earlier choice is still applied.
        pull(list, 300);
        waitForNames(list, "王建国", "杨帆", "黄磊");

        // Row 0, 全部, clears the filter and brings all ten doctors back.
        pick().choose(0);
        waitForNames(list, ALL);
    }

    @Test
    public void aSubjectWithoutDoctorsShowsNoDataAndIsDropped() throws Exception {
        ExtersTest.recertify("13800000004"); // 张伟, the only surgeon
        // Index 2 is 外科, which now has no certified doctor.
        pick().choose(2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A background on the list marks the empty state, so it is the signal that the
                // empty answer has arrived.
                return list.getBackground() != null;
            }
        });
        assertEquals(0, list.getRefreshableView().getCount());
        // An empty result must not be reported as a failed request.
        assertNotEquals("请求失败", lastToast());

        // The empty filter was dropped: the next pull shows everyone else again.
        pull(list, 300);
        // 张伟 is missing only because he is still in review, so these nine show that the filter is
        // no longer applied.
        waitForNames(list, "王建国", "李秀兰", "刘芳", "陈静", "杨帆", "赵敏", "黄磊", "周丽", "吴强");
        assertNull(list.getBackground());
    }

    @Test
    public void aFilterThatFailedIsDropped() throws Exception {
        // The picker is opened while the server is still up, so its subject rows can load before
        // the outage.
        Picker picker = pick();
        serverDown();
        try {
            picker.choose(5);
            waitForToast("请求失败");
        } finally {
            // Restoring the server in finally keeps a failed wait from leaving the server down for
            // the lines below.
            serverBack();
        }
        ExtersTest.recertify("13800000004"); // 张伟 leaves, so the next pull shows that it ran
        pull(list, 300);
        waitForNames(list, "王建国", "李秀兰", "刘芳", "陈静", "杨帆", "赵敏", "黄磊", "周丽", "吴强");
    }

    /** Taps the subject text of the tab's title and waits for the picker's list. */
    private Picker pick() {
        // The title bar sits in the same parent as the list, so the search starts from the list's
        // parent.
        TextView kemu = (TextView) ((View) list.getParent()).findViewById(R.id.title_right_text);
        assertEquals("科目", kemu.getText().toString());
        kemu.performClick();
        // Captures the intent that was started for a result; the picker is built from it and the
        // same intent is given back to receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScreenFragment_KeMuActivity.class.getName(), started.intent.getComponent().getClassName());
        final Picker picker = new Picker(started.intent);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the joined row texts, as built by texts(), with the expected subject
                // list.
                return SUBJECTS.equals(texts(picker.rows));
            }
        });
        return picker;
    }

    /** The texts of a picker's rows. */
    static String texts(ListView rows) {
        List<String> texts = new ArrayList<>();
        // With no adapter the loop adds nothing and the result is "[]", so waitFor keeps polling
        // instead of throwing.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row, so rows that are not on screen
            // can be read too.
            texts.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.screen_item_text)).getText().toString());
        }
        // List.toString gives the "[a, b]" form that SUBJECTS is written in.
        return texts.toString();
    }

    /**
     * One open picker: the intent it was started with, the activity built from it, and its list of
     * subjects.
     */
    private class Picker {
        final Intent intent;
        final ScreenFragment_KeMuActivity activity;
        final ListView rows;

        Picker(Intent intent) {
            this.intent = intent;
            activity = Robolectric.buildActivity(ScreenFragment_KeMuActivity.class, intent).setup().get();
            // Rows are looked up by the fragment's container id, as the existing note says.
            rows = (ListView) activity.findViewById(R.id.fragment1); // the fragment's list takes the fragment's id
        }

        void choose(int position) {
            // getChildAt(position) assumes the list is scrolled to the top, so child index and
            // position are the same row.
            rows.performItemClick(rows.getChildAt(position), position, position);
            returnResult();
        }

        /** Hands the closed picker's result to the main screen, as the system does. */
        void returnResult() {
            // Reading the result only after the picker has finished itself ensures its result code
            // and data are final.
            assertTrue(activity.isFinishing());
            shadowOf(main).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
    }
}
