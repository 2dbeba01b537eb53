package com.baidu.cyvoto.nativehome.homecommunity;

import static com.baidu.cyvoto.splash.AppStartTest.collectTexts;
import static com.baidu.cyvoto.splash.AppStartTest.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvatix.R;

import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.nativehome.homecommunity.widget.tab.TabSegment;
import com.baidu.cyvoto.tuanlist.DealScreensFromHomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/**
 * Beijing's first start opens the community home of the app's default community: its category entries, the
 * city's shops as tiles and the community's posts, from the shop server; its 现金 and 互动 tabs open their pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class CommunityHomeTest {

    @Test
    public void beijingsFirstStartShowsTheCommunityHome() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.getCurrentCityOrBeijing(app));
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")).setClass(app, HomeTabActivity.class);
            HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, link).setup().get();
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < 100 && !texts.contains("小区附近哪里能修自行车？"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                texts.clear();
                collectTexts(home.getWindow().getDecorView(), texts);
            }
            assertTrue(texts.toString(), texts.contains("融泽嘉园"));
            assertTrue(texts.toString(), texts.contains("美食"));
            assertTrue(texts.toString(), texts.contains("老街火锅"));
            assertTrue(texts.toString(), texts.contains("小区附近哪里能修自行车？"));

            // the 现金 and 互动 tabs: their component pages (user-task, interaction) for the community
            TabSegment tabBar = find(home.getWindow().getDecorView(), TabSegment.class);
            ViewGroup pages = (ViewGroup) home.findViewById(R.id.community_fragment_container);
            String[] shipped = {"/comps/user-task/1/home.html", "/comps/interaction/1/index.html"};
            for (int tab = 2; tab <= 3; tab++) {
                tabBar.getChildAt(tab).performClick();
                WebView page = null;
                for (int i = 0; i < 200 && (page == null || shadowOf(page).getLastLoadedUrl() == null); i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    page = find(pages.getChildAt(pages.getChildCount() - 1), WebView.class);
                }
                assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith(shipped[tab - 2]));
                assertTrue(DealScreensFromHomeTest.prompt(page, "{\"service\":\"page\",\"action\":\"getData\"}", "{}")
                        .contains("\"communityId\":\"1023059\""));
            }
        } finally {
            server.stop();
        }
    }
}
