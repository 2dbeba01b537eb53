/*
 * Checks that SapiAccountService, when its account changes with no one signed in, tells its
 * listeners and empties the sign-in cookie. setUp starts a local ShopServer and builds the service
 * as an anonymous subclass whose two hooks return a DefaultMApiService and the server's base URL;
 * tearDown stops the server. The test plants an old cookie, dispatches the change, then checks the
 * signed-out state, the order in which the listeners heard it, and the cookie value.
 */
package com.baidu.tuan.core.accountservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.util.BNCookieManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SapiAccountServiceTest {

    private ShopServer server;
    private SapiAccountService account;

    @Before
    public void setUp() {
        server = ShopServer.start();
        final Application app = RuntimeEnvironment.getApplication();
        final MApiService mapi = new DefaultMApiService(app, "test", null, null);
        // Overriding both hooks keeps the service's requests on the local server instead of its
        // normal domain.
        account = new SapiAccountService(app, "bn", "1", "shop", null, null) {
            @Override
            protected MApiService mapiService() {
                return mapi;
            }

            @Override
            protected String naDomain() {
                return server.baseUrl();
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedOutStateReachesTheListenersAndClearsTheSignInCookie() {
        final List<String> told = new ArrayList<String>();
        // Added before the pre-listener, yet the expected order below has the pre-listener first,
        // so the order comes from the service and not from registration.
        account.addListener(sender -> told.add("listener " + sender.isLogin()));
        account.addPreListener(sender -> told.add("pre " + sender.isLogin()));
        BNCookieManager cookies = BNCookieManager.getInstance(RuntimeEnvironment.getApplication());
        // An old cookie value is planted so its removal on dispatch can be seen.
        cookies.setCookie("http://www.alvatix.com", "BDUSS=old; path=/; domain=alvatix.com");

        account.dispatchAccountChanged();

        assertFalse(account.isLogin());
        assertNull(account.account());
        assertEquals("[pre false, listener false]", told.toString());
        // The cookie is left present with an empty value, not removed.
        assertEquals("BDUSS=", cookies.getCookie("http://www.alvatix.com"));
    }
}
