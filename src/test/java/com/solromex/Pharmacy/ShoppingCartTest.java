/*
 * Tests the shopping cart screen against carts built on the server through the API. It covers the
 * totals of ticked rows, the select-all box, edit mode (quantities kept between 1 and 99 and saved
 * on leaving it), single and bulk deletion, and behaviour with no login or an unknown session. The
 * add helper fills the cart through shopCartAdd before the screen opens. open then waits until the
 * list shows the expected number of rows. serverCart renders the server's state as a string, so
 * each change made on screen can be compared with what was stored.
 */
package com.solromex.Pharmacy;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.example.newjizhenshihosptital.AppCase;
import com.example.newjizhenshihosptital.LoginActivity;
import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solromex.Pharmacy.Entity.RightEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingCartTest extends AppCase {

    /** Puts products into the logged-in user's cart on the server, as the product page does. */
    private static void add(int product, int number) {
        // shopCartAdd takes the user ID, then the quantity and the product ID, with both numbers
        // passed as strings.
        APIService.create(APIInterface.class).shopCartAdd(StaticData.ID, "" + number, "" + product).toBlocking().first();
    }

    /** The server's cart as "product x number" pairs. */
    private static String serverCart() {
        // Each item becomes "<product>x<number>" followed by a space; products 1 and 4 with
        // quantities 3 and 98 give "1x3 4x98". The trim drops the trailing space, and an empty
        // cart gives "".
        StringBuilder cart = new StringBuilder();
        for (com.example.utli.retrofit.Bean.ShopCartBean.ItemsBean item : ProductDetailsTest.serverCart()) {
            cart.append(item.getPl().getId()).append('x').append(item.getNumber()).append(' ');
        }
        return cart.toString().trim();
    }

    private static ShoppingCart open(final int rows) {
        final ShoppingCart activity = Robolectric.buildActivity(ShoppingCart.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for laid-out children as well as the exact adapter count, because row
                // lookups use getChildAt and find nothing before the list has been laid out.
                return list(activity).getChildCount() > 0 && list(activity).getAdapter().getCount() == rows;
            }
        });
        return activity;
    }

    private static ListView list(ShoppingCart activity) {
        // The PullToRefreshListView wraps the real ListView that holds the rows.
        return ((PullToRefreshListView) activity.findViewById(R.id.shopping_cart_listview)).getRefreshableView();
    }

    private static View row(ShoppingCart activity, int position, int id) {
        // Positions are child indexes of the laid-out list, which match adapter positions only
        // while the first row is the first one visible.
        return list(activity).getChildAt(position).findViewById(id);
    }

    private static String text(ShoppingCart activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(ShoppingCart activity, int position, int id) {
        // Fails the test if the view has no click listener, then runs posted work so the totals
        // are updated before the caller checks them.
        assertTrue(row(activity, position, id).performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void waitForRows(final ShoppingCart activity, final int rows) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks only the adapter count, so it suits waiting for a delete to take effect.
                return list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == rows;
            }
        });
    }

    @Test
    public void theCartTotalsTheTickedRowsAndOpensAProduct() {
        login(PATIENT, PASSWORD);
        // Product 1 costs 18.50 and product 4 costs 9.9; the cart gets two of the first and one of
        // the second.
        add(1, 2);
        add(4, 1);
        ShoppingCart activity = open(2);
        assertEquals("清热感冒颗粒 10袋", ((TextView) row(activity, 0, R.id.shopping_cart_item_title)).getText());
        assertEquals("x2", ((TextView) row(activity, 0, R.id.shopping_cart_item_number)).getText());
        assertEquals("￥9.9", ((TextView) row(activity, 1, R.id.shopping_cart_item_price)).getText());

        // Ticking row 0 alone gives 2 × 18.50 = 37.00 and a settlement count of 1; adding row 1
        // gives 37.00 + 9.90 = 46.90 and also ticks the select-all box.
        tap(activity, 0, R.id.shopping_cart_item_checkbox);
        assertEquals("￥37.00", text(activity, R.id.shoppiing_cart_price));
        assertEquals("结算(1)", text(activity, R.id.shoppiing_cart_settlement));
        tap(activity, 1, R.id.shopping_cart_item_checkbox);
        assertEquals("￥46.90", text(activity, R.id.shoppiing_cart_price));
        assertEquals("结算(2)", text(activity, R.id.shoppiing_cart_settlement));
        CheckBox all = (CheckBox) activity.findViewById(R.id.shopping_cart_checkbox);
        assertTrue(all.isChecked());
        // Unticking one row clears select-all and leaves only 9.90.
        tap(activity, 0, R.id.shopping_cart_item_checkbox);
        assertFalse(all.isChecked());
        assertEquals("￥9.90", text(activity, R.id.shoppiing_cart_price));
        // Select-all ticks every row (46.90, count 2); clicking it again clears them all (0.00,
        // count 0).
        click(activity, R.id.shopping_cart_checkbox);
        assertEquals("￥46.90", text(activity, R.id.shoppiing_cart_price));
        assertEquals("结算(2)", text(activity, R.id.shoppiing_cart_settlement));
        click(activity, R.id.shopping_cart_checkbox);
        assertEquals("￥0.00", text(activity, R.id.shoppiing_cart_price));
        assertEquals("结算(0)", text(activity, R.id.shoppiing_cart_settlement));

        // Settlement is not implemented and shows the placeholder dialog.
        click(activity, R.id.shoppiing_cart_settlement);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("此功能正在火热开发中，敬请期待！", ((TextView) dialog.findViewById(R.id.my_dialog_message)).getText().toString());

        // Opening row 1 passes product 4 to the detail page with the cart's back label.
        list(activity).performItemClick(list(activity).getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals("购物车", intent.getStringExtra("back_text"));
        assertEquals(4, ((RightEntity) intent.getSerializableExtra("entity")).getId());
    }

    @Test
    public void editedQuantitiesAreSavedWithin1To99() {
        login(PATIENT, PASSWORD);
        add(1, 1);
        add(4, 99);
        ShoppingCart activity = open(2);
        // Row 0 is ticked so that the price total follows its edited quantity.
        tap(activity, 0, R.id.shopping_cart_item_checkbox);
        // toolbar_fun switches into edit mode, which shows the edit layout and each row's quantity
        // buttons.
        click(activity, R.id.toolbar_fun);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shopping_cart_edit_layout).getVisibility());
        // Reducing product 1 at quantity 1 leaves it at 1; adding to product 4 at 99 is refused
        // with a toast.
        tap(activity, 0, R.id.shopping_cart_item_reduce);
        assertEquals("1", ((TextView) row(activity, 0, R.id.shopping_cart_item_set_up_number)).getText());
        tap(activity, 1, R.id.shopping_cart_item_add);
        assertEquals("超出购买数量", lastToast());
        assertEquals("99", ((TextView) row(activity, 1, R.id.shopping_cart_item_set_up_number)).getText());
        // Two adds take product 1 to 3, so the ticked total is 3 × 18.50 = 55.50; product 4 then
        // drops to 98.
        tap(activity, 0, R.id.shopping_cart_item_add);
        tap(activity, 0, R.id.shopping_cart_item_add);
        assertEquals("￥55.50", text(activity, R.id.shoppiing_cart_price));
        tap(activity, 1, R.id.shopping_cart_item_reduce);

        // Leaving edit mode relabels the button and saves the edited quantities; they reach the
        // server asynchronously, hence the wait for "1x3 4x98".
        click(activity, R.id.toolbar_fun);
        assertEquals("编辑", text(activity, R.id.toolbar_fun));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1x3 4x98".equals(serverCart());
            }
        });
    }

    @Test
    public void deletingRemovesRowsHereAndOnTheServer() {
        login(PATIENT, PASSWORD);
        add(1, 1);
        add(2, 1);
        add(3, 1);
        add(4, 1);
        ShoppingCart activity = open(4);
        click(activity, R.id.toolbar_fun);
        // A bulk delete with nothing ticked only asks the user to choose products.
        click(activity, R.id.shoppiing_cart_delete);
        assertEquals("请选择商品", lastToast());

        // Row 1's own delete button asks for confirmation; confirming removes product 2 from both
        // the list and the server.
        tap(activity, 1, R.id.shopping_cart_item_delete);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_content);
        assertEquals("确定要删除该商品吗？", ((TextView) dialog).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_sure).performClick();
        waitForRows(activity, 3);
        assertEquals("1x1 3x1 4x1", serverCart());

        // Rows 0 and 2 now hold products 1 and 4; deleting them leaves product 3, and the total is
        // 0.00 because the remaining row was never ticked.
        tap(activity, 0, R.id.shopping_cart_item_checkbox);
        tap(activity, 2, R.id.shopping_cart_item_checkbox);
        click(activity, R.id.shoppiing_cart_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_sure).performClick();
        waitForRows(activity, 1);
        assertEquals("止咳糖浆 100ml", ((TextView) row(activity, 0, R.id.shopping_cart_item_title)).getText());
        assertEquals("3x1", serverCart());
        assertEquals("￥0.00", text(activity, R.id.shoppiing_cart_price));

        // Removed meanwhile elsewhere: the server no longer has the row.
        APIService.create(APIInterface.class).shopCartDel(StaticData.ID, ProductDetailsTest.serverCart().get(0).getId()).toBlocking().first();
        // The row was already removed above by its cart-item id (getId, not the product's
        // getPl().getId()), so confirming this delete fails, shows a toast and keeps the row in
        // the list.
        tap(activity, 0, R.id.shopping_cart_item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_sure).performClick();
        waitForToast("删除失败");
        assertEquals(1, list(activity).getAdapter().getCount());
    }

    @Test
    public void withoutALoginTheCartAsksForOneAndLeavesWhenNoneIsGiven() {
        // Without a login, the screen starts LoginActivity for a result as soon as it is set up.
        ActivityController<ShoppingCart> controller = Robolectric.buildActivity(ShoppingCart.class).setup();
        ShadowActivity cart = shadowOf(controller.get());
        Intent login = cart.getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        login(PATIENT, PASSWORD);
        add(5, 3);
        // -1 is Activity.RESULT_OK: after a successful login the screen stays open, and pausing
        // then resuming it loads the cart with the item added meanwhile.
        cart.receiveResult(login, -1, null);
        assertFalse(controller.get().isFinishing());
        controller.pause().resume();
        waitForRows(controller.get(), 1);

        // Cleared again, a second cart screen asks for a login; a result of 0, RESULT_CANCELED,
        // finishes it.
        StaticData.setNull();
        ShoppingCart second = Robolectric.buildActivity(ShoppingCart.class).setup().get();
        shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivityForResult().intent, 0, null);
        assertTrue(second.isFinishing());
    }

    @Test
    public void aSessionTheServerDoesNotKnowMustLogInAgain() {
        // With an ID the server does not know, loading the cart ends in the log-in-again toast.
        StaticData.ID = "999";
        ShoppingCart activity = Robolectric.buildActivity(ShoppingCart.class).setup().get();
        waitForToast("请重新登录");
        // Nothing is ticked, so a bulk delete in edit mode only asks the user to choose products.
        click(activity, R.id.toolbar_fun);
        click(activity, R.id.shoppiing_cart_delete);
        assertEquals("请选择商品", lastToast());
    }
}
