/*
 * Opens the merchant detail activity for merchantId 1 against a local ShopServer and polls until
 * its WebView has loaded a URL, which must point at the merchant component's home page. The test
 * then plays the web engine, feeding two prompts straight to the WebView's chrome client: one sets
 * the title and one adds the collect button. After idling the looper, it reads the result from the
 * action bar's custom view.
 */
package com.baidu.bainuo.merchant.component;

import static com.baidu.cyvoto.splash.AppStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.merchant.component.MerchantDetailActivity;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import shopserver.ShopServer;

/**
 * The merchant page of route merchant (the component form): the merchant component loads from the
 * shop server's repository, and what its page asks of the title bar reaches the merchant action bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantComponentPageTest {

    @Test
    public void componentPageFillsTheMerchantBar() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://merchant?merchantId=1"))
                    .putExtra("_fragment", MerchantDetailFragment.class.getName());
            MerchantDetailActivity activity = TradeSession.show(MerchantDetailActivity.class, intent).get();
            WebView webView = null;
            // At most 200 rounds; each idles the main looper and looks for a WebView with a loaded
            // URL, sleeping 50 ms when none is found, which caps the sleeping near 10000 ms.
            for (int i = 0; i < 200 && webView == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                WebView found = find(activity.getWindow().getDecorView(), WebView.class);
                if (found != null && Shadows.shadowOf(found).getLastLoadedUrl() != null) {
                    webView = found;
                } else {
                    Thread.sleep(50);
                }
            }
            assertNotNull("the merchant component did not load", webView);
            assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().endsWith("/comps/merchant/1/home.html"));

            // what the page's script asks (the test plays the web engine)
            prompt(webView, "{\"service\":\"ui\",\"action\":\"setTitleText\"}", "{\"title\":\"老街面馆\"}");
            // The two prompts use different shapes: the first sends the command JSON as the
            // message with the arguments apart, while this one sends callNative with command, key
            // and args packed into one JSON.
            prompt(webView, "callNative", "{\"cmd\":{\"service\":\"ui\",\"action\":\"addActionButton\"},\"key\":\"c\",\"args\":{\"tag\":\"collect\",\"icon\":\"collection\"}}");
            // Twenty rounds of idle plus a 20 ms sleep give the action bar updates time to land.
            for (int i = 0; i < 20; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View bar = activity.getSupportActionBar().getCustomView();
            // The collect view is expected to become visible once addActionButton with tag collect
            // has been handled.
            assertEquals(View.VISIBLE, bar.findViewById(R.id.merchant_detail_ab_colloect).getVisibility());
            assertEquals("老街面馆", ((TextView) bar.findViewById(R.id.merchant_detail_ab_title)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * Calls onJsPrompt directly with a result whose receiver ignores completion, because the test
     * checks only the effects on the action bar.
     */
    private static void prompt(WebView webView, String message, String args) {
        Shadows.shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), message, args,
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult r) {
                    }
                }));
    }
}
