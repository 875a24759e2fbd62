/*
 * Drives the main screen's hospital tab and the nearby-hospital and nearby-doctor screens under
 * Robolectric, checking row counts, paging by pulls, the region filter, notice dialogs and the
 * intents that tapped rows start. Every test first goes through tab or nearby, and those or the
 * test itself store the list under test in the pull field. waitForRows, rowText, tapRow and pull
 * all read that field, so they only work after that step. Server data is grown by reaching into
 * the server object through reflection (seed, field, set, find), with Gson copies of seed rows
 * becoming new hospitals or doctors. leaveNearby tears down any nearby screen and clears the
 * location properties after each test.
 */
package com.example.newjizhenshihosptital;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hospital tab (pages, pulls, the region filter, a second tap on the tab), nearby hospitals
 * and nearby doctors, each row opening its page.
 */
public class HospitalTabAndNearbyTest extends AppCase {
    /**
     * The main activity started by tab; chooseRegion and the row taps read the intents it started.
     */
    private QQxiafang main;
    /**
     * The list under test, set by nearby or by a test right after tab.
     */
    private PullToRefreshListView pull;
    /**
     * Controller of the nearby screen, kept so leaveNearby can destroy it; stays null in tests
     * that never open one.
     */
    private ActivityController<? extends Activity> nearby;

