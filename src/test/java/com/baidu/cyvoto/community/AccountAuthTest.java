/*
 * Robolectric test of the community join form, against a fresh shop server. The test signs in and
 * opens the form for community c1. It checks the laid-out height of the next button and fills
 * building, unit and name. It then submits and checks three things: the server's stored member,
 * the intent for the welcome screen, and the title that this screen builds from it.
 */
package com.baidu.cyvoto.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.merchant.PageTestSupport;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import shopserver.ShopServer;

/** Joining a community (route accountauth): the form is laid out a screen or two high, the address is sent, the welcome screen names the resident and leads to the community. */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthTest {

    /**
     * Started before each test; its "community_members" store receives the submitted address.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        // signs out and forgets the session's cookie, which the next test's server would take for its user
        TradeSession.end(server);
    }

    /**
     * Each form row is a view with its own EditText of id input; this finds the row by its id,
     * then the input inside it.
     */
    private static void type(BNLoaderActivity activity, int inputView, String text) {
        ((EditText) activity.findViewById(inputView).findViewById(R.id.input)).setText(text);
    }

    @Test
    public void residentJoinsTheCommunity() throws Exception {
        PageTestSupport.signIn(server, "13800000031");
        BNLoaderActivity activity = PageTestSupport.open("cyvoto://accountauth?id=c1&communityname=前门小区", AccountAuthPageCtrl.class);
        // After setup() the form is laid out, so the next button's bottom in pixels must be above
        // 0 and below 2000.
        int bottom = activity.findViewById(R.id.next).getBottom();
        assertTrue("the form is laid out a screen or two high: " + bottom, bottom > 0 && bottom < 2000);
        type(activity, R.id.building, "3号楼");
        type(activity, R.id.unit, "2单元");
        type(activity, R.id.name, "老王");
        // Submitting sends the address; 1.5 seconds of idling let the request and its reply
        // finish.
        activity.findViewById(R.id.next).performClick();
        PageTestSupport.idle(1500);

        Map<?, ?> member = (Map<?, ?>) server.store("community_members").values().iterator().next();
        assertEquals("3号楼", member.get("building"));
        // The next started activity must be the welcome screen, carrying the community home link
        // built from id c1 under account_auth_info_schema.
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountAuthDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("cyvoto://nativecommunityhome?communityId=c1", done.getStringExtra("account_auth_info_schema"));
        // The welcome screen is built from that same intent, so its title comes from the extras
        // the form passed on.
        AccountAuthDoneActivity welcome = Robolectric.buildActivity(AccountAuthDoneActivity.class, done).setup().get();
        assertEquals("老王，欢迎回家", ((TextView) welcome.findViewById(R.id.welcome_title)).getText().toString());
    }
}
