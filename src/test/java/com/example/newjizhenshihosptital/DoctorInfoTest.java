/*
 * Edits a logged-in doctor's introduction and speciality, then checks that the server keeps them.
 * After the save toast, a fresh screen loads the new texts, and the doctor page reached through
 * ExterDetailsTest.page shows the new speciality. open waits until the screen holds the given pair
 * of texts, so the same helper serves for both the old and the new values.
 */
package com.example.newjizhenshihosptital;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The doctor's own introduction and speciality (DoctorInfo). */
public class DoctorInfoTest extends AppCase {

    @Test
    public void savesTheIntroductionAndSpecialityAndShowsThemAgain() {
        login(DOCTOR, PASSWORD);
        // The seeded texts come first, which proves the screen loads them before any edit.
        DoctorInfo info = open("从事内分泌临床工作二十余年，擅长糖尿病的综合管理。", "糖尿病、甲状腺疾病");
        assertEquals("保存", ((TextView) info.findViewById(R.id.toolbar_fun)).getText().toString());
        ((EditText) info.findViewById(R.id.intro)).setText("内分泌科主任，从医二十五年。");
        ((EditText) info.findViewById(R.id.shanchang)).setText("糖尿病、痛风");
        // Here the toolbar's function button reads 保存 and saves both fields.
        click(info, R.id.toolbar_fun);
        waitForToast("资料更新成功");

        open("内分泌科主任，从医二十五年。", "糖尿病、痛风");
        // Row 0 of hospital 1 is this same doctor, so the public page shows the saved speciality.
        ExterDetails page = ExterDetailsTest.page("1", 0);
        assertEquals("糖尿病、痛风", ((TextView) page.findViewById(R.id.item_listview_exters_details_shanchang)).getText().toString());
    }

    /** Opens the screen and waits until it shows the texts the server keeps. */
    private static DoctorInfo open(final String intro, final String shanChang) {
        final DoctorInfo info = Robolectric.buildActivity(DoctorInfo.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both fields come from one answer, so the wait ends only once the expected pair
                // has arrived.
                return intro.equals(((EditText) info.findViewById(R.id.intro)).getText().toString())
                        && shanChang.equals(((EditText) info.findViewById(R.id.shanchang)).getText().toString());
            }
        });
        return info;
    }
}
