/*
 * Tests the doctor's schedule screen against the test server. @Before logs in as the doctor, opens
 * the screen and waits for the four seeded slots. Each test then adds, edits or deletes slots
 * through the start and end TimeSelector dialogs, which pick drives. waitForSlots compares the
 * whole list of time texts in order, so each expected list names every slot the server returns.
 * Slots are dated from in3Days, and the added slot is also checked on the doctor's page through
 * ExterDetailsTest.
 */
package com.example.newjizhenshihosptital;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The doctor's schedule (SchedulingActivity): his slots, added, changed and deleted. */
public class SchedulingActivityTest extends AppCase {
    private SchedulingActivity screen;
    private final Calendar in3Days = Calendar.getInstance();

    @Before
    public void openTheSchedule() {
        login(DOCTOR, PASSWORD);
        screen = Robolectric.buildActivity(SchedulingActivity.class).setup().get();
        waitForSlots("09:00 -- 11:30", "14:00 -- 17:00", "09:00 -- 12:00", "14:00 -- 16:00");
        // Moved ahead only after the slots load; the tests only read it.
        in3Days.add(Calendar.DAY_OF_MONTH, 3);
    }

    @Test
    public void addsASlotThatTheDoctorPageShows() {
        click(screen, R.id.scheduling_add);
        pick("开始时间", in3Days, 10, 0);
        // Confirming the start opens the end dialog, which is now the latest.
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        Calendar lastOfDay = (Calendar) in3Days.clone();
        // The end can be no later than 23:59 of the start's day. Comparing whole minutes keeps
        // seconds and milliseconds out of the check.
        lastOfDay.set(in3Days.get(Calendar.YEAR), in3Days.get(Calendar.MONTH), in3Days.get(Calendar.DAY_OF_MONTH), 23, 59, 0);
        assertEquals(lastOfDay.getTimeInMillis() / 60000, picker(end, DatePicker.class).getMaxDate() / 60000);
        pick("结束时间", in3Days, 11, 30);
        // The new 10:00 to 11:30 slot appears fourth in the list.
        waitForSlots("09:00 -- 11:30", "14:00 -- 17:00", "09:00 -- 12:00", "10:00 -- 11:30", "14:00 -- 16:00");

        // The doctor page for id 1 shows six rows, and row 4 is the new slot as month-day, weekday
        // character, start and end. DAY_OF_WEEK runs from 1 for Sunday, so a Wednesday (4) picks
        // index 3, '三'.
        ExterDetails page = ExterDetailsTest.page("1", 0);
        ExterDetailsTest.waitForSchedule(page, 6);
        assertEquals("[" + (in3Days.get(Calendar.MONTH) + 1) + "-" + in3Days.get(Calendar.DAY_OF_MONTH) + ", "
                + "日一二三四五六".charAt(in3Days.get(Calendar.DAY_OF_WEEK) - 1) + ", 10:00, 11:30]", ExterDetailsTest.row(page, 4));
    }

    @Test
    public void changesAndDeletesSlots() {
        // Tapping the third row edits that slot: 09:00 to 12:00 becomes 15:00 to 16:30 on the
        // chosen day.
        row(2).itemView.performClick();
        pick("开始时间", in3Days, 15, 0);
        pick("结束时间", in3Days, 16, 30);
        waitForSlots("09:00 -- 11:30", "14:00 -- 17:00", "15:00 -- 16:30", "14:00 -- 16:00");

        // An end that is not after the start is refused.
        click(screen, R.id.scheduling_add);
        pick("开始时间", in3Days, 18, 0);
        pick("结束时间", in3Days, 18, 0);
        waitForToast("数据异常");

        // Deleting the first row removes 09:00 to 11:30.
        row(0).itemView.findViewById(R.id.scheduling_item_content_delete).performClick();
        waitForSlots("14:00 -- 17:00", "15:00 -- 16:30", "14:00 -- 16:00");
        // Tapped twice before the list reloads: the second finds the slot gone.
        ShadowToast.reset();
        row(0).itemView.findViewById(R.id.scheduling_item_content_delete).performClick();
        row(0).itemView.findViewById(R.id.scheduling_item_content_delete).performClick();
        waitForToast("数据异常");
        waitForSlots("15:00 -- 16:30", "14:00 -- 16:00");
    }

    private RecyclerView.ViewHolder row(int position) {
        return ((RecyclerView) screen.findViewById(R.id.scheduling_recycler)).findViewHolderForAdapterPosition(position);
    }

    private void waitForSlots(String... times) {
        final String want = Arrays.asList(times).toString();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView slots = (RecyclerView) screen.findViewById(R.id.scheduling_recycler);
                List<String> shown = new ArrayList<>();
                // A row not yet laid out adds null, so the comparison fails until every row is
                // shown. A null adapter yields "[]".
                for (int i = 0; slots.getAdapter() != null && i < slots.getAdapter().getItemCount(); i++) {
                    RecyclerView.ViewHolder row = slots.findViewHolderForAdapterPosition(i);
                    shown.add(row == null ? null : ((TextView) row.itemView.findViewById(R.id.scheduling_item_content_time)).getText().toString());
                }
                return want.equals(shown.toString());
            }
        });
    }

    /** Sets the date and time on the shown TimeSelector and confirms. */
    private static void pick(String title, Calendar day, int hour, int minute) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        picker(dialog, DatePicker.class).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker(dialog, TimePicker.class).setCurrentHour(hour);
        picker(dialog, TimePicker.class).setCurrentMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the confirmed choice is handled before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static <T> T picker(AlertDialog dialog, Class<T> type) {
        // Relies on the dialog view's first child holding the DatePicker at index 0 and the
        // TimePicker at index 1.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        return type.cast(pickers.getChildAt(type == DatePicker.class ? 0 : 1));
    }
}
