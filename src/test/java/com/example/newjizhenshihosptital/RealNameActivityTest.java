/*
 * Drives the real-name verification screen under Robolectric. Each test logs in as the patient,
 * opens RealNameActivity, fills in name and ID through submit, and reads the outcome from a toast
 * or from the notice dialog. The first test reaches the screen from the main screen's personal
 * entry and checks that an accepted ID is shown masked with the form locked. The second first has
 * the doctor account claim AID_REGION_ID through the identification call, then walks the server's
 * answers in turn. open and notice both poll ShadowDialog's latest dialog, so they rely on the
 * screen's loading dialog and notice being the most recent dialogs shown.
 */
package com.example.newjizhenshihosptital;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RealNameActivityTest extends AppCase {
    /**
     * Both tests use this 18-character ID. Its masked form keeps the first three and last seven
     * characters with eight stars between: 520 + ******** + 3071236.
     */
    private static final String AID_REGION_ID = "520102199003071236";

    @Test
    public void aVerifiedIdShowsMaskedAndLocked() {
        login(PATIENT, PASSWORD);
        QQxiafang main = Robolectric.buildActivity(QQxiafang.class).setup().get();
        click(main, R.id.personal_real_name);
        RealNameActivity screen = open(main);
        EditText idCard = (EditText) screen.findViewById(R.id.real_name_id_card);
        // Before verification the ID field is open and empty, and submit stays disabled until the
        // checkbox below is ticked.
        assertTrue(idCard.isEnabled());
        assertEquals("", idCard.getText().toString());
        assertFalse(screen.findViewById(R.id.real_name_submit).isEnabled());
        screen.findViewById(R.id.real_name_checkbox).performClick();
        submit(screen, "李明", AID_REGION_ID);
        assertEquals("实名认证成功，您所属地区属于帮扶地区范围，享受免费询诊", notice());
        assertEquals("李明", ((TextView) screen.findViewById(R.id.real_name_name)).getText().toString());
        // Once accepted, the ID is shown masked and can no longer be edited.
        assertEquals("520********3071236", idCard.getText().toString());
        assertFalse(idCard.isEnabled());
        // After success the submit button is hidden and the verification time is shown in its
        // place.
        assertFalse(screen.findViewById(R.id.real_name_submit).isShown());
        assertTrue(screen.findViewById(R.id.real_name_time).isShown());
    }

    @Test
    public void theServersAnswers() {
        login(PATIENT, PASSWORD);
        // The doctor has verified this ID already.
        APIService.create(APIInterface.class).identification("2", "王建国", AID_REGION_ID).toBlocking().first();
        // Opened with no intent rather than from the main screen.
        RealNameActivity screen = open(null);
        screen.findViewById(R.id.real_name_checkbox).performClick();
        // The steps run in order. An empty name is caught first. An ID differing from
        // AID_REGION_ID only in its last character is refused as wrong. The ID the doctor holds is
        // refused as taken. Last, an ID from another region is accepted with the out-of-region
        // notice.
        submit(screen, "", AID_REGION_ID);
        waitForToast("请将信息填写完整");
        submit(screen, "李明", "520102199003071235");
        waitForToast("身份证有误");
        submit(screen, "李明", AID_REGION_ID);
        waitForToast("该身份证已认证");
        submit(screen, "李明", "110101198506120047");
        assertEquals("实名认证成功，\n但您所属地区不属于帮扶地区范围", notice());
    }

    /** Opens the screen (from the one given, or alone) and waits until its state has loaded. */
    private static RealNameActivity open(QQxiafang from) {
        // With a caller, the intent it started is replayed, so the screen gets whatever extras the
        // main screen put in. With null, buildActivity is given a null intent.
        RealNameActivity screen = Robolectric.buildActivity(RealNameActivity.class,
                from == null ? null : shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the screen's loading dialog is dismissed, that is, once its
                // verification state has come back.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return screen;
    }

    private static void submit(RealNameActivity screen, String name, String id) {
        ((EditText) screen.findViewById(R.id.real_name_name)).setText(name);
        ((EditText) screen.findViewById(R.id.real_name_id_card)).setText(id);
        click(screen, R.id.real_name_submit);
    }

    /** Waits for the notice that the ID was accepted; gives its message. */
    private static String notice() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Success is reported in a dialog with an OK button rather than in a toast.
                // Waiting for the dialog to be showing and its button visible keeps the message
                // from being read before the notice is up.
                return dialog.isShowing() && dialog.findViewById(R.id.my_dialog_ok).isShown();
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_message)).getText().toString();
    }
}
