/*
 * Runs the category list page against a local ShopServer and checks answers other than a plain
 * first page: an empty result, no answer then a retry, filters kept across a cache reset, paging
 * at the list's end, and how many filter requests an open makes. Each test saves a city in
 * CityPreferences before opening, and open builds the activity directly from a categorylist link.
 * waitFor and idle advance the main looper in 100 ms steps with short real sleeps so work on other
 * threads can post results, while texts, find and listOf walk the decor view tree. count tallies
 * the server's recorded requests by path, so tests can check how many loads happened.
 */
package com.baidu.cyvoto.categorylist;

import static com.baidu.cyvoto.splash.AppStartTest.collectTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.datasource.DataSourceManager;
import com.baidu.cyvoto.datasource.DataSources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/**
 * The category list's answers other than a page of deals: none of the category in the city (the
 * empty tip), and no answer at all (the retry tip, whose button loads the list once the server answers);
 * and the next page, loaded at the list's end until the server has no more.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryListAnswersTest {

    @Test
    public void noDealsInTheCityShowTheEmptyTip() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 100010000L));
            // Beijing has no hotel deals
            Activity list = open("345");
            // Both the empty tip's title and its second line must be shown.
            waitFor(list, "暂无数据");
            assertTrue(texts(list).contains("换个条件再试试吧"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noAnswerShowsARetryThatLoadsTheList() throws Exception {
        ShopServer server = ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 100010000L));
        // The server is stopped before the page opens, so the first load gets no answer; a new
        // server is started later for the retry.
        server.stop();
        Activity list = open("326");
        waitFor(list, "重新加载");
        // No deal title may appear while only the retry tip is shown.
        assertFalse(texts(list).contains("双人火锅套餐"));
        server = ShopServer.start();
        try {
            // The retry is looked up by its visible text after the new server is up, so the load
            // its click starts can be answered.
            View retry = find(list.getWindow().getDecorView(), "重新加载");
            retry.performClick();
            waitFor(list, "双人火锅套餐");
        } finally {
            server.stop();
        }
    }

    @Test
    public void filtersKeptFromAnEarlierRunLoadTheListWhenTheServerHasNoChange() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 100010000L));
            waitFor(open("326"), "双人火锅套餐");
            // Opening a second category in another city makes the cached answers hold two cities'
            // results.
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 300110000L));
            waitFor(open("345"), "标准间一晚");
            // A new run of the app: the memory cache is empty, the database still holds Beijing's filters.
            DataSourceManager sources = BNApplication.getInstance().getDataSourceManager();
            // Registering a new source under the LRU key drops what the old source held in memory.
            sources.registerSource(DataSources.SOURCE_KEY_LRU, sources.getSourceCreator().createSource(2049, 100));
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 100010000L));
            // Back in the first city, the list must still load with the memory cache emptied.
            waitFor(open("326"), "双人火锅套餐");
        } finally {
            server.stop();
        }
    }

    @Test
    public void listEndLoadsTheNextPageUntilTheServerHasNoMore() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 300110000L));
            // Guangzhou has 21 hotel deals: a page of 15, then the last 6
            Activity list = open("345");
            waitFor(list, "标准间一晚");
            AbsListView deals = listOf(list.getWindow().getDecorView());
            // Numbered from 0, item 15 is the sixteenth deal, the first of the second page, and
            // item 20 is the last of the 21.
            assertFalse(texts(list).contains("商务大床房 15 号"));
            for (int i = 0; i < 300 && !texts(list).contains("商务大床房 20 号"); i++) {
                // Selecting the last row each round acts as a scroll to the list's end, for up to
                // 300 rounds of about 110 ms.
                deals.setSelection(deals.getCount() - 1);
                idle();
            }
            assertTrue(texts(list).contains("商务大床房 20 号"));
            // Twenty more scrolls to the end after the last page; any further load would show up
            // in the request count below.
            for (int i = 0; i < 20; i++) {
                deals.setSelection(deals.getCount() - 1);
                idle();
            }
            // Exactly two search requests: the first page and the last; more would mean loading
            // went on after the server had no more.
            assertEquals(2, count(server, "/naserver/search/commonitem"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void openingTheListAsksForTheCitysFiltersOnce() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 100010000L));
            waitFor(open("326"), "双人火锅套餐");
            // One filter request for the open, with no repeat from the list load.
            assertEquals(1, count(server, "/naserver/common/searchfilter"));
        } finally {
            server.stop();
        }
    }

    /**
     * Counts every recorded request whose text contains the path, so requests with different query
     * strings all count toward it.
     */
    private static int count(ShopServer server, String path) {
        int n = 0;
        for (String request : server.requests()) {
            n += request.contains(path) ? 1 : 0;
        }
        return n;
    }

    /**
     * Depth-first, returning the first visible AbsListView in child order, or null; an invisible
     * view is not returned, but its children are still searched.
     */
    private static AbsListView listOf(View view) {
        if (view instanceof AbsListView && view.getVisibility() == View.VISIBLE) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = listOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity open(String category) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://categorylist?category=" + category));
        // The class is set explicitly, so the link is not resolved through the manifest; setup
        // runs the activity to resumed.
        intent.setClass(RuntimeEnvironment.getApplication(), CategoryTabActivity.class);
        return Robolectric.buildActivity(CategoryTabActivity.class, intent).setup().get();
    }

    private static void waitFor(Activity activity, String text) throws InterruptedException {
        // Up to 300 idle rounds, about 30 s of looper time and 3 s of real sleep, then the
        // assertion lists every collected text in its message.
        for (int i = 0; i < 300 && !texts(activity).contains(text); i++) {
            idle();
        }
        assertTrue(text + " not in " + texts(activity), texts(activity).contains(text));
    }

    /**
     * Unlike listOf, an invisible view ends the search of its whole subtree; the match is on exact
     * text via contentEquals.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        // Advances the main looper clock 100 ms, running what falls due, then sleeps 10 ms of real
        // time so background threads can post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        // A new list on each call, filled by AppStartTest.collectTexts from the decor view.
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }
}
