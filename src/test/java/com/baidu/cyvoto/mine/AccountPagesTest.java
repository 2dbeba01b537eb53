package com.baidu.cyvoto.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.splash.AppStartTest;
import com.baidu.cyvoto.web.SimpleWebFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** Account pages by their routes, signed in: the account page names the user, a closed web page keeps the user signed in, the account sign-in page opens, hotel orders load their page. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        TradeSession.signIn(server, "13800000071");
    }

    @After
    public void tearDown() {
        TradeSession.end(server);
    }

    @Test
    public void accountPageNamesTheUser() throws Exception {
        Activity page = TradeSession.open("cyvoto://myaccount", null, TradeSession.showing("我的账户"));
        assertEquals("138****0071", ((TextView) page.findViewById(R.id.pass_name)).getText().toString());
        assertEquals("138****0071", ((TextView) page.findViewById(R.id.bind_phone)).getText().toString());
    }

    @Test
    public void closingAWebPageKeepsTheUserSignedIn() throws Exception {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://innerweb?url=" + Uri.encode(server.baseUrl() + "/static/help/order.html")))
                .putExtra("_fragment", SimpleWebFragment.class.getName());
        Robolectric.buildActivity(BNLoaderActivity.class, web).setup().pause().stop();
        assertTrue(BNApplication.instance().accountService().isLogin());
    }

    @Test
    public void accountSignInPageOpens() throws Exception {
        assertEquals("账号登录", TradeSession.open("cyvoto://nuomilogin", null, p -> true).getTitle().toString());
    }

    @Test
    public void hotelOrdersLoadTheirPage() throws Exception {
        String url = server.baseUrl() + "/static/hotel/orders.html";
        Activity page = TradeSession.open("cyvoto://myhotel?title=" + Uri.encode("酒店订单") + "&url=" + Uri.encode(url), null, p -> true);
        assertEquals(url, shadowOf(AppStartTest.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }
}
