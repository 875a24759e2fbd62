/*
 * Opens the article page with a bundle like the one the article list sends and checks that the
 * toolbar shows other_title and the WebView loads contentUrl. It then opens the share menu, an
 * ActionSheet with three rows, and taps the first, which without WeChat installed ends in a toast.
 */
package com.example.newjizhenshihosptital;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.utli.ActionSheet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article's page, opened from the article list, and its WeChat share menu. */
public class OtherContentTest extends AppCase {

    @Test
    public void showsTheArticleAndSharingWithoutWeChatSaysSo() {
        // The article lives on the test server, so the URL is built from its base.
        String url = server.baseUrl() + "article?id=26";
        Bundle bundle = new Bundle();
        bundle.putString("contentUrl", url);
        bundle.putString("other_content_title", "测一测你的体重指数");
        bundle.putString("other_content", "BMI=体重(千克)÷身高(米)的平方。");
        bundle.putString("other_title", "测一测");
        bundle.putString("information_s", "3");
        OtherContent activity = Robolectric.buildActivity(OtherContent.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        assertEquals("测一测", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("测一测", ((TextView) activity.findViewById(R.id.toolbar_back)).getText().toString());
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.other_content_webview)).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.menu_share_item);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ActionSheet && sheet.isShowing());
        // The sheet's content frame holds one container whose children are the rows, in order.
        ViewGroup items = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        TextView friend = (TextView) items.getChildAt(0);
        assertEquals("微信朋友", friend.getText().toString());
        assertEquals("朋友圈", ((TextView) items.getChildAt(1)).getText().toString());
        assertEquals("取消", ((TextView) items.getChildAt(2)).getText().toString());
        // performClick returns true only when the row has a click listener.
        assertTrue(friend.performClick());
        assertEquals("未安装微信", lastToast());
    }
}
