/*
 * Exercises the product detail screen against the test server: quantity limits, adding to the
 * server-side cart, the buy button's placeholder dialog, which links load inside the description
 * WebView, and the server's refusals. open builds the screen from a hand-made RightEntity. The
 * first test instead reaches the screen through the catalogue grid, as a user would. serverCart
 * reads the cart straight from the API, so assertions check what the server stored;
 * ShoppingCartTest reuses it.
 */
package com.solromex.Pharmacy;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.example.newjizhenshihosptital.AppCase;
import com.example.utli.StaticData;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.ShopCartBean;
import com.solromex.Pharmacy.Entity.RightEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailsTest extends AppCase {

    /** The cart the server keeps for the logged-in user. */
    static List<ShopCartBean.ItemsBean> serverCart() {
        // Blocks on the first emission of the cart request for StaticData.ID, so a logged-in ID
        // must already be set.
        return APIService.create(APIInterface.class).shopCart(StaticData.ID).toBlocking().first().getItems();
    }

    private static ProductDetails open(int id) {
        // Only id, title, price and one image are set; the id decides both the product page loaded
        // in the WebView and the product the cart request names.
        RightEntity entity = new RightEntity();
        entity.setId(id);
        entity.setTitle("商品" + id);
        entity.setPrice("1.00");
        entity.setImage(new String[]{server.baseUrl() + "img/product-" + id + "-1.png"});
        // back_text is the label the toolbar's back control shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetails.class)
                .putExtra("entity", entity).putExtra("back_text", "药店");
        return Robolectric.buildActivity(ProductDetails.class, intent).setup().get();
    }

    private static String text(ProductDetails activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aProductFromTheCatalogueGoesIntoTheCart() {
        login(PATIENT, PASSWORD);
        SmallCassification shop = Robolectric.buildActivity(SmallCassification.class).setup().get();
        SmallCassificationTest.waitForProduct(shop, "清热感冒颗粒 10袋");
        // Clicking grid item 0 starts ProductDetails; that started intent is taken from the
        // catalogue and used to build the page.
        SmallCassificationTest.grid(shop).performItemClick(SmallCassificationTest.grid(shop).getChildAt(0), 0, 0);
        ProductDetails activity = Robolectric.buildActivity(ProductDetails.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        assertEquals("清热感冒颗粒 10袋", text(activity, R.id.activity_product_details_title));
        assertEquals("18.50", text(activity, R.id.activity_product_details_price));
        assertEquals("药店", text(activity, R.id.activity_product_details_toolbar_back_text));

        // Starting from 1, add, add, reduce goes 1 → 2 → 3 → 2, and that number is what the cart
        // request sends.
        click(activity, R.id.activity_product_details_add);
        click(activity, R.id.activity_product_details_add);
        click(activity, R.id.activity_product_details_reduce);
        assertEquals("2", text(activity, R.id.activity_product_details_number));
        click(activity, R.id.activity_product_details_shopping_cart);
        waitForToast("已加入购物车");
        List<ShopCartBean.ItemsBean> cart = serverCart();
        assertEquals(1, cart.size());
        // The server holds a single row for product 1 with quantity 2.
        assertEquals(1, cart.get(0).getPl().getId());
        assertEquals(2, cart.get(0).getNumber());

        // Buying is not implemented; a dialog with the placeholder message appears instead.
        click(activity, R.id.activity_product_details_buy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("此功能正在火热开发中，敬请期待！", ((TextView) dialog.findViewById(R.id.my_dialog_message)).getText().toString());
        // Tapping the back text finishes the page.
        click(activity, R.id.activity_product_details_toolbar_back_text);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quantityStaysWithinOneTo99AndAddingNeedsALogin() {
        ProductDetails activity = open(1);
        // Reducing at 1 leaves 1, the lower bound.
        click(activity, R.id.activity_product_details_reduce);
        assertEquals("1", text(activity, R.id.activity_product_details_number));
        // 98 clicks take the quantity from 1 to 99; the next click is refused with a toast and the
        // value stays at 99.
        for (int i = 1; i < 99; i++) {
            click(activity, R.id.activity_product_details_add);
        }
        assertEquals("99", text(activity, R.id.activity_product_details_number));
        click(activity, R.id.activity_product_details_add);
        assertEquals("99", text(activity, R.id.activity_product_details_number));
        assertEquals("超出购买数量", lastToast());

        // No one is logged in, so adding shows the login toast and opens no dialog.
        click(activity, R.id.activity_product_details_shopping_cart);
        assertEquals("请登录后购买", lastToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theProductPageIsLoadedOverHttpsAndOtherLinksOpenOutside() {
        ProductDetails activity = open(1);
        WebView intro = (WebView) activity.findViewById(R.id.activity_product_details_intro);
        assertEquals("https://www.pharmacy.example/shop/product?superMarketId=1", shadowOf(intro).getLastLoadedUrl());
        // The page's script can call the app, so a cleartext page is not loaded into it.
        shadowOf(intro).getWebViewClient().shouldOverrideUrlLoading(intro, "http://www.pharmacy.example/shop/product?superMarketId=2");
        assertEquals("https://www.pharmacy.example/shop/product?superMarketId=1", shadowOf(intro).getLastLoadedUrl());
        // The cleartext link was handed to the system with ACTION_VIEW instead of being loaded.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // An https link stays inside the WebView.
        shadowOf(intro).getWebViewClient().shouldOverrideUrlLoading(intro, "https://www.pharmacy.example/shop/product?superMarketId=2");
        assertEquals("https://www.pharmacy.example/shop/product?superMarketId=2", shadowOf(intro).getLastLoadedUrl());
    }

    @Test
    public void theServerRefusesAMissingProductOrAnUnknownUser() {
        login(PATIENT, PASSWORD);
        // Product 999 is unknown to the server, which answers with the missing-product toast.
        click(open(999), R.id.activity_product_details_shopping_cart);
        waitForToast("此商品不存在");
        // A session whose user the server no longer knows.
        StaticData.ID = "999";
        // With an ID the server does not know, even an existing product fails to be added.
        click(open(2), R.id.activity_product_details_shopping_cart);
        waitForToast("添加失败");
    }
}
