package com.baidu.cyvoto.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.cyvoto.app.AndPatchApplication;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.FirstStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shopserver.ShopServer;

/**
 * The app's start: the patch shell loads BNApplication by name; the launcher FirstStartActivity
 * asks for the home link and leaves; the splash comes up; the home shows its tabs and the city's feed.
 */
@RunWith(RobolectricTestRunner.class)
// a phone whose screen holds the home's header (category entries, tiles) and the feed's first cards
@Config(qualifiers = "h1200dp")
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
            // The route table sends the launcher's link to the home screen.
            assertEquals(HomeTabActivity.class.getName(),
                    BDApplication.instance().urlMap(new Intent(next), true).getComponent().getClassName());
            // Without a city the launcher (and the home) ask for the city select by its whole link.
            assertEquals("cyvoto://cityselect?page_from=firstActivity",
                    ValueUtil.createUri("cyvoto://cityselect", Collections.singletonMap("page_from", "firstActivity")));

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertFalse(splash.isDestroyed());
        } finally {
            server.stop();
        }
    }

    @Test
    public void homeShowsItsTabsAndTheCitysFeed() throws Exception {
        ShopServer server = ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        City kept = CityPreferences.getInstance(app).getCityInfo();
        try {
            // A city of the standard home (Beijing opens the community home on its first start).
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 200010000L));
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")).setClass(app, HomeTabActivity.class);
            HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, link).setup().get();

            TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
            assertEquals("home", tabs.getCurrentTabTag());
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < 100 && !texts.contains("欢唱 3 小时"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                texts.clear();
                collectTexts(home.getWindow().getDecorView(), texts);
            }
            // The like feed of Shanghai from the shop server: its most sold deal first, with its shop.
            assertTrue(texts.toString(), texts.indexOf("欢唱 3 小时") + 1 == texts.indexOf("徐汇 KTV"));
            assertFalse(texts.contains("双人火锅套餐"));
            // Switching tabs: the mine tab's page comes up.
            tabs.setCurrentTabByTag("mine");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Its component page asks the component config first; the config service outlives the test, so
            // the answer is awaited here (the shop server ships no user_center component: the page's tip says so).
            for (int i = 0; i < 100 && !texts.contains("重试"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                texts.clear();
                collectTexts(home.getWindow().getDecorView(), texts);
            }
            assertEquals("mine", tabs.getCurrentTabTag());
            android.support.v4.app.Fragment tabsPage = home.getSupportFragmentManager().getFragments().get(0);
            assertTrue(tabsPage.getChildFragmentManager().findFragmentByTag("mine").isAdded());
        } finally {
            // The city preferences outlive the test (a static instance): the other tests' city back.
            CityPreferences.getInstance(app).saveCityInfo(kept != null ? kept : CityRepository.findCityById(app, 100010000L));
            server.stop();
        }
    }

    /** The texts of the visible text views under view, in layout order. */
    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
