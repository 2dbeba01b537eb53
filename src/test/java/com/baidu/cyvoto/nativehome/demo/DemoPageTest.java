/*
 * Signs a user in on a local shop server and writes a nickname into that user's record in the
 * server's sessions store. It then opens the mvpdemo route and checks that the demo text view
 * starts with the nickname. The server is ended in finally.
 */
package com.baidu.cyvoto.nativehome.demo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import shopserver.ShopServer;

/** The MVP demo page (route mvpdemo) shows the signed-in user's nickname from /naserver/user/getdiscovery. */
@RunWith(RobolectricTestRunner.class)
public class DemoPageTest {

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheUsersNickname() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            // signIn returns the session key, which is then used to look up the session's record
            // in the sessions store.
            String bduss = TradeSession.signIn(server, "13800000025");
            ((Map<String, Object>) server.store("sessions").get(bduss)).put("nickname", "老街坊");
            // The nickname is already in the session record when the page opens, so the page's
            // request gets it back from the server.
            Activity page = TradeSession.open("cyvoto://mvpdemo", null, TradeSession.showing("老街坊"));
            assertTrue(((TextView) page.findViewById(R.id.mvp_demo_txt)).getText().toString().startsWith("老街坊"));
        } finally {
            // This runs in finally so the server is ended even when the assertion throws.
            TradeSession.end(server);
        }
    }
}
