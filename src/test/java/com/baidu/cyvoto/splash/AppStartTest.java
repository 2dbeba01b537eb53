package com.baidu.cyvoto.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.bainuolib.app.BDApplication;
import com.baidu.cyvoto.app.AndPatchApplication;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.FirstStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import shopserver.ShopServer;

/**
 * The app's start: the patch shell loads BNApplication by name; the launcher FirstStartActivity
 * asks for the home link and leaves; the splash comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void shellLoadsTheAppAndTheLauncherOpensHome() {
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(app instanceof AndPatchApplication);
            assertTrue(BDApplication.instance() instanceof BNApplication);

            CityPreferences.getInstance(app).saveCityInfo(CityRepository.getCurrentCityOrBeijing(app));
            FirstStartActivity first = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals("home", next.getData().getHost());
            assertTrue(first.isFinishing());
            // Without a city the launcher (and the home) ask for the city select by its whole link.
            assertEquals("cyvoto://cityselect?page_from=firstActivity",
                    ValueUtil.createUri("cyvoto://cityselect", Collections.singletonMap("page_from", "firstActivity")));

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertFalse(splash.isDestroyed());
        } finally {
            server.stop();
        }
    }
}
