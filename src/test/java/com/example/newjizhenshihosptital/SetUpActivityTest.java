/*
 * Drives the settings screen through its three rows: clearing the cache, logging in or out, and
 * checking for an update. Each test arranges its state before it builds SetUpActivity, because the
 * screen's texts are asserted straight after setup. That state is a signed-in user, a file in the
 * photo folder, or a server version. The confirm helper taps a row, waits for the app's own
 * dialog, presses OK and returns the dialog's question, so each question is asserted on the same
 * line as its tap. Login, clicks, toasts and waiting come from AppCase.
 */
package com.example.newjizhenshihosptital;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetUpActivityTest extends AppCase {

    @Test
    public void clearTheCacheAndLogOut() throws Exception {
        login(PATIENT, PASSWORD);
        // The photo folder counts toward the cache the screen reports, so 2048 bytes shows as 2048
        // / 1024 = 2.0 KB.
        File photo = new File(StaticData.PHOTO_PATH(), "photo.png");
        // Fresh test storage may not have the folder yet, and FileOutputStream fails with
        // FileNotFoundException when the parent directory is missing.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[2048]);
        }
        // Built only after the file is written, since the size is read when the screen is set up
        // and asserted right after.
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        assertEquals("退出登录", text(setUp, R.id.setuo_login_logout));
        assertEquals("(2.0KB)", text(setUp, R.id.setup_cache));
        assertEquals("你确定清除缓存吗", confirm(setUp, R.id.setup_clean));
        assertEquals("缓存已清除", lastToast());
        // Once the folder is emptied, a size of zero is shown in the byte unit rather than in KB.
        assertEquals("(0.0Byte)", text(setUp, R.id.setup_cache));
        assertFalse(photo.exists());
        assertEquals("你确定退出登录吗", confirm(setUp, R.id.setup_logout));
        // Logging out completes off the test thread, so the test polls the shared state before it
        // checks what the logout left behind.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "-1".equals(StaticData.state);
            }
        });
        // Asks the server itself through the app's Retrofit interface; toBlocking().first() blocks
        // until the RxJava observable emits its first item.
        assertEquals("-1", APIService.create(APIInterface.class).state("1", "").toBlocking().first().getState());
        // The token is cleared both in memory and in the "config" preferences, while the account
        // name stays stored.
        assertNull(StaticData.token);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        assertNull(sp.getString("token", null));
        assertEquals(PATIENT, sp.getString("account", null));
        // The login screen is started for a result, with request code 0.
        ShadowActivity.IntentForResult next = shadowOf(setUp).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(0, next.requestCode);
    }

    @Test
    public void loggedOutTheLoginRowOpensTheLoginScreen() {
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // With no session the same row reads "登录", and tapping it opens the login screen instead
        // of a logout dialog.
        assertEquals("登录", text(setUp, R.id.setuo_login_logout));
        click(setUp, R.id.setup_logout);
        ShadowActivity.IntentForResult next = shadowOf(setUp).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        // Signs in through a real LoginActivity, whose result intent is then handed back to the
        // settings screen as a return with result code 1.
        LoginActivity login = login(PATIENT, PASSWORD);
        shadowOf(setUp).receiveResult(next.intent, 1, shadowOf(login).getResultIntent());
        assertEquals("退出登录", text(setUp, R.id.setuo_login_logout));
        // The settings screen passes the login on by setting its own result: code 1 and the
        // signed-in user's nickname.
        assertEquals(1, shadowOf(setUp).getResultCode());
        assertEquals("李明", shadowOf(setUp).getResultIntent().getStringExtra("nickname"));
    }

    @Test
    public void checkForUpdatesDownloadsAndOpensTheInstaller() throws Exception {
        // APP_LOCAL_PATH was fixed when StaticData was loaded, maybe in an earlier test's storage; a
        // device keeps one.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(StaticData.APP_LOCAL_PATH).getParent().getParent());
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // The first check runs while the server reports the installed version, so only the
        // up-to-date toast appears.
        click(setUp, R.id.setup_update);
        waitForToast("当前已是最新版本");
        // Raising the server's version makes the next check offer an update, and its prompt names
        // that version.
        server.setVersion("V1.0.1");
        assertEquals("发现新版本 V1.0.1，是否更新？", confirm(setUp, R.id.setup_update));
        final ShadowActivity screen = shadowOf(setUp);
        // The download runs in the background; peekNextStartedActivity looks without taking the
        // intent, so getNextStartedActivity below still finds it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.peekNextStartedActivity() != null;
            }
        });
        Intent install = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed to the installer through the app's FileProvider authority.
        assertEquals(StaticData.DOWNLOAD_FILEPROVIDER, install.getData().getAuthority());
        // The bytes saved at APP_LOCAL_PATH must equal the body the server sent.
        assertEquals("placeholder installer V1.0.1", new String(Files.readAllBytes(Paths.get(StaticData.APP_LOCAL_PATH)), "UTF-8"));
    }

    /** Taps the row, then OK in its dialog once it shows; gives the dialog's question. */
    private static String confirm(SetUpActivity setUp, int row) {
        click(setUp, row);
        // The dialog may appear only after the tap's work has run, so the helper waits until one
        // is both present and showing.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        String question = text(dialog.findViewById(R.id.my_dialog_message));
        // performClick returns true only when a click listener is attached, so this also checks
        // that OK is wired.
        assertTrue(dialog.findViewById(R.id.my_dialog_ok).performClick());
        return question;
    }

    /**
     * Casts to TextView, so an id that names any other view type fails with ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }
}
