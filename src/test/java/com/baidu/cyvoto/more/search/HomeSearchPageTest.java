/*
 * Tests the search page and the voice search page against a ShopServer that each test starts and
 * stops in finally; the signed-in test ends through TradeSession.end instead. Pages load from the
 * server asynchronously, so each check follows a bounded poll. idle() advances the main looper and
 * yields real time, loops stop after 300 rounds, and TradeSession.idleUntil waits for a condition.
 * Started pages are not followed: the test reads the intent the app started and checks its route
 * and keyword.
 */
package com.baidu.cyvoto.more.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.PushInToTopActivity;
import com.baidu.cyvoto.nativehome.homecommunity.CommunityHomeTest;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import shopserver.ShopServer;

/**
 * The search page (route search): hot words (a row of the grid for each three, a tap searches one), suggestions
 * while typing, and a typed search opens its results; a signed-in user's search history; the voice search page
 * (voicesearch) with its hot words.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchPageTest {

    /**
     * One polling round: 100 ms of looper time plus 10 ms of real sleep so server replies can
     * arrive; 300 rounds give about 30 s of looper time.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }

    /** On opening, the search box slides in from the left to its place. */
    @Test
    public void theSearchBoxSlidesIntoPlace() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://search"))
                    .putExtra("_fragment", HomeSearchFragment.class.getName());
            PushInToTopActivity activity = Robolectric.buildActivity(PushInToTopActivity.class, intent).setup().get();
            // One second of looper time lets the slide-in finish; a left margin of 0 is the box's
            // final place.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            View box = activity.findViewById(R.id.search_key_layout);
            assertEquals(0, ((ViewGroup.MarginLayoutParams) box.getLayoutParams()).leftMargin);
        } finally {
            server.stop();
        }
    }

    @Test
    public void typingSuggestsAndASearchOpensItsResults() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://search"))
                    .putExtra("_fragment", HomeSearchFragment.class.getName());
            PushInToTopActivity activity = Robolectric.buildActivity(PushInToTopActivity.class, intent).setup().get();
            TextView firstHotWord = (TextView) activity.findViewById(R.id.hotword_tv_1).findViewById(R.id.hotword_text);
            // Waits until the first hot word has text, since hot words come from the server.
            for (int i = 0; i < 300 && firstHotWord.getText().length() == 0; i++) {
                idle();
            }
            assertEquals("the city's best-selling category first", "电影", firstHotWord.getText().toString());

            EditText input = (EditText) activity.findViewById(R.id.search_bussness_key_words);
            // Typing starts a suggestion request; the list's adapter must fill with at least one
            // entry.
            input.setText("火锅");
            ListView suggestions = (ListView) activity.findViewById(R.id.search_bussness_result_list);
            for (int i = 0; i < 300 && suggestions.getAdapter().getCount() == 0; i++) {
                idle();
            }
            assertTrue(suggestions.getAdapter().getCount() > 0);

            // The IME search action stands in for pressing search on the keyboard.
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Intent opened = null;
            // Each round idles and then checks for an intent the app started, until one appears.
            for (int i = 0; i < 300 && opened == null; i++) {
                idle();
                opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertTrue(opened.getDataString(), opened.getDataString().startsWith("cyvoto://searchresult"));
            // The results route carries the typed word as its keyword parameter.
            assertEquals("火锅", opened.getData().getQueryParameter("keyword"));
        } finally {
            server.stop();
        }
    }

    /** The city's three hot words fill the grid's first row alone (no empty rows); a finger's tap on one searches it. */
    @Test
    public void aHotWordTappedByFingerIsSearched() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Activity page = TradeSession.open("cyvoto://search", null, TradeSession.showing("自助餐"));
            // Three hot words fill layout1 alone; the other rows are hidden.
            assertEquals(View.VISIBLE, page.findViewById(R.id.layout1).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.layout2).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.layout3).getVisibility());
            CommunityHomeTest.tapOn(page.findViewById(R.id.hotword_tv_3));
            Intent[] opened = new Intent[1];
            // A one-element array lets the lambda keep the intent it found for the check below.
            TradeSession.idleUntil(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals("自助餐", opened[0].getData().getQueryParameter("keyword"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSignedInUsersSearchesAreKeptAndCleared() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            // Signed in, so searches are saved on the server as history.
            TradeSession.signIn(server, "13800001234");
            Activity page = TradeSession.open("cyvoto://search", null, TradeSession.showing("电影"));
            EditText input = (EditText) page.findViewById(R.id.search_bussness_key_words);
            // an empty box searches nothing (the box has no words of its own), blanks ask for words
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // A box of blanks must bring up a dialog asking for words.
            input.setText("  ");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertTrue(TradeSession.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请输入搜索内容"));
            input.setText("火锅");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // A real search is confirmed by the add-history request reaching the server.
            TradeSession.idleUntil(() -> server.requests().contains("GET /naserver/search/addsearchhistory"));

            Activity again = TradeSession.open("cyvoto://search", null, TradeSession.showing("清空搜索历史"));
            // The reopened page lists the history heading, the word and the clear row, in that
            // order.
            assertTrue(TradeSession.texts(again.getWindow().getDecorView()).contains("搜索历史|火锅|清空搜索历史"));
            ViewGroup history = (ViewGroup) again.findViewById(R.id.search_bussness_history_list);
            // The history list's last child is taken as the clear row; its confirm dialog is then
            // accepted.
            history.getChildAt(history.getChildCount() - 1).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The list empties after the clear, and the delete-history request must reach the
            // server.
            TradeSession.idleUntil(() -> history.getChildCount() == 0);
            assertEquals(0, history.getChildCount());
            assertTrue(server.requests().contains("GET /naserver/search/delsearchhistory"));
        } finally {
            // TradeSession.end is used instead of stop, since this test signed in.
            TradeSession.end(server);
        }
    }

    @Test
    public void voiceSearchWavesWhileTheSpeakerIsHeld() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            // Waits until a merchant name shows; the tips list categories, then merchants, by most
            // sold.
            Activity page = TradeSession.open("cyvoto://voicesearch", null, TradeSession.showing("老街火锅"));
            assertTrue("the tips: the city's categories and merchants, most sold first",
                    TradeSession.texts(page.getWindow().getDecorView()).contains("请说出您想找的商家或商品|电影|火锅|自助餐|光影影城|老街火锅|"));
            View speaker = page.findViewById(R.id.voice_speaker);
            // obtain takes downTime, eventTime, action, x, y and metaState; pressing down on the
            // speaker must show the wave.
            speaker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertEquals(View.VISIBLE, page.findViewById(R.id.voice_wave).getVisibility());
            // Releasing the speaker must hide the wave again.
            speaker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            assertEquals(View.GONE, page.findViewById(R.id.voice_wave).getVisibility());
        } finally {
            server.stop();
        }
    }
}
