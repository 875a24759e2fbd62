/*
 * Robolectric tests of the appeal flow, built on AppCase, which supplies login, the PATIENT and
 * PASSWORD values, waitFor, waitForToast and click. One test goes from the vouchers list through
 * submitting an appeal and back. One checks form validation plus the 48-hour and duplicate
 * rejections, and one checks the result screen for a handled appeal. Loads are asynchronous, so
 * each assertion on loaded data first waits on a condition.
 */
package com.example.jizhenshihosptital;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.newjizhenshihosptital.AppCase;
import com.example.newjizhenshihosptital.PayVoucher;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppealActivityTest extends AppCase {

    @Test
    public void reasonIsSentAndTheOrderWaitsForAnAnswer() {
        login(PATIENT, PASSWORD);
        PayVoucher voucher = Robolectric.buildActivity(PayVoucher.class).setup().get();
        final ListView list = ((PullToRefreshListView) voucher.findViewById(R.id.pay_voucher_listView)).getRefreshableView();
        // Waits until all six voucher rows have loaded; clicking earlier would find no row 2.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 6;
            }
        });
        // Row 2's operation button opens the appeal form for a result, which the next line
        // captures.
        list.getAdapter().getView(2, null, list).findViewById(R.id.pay_voucher_item_operation).performClick();
        ShadowActivity.IntentForResult toAppeal = shadowOf(voucher).getNextStartedActivityForResult();
        // Building the form from the captured intent gives it the same extras the vouchers passed.
        AppealActivity appeal = Robolectric.buildActivity(AppealActivity.class, toAppeal.intent).setup().get();
        submit(appeal, "通话质量差", "画面一直卡顿，医生的话听不清。");
        waitFor(dialogShows("诉求已递交，我们将在三个工作日内回复，谢谢您的支持！"));
        assertEquals("提交诉求", text(ShadowDialog.getLatestDialog(), R.id.my_dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ok).performClick();
        // Confirming the success dialog closes the form.
        assertTrue(appeal.isFinishing());
        // Back on the vouchers, the row shows the appeal as not yet taken up.
        shadowOf(voucher).receiveResult(toAppeal.intent, shadowOf(appeal).getResultCode(), shadowOf(appeal).getResultIntent());
        // getView is called again so the row is rebuilt from the state after the result came back.
        TextView button = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.pay_voucher_item_operation);
        assertEquals("未受理", button.getText().toString());
        button.performClick();
        assertEquals("意见与建议正在等待处理，请耐心等待。", text(ShadowDialog.getLatestDialog(), R.id.my_dialog_message));
    }

    @Test
    public void checksAndAnswers() {
        login(PATIENT, PASSWORD);
        AppealActivity late = appeal(6, 3);
        // A single space counts as empty: the content is blank here, and the title is blank two
        // lines below.
        submit(late, "通话质量差", " ");
        assertEquals("请将内容填写完整。", text(ShadowDialog.getLatestDialog(), R.id.my_dialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ok).performClick();
        // Dismissing the validation dialog keeps the form open for correction.
        assertFalse(late.isFinishing());
        submit(late, " ", "画面一直卡顿。");
        assertEquals("请将内容填写完整。", text(ShadowDialog.getLatestDialog(), R.id.my_dialog_message));
        // The consultation ended four days ago.
        submit(late, "通话质量差", "画面一直卡顿。");
        waitForToast("订单超过48小时无法申述");
        // Two forms for the same order: the first appeal is accepted and the second is rejected
        // with an order error.
        AppealActivity first = appeal(2, 2), second = appeal(2, 2);
        submit(first, "通话质量差", "画面一直卡顿。");
        waitFor(dialogShows("诉求已递交，我们将在三个工作日内回复，谢谢您的支持！"));
        submit(second, "通话质量差", "画面一直卡顿。");
        waitForToast("订单异常");
    }

    @Test
    public void resultOfAHandledAppealIsShown() {
        login(PATIENT, PASSWORD);
        // The order string passed here appears verbatim in the order line asserted below.
        Intent intent = new Intent().putExtra("orderId", 3).putExtra("order", "VO10003").putExtra("appealState", 6);
        final AppealResultActivity result = Robolectric.buildActivity(AppealResultActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the result text to arrive before reading the other fields.
                return text(result, R.id.appeal_result).length() > 0;
            }
        });
        assertEquals("经核实，已为您补偿一次免费询诊机会。", text(result, R.id.appeal_result));
        assertEquals("尊敬的李明用户：", text(result, R.id.appeal_result_nickname));
        assertEquals("订单号【VO10003】的诉求已经受理;", text(result, R.id.appeal_result_order));
        assertEquals("通话中途断开\n视频询诊进行到一半断开，未能完成咨询。", text(result, R.id.appeal_result_content));
        // Only the format is checked: a four-digit year, then two-digit month, day, hour and
        // minute.
        assertTrue(text(result, R.id.appeal_result_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    /** The appeal form as the vouchers open it for an order's row. */
    private static AppealActivity appeal(int orderId, int position) {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // fill.
        Intent intent = new Intent().putExtra("orderId", orderId).putExtra("position", position);
        return Robolectric.buildActivity(AppealActivity.class, intent).setup().get();
    }

    /**
     * Overwrites both fields on each call, so a reused form gets only the new text.
     */
    private static void submit(AppealActivity appeal, String title, String content) {
        ((EditText) appeal.findViewById(R.id.appeal_title)).setText(title);
        ((EditText) appeal.findViewById(R.id.appeal_content)).setText(content);
        click(appeal, R.id.appeal_submit);
    }

    private static Callable<Boolean> dialogShows(final String message) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Requires the dialog to be both showing and matching, so a dismissed dialog with
                // the same text does not count.
                return dialog.isShowing() && message.equals(text(dialog, R.id.my_dialog_message));
            }
        };
    }

    /**
     * These overloads read a TextView's text by id, from a dialog or from an activity.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
