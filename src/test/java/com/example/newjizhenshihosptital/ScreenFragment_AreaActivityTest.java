/*
 * Tests the region picker opened with act=sheng, as the hospitals tab opens it: provinces in one
 * list, the chosen province's cities in the other. The first test picks a city and checks the ids
 * handed back, then cancels a second picker. The second turns the server off and checks that each
 * failed load dismisses its loading dialog. waitForRows polls a list's row texts through
 * ExtersFragmentTest.texts until they equal a bracketed list.
 */
package com.example.newjizhenshihosptital;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.example.newjizhenshihosptital.ExtersFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The region picker, as the hospitals tab opens it: a province, then one of its cities. */
public class ScreenFragment_AreaActivityTest extends AppCase {

    @Test
    public void picksACityOfAProvinceOrNothing() {
        ScreenFragment_AreaActivity picker = open();
        final ListView provinces = (ListView) picker.findViewById(R.id.fragment1);
        final ListView cities = (ListView) picker.findViewById(R.id.fragment2);
        waitForRows(cities, "[全部]"); // "全部" is chosen at first
        assertEquals("[全部, 北京市, 上海市, 广东省, 贵州省]", texts(provinces));

        // performItemClick takes the row's view, position and id. Row 1 is the first province
        // after 全部, and its cities load from the server.
        provinces.performItemClick(provinces.getChildAt(1), 1, 1);
        waitForRows(cities, "[全部, 东城区, 朝阳区]");
        // Picking the third city row finishes the picker with result 1, carrying province id 1 and
        // city id 102.
        cities.performItemClick(cities.getChildAt(2), 2, 2);
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("id1", 0));
        assertEquals(102, shadowOf(picker).getResultIntent().getIntExtra("id2", 0));

        // Cancel hands nothing back, so the caller keeps its filter.
        ScreenFragment_AreaActivity again = open();
        waitForRows((ListView) again.findViewById(R.id.fragment2), "[全部]");
        click(again, R.id.screen_cancel);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent());
    }

    @Test
    public void aFailedLoadClosesItsLoadingDialog() {
        ScreenFragment_AreaActivity picker = open();
        ListView provinces = (ListView) picker.findViewById(R.id.fragment1);
        waitForRows((ListView) picker.findViewById(R.id.fragment2), "[全部]");
        // serverBack runs in finally so later tests get the server back even when a wait fails.
        serverDown();
        try {
            provinces.performItemClick(provinces.getChildAt(1), 1, 1);
            waitForToast("请求失败");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // Reset so the first failure's toast cannot end the second wait. A fresh picker's own
            // first load fails too.
            ShadowToast.reset();
            open();
            waitForToast("请求失败");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            serverBack();
        }
    }

    private static ScreenFragment_AreaActivity open() {
        // The "act" extra set to sheng is how the hospitals tab opens the picker.
        Intent intent = new Intent().putExtra("act", "sheng");
        return Robolectric.buildActivity(ScreenFragment_AreaActivity.class, intent).setup().get();
    }

    private static void waitForRows(final ListView rows, final String want) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return want.equals(texts(rows));
            }
        });
    }
}
