/*
 * Robolectric tests for the travel home. Each test starts its own shop server and stops it in
 * finally. The home is opened by mapping the remote route through the application's URL map and
 * building whatever activity class the mapped intent names. The first two tests drive the page
 * from the server's own answers: one checks categories, feed cards and the scrolled layout, the
 * other checks a pull to refresh. The other tests wait for the first /naserver/home/elsehome
 * request, idle a further 500 ms, then hand-built beans go straight into a strip's presenter to
 * check sizing, texts, visibility and tap targets.
 */
package com.baidu.cyvoto.nativehome.travel;

import static com.baidu.cyvoto.splash.AppStartTest.find;
import static com.baidu.cyvoto.splash.AppStartTest.pictureColours;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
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
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.nativehome.NativeHomeTest;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.homecommunity.CommunityHomeTest;
import com.baidu.bainuo.nativehome.travel.food.FoodViewImpl;
import com.baidu.cyvoto.nativehome.travel.food.FoodBean;
import com.baidu.cyvoto.nativehome.travel.hotel.HotelBean;
import com.baidu.cyvoto.nativehome.travel.hotel.HotelViewImpl;
import com.baidu.cyvoto.nativehome.travel.scenic.ScenicBean;
import com.baidu.cyvoto.nativehome.travel.scenic.ScenicViewImpl;
import com.baidu.cyvoto.nativehome.travel.kingkong.Category;
import com.baidu.cyvoto.nativehome.travel.kingkong.KingKongBean;
import com.baidu.cyvoto.nativehome.travel.kingkong.KingKongViewImpl;
import com.baidu.cyvoto.nativehome.travel.like.card.LikePoiHolder;
import com.baidu.cyvoto.nativehome.travel.widget.NativeTravelHomeRecyclerView;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import shopserver.ShopServer;

/** The travel home (route remote) opens through the route table with the city's categories and like feed from the shop server. */
@RunWith(RobolectricTestRunner.class)
public class TravelHomeTest {

