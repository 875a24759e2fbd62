/*
 * Tests the search results list. search goes through SearchActivity, builds SearchResultActivity
 * from the intent it started, and waits until the list has an adapter. Results come in blocks by
 * kind, each row showing its category label. Tapping a row starts that kind's detail page with the
 * extras checked here. One test drops a doctor's photo from the test server's seed data by
 * reflection, and another checks the empty state's background.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solromex.Pharmacy.Entity.RightEntity;
import com.solromex.Pharmacy.ProductDetails;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The results of a search: hospitals, doctors, drugs and articles, each row opening its page. */
public class SearchResultActivityTest extends AppCase {
    private SearchResultActivity results;
    private RecyclerView rows;

    /** Searches for the words on the search screen and opens the results it starts. */
    private void search(String words) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.toolbar_edit)).setText(words);
        click(search, R.id.toolbar_search);
        results = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        rows = (RecyclerView) results.findViewById(R.id.search_result_recycler);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null;
            }
        });
    }

    private View row(int position) {
        // A row off-screen has no view holder, so the list scrolls to it and the looper idles to
        // lay it out first.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent open(int position) {
        row(position).performClick();
        // Only the next started intent is taken, so each open is read before the next tap.
        return shadowOf(results).getNextStartedActivity();
    }

    @Test
    public void kindsOfResultsOpenTheirPages() {
        search("医");
        // 7 hospitals, 10 doctors, a drug and an article
        assertEquals(19, rows.getAdapter().getItemCount());
        assertEquals("医院", text(row(0), R.id.item_category_text));
        assertEquals("京华第一医院", text(row(0), R.id.item_exters_companyname));
        assertEquals("医生", text(row(7), R.id.item_category_text));
        assertEquals("药品", text(row(17), R.id.item_category_text));
        assertEquals("一次性医用口罩 50只", text(row(17), R.id.item_drug_title));
        assertEquals("资讯", text(row(18), R.id.item_category_text));
        assertEquals("家庭医生签约服务", text(row(18), R.id.item_title));

        Intent next = open(0);
        assertEquals(showpager.class.getName(), next.getComponent().getClassName());
        assertEquals("京华第一医院", next.getBundleExtra("bun").getString("hospital"));
        // The hospital page's back label names the search screen.
        assertEquals("搜索", next.getBundleExtra("bun").getString("back_text"));
        next = open(7);
        assertEquals(ExterDetails.class.getName(), next.getComponent().getClassName());
        // The doctor's name is compared with the row's own text, not with a fixed name.
        assertEquals(text(row(7), R.id.item_exters_name), next.getBundleExtra("bundle").getString("docname"));
        next = open(17);
        assertEquals(ProductDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("一次性医用口罩 50只", ((RightEntity) next.getSerializableExtra("entity")).getTitle());
        next = open(18);
        assertEquals(OtherContent.class.getName(), next.getComponent().getClassName());
        assertEquals("家庭医生签约服务", next.getBundleExtra("bundle").getString("other_content_title"));
    }

    @Test
    public void aDoctorWithoutPhoto() throws Exception {
        // 王建国 has put up no photo, so the server sends none
        for (Object user : (List<?>) get(get(get(server, "state"), "seed"), "users")) {
            if ("王建国".equals(get(user, "nickName"))) {
                field(user, "photo").set(user, null);
            }
        }
        search("王建国");
        // Only that doctor matches, and the row still renders with his name.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("王建国", text(row(0), R.id.item_exters_name));
    }

    private static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    private static Field field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, and throws
        // NoSuchFieldException when the field is absent.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void nothingFound() {
        search("无此词");
        assertEquals(0, rows.getAdapter().getItemCount());
        // With no results, the list shows the nodata image as its background.
        assertEquals(R.mipmap.nodata, shadowOf(rows.getBackground()).getCreatedFromResId());
    }
}
