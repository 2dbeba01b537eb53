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

    private static final String BEIJING = "100010000";
    private static final String CHENGDU = "400010000";

    private ShopServer server;
    private DefaultMApiService mapi;

    @Before
    public void setUp() {
        server = ShopServer.start();
        mapi = new DefaultMApiService(RuntimeEnvironment.getApplication(), "test", null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object get(String path, Class<?> bean, String... params) throws InterruptedException {
        final MApiResponse[] answer = new MApiResponse[1];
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

    @Test
    public void likeFeedPagesThroughDealsThenArticles() throws Exception {
        HomeLikeInfo first = page(BEIJING, 1);
        assertEquals(2, first.data.totalNumber);
        assertEquals(10, first.data.list.length);
        assertEquals("2D 电影票一张", first.data.list[0].title);
        assertEquals(1, first.data.list[0].type);
        assertEquals("cyvoto://tuandetail?tuanid=4", first.data.list[0].schema);
        assertEquals(4, first.data.list[5].type);
        assertEquals("cyvoto://shopdetail?shopid=m1", first.data.list[5].schema);
        assertEquals(1, first.data.list[9].hasMore);
        assertEquals(1, first.data.isMore);

        HomeLikeInfo second = page(BEIJING, 2);
        assertEquals(2, second.data.number);
        assertEquals(0, second.data.list[0].hasMore);
        assertEquals(0, second.data.isMore);
        assertEquals(1, second.data.list.length);
    }

    @Test
    public void cityWithoutShopsGetsAnEmptyFeed() throws Exception {
        HomeLikeInfo feed = page(CHENGDU, 1);
        assertEquals(0, feed.data.totalNumber);
        assertEquals(0, feed.data.list.length);
        assertTrue(((HomeUpperInfo) get("/naserver/home/fasthome", HomeUpperInfo.class, "cityid", CHENGDU)).data.banner.length == 0);
    }

    @Test
    public void travelHomeListsTheDestinationsShopsBySection() throws Exception {
        TravelHomeUpperInfo shanghai = (TravelHomeUpperInfo) get("/naserver/home/elsehome", TravelHomeUpperInfo.class,
                "cityid", BEIJING, "startCity", "beijing", "toCity", "shanghai");
        assertEquals("外滩小馆", shanghai.data.foods.list.get(0).poiName);
        assertEquals("1", shanghai.data.foods.list.get(0).poiNum);
        assertEquals("徐汇 KTV", shanghai.data.scenic.list.get(0).poiName);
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
        assertEquals("65%", rest.data.itemList[0].item.subjectItem[1].percentage);
    }
}
