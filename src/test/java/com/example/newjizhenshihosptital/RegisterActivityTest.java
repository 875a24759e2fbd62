/*
 * Exercises registration against the test server: the form's local checks, the SMS-code flow with
 * its picture captcha, and the hand-back to the login screen. fill and set write the EditTexts,
 * and sendCode taps the code button and waits for the given toast. open builds a fresh screen
 * holding NEW and a valid password pair. SMS codes and captcha text are read back from server, so
 * each read must come after the request that produced it.
 */
package com.example.newjizhenshihosptital;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppCase {
    /**
     * A number not yet registered. Its last four digits, 0009, appear in the default nickname
     * checked after sign-up.
     */
    private static final String NEW = "13900000009";

    @Test
    public void aNewPatientIsLoggedInBackOnTheLoginScreenAndGoesToRealName() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.zuce);
        // Login starts registration for a result with request code 9, and the same intent is
        // handed to the register screen.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(9, request.requestCode);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, request.intent).setup().get();
        // No code has been asked for yet, so the captcha row is hidden.
        assertFalse(register.findViewById(R.id.iconcode_layout).isShown());
        fill(register, NEW, "abc123", "abc123");
        sendCode(register, "验证码已发送");
        set(register, R.id.edit_code, server.lastSmsCode(NEW));
        set(register, R.id.invitation_code, "jz8k2q");
        click(register, R.id.password_complete);
        waitForToast("注册成功");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.findViewById(R.id.my_dialog_message)).contains("帮扶计划正式实施"));
        assertEquals("前往认证", text(dialog.findViewById(R.id.my_dialog_ok)));
        assertTrue(dialog.findViewById(R.id.my_dialog_ok).performClick());
        // Confirming the dialog ends registration with result code 11.
        assertEquals(11, shadowOf(register).getResultCode());

        // The result is delivered back by hand so login can act on it. Login then finishes
        // asynchronously, hence the wait.
        shadowOf(login).receiveResult(request.intent, 11, shadowOf(register).getResultIntent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // Login reports code 1 with the new patient's nickname and starts real-name verification
        // next.
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("用户0009", shadowOf(login).getResultIntent().getStringExtra("nickname"));
        assertEquals(RealNameActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFieldChecksInTheirOrderAndTheServersAnswers() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The code button checks the phone number before anything else.
        click(register, R.id.code_count_down);
        assertEquals("请输入手机号", lastToast());
        // Each row holds account, password, confirm and the expected toast. Each row adds the one
        // field the previous row lacked, which shows the order of checks: phone, password,
        // confirmation, length of at least 6, match, then that a code was requested.
        String[][] steps = {
                {"", "", "", "请输入手机号"},
                {NEW, "", "", "请填写密码"},
                {NEW, "abc", "", "请填写确认密码"},
                {NEW, "abc", "abc", "密码不能小于6位"},
                {NEW, "abc123", "abc124", "两次密码不一致"},
                {NEW, "abc123", "abc123", "请获取验证码"}};
        for (String[] step : steps) {
            fill(register, step[0], step[1], step[2]);
            click(register, R.id.password_complete);
            assertEquals(step[3], lastToast());
        }
        set(register, R.id.account, PATIENT);
        // An account that is already registered is refused, and the button's label becomes the
        // resend text.
        sendCode(register, "账号已存在");
        assertEquals("重新发送", text(register.findViewById(R.id.code_count_down)));
        set(register, R.id.account, "1390000");
        // A seven-digit number makes the send fail.
        sendCode(register, "验证码发送失败");
        set(register, R.id.account, NEW);
        sendCode(register, "验证码已发送");
        // These checks happen on the server at submit: a wrong SMS code, an unknown invitation
        // code, and a code sent for NEW submitted with another number.
        steps = new String[][]{
                {NEW, "000000", "", "验证码错误"},
                {NEW, server.lastSmsCode(NEW), "NOSUCH", "邀请码错误"},
                {"13900000008", server.lastSmsCode(NEW), "", "验证数据异常"}};
        for (String[] step : steps) {
            set(register, R.id.account, step[0]);
            set(register, R.id.edit_code, step[1]);
            set(register, R.id.invitation_code, step[2]);
            click(register, R.id.password_complete);
            waitForToast(step[3]);
        }
    }

    /**
     * Once a code was asked for today, a screen asks for the picture captcha before each code and
     * again on submit; the sixth code of the day is refused.
     */
    @Test
    public void thePictureCaptchaOnceACodeWasAskedForToday() {
        // Five screens are opened before any code is sent. The send from a sixth screen then
        // counts as the day's first code.
        RegisterActivity[] screens = new RegisterActivity[5];
        for (int i = 0; i < screens.length; i++) {
            screens[i] = open();
        }
        // The day's first code is sent with no captcha.
        sendCode(open(), "验证码已发送");
        for (int i = 0; i < screens.length; i++) {
            RegisterActivity register = screens[i];
            click(register, R.id.code_count_down);
            assertEquals("请输入验证码", lastToast());
            assertTrue(register.findViewById(R.id.iconcode_layout).isShown());
            // Each screen loads its own captcha picture once its button press is refused.
            Drawable first = captchaShown(register, null);
            if (i == 0) {
                set(register, R.id.iconcode, server.lastCaptchaText() + "x");
                sendCode(register, "验证错误");
                captchaShown(register, first);
            }
            set(register, R.id.iconcode, server.lastCaptchaText());
            // Counting the first send, screens 0 to 3 bring the day to five codes. Screen 4's
            // request is the sixth and is refused.
            sendCode(register, i < 4 ? "验证码已发送" : "当天短信数量超过限定数量");
        }
        // Screen 3 holds the last accepted SMS code. Its captcha answer is kept and must be given
        // again on submit.
        RegisterActivity register = screens[3];
        String captcha = text(register.findViewById(R.id.iconcode));
        set(register, R.id.iconcode, "");
        set(register, R.id.edit_code, server.lastSmsCode(NEW));
        click(register, R.id.password_complete);
        assertEquals("请填写验证码", lastToast());
        set(register, R.id.iconcode, captcha);
        click(register, R.id.password_complete);
        waitForToast("注册成功");
    }

    @Test
    public void aCaptchaThatFailedToLoadIsFetchedAgainOnSend() {
        sendCode(open(), "验证码已发送");
        // The send before the outage makes the next screen show the captcha, whose picture then
        // fails to load. serverBack runs in finally so the server returns even if the toast never
        // comes.
        serverDown();
        RegisterActivity register;
        try {
            register = open();
            waitForToast("获取图片验证码失败");
        } finally {
            serverBack();
        }
        set(register, R.id.iconcode, "abcd");
        // With no picture loaded, this tap fetches the captcha picture again, whatever was typed.
        click(register, R.id.code_count_down);
        captchaShown(register, null);
        set(register, R.id.iconcode, server.lastCaptchaText());
        sendCode(register, "验证码已发送");
        // Another test's first captcha has this picture's address: Glide is to load it afresh.
        Glide.clear((View) register.findViewById(R.id.iconcode_image));
        Glide.get(register).clearMemory();
    }

    /** Waits until the captcha picture has loaded in place of the one given; gives it. */
    private static Drawable captchaShown(RegisterActivity register, final Drawable before) {
        final ImageView image = (ImageView) register.findViewById(R.id.iconcode_image);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A loaded picture arrives as a TransitionDrawable. Comparing it with before tells
                // a new picture from the one already shown, and a null before accepts the first.
                return image.getDrawable() instanceof TransitionDrawable && image.getDrawable() != before;
            }
        });
        return image.getDrawable();
    }

    private static RegisterActivity open() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, NEW, "abc123", "abc123");
        return register;
    }

    private static void fill(RegisterActivity register, String account, String password, String confirm) {
        set(register, R.id.account, account);
        set(register, R.id.password, password);
        set(register, R.id.confirmpassword, confirm);
    }

    private static void sendCode(RegisterActivity register, String answer) {
        click(register, R.id.code_count_down);
        waitForToast(answer);
    }

    private static void set(RegisterActivity register, int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
