/*
 * Runs the in-app web routes against a local shop server started before and stopped after each
 * test. Robolectric renders nothing, so the tests find the WebView themselves, fetch its last
 * loaded URL over HTTP, feed the page title in through PageShadow and call the WebViewClient
 * callbacks directly. The other tests check that the refresh receiver is registered as not
 * exported, and that a share link caught by the WebViewClient reaches the server's event log.
 */
package com.baidu.cyvoto.web;

import static com.baidu.cyvoto.splash.AppStartTest.find;
import static com.baidu.cyvoto.splash.AppStartTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNLoaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopServer;

/**
 * Route innerweb (SimpleWebFragment in the route table's loader activity): the page that the link names
 * loads from the shop server, and its title shows in the title bar. Robolectric has no web engine, so the
 * test plays its part: it fetches what the web view was asked to load and ends the page load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPageTest.PageShadow.class)
public class WebPageTest {

    /** The page title a web engine would report. */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        /**
         * Stays null until the test sets it from the fetched HTML, so getTitle returns null before
         * that.
         */
        String title;

        @Implementation
        protected String getTitle() {
            return title;
        }
    }

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aServedPageOpensAndItsTitleShows() throws Exception {
        String page = server.baseUrl() + "/static/zhuanti/tuikuanbangzhu/index.html";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://innerweb?url=" + Uri.encode(page)));
        // The loader activity is given the fragment class name under the _fragment extra.
        intent.putExtra("_fragment", SimpleWebFragment.class.getName());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();

        WebView webView = null;
        // Polls up to 100 times, advancing the main looper 50 ms each time, for at most 5 s of
        // simulated time; a WebView only counts once it has been asked to load a URL.
        for (int i = 0; i < 100 && webView == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            WebView found = find(activity.getWindow().getDecorView(), WebView.class);
            if (found != null && shadowOf(found).getLastLoadedUrl() != null) {
                webView = found;
            }
        }
        assertNotNull("the web page was not loaded", webView);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The loaded URL must be the page with bn_aid=android added as the first query parameter,
        // so the app appends its own parameters before loading.
        assertTrue(loaded, loaded.startsWith(page + "?bn_aid=android"));

        // The test fetches the URL itself; a 200 response with text/html shows that the URL the
        // route built is served.
        HttpURLConnection http = (HttpURLConnection) new URL(loaded).openConnection();
        assertEquals(200, http.getResponseCode());
        assertTrue(http.getContentType().startsWith("text/html"));
        String html;
        try (InputStream in = http.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(title.find());
        PageShadow engine = Shadow.extract(webView);
        // The title captured from the HTML is what getTitle will now report to the fragment.
        engine.title = title.group(1);
        // the load ends a while after the clock's start (a finish within 200 ms of an error, at 0, is skipped)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // onPageStarted comes before onPageFinished, the order in which a load reports them, and
        // the final idle runs whatever the client posted to the main looper.
        engine.getWebViewClient().onPageStarted(webView, loaded, null);
        engine.getWebViewClient().onPageFinished(webView, loaded);
        shadowOf(Looper.getMainLooper()).idle();

        // The title must reach both the action bar and some text view in the window.
        assertEquals("退款帮助", activity.getSupportActionBar().getTitle().toString());
        assertNotNull(findText(activity.getWindow().getDecorView(), "退款帮助"));
    }

    /** The page hears its refresh broadcast from this app alone. */
    @Test
    public void theRefreshBroadcastIsHeardFromThisAppAlone() {
        String page = server.baseUrl() + "/static/zhuanti/tuikuanbangzhu/index.html";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://innerweb?url=" + Uri.encode(page)));
        Robolectric.buildActivity(BNLoaderActivity.class, intent.putExtra("_fragment", SimpleWebFragment.class.getName())).setup();
        // Passes only if some receiver on the application handles the refresh action and has
        // RECEIVER_NOT_EXPORTED among its flags.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(r ->
                r.intentFilter.hasAction("com.baidu.cyvoto.app.web.ACTION_REFERESH") && (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
    }

    /** A share link tapped on a shared page (route web) is shared and logged with the shop server. */
    @Test
    public void aShareLinkOnASharedPageIsLogged() throws Exception {
        String page = server.baseUrl() + "/static/zhuanti/tuikuanbangzhu/index.html";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://web?url=" + Uri.encode(page)));
        intent.putExtra("_fragment", ShareWebFragment.class.getName());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        WebView webView = null;
        // This loop stops as soon as any WebView exists, without waiting for a load, because only
        // its client is needed.
        for (int i = 0; i < 100 && webView == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            webView = find(activity.getWindow().getDecorView(), WebView.class);
        }
        String link = "cyvoto://share?title=" + Uri.encode("退款帮助") + "&shareurl=" + Uri.encode(page) + "&platform=weixin_session";
        // A true result means the client handles the share link itself instead of letting the view
        // navigate to it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        // Each pass sleeps 10 ms of real time and advances the looper 50 ms, covering work on
        // other threads as well as posted tasks, until the eventlog store has an entry or 100
        // passes end.
        for (int i = 0; i < 100 && server.store("eventlog").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> event = (java.util.Map<String, Object>) server.store("eventlog").get("0");
        assertEquals("share", event.get("event"));
        assertEquals(link, event.get("shareurl"));
        assertEquals("2", event.get("from"));
    }
}
