/*
 * Changes a logged-in patient's password on PasswordActivity and checks that the new token
 * replaces the old one in StaticData and in the config preferences and that the server accepts
 * both it and the new password. A second test walks the checks made on the phone, then the
 * server's refusals: wrong old password, unchanged password, and a token replaced by a newer
 * login. submit fills the three fields and taps the form's last child.
 */
package com.example.newjizhenshihosptital;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordActivityTest extends AppCase {

    @Test
    public void aChangedPasswordKeepsTheSessionWithTheNewToken() {
        // Logs in first so StaticData.token holds a session the screen can use.
        login(PATIENT, PASSWORD);
        String before = StaticData.token;
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        click(setUp, R.id.setup_password);
        // Built from the intent the settings screen started, as a user would reach it.
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class,
                shadowOf(setUp).getNextStartedActivity()).setup().get();
        submit(screen, PASSWORD, "654321", "654321");
        waitForToast("修改成功");
        assertTrue(screen.isFinishing());
        assertNotEquals(before, StaticData.token);
        assertEquals(StaticData.token, RuntimeEnvironment.getApplication()
                .getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null));
        // The server is asked directly: checkLogin gives status 1 as a number and login gives "1"
        // as a string.
        APIInterface api = APIService.create(APIInterface.class);
        assertEquals(1, api.checkLogin(StaticData.token, StaticData.ID, "").toBlocking().first().getStatus());
        assertEquals("1", api.login(PATIENT, "654321").toBlocking().first().getStatus());
    }

    @Test
    public void theChecksAndTheServersAnswers() {
        login(PATIENT, PASSWORD);
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // These two checks answer without the server, so lastToast is read at once.
        submit(screen, "12345", "654321", "654321");
        assertEquals("密码不能小于6位", lastToast());
        submit(screen, PASSWORD, "654321", "654322");
        assertEquals("两次密码不一致", lastToast());
        submit(screen, "111111", "654321", "654321");
        waitForToast("原始密码错误");
        submit(screen, PASSWORD, PASSWORD, PASSWORD);
        waitForToast("新密码和旧密码一致");
        // Logged in again on another phone: this token is no longer the account's.
        APIService.create(APIInterface.class).login(PATIENT, PASSWORD).toBlocking().first();
        submit(screen, PASSWORD, "654321", "654321");
        waitForToast("请重新登录再修改密码");
        assertFalse(screen.isFinishing());
    }

    private static void submit(PasswordActivity screen, String used, String first, String second) {
        ((EditText) screen.findViewById(R.id.used_password)).setText(used);
        ((EditText) screen.findViewById(R.id.first_new_password)).setText(first);
        ((EditText) screen.findViewById(R.id.second_new_password)).setText(second);
        // The submit control is taken to be the last child of the form that holds the old-password
        // field; performClick returning true proves it has a listener.
        ViewGroup page = (ViewGroup) screen.findViewById(R.id.used_password).getParent();
        assertTrue(page.getChildAt(page.getChildCount() - 1).performClick());
        // Runs the work the click posted to the main thread before the test reads toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
