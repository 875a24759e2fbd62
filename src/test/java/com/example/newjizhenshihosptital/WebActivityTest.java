/*
 * Opens WebActivity with a "bundle" extra that holds the url, the back label and the title, then
 * checks the toolbar texts and the first load. It then follows a link inside the WebView and adds
 * two history entries so that going back is possible. BACK must step back rather than close the
 * screen, while the toolbar's back label finishes it.
 */
package com.example.newjizhenshihosptital;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page that the home page's banners and headlines open. */
public class WebActivityTest extends AppCase {

    @Test
    public void showsTheTitleAndBackLabelLoadsThePageAndGoesBackThroughItsHistory() {
        String url = server.baseUrl() + "article?id=9";
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("back", "首页");
        bundle.putString("title", "直诊头条");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        assertEquals("直诊头条", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("首页", ((TextView) activity.findViewById(R.id.toolbar_back)).getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.other_content_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // A link opens inside the page, and BACK returns to the page before it (the WebView
        // records the history of the pages it shows).
        String link = server.baseUrl() + "article?id=10";
        // Returning true means the app handled the link itself by loading it in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // With two entries a step back is possible, so BACK below goes back once instead of
        // closing the screen.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(link);
        // onKeyDown returning true means the key was consumed, and the activity stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        click(activity, R.id.toolbar_back);
        assertTrue(activity.isFinishing());
    }
}
