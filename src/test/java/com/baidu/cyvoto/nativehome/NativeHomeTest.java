package com.baidu.cyvoto.nativehome;

import static com.baidu.cyvoto.splash.AppStartTest.find;
import static com.baidu.cyvoto.splash.AppStartTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvatix.R;

import com.baidu.bainuo.groupondetail.component.GrouponDetailComponentActivity;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.nativehome.advertise.AdItemView;
import com.baidu.cyvoto.nativehome.advertise.AdvsBean;
import com.baidu.cyvoto.nativehome.advertise.AdvsItem;
import com.baidu.cyvoto.nativehome.advertise.AdvsViewImpl;
import com.baidu.cyvoto.nativehome.arrives.ArrivesBusinessBean;
import com.baidu.cyvoto.nativehome.arrives.ArrivesBusinessViewImpl;
import com.baidu.cyvoto.nativehome.business.Business;
import com.baidu.cyvoto.nativehome.business.BusinessBean;
import com.baidu.cyvoto.nativehome.business.BusinessViewImpl;
import com.baidu.cyvoto.nativehome.homecommunity.CommunityHomeTest;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.like.card.PoiListHolder;
import com.baidu.cyvoto.nativehome.like.card.VideoHolder;
import com.baidu.cyvoto.nativehome.like.card.social.PurchasedGrouponHolder;
import com.baidu.cyvoto.nativehome.widget.HeaderWrapperAdapter;
import com.baidu.cyvoto.nativehome.widget.NativeHomeRecyclerView;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.tuanlist.DealScreensFromHomeTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import shopserver.ShopServer;

/** The standard home of Beijing (as after a first start) with its like feed from the shop server. */
@RunWith(RobolectricTestRunner.class)
// a phone whose screen holds the home's header (category entries, tiles) and the feed's first cards
@Config(qualifiers = "h1200dp")
public class NativeHomeTest {

    private ShopServer server;
    private ActivityController<HomeTabActivity> controller;
    private HomeTabActivity home;

