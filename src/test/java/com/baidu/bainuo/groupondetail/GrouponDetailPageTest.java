/*
 * Robolectric tests against a local ShopServer that is started and stopped around each test. The
 * first builds the deal component activity from a tuandetail link, with the deal fragment named in
 * the _fragment extra. It then idles the main looper and checks that a fragment sits in the
 * primary container, the page stays open and its title view exists. The second opens two routes
 * through TradeSession and compares the tail of the URL each one's WebView last loaded.
 */
package com.baidu.bainuo.groupondetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.baidu.bainuo.groupondetail.component.GrouponDetailComponentActivity;
import com.baidu.bainuo.groupondetail.component.GrouponDetailFragment;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.splash.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The deal page (route tuandetail) opens as the deal component's page with its own title bar; the spu deal page and the picture and text detail load their components. */
@RunWith(RobolectricTestRunner.class)
public class GrouponDetailPageTest {

    @Test
    public void theDealPageOpens() {
        ShopServer server = ShopServer.start();
        // Stopping the server in finally keeps a failed assertion from leaving it running for
        // later tests.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://tuandetail?tuanid=1"))
                    .putExtra("_fragment", GrouponDetailFragment.class.getName());
            GrouponDetailComponentActivity activity =
                    Robolectric.buildActivity(GrouponDetailComponentActivity.class, intent).setup().get();
            // Runs posted work so the fragment transaction and the title bar are in place before
            // they are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.primary));
            assertFalse(activity.isFinishing());
            assertNotNull(activity.findViewById(com.alvatix.R.id.groupon_detail_ab_title));
        } finally {
            server.stop();
        }
    }

    @Test
    public void spuAndPictureDetailLoadTheirComponents() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            assertEquals("/comps/totaldetail/1/dealdetail.html", loadedPage("cyvoto://tuandetailspu?tuanid=1"));
            assertEquals("/comps/detail/1/moredetail.html", loadedPage("cyvoto://picdetailcomp?tuanid=1"));
        } finally {
            server.stop();
        }
    }

    /** The end of the page that the route's web container loads. */
    private static String loadedPage(String link) throws InterruptedException {
        // Opens the link and waits until its window has a WebView that has loaded a URL, then
        // reads that URL again from the same window.
        String url = shadowOf(AppStartTest.find(TradeSession.open(link, null, page -> {
            WebView web = AppStartTest.find(page.getWindow().getDecorView(), WebView.class);
            return web != null && shadowOf(web).getLastLoadedUrl() != null;
        }).getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        return url.substring(url.indexOf("/comps/"));
    }
}
