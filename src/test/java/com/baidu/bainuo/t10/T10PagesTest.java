package com.baidu.bainuo.t10;

import static com.baidu.cyvoto.splash.AppStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNLoaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import shopserver.ShopServer;

/** Routes t10 and storecard: the linked page loads; the T10 page's reminder is asked and switched at the shop server. */
@RunWith(RobolectricTestRunner.class)
public class T10PagesTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup takes the activity through create, start and resume before returning, so its fragment
     * views exist when the caller searches them.
     */
    private BNLoaderActivity open(String link, Class<?> fragment) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.putExtra("_fragment", fragment.getName());
        return Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 100 times, advancing the main looper 50 ms each round (about five seconds of
     * looper time). It returns the first WebView whose last loaded URL is set, or null if none
     * appears.
     */
    private WebView loadedWebView(BNLoaderActivity activity) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            WebView found = find(activity.getWindow().getDecorView(), WebView.class);
            if (found != null && shadowOf(found).getLastLoadedUrl() != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void t10PageLoadsAndItsReminderIsSwitchedOn() throws Exception {
        String page = server.baseUrl() + "/static/zhuanti/tuikuanbangzhu/index.html";
        // The page URL is encoded so its slashes and any query stay inside the single url
        // parameter.
        BNLoaderActivity activity = open("cyvoto://t10?url=" + Uri.encode(page), T10WebFragment.class);
        WebView webView = loadedWebView(activity);
        assertNotNull("the T10 page was not loaded", webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(page));
        // Waits up to 100 rounds of 20 ms for a request containing toptenpush to appear in the
        // server's request log.
        for (int i = 0; i < 100 && !String.join(" ", server.requests()).contains("toptenpush"); i++) {
            Thread.sleep(20);
        }
        assertTrue(String.join(" ", server.requests()).contains("/naserver/home/toptenpush"));

        // Index 0 assumes the T10 fragment is the first fragment the manager holds.
        T10WebFragment fragment = (T10WebFragment) activity.getSupportFragmentManager().getFragments().get(0);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.clock_action));
        shadowOf(Looper.getMainLooper()).idle();
        View stateButton = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.t10_notify_state_btn);
        stateButton.performClick();
        // The store's first value is compared with Integer 1, so an empty store gives null and
        // just keeps the loop going; each round also idles the main looper so the click's work can
        // finish.
        for (int i = 0; i < 100 && !Integer.valueOf(1).equals(server.store("toptenpush").values().stream().findFirst().orElse(null)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, server.store("toptenpush").values().iterator().next());
    }

    @Test
    public void storeCardLoadsItsCardPageOrShowsItsTipWithoutOne() {
        String page = server.baseUrl() + "/static/zhuanti/tuikuanbangzhu/index.html";
        BNLoaderActivity activity = open("cyvoto://storecard?type=3&url=" + Uri.encode(page), StoreCardFragment.class);
        WebView webView = loadedWebView(activity);
        assertNotNull("the card page was not loaded", webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(page));

        // Only one idle here, with no loadedWebView wait, because the empty url is expected to
        // switch views without loading anything.
        BNLoaderActivity empty = open("cyvoto://storecard?type=3&url=", StoreCardFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.webNoNet).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.webLayout).getVisibility());
    }
}
