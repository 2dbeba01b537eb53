package com.baidu.cyvoto.notifycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.datasource.SourceAccess;
import com.baidu.cyvoto.login.SignInTest;
import com.baidu.tuan.core.accountservice.AccountService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.AccountRoutes;
import shopserver.ShopServer;

/** The unread count of the notify center that the home and mine titles show. */
@RunWith(RobolectricTestRunner.class)
public class MessageCountManagerTest {

    private ShopServer server;
    private AccountService accounts;

    @Before
    public void setUp() {
        server = ShopServer.start();
        accounts = BNApplication.getInstance().accountService();
    }

    @After
    public void tearDown() {
        accounts.logout();
        MessageCountManager.clearCachedCount();
        MessageCountManager.getInstance().resetBdussCache();
        server.stop();
    }

    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    @Test
    public void unreadCountOfTheSignedInUserReachesTheListenersAndTheRedPoint() throws Exception {
        SignInTest.signIn(accounts, server, "13800003333");
        assertNotNull(AccountRoutes.sendMessage(server, "13800003333", "t", "c", ""));
        assertNotNull(AccountRoutes.sendMessage(server, "13800003333", "t2", "c2", ""));
        final AtomicInteger told = new AtomicInteger();
        SourceAccess.ResultCallback listener = (key, type, param, result) -> told.incrementAndGet();
        MessageCountManager.registerCountListener(listener);
        RedPointManager redPoint = new RedPointManager(BNApplication.getInstance());
        assertFalse(redPoint.hasUnreadMessage());

        MessageCountManager.getInstance().requestUnreadCountIfChanged();
        idleUntil(() -> MessageCountManager.getCachedCount() == 2 && told.get() > 0);
        assertEquals(2, MessageCountManager.getCachedCount());
        assertTrue("listeners told", told.get() > 0);
        assertTrue("a new message shows the red point", redPoint.hasUnreadMessage());

        // the same account is not asked again; signing out clears the count
        int asked = server.requests().size();
        MessageCountManager.getInstance().requestUnreadCountIfChanged();
        assertEquals(asked, server.requests().size());
        MessageCountManager.unregisterCountListener(listener);
        MessageCountManager.clearCachedCount();
        assertEquals(0, MessageCountManager.getCachedCount());
    }
}
