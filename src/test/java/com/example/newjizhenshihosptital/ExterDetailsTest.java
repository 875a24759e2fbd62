/*
 * Tests the doctor page: the doctor's fields and schedule strip, and the video (shiping) and voice
 * (yuyin) buttons. Those buttons check the session, ask the server for the doctor's state, and
 * then order and pay, resume a paid order, or call straight away for an aid-region patient.
 * Payment stops at the WeChat step, which reports WeChat as missing. Most tests also check that
 * the pressed button is enabled again. page reaches a doctor the way a user does, from a
 * hospital's doctor list. row reads the schedule by binding adapter rows directly; page,
 * waitForSchedule and row are package-visible for other tests.
 */
package com.example.newjizhenshihosptital;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.utli.StaticData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doctor page (ExterDetails): the doctor, the schedule, and a video or voice consultation. */
public class ExterDetailsTest extends AppCase {

    @Before
    public void allowCalls() {
        // Camera and microphone are granted before each test, so the call paths under test run
        // without permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void showsTheDoctorAndTheSchedule() {
        // Row 0 of hospital 1 opens the seeded doctor whose fields follow; the back text 专家 is
        // carried over from the list screen.
        ExterDetails page = page("1", 0);
        assertEquals("王建国", text(page, R.id.exters_details_docname));
        assertEquals("内分泌科", text(page, R.id.exters_details_kemu));
        assertEquals("主任医师", text(page, R.id.exters_details_zhicheng));
        assertEquals("京华第一医院", text(page, R.id.exters_details_name));
        assertEquals("糖尿病、甲状腺疾病", text(page, R.id.item_listview_exters_details_shanchang));
        assertEquals("专家", text(page, R.id.toolbar_back_text));
        // The name sits below the toolbar, not under it.
        int[] name = new int[2], bar = new int[2];
        View toolbar = page.findViewById(R.id.main_toolbar);
        page.findViewById(R.id.exters_details_docname).getLocationInWindow(name);
        toolbar.getLocationInWindow(bar);
        // Window positions are compared so the name's top must lie at or below the toolbar's
        // bottom. The height check keeps a zero-height toolbar from passing trivially.
        assertTrue(toolbar.getHeight() > 0 && name[1] >= bar[1] + toolbar.getHeight());
        // The seeded doctor has five schedule columns.
        waitForSchedule(page, 5);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Column 1 is tomorrow. The month is 0-based, hence +1. DAY_OF_WEEK counts Sunday as 1, so
        // minus one indexes 日一二三四五六: for example, a Wednesday gives 4, index 3, 三.
        assertEquals("[" + (tomorrow.get(Calendar.MONTH) + 1) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH)
                + ", " + "日一二三四五六".charAt(tomorrow.get(Calendar.DAY_OF_WEEK) - 1)
                + ", 09:00, 11:30]", row(page, 1));
        // Without a session the consultation buttons in role_layout are shown; for a logged-in
        // doctor they are hidden, as checked further down.
        assertEquals(View.VISIBLE, page.findViewById(R.id.role_layout).getVisibility());

