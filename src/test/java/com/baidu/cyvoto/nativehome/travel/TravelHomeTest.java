package com.baidu.cyvoto.nativehome.travel;

import static com.baidu.cyvoto.splash.AppStartTest.find;
import static com.baidu.cyvoto.splash.AppStartTest.pictureColours;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.nativehome.NativeHomeTest;
import com.baidu.cyvoto.nativehome.travel.kingkong.KingKongViewImpl;
import com.baidu.cyvoto.nativehome.travel.like.card.LikePoiHolder;
import com.baidu.cyvoto.nativehome.travel.widget.NativeTravelHomeRecyclerView;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import shopserver.ShopServer;

/** The travel home (route remote) opens through the route table with the city's categories and like feed from the shop server. */
@RunWith(RobolectricTestRunner.class)
public class TravelHomeTest {

    /** The travel home's categories, each with a picture of its own colour; its like feed's cards, which 重试 loads again. */
    @Test
    public void theTravelHomeOpensWithItsCategories() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.getCurrentCityOrBeijing(app));
            Intent link = BDApplication.instance().urlMap(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://remote")), false);
            @SuppressWarnings("unchecked")
            Activity page = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(link.getComponent().getClassName()), link).setup().get();
            View categories = null;
            for (int i = 0; i < 100 && (categories == null || categories.getVisibility() != View.VISIBLE); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                categories = find(page.getWindow().getDecorView(), KingKongViewImpl.class);
            }
            assertEquals(View.VISIBLE, categories.getVisibility());
            List<String> names = new ArrayList<>();
            collect(categories, names);
            assertEquals("[美食, 电影, 休闲娱乐, 酒店]", names.toString());
            assertEquals(4, pictureColours(categories, R.id.native_home_kingkong_single_icon, 4).size());
            assertTrue(page.findViewById(R.id.alvatix_home_toutu_img).isShown());
            assertEquals(View.GONE, page.findViewById(R.id.native_home_actionbar_empty_data_cover).getVisibility());
            // the like feed's cards follow the head in the list: each kind of the city's items that a card here
            // shows (a friend's activity has none here); a card opens its link
            Set<String> kinds = new TreeSet<>();
            String[] opened = new String[1];
            NativeTravelHomeRecyclerView list = find(page.getWindow().getDecorView(), NativeTravelHomeRecyclerView.class);
            NativeHomeTest.scrollThrough(list, 18,
                    card -> {
                        kinds.add(card.getClass().getSimpleName());
                        if (opened[0] == null && card instanceof LikePoiHolder) {
                            card.itemView.performClick();
                            opened[0] = shadowOf(page).getNextStartedActivity().getDataString();
                        }
                    });
            assertEquals("[ArticleLikeHolder, ImageArticleHolder, ImageSubtitleHolder, LikePoiHolder, LikePriceHolder, "
                    + "LikeVideoHolder, SingleImageHolder]", kinds.toString());
            assertEquals("cyvoto://poimap", opened[0]);
            NativeHomeTest.retryReloadsTheFeed(page, list, server);
        } finally {
            server.stop();
        }
    }

    /**
     * A pull on the travel home checks the trip: the device located in Shanghai (the home keeps the located
     * city) with Beijing kept is away (travelType 1), Beijing the resident city; the travel home loads again.
     */
    @Test
    public void aPullChecksTheTripAgainstTheKeptCity() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.getCurrentCityOrBeijing(app));
            BNApplication.getPreference().setLocationCityId("200010000");
            Intent link = BDApplication.instance().urlMap(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://remote")), false);
            @SuppressWarnings("unchecked")
            Activity page = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(link.getComponent().getClassName()), link).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            find(page.getWindow().getDecorView(), PullToRefreshAnyView.class).performRefresh(false, PullToRefreshView.RefreshType.SERVER);
            for (int i = 0; i < 100 && server.requests().stream().filter(r -> r.endsWith("/naserver/home/elsehome")).count() < 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue(BNApplication.getPreference().isTriggerTravel());
            assertEquals(1, BNApplication.getPreference().getTravelType());
            assertEquals(100010000L, BNApplication.getPreference().getResidentCityCode());
            assertEquals(2, server.requests().stream().filter(r -> r.endsWith("/naserver/home/elsehome")).count());
        } finally {
            server.stop();
        }
    }

    private static void collect(View view, List<String> names) {
        if (view.getId() == R.id.native_home_kingkong_single_name_tv) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }
}
