/*
 * Builds a SysWebCore over a Robolectric WebView, loads a URL through the core, and then drives
 * the platform WebViewClient that the shadow reports as installed. It checks that each call
 * reaches the container's DefaultWebViewClient with the core, not the raw WebView, as the view.
 * The anonymous client appends each event to a shared StringBuilder and keeps the view it was
 * given, so the last assertions check both where the calls go and their order.
 */
package com.baidu.cyvoto.component.context.webcore.syscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;

import com.baidu.cyvoto.component.context.webcore.DefaultWebViewClient;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The container's system web core: pages load into the platform WebView, and its page events
 * reach the client that the container sets, with the core as the view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SysWebCoreTest {

    @Test
    public void loadsUrlAndHandsPageEventsToTheContainerClient() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        SysWebCore core = new SysWebCore(webView);
        // The anonymous client can capture only effectively final locals, so this log and the
        // one-slot array carry what it observed back to the test.
        final StringBuilder seen = new StringBuilder();
        final WebViewWrapper[] from = new WebViewWrapper[1];
        core.setWebViewClient(new DefaultWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebViewWrapper view, String url) {
                from[0] = view;
                seen.append("override:").append(url).append(';');
                // Returning true only for the custom scheme lets the test see whether the platform
                // client returns the container's answer unchanged.
                return url.startsWith("bainuo://");
            }

            @Override
            public void onPageFinished(WebViewWrapper view, String url) {
                seen.append("finished:").append(url).append(';');
            }
        });

        core.loadUrl("http://127.0.0.1/page.html");
        assertEquals("http://127.0.0.1/page.html", Shadows.shadowOf(webView).getLastLoadedUrl());

        // This is the client the core installed on the WebView, not the DefaultWebViewClient
        // passed above; calling it plays the part of the platform firing its callbacks.
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "bainuo://component?compid=demo"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/next.html"));
        client.onPageFinished(webView, "http://127.0.0.1/next.html");
        // from[0] holds the view from the last override call, so it must be the core itself.
        assertSame(core, from[0]);
        assertEquals("override:bainuo://component?compid=demo;override:http://127.0.0.1/next.html;"
                + "finished:http://127.0.0.1/next.html;", seen.toString());
    }
}