        ExterDetails none = page("3", 0); // 陈静 has no slots
        // Waiting for the loading dialog to close ensures the empty schedule answer has been
        // applied before the card is checked.
        waitForDialogsToClose();
        assertEquals(View.GONE, none.findViewById(R.id.exters_details_scheduling_cardview).getVisibility());
    }

    @Test
    public void aConsultationIsOrderedButWeChatPaysNothing() {
        login(PATIENT, PASSWORD);
        ExterDetails page = page("1", 1); // 李秀兰, online
        // The order is placed, but the WeChat step fails, so the button is enabled again and no
        // order id is stored for a call.
        click(page, R.id.shiping);
        waitForToast("未安装微信");
        assertTrue(page.findViewById(R.id.shiping).isEnabled());
        assertNull(StaticData.videoOrdersId);

        // The order stays unpaid: asking again makes no call and pays nothing.
        ShadowToast.reset();
        // The toasts were reset just before this click, so the wait below can only be met by a new
        // toast, not the earlier one with the same text.
        click(page, R.id.yuyin);
        waitForToast("未安装微信");
        assertTrue(page.findViewById(R.id.yuyin).isEnabled());
        assertNull(StaticData.doctorId);
    }

    @Test
    public void thePaymentsLoadingStaysUntilItsAnswer() throws Exception {
        login(PATIENT, PASSWORD);
        ExterDetails page = page("1", 1); // 李秀兰, online
        waitForDialogsToClose();
        // performClick runs without idling, so only the state request is queued before the base
        // URL is switched for the payment that follows.
        page.findViewById(R.id.shiping).performClick(); // asks for the doctor's state
        // The payment asked for next goes to a server that takes it and does not answer yet.
        ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("api.base.url", "http://127.0.0.1:" + slow.getLocalPort() + "/");
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The loading shown for the payment is the non-cancelable dialog; it must stay
                    // on screen while no answer comes.
                    return !shadowOf(ShadowDialog.getLatestDialog()).isCancelable();
                }
            });
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restoring the URL and closing the socket ends the hung request with an error, which
            // brings the 支付请求失败 toast and closes the dialog.
            serverBack();
            slow.close();
        }
        waitForToast("支付请求失败");
        waitForDialogsToClose();
        assertTrue(page.findViewById(R.id.shiping).isEnabled());
    }

    @Test
    public void checksTheLoginAndTheDoctorsState() throws Exception {
        ExterDetails page = page("1", 1);
        click(page, R.id.shiping);
        // Without a session the click is refused on the device, so the toast is read at once.
        assertEquals("请先登录", lastToast());
        assertTrue(page.findViewById(R.id.shiping).isEnabled());

        login(PATIENT, PASSWORD);
        // Row 0 of hospital 3 is an offline doctor; row 0 of hospital 2 is busy.
        ExterDetails offline = page("3", 0); // 陈静
        click(offline, R.id.yuyin);
        waitForToast("当前医生不在线");
        assertTrue(offline.findViewById(R.id.yuyin).isEnabled());
        ExterDetails busy = page("2", 0); // 张伟
        click(busy, R.id.shiping);
        waitForToast("当前医生忙碌中");
        assertTrue(busy.findViewById(R.id.shiping).isEnabled());

        // Logged in on another phone since: the order is refused.
        ExtersTest.post("login", "account", PATIENT, "password", PASSWORD);
        click(page, R.id.shiping);
        waitForToast("请重新登录后重试！");
        assertTrue(page.findViewById(R.id.shiping).isEnabled());

        // A doctor is offered no consultation, with himself or anyone.
        login(DOCTOR, PASSWORD);
        // Once a doctor is logged in, the consultation buttons are hidden on any doctor's page,
        // his own included.
        assertEquals(View.GONE, page("1", 0).findViewById(R.id.role_layout).getVisibility());
    }

    @Test
    public void aFailedStateCheckLeavesTheButtonsAndBackWorking() {
        login(PATIENT, PASSWORD);
        // A doctor the server does not know.
        Bundle bundle = new Bundle();
        // Id 99 is unknown to the server, so the state request fails. Afterwards the dialogs must
        // close, the button must be enabled again, and BACK must still close the page.
        bundle.putString("docid", "99");
        bundle.putString("back_text", "专家");
        ExterDetails unknown = Robolectric.buildActivity(ExterDetails.class, new Intent().putExtra("bundle", bundle)).setup().get();
        waitForDialogsToClose();
        click(unknown, R.id.shiping);
        waitForDialogsToClose();
        assertTrue(unknown.findViewById(R.id.shiping).isEnabled());
        assertBackCloses(unknown);

        // The server cannot be reached.
        ExterDetails page = page("1", 1);
        // serverDown is undone in finally, so later requests reach the server even if the wait
        // fails.
        serverDown();
        try {
            click(page, R.id.yuyin);
            waitForToast("请求失败");
        } finally {
            serverBack();
        }
        assertTrue(page.findViewById(R.id.yuyin).isEnabled());
        assertBackCloses(page);
    }

    @Test
    public void aPaidOrderIsResumedOrLeft() {
        login(PATIENT, PASSWORD);
        // For this patient the seeded doctor in row 0 has a paid order that has not been used.
        ExterDetails page = page("1", 0); // 王建国: a paid order not yet used
        click(page, R.id.shiping);
        // Cancelling the notice leaves no order id stored for a call.
        paidOrderDialog("马上视频").findViewById(R.id.my_dialog_cancel).performClick();
        assertNull(StaticData.videoOrdersId);
        assertTrue(page.findViewById(R.id.shiping).isEnabled());

        click(page, R.id.yuyin);
        // Accepting the notice stores the paid order's id and the doctor id that the call uses.
        paidOrderDialog("马上语音").findViewById(R.id.my_dialog_ok).performClick();
        assertEquals("1", StaticData.videoOrdersId);
        assertEquals("2", StaticData.doctorId); // the call goes to the doctor
        assertTrue(page.findViewById(R.id.yuyin).isEnabled());
    }

    @Test
    public void anAidRegionsPatientCallsWithoutPaying() {
        login(PATIENT, PASSWORD);
        // The patient's real name is verified first; the submit button is hidden once the server
        // accepts it.
        final RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        waitForDialogsToClose();
        ((EditText) realName.findViewById(R.id.real_name_name)).setText("李明");
        ((EditText) realName.findViewById(R.id.real_name_id_card)).setText("520102199003071236");
        ((CheckBox) realName.findViewById(R.id.real_name_checkbox)).setChecked(true);
        click(realName, R.id.real_name_submit);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return realName.findViewById(R.id.real_name_submit).getVisibility() == View.GONE;
            }
        });

        ExterDetails page = page("1", 1); // 李秀兰
        // For this patient the call starts without any payment, which shows as doctorId being set
        // to "3".
        click(page, R.id.shiping);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(StaticData.doctorId);
            }
        });
        assertTrue(page.findViewById(R.id.shiping).isEnabled());
    }

    /** The page of a doctor, opened by tapping his row among the doctors of a hospital. */
    static ExterDetails page(String hospitalId, final int row) {
        Bundle bundle = new Bundle();
        // The list screen reads the hospital id from the extra bundle "bundle" under the key "id".
        bundle.putString("id", hospitalId);
        Exters exters = Robolectric.buildActivity(Exters.class, new Intent().putExtra("bundle", bundle)).setup().get();
        final ListView rows = ((PullToRefreshListView) exters.findViewById(R.id.activity_exters_lisetviews)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row must exist as a laid-out child view, not just in the adapter, because
                // performItemClick is given that child.
                return rows.getChildCount() > row;
            }
        });
        // The row's index is passed as both the position and the id.
        rows.performItemClick(rows.getChildAt(row), row, row);
        return Robolectric.buildActivity(ExterDetails.class, shadowOf(exters).getNextStartedActivity()).setup().get();
    }

    static void waitForSchedule(final ExterDetails page, final int rows) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView schedule = (RecyclerView) page.findViewById(R.id.exters_details_scheduling);
                // The card becomes visible only once the answer has been applied, so both the row
                // count and the visibility are waited for.
                return schedule.getAdapter() != null && schedule.getAdapter().getItemCount() == rows
                        && page.findViewById(R.id.exters_details_scheduling_cardview).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** The texts of one column of the schedule strip: date, week day, start, end. */
    @SuppressWarnings("unchecked")
    static String row(ExterDetails page, int position) {
        RecyclerView schedule = (RecyclerView) page.findViewById(R.id.exters_details_scheduling);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = schedule.getAdapter();
        // A fresh holder of view type 0 is created and bound to the position, so any column can be
        // read whatever is on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(schedule, 0);
        adapter.bindViewHolder(holder, position);
        View v = holder.itemView;
        return "[" + ((TextView) v.findViewById(R.id.item_details_scheduling_date)).getText() + ", "
                + ((TextView) v.findViewById(R.id.item_details_scheduling_week)).getText() + ", "
                + ((TextView) v.findViewById(R.id.item_details_scheduling_start_time)).getText() + ", "
                + ((TextView) v.findViewById(R.id.item_details_scheduling_end_time)).getText() + "]";
    }

    private static String text(ExterDetails page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void waitForDialogsToClose() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only the latest dialog is checked; the wait also passes if no dialog has been
                // shown at all.
                return dialog == null || !dialog.isShowing();
            }
        });
    }

    /** Waits for the notice of a paid order not yet used. */
    private static Dialog paidOrderDialog(final String ok) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The wait also requires the ok button with the expected label (马上视频 for video,
                // 马上语音 for voice), so a loading dialog without that button does not match.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.my_dialog_ok) != null
                        && ok.equals(((TextView) dialog.findViewById(R.id.my_dialog_ok)).getText().toString());
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.my_dialog_title)).getText().toString());
        assertEquals("您还有已支付而未完成的订单，请进入视频或语音询诊。", ((TextView) dialog.findViewById(R.id.my_dialog_message)).getText().toString());
        return dialog;
    }

    /** The hardware BACK key closes the page. */
    private static void assertBackCloses(ExterDetails page) {
        assertFalse(page.isFinishing());
        // A full BACK press is a down event followed by an up event.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling the looper lets the finish triggered by the key be processed before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
