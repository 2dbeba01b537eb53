/*
 * Runs the home feed requests against a local shop server started fresh for each test, parses each
 * answer into the app's beans, and checks what the city or community gets. Every request goes
 * through the `get` helper, which sends it with caching off and waits on the main looper until a
 * callback has stored the response. Tests call `get` directly or through `page` and share only the
 * server and the API service made in `setUp`.
 */
package com.baidu.cyvoto.nativehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.bainuo.nativehome.homecommunity.feed.FeedBean;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityHomeUpperInfo;
import com.baidu.cyvoto.nativehome.like.HomeLikeInfo;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.travel.TravelHomeUpperInfo;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

/** The home feed requests as the home fragment makes them, answered by the shop server into the app's beans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeHomeFeedTest {

    /**
     * City ids sent as the `cityid` parameter. The tests expect Beijing and Shanghai to have
     * feeds, and Chengdu no shops, banners or cards.
     */
    private static final String BEIJING = "100010000";
    private static final String SHANGHAI = "200010000";
    private static final String CHENGDU = "400010000";

    private ShopServer server;
    private DefaultMApiService mapi;

    @Before
    public void setUp() {
        // A new server per test, stopped in `tearDown`, keeps one test's requests out of
        // another's.
        server = ShopServer.start();
        mapi = new DefaultMApiService(RuntimeEnvironment.getApplication(), "test", null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends one GET to the server's path with `params` as name/value pairs, and returns the parsed
     * bean as `Object` for the caller to cast. Both callbacks store the response in a one-element
     * array, since the anonymous handler can only write through a final reference. Idling the main
     * looper lets callbacks posted there run, and the short sleep gives the request time in
     * between. After 10 seconds with no answer, `answer[0]` is still null and `result()` throws,
     * which fails the test. A failed response is returned like any other; the community test
     * expects a null result for an unknown id.
     */
    private Object get(String path, Class<?> bean, String... params) throws InterruptedException {
        final MApiResponse[] answer = new MApiResponse[1];
        // `CacheType.DISABLED` makes each call reach the server, so an earlier answer for the same
        // URL is never reused.
        mapi.exec(BasicMApiRequest.mapiGet(server.baseUrl() + path, CacheType.DISABLED, bean, params),
                new RequestHandler<MApiRequest, MApiResponse>() {
                    public void onRequestStart(MApiRequest request) {
                    }

                    public void onRequestProgress(MApiRequest request, int total, int current) {
                    }

                    public void onRequestFinish(MApiRequest request, MApiResponse response) {
                        answer[0] = response;
                    }

                    public void onRequestFailed(MApiRequest request, MApiResponse response) {
                        answer[0] = response;
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return answer[0].result();
    }

    /**
     * One like-feed page of 10 cards. `startIdx` is 1 for the first page and 2 for the cards after
     * it, so here it counts pages rather than cards.
     */
    private HomeLikeInfo page(String city, int startIdx) throws InterruptedException {
        return (HomeLikeInfo) get("/naserver/home/likefeed", HomeLikeInfo.class,
                "cityid", city, "startIdx", String.valueOf(startIdx), "reqSize", "10");
    }

    @Test
    public void homeShowsTheCitysBannersCategoriesAndMerchants() throws Exception {
        HomeUpperInfo home = (HomeUpperInfo) get("/naserver/home/fasthome", HomeUpperInfo.class, "cityid", BEIJING);
        assertEquals(2, home.data.banner.length);
        assertEquals("cyvoto://tuandetail?tuanid=1", home.data.banner[0].schema);
        assertEquals(10, home.data.category.length);
        assertEquals("美食", home.data.category[0].categoryName);
        assertEquals(3, home.data.business.length);
    }

    /**
     * Beijing's 29 cards come one of each kind in turn, 10 a page: deals, articles (the most read with
     * a large picture), videos, ads (banners, topics), its shops as one list, friends' activities (its
     * community posts on a shop or deal, then the members' trends of the city).
     */
    @Test
    public void likeFeedGivesEachKindInTurn() throws Exception {
        HomeLikeInfo first = page(BEIJING, 1);
        // `totalNumber` counts pages: 29 cards at 10 a page give 3. `isMore` is 1 because more
        // pages follow.
        assertEquals(3, first.data.totalNumber);
        assertEquals(1, first.data.isMore);
        LikeItem[] cards = first.data.list;
        // The ten kinds are compared as one string so that a failure shows the whole order at
        // once.
        assertEquals("[1, 4, 5, 3, 0, 9, 1, 4, 5, 3]", types(cards));
        assertEquals("cyvoto://tuandetail?tuanid=4", cards[0].schema);
        assertEquals(4, cards[1].tpl);
        assertEquals("北京吃货", cards[1].source);
        assertEquals(1, cards[7].tpl);
        assertEquals("02:00", cards[2].duration);
        assertEquals("cyvoto://component?compid=video-detail&comppage=video-detail&videoId=204", cards[2].schema);
        // Fetches the video card's image from its URL and checks the width, so the server must
        // serve a real picture there.
        assertEquals(320, javax.imageio.ImageIO.read(new java.net.URL(cards[2].image)).getWidth());
        assertEquals("cyvoto://tuandetail?tuanid=1", cards[3].schema);
        assertEquals("北京口碑商户", cards[4].title);
        assertEquals("光影影城", cards[4].poiList[0].poiname);
        assertEquals(3, cards[4].poiList.length);
        // a post on a shop with its pictures reviews the shop
        LikeItem.SocialDynamic review = cards[5].socialDynamic;
        assertEquals(1, cards[5].isSocialDynamic);
        assertEquals(1, review.objectType);
        assertEquals(1, review.actionType);
        assertEquals("老街坊", review.userDetail.name);
        assertEquals("老街火锅", review.objectDetail.name);
        assertEquals("cyvoto://shopdetail?shopid=m1", review.objectDetail.schema);
        assertEquals(3, review.actionDetail.contentPics.length);

        LikeItem[] second = page(BEIJING, 2).data.list;
        assertEquals("周末观影 两人同行", cards[9].title);
        assertEquals("火锅与自助 一起暖起来", second[3].subAdvName);
        // a question on a shop, answered
        assertEquals(3, second[0].socialDynamic.actionType);
        assertEquals("海淀自助烤肉，带家人去正合适", second[0].socialDynamic.actionDetail.answer);
        assertEquals("cyvoto://shopdetail?shopid=m2", second[0].schema);

        // the members' trends of the city: Shanghai's deal bought, with its prices in fen
        LikeItem.SocialDynamic bought = null;
        // Both Shanghai pages are scanned because the bought card's place is not fixed; the last
        // match wins. Every trend card is also checked against the Beijing member's name, so
        // another city's trends must not appear.
        for (int page = 1; page <= 2; page++) {
            for (LikeItem card : page(SHANGHAI, page).data.list) {
                if (card.type == 9 && card.socialDynamic.actionType == 5) {
                    bought = card.socialDynamic;
                }
                assertTrue(card.title, card.type != 9 || !card.socialDynamic.userDetail.name.equals("老街坊"));
            }
        }
        assertEquals(4, bought.objectType);
        assertEquals("29800", bought.objectDetail.currentPrice);
        assertEquals("860", bought.objectDetail.outNum);
        // Shanghai's second page ends the feed, so `isMore` is 0 there.
        assertEquals(0, page(SHANGHAI, 2).data.isMore);
    }

    /**
     * Joins the card types as "[a, b, c]", the same form as `Arrays.toString`, and gives "[]" for
     * an empty array.
     */
    private static String types(LikeItem[] cards) {
        StringBuilder types = new StringBuilder();
        for (LikeItem card : cards) {
            types.append(types.length() == 0 ? "" : ", ").append(card.type);
        }
        return "[" + types + "]";
    }

    @Test
    public void cityWithoutShopsGetsAnEmptyFeed() throws Exception {
        HomeLikeInfo feed = page(CHENGDU, 1);
        assertEquals(0, feed.data.totalNumber);
        assertEquals(0, feed.data.list.length);
        // A city without shops gets an empty banner array rather than null, since reading `length`
        // on null would throw here.
        assertTrue(((HomeUpperInfo) get("/naserver/home/fasthome", HomeUpperInfo.class, "cityid", CHENGDU)).data.banner.length == 0);
    }

    @Test
    public void travelHomeListsTheDestinationsShopsBySection() throws Exception {
        // The travel home picks shops by `toCity`; the Guangzhou request below leaves out
        // `startCity`.
        TravelHomeUpperInfo shanghai = (TravelHomeUpperInfo) get("/naserver/home/elsehome", TravelHomeUpperInfo.class,
                "cityid", BEIJING, "startCity", "北京", "toCity", "上海");
        assertEquals("外滩小馆", shanghai.data.foods.list.get(0).poiName);
        assertEquals("1", shanghai.data.foods.list.get(0).poiNum);
        assertEquals("徐汇 KTV", shanghai.data.scenic.list.get(0).poiName);
        // The empty hotel section is an empty list, not null, because `size()` is called on it.
        assertEquals(0, shanghai.data.hotel.list.size());

        TravelHomeUpperInfo guangzhou = (TravelHomeUpperInfo) get("/naserver/home/elsehome", TravelHomeUpperInfo.class,
                "cityid", BEIJING, "toCity", "广州");
        assertEquals("天河商务酒店", guangzhou.data.hotel.list.get(0).poiName);
        assertEquals("258", guangzhou.data.hotel.list.get(0).pricepp);
    }

    @Test
    public void communityHomeShowsItsCityAndPagesItsPosts() throws Exception {
        CommunityHomeUpperInfo home = (CommunityHomeUpperInfo) get("/naserver/home/communityhome",
                CommunityHomeUpperInfo.class, "communityId", "1");
        assertEquals("前门东区", home.data.community.name);
        assertEquals(100010000, home.data.community.cityCode);
        assertEquals(3, home.data.business.length);
        // Community 9 is unknown, so the request yields a null result instead of a bean.
        assertNull(get("/naserver/home/communityhome", CommunityHomeUpperInfo.class, "communityId", "9"));

        FeedBean first = (FeedBean) get("/naserver/home/feedrecommend", FeedBean.class,
                "communityId", "1", "startIndex", "0", "pageSize", "2");
        assertEquals(3, first.data.totalNum);
        assertEquals(FeedBean.FeedEntry.COMMUNITY_TOPIC, first.data.itemList[0].itemType);
        assertEquals(FeedBean.FeedEntry.COMMUNITY_Q_AND_A, first.data.itemList[1].itemType);
        FeedBean rest = (FeedBean) get("/naserver/home/feedrecommend", FeedBean.class,
                "communityId", "1", "startIndex", "2", "pageSize", "2");
        assertEquals(1, rest.data.itemNum);
        assertEquals(FeedBean.FeedEntry.COMMUNITY_VOTE, rest.data.itemList[0].itemType);
        // Vote percentages come as display strings that include the percent sign.
        assertEquals("65%", rest.data.itemList[0].item.subjectItem[1].percentage);
    }
}
