/*
 * Checks logging in two ways: from the main screen's personal area, where a good login returns
 * result code 1 with nickname and photo, stores the user id and tokens in the config preferences
 * and shows the nickname back home, and on the login screen alone, where empty fields, a wrong
 * password and an unknown account each end in a toast while the screen stays open.
 */
package com.example.newjizhenshihosptital;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.example.utli.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppCase {

    @Test
    public void loginFromThePersonalCentreShowsTheNickname() {
        ActivityController<QQxiafang> main = Robolectric.buildActivity(QQxiafang.class).setup();
        click(main.get(), R.id.personal_relativelayout);
        // The personal area starts login for a result; the request is kept so the result can be
        // handed back below.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());

        LoginActivity login = login(PATIENT, PASSWORD);
        assertEquals(1, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals("李明", result.getStringExtra("nickname"));
        assertTrue(result.getStringExtra("photo").endsWith("img/avatar-1.png"));
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        assertEquals("1", sp.getString("userId", null));
        assertEquals(StaticData.token, sp.getString("token", null));
        assertEquals(StaticData.RONGCLOUD_TOKEN, sp.getString("RONGCLOUD_TOKEN", null));
        assertTrue(StaticData.isConnectRong);

        // Feeds the login result to the main screen as the answer to its request.
        shadowOf(main.get()).receiveResult(request.intent, 1, result);
        // The nickname is checked after a pause and resume, when the main screen shows the
        // logged-in user.
        main.pause().resume();
        assertEquals("李明", ((TextView) main.get().findViewById(R.id.personal_nickname)).getText().toString());
    }

    @Test
    public void inputChecksThenWrongPasswordAndUnknownAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = (EditText) login.findViewById(R.id.login_username);
        EditText password = (EditText) login.findViewById(R.id.login_password);
        // The empty-field checks answer without the server, so lastToast is read at once; the
        // server's answers below need waitForToast.
        click(login, R.id.login);
        assertEquals("用户名不能为空", lastToast());
        account.setText(PATIENT);
        click(login, R.id.login);
        assertEquals("密码不能为空", lastToast());
        password.setText("654321");
        click(login, R.id.login);
        waitForToast("密码错误");
        // After a refused login the button is enabled again so another try is possible.
        assertTrue(login.findViewById(R.id.login).isEnabled());
        account.setText("13911112222");
        click(login, R.id.login);
        waitForToast("账号错误");
        assertFalse(login.isFinishing());
    }
}
