/*
 * Drives the personal-centre tab of QQxiafang under Robolectric for a certified doctor, an
 * uncertified doctor, a patient and a logged-out user, checking what the tab shows, which screen
 * each row starts and what reaches the server. Each test logs in, builds a fresh screen with
 * personalCentre, then taps views, dialogs and action-sheet items by id or by visible text.
 * Server-side effects are read back with post, which bypasses the app, and asynchronous results
 * are awaited by polling StaticData or view text. StaticData is global state, so tests that clear
 * it with setNull depend on the "config" preferences to bring the session back.
 */
package com.example.newjizhenshihosptital;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.utli.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalFragmentTest extends AppCase {

    @Test
    public void doctorSeesProfileFromServerAndEachRowOpensItsScreen() {
        login(DOCTOR, PASSWORD);
        QQxiafang home = personalCentre();
        // The profile arrives asynchronously; the test polls until the invitation code shows, then
        // reads the other fields directly, expecting them to be filled by then.
        waitForText(home, R.id.invitation_code, "JZ8K2Q");
        assertEquals("王建国", text(home, R.id.personal_nickname));
        assertEquals("已认证", text(home, R.id.personal_authentication));
        assertEquals("1", text(home, R.id.personal_badge));
        assertEquals(View.VISIBLE, home.findViewById(R.id.invitation).getVisibility());
        // rows and screens are parallel arrays: entry i of rows must start screens[i], so both
        // must keep the same order and length when a row is added.
        int[] rows = {R.id.set_up, R.id.personal_scheduling, R.id.personal_info, R.id.personal_yijian,
                R.id.personal_real_name, R.id.guanyu, R.id.personal_bindbank, R.id.personal_pay_voucher};
        Class<?>[] screens = {SetUpActivity.class, SchedulingActivity.class, DoctorInfo.class, YiJian.class,
                RealNameActivity.class, GuanYu.class, Wallet.class, PayVoucher.class};
        for (int i = 0; i < rows.length; i++) {
            click(home, rows[i]);
            // getNextStartedActivity consumes the recorded intent, so each pass sees only what its
            // own click started; a row that starts nothing fails here with a NullPointerException
            // rather than an assertion.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // A certified doctor's mark opens nothing.
        click(home, R.id.personal_authentication);
        // The loop has drained every recorded start, so null here means the tap on the certified
        // mark started nothing at all.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void uncertifiedDoctorIsToldOnceAndTheMarkOpensCertification() {
        login(NEW_DOCTOR, PASSWORD);
        QQxiafang home = personalCentre();
        waitForText(home, R.id.personal_authentication, "待认证");
        // The notice is read only once the pending mark shows, so it must already be up when the
        // profile load finishes.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("您好，请在个人中心完成医生认证，认证通过后患者即可向您发起询诊。", dialogText(notice, R.id.my_dialog_message));
        // The notice is closed first so that the reload below can show whether a second one
        // appears.
        notice.findViewById(R.id.my_dialog_ok).performClick();
        click(home, R.id.personal_authentication);
        assertEquals(Authentication.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Back on the tab the centre loads again, without the notice.
        click(home, R.id.personal_center);
        waitForText(home, R.id.personal_authentication, "待认证");
        // Sameness with the old dialog object shows that no new dialog was created on reload, and
        // the closed state that the dismissed one stayed closed.
        assertTrue(ShadowDialog.getLatestDialog() == notice && !notice.isShowing());
    }

    @Test
    public void loggedOutCentreOffersLoginAndGuardedRowsSendToLogin() {
        QQxiafang home = personalCentre();
        assertEquals("未登录", text(home, R.id.personal_nickname));
        assertEquals(View.GONE, home.findViewById(R.id.personal_image_state).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.invitation).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.personal_badge).getVisibility());
        int[] guarded = {R.id.personal_relativelayout, R.id.personal_image, R.id.personal_nickname,
                R.id.personal_pay_voucher, R.id.personal_yijian, R.id.personal_real_name};
        for (int row : guarded) {
            click(home, row);
            // Guarded rows start LoginActivity for a result; a plain startActivity would not be
            // recorded here and next would be null.
            ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        }
        // Tapping the guarded rows must not create a session: no token is written to config.
        assertNull(home.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void stateChosenIsSentToTheServerAndShownAgain() throws Exception {
        login(DOCTOR, PASSWORD);
        QQxiafang home = personalCentre();
        final Spinner state = (Spinner) home.findViewById(R.id.personal_image_state);
        assertEquals(0, state.getSelectedItemPosition());
        click(home, R.id.personal_image);
        // Two-step sheet: the first item opens the state choices, the second picks one.
        sheetItem("更改状态");
        sheetItem("忙碌");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Here the sheet item 忙碌 maps to state code "0" and spinner position 1, and
                // position 2 below maps to "-1".
                return "0".equals(StaticData.state);
            }
        });
        assertEquals(1, state.getSelectedItemPosition());
        // doctorId=2 names the DOCTOR account; the server's JSON answer must carry the code just
        // chosen.
        assertTrue(post("getDoctorState", "doctorId=2").contains("\"state\":\"0\""));
        // The spinner sends its choice too.
        state.setSelection(2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "-1".equals(StaticData.state);
            }
        });
        assertTrue(post("getDoctorState", "doctorId=2").contains("\"state\":\"-1\""));
        // The app starts again with the saved session.
        StaticData.setNull();
        QQxiafang again = personalCentre();
        assertEquals(2, ((Spinner) again.findViewById(R.id.personal_image_state)).getSelectedItemPosition());
    }

    @Test
    public void pickedPictureIsUploadedAndShownInTheHeader() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A 37-pixel width makes this picture recognisable later in the header, unlike the photo
        // shown before.
        Bitmap picture = Bitmap.createBitmap(37, 37, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        login(PATIENT, PASSWORD);
        final QQxiafang home = personalCentre();
        click(home, R.id.personal_image);
        sheetItem("更改头像");
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent the screen started for a result, so its result
        // can be handed back against the same request.
        BoxingActivity picker = Robolectric.buildActivity(BoxingActivity.class, pick).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) root.getChildAt(0);
        // The picker's first content child is taken to be the file list; clicking position 0 picks
        // the first listed file, expected to be me.png.
        files.performItemClick(files.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        // receiveResult delivers the picker's result intent to the screen as onActivityResult with
        // RESULT_OK, which starts the upload.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("正在上传头像", lastToast());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the upload's answer has replaced StaticData.PHOTO with a server
                // photo path.
                return StaticData.PHOTO.contains("/photo/1-");
            }
        });
        assertTrue(post("getUserInfo", "token=" + StaticData.token).contains(StaticData.PHOTO));
        assertEquals(StaticData.PHOTO, home.getSharedPreferences("config", Context.MODE_PRIVATE).getString("photo", null));
        // The header shows the picture (37 pixels wide) in place of the old photo.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return headerWidth(home) == 37;
            }
        });
    }

    @Test
    public void newNicknameIsSavedOnTheServerAndShown() throws Exception {
        login(PATIENT, PASSWORD);
        QQxiafang home = personalCentre();
        // Waiting for the loaded nickname first keeps the initial profile load from landing after
        // the edit and masking it.
        waitForText(home, R.id.personal_nickname, "李明");
        enterNickname(home, "小明");
        waitForText(home, R.id.personal_nickname, "小明");
        assertTrue(post("getUserInfo", "token=" + StaticData.token).contains("\"nickName\":\"小明\""));
    }

    @Test
    public void nicknameChecksAndAnswers() throws Exception {
        login(PATIENT, PASSWORD);
        String photo = StaticData.PHOTO;
        // The app starts again with the saved session: the photo comes back with it.
        StaticData.setNull();
        QQxiafang home = personalCentre();
        // A name of only spaces is refused locally with a toast.
        enterNickname(home, "   ");
        assertEquals("昵称不能为空", lastToast());
        enterNickname(home, "小明");
        waitForText(home, R.id.personal_nickname, "小明");
        // Changing the nickname must leave the photo saved in config as it was after login.
        assertEquals(photo, home.getSharedPreferences("config", Context.MODE_PRIVATE).getString("photo", null));
        // Logged in on another device: this session's token is old.
        post("login", "account=" + PATIENT + "&password=" + PASSWORD);
        enterNickname(home, "老李");
        waitForToast("登录过期");
    }

    @Test
    public void shareAndInvitationTellThatWeChatIsMissing() {
        login(DOCTOR, PASSWORD);
        QQxiafang home = personalCentre();
        click(home, R.id.share);
        sheetItem("微信朋友");
        assertEquals("未安装微信", lastToast());
        // Clearing the toasts makes the second lastToast come from the invitation sheet, not the
        // share sheet.
        ShadowToast.reset();
        click(home, R.id.invitation);
        sheetItem("朋友圈");
        assertEquals("未安装微信", lastToast());
    }

    // helpers

    /** The seeded doctor who has not been certified yet. */
    private static final String NEW_DOCTOR = "13800000012";

    private static QQxiafang personalCentre() {
        // setup runs create, start and resume; the tab click then switches to the personal page.
        QQxiafang home = Robolectric.buildActivity(QQxiafang.class).setup().get();
        click(home, R.id.personal_center);
        return home;
    }

    /**
     * Opens the nickname input dialog, fills it and confirms; it does not wait for the server's
     * answer.
     */
    private static void enterNickname(Activity home, String name) {
        click(home, R.id.personal_nickname);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.my_dialog_input)).setText(name);
        dialog.findViewById(R.id.my_dialog_ok).performClick();
    }

    /** Taps the item with this text in the action sheet shown last. */
    private static void sheetItem(String item) {
        // Searches the latest dialog's whole decor view, so items inside nested layouts are found
        // too.
        View found = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        assertTrue(item, found != null && found.performClick());
        // Idling the main looper runs work posted by the click before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order search for a TextView whose full text equals text exactly; returns
     * the first match or null when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The width of the picture Glide has put in the header, or 0. */
    private static int headerWidth(Activity home) {
        Drawable shown = ((ImageView) home.findViewById(R.id.personal_image)).getDrawable();
        // A Glide crossfade wraps old and new images in a TransitionDrawable; layer 1 is the new
        // one.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        // getCurrent unwraps state or level drawables; anything but a Glide bitmap yields 0, so a
        // caller keeps polling.
        if (shown == null || !(shown.getCurrent() instanceof GlideBitmapDrawable)) {
            return 0;
        }
        return ((GlideBitmapDrawable) shown.getCurrent()).getBitmap().getWidth();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void waitForText(final Activity activity, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    /** A form posted straight to the server, as another device would; gives its answer. */
    private static String post(String route, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + route).openConnection();
        // setDoOutput turns the request into a POST carrying form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole answer one token; an empty answer would make next
            // throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
