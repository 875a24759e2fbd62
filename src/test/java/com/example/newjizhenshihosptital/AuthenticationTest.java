/*
 * Drives doctor certification through the real screens: a new account registers as a doctor, reads
 * its SMS code back from the server replacement, fills the certification form and passes its
 * result back up the chain to the login screen. A seeded doctor whose certification failed reads
 * the feedback, then meets the form's checks one by one. A form opened while the server is
 * unreachable still refuses to send without a title. Each activity is built on its own, so results
 * travel between them by hand through receiveResult. Helpers open the form, pick a photo through
 * the picker, fill the fields and press the id-less submit button.
 */
package com.example.newjizhenshihosptital;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.example.utli.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Doctor certification (Authentication) and its result (CertificationResults). */
public class AuthenticationTest extends AppCase {
    /**
     * The account the first test registers; setUpApp resets the server before each test.
     */
    private static final String NEW = "13900000009";
    /** The seeded doctor whose certification failed. */
    private static final String FAILED = "13800000013";

    @Test
    public void aNewDoctorGoesOnToCertificationAndSeesItInReview() {
        // The test starts at the login screen, so the whole result chain from certification
        // through registration back to login can be followed to its end.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register button starts RegisterActivity for a result, and that intent is kept so the
        // result can be handed back at the end.
        click(login, R.id.zuce);
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
        // Choosing the doctor role turns the finish button into a step towards certification,
        // which the label check below confirms.
        register.findViewById(R.id.register_doctor).performClick();
        assertEquals("下一步，医生认证", ((TextView) register.findViewById(R.id.password_complete)).getText().toString());
        set(register, R.id.account, NEW);
        set(register, R.id.password, "abc123");
        set(register, R.id.confirmpassword, "abc123");
        // Asking for a code makes the server record an SMS; lastSmsCode reads it back, since no
        // phone exists here.
        click(register, R.id.code_count_down);
        waitForToast("验证码已发送");
        set(register, R.id.edit_code, server.lastSmsCode(NEW));
        // Completing registration starts Authentication for a result, but only once the server has
        // answered.
        click(register, R.id.password_complete);
        final ShadowActivity registerShadow = shadowOf(register);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the recorded start in the queue for the get below.
                return registerShadow.peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult toCertify = registerShadow.getNextStartedActivityForResult();
        // Registration starts certification with request code 10 and passes the new account as the
        // extra "account".
        assertEquals(10, toCertify.requestCode);
        assertEquals(NEW, toCertify.intent.getStringExtra("account"));
        Authentication certify = open(toCertify.intent);
        // Index 0 of the title list is the prompt item; subject index 5 is the one fill selects
        // below.
        assertEquals("请选择职称", ((Spinner) certify.findViewById(R.id.zhicheng)).getItemAtPosition(0));
        assertEquals("内分泌科", ((Spinner) certify.findViewById(R.id.kemu)).getItemAtPosition(5));
        pickPicture(certify);
        fill(certify, "赵医生", "京华第一医院", 1, 5);
        submit(certify);
        waitForToast("审核中,请耐心等待!");
        // A successful submit shows the in-review toast and sets result code 1.
        assertEquals(1, shadowOf(certify).getResultCode());

        // Registration answers certification's result by setting its own result 10. Login then
        // receives that result and finishes.
        registerShadow.receiveResult(toCertify.intent, 1, shadowOf(certify).getResultIntent());
        assertEquals(10, registerShadow.getResultCode());
        shadowOf(login).receiveResult(toRegister.intent, 10, registerShadow.getResultIntent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The finished login leaves StaticData.AUTHENTICATION at 2 for this account, and the
        // results screen reports that there is no feedback yet.
        assertEquals(2, StaticData.AUTHENTICATION);
        assertEquals("当前没有反馈信息", resultText(Robolectric.buildActivity(CertificationResults.class).setup().get()));
    }

    @Test
    public void aFailedCertificationFromTheCentreAndReCertifyingWithItsChecks() {
        // Before any login, the results screen asks the user to log in.
        assertEquals("请登录后查看！", resultText(Robolectric.buildActivity(CertificationResults.class).setup().get()));
        login(FAILED, PASSWORD);
        QQxiafang home = Robolectric.buildActivity(QQxiafang.class).setup().get();
        // Opening the personal centre fetches the certification state; the mark text changes to
        // 认证失败 once the answer arrives.
        click(home, R.id.personal_center);
        final TextView mark = (TextView) home.findViewById(R.id.personal_authentication);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "认证失败".equals(mark.getText().toString());
            }
        });
        click(home, R.id.personal_authentication);
        Intent toResults = shadowOf(home).getNextStartedActivity();
        assertEquals(CertificationResults.class.getName(), toResults.getComponent().getClassName());
        // The results screen is built from the intent the tap recorded.
        CertificationResults results = Robolectric.buildActivity(CertificationResults.class, toResults).setup().get();
        // The feedback and its time are joined with a blank line (\r\n\r\n).
        assertEquals("认证未通过：执业证书照片不清晰，请重新上传。\r\n\r\n2024-03-05 14:30", resultText(results));
        // The re-certify button has no id, so it is reached as the view after the result text.
        // Pressing it closes the results screen and starts Authentication.
        assertTrue(next(results.findViewById(R.id.certification_results_text)).performClick());
        assertTrue(results.isFinishing());
        Authentication certify = open(shadowOf(results).getNextStartedActivity());
        // Each row fixes one more field and expects the toast of the next check, which proves the
        // order: name and hospital first, then title (index 0 is the prompt), then subject, then
        // photo.
        Object[][] steps = {
                {"", "京华第一医院", 0, 0, "请将资料填写完整"},
                {"王建国", "京华第一医院", 0, 0, "请选择职称"},
                {"王建国", "京华第一医院", 1, 0, "请选择科目"},
                {"王建国", "京华第一医院", 1, 5, "请上传证件"}};
        for (Object[] step : steps) {
            fill(certify, (String) step[0], (String) step[1], (Integer) step[2], (Integer) step[3]);
            submit(certify);
            // These checks run on the device, so the toast can be read at once without waiting.
            assertEquals(step[4], lastToast());
        }
        pickPicture(certify);
        // A name made only of spaces passes the local checks, but the server answers 参数不完整, so the
        // test waits for it.
        fill(certify, "  ", "京华第一医院", 1, 5);
        submit(certify);
        waitForToast("参数不完整");
        // Leaving the form this way shows a reminder to certify and sets result code 10.
        certify.onBackListener();
        assertEquals("请尽快前往实名认证！", lastToast());
        assertEquals(10, shadowOf(certify).getResultCode());
    }

    @Test
    public void withoutTheListsNoTitleOrSubjectIsSent() {
        login(FAILED, PASSWORD);
        // With the server down, the title and subject lists fail to load. serverBack runs in
        // finally, so later requests reach the server again even if the wait fails.
        serverDown();
        Authentication certify;
        try {
            certify = Robolectric.buildActivity(Authentication.class).setup().get();
            waitForToast("请求失败");
        } finally {
            serverBack();
        }
        // Name, hospital and photo are set, but the title spinner holds no items, so the title
        // check still fires.
        pickPicture(certify);
        set(certify, R.id.name, "王建国");
        set(certify, R.id.hospital, "京华第一医院");
        submit(certify);
        assertEquals("请选择职称", lastToast());
    }

    /** Opens the certification screen and waits for the title and subject lists. */
    private static Authentication open(Intent intent) {
        final Authentication certify = Robolectric.buildActivity(Authentication.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form is ready when the subject list holds 7 entries; the title list is then
                // expected to hold 5.
                return ((Spinner) certify.findViewById(R.id.kemu)).getCount() == 7;
            }
        });
        assertEquals(5, ((Spinner) certify.findViewById(R.id.zhicheng)).getCount());
        return certify;
    }

    /** Taps the photo and picks the picture in the phone's Pictures folder. */
    private static void pickPicture(Authentication certify) {
        // A 40×30 PNG is written to the public Pictures folder so the picker has an image to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "licence.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The picker lists media only once READ_MEDIA_IMAGES is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        click(certify, R.id.up_load_photo);
        ShadowActivity.IntentForResult toPicker = shadowOf(certify).getNextStartedActivityForResult();
        // The form starts the picker with request code 1024.
        assertEquals(1024, toPicker.requestCode);
        BoxingActivity picker = Robolectric.buildActivity(BoxingActivity.class, toPicker.intent).setup().get();
        // The picker's page is the first child of the content view, and the image list is the
        // page's first child.
        ViewGroup page = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) page.getChildAt(0);
        // Clicking row 0 makes the picker set its result, which is then handed back to the form.
        shadowOf(list).performItemClick(0);
        shadowOf(certify).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void fill(Authentication certify, String name, String hospital, int title, int subject) {
        set(certify, R.id.name, name);
        set(certify, R.id.hospital, hospital);
        ((Spinner) certify.findViewById(R.id.zhicheng)).setSelection(title);
        ((Spinner) certify.findViewById(R.id.kemu)).setSelection(subject);
    }

    private static void submit(Authentication certify) {
        // The submit button has no id; it is the view that follows the photo view.
        assertTrue(next(certify.findViewById(R.id.up_load_photo)).performClick());
    }

    private static String resultText(final CertificationResults results) {
        final TextView text = (TextView) results.findViewById(R.id.certification_results_text);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The text is filled from the server's answer, so the test waits for any non-empty
                // text before reading it.
                return text.getText().length() > 0;
            }
        });
        return text.getText().toString();
    }

    /** The view after this one in its parent (the buttons bound from the layouts have no id). */
    private static View next(View view) {
        // This holds only while the two views are siblings in this order; if the layout moved
        // them, it would return another view or null.
        ViewGroup parent = (ViewGroup) view.getParent();
        return parent.getChildAt(parent.indexOfChild(view) + 1);
    }

    private static void set(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
