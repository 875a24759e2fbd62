/*
 * Opens the diabetes department screen and waits until its pull-to-refresh list holds the
 * department's three seeded doctors. Tapping a row must open the doctor page, carrying the
 * doctor's id and subject in the extra bundle "bundle".
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The diabetes department's doctors, from the home page's 糖尿科 tile. */
public class DiabetesTest extends AppCase {

    @Test
    public void listsTheDepartmentsDoctorsAndARowOpensTheDoctor() {
        diabetes activity = Robolectric.buildActivity(diabetes.class).setup().get();
        assertEquals("糖尿科", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // The rows live in the plain ListView that getRefreshableView returns.
        final ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.activity_exters_lisetviews)).getRefreshableView();
        // The three doctors of 内分泌科 in the seed.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 3;
            }
        });
        // Row 1's view is built straight from the adapter, so the row need not be laid out first.
        TextView name = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_exters_name);
        assertEquals("杨帆", name.getText().toString());
        // Position 1 is the row whose name was just checked; its doctor carries id 7.
        rows.performItemClick(null, 1, 0);
        Intent doctor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExterDetails.class.getName(), doctor.getComponent().getClassName());
        Bundle bundle = doctor.getBundleExtra("bundle");
        assertEquals("7", bundle.getString("docid"));
        assertEquals("内分泌科", bundle.getString("kemu"));
    }
}
