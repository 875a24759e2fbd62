/*
 * Checks the connectivity receiver that the main screen registers. The test turns the active
 * network off and then on again and sends CONNECTIVITY_ACTION each time. Counting shown dialogs
 * before and after proves that going offline adds exactly one prompt and that coming back online
 * adds none.
 */
package com.example.newjizhenshihosptital.broadcast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.example.newjizhenshihosptital.AppCase;
import com.example.newjizhenshihosptital.QQxiafang;
import com.example.newjizhenshihosptital.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network receiver that the main screen registers. */
public class BroadcastTest extends AppCase {

    @Test
    public void noNetworkGivesThePromptAndBackOnlineNone() {
        login(PATIENT, PASSWORD);
        QQxiafang main = Robolectric.buildActivity(QQxiafang.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The count is taken after setup, so dialogs from the main screen's start do not skew the
        // comparison.
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idle runs the receiver before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(prompt.isShowing());
        assertEquals("当前网络不可用，是否设置网络？", ((TextView) prompt.findViewById(R.id.my_dialog_message)).getText().toString());
        assertTrue(prompt.findViewById(R.id.my_dialog_ok).performClick());
        // OK on the prompt opens the system's wireless settings from the main screen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Still one above the starting count: going back online shows no new dialog.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(prompt.isShowing());
    }
}
