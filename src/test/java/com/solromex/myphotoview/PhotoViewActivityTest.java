/*
 * Robolectric tests of the full-screen picture viewer, run on top of AppCase, whose server,
 * waitFor, click and lastToast helpers they rely on. The first opens the viewer from a product
 * page by tapping the second banner picture. It then checks the page counter, waits for the first
 * picture to load, saves it as a JPEG and closes the viewer with a tap. The second opens the
 * viewer straight on one URL that the test expects not to load, and checks that saving reports
 * failure and writes no file.
 */
package com.solromex.myphotoview;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.jizhenshihosptital.R;
import com.example.newjizhenshihosptital.AppCase;
import com.solromex.Pharmacy.Entity.RightEntity;
import com.solromex.Pharmacy.ProductDetails;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Saving hands the JPEG to the media store, which decodes it: that needs Robolectric's real graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewActivityTest extends AppCase {

    private static PhotoViewActivity open(Intent intent) {
        return Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
    }

    private static String counter(PhotoViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.index_text)).getText().toString();
    }

    @Test
    public void theProductsPicturesPageSaveAndCloseOnATap() {
        RightEntity entity = new RightEntity();
        entity.setId(1);
        entity.setTitle("清热感冒颗粒 10袋");
        entity.setPrice("18.50");
        // Two image URLs on the test server, so the viewer should count two pages.
        entity.setImage(new String[]{server.baseUrl() + "img/product-1-1.png", server.baseUrl() + "img/product-1-2.png"});
        ProductDetails product = Robolectric.buildActivity(ProductDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetails.class).putExtra("entity", entity).putExtra("back_text", "药店")).setup().get();
        // The Banner's first child is taken as its ViewPager, and tapping its child 1 is expected
        // to open the viewer on the second picture.
        ViewPager banner = (ViewPager) ((Banner) product.findViewById(R.id.product_details_banner)).getChildAt(0);
        banner.getChildAt(1).performClick();

        // Robolectric does not launch a started activity by itself, so the intent the product page
        // started is taken and the viewer is built from it.
        final PhotoViewActivity activity = open(shadowOf(product).getNextStartedActivity());
        final PhotoViewPager pager = (PhotoViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // The counter shows the current index plus one over the total, so index 1 of 2 reads
        // "2/2".
        assertEquals("2/2", counter(activity));
        pager.setCurrentItem(0);
        assertEquals("1/2", counter(activity));

        // Saving needs a decoded bitmap, so the test blocks until page 0's fragment has one;
        // saving before that would fail like the second test.
        final PhotoViewFragment first = (PhotoViewFragment) pager.getAdapter().instantiateItem(pager, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.getBitmap() != null;
            }
        });
        click(activity, R.id.save_text);
        assertEquals("保存成功", lastToast());
        // DRUG_PATH gives the save folder, and exactly one non-empty .jpg must land there.
        File[] saved = new File(PhotoViewActivity.DRUG_PATH(activity)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);

        first.getView().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureThatDidNotLoadIsNotSaved() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(server.baseUrl() + "nothing.png")));
        PhotoViewActivity activity = open(intent);
        assertEquals("1/1", counter(activity));
        click(activity, R.id.save_text);
        assertTrue(lastToast().startsWith("保存失败"));
        assertEquals(0, new File(PhotoViewActivity.DRUG_PATH(activity)).listFiles().length);
    }
}
