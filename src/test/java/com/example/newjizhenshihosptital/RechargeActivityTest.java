/*
 * Checks the recharge screen's own numeric keypad. Tapping the amount field shows the keypad, and
 * type taps its keys by their position in KEYS, with '<' as delete. The single test feeds key
 * sequences in turn, and each step builds on the amount the previous one left. After each step it
 * checks the shown amount, the limit prompt's visibility and whether submit is enabled.
 */
package com.example.newjizhenshihosptital;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RechargeActivityTest extends AppCase {
    /**
     * Key labels in adapter order, so a char's index is the keypad row to tap. For example, '.' is
     * position 9, '0' is 10 and '<' is 11.
     */
    private static final String KEYS = "123456789.0<";

    @Test
    public void keypadRulesAndTheLimitPrompt() {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        assertEquals("单笔充值限额5000元", text(recharge, R.id.recharge_explain));
        click(recharge, R.id.recharge_money);
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.recharge_keyboardview).getVisibility());
        // No point first; nothing after a lone 0.
        assertEquals("0", type(recharge, ".05"));
        // '<' deletes the lone 0, then 5000 is typed. That is exactly the limit, so the prompt
        // stays hidden and submit is enabled.
        assertEquals("5000", type(recharge, "<5000"));
        assertEquals(View.GONE, recharge.findViewById(R.id.recharge_prompt).getVisibility());
        assertTrue(recharge.findViewById(R.id.recharge_submit).isEnabled());
        // One point, two decimals.
        assertEquals("5000.12", type(recharge, ".1.23"));
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.recharge_prompt).getVisibility());
        assertFalse(recharge.findViewById(R.id.recharge_submit).isEnabled());
        // Two deletes drop the 2 and the 1, leaving 5000., which is within the limit again.
        assertEquals("5000.", type(recharge, "<<"));
        assertEquals(View.GONE, recharge.findViewById(R.id.recharge_prompt).getVisibility());
        assertTrue(recharge.findViewById(R.id.recharge_submit).isEnabled());
    }

    /** Taps the keypad's keys ('<' deletes) and gives the amount shown. */
    private static String type(RechargeActivity recharge, String keys) {
        RecyclerView keypad = (RecyclerView) recharge.findViewById(R.id.recharge_keyboardview);
        for (char key : keys.toCharArray()) {
            // A char not in KEYS gives index -1 and no view holder, so the test fails there.
            // performClick returns true only when the key has a click listener.
            assertTrue(keypad.findViewHolderForAdapterPosition(KEYS.indexOf(key)).itemView.performClick());
        }
        return text(recharge, R.id.recharge_money);
    }

    private static String text(RechargeActivity recharge, int id) {
        return ((TextView) recharge.findViewById(id)).getText().toString();
    }
}
