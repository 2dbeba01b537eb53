/*
 * Three Robolectric tests run against a fresh local shop server per test, which is started in
 * setUp and stopped in tearDown. Two of them open the about controller inside BNLoaderActivity
 * through a view intent. The first checks the promise rows and the help link. The second overrides
 * the aboutus route so the page shows its error tip with a retry. The third opens the invite route
 * and checks the stored download link, its QR drawable, and that the server really serves the
 * link.
 */
package com.baidu.cyvoto.about;

import static com.baidu.cyvoto.splash.AppStartTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import shopserver.ShopServer;

/** About (route about): the shop server's promise list is shown and the help row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class AboutPageTest {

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
    public void promisesListedAndHelpOpens() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://about"));
        // The _fragment extra names the controller class that the loader activity hosts for this
        // link.
        intent.putExtra("_fragment", AboutPageCtrl.class.getName());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        ViewGroup promises = (ViewGroup) activity.findViewById(R.id.about_bottom_more);
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper 100 ms at a time until rows appear or 10 s of wall time pass; the
        // short sleep gives the server's threads real time to answer.
        while (promises.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // two promises, each a row and a divider
        assertEquals(4, promises.getChildCount());
        assertEquals("随时退", ((TextView) promises.getChildAt(0).findViewById(R.id.about_bottom_item_name)).getText().toString());

        // Clicking the help row should start the web view route, with mUrl built from this
        // server's base URL.
        activity.findViewById(R.id.about_help).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("cyvoto://webview_fragment", web.getDataString());
        assertEquals(server.baseUrl() + "/static/about/help.html", web.getStringExtra("mUrl"));
    }

    /** The shop server answers the about request without its data: the page offers a retry instead of loading on. */
    @Test
    public void anAnswerWithoutDataOffersARetry() throws Exception {
        // Replaces the aboutus handler on this test's server only, so the reply is a success
        // carrying null data.
        server.route("/naserver/user/aboutus", call -> server.ok(null));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://about"));
        intent.putExtra("_fragment", AboutPageCtrl.class.getName());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        String error = activity.getString(R.string.tip_sys_error);
        // Waits until the system error text is found anywhere in the window's view tree; the retry
        // text is then expected to be there too.
        TradeSession.idleUntil(() -> findText(activity.getWindow().getDecorView(), error) != null);
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.tip_error_retry)));
    }

    /** Invite (route invite): the app's download link from the shop server, drawn as a QR code; the link is served. */
    @Test
    public void inviteDrawsTheDownloadLink() throws Exception {
        Activity page = TradeSession.open("cyvoto://invite", null,
                p -> !BNApplication.getPreference().getInviteDownloadUrl().isEmpty());
        assertEquals(server.baseUrl() + "/static/app/alvatix-1.0.apk", BNApplication.getPreference().getInviteDownloadUrl());
        assertNotNull(((ImageView) page.findViewById(R.id.inviteTwoCode)).getDrawable());
        // A real HTTP request to the stored link, so the path must exist on the local server and
        // answer 200.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(BNApplication.getPreference().getInviteDownloadUrl()).openConnection()).getResponseCode());
    }
}
