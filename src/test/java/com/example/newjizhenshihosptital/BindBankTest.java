/*
 * Binds a bank card for the logged-in doctor and checks the result through the wallet and through
 * BindBank's own checks. The first test binds a card from the wallet's toolbar button. It then
 * pauses and resumes the wallet so that it loads again, and finds the card shown by its last four
 * digits. The second test goes through the checks in the order they run: holder, card number and
 * the check digit on the device, then the server's answers for a short number, an already bound
 * card and a stale session, and finally no session at all.
 */
package com.example.newjizhenshihosptital;

import android.widget.EditText;
import android.widget.TextView;

import com.example.utli.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindBankTest extends AppCase {

    @Test
    public void boundCardShowsInTheWalletByItsLastFourDigits() {
        login(DOCTOR, PASSWORD);
        // The controller is kept so the wallet can be paused and resumed later, which makes it
        // load the card again.
        ActivityController<Wallet> controller = Robolectric.buildActivity(Wallet.class).setup();
        final Wallet wallet = controller.get();
        waitForText(wallet, R.id.bank, "暂无添加");
        click(wallet, R.id.toolbar_fun);
        BindBank bind = Robolectric.buildActivity(BindBank.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        submit(bind, "王建国", "6222021234567894");
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());
        controller.pause().resume();
        waitForText(wallet, R.id.bank, "**** **** **** 7894");
        assertEquals("王建国", ((TextView) wallet.findViewById(R.id.bank_personal)).getText().toString());
    }

    @Test
    public void checksInTheirOrderAndServerAnswers() throws Exception {
        login(DOCTOR, PASSWORD);
        BindBank bind = Robolectric.buildActivity(BindBank.class).setup().get();
        // The holder is checked before the card, so a blank card is not reported here.
        submit(bind, " ", "");
        assertEquals("请填写持卡人", lastToast());
        submit(bind, "王建国", " ");
        assertEquals("请填写银行卡", lastToast());
        // This differs from the valid number only in its last digit, so the check digit fails on
        // the device and the toast shows without a wait.
        submit(bind, "王建国", "6222021234567895");
        assertEquals("卡号错误", lastToast());
        // Its check digit is right, but it is too short for a bank card.
        submit(bind, "王建国", "79927398713");
        // This number passes the local check, so the answer comes from the server and must be
        // waited for.
        waitForToast("卡号不正确");
        submit(bind, "王建国", "6222021234567894");
        waitForToast("绑定成功");
        // A second screen binding the same card is refused by the server as already bound.
        BindBank again = Robolectric.buildActivity(BindBank.class).setup().get();
        submit(again, "王建国", "6222021234567894");
        waitForToast("该卡已被绑定");
        // Logged in on another device: this session's token is old.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("account=" + DOCTOR + "&password=" + PASSWORD).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        submit(again, "王建国", "6222021234567894");
        waitForToast("请重新登录后绑定");
        // With the session cleared, the screen asks the user to log in instead.
        StaticData.setNull();
        submit(again, "王建国", "6222021234567894");
        waitForToast("请登录后绑定");
    }

    private static void submit(BindBank bind, String holder, String card) {
        ((EditText) bind.findViewById(R.id.updata_bank_personal)).setText(holder);
        ((EditText) bind.findViewById(R.id.updata_bank)).setText(card);
        click(bind, R.id.bank_submit);
    }

    private static void waitForText(final Wallet wallet, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wallet fills this field from the server's answer, so it is polled rather
                // than read once.
                return text.equals(((TextView) wallet.findViewById(id)).getText().toString());
            }
        });
    }
}
