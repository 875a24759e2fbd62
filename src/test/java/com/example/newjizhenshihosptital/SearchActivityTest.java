/*
 * Tests the search screen. Searches start SearchResultActivity and are stored in the local
 * database as history. A history row can be searched again, copied to the box or removed, and the
 * footer clears them all. Blank input is refused, and speech fills the box. Speech is fed through
 * the voice.text system property, which noSpeech clears after each test. open reaches the screen
 * from the main screen and idles the looper so the history has loaded before it is read.
 */
package com.example.newjizhenshihosptital;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The search screen: its history in the local database, its checks and voice input. */
public class SearchActivityTest extends AppCase {
    private SearchActivity search;

    @After
    public void noSpeech() {
        System.clearProperty("voice.text");
    }

    /** Opens the search screen from the main screen's search icon. */
    private void open() {
        QQxiafang main = Robolectric.buildActivity(QQxiafang.class).setup().get();
        click(main, R.id.search);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> history() {
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.search_recycle);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.search_item_text);
            // The footer row has no search_item_text, so the row view itself is read as a
            // TextView. That is how the clear entry shows up last.
            texts.add(text != null ? text.getText().toString() : ((TextView) rows.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private String searchFor(String words) {
        // The test clock stands still: each search gets a later time, as a user's do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) search.findViewById(R.id.toolbar_edit)).setText(words);
        click(search, R.id.toolbar_search);
        Intent next = shadowOf(search).getNextStartedActivity();
        // Gives the started screen's simple class name and its content extra, for example
        // "SearchResultActivity:糖尿病", or null when nothing was started.
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "") + ":" + next.getStringExtra("content");
    }

    private void tapRow(int position, int id) {
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.search_recycle);
        rows.getChildAt(position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyOfSearches() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        assertEquals("SearchResultActivity:糖尿病", searchFor("糖尿病"));
        assertEquals("SearchResultActivity:医院", searchFor("医院"));
        // History is newest first, with the clear footer after the entries.
        assertEquals(Arrays.asList("医院", "糖尿病", "清空搜索记录"), history());
        // The box is emptied after each search.
        assertEquals("", ((EditText) search.findViewById(R.id.toolbar_edit)).getText().toString());
        // a word searched again moves to the top
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapRow(1, R.id.search_item_text);
        assertEquals("糖尿病", shadowOf(search).getNextStartedActivity().getStringExtra("content"));
        // the history is kept in the local database
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(Arrays.asList("糖尿病", "医院", "清空搜索记录"), history());
        // This row control puts the word into the box without starting a search.
        tapRow(1, R.id.search_item_jt);
        assertEquals("医院", ((EditText) search.findViewById(R.id.toolbar_edit)).getText().toString());
        // Only that row is removed.
        tapRow(1, R.id.search_item_close);
        assertEquals(Arrays.asList("糖尿病", "清空搜索记录"), history());
        // The footer clears every entry and goes itself, leaving no rows.
        tapRow(1, R.id.search_item_footer_text);
        assertEquals(Arrays.asList(), history());
        // an empty search
        assertEquals(null, searchFor("  "));
        assertEquals("请填写关键字", lastToast());
    }

    @Test
    public void voiceInput() {
        System.setProperty("voice.text", "糖尿病");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        // With permission granted, the spoken text fills the box on open and the speech panel is
        // hidden.
        assertEquals("糖尿病", ((EditText) search.findViewById(R.id.toolbar_edit)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.speech_layout).getVisibility());
        // no speech
        System.setProperty("voice.text", "");
        click(search, R.id.search_speak);
        assertEquals("未检测到说话声，请重试", lastToast());
        // no microphone
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission is checked as the screen is created, so a new screen reports the missing
        // permission by its short name.
        Robolectric.buildActivity(SearchActivity.class).setup();
        assertEquals("请开启以下权限：RECORD_AUDIO", lastToast());
    }
}
