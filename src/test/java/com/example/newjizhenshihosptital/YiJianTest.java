/*
 * Exercises the feedback screen YiJian; submit fills in the title and content and taps the button
 * labelled "提交". A signed-in submission must reach the server as user ID, title and content, and
 * both fields must then be cleared. The other test checks, in order, the no-network dialog, the
 * completeness check, and a submission after the session is cleared, which fails and keeps what
 * was typed.
 */
package com.example.newjizhenshihosptital;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.utli.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, from the personal centre of a signed-in user. */
public class YiJianTest extends AppCase {

    private static void submit(YiJian activity, String title, String content) {
        ((EditText) activity.findViewById(R.id.yijian_title)).setText(title);
        ((EditText) activity.findViewById(R.id.yijian_content)).setText(content);
        ArrayList<View> buttons = new ArrayList<>();
        // The button is found by its label, and get(0) throws if no view shows that text.
        activity.getWindow().getDecorView().findViewsWithText(buttons, "提交", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(buttons.get(0).performClick());
    }

    @Test
    public void feedbackIsKeptByTheServerAndThanked() {
        login(PATIENT, PASSWORD);
        YiJian activity = Robolectric.buildActivity(YiJian.class).setup().get();
        submit(activity, "预约", "希望能按医院筛选医生。");
        waitForToast("提交成功");
        // lastFeedback holds the last submission as the sender's ID, the title and the content, in
        // that order.
        assertArrayEquals(new String[]{StaticData.ID, "预约", "希望能按医院筛选医生。"}, server.lastFeedback());
        assertEquals("", ((EditText) activity.findViewById(R.id.yijian_title)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.yijian_content)).getText().toString());
    }

    @Test
    public void noNetworkThenEmptyFieldsAreRefusedAndFeedbackFromNoSessionFails() {
        login(PATIENT, PASSWORD);
        YiJian activity = Robolectric.buildActivity(YiJian.class).setup().get();
        // Without a network, only the network prompt shows, whatever the fields hold.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit(activity, "", "");
        // The network check runs before the field check, so even empty fields bring up the dialog
        // and no toast.
        assertEquals("当前网络不可用，是否设置网络？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_message)).getText().toString());
        assertNull(lastToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        submit(activity, "", "内容");
        // Read with lastToast without waiting, so the refusal is given on the tap itself.
        assertEquals("请把信息填写完整", lastToast());
        // Content made only of spaces counts as empty, just like an empty title.
        submit(activity, "标题", "   ");
        assertEquals("请把信息填写完整", lastToast());
        // Signed out (e.g. forced offline) while the screen stays open.
        StaticData.setNull();
        submit(activity, "标题", "内容");
        waitForToast("提交失败");
        assertEquals("标题", ((EditText) activity.findViewById(R.id.yijian_title)).getText().toString());
        // A null here means the server received no feedback.
        assertNull(server.lastFeedback());
    }
}
