package com.baidu.cyvoto.nativehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.nativehome.widget.HeaderWrapperAdapter;
import com.baidu.cyvoto.nativehome.widget.NativeHomeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import shopserver.ShopServer;

/**
 * The standard home's like feed pages on: Beijing's 11 cards (5 deals, then 6 articles) come 10 a
 * page; scrolling to the last card asks for and adds the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeHomePagingTest {

    @Test
    public void theFeedAddsItsNextPageAtTheLastCard() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.getCurrentCityOrBeijing(app));
            // As after a first start: the standard home (the community home opens on Beijing's first start).
            BNApplication.getPreference().setFirstCommunnityLoad(false);
            BNApplication.getPreference().setLastHomeCommunityVersion(false);
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")).setClass(app, HomeTabActivity.class);
            HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, link).setup().get();

            RecyclerView list = waitForCards(home, 1);
            assertEquals(10, cards(list));
            list.scrollBy(0, 100000);
            waitForCards(home, 11);
            assertEquals(11, cards(list));
        } finally {
            BNApplication.getPreference().setFirstCommunnityLoad(true);
            server.stop();
        }
    }

    private static RecyclerView waitForCards(HomeTabActivity home, int count) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = find(home.getWindow().getDecorView());
            if (list != null && list.getAdapter() != null && cards(list) >= count) {
                break;
            }
        }
        assertTrue(list != null && cards(list) >= count);
        return list;
    }

    /** The feed's cards, without the home's header row. */
    private static int cards(RecyclerView list) {
        HeaderWrapperAdapter adapter = (HeaderWrapperAdapter) list.getAdapter();
        return adapter.getItemCount() - (adapter.hasHeader() ? 1 : 0);
    }

    private static RecyclerView find(View view) {
        if (view instanceof NativeHomeRecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
