/*
 * Tests the pharmacy catalogue screen. Its left fragment lists the columns of a category, its
 * right fragment shows the chosen column's products in a pull-to-refresh grid, and a floating
 * button opens a panel of categories. Products load from the test server asynchronously, so tests
 * call waitForProduct for a known first title before reading rows. Further tests cover a category
 * without columns, an unreachable server and a missing network, checking that the loading dialog
 * closes or that the screen leaves.
 */
package com.solromex.Pharmacy;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.example.newjizhenshihosptital.AppCase;
import com.example.newjizhenshihosptital.HospitalTabAndNearbyTest;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solromex.Pharmacy.Entity.RightEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmallCassificationTest extends AppCase {

    static GridView grid(SmallCassification activity) {
        // The right fragment's root view is a PullToRefreshGridView, and the grid holding product
        // cells is its refreshable view; ProductDetailsTest uses this too.
        return ((PullToRefreshGridView) activity.getSupportFragmentManager().findFragmentById(R.id.right).getView()).getRefreshableView();
    }

    private static ListView left(SmallCassification activity) {
        // The left fragment's root view is itself the column ListView.
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.left).getView();
    }

    private static String title(AdapterView<?> list, int position, int id) {
        // Reads a laid-out child by index, so it fails if that position has no view yet.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Waits until the grid shows the products whose first title is given. */
    static void waitForProduct(final SmallCassification activity, final String first) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView grid = grid(activity);
                // Matching the first title, rather than accepting any non-empty grid, tells a new
                // column's products apart from the previous ones still on screen.
                return grid.getChildCount() > 0 && first.equals(title(grid, 0, R.id.right_item_title));
            }
        });
    }

    @Test
    public void showsTheFirstCategoryAndOpensAProduct() {
        SmallCassification activity = Robolectric.buildActivity(SmallCassification.class).setup().get();
        waitForProduct(activity, "清热感冒颗粒 10袋");
        GridView grid = grid(activity);
        // The first column has two products, and the first of them costs 18.50.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("￥18.50", title(grid, 0, R.id.right_item_price));
        assertEquals("退热贴 6片", title(grid, 1, R.id.right_item_title));
        ListView left = left(activity);
        assertEquals("感冒发烧", title(left, 0, R.id.left_item));
        assertEquals("咳嗽化痰", title(left, 1, R.id.left_item));
        // The selected column's indicator is visible; the next test checks that it moves with the
        // selection.
        assertEquals(View.VISIBLE, left.getChildAt(0).findViewById(R.id.left_imageview).getVisibility());
        // The second child of more_btn is its label.
        assertEquals("医疗器械", ((TextView) ((ViewGroup) activity.findViewById(R.id.more_btn)).getChildAt(1)).getText());

        // A grid click opens ProductDetails with the product as a serializable RightEntity, the
        // catalogue's back label and every image URL, here checked through the second.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals("药店", intent.getStringExtra("back_text"));
        RightEntity entity = (RightEntity) intent.getSerializableExtra("entity");
        assertEquals(1, entity.getId());
        assertEquals(server.baseUrl() + "img/product-1-2.png", entity.getImage()[1]);

        // The cart button opens ShoppingCart.
        click(activity, R.id.small_cart);
        assertEquals(ShoppingCart.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aColumnOrACategoryOfThePanelShowsItsProducts() {
        final SmallCassification activity = Robolectric.buildActivity(SmallCassification.class).setup().get();
        waitForProduct(activity, "清热感冒颗粒 10袋");
        ListView left = left(activity);
        // Choosing column 1 loads its single product and moves the indicator from row 0 to row 1.
        left.performItemClick(left.getChildAt(1), 1, 1);
        waitForProduct(activity, "止咳糖浆 100ml");
        assertEquals(1, grid(activity).getAdapter().getCount());
        assertEquals(View.VISIBLE, left.getChildAt(1).findViewById(R.id.left_imageview).getVisibility());
        assertEquals(View.INVISIBLE, left.getChildAt(0).findViewById(R.id.left_imageview).getVisibility());

        // The classification button opens the panel. weibo_btn then picks another category: its
        // name becomes the button's title, its columns replace the left list, its first column's
        // products load, and the panel closes.
        click(activity, R.id.classification);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel).getVisibility());
        click(activity, R.id.weibo_btn);
        assertEquals("慢病用药", ((FloatingActionButton) activity.findViewById(R.id.classification)).getTitle());
        waitForProduct(activity, "血糖试纸 50条");
        assertEquals("降糖", title(left, 0, R.id.left_item));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.panel).getVisibility() == View.GONE;
            }
        });
        // A column without products shows none, not the last column's.
        left.performItemClick(left.getChildAt(1), 1, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(activity).getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void aFirstCategoryWithoutColumnsStillClosesTheLoadingDialog() throws Exception {
        ((List<?>) HospitalTabAndNearbyTest.field(HospitalTabAndNearbyTest.seed("bigColumns").get(0), "columns")).clear();
        // The first big category's column list was emptied above, before this screen loads.
        final SmallCassification activity = Robolectric.buildActivity(SmallCassification.class).setup().get();
        // With no columns to load, the loading dialog must still be dismissed.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The left list has no rows, while more_btn keeps its label.
        assertEquals(0, left(activity).getChildCount());
        assertEquals("医疗器械", ((TextView) ((ViewGroup) activity.findViewById(R.id.more_btn)).getChildAt(1)).getText());
    }

    @Test
    public void whenTheServerCannotBeReachedPullsAndTapsDoNothing() {
        // serverBack runs in finally, so later tests reach the server again even if an assertion
        // here fails.
        serverDown();
        try {
            SmallCassification activity = Robolectric.buildActivity(SmallCassification.class).setup().get();
            // The failed load must still dismiss the loading dialog.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            });
            PullToRefreshGridView pull = (PullToRefreshGridView) activity.getSupportFragmentManager().findFragmentById(R.id.right).getView();
            // A drag on the grid's wrapper from y=400 up to y=0 starts a pull to load more.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 0, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 0, 0));
            // The load-more row closes again.
            assertEquals(View.GONE, pull.getChildAt(2).getVisibility());

            // Picking idea_btn while the server is down must not rename the classification button.
            click(activity, R.id.classification);
            click(activity, R.id.idea_btn);
            assertEquals("分类", ((FloatingActionButton) activity.findViewById(R.id.classification)).getTitle());
        } finally {
            serverBack();
        }
    }

    @Test
    public void withoutANetworkItAsksAndCancellingLeaves() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen ask about network settings instead of loading.
        shadowOf(manager).setActiveNetworkInfo(null);
        SmallCassification activity = Robolectric.buildActivity(SmallCassification.class).setup().get();
        assertEquals("当前网络不可用，是否设置网络？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_message)).getText().toString());
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_cancel)).performClick();
        // Cancelling finishes the screen, and the null adapter shows that no products were loaded.
        assertTrue(activity.isFinishing());
        assertEquals(null, grid(activity).getAdapter());
    }
}
