/*
 * Covers the doctor's wallet: its balance and masked card, withdrawing, recharging and deleting
 * the card, and the server's answers when a screen's view of the account is out of date. Each test
 * of the wallet screen signs in and binds CARD through BindBank first, so the wallet has a card
 * and a balance of 520.00. wallet() and waitForText wait for asynchronous loads, while confirm
 * presses OK on the latest dialog straight away. The last test drives the withdrawal keypad under
 * a locale that writes decimals with a comma.
 */
package com.example.newjizhenshihosptital;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.utli.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppCase {
    /**
     * Only the last four digits are shown, so this card appears as "**** **** **** 7894".
     */
    private static final String CARD = "6222021234567894";

    @Test
    public void walletShowsBalanceAndCardWithdrawsRechargesAndDeletesTheCard() {
        login(DOCTOR, PASSWORD);
        bindCard();
        QQxiafang home = Robolectric.buildActivity(QQxiafang.class).setup().get();
        click(home, R.id.personal_center);
        click(home, R.id.personal_bindbank);
        Wallet wallet = Robolectric.buildActivity(Wallet.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitForText(wallet, R.id.money, "520.00");
        waitForText(wallet, R.id.bank, "**** **** **** 7894");
        assertEquals("王建国", text(wallet, R.id.bank_personal));
        click(wallet, R.id.Withdrawals);
        // The prompt names the whole balance, with 520.00 written as 520.
        assertEquals("提现520元，\n将在24小时内到账!", confirm());
        waitForToast("提现成功");
        waitForText(wallet, R.id.money, "0.00");
        click(wallet, R.id.Withdrawals);
        // Read with lastToast without waiting, so the refusal of a 0.00 balance is shown on the
        // tap itself.
        assertEquals("最低提现10元", lastToast());
        click(wallet, R.id.recharge);
        // While a card is bound, recharge opens RechargeActivity; once the card is deleted, the
        // same button opens BindBank.
        assertEquals(RechargeActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        click(wallet, R.id.delete);
        assertEquals("确定删除吗", confirm());
        waitForToast("删除成功");
        waitForText(wallet, R.id.bank, "暂无添加");
        assertEquals(View.GONE, wallet.findViewById(R.id.delete).getVisibility());
        click(wallet, R.id.recharge);
        assertEquals(BindBank.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walletAnswers() throws Exception {
        login(DOCTOR, PASSWORD);
        bindCard();
        // Both screens load the same account, so the second keeps showing the 520.00 balance and
        // the card after the first has changed them.
        Wallet first = wallet(), second = wallet();
        click(first, R.id.Withdrawals);
        confirm();
        waitForToast("提现成功");
        // The second screen still shows the old balance.
        click(second, R.id.Withdrawals);
        // The stale balance passes the screen's own check, so the refusal comes from the server.
        confirm();
        waitForToast("余额不足");
        click(first, R.id.delete);
        confirm();
        waitForToast("删除成功");
        click(second, R.id.delete);
        confirm();
        // The card is already gone on the server, which answers with its own message instead of
        // success.
        waitForToast("已删除");
        click(second, R.id.Withdrawals);
        confirm();
        waitForToast("请添加银行卡");
        // Logged in on another device: this session's token is old.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "login").openConnection();
        c.setDoOutput(true);
        // setDoOutput makes HttpURLConnection send a POST, and the form body signs the doctor in
        // again. The server then holds a new token, and the app's token is out of date.
        c.getOutputStream().write(("account=" + DOCTOR + "&password=" + PASSWORD).getBytes("UTF-8"));
        // getResponseCode is what sends the request and waits for the answer.
        assertEquals(200, c.getResponseCode());
        click(second, R.id.Withdrawals);
        confirm();
        waitForToast("请重新登录后提现");
        click(second, R.id.delete);
        confirm();
        waitForToast("请重新登录后删除");
        // A new screen opened with the old token is refused; wallet() stops on this toast because
        // it contains "登录后再查看".
        wallet();
        waitForToast("请重新登录后再查看");
        StaticData.setNull();
        wallet();
        waitForToast("请登录后再查看");
    }

    @Test
    public void withdrawalsTakesDecimalsAndAllBalanceInACommaLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            WithdrawalsActivity withdrawals = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
            click(withdrawals, R.id.withdrawals_money);
            RecyclerView keypad = (RecyclerView) withdrawals.findViewById(R.id.withdrawals_keyboardview);
            for (char key : "12.3".toCharArray()) {
                // The keys sit in the order "123456789.0", so indexOf gives each key's adapter
                // position: '1' is 0, '2' is 1, '.' is 9 and '3' is 2.
                assertTrue(keypad.findViewHolderForAdapterPosition("123456789.0".indexOf(key)).itemView.performClick());
            }
            // The amount keeps a dot although the locale's decimal separator is a comma.
            assertEquals("12.3", ((TextView) withdrawals.findViewById(R.id.withdrawals_money)).getText().toString());
            click(withdrawals, R.id.withdrawals_all);
            assertEquals("0.0", ((TextView) withdrawals.findViewById(R.id.withdrawals_money)).getText().toString());
        } finally {
            // The default locale is JVM-wide, so it is restored in finally for the tests that
            // follow.
            Locale.setDefault(locale);
        }
    }

    /** Binds the test card to the logged-in user through the bind screen. */
    private static void bindCard() {
        final BindBank bind = Robolectric.buildActivity(BindBank.class).setup().get();
        ((EditText) bind.findViewById(R.id.updata_bank_personal)).setText("王建国");
        ((EditText) bind.findViewById(R.id.updata_bank)).setText(CARD);
        // The screen finishing is taken as the sign that the bind went through.
        click(bind, R.id.bank_submit);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bind.isFinishing();
            }
        });
    }

    /** A wallet screen with its balance and card loaded, or its answer shown. */
    private static Wallet wallet() {
        final Wallet wallet = Robolectric.buildActivity(Wallet.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // && binds tighter than ||, so the wait ends on a login toast or once both the
                // balance and the card have loaded. "请重新登录后再查看" and "请登录后再查看" both contain the
                // text that is matched.
                return lastToast() != null && lastToast().contains("登录后再查看")
                        || text(wallet, R.id.money).endsWith(".00") && text(wallet, R.id.bank).endsWith("7894");
            }
        });
        return wallet;
    }

    /** Confirms the dialog shown last and gives its message. */
    private static String confirm() {
        // Reads the latest dialog right after the tap, so it relies on the dialog having been
        // shown synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.my_dialog_message)).getText().toString();
        assertTrue(dialog.findViewById(R.id.my_dialog_ok).performClick());
        return message;
    }

    private static String text(Wallet wallet, int id) {
        return ((TextView) wallet.findViewById(id)).getText().toString();
    }

    private static void waitForText(final Wallet wallet, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(wallet, id));
            }
        });
    }
}
