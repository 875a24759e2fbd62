/*
 * Walks the family-doctor flow from start to end: the province grid of FamilyActivity, the city
 * grid of ShiActivity, the Exters list of that city's doctors, and ExterDetails with its sign
 * button. Each screen is built from the intent the previous one started, so the extras passed
 * between screens are checked along the way. Rows and grid cells are read and clicked directly,
 * and the list waits through the base case's waitFor.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family doctor: a province, then a city, then that city's doctors and signing with one. */
public class FamilyActivityTest extends AppCase {

    /**
     * The cell's text view id comes from the io.rong.callkit resources; getChildAt only reaches
     * cells that have been laid out.
     */
    private static TextView cell(RecyclerView grid, int position) {
        return (TextView) grid.getChildAt(position).findViewById(io.rong.callkit.R.id.text);
    }

    @Test
    public void aProvinceThenACityListTheCitysDoctorsAndSignOpensTheSigning() {
        FamilyActivity provinces = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) provinces.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until all four province cells are laid out.
                return grid.getChildCount() == 4;
            }
        });
        assertEquals("北京市", cell(grid, 0).getText().toString());
        assertEquals("贵州省", cell(grid, 3).getText().toString());
        // performClick returns true only when a click listener is set on the cell.
        assertTrue(cell(grid, 0).performClick());
        Intent next = shadowOf(provinces).getNextStartedActivity();
        assertEquals(ShiActivity.class.getName(), next.getComponent().getClassName());

        ShiActivity cities = Robolectric.buildActivity(ShiActivity.class, next).setup().get();
        RecyclerView cityGrid = (RecyclerView) cities.findViewById(R.id.recyclerView);
        // The city grid is checked right after setup, with no wait.
        assertEquals(2, cityGrid.getChildCount());
        assertEquals("东城区", cell(cityGrid, 0).getText().toString());
        assertEquals("朝阳区", cell(cityGrid, 1).getText().toString());
        assertTrue(cell(cityGrid, 0).performClick());
        next = shadowOf(cities).getNextStartedActivity();
        assertEquals(Exters.class.getName(), next.getComponent().getClassName());

        // The four doctors of the two hospitals in 东城区.
        Exters doctors = Robolectric.buildActivity(Exters.class, next).setup().get();
        final ListView rows = ((PullToRefreshListView) doctors.findViewById(R.id.activity_exters_lisetviews)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 4;
            }
        });
        // Row 3 is inflated fresh so its texts can be checked.
        View row = rows.getAdapter().getView(3, null, rows);
        assertEquals("刘芳", ((TextView) row.findViewById(R.id.item_exters_name)).getText().toString());
        assertEquals("东城中心医院", ((TextView) row.findViewById(R.id.item_exters_hospital)).getText().toString());
        // The click passes no view and an id of 0, so only position 3 identifies 刘芳.
        rows.performItemClick(null, 3, 0);
        next = shadowOf(doctors).getNextStartedActivity();
        assertEquals(ExterDetails.class.getName(), next.getComponent().getClassName());

        ExterDetails doctor = Robolectric.buildActivity(ExterDetails.class, next).setup().get();
        View sign = doctor.findViewById(R.id.qianyue);
        // Unlike the city mode in ExtersTest, this path is expected to show the sign button.
        assertEquals(View.VISIBLE, sign.getVisibility());
        assertTrue(sign.performClick());
        assertEquals(SignActivity.class.getName(), shadowOf(doctor).getNextStartedActivity().getComponent().getClassName());
    }
}
