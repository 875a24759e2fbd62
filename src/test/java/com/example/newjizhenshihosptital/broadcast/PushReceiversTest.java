/*
 * Drives the app's push receivers with the broadcasts that JPush, Huawei HMS and the Rong IM push
 * library send, then checks what each push leaves behind: the main screen's badge, the wake lock,
 * the IM connection, posted notifications and started activities. Each test first reaches a
 * logged-in state through the AppCase helpers, and loggedIn also opens the main screen and waits
 * for its session check. The private helpers fake device state (screen off, app in the background)
 * before a push. jPush and push idle the main looper after sending, so receivers have run before
 * any assertion.
 */
package com.example.newjizhenshihosptital.broadcast;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import com.example.newjizhenshihosptital.AppCase;
import com.example.newjizhenshihosptital.QQxiafang;
import com.example.newjizhenshihosptital.R;
import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.push.notification.PushMessageReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push receivers, told of pushes as the push services tell the app. */
public class PushReceiversTest extends AppCase {
    /**
     * The application context that every broadcast, system service and shared-preferences read in
     * these tests goes through.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void jPushMessagesAndNotifications() {
        // Goes through loggedIn so that a main screen exists to show the badge.
        QQxiafang main = loggedIn();
        // An unread-orders message makes the badge show a count of 1.
        jPush("MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "New orders not read");
        assertEquals("1", badge(main));

        // With the screen off and IM disconnected, this notification must store its id, take a
        // wake lock and reconnect IM; the three assertions below check each.
        screenOff();
        RongIM.getInstance().disconnect();
        jPush("NOTIFICATION_RECEIVED", "cn.jpush.android.NOTIFICATION_ID", 7);
        assertEquals(7, JPushReceiver.notifactionId);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(StaticData.isConnectRong);

        // Opening the notification starts the main-screen action and passes the JSON extra on
        // unchanged.
        jPush("NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"orderId\":\"5\"}");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActionUtil.QQxiafang, opened.getAction());
        assertEquals("{\"orderId\":\"5\"}", opened.getStringExtra("cn.jpush.android.EXTRA"));

        // With the app's only process marked cached, a "start" message relaunches the main screen
        // with the check flag.
        inBackground();
        jPush("MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "start");
        assertStartedWithCheck();
    }

    @Test
    public void huaweiTokenAndMessages() throws Exception {
        // The manufacturer is set before loggedIn builds the main screen, so the screen sees a
        // Huawei device from its first lifecycle call.
        ShadowBuild.setManufacturer("HUAWEI");
        // A one-element array lets the anonymous receiver set a flag the test can read; it records
        // that the com.example.utli.BadgeView-huawei broadcast arrived.
        final boolean[] huaweiChecked = {false};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                huaweiChecked[0] = true;
            }
        }, new IntentFilter("com.example.utli.BadgeView-huawei"));
        final QQxiafang main = loggedIn();
        // isCheckLogin is private; reading it by reflection lets the wait below end only once the
        // main screen's own login check has finished.
        final Field checking = QQxiafang.class.getDeclaredField("isCheckLogin");
        checking.setAccessible(true);
        // The HMS client connects on resume and its token comes to HuaWeiPushReceiver, which checks the login;
        // the main screen checks it too, and both answers set the badge.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return StaticData.HUAWEI_TOKEN != null && StaticData.isConnectRong && huaweiChecked[0]
                        && !(Boolean) checking.get(main);
            }
        });
        // The received token is also persisted in the "config" preferences under HUAWEI_TOKEN.
        assertEquals(StaticData.HUAWEI_TOKEN, app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("HUAWEI_TOKEN", null));
        // HMS delivers the payload as UTF-8 bytes under EXTRA_MESSAGE, not as a string.
        push(new Intent(PushReceiver.ACTION_RECEIVE).putExtra(PushReceiver.EXTRA_MESSAGE, "New orders not read".getBytes("UTF-8")));
        assertEquals("1", badge(main));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(3, new Notification());
        // The click carries pushNotifyId 3, the id of the notification just posted; a count of 0
        // shows the receiver cancelled it.
        push(new Intent(PushReceiver.ACTION_CLICK).putExtra(PushReceiver.EXTRA_EVENT, "NOTIFICATION_OPENED").putExtra("pushNotifyId", 3));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // As in the JPush case: disconnected and in the background, an "app_start" message
        // reconnects IM and relaunches with the check flag.
        RongIM.getInstance().disconnect();
        inBackground();
        push(new Intent(PushReceiver.ACTION_RECEIVE).putExtra(PushReceiver.EXTRA_MESSAGE, "app_start".getBytes("UTF-8")));
        assertTrue(StaticData.isConnectRong);
        assertStartedWithCheck();

        // Logged in on another phone: the next token check forces this one off.
        APIService.create(APIInterface.class).login(PATIENT, PASSWORD).toBlocking().first();
        // A fresh main screen runs the token check against the newer session.
        Robolectric.buildActivity(QQxiafang.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StaticData.token == null;
            }
        });
    }

    @Test
    public void rongInviteWakesTheScreenAndBootConnectsAndDisconnects() {
        login(PATIENT, PASSWORD);
        screenOff();
        // A Rong push whose object name is RC:VCInvite, arriving while the screen is off, must
        // take a wake lock.
        push(new Intent(PushMessageReceiver.ACTION_MESSAGE_ARRIVED).putExtra(PushMessageReceiver.EXTRA_OBJECT_NAME, "RC:VCInvite"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The phone starts again: the app connects IM with the saved token, then disconnects.
        StaticData.setNull();
        // With StaticData cleared and IM logged out, only the saved login is left for the boot
        // receiver to use.
        RongIM.getInstance().logout();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // ID "1" comes back from the saved login, and isConnectRong being false shows the
        // disconnect followed the connect.
        assertEquals("1", StaticData.ID);
        assertFalse(StaticData.isConnectRong);
    }

    /** Logged in, the main screen open, the server's session check answered (IM reconnected). */
    private QQxiafang loggedIn() {
        login(PATIENT, PASSWORD);
        // IM is disconnected first, so isConnectRong turning true proves the main screen's check
        // reconnected it rather than the earlier login.
        RongIM.getInstance().disconnect();
        QQxiafang main = Robolectric.buildActivity(QQxiafang.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StaticData.isConnectRong;
            }
        });
        return main;
    }

    /**
     * Sends a broadcast whose action is the JPush prefix plus the given suffix; an Integer value
     * goes in as an int extra, and any other value is cast to String.
     */
    private void jPush(String action, String key, Object value) {
        Intent intent = new Intent("cn.jpush.android.intent." + action);
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        app.sendBroadcast(intent);
        // Runs the queued receiver work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a push to the app's manifest receivers, as the push services do. */
    private void push(Intent intent) {
        // setPackage limits delivery to this app's package.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void screenOff() {
        // Marks the screen non-interactive so that the pushes that follow arrive as if the phone
        // were asleep.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
    }

    private void inBackground() {
        // The app's only running process is reported as cached, so the app no longer counts as
        // being in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * A background relaunch must target the main-screen action, carry check="true" in the intent
     * and also persist check=true in the "config" preferences.
     */
    private void assertStartedWithCheck() {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActionUtil.QQxiafang, start.getAction());
        assertEquals("true", start.getStringExtra("check"));
        assertTrue(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("check", false));
    }

    private static String badge(QQxiafang main) {
        TextView badge = (TextView) main.findViewById(R.id.badge);
        // Returns null for a hidden badge, so assertEquals("1", ...) fails when no badge is shown
        // instead of reading leftover text.
        return badge.isShown() ? badge.getText().toString() : null;
    }
}