    @After
    public void leaveNearby() {
        // The location receivers stay in the process-wide LocalBroadcastManager until their screen goes.
        if (nearby != null) {
            // Walks the remaining lifecycle in order, so the screen's teardown runs before the
            // next test builds a new one.
            nearby.pause().stop().destroy();
        }
        // The without-position tests set these, and system properties live for the whole JVM, so
        // they would reach later tests.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    /** Starts the app and shows the tab of the fragment; returns the fragment's view. */
    private View tab(int tab, Class<? extends Fragment> fragment) {
        // setup() takes the activity through create, start and resume, so the fragments exist
        // before the tab click.
        main = Robolectric.buildActivity(QQxiafang.class).setup().get();
        click(main, tab);
        // Returns the view of the first fragment of the wanted class; if none is attached, the
        // AssertionError names the class.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(fragment);
    }

    /** Opens the screen that the title bar's left text of the tab starts, with the location permission given. */
    private <T extends Activity> T nearby(int tab, Class<? extends Fragment> fragment, Class<T> screen) {
        // Granted before the click so the screen started below already has the permission when
        // setup() runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tab(tab, fragment).findViewById(R.id.title_back).performClick();
        // getNextStartedActivity pops the intent, so each started screen can be read only once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Built from the intent the tab really sent, so its extras reach the screen.
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        nearby = controller;
        T activity = controller.get();
        // Any screen other than NearbyHospital is looked up with the doctor list's id.
        pull = (PullToRefreshListView) activity.findViewById(screen == NearbyHospital.class ? R.id.nearby_hospital_listview : R.id.nearby_doctor_listview);
        return activity;
    }

    /**
     * True only once an adapter is set and its count equals rows exactly; waitForRows(0) needs an
     * empty adapter, not a missing one.
     */
    private void waitForRows(final int rows) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = pull.getRefreshableView();
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    /**
     * Only the latest dialog is checked, so an older dialog with the same texts does not satisfy
     * it.
     */
    private static void waitForDialog(final String title, final String message) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && title.equals(((TextView) d.findViewById(R.id.my_dialog_title)).getText().toString())
                        && message.equals(((TextView) d.findViewById(R.id.my_dialog_message)).getText().toString());
            }
        });
    }

    /**
     * Reads the latest dialog without a null check, so a loading dialog must already have been
     * shown.
     */
    private static void waitForLoadingClosed() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /**
     * Asks the adapter for a fresh view with no convertView, so it works for rows scrolled off
     * screen, such as position 16 of 17.
     */
    private String rowText(int position, int id) {
        ListView list = pull.getRefreshableView();
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * getChildAt counts visible children, so the row index matches position only while the list
     * starts at its first row; the position doubles as the id. Returns null if the click started
     * nothing.
     */
    private Intent tapRow(Activity activity, int position) {
        ListView list = pull.getRefreshableView();
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void hospitalTabPagesPullsAndOpensHospital() throws Exception {
        // Ten more hospitals in city 101, named 京华第一医院 1 to 10.
        addHospitals(10, 101);
        pull = (PullToRefreshListView) tab(R.id.hospital, HospitalFragment.class).findViewById(R.id.activity_hospital_lisetviews);
        waitForRows(15);
        // the next page fails while the server is out of reach, and comes on the next pull
        serverDown();
        try {
            // A pull up at the end while the server is down; the failed page must not count as
            // loaded.
            pull(false);
            waitForToast("请求失败");
        } finally {
            serverBack();
        }
        pull(false);
        // The page that failed is asked for again, taking the list from 15 to 17 rows, and its
        // last row is the tenth added hospital.
        waitForRows(17);
        assertEquals("京华第一医院 10", rowText(16, R.id.item_exters_companyname));
        // A pull down reloads from the first page, back to 15 rows.
        pull(true);
        waitForRows(15);

        Intent next = tapRow(main, 1);
        assertEquals(showpager.class.getName(), next.getComponent().getClassName());
        assertEquals("东城中心医院", next.getBundleExtra("bun").getString("hospital"));
        assertEquals("首页", next.getBundleExtra("bun").getString("back_text"));
    }

    @Test
    public void regionFilterAndSecondTapOnTab() {
        // With only the seed data the tab shows 7 rows.
        View page = tab(R.id.hospital, HospitalFragment.class);
        pull = (PullToRefreshListView) page.findViewById(R.id.activity_hospital_lisetviews);
        waitForRows(7);
        chooseRegion(page, "北京市", "朝阳区");
        waitForRows(1);
        assertEquals("朝阳和康医院", rowText(0, R.id.item_exters_companyname));
        // a city without hospitals
        chooseRegion(page, "广东省", "深圳市");
        waitForRows(0);
        // An empty result swaps the list's background for the nodata image.
        assertEquals(R.mipmap.nodata, shadowOf(pull.getBackground()).getCreatedFromResId());
        // a second tap on the tab within a second reloads all
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(main, R.id.hospital);
        click(main, R.id.hospital);
        // Read at once, before any idling, while the loading dialog is still up.
        assertEquals("正在加载", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_message)).getText().toString());
        waitForRows(7);
        waitForLoadingClosed();
    }

    @Test
    public void cancelledFilterKeepsTheFilterOnLaterPages() throws Exception {
        addHospitals(15, 101);
        View page = tab(R.id.hospital, HospitalFragment.class);
        pull = (PullToRefreshListView) page.findViewById(R.id.activity_hospital_lisetviews);
        waitForRows(15);
        // The 全部 city keeps the province filter, which still holds 15 rows on the first page.
        chooseRegion(page, "北京市", "全部");
        waitForRows(15);
        // Cancelling the region screen must leave that filter in place, so the pull-up's page is
        // asked for under it and the list grows from 15 to 18.
        chooseRegion(page, null, null);
        pull(false);
        waitForRows(18);
    }

    @Test
    public void nearbyHospitalsByDistance() {
        NearbyHospital activity = nearby(R.id.hospital, HospitalFragment.class, NearbyHospital.class);
        waitForRows(3);
        waitForLoadingClosed();
        assertEquals("东城中心医院", rowText(0, R.id.item_exters_companyname));
        // Rows come sorted by distance, the nearest first, with the distance shown in metres.
        assertEquals("1073 米", rowText(0, R.id.item_exters_distance));
        assertEquals("朝阳和康医院", rowText(2, R.id.item_exters_companyname));

        Intent next = tapRow(activity, 2);
        assertEquals(showpager.class.getName(), next.getComponent().getClassName());
        assertEquals("朝阳和康医院", next.getBundleExtra("bun").getString("hospital"));
        assertEquals("医院", next.getBundleExtra("bun").getString("back_text"));

        // The one-kilometre menu item narrows the search; nothing is that close, so a notice shows
        // and the list is emptied.
        shadowOf(activity).clickMenuItem(R.id.kilometre_one);
        waitForDialog("温馨提示", "附近暂无医院");
        assertEquals(0, pull.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void nearbyHospitalsWithoutPosition() {
        // Zero for both coordinates is the case the screen treats as no position: it shows the
        // permission notice instead of rows.
        System.setProperty("location.latitude", "0");
        System.setProperty("location.longitude", "0");
        nearby(R.id.hospital, HospitalFragment.class, NearbyHospital.class);
        waitForDialog("权限提示", "获取数据失败\n请检查定位权限是否开启");
    }

    @Test
    public void nearbyDoctorsPagedAndOpened() throws Exception {
        // Ten more certified doctors, so the first page is full at 15 and one row is left for the
        // next page.
        addDoctors(10);
        NearbyDoctor activity = nearby(R.id.expert, ExtersFragment.class, NearbyDoctor.class);
        waitForRows(15);
        assertEquals("张伟", rowText(0, R.id.item_exters_name));
        pull(false);
        waitForRows(16);

        Intent next = tapRow(activity, 0);
        assertEquals(ExterDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("张伟", next.getBundleExtra("bundle").getString("docname"));
        assertEquals("专家", next.getBundleExtra("bundle").getString("back_text"));
    }

    @Test
    public void nearbyDoctorsStatuses() throws Exception {
        addDoctors(10);
        NearbyDoctor activity = nearby(R.id.expert, ExtersFragment.class, NearbyDoctor.class);
        waitForRows(15);
        // a doctor goes back into review before the next page is asked for
        List<Object> users = seed("users");
        set(users.get(users.size() - 1), "authentication", 2);
        pull(false);
        waitForToast("页码超出");
        // no hospital within 1 km
        shadowOf(activity).clickMenuItem(R.id.kilometre_one);
        waitForDialog("温馨提示", "附近暂无医生");
        assertEquals(0, pull.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void nearbyDoctorsPageThatFailedIsAskedForAgain() throws Exception {
        addDoctors(10);
        nearby(R.id.expert, ExtersFragment.class, NearbyDoctor.class);
        waitForRows(15);
        serverDown();
        try {
            pull(false);
            waitForToast("请求失败");
        } finally {
            serverBack();
        }
        // After the failure the same page is asked for, so the one remaining doctor arrives and
        // the list reaches 16.
        pull(false);
        waitForRows(16);
    }

    @Test
    public void nearbyDoctorsWithoutPosition() {
        System.setProperty("location.latitude", "0");
        System.setProperty("location.longitude", "0");
        nearby(R.id.expert, ExtersFragment.class, NearbyDoctor.class);
        waitForDialog("权限提示", "获取数据失败\n请检查定位权限是否开启");
    }

    /** Drags the list past its start (down) or its end and lets go. */
    private void pull(boolean down) {
        // Scrolls to the first row for a pull down or the last for a pull up, and idles so that
        // position is laid out before the drag.
        ListView list = pull.getRefreshableView();
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The drag starts at mid height and moves 400 pixels: with a height of 800 it goes from
        // 400 to 800 down or to 0 up.
        float y = pull.getHeight() / 2f, to = y + (down ? 400 : -400);
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, to, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** Picks a province and a city on the region screen that the tab's title right text opens; null cancels it. */
    private void chooseRegion(View page, String province, String city) {
        // The title's right text starts the region screen for a result; the request intent is kept
        // to hand the result back.
        page.findViewById(R.id.title_right_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("sheng", started.intent.getStringExtra("act"));
        ScreenFragment_AreaActivity area = Robolectric.buildActivity(ScreenFragment_AreaActivity.class, started.intent).setup().get();
        if (province == null) {
            click(area, R.id.screen_cancel);
        } else {
            // Province first: the city list fills only after a province is picked, and clickRow
            // waits for its row to appear.
            clickRow(area, R.id.fragment1, province);
            clickRow(area, R.id.fragment2, city);
        }
        // Both a pick and a cancel must close the region screen.
        assertTrue(area.isFinishing());
        // Hands the region screen's result code and intent to the main activity as the answer to
        // the request started above.
        shadowOf(main).receiveResult(started.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
    }

    private static void clickRow(ScreenFragment_AreaActivity area, int fragment, final String text) {
        // Takes the fragment's root view as the list, then waits for a row with the text before
        // clicking it by its child index.
        final ListView rows = (ListView) area.getSupportFragmentManager().findFragmentById(fragment).getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(rows, text) != null;
            }
        });
        View row = row(rows, text);
        rows.performItemClick(row, rows.indexOfChild(row), 0);
    }

    /**
     * A row whose second child is a TextView is matched on that child's text, any other TextView
     * row on its own text; the list's row is returned, or null when no visible row matches.
     */
    private static View row(ListView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(1) instanceof TextView) {
                row = ((ViewGroup) row).getChildAt(1);
            }
            if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    // The server's data, grown as more hospitals and doctors join.

    @SuppressWarnings("unchecked")
    public static List<Object> seed(String list) throws Exception {
        return (List<Object>) field(field(field(server, "state"), "seed"), list);
    }

    /** Adds n hospitals ("京华第一医院 1" ...) in the city. */
    private static void addHospitals(int n, int cityId) throws Exception {
        List<Object> hospitals = seed("hospitals");
        for (int i = 1; i <= n; i++) {
            Object h = copy(hospitals.get(0));
            set(h, "id", 100 + i);
            set(h, "name", "京华第一医院 " + i);
            set(h, "cityId", cityId);
            hospitals.add(h);
        }
    }

    /** Adds n certified doctors ("医生 1" ...) to 京华第一医院. */
    static void addDoctors(int n) throws Exception {
        List<Object> users = seed("users");
        for (int i = 1; i <= n; i++) {
            Object d = copy(users.get(2));
            set(d, "id", 100 + i);
            set(d, "account", "139000000" + (10 + i));
            set(d, "nickName", "医生 " + i);
            users.add(d);
        }
    }

    /**
     * A round trip through JSON gives a separate object of the same class, so editing the copy
     * leaves the seed row alone; Gson skips transient fields.
     */
    private static Object copy(Object o) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(o), o.getClass());
    }

    /**
     * Reads a field by name, private ones included, from the object's class or any superclass.
     */
    public static Object field(Object o, String name) throws Exception {
        return find(o.getClass(), name).get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        find(o.getClass(), name).set(o, value);
    }

    /**
     * The first match going up from the class wins, so a subclass field hides a same-named parent
     * field; setAccessible opens private fields and NoSuchFieldException reports a name found
     * nowhere.
     */
    private static Field find(Class<?> c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }
}
