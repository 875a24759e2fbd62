/*
 * Tests ForgetPasswordActivity. A full reset with an SMS code must leave the new password working
 * and the old one rejected. The input checks must fail in a fixed order before any request is
 * sent, and the server's refusals must appear as toasts. A captcha picture that failed to load
 * must be fetched again when a code is sent. The account, password and server come from the base
 * case; fill and set write the screen's fields directly.
 */
package com.example.newjizhenshihosptital;

import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordActivityTest extends AppCase {

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() {
        // The screen is reached through the login screen's wangji link, so the intent that link
        // builds is used.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(start, R.id.wangji);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        assertEquals("找回密码", text(forget, R.id.password_title));
        assertEquals("重置密码", text(forget, R.id.password_complete));
        // A trailing space, as a keyboard may leave it: login sends the password trimmed.
        fill(forget, PATIENT, "654321 ", "654321 ");
        click(forget, R.id.code_count_down);
        waitForToast("验证码已发送");
        set(forget, R.id.edit_code, server.lastSmsCode(PATIENT));
        click(forget, R.id.password_complete);
        waitForToast("密码已重置");
        // A successful reset closes the screen.
        assertTrue(forget.isFinishing());

        // Logging in with the trimmed new password must give result code 1.
        assertEquals(1, shadowOf(login(PATIENT, "654321")).getResultCode());
        // The old password, sent through the API directly and waited for, must now get status
        // "-2".
        assertEquals("-2", APIService.create(APIInterface.class).login(PATIENT, PASSWORD).toBlocking().first().getStatus());
    }

    @Test
    public void theChecksInTheirOrderAndTheServersAnswers() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // Each row gives the account, password, confirmation and the toast expected; for example,
        // row 4 has both fields filled with "abc", so only the six-character rule fails.
        String[][] steps = {
                {"", "", "", "请输入手机号"},
                {PATIENT, "", "", "请填写密码"},
                {PATIENT, "abc", "", "请填写确认密码"},
                {PATIENT, "abc", "abc", "密码不能小于6位"},
                {PATIENT, "abc123", "abc124", "两次密码不一致"},
                {PATIENT, "abc123", "abc123", "请获取验证码"}};
        // The same screen is reused, and each step overwrites all three fields before submitting.
        for (String[] step : steps) {
            fill(forget, step[0], step[1], step[2]);
            click(forget, R.id.password_complete);
            assertEquals(step[3], lastToast());
        }
        set(forget, R.id.account, "13911112222");
        click(forget, R.id.code_count_down);
        waitForToast("账号不存在");
        fill(forget, PATIENT, PASSWORD, PASSWORD);
        click(forget, R.id.code_count_down);
        waitForToast("验证码已发送");
        set(forget, R.id.edit_code, "000000");
        click(forget, R.id.password_complete);
        waitForToast("验证码错误");
        set(forget, R.id.edit_code, server.lastSmsCode(PATIENT));
        click(forget, R.id.password_complete);
        // Reusing the current password is refused, and the screen stays open.
        waitForToast("新旧密码一致");
        assertFalse(forget.isFinishing());
    }

    /** Once a code was sent today the captcha is asked for; its picture failed to load. */
    @Test
    public void aCaptchaThatFailedToLoadIsFetchedAgainOnSend() {
        ForgetPasswordActivity first = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        set(first, R.id.account, PATIENT);
        click(first, R.id.code_count_down);
        waitForToast("验证码已发送");
        // The second screen loads its captcha while the server is down, so that load fails.
        serverDown();
        ForgetPasswordActivity forget;
        try {
            forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
            waitForToast("获取图片验证码失败");
        } finally {
            serverBack();
        }
        set(forget, R.id.account, PATIENT);
        set(forget, R.id.iconcode, "abcd");
        click(forget, R.id.code_count_down);
        final ImageView image = (ImageView) forget.findViewById(R.id.iconcode_image);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The new picture arrives through Glide's crossfade as a TransitionDrawable, which
                // shows the fetch happened.
                return image.getDrawable() instanceof TransitionDrawable;
            }
        });
        set(forget, R.id.iconcode, server.lastCaptchaText());
        click(forget, R.id.code_count_down);
        waitForToast("验证码已发送");
        // Another test's first captcha has this picture's address: Glide is to load it afresh.
        Glide.clear(image);
        Glide.get(forget).clearMemory();
    }

    private static void fill(Activity screen, String account, String password, String confirm) {
        set(screen, R.id.account, account);
        set(screen, R.id.password, password);
        set(screen, R.id.confirmpassword, confirm);
    }

    private static void set(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
