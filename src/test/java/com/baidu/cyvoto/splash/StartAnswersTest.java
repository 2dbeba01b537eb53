/*
 * Covers the requests the app makes on start: its channel and config, the link check, the featured
 * link with the https probe, and the refund real-name dialog. Every test gets its own ShopServer,
 * started before it and ended through TradeSession after it. Most of these requests finish off the
 * test thread. So each test waits with TradeSession.idleUntil until the result shows in the
 * default shared preferences, the app preference, the server's request log or a dialog, and only
 * then checks it.
 */
package com.baidu.cyvoto.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.app.Environment;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.cyvoto.featured.FeatureRedPointManager;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.pay.refundauth.RefundAuthManager;
import com.baidu.cyvoto.security.SecurityCheck;
import com.baidu.ultranet.analysis.NetworkInfoHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.TradeRoutes;

/** What the app asks on every start: its channel, config, link check and the refunds' real-name dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartAnswersTest {

    /**
     * Set again before each test, so routes and stores changed by one test don't reach the next.
     */
    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start();
    }

    @After
    public void end() {
        // Runs after every test, a failing one included, so the server and session of one test are
        // ended before the next one starts its own.
        TradeSession.end(server);
    }

    @Test
    public void channelConfigAndLinkCheck() throws Exception {
        assertEquals("cyvoto_1.0", Environment.channel());
        // the main process's config service asks the server (the home reads its component switches)
        assertTrue(BDApplication.instance().configService().refreshSync());
        // The config's "component" object must hold homepage_component with the value 1.
        assertEquals(1, BDApplication.instance().configService().getJsonObject("component")
                .get("homepage_component").getAsInt());
        SecurityCheck.refresh();
        // The link check stores its answer under check_url_content; waiting until that key is
        // non-empty means the answer has been written.
        TradeSession.idleUntil(() -> !SharedPreferenceManager.getDefaultSharedPreferences(BDApplication.instance())
                .getString("check_url_content", "").isEmpty());
        JSONObject kept = new JSONObject(SharedPreferenceManager.getDefaultSharedPreferences(BDApplication.instance())
                .getString("check_url_content", ""));
        // The first whitelist entry is used as a regular expression, and the test server's host
        // must match it.
        assertTrue(server.host().matches(kept.getJSONArray("whitelist").getString(0)));
    }

    /**
     * An answer of the link check without its data keeps no ETag, so the next check asks for the whole config
     * again.
     */
    @Test
    public void anAnswerOfTheLinkCheckWithoutDataKeepsNoETag() throws Exception {
        // Replaces the server's link-check route: the answer carries the ETag "2" in its headers
        // but has no data.
        server.route("/naserver/common/security", call -> {
            call.replyHeaders.add(new String[] {"ETag", "\"2\""});
            return server.ok(null);
        });
        SecurityCheck.refresh();
        // First waits until the request has reached the server, then idles 500 ms more so that the
        // app has handled the answer before the preference is read.
        TradeSession.idleUntil(() -> server.requests().stream().anyMatch(r -> r.contains("/naserver/common/security")));
        TradeSession.idle(500);
        assertEquals("", SharedPreferenceManager.getDefaultSharedPreferences(BDApplication.instance())
                .getString("etag_for_check_url", ""));
    }

    /** The home's start: the featured tab's link of the city is kept; the app's first start probes its https link. */
    @Test
    public void featuredLinkAndHttpsProbe() throws Exception {
        new FeatureRedPointManager().fetchFeatureSchema();
        // the app's first screen: its start
        Robolectric.buildActivity(BDActivity.class).setup();
        // The https probe's result is read per network type, so the check uses the type the helper
        // reports right now.
        String network = NetworkInfoHelper.networkTypeToInfo(new NetworkInfoHelper(BDApplication.instance()).getNetworkType());
        // Waits for both results, because the featured link and the https probe finish
        // independently.
        TradeSession.idleUntil(() -> !BNApplication.getPreference().getFeatureSchema().isEmpty()
                && BNApplication.getPreference().isLastHttpsDetectSucceed(network));
        assertEquals("cyvoto://featured?compid=t10&comppage=index", BNApplication.getPreference().getFeatureSchema());
        assertTrue(BNApplication.getPreference().isLastHttpsDetectSucceed(network));
    }

    @Test
    public void refundAsksForRealName() throws Exception {
        String user = TradeSession.signIn(server, "13800002626");
        // One order in REFUND status for the signed-in user, so the refund check counts exactly 1
        // refund.
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("user", server.userOf(user));
        order.put("status", TradeRoutes.REFUND);
        server.store("orders").put("26", order);
        // A plain activity is enough to host the dialog and to record the activity it starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RefundAuthManager manager = new RefundAuthManager(home);
        manager.setShowPending(true);
        manager.scheduleCheck();
        // Waits until the scheduled check has shown a dialog.
        TradeSession.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您有1笔退款，完成实名认证后退款将退回您的账户",
                ((TextView) dialog.findViewById(R.id.refund_auth_desc)).getText().toString());
        // 去认证 by finger opens the real-name page (the buttons had no word)
        TradeSession.idleUntil(() -> dialog.findViewById(R.id.refund_auth_confirm).getHeight() > 0);
        // Texts joined with "|" in layout order: the title, the description and the two buttons.
        assertEquals("实名认证|您有1笔退款，完成实名认证后退款将退回您的账户|取消|去认证|", TradeSession.texts(dialog.getWindow().getDecorView()));
        com.baidu.cyvoto.nativehome.homecommunity.CommunityHomeTest.tapOn(dialog.findViewById(R.id.refund_auth_confirm));
        TradeSession.idleUntil(() -> !dialog.isShowing());
        // The real-name page opens through a link whose host is "web".
        assertEquals("web", org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getData().getHost());
    }
}
