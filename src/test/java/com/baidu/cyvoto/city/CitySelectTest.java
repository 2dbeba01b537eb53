/*
 * Robolectric tests of the city select page, run against a shop server started fresh for each
 * test. Each test builds CityLoaderActivity from a cityselect link whose "_fragment" extra names
 * CitySelectCtrl. It then reads the controller's model and pumps the main looper until the model's
 * hot list fills from the server's reply. The first test checks the full list against the server's
 * "cities" data, and checks that a tap on the first hot city saves it and closes the page. The
 * second opens the home on a saved city first, then checks that picking another city swaps the
 * home's feed and title. The third opens the page twice and compares the stored hot cities with
 * the server's hot flags.
 */
package com.baidu.cyvoto.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.cyvoto.splash.AppStartTest.collectTexts;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.bainuo.home.HomeTabActivity;

import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;

import com.alvatix.R;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** City select (route cityselect): the shop server's cities are listed and a tapped hot city is kept. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {

    /**
     * One server per test, started in setUp and stopped in tearDown; the tests read its "cities"
     * data and its log of requests.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so each test talks only to the server that it started itself.
        server.stop();
    }

    @Test
    public void aHotCityOfTheServersListIsPickedAndKept() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://cityselect"));
        // The loader activity hosts the controller class named in "_fragment"; getFragment below
        // returns it, and the test casts it to CitySelectCtrl.
        intent.putExtra("_fragment", CitySelectCtrl.class.getName());
        // setup() takes the activity through create, start and resume, so the page has begun
        // loading by the time get() returns.
        ActivityController<CityLoaderActivity> controller = Robolectric.buildActivity(CityLoaderActivity.class, intent).setup();
        CityLoaderActivity activity = controller.get();
        CitySelectCtrl ctrl = (CitySelectCtrl) activity.getFragment();
        assertNotNull(ctrl);
        // The test reads the model directly so that the wait below can poll its hot list instead
        // of the views.
        CitySelectModel model = ctrl.modelHelper.getModel();

        // Gives a 15-second real-time deadline. Each round runs 100 ms of main-looper time and
        // sleeps 10 ms, so replies from other threads can be posted. The loop stops once hots is
        // non-empty; if it never fills, the asserts below fail.
        long end = System.currentTimeMillis() + 15000;
        while (model.hots.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The model must hold exactly as many cities as the server's "cities" array; for example,
        // 5 server cities must give 5 entries in model.citys.
        int cities = server.data("cities").size();
        assertEquals(cities, model.citys.size());
        // The request log must show the citylist path, which proves the list came from this
        // server.
        assertTrue(server.requests().toString().contains("/naserver/common/citylist"));

        GridView hot = (GridView) activity.findViewById(R.id.city_hot_grid);
        // Idles once more so the grid's adapter holds the hot list before item 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        City first = (City) hot.getAdapter().getItem(0);
        // getView builds row 0. performItemClick returns true only when the grid has an item click
        // listener, which the assert requires.
        assertTrue(hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the saved city back from storage; it must carry the tapped item's id, and the tap
        // must also finish the page.
        City saved = CityRepository.getSavedCity(activity);
        assertNotNull(saved);
        assertEquals(first.cityId, saved.cityId);
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs with a 1200dp-tall screen qualifier, giving the home a taller window in which to lay
     * out its rows.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void aCityPickedOnTheSelectPageChangesTheHomesContent() throws Exception {
        // Before the home opens, the preferences hold city 200010000, so the home's first feed is
        // that city's.
        CityPreferences.getInstance(RuntimeEnvironment.getApplication())
                .saveCityInfo(CityRepository.findCityById(RuntimeEnvironment.getApplication(), 200010000L));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home"))
                .setClass(RuntimeEnvironment.getApplication(), HomeTabActivity.class);
        // setClass makes the home activity itself handle the home link.
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, link).setup().get();
        // Shanghai's feed: its most sold deal
        assertTrue(waitForText(home, "欢唱 3 小时", true));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://cityselect"));
        intent.putExtra("_fragment", CitySelectCtrl.class.getName());
        CityLoaderActivity select = Robolectric.buildActivity(CityLoaderActivity.class, intent).setup().get();
        CitySelectModel model = ((CitySelectCtrl) select.getFragment()).modelHelper.getModel();
        // The same wait as in the first test, bounded by count: at most 150 rounds of 100 ms
        // looper time plus a 10 ms sleep.
        for (int i = 0; i < 150 && model.hots.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        GridView hot = (GridView) select.findViewById(R.id.city_hot_grid);
        shadowOf(Looper.getMainLooper()).idle();
        // Skips hot cities that are already the saved city; for example, hots [200010000,
        // 100010000] give other = 1.
        int other = 0;
        while (((City) hot.getAdapter().getItem(other)).cityId == 200010000L) {
            other++;
        }
        City picked = (City) hot.getAdapter().getItem(other);
        // The tap picks a city other than the saved one, so the home that is still alive has a
        // change to react to.
        hot.performItemClick(hot.getAdapter().getView(other, null, hot), other, other);
        assertTrue(select.isFinishing());

        // The home hears the city change and loads the picked city's feed (Beijing: its most sold deal).
        assertEquals(100010000L, picked.cityId);
        // shown=true waits for the new city's deal text to appear; the next line, with
        // shown=false, waits until the old city's text is gone.
        assertTrue(waitForText(home, "2D 电影票一张", true));
        assertTrue(waitForText(home, "欢唱 3 小时", false));
        // the home's top bar names the picked city by its short name
        assertEquals("北京", ((TextView) home.findViewById(R.id.native_home_actionbar_cityname_tv)).getText().toString());
    }

    /** A second visit, whose reply carries no lists (the city version is unchanged), keeps the server's hot cities. */
    @Test
    public void aSecondVisitKeepsTheServersHotCities() throws Exception {
        // Two visits to the page within one test, each with its own activity and model, against
        // the same server.
        for (int visit = 1; visit <= 2; visit++) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://cityselect"));
            intent.putExtra("_fragment", CitySelectCtrl.class.getName());
            CityLoaderActivity activity = Robolectric.buildActivity(CityLoaderActivity.class, intent).setup().get();
            CitySelectModel model = ((CitySelectCtrl) activity.getFragment()).modelHelper.getModel();
            // Keeps waiting until hots is filled and the server has logged this visit's citylist
            // request; for example, on visit 2 it waits for two logged requests.
            for (int i = 0; i < 150 && (model.hots.isEmpty() || citylistRequests() < visit); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            // the reply's parse and its database writes
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        }
        // Expected list: the city_code of each server city whose "hot" is true, in the server's
        // order.
        List<Long> expected = new ArrayList<Long>();
        for (JsonElement e : server.data("cities")) {
            if (e.getAsJsonObject().get("hot").getAsBoolean()) {
                expected.add(e.getAsJsonObject().get("city_code").getAsLong());
            }
        }
        List<Long> kept = new ArrayList<Long>();
        // assertEquals on lists also compares order, so the stored hot cities must be the server's
        // hot ones in the same order.
        for (City city : CityRepository.getHotCities(RuntimeEnvironment.getApplication())) {
            kept.add(city.cityId);
        }
        assertEquals(expected, kept);
    }

    /**
     * Counts the logged requests that contain the citylist path; each call scans the whole log.
     */
    private int citylistRequests() {
        int count = 0;
        for (String request : server.requests()) {
            if (request.contains("/naserver/common/citylist")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Polls up to 150 rounds. Each round collects every text in the home's view tree and returns
     * true once the text's presence equals shown. Otherwise it sleeps 20 ms and runs 100 ms of
     * looper time. It returns false when the rounds run out. The first check happens before any
     * idling.
     */
    private static boolean waitForText(HomeTabActivity home, String text, boolean shown) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(home.getWindow().getDecorView(), texts);
            if (texts.contains(text) == shown) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return false;
    }
}