    @Before
    public void startHome() {
        server = ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CityPreferences.getInstance(app).saveCityInfo(CityRepository.getCurrentCityOrBeijing(app));
        // The standard home (the community home opens on Beijing's first start).
        BNApplication.getPreference().setFirstCommunnityLoad(false);
        BNApplication.getPreference().setLastHomeCommunityVersion(false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")).setClass(app, HomeTabActivity.class);
        controller = Robolectric.buildActivity(HomeTabActivity.class, link).setup();
        home = controller.get();
    }

    @After
    public void stop() {
        BNApplication.getPreference().setFirstCommunnityLoad(true);
        server.stop();
    }

    /** Beijing's 29 cards come 10 a page; scrolling to the last card asks for and adds the next page. */
    @Test
    public void theFeedAddsItsNextPageAtTheLastCard() throws Exception {
        RecyclerView list = waitForCards(1);
        assertEquals(10, cards(list));
        list.scrollBy(0, 100000);
        waitForCards(20);
        assertEquals(20, cards(list));
    }

    /**
     * Each card whose holder can be made shows its kind of the city's items (deals, articles with a large and
     * a small picture, videos, ads with and without a subtitle, the shop list, friends' reviews, answers, shops
     * kept and seen, videos liked and seen, articles seen, deals bought and kept); a video card opens the
     * video's page (component video-detail, whose script asks the video), a friend's bought deal the deal's page.
     */
    @Test
    public void eachCardKindShowsAndOpensItsLink() throws Exception {
        Set<String> kinds = new TreeSet<>();
        String[] opened = new String[2];
        Intent[] video = new Intent[1];
        scrollThrough(waitForCards(1), 29, card -> {
            kinds.add(card.getClass().getSimpleName());
            if (opened[0] == null && card instanceof VideoHolder) {
                card.itemView.performClick();
                video[0] = shadowOf(home).getNextStartedActivity();
                opened[0] = video[0].getDataString();
            }
            if (opened[1] == null && card instanceof PurchasedGrouponHolder) {
                assertNotNull(findText(card.itemView, "老街坊"));
                assertNotNull(findText(card.itemView, "100 元代金券"));
                card.itemView.findViewById(R.id.groupon_layput).performClick();
                opened[1] = shadowOf(home).getNextStartedActivity().getDataString();
            }
        });
        assertEquals("[ArticleHolder, ArticleSizedHolder, ArticleTrendHolder, FavoriteGrouponHolder, "
                + "FriendConversationHolder, FriendPoiHolder, ImageLikeHolder, ImageSubtitleHolder, MultiImageHolder, "
                + "PoiListHolder, PoiTrendHolder, PriceImageHolder, PurchasedGrouponHolder, SingleImageHolder, "
                + "VideoHolder, VideoSeenHolder, VideoTrendHolder]", kinds.toString());
        assertEquals("cyvoto://component?compid=video-detail&comppage=video-detail&videoId=204", opened[0]);
        assertEquals("cyvoto://tuandetail?tuanid=2", opened[1]);
        WebView page = DealScreensFromHomeTest.page(TradeSession.show(
                Class.forName(video[0].getComponent().getClassName()).asSubclass(android.app.Activity.class), video[0]).get());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/comps/video-detail/1/video-detail.html"));
        assertTrue(prompt(page, "{\"service\":\"page\",\"action\":\"getData\"}", "{}").contains("\"videoId\":\"204\""));
        String answer = DealScreensFromHomeTest.callAsync(page, "http", "get", "{\"url\":\"" + server.baseUrl()
                + "/naserver/video/getVideoDetail\",\"params\":{\"videoId\":\"204\"}}");
        assertTrue(answer, answer.contains("\"title\":\"老街火锅 牛油锅底\"") && answer.contains("pic\\/video\\/204.png"));
    }

    /**
     * A finger dragging the feed down moves the tab bar out by its height while the page stays on screen, down to
     * the screen's foot where the bar was (no empty strip); once the like feed's title row reaches the top bar,
     * its copy shows under the bar, which keeps the height of its row: the search mode's tap area lies over the
     * search box (no band under it), and a finger's tap there opens the search.
     */
    @Test
    public void aDragMovesOnlyTheTabBarAndTheFeedsTitleStaysUnderTheTopBar() throws Exception {
        RecyclerView list = waitForCards(1);
        View bar = home.findViewById(android.R.id.tabhost);
        View title = scrollToTheFeedsTitle(home, list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(bar.getHeight() > 0);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(list.getGlobalVisibleRect(shown));
        assertEquals(list.getHeight(), shown.height());
        assertEquals(home.getWindow().getDecorView().getHeight(), shown.bottom);

        assertEquals(View.VISIBLE, title.getVisibility());
        int[] titleAt = new int[2];
        int[] topBarAt = new int[2];
        title.getLocationInWindow(titleAt);
        View topBar = home.findViewById(R.id.native_home_actionbar_layout);
        topBar.getLocationInWindow(topBarAt);
        assertEquals(topBarAt[1] + topBar.getHeight(), titleAt[1]);
        View row = home.findViewById(R.id.native_home_actionbar_upper);
        View searchArea = home.findViewById(R.id.native_home_actionbar_search_mask);
        assertEquals(View.VISIBLE, searchArea.getVisibility());
        assertEquals(row.getBottom(), searchArea.getBottom());
        assertTrue(topBar.getHeight() <= row.getBottom() + 1);
        CommunityHomeTest.tapOn(searchArea);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("电影", shadowOf(home).getNextStartedActivity().getData().getQueryParameter("keyword"));
    }

    /**
     * The arrived-at-store card of a cinema ticket, as the card's request hands it on (the shop server gives a shop's
     * card only): the film, the cinema and the ticket's codes with their labels show in the card, and a finger's tap
     * opens the cinema.
     */
    @Test
    public void theArrivedCardOfACinemaTicketShowsTheTicketAndTakesAFingersTap() throws Exception {
        waitForCards(1);
        // the card's own request (no shop near the device) answered first
        TradeSession.idleUntil(() -> server.requests().stream().anyMatch(r -> r.endsWith("/naserver/arrive/store")));
        TradeSession.idle(300);
        ArrivesBusinessViewImpl card = find(home.getWindow().getDecorView(), ArrivesBusinessViewImpl.class);
        ArrivesBusinessBean.CinemaList ticket = new ArrivesBusinessBean.CinemaList();
        ticket.name = "新片首映";
        ticket.cinemaName = "光影影城";
        ticket.mtag = "今天 20:00";
        ticket.playStamp = System.currentTimeMillis() / 1000 + 7200;
        ticket.ticketCode = new ArrivesBusinessBean.TicketCode();
        ticket.ticketCode.code = new ArrivesBusinessBean.FilmCode[] {new ArrivesBusinessBean.FilmCode(), new ArrivesBusinessBean.FilmCode()};
        ticket.ticketCode.code[0].text = "取票码";
        ticket.ticketCode.code[0].value = "1234 5678";
        ticket.ticketCode.code[1].text = "验证码";
        ticket.ticketCode.code[1].value = "901";
        ArrivesBusinessBean.NearbyBusinessList cinema = new ArrivesBusinessBean.NearbyBusinessList();
        cinema.poiInfo = new ArrivesBusinessBean.NearbyPoiInfo();
        cinema.poiInfo.poi_type = 1;
        cinema.poiInfo.detail_schema = "cyvoto://shopdetail?shopid=m3";
        cinema.userMTicket = new ArrivesBusinessBean.CinemaList[] {ticket};
        ArrivesBusinessBean bean = new ArrivesBusinessBean();
        bean.data = new ArrivesBusinessBean.NearbyBusinessData();
        bean.data.list = new ArrivesBusinessBean.NearbyBusinessList[] {cinema};
        card.getPresenter().getModel().setBean(bean);
        card.onDataLoaded();
        View film = card.findViewById(R.id.film_name);
        TradeSession.idleUntil(() -> film.isShown() && film.getHeight() > 0);
        assertTrue(film.isShown() && film.getHeight() > 0);
        assertEquals("新片首映|光影影城 — 今天 20:00|取票码:|1234 5678|验证码:|901|",
                TradeSession.texts((View) film.getParent()));
        CommunityHomeTest.tapOn(film);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("cyvoto://shopdetail?shopid=m3", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * The arrived-at-store card of two shops side by side, as the card's request hands them on (the shop server gives
     * one shop only): both shops' names show.
     */
    @Test
    public void anArrivedCardOfTwoShopsShowsBothShopsNames() throws Exception {
        waitForCards(1);
        TradeSession.idleUntil(() -> server.requests().stream().anyMatch(r -> r.endsWith("/naserver/arrive/store")));
        TradeSession.idle(300);
        ArrivesBusinessViewImpl card = find(home.getWindow().getDecorView(), ArrivesBusinessViewImpl.class);
        ArrivesBusinessBean bean = new ArrivesBusinessBean();
        bean.data = new ArrivesBusinessBean.NearbyBusinessData();
        bean.data.list = new ArrivesBusinessBean.NearbyBusinessList[2];
        String[] names = {"老街火锅", "海淀自助烤肉"};
        for (int i = 0; i < 2; i++) {
            bean.data.list[i] = new ArrivesBusinessBean.NearbyBusinessList();
            bean.data.list[i].poiInfo = new ArrivesBusinessBean.NearbyPoiInfo();
            bean.data.list[i].poiInfo.poi_type = 4;
            bean.data.list[i].poiInfo.poi_name = names[i];
        }
        card.getPresenter().getModel().setBean(bean);
        card.onDataLoaded();
        TradeSession.idle(300);
        String shown = TradeSession.texts(card);
        assertTrue(shown, shown.contains("老街火锅|") && shown.contains("海淀自助烤肉|"));
    }

    /** A finger on 重试 in the feed's title row asks for the feed's first page again; once it came, 重试 is back. */
    @Test
    public void retryInTheFeedsTitleReloadsTheFeedAndComesBack() throws Exception {
        RecyclerView list = waitForCards(1);
        retryReloadsTheFeed(home, list, server);
        assertEquals(10, cards(list));
    }

    /**
     * Drags the home's list until the like feed's title row shows under the top bar, taps its 重试: one more
     * likefeed request is answered, and 重试 shows again in place of its spinner (the standard and travel homes).
     */
    public static void retryReloadsTheFeed(android.app.Activity page, RecyclerView list, ShopServer server)
            throws InterruptedException {
        View title = scrollToTheFeedsTitle(page, list);
        View retry = title.findViewById(R.id.home_like_refresh);
        long asked = feedsAsked(server);
        CommunityHomeTest.tapOn(retry);
        for (int i = 0; i < 100 && (feedsAsked(server) == asked || retry.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(asked + 1, feedsAsked(server));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, title.findViewById(R.id.home_like_refreshing).getVisibility());
    }

    private static long feedsAsked(ShopServer server) {
        return server.requests().stream().filter(r -> r.endsWith("/naserver/home/likefeed")).count();
    }

    /** Drags the list down until the like feed's title row shows under the top bar; gives the row. */
    private static View scrollToTheFeedsTitle(android.app.Activity page, RecyclerView list) {
        View title = page.findViewById(R.id.home_like_list_header_layout);
        for (int i = 0; i < 30 && title.getVisibility() != View.VISIBLE; i++) {
            list.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return title;
    }

    /**
     * Scrolls a feed down as a user does, its next pages coming at its end, until its count cards (after the
     * header) have shown on screen, each handed to shown when it first shows.
     */
    public static void scrollThrough(RecyclerView list, int count, Consumer<RecyclerView.ViewHolder> shown)
            throws InterruptedException {
        Set<Integer> seen = new HashSet<>();
        for (int step = 0; step < 300 && seen.size() < count; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder card = list.getChildViewHolder(list.getChildAt(i));
                if (card.getAdapterPosition() > 0 && card.itemView.getHeight() > 0 && seen.add(card.getAdapterPosition())) {
                    shown.accept(card);
                }
            }
            list.scrollBy(0, 300);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(count, seen.size());
        assertEquals(count + 1, list.getAdapter().getItemCount());
    }

    /** A deal card opens the deal page through the route table; the deal component's page gets that deal. */
    @Test
    public void aDealCardOpensItsDealPage() throws Exception {
        RecyclerView list = waitForCards(1);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(GrouponDetailComponentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4", opened.getData().getQueryParameter("tuanid"));

        ActivityController<GrouponDetailComponentActivity> page = TradeSession.show(GrouponDetailComponentActivity.class, opened);
        WebView web = null;
        for (int i = 0; i < 200 && web == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WebView found = find(page.get().getWindow().getDecorView(), WebView.class);
            if (found != null && shadowOf(found).getLastLoadedUrl() != null) {
                web = found;
            } else {
                Thread.sleep(50);
            }
        }
        assertNotNull("the deal component did not load", web);
        // what the page's script does (the test plays the web engine): the link's deal, asked of the shop server
        String script = new String(Files.readAllBytes(Paths.get(URI.create(shadowOf(web).getLastLoadedUrl()))), "UTF-8");
        String url = server.baseUrl() + "/naserver/item/ItemDetailNew";
        assertTrue(script.contains(url));
        assertTrue(prompt(web, "{\"service\":\"page\",\"action\":\"getData\"}", "{}").contains("\"tuanid\":\"4\""));
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"http\",\"action\":\"get\"},\"key\":\"deal\",\"args\":{\"url\":\""
                + url + "\",\"params\":{\"deal_id\":\"4\"}}}");
        for (int i = 0; i < 100 && shadowOf(web).getLastEvaluatedJavascript() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:BNJS.callBackJs(") && answer.contains("\"subtitle\":\"2D 电影票一张\""));
        prompt(web, "{\"service\":\"ui\",\"action\":\"setTitleText\"}", "{\"title\":\"2D 电影票一张\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2D 电影票一张", ((TextView) page.get().findViewById(R.id.groupon_detail_ab_title)).getText().toString());
    }

    /**
     * The city's shops show as tiles; the other tabs show their own pages under their own title bars (the
     * activity's bar hidden): the video tab the city's videos, the featured tab the t10 component's page, whose
     * picks are the city's feed; leaving the app ends cleanly.
     */
    @Test
    public void theTilesAndTheTabsPagesShowAndLeavingEndsCleanly() throws Exception {
        waitForCards(1);
        View tiles = find(home.getWindow().getDecorView(), BusinessViewImpl.class);
        assertTrue(tiles.getHeight() > 0);
        assertTrue(findText(tiles, "老街火锅").getHeight() > 0);

        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("video");
        for (int i = 0; i < 100 && findText(home.getWindow().getDecorView(), "老街火锅 牛油锅底") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(findText(home.getWindow().getDecorView(), "老街火锅 牛油锅底"));
        assertFalse(home.getSupportActionBar().isShowing());

        tabs.setCurrentTabByTag("featured");
        WebView featured = DealScreensFromHomeTest.page(home);
        assertTrue(shadowOf(featured).getLastLoadedUrl().endsWith("/comps/t10/1/index.html"));
        assertFalse(home.getSupportActionBar().isShowing());
        // what its script asks (the test plays the web engine): the feed of the app's city
        String picks = DealScreensFromHomeTest.callAsync(featured, "http", "get", "{\"url\":\"" + server.baseUrl()
                + "/naserver/home/likefeed\",\"params\":{\"startIdx\":1,\"reqSize\":20}}");
        assertTrue(picks, picks.contains("双人火锅套餐") && !picks.contains("欢唱 3 小时"));

        controller.pause().stop().destroy();
    }

    /** Two tiles, the first a countdown header: the header and the second tile show (no third entry to read). */
    @Test
    public void twoTilesShowTheHeaderAndTheSecondTile() throws Exception {
        waitForCards(1);
        BusinessViewImpl tiles = find(home.getWindow().getDecorView(), BusinessViewImpl.class);
        Business header = new Business();
        header.type = 1;
        header.title = "限时抢购";
        Business second = new Business();
        second.title = "烤肉";
        BusinessBean bean = new BusinessBean();
        bean.businesses = new Business[] {header, second};
        tiles.getPresenter().getModel().setBean(bean);
        tiles.onDataLoaded();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(tiles, "烤肉"));
    }

    /**
     * Three ads, the middle one missing from the list: they show on one page, a finger's tap on an ad opens its
     * link, one on the missing ad's cell opens nothing.
     */
    @Test
    public void threeAdsTakeAFingersTap() throws Exception {
        waitForCards(1);
        AdvsViewImpl ads = find(home.getWindow().getDecorView(), AdvsViewImpl.class);
        AdvsBean bean = new AdvsBean();
        bean.advsItems = new AdvsItem[3];
        for (int i = 0; i < 3; i += 2) {
            bean.advsItems[i] = new AdvsItem();
            bean.advsItems[i].title = "广告" + i;
            bean.advsItems[i].schema = "cyvoto://tuandetail?tuanid=" + (i + 1);
        }
        ads.getPresenter().getModel().setBean(bean);
        ads.onDataLoaded();
        TradeSession.idle(300);
        CommunityHomeTest.tapOn(findText(ads, "广告2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("cyvoto://tuandetail?tuanid=3", shadowOf(home).getNextStartedActivity().getDataString());
        CommunityHomeTest.tapOn(((ViewGroup) find(ads, AdItemView.class).getParent()).getChildAt(4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /**
     * The shop list card shows the first three shops of an item of four, one a cell; bound then to an item of
     * one shop, its other two cells are cleared.
     */
    @Test
    public void theShopListCardShowsThreeOfFourShopsAndClearsTheCellsAShorterListLeaves() throws Exception {
        PoiListHolder[] card = new PoiListHolder[1];
        scrollThrough(waitForCards(1), 29, shown -> {
            if (shown instanceof PoiListHolder) {
                card[0] = (PoiListHolder) shown;
            }
        });
        LikeItem four = new LikeItem();
        four.poiList = new LikeItem.PoiInfo[4];
        for (int i = 0; i < 4; i++) {
            four.poiList[i] = four.new PoiInfo();
            four.poiList[i].poiname = "老街火锅" + (i + 1) + "店";
            four.poiList[i].image = server.baseUrl() + "/pic/poi/" + (i + 1) + ".png";
        }
        card[0].bind(four);
        assertEquals("老街火锅3店", card[0].poiNames[2].getText().toString());
        LikeItem one = new LikeItem();
        one.poiList = new LikeItem.PoiInfo[] {four.poiList[0]};
        card[0].bind(one);
        assertEquals("老街火锅1店", card[0].poiNames[0].getText().toString());
        assertEquals("", card[0].poiNames[1].getText().toString());
        assertEquals("", card[0].poiNames[2].getText().toString());
    }

    /** The featured tab's page asks for the title bar's height, as its script does for its layout. */
    @Test
    public void theFeaturedPageGetsTheTitleBarsHeight() throws Exception {
        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("featured");
        WebView featured = DealScreensFromHomeTest.page(home);
        String bar = DealScreensFromHomeTest.callAsync(featured, "ui", "getBarHeight", "{}");
        assertTrue(bar, bar != null && bar.contains("navigationBarHeight"));
    }

    private static String prompt(WebView web, String message, String args) {
        final String[] answer = new String[1];
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), message, args,
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult r) {
                        answer[0] = ((JsPromptResult) r).getStringResult();
                    }
                }));
        return answer[0];
    }

    private RecyclerView waitForCards(int count) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = find(home.getWindow().getDecorView(), NativeHomeRecyclerView.class);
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
}
