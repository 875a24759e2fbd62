/*
 * Covers the orders screen, PayVoucher, for a patient and a doctor: row texts, the per-row button
 * (refund, appeal, appeal result, appointment time), confirmation dialogs, the server's refusals
 * when two screens disagree, and paging by pull-up. The helpers scroll a row into view with
 * setSelection and read the laid-out child, so every text and button comes from a real row view.
 * operate, confirm and pickTime click and then idle the main looper, and post sends forms straight
 * to the server to add orders behind the app's back.
 */
package com.example.newjizhenshihosptital;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jizhenshihosptital.AppealActivity;
import com.example.jizhenshihosptital.AppealResultActivity;
import com.example.utli.StaticData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayVoucherTest extends AppCase {

    @Test
    public void patientSeesOrdersRefundsOneAndOpensAppeals() {
        login(PATIENT, PASSWORD);
        // Reached the user's way: the personal centre tab, then its orders entry.
        QQxiafang home = Robolectric.buildActivity(QQxiafang.class).setup().get();
        click(home, R.id.personal_center);
        click(home, R.id.personal_pay_voucher);
        PayVoucher voucher = Robolectric.buildActivity(PayVoucher.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitForRows(voucher, 6);
        // Opening the orders screen sets the stored badge to "0".
        assertEquals("0", home.getSharedPreferences("config", Context.MODE_PRIVATE).getString("badge", null));
        // Newest first; the aid plan's order offers nothing.
        assertEquals("POOR10004", text(voucher, 0, R.id.pay_voucher_item_order_num));
        assertEquals("直诊室帮扶计划订单", text(voucher, 0, R.id.pay_voucher_item_state));
        assertEquals(View.GONE, row(voucher, 0).findViewById(R.id.pay_voucher_item_operation).getVisibility());
        assertEquals("VO10001", text(voucher, 1, R.id.pay_voucher_item_order_num));
        assertEquals("￥30.00", text(voucher, 1, R.id.pay_voucher_item_money));
        assertEquals("支付成功", text(voucher, 1, R.id.pay_voucher_item_state));
        assertEquals("退款", operate(voucher, 1));
        assertEquals("您确定要退款吗？", confirm());
        // A granted refund hides the row's button; the pull down then reloads the list to show the
        // new state.
        waitFor(rowButtonGone(voucher, 1));
        pull(voucher, 300);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "退款成功".equals(text(voucher, 1, R.id.pay_voucher_item_state));
            }
        });
        assertEquals("诉求", operate(voucher, 2));
        Intent appeal = shadowOf(voucher).getNextStartedActivity();
        assertEquals(AppealActivity.class.getName(), appeal.getComponent().getClassName());
        // Row 2's appeal carries the order's id.
        assertEquals(2, appeal.getIntExtra("orderId", 0));
        // A row whose appeal has already succeeded opens the appeal result with its order number.
        assertEquals("诉求成功", operate(voucher, 5));
        Intent result = shadowOf(voucher).getNextStartedActivity();
        assertEquals(AppealResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("VO10003", result.getStringExtra("order"));
    }

    @Test
    public void doctorSetsTheAppointmentTime() {
        login(DOCTOR, PASSWORD);
        PayVoucher voucher = Robolectric.buildActivity(PayVoucher.class).setup().get();
        waitForRows(voucher, 3);
        assertEquals("VO10001", text(voucher, 1, R.id.pay_voucher_item_order_num));
        assertEquals("咨询用户:", text(voucher, 1, R.id.pay_voucher_item_pay_type_title));
        assertEquals("李明", text(voucher, 1, R.id.pay_voucher_item_pay_type));
        assertEquals("未完成咨询", text(voucher, 1, R.id.pay_voucher_item_state));
        assertEquals("预约时间", operate(voucher, 1));
        // The picker is expected to offer now plus five minutes first, shown to the minute, so the
        // expected text is built the same way.
        String earliest = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(System.currentTimeMillis() + 5 * 60000));
        pickTime();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog notice = ShadowDialog.getLatestDialog();
                return notice.isShowing() && notice.findViewById(R.id.my_dialog_title) != null
                        && "温馨提示".equals(((TextView) notice.findViewById(R.id.my_dialog_title)).getText().toString());
            }
        });
        // The success notice is confirmed before the row's appointment time is read.
        assertEquals("预约时间提交成功，请在预约时间内准时询诊。", confirm());
        assertEquals(earliest, text(voucher, 1, R.id.pay_voucher_item_pretime));
    }

    @Test
    public void refundAndAppointmentAnswers() {
        login(DOCTOR, PASSWORD);
        // The doctor's screen loads before the patient logs in, so it keeps the rows from before
        // the refund.
        PayVoucher doctor = Robolectric.buildActivity(PayVoucher.class).setup().get();
        waitForRows(doctor, 3);
        login(PATIENT, PASSWORD);
        PayVoucher first = Robolectric.buildActivity(PayVoucher.class).setup().get();
        // Two patient screens from the same data, so the second can act on a row the first has
        // changed.
        PayVoucher second = Robolectric.buildActivity(PayVoucher.class).setup().get();
        waitForRows(first, 6);
        waitForRows(second, 6);
        // Row 4 is older than seven days, so the server refuses its refund.
        operate(first, 4);
        confirm();
        waitForToast("订单超过7天无法申请退款");
        operate(first, 1);
        confirm();
        waitFor(rowButtonGone(first, 1));
        // The second screen still offers the refund made on the first.
        operate(second, 1);
        confirm();
        waitForToast("订单异常");
        // The doctor's screen still offers a time for the refunded order.
        login(DOCTOR, PASSWORD);
        operate(doctor, 1);
        pickTime();
        waitForToast("请刷新重试");
    }

    @Test
    public void morePagesLoadWhenPulledUpUntilAllAreShown() throws Exception {
        login(PATIENT, PASSWORD);
        // Ten more orders: one left unpaid, then, verified in an aid region, nine free ones.
        post("wxPay", "token=" + StaticData.token + "&userId=1&doctorId=3");
        post("identification", "userId=1&name=李明&idCard=520102199003071236");
        // Nine paid orders, one for each doctor id, which with the unpaid one and the seed's six
        // makes 16, one more than the first page.
        for (String doctor : "3,5,6,7,8,9,10,11,12".split(",")) {
            post("wxPay", "token=" + StaticData.token + "&userId=1&doctorId=" + doctor);
        }
        PayVoucher voucher = Robolectric.buildActivity(PayVoucher.class).setup().get();
        waitForRows(voucher, 15);
        // Pull-ups that fail, without a network or a server, ask for the same page the next time.
        ConnectivityManager connectivity = (ConnectivityManager) voucher.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A pull without a network, then one with the server down; neither may advance the page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pull(voucher, -300);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        serverDown();
        try {
            pull(voucher, -300);
            waitForToast("请求失败");
        } finally {
            serverBack();
        }
        pull(voucher, -300);
        waitForRows(voucher, 16);
        // The last row is the oldest order.
        assertEquals("VO10003", text(voucher, 15, R.id.pay_voucher_item_order_num));
        // With every order shown, one more pull-up adds nothing.
        pull(voucher, -300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16, list(voucher).getCount());
    }

    @Test
    public void aPullRetriesAFirstLoadThatFailed() {
        login(PATIENT, PASSWORD);
        serverDown();
        PayVoucher voucher;
        try {
            // The first load fails while the server is down, leaving the list empty.
            voucher = Robolectric.buildActivity(PayVoucher.class).setup().get();
            waitForToast("请求失败");
        } finally {
            serverBack();
        }
        // Nothing to load more of yet; the pull-up ends and a pull-down loads the list.
        pull(voucher, -300);
        pull(voucher, 300);
        waitForRows(voucher, 6);
    }

    // helpers

    private static ListView list(PayVoucher voucher) {
        return ((PullToRefreshListView) voucher.findViewById(R.id.pay_voucher_listView)).getRefreshableView();
    }

    private static void waitForRows(final PayVoucher voucher, final int rows) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getCount of the ListView itself, compared for an exact match.
                return list(voucher).getCount() == rows;
            }
        });
    }

    /** The row shown for this position, scrolled into view. */
    private static View row(PayVoucher voucher, int position) {
        ListView list = list(voucher);
        // setSelection scrolls the position to the top and the idle lays it out; the child index
        // is the position minus the first visible one, so position 15 with row 12 first gives
        // child 3.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(PayVoucher voucher, int position, int id) {
        return ((TextView) row(voucher, position).findViewById(id)).getText().toString();
    }

    /** Taps the row's button and gives its text. */
    private static String operate(PayVoucher voucher, int position) {
        // The text is read after the click and the idle, so a label the click changes shows in the
        // result.
        TextView button = (TextView) row(voucher, position).findViewById(R.id.pay_voucher_item_operation);
        assertTrue(button.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return button.getText().toString();
    }

    private static Callable<Boolean> rowButtonGone(final PayVoucher voucher, final int position) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The row is fetched again on each check, since list rows are recycled and an
                // earlier view may now show another order.
                return row(voucher, position).findViewById(R.id.pay_voucher_item_operation).getVisibility() == View.GONE;
            }
        };
    }

    /** Confirms the dialog shown last and gives its message. */
    private static String confirm() {
        // Expects the app's own dialog layout, with a message and an OK button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.my_dialog_message)).getText().toString();
        assertTrue(dialog.findViewById(R.id.my_dialog_ok).performClick());
        return message;
    }

    /** Takes the time the picker offers first. */
    private static void pickTime() {
        // Takes the picker's positive button without changing its value.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list down (dy > 0) or up and lets go. */
    private static void pull(PayVoucher voucher, float dy) {
        View list = voucher.findViewById(R.id.pay_voucher_listView);
        // Scrolls to the first row for a pull down or the last for a pull up; DOWN is at y 400 and
        // MOVE and UP at 400 + dy, so dy of -300 ends at y 100.
        row(voucher, dy > 0 ? 0 : list(voucher).getCount() - 1);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, 400 + (i == 0 ? 0 : dy), 0));
        }
    }

    /** A form posted straight to the server, as another device would. */
    private static void post(String route, String form) throws Exception {
        // Writing to the output stream makes the request a POST; the form goes as UTF-8 bytes and
        // only a 200 answer is accepted.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + route).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }
}
