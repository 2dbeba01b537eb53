package com.baidu.cyvoto.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.bainuolib.app.BDApplication;
import com.baidu.cyvoto.app.AndPatchApplication;
import com.baidu.cyvoto.app.BNApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** The app's start: the patch shell loads BNApplication by name, and the launcher splash comes up. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void shellLoadsTheAppAndTheSplashStarts() {
        ShopServer server = ShopServer.start();
        try {
            assertTrue(RuntimeEnvironment.getApplication() instanceof AndPatchApplication);
            assertTrue(BDApplication.instance() instanceof BNApplication);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertFalse(splash.isDestroyed());
        } finally {
            server.stop();
        }
    }
}
