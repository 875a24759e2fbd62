/*
 * Checks the two paths that end the session when the account is kicked off elsewhere. One is IM's
 * connection listener while the main screen is open, the other is the FORCED_OFF_LINE_ACTION
 * broadcast while no screen is open. Both clear the token in memory and in the "config"
 * preferences. With a screen open a dialog explains why, and its OK closes the main screen and
 * starts it again with the ActionUtil.QQxiafang action. The first test also checks that the stored
 * account name is kept.
 */
package com.example.newjizhenshihosptital.broadcast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.example.newjizhenshihosptital.AppCase;
import com.example.newjizhenshihosptital.QQxiafang;
import com.example.newjizhenshihosptital.R;
import com.example.utli.ActivityController;
import com.example.utli.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.ui.App;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForcedOffLineTest extends AppCase {

    @Test
    public void kickedOffByImTheSessionEndsAndTheMainScreenOpensAgain() {
        login(PATIENT, PASSWORD);
        QQxiafang main = Robolectric.buildActivity(QQxiafang.class).setup().get();
        App app = (App) RuntimeEnvironment.getApplication();
        // What IM tells the app when the account connects on another phone.
        app.new MyConnectionStatusListener().onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // idle runs whatever the listener queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.my_dialog_message)).getText().toString();
        assertTrue(message, message.contains("在另一台手机登录"));
        assertNull(StaticData.token);
        assertFalse(StaticData.isConnectRong);
        SharedPreferences sp = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertNull(sp.getString("token", null));
        assertEquals(PATIENT, sp.getString("account", null));

        assertTrue(dialog.findViewById(R.id.my_dialog_ok).performClick());
        // OK finishes the open main screen, and the new one is started from the application
        // context.
        assertTrue(main.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(ActionUtil.QQxiafang, home.getAction());
        // Building the main screen from that intent does not bring the session back.
        Robolectric.buildActivity(QQxiafang.class, home).setup();
        assertNull(StaticData.token);
    }

    @Test
    public void kickedOffWithNoScreenOpenTheSessionStillEnds() {
        login(PATIENT, PASSWORD);
        // Every screen is closed; the process lives on.
        ActivityController.findshActivity();
        App app = (App) RuntimeEnvironment.getApplication();
        // With nothing open, the broadcast alone has to clear the session.
        app.sendBroadcast(new Intent(ActionUtil.FORCED_OFF_LINE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(StaticData.token);
        assertNull(app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null));
    }
}
