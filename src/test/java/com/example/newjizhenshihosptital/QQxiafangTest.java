/*
 * Exercises the main tab screen QQxiafang under Robolectric: which ViewPager page each of the four
 * tab buttons selects, the quick second tap on the home tab that reloads it, the broadcasts that
 * set, add to and clear the unread badge and launcher count, and the session check made on resume.
 * Each test builds a fresh screen with start, acts through clicks or sendBroadcast, and idles the
 * main looper so queued receivers and handlers run before asserting. Server-dependent outcomes are
 * awaited with waitFor, while login state is shared through StaticData and the "config"
 * preferences.
 */
package com.example.newjizhenshihosptital;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.newjizhenshihosptital.service.BadgeIntentService;
import com.example.utli.StaticData;
import com.example.utli.SystemUtils;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main tab screen: tabs, the unread badge and the session check on resume. */
public class QQxiafangTest extends AppCase {

    /**
     * setup runs create, start and resume, so the resume-time session check is triggered here.
     */
    private static QQxiafang start() {
        return Robolectric.buildActivity(QQxiafang.class).setup().get();
    }

    /** Taps one of the four tab buttons. */
    private static void tap(QQxiafang activity, int id) {
        // Looking the id up inside main_menu restricts the tap to the tab bar; performClick
        // returns false if no click listener handles it.
        assertTrue(activity.findViewById(R.id.main_menu).findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int page(QQxiafang activity) {
        return ((ViewPager) activity.findViewById(R.id.qqxiafang_viewPager)).getCurrentItem();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.my_dialog_message)).getText().toString();
    }

    @Test
    public void tabsSwitchPagesASecondTapReloadsTheHomeTilesSwitchAndSearchOpens() {
        QQxiafang activity = start();
        // Tab order maps to pages: home 0, hospital 1, expert 2, personal centre 3.
        assertEquals(0, page(activity));
        tap(activity, R.id.hospital);
        assertEquals(1, page(activity));
        tap(activity, R.id.expert);
        assertEquals(2, page(activity));
        tap(activity, R.id.personal_center);
        assertEquals(3, page(activity));
        tap(activity, R.id.home_page);
        assertEquals(0, page(activity));

        // A second quick tap on the home tab loads the home page again.
        assertTrue(activity.findViewById(R.id.main_menu).findViewById(R.id.home_page).performClick());
        // This click comes within a second of the previous home tap, so it counts as the second
        // tap and shows the loading dialog.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("加载中", message(loading));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });

        // The home tiles ask for a tab by broadcast.
        activity.sendBroadcast(new Intent("com.example.newjizhenshihosptital.HomePageFragment").putExtra("actionBut", R.id.expert));
        // Idling delivers the broadcast; actionBut carries a tab button id, and the screen both
        // pages to it and checks that button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page(activity));
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.expert)).isChecked());

        click(activity, R.id.search);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheBackKeyReturnsToTheHomeTabTwoQuickTapsOnItReloadIt() throws Exception {
        QQxiafang activity = start();
        tap(activity, R.id.hospital);
        // Back from a non-home tab returns to page 0 instead of leaving the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, page(activity));
        // The tab's double-tap window (1 s) runs on the real clock.
        Thread.sleep(1100);
        // The 1.1 s sleep lets any earlier home-tab tap expire, so only the two taps below can
        // form a pair.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = ShadowDialog.getShownDialogs().size();
        tap(activity, R.id.home_page);
        tap(activity, R.id.home_page);
        // Exactly one new dialog: the first tap arms the window and the second, inside it,
        // reloads.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("加载中", message(loading));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    @Test
    public void badgeBroadcastsSetAddToAndClearTheBadgeAndTheLauncherIconInTheBackground() {
        ShadowBuild.setManufacturer("Xiaomi");
        QQxiafang activity = start();
        TextView badge = (TextView) activity.findViewById(R.id.badge);
        // The huawei action sets an absolute count from the string extra number, and it is also
        // stored under "badge" through SystemUtils.
        activity.sendBroadcast(new Intent("com.example.utli.BadgeView-huawei").putExtra("number", "5"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        assertEquals("5", SystemUtils.get("badge", "String"));

        // In the foreground one more message only changes the tab's badge.
        activity.sendBroadcast(new Intent("com.example.utli.BadgeView").putExtra("isCheck", false));
        shadowOf(Looper.getMainLooper()).idle();
        // isCheck false adds one to the current count: 5 becomes 6.
        assertEquals("6", badge.getText().toString());
        // In the foreground no launcher-icon service is started.
        assertNull(shadowOf(activity).getNextStartedService());

        // In the background the launcher icon gets the count too.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = activity.getPackageName();
        // A cached importance makes the app count as in the background for the next message.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        activity.sendBroadcast(new Intent("com.example.utli.BadgeView").putExtra("isCheck", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", badge.getText().toString());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(BadgeIntentService.class.getName(), service.getComponent().getClassName());
        // 6 plus one gives 7, passed to the service as an int extra badgeCount.
        assertEquals(7, service.getIntExtra("badgeCount", 0));

        activity.sendBroadcast(new Intent("com.example.utli.BadgeView").putExtra("isCheck", true));
        shadowOf(Looper.getMainLooper()).idle();
        // isCheck true clears the count: the badge hides and "0" is stored.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("0", SystemUtils.get("badge", "String"));

        activity.sendBroadcast(new Intent("com.example.utli.BadgeView-huawei").putExtra("number", "3"));
        activity.sendBroadcast(new Intent("com.example.utli.BadgeView-huawei").putExtra("number", "0"));
        // Both broadcasts are delivered in order in one idle; the last count, 0, wins and hides
        // the badge.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void onResumeTheSessionCheckReconnectsImAndShowsTheUnreadCount() {
        login(DOCTOR, PASSWORD);
        RongIMClient.getInstance().logout();
        final QQxiafang activity = start();
        final TextView badge = (TextView) activity.findViewById(R.id.badge);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        // The seeded doctor has one unread message.
        assertEquals("1", badge.getText().toString());
        // The badge shows only after the check has reconnected IM, so the flag is already true.
        assertTrue(StaticData.isConnectRong);
    }

    @Test
    public void onResumeATokenReplacedByALoginElsewhereForcesTheUserOffline() {
        login(DOCTOR, PASSWORD);
        // The same account logs in on another phone.
        assertEquals("1", APIService.create(APIInterface.class).login(DOCTOR, PASSWORD).toBlocking().first().getStatus());
        // Only building the screen is needed: its resume check finds the stale token.
        start();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StaticData.token == null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(message(dialog).contains("在另一台手机登录"));
        // The empty default accepts a token key that is removed or emptied.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", ""));
        assertFalse(StaticData.isConnectRong);
    }
}