    /**
     * The travel home's categories, each with a picture of its own colour; its like feed's cards; scrolled, the feed's
     * title row right under the top bar's band and the hot word in the shrunk search box; 重试 loads the feed again.
     */
    @Test
    public void theTravelHomeOpensWithItsCategories() throws Exception {
        // Each test has its own server, so requests counted below come only from this page.
        ShopServer server = ShopServer.start();
        try {
            Activity page = openTravelHome();
            View categories = null;
            List<String> names = new ArrayList<>();
            // Polls up to 100 rounds. Each round is a 20 ms real sleep so background loading can
            // land, then 100 ms of main-looper time. Polling stops as soon as names holds any
            // entry.
            for (int i = 0; i < 100 && names.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                categories = find(page.getWindow().getDecorView(), KingKongViewImpl.class);
                // Names are read only from a categories view that is visible, so an empty or
                // hidden pass adds nothing and the loop keeps polling.
                if (categories != null && categories.getVisibility() == View.VISIBLE) {
                    collect(categories, names);
                }
            }
            assertEquals(View.VISIBLE, categories.getVisibility());
            assertEquals("[美食, 电影, 休闲娱乐, 酒店]", names.toString());
            // pictureColours over the four icon views must give back four entries, one colour per
            // category icon.
            assertEquals(4, pictureColours(categories, R.id.native_home_kingkong_single_icon, 4).size());
            assertTrue(page.findViewById(R.id.alvatix_home_toutu_img).isShown());
            assertEquals(View.GONE, page.findViewById(R.id.native_home_actionbar_empty_data_cover).getVisibility());
            // the like feed's cards follow the head in the list: each kind of the city's items that a card here
            // shows (a friend's activity has none here); a card opens its link
            Set<String> kinds = new TreeSet<>();
            // A one-element array lets the lambda below record the first opened link, because a
            // lambda cannot assign a local variable.
            String[] opened = new String[1];
            NativeTravelHomeRecyclerView list = find(page.getWindow().getDecorView(), NativeTravelHomeRecyclerView.class);
            // The callback gets each card holder that scrollThrough reaches. It records the
            // holder's class name and clicks the first LikePoiHolder it meets.
            NativeHomeTest.scrollThrough(list, 18,
                    card -> {
                        kinds.add(card.getClass().getSimpleName());
                        // opened[0] stays null until the first LikePoiHolder is clicked, so only
                        // that one card is clicked. getNextStartedActivity then takes the intent
                        // the click started.
                        if (opened[0] == null && card instanceof LikePoiHolder) {
                            card.itemView.performClick();
                            opened[0] = shadowOf(page).getNextStartedActivity().getDataString();
                        }
                    });
            // TreeSet keeps the names sorted alphabetically, so this string does not depend on the
            // order the feed shows its cards.
            assertEquals("[ArticleLikeHolder, ImageArticleHolder, ImageSubtitleHolder, LikePoiHolder, LikePriceHolder, "
                    + "LikeVideoHolder, SingleImageHolder]", kinds.toString());
            assertEquals("cyvoto://poimap", opened[0]);
            // scrolled, the bar has moved up into its band: the like feed's title row right under the band, the hot
            // word in the shrunk search box
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // After the scroll and 400 ms of looper time, the feed's title row must be on screen.
            assertTrue(page.findViewById(R.id.home_like_list_header_layout).isShown());
            Rect band = new Rect();
            Rect title = new Rect();
            Rect box = new Rect();
            Rect word = new Rect();
            assertTrue(page.findViewById(R.id.native_home_actionbar_bg).getGlobalVisibleRect(band));
            assertTrue(page.findViewById(R.id.home_like_list_header_layout).getGlobalVisibleRect(title));
            // The pinned title row must begin exactly where the top bar's background band ends,
            // with no gap or overlap.
            assertEquals(band.bottom, title.top);
            assertTrue(page.findViewById(R.id.native_home_actionbar_searchbox).getGlobalVisibleRect(box));
            assertTrue(page.findViewById(R.id.native_home_actionbar_search_hotword).getGlobalVisibleRect(word));
            // The rectangles are joined into the failure message, so a miss shows both bounds.
            assertTrue(box + " " + word, box.contains(word));
            // NativeHomeTest.retryReloadsTheFeed takes over for the reload step, using the same
            // list and server.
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
            // The located city id is written to preferences before the page opens, so the home
            // sees it from its first load.
            BNApplication.getPreference().setLocationCityId("200010000");
            Activity page = openTravelHome();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // A SERVER refresh on the pull view, the same path as a user's pull, is expected to
            // send a second elsehome request.
            find(page.getWindow().getDecorView(), PullToRefreshAnyView.class).performRefresh(false, PullToRefreshView.RefreshType.SERVER);
            // Waits until the server has seen two elsehome requests, one from opening and one from
            // the refresh, for at most 100 rounds. The count is asserted again at the end, so a
            // timeout still fails there.
            for (int i = 0; i < 100 && server.requests().stream().filter(r -> r.endsWith("/naserver/home/elsehome")).count() < 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // The refresh must leave these three values in preferences: travel triggered,
            // travelType 1 and the resident city code.
            assertTrue(BNApplication.getPreference().isTriggerTravel());
            assertEquals(1, BNApplication.getPreference().getTravelType());
            assertEquals(100010000L, BNApplication.getPreference().getResidentCityCode());
            assertEquals(2, server.requests().stream().filter(r -> r.endsWith("/naserver/home/elsehome")).count());
        } finally {
            server.stop();
        }
    }

    /**
     * The food, spot and hotel strips, given the lists that the travel home dispatches to them (the shop server's
     * cities have too few shops of a kind for a strip): the food groups' cells as the code sizes them (the wide one
     * 0.61 of the screen over two of 0.30), each with its shop's name and count of deals; the first spots marked
     * TOP, their price from and a hotel's price a person; a finger's tap on a cell or card opens its shop.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void theFoodSpotAndHotelStripsShowTheirCardsAndTakeAFingersTap() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Activity page = openTravelHome();
            View root = page.getWindow().getDecorView();
            // the travel home's own answer (its categories, too few shops of a kind) first
            TradeSession.idleUntil(() -> server.requests().stream().anyMatch(r -> r.endsWith("/naserver/home/elsehome")));
            TradeSession.idle(500);
            FoodBean foods = new FoodBean();
            foods.list = new ArrayList<>();
            ScenicBean spots = new ScenicBean();
            spots.list = new ArrayList<>();
            HotelBean hotels = new HotelBean();
            hotels.list = new ArrayList<>();
            // Ten items per strip, each with its own name and a landing link ending in f, s or h
            // plus its index. A started link then identifies exactly which cell or card was
            // tapped, for example index 1 gives shopid=f1.
            for (int i = 0; i < 10; i++) {
                FoodBean.FoodData food = new FoodBean.FoodData();
                food.poiName = "食" + i;
                food.poiNum = "2";
                food.landingPage = "cyvoto://shopdetail?shopid=f" + i;
                foods.list.add(food);
                ScenicBean.ScenicData spot = new ScenicBean.ScenicData();
                spot.poiName = "景" + i;
                spot.pricepp = "68";
                spot.score = "4.5";
                spot.landingPage = "cyvoto://shopdetail?shopid=s" + i;
                spots.list.add(spot);
                HotelBean.HotelData hotel = new HotelBean.HotelData();
                hotel.poiName = "店" + i;
                hotel.pricepp = "199";
                hotel.landingPage = "cyvoto://shopdetail?shopid=h" + i;
                hotels.list.add(hotel);
            }
            // Network is skipped here: each strip's presenter gets its bean directly through
            // onDataReceived, and the looper is idled afterwards for layout.
            find(root, FoodViewImpl.class).getPresenter().onDataReceived(foods);
            find(root, ScenicViewImpl.class).getPresenter().onDataReceived(spots);
            find(root, HotelViewImpl.class).getPresenter().onDataReceived(hotels);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

            View wide = find(root, FoodViewImpl.class).findViewById(R.id.food_layout_1);
            // uePercentPx turns a fraction into pixels. The wide cell must be exactly 0.61 of that
            // measure wide and 0.30 high.
            assertEquals(DpUtils.uePercentPx(0.61f), wide.getWidth());
            assertEquals(DpUtils.uePercentPx(0.30f), wide.getHeight());
            View narrow = ((View) wide.getParent()).findViewById(R.id.food_layout_2);
            assertEquals(DpUtils.uePercentPx(0.30f), narrow.getWidth());
            // The expected string is the wide cell's texts in order: item 0's name, then its
            // poiNum 2 followed by 家.
            assertTrue(TradeSession.texts(wide).contains("食0|2家|"));
            // The narrow cell is food_layout_2, and the assert expects item 1's link, shopid=f1.
            CommunityHomeTest.tapOn(narrow);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals("cyvoto://shopdetail?shopid=f1", shadowOf(page).getNextStartedActivity().getDataString());

            // The first child of the spot strip's scrollView is the first card. It is expected to
            // show TOP 1, item 0's name and its price of 68 followed by 元起.
            View spot = ((ViewGroup) find(root, ScenicViewImpl.class).findViewById(R.id.scrollView)).getChildAt(0);
            assertTrue(TradeSession.texts(spot), TradeSession.texts(spot).contains("TOP 1|景0|68|元起|"));
            CommunityHomeTest.tapOn(spot.findViewById(R.id.scenic_poi_name));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals("cyvoto://shopdetail?shopid=s0", shadowOf(page).getNextStartedActivity().getDataString());
            // Child 3 is the fourth hotel card, so it should show item 3's name 店3 and the price
            // 199 followed by 元/人.
            View hotel = ((ViewGroup) find(root, HotelViewImpl.class).findViewById(R.id.scrollView)).getChildAt(3);
            assertTrue(TradeSession.texts(hotel), TradeSession.texts(hotel).contains("店3|199|元/人|"));
        } finally {
            server.stop();
        }
    }

    /**
     * Ten categories, more than a page's eight: the first page shows eight of them and the second the other two, the
     * pager keeping its two rows' height.
     */
    @Test
    public void tenCategoriesFillAPageOfEightAndASecond() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Activity page = openTravelHome();
            TradeSession.idleUntil(() -> server.requests().stream().anyMatch(r -> r.endsWith("/naserver/home/elsehome")));
            TradeSession.idle(500);
            KingKongBean bean = new KingKongBean();
            // A REFRESH load with ten categories given ids and names 类0 to 类9, more than one page
            // holds.
            bean.loadType = MVPLoaderType.REFRESH;
            bean.categories = new Category[10];
            for (int i = 0; i < 10; i++) {
                bean.categories[i] = new Category();
                bean.categories[i].id = i;
                bean.categories[i].categoryName = "类" + i;
            }
            KingKongViewImpl categories = find(page.getWindow().getDecorView(), KingKongViewImpl.class);
            categories.getPresenter().onDataReceived(bean);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

            assertEquals(View.VISIBLE, categories.getVisibility());
            List<String> names = new ArrayList<>();
            collect(categories, names);
            // All ten names are collected across both pager pages, in category order.
            assertEquals("[类0, 类1, 类2, 类3, 类4, 类5, 类6, 类7, 类8, 类9]", names.toString());
            // The pager must be exactly uePercentPx(0.5f) high, the height it keeps for two rows
            // even though the second page holds only two categories.
            assertEquals(DpUtils.uePercentPx(0.5f), categories.findViewById(R.id.native_home_kingkong_viewpager).getHeight());
        } finally {
            server.stop();
        }
    }

    /**
     * The hotel and spot strips hide for a list too short for them and show again when their first list comes back.
     */
    @Test
    public void theHotelAndSpotStripsShowAgainWhenTheirListComesBack() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Activity page = openTravelHome();
            View root = page.getWindow().getDecorView();
            TradeSession.idleUntil(() -> server.requests().stream().anyMatch(r -> r.endsWith("/naserver/home/elsehome")));
            TradeSession.idle(500);
            ScenicBean spots = new ScenicBean();
            spots.list = new ArrayList<>();
            HotelBean hotels = new HotelBean();
            hotels.list = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                ScenicBean.ScenicData spot = new ScenicBean.ScenicData();
                spot.poiName = "景" + i;
                spot.landingPage = "cyvoto://shopdetail?shopid=s" + i;
                spots.list.add(spot);
                HotelBean.HotelData hotel = new HotelBean.HotelData();
                hotel.poiName = "店" + i;
                hotel.landingPage = "cyvoto://shopdetail?shopid=h" + i;
                hotels.list.add(hotel);
            }
            ScenicBean fewSpots = new ScenicBean();
            // new ArrayList copies the first two items, so the short beans hold their own lists
            // apart from the full ones.
            fewSpots.list = new ArrayList<>(spots.list.subList(0, 2));
            HotelBean fewHotels = new HotelBean();
            fewHotels.list = new ArrayList<>(hotels.list.subList(0, 2));
            ScenicViewImpl spotStrip = find(root, ScenicViewImpl.class);
            HotelViewImpl hotelStrip = find(root, HotelViewImpl.class);
            // The order matters: full lists first, then the short ones that hide both strips, then
            // the full lists again to bring the strips back.
            spotStrip.getPresenter().onDataReceived(spots);
            hotelStrip.getPresenter().onDataReceived(hotels);
            spotStrip.getPresenter().onDataReceived(fewSpots);
            hotelStrip.getPresenter().onDataReceived(fewHotels);
            // There is no looper idling between the short lists and these asserts, so hiding must
            // take effect inside onDataReceived.
            assertEquals(View.GONE, spotStrip.getVisibility());
            assertEquals(View.GONE, hotelStrip.getVisibility());
            spotStrip.getPresenter().onDataReceived(spots);
            hotelStrip.getPresenter().onDataReceived(hotels);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

            assertEquals(View.VISIBLE, spotStrip.getVisibility());
            assertEquals(View.VISIBLE, hotelStrip.getVisibility());
            // After the full list comes back, the hotel strip's texts must again include the first
            // hotel's name.
            assertTrue(TradeSession.texts(hotelStrip), TradeSession.texts(hotelStrip).contains("店0|"));
        } finally {
            server.stop();
        }
    }

    /**
     * On a screen wide enough for the five spots' cards, the strip drops its view all and keeps the five cards through
     * the layouts that follow.
     */
    @Test
    @Config(qualifiers = "w1000dp-h1600dp")
    public void aSpotStripThatFitsTheScreenKeepsItsCards() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Activity page = openTravelHome();
            TradeSession.idleUntil(() -> server.requests().stream().anyMatch(r -> r.endsWith("/naserver/home/elsehome")));
            TradeSession.idle(500);
            ScenicBean spots = new ScenicBean();
            spots.list = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                ScenicBean.ScenicData spot = new ScenicBean.ScenicData();
                spot.poiName = "景" + i;
                spot.landingPage = "cyvoto://shopdetail?shopid=s" + i;
                spots.list.add(spot);
            }
            ScenicViewImpl spotStrip = find(page.getWindow().getDecorView(), ScenicViewImpl.class);
            // Five spots on a screen 1000dp wide, wide enough for all five cards.
            spotStrip.getPresenter().onDataReceived(spots);
            ViewGroup cards = (ViewGroup) spotStrip.findViewById(R.id.scrollView);
            // Three rounds of idling and forcing a layout of the cards container, then one more
            // idle. Each layout pass is a chance for the strip to change its children, and the
            // cards must survive them all.
            for (int i = 0; i < 3; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                cards.requestLayout();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

            // Exactly five children: one per spot and no view-all entry beside them.
            assertEquals(5, cards.getChildCount());
            assertTrue(TradeSession.texts(cards), TradeSession.texts(cards).contains("景4|"));
        } finally {
            server.stop();
        }
    }

    private static Activity openTravelHome() {
        Application app = RuntimeEnvironment.getApplication();
        CityPreferences.getInstance(app).saveCityInfo(CityRepository.getCurrentCityOrBeijing(app));
        // urlMap resolves the remote route to an intent whose component names the activity. The
        // test builds that class by name instead of naming it in code.
        Intent link = BDApplication.instance().urlMap(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://remote")), false);
        try {
            // setup() moves the activity through create, start and resume, so its views exist and
            // loading has begun when it returns.
            return Robolectric.buildActivity(Class.forName(link.getComponent().getClassName()).asSubclass(Activity.class), link)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A mapped class name that cannot be loaded fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the tree depth-first in child order and adds the text of each category name view. It
     * does not descend below a matched view, so names come out in the order the categories are
     * laid out.
     */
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
