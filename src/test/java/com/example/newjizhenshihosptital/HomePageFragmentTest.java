/*
 * Tests the home tab of the main activity QQxiafang. One test checks the server's content on the
 * tab: recommended doctors, a headline ticker and banners, and where each one leads when tapped.
 * Another checks that the first-run image prompt stays away once dismissed, and the last checks
 * where each tile goes. Each test builds a fresh activity with start(), finds views under the home
 * scroll view, and reads started intents through the shadow activity. Timed work on the main
 * looper is advanced with idle and idleFor.
 */
package com.example.newjizhenshihosptital;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.solromex.Pharmacy.SmallCassification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: its content from the server, the first-run prompt, the taps and the tiles. */
public class HomePageFragmentTest extends AppCase {

    private static QQxiafang start() {
        // Each call builds a new main activity, which the prompt test uses to open the app a
        // second time.
        return Robolectric.buildActivity(QQxiafang.class).setup().get();
    }

    private static View home(QQxiafang activity) {
        return activity.findViewById(R.id.home_page_scroll);
    }

    private static HomePageFragment fragment(QQxiafang activity) {
        // Finds the home fragment among the attached support fragments, and fails the test if it
        // is missing.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageFragment) {
                return (HomePageFragment) f;
            }
        }
        throw new AssertionError("no home page");
    }

    /** The showing one-image dialog, or null. */
    private static View prompt() {
        // The shown-dialog list can include dialogs already closed, hence the isShowing check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The prompt is told apart by its content view being a single ImageView.
            View content = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
            if (d.isShowing() && content instanceof ImageView) {
                return content;
            }
        }
        return null;
    }

    private static Bundle nextBundle(QQxiafang activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails at once if the screen started is not the one expected, before its bundle is read.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("bundle");
    }

    @Test
    public void homePageShowsBannersHeadlinesAndDoctorsAndTheirTapsOpenThem() throws Exception {
        final QQxiafang activity = start();
        final RecyclerView doctors = (RecyclerView) home(activity).findViewById(R.id.horizontal_recyclerview);
        final TextSwitcher headlines = (TextSwitcher) home(activity).findViewById(R.id.main_text_switcher);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Doctor cells appear only after the server answers.
                return doctors.getChildCount() > 0;
            }
        });
        // The headline ticker looks for headlines every second until it has them; the banner
        // turns every 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The five recommended doctors of the seed, the first one shown as "subject  name".
        assertEquals(5, doctors.getAdapter().getItemCount());
        View first = doctors.getChildAt(0);
        // The name cell shows the subject and the name separated by two spaces.
        assertEquals("内分泌科  王建国", ((TextView) first.findViewById(R.id.list_item_docname)).getText().toString());
        assertTrue(first.performClick());
        Bundle doctor = nextBundle(activity, ExterDetails.class);
        assertEquals("2", doctor.getString("docid"));
        assertEquals("王建国", doctor.getString("docname"));
        assertEquals("首页", doctor.getString("back_text"));

        // The headline tapped opens the page of the one on screen.
        String headline = ((TextView) headlines.getCurrentView()).getText().toString();
        assertTrue(headline.length() > 0);
        click(activity, R.id.main_text_switcher);
        Bundle page = nextBundle(activity, WebActivity.class);
        assertEquals("直诊头条", page.getString("title"));
        // Reads the whole page (the \A delimiter makes the stream one token) and checks it
        // contains the headline shown.
        assertTrue(new Scanner(new URL(page.getString("url")).openStream(), "UTF-8").useDelimiter("\\A").next().contains(headline));

        // Three banners; the first opens its page, the one with no address opens nothing.
        ViewPager banners = (ViewPager) ((ViewGroup) home(activity).findViewById(R.id.main_banner)).getChildAt(0);
        assertEquals(3, banners.getAdapter().getCount());
        assertTrue(banners.getChildAt(0).performClick());
        page = nextBundle(activity, WebActivity.class);
        assertEquals(server.baseUrl() + "article?id=9", page.getString("url"));
        assertEquals("首页", page.getString("back"));
        // The third banner is clicked through the fragment's callback, and because it has no
        // address no screen may start.
        fragment(activity).OnBannerClick(2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theFirstRunPromptIsNotShownAgainOnceDismissed() {
        start();
        View prompt = prompt();
        assertTrue(prompt.performClick());
        // Tapping the prompt closes it.
        assertNull(prompt());
        start();
        // A second start must not show the prompt again, so the dismissal was kept beyond the
        // first activity.
        assertNull(prompt());
    }

    @Test
    public void tilesSwitchTabsAndOpenTheirScreens() {
        QQxiafang activity = start();
        ViewPager tabs = (ViewPager) activity.findViewById(R.id.qqxiafang_viewPager);
        tile(activity, R.id.experts);
        // The experts tile switches the pager to tab 2, and the hospital tile to tab 1.
        assertEquals(2, tabs.getCurrentItem());
        tile(activity, R.id.hospital);
        assertEquals(1, tabs.getCurrentItem());

        tile(activity, R.id.family);
        assertEquals(FamilyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tile(activity, R.id.ceyice);
        Bundle list = nextBundle(activity, Other.class);
        assertEquals("测一测", list.getString("other_title"));
        assertEquals("4", list.getString("information_s"));
        tile(activity, R.id.main_pp);
        list = nextBundle(activity, Other.class);
        assertEquals("健康百科", list.getString("other_title"));
        assertEquals("1", list.getString("information_s"));
        tile(activity, R.id.yaodian);
        Intent pharmacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmallCassification.class.getName(), pharmacy.getComponent().getClassName());
        // The default of 0 lets this check tell a missing extra apart from -1.
        assertEquals(-1, pharmacy.getIntExtra("type", 0));
        tile(activity, R.id.tel_layout);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's number comes from the app's tel string resource.
        assertEquals("tel:" + activity.getString(R.string.tel), dial.getDataString());
        tile(activity, R.id.hushi);
        assertEquals("此功能正在优化中", lastToast());
        tile(activity, R.id.diabetes);
        assertEquals(diabetes.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void tile(QQxiafang activity, int id) {
        assertTrue(home(activity).findViewById(id).performClick());
        // Idling runs the work the click posted, so the asserts that follow see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
