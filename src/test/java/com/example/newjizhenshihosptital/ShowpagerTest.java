/*
 * Follows a hospital from the hospital tab of QQxiafang into showpager and then on to its expert
 * list. The click on the first list item is caught as an intent, and its "bun" bundle supplies the
 * expected values. The same intent then builds showpager, so every field check compares the page
 * against what the list sent. The expert list is reached the same way, by capturing the intent for
 * Exters and building it, and every expert row must name the same hospital.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A hospital's page, from the hospital tab's list: its details, map, location and experts. */
public class ShowpagerTest extends AppCase {

    private static String text(showpager activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * findViewsWithText matches by containment and ignores case, and get(0) throws
     * IndexOutOfBoundsException when nothing matches. A label that is not clickable itself is
     * treated as sitting inside a clickable parent, and the parent gets the click.
     */
    private static boolean clickText(showpager activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        View view = views.get(0);
        return view.isClickable() ? view.performClick() : ((View) view.getParent()).performClick();
    }

    @Test
    public void showsTheHospitalFromTheListAndItsExperts() {
        QQxiafang main = Robolectric.buildActivity(QQxiafang.class).setup().get();
        assertTrue(main.findViewById(R.id.main_menu).findViewById(R.id.hospital).performClick());
        final ListView hospitals = ((PullToRefreshListView) main.findViewById(R.id.activity_hospital_lisetviews)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list fills from the server asynchronously, so a click before any row exists
                // would have nothing to open.
                return hospitals.getAdapter().getCount() > 0;
            }
        });
        hospitals.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(showpager.class.getName(), intent.getComponent().getClassName());
        Bundle hospital = intent.getBundleExtra("bun");

        showpager activity = Robolectric.buildActivity(showpager.class, intent).setup().get();
        assertEquals(hospital.getString("hospital"), text(activity, R.id.showpager_textview_name));
        assertEquals(hospital.getString("hospital"), text(activity, R.id.showpager_textview_title_name));
        assertEquals(hospital.getString("tel"), text(activity, R.id.showpager_telephone));
        assertEquals(hospital.getString("address"), text(activity, R.id.showpager_textview_address));
        assertEquals(hospital.getString("hospitalInfo"), text(activity, R.id.showpager_textview));
        assertEquals("首页", text(activity, R.id.toolbar_back_text));
        // The location stand-in reports fixes to the map while the page is open; 定位 centres it again.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(clickText(activity, "定位"));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertTrue(clickText(activity, "本院专家"));
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Exters.class.getName(), intent.getComponent().getClassName());
        // The expert screen gets the hospital's id under "bundle", a different key from the "bun"
        // that the list used.
        assertEquals(hospital.getString("id"), intent.getBundleExtra("bundle").getString("id"));
        Exters experts = Robolectric.buildActivity(Exters.class, intent).setup().get();
        final ListView rows = ((PullToRefreshListView) experts.findViewById(R.id.activity_exters_lisetviews)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        // getView with a null convertView builds each row anew, so rows outside the visible area
        // are checked too.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(hospital.getString("hospital"), ((TextView) row.findViewById(R.id.item_exters_hospital)).getText().toString());
        }

        click(activity, R.id.toolbar_back_text);
        // The back label finishes the page rather than starting another screen.
        assertTrue(activity.isFinishing());
    }
}
