package com.example.newjizhenshihosptital;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.utli.BadgeView;
import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start of the app: the session kept in "config" and its check with the server on resume. */
public class QQxiafangSessionTest extends AppCase {

    @Test
    public void startRestoresTheSavedSessionAndTheServerConfirmsIt() {
        login(DOCTOR, PASSWORD);
        String token = StaticData.token;
        assertEquals(4, RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("authentication", 0));
        // The process starts again: nothing in memory, IM not connected.
        StaticData.setNull();
        RongIM.getInstance().logout();
        QQxiafang main = Robolectric.buildActivity(QQxiafang.class).setup().get();
        assertEquals(R.id.home_page, ((RadioGroup) main.findViewById(R.id.main_menu)).getCheckedRadioButtonId());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.qqxiafang_viewPager)).getCurrentItem());
        assertEquals(token, StaticData.token);
        assertEquals("2", StaticData.ID);
        assertEquals("王建国", StaticData.NICKNAME);
        assertEquals(2, StaticData.ROLE);
        // The check answers 1: IM connects and the unread count shows.
        final BadgeView badge = (BadgeView) main.findViewById(R.id.badge);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StaticData.isConnectRong && badge.isShown();
            }
        });
        assertEquals("1", badge.getText().toString());
    }

    /**
     * The account logs in on another phone between the login's two answers: the profile is
     * refused, leaving a token without an ID. Once logged in, the check on resume still runs and
     * answers -2 when the other phone logs in again.
     */
    @Test
    public void aRefusedProfileFreesTheLoginScreenAndTheCheckStillRunsLater() throws Exception {
        ActivityController<QQxiafang> main = Robolectric.buildActivity(QQxiafang.class).setup();
        APIInterface otherPhone = APIService.create(APIInterface.class);
        String before = otherPhone.login(PATIENT, PASSWORD).toBlocking().first().getToken();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(PATIENT);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        // The main thread stays paused until the app's login has replaced the other phone's token.
        long end = System.currentTimeMillis() + 5000;
        while (otherPhone.checkLogin(before, "1", "").toBlocking().first().getStatus() == 1) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        otherPhone.login(PATIENT, PASSWORD).toBlocking().first();
        waitForToast("登录失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(login.findViewById(R.id.login).isEnabled());
        assertFalse(login.isFinishing());

        login.onBackPressed();
        main.pause().resume();
        login(PATIENT, PASSWORD);
        otherPhone.login(PATIENT, PASSWORD).toBlocking().first();
        main.pause().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().isShowing() && StaticData.token == null;
            }
        });
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_message)).getText().toString();
        assertTrue(message, message.contains("在另一台手机登录"));
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null));
    }
}
