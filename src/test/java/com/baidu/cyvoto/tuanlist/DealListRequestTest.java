/*
 * Runs the app's list, search, hot word, suggestion, deal, topic, day recommendation and map
 * requests against a shop server started locally, then checks the beans they parse into. The get
 * and post helpers build a request on the server's base URL. exec hands that request to
 * DefaultMApiService with a handler that keeps the response in a one-slot array, then pumps the
 * main looper until an answer arrives or ten seconds pass. Each test gets a fresh server from
 * setUp, which tearDown stops. list and ids narrow a TuanListBean to its data and the order of its
 * deal ids.
 */
package com.baidu.cyvoto.tuanlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.cyvoto.dayrecommend.DayRecommendBaseEntity;
import com.baidu.cyvoto.dayrecommend.DayRecommendEntity;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.hotelmap.POIMapMainModel;
import com.baidu.cyvoto.more.search.HotWordBean;
import com.baidu.cyvoto.more.search.SugWordBean;
import com.baidu.cyvoto.search.SearchResultInfo;
import com.baidu.cyvoto.topic.TopicBaseBean;
import com.baidu.cyvoto.topic.TopicBean;
import com.baidu.cyvoto.tuanlist.common.TuanListBean;
import com.baidu.cyvoto.tuanlist.common.TuanListData;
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

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

/**
 * The category list, search, hot word, deal, topic and day recommendation requests as the screens'
 * controllers make them (path, page_idx, goods_per_page, the filter keys), answered by the shop server
 * into the app's beans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DealListRequestTest {

    /**
     * City id sent as cityid, or as map_city_id for the map, so every list, search, hot word and
     * map request here is scoped to the same city.
     */
    private static final String BEIJING = "100010000";

    private ShopServer server;
    private DefaultMApiService mapi;

    @Before
    public void setUp() {
        // A new server per test, so each test sees the server's starting data and not what an
        // earlier test left behind.
        server = ShopServer.start();
        // exec idles the main looper while it waits, so callbacks this service posts there can
        // run.
        mapi = new DefaultMApiService(RuntimeEnvironment.getApplication(), "test", null, null);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so no test leaves its server running.
        server.stop();
    }

    /**
     * Caching is disabled so every call reaches the server. The params go straight to mapiGet as
     * name, value, name, value.
     */
    private MApiResponse get(String path, Class<?> bean, String... params) throws InterruptedException {
        return exec(BasicMApiRequest.mapiGet(server.baseUrl() + path, CacheType.DISABLED, bean, params));
    }

    /** A POST as the topic and day recommendation models send it. */
    private Object post(String path, Class<?> bean, String... pairs) throws InterruptedException {
        // Reads the pairs two at a time: ("special_id", "31", "page_idx", "1") gives
        // {special_id=31, page_idx=1}. An odd count throws ArrayIndexOutOfBoundsException on the
        // last name, and a repeated name keeps its last value.
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        // Returns the parsed bean rather than the response, since every POST caller here only
        // casts the result.
        return exec(BasicMApiRequest.mapiPost(server.baseUrl() + path, bean, params)).result();
    }

    private MApiResponse exec(MApiRequest request) throws InterruptedException {
        // The anonymous handler can only capture effectively final locals, so the response comes
        // back through this one-slot array.
        final MApiResponse[] answer = new MApiResponse[1];
        mapi.exec(request,
                new RequestHandler<MApiRequest, MApiResponse>() {
                    public void onRequestStart(MApiRequest request) {
                    }

                    public void onRequestProgress(MApiRequest request, int total, int current) {
                    }

                    public void onRequestFinish(MApiRequest request, MApiResponse response) {
                        // Also reached by requests that answer an error, which is how
                        // unknownDealAnswersAnError gets a response carrying a message.
                        answer[0] = response;
                    }

                    public void onRequestFailed(MApiRequest request, MApiResponse response) {
                        // Stores the failed response too, so the caller can read its message
                        // instead of timing out.
                        answer[0] = response;
                    }
                });
        // If neither callback fires within ten seconds, the loop ends and null is returned, and
        // the caller's result() call then throws NullPointerException.
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper. The short sleep gives the request's other
            // threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return answer[0];
    }

    private TuanListData list(String path, String... params) throws InterruptedException {
        // Every list request parses into TuanListBean. The tests read only its data: tuan_list,
        // tuan_more, front_category and nosearch_list.
        return ((TuanListBean) get(path, TuanListBean.class, params).result()).data;
    }

    /**
     * Keeps the server's order, so assertArrayEquals checks the ranking as well as which deals
     * came back.
     */
    private static String[] ids(TuanListData data) {
        String[] ids = new String[data.tuan_list.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = data.tuan_list[i].deal_id;
        }
        return ids;
    }

    @Test
    public void categoryListShowsTheCitysDealsOfTheCategoryWithItsSubCategories() throws Exception {
        TuanListData food = list("/naserver/search/commonitem", "cityid", BEIJING, "category", "326",
                "page_idx", "0", "goods_per_page", "15");
        assertArrayEquals(new String[] {"2", "1", "3"}, ids(food));
        Groupon first = food.tuan_list[0];
        assertEquals("老街火锅", first.brand_name);
        assertEquals(Long.valueOf(8800), first.groupon_price);
        assertEquals("东城区", first.bizarea);
        assertEquals("cyvoto://tuandetail?tuanid=2", first.schema);
        // The sub categories come with the list, the first being 火锅.
        assertEquals(2, food.front_category.length);
        assertEquals("火锅", food.front_category[0].n);
        assertTrue(food.hasAnyResults());
    }

    @Test
    public void filtersSortAndPagingNarrowAndOrderTheList() throws Exception {
        // Adding area 1002 narrows category 326 down to deal 3 alone.
        assertArrayEquals(new String[] {"3"}, ids(list("/naserver/search/commonitem", "cityid", BEIJING,
                "category", "326", "area", "1002")));
        // sort 2 with two per page puts deals 4 and 8 first, an order unlike the unsorted page 0
        // below (4, 2).
        assertArrayEquals(new String[] {"4", "8"}, ids(list("/naserver/search/commonitem", "cityid", BEIJING,
                "sort", "2", "goods_per_page", "2")));

        // Here page_idx counts from 0. With two per page, page 0 holds 4 and 2 and has tuan_more
        // 1. Page 2 holds only 3 and has tuan_more 0, which marks the last page.
        TuanListData page0 = list("/naserver/search/commonitem", "cityid", BEIJING, "goods_per_page", "2");
        TuanListData page2 = list("/naserver/search/commonitem", "cityid", BEIJING, "goods_per_page", "2",
                "page_idx", "2");
        assertArrayEquals(new String[] {"4", "2"}, ids(page0));
        assertEquals(1, page0.tuan_more);
        assertArrayEquals(new String[] {"3"}, ids(page2));
        assertEquals(0, page2.tuan_more);
    }

    @Test
    public void searchFindsDealsByKeywordAndOffersOthersWhenNothingMatches() throws Exception {
        TuanListData hotpot = list("/naserver/search/searchitem", "cityid", BEIJING, "keyword", "火锅");
        assertArrayEquals(new String[] {"2", "1"}, ids(hotpot));
        assertEquals(SearchResultInfo.RecoveryType.NO_RECOVERY, hotpot.getRecoveryType());

        // A blank keyword still returns deals (five), not an empty list.
        assertEquals(5, list("/naserver/search/searchitem", "cityid", BEIJING, "keyword", "").tuan_list.length);

        TuanListData none = list("/naserver/search/searchitem", "cityid", BEIJING, "keyword", "潜水");
        // With no match, tuan_list is empty but nosearch_list carries five other deals to offer.
        assertFalse(none.hasAnyResults());
        assertEquals(5, none.nosearch_list[0].tuan_list.length);
    }

    @Test
    public void hotWordsAreTheCitysCategoriesMostSoldFirst() throws Exception {
        HotWordBean words = (HotWordBean) get("/naserver/search/searchhotword", HotWordBean.class,
                "cityid", BEIJING).result();
        assertEquals("电影", words.getSearchWord());
        assertEquals(3, words.getCount());
    }

    @Test
    public void suggestionsNameCategoriesShopsAndDealsHoldingTheTypedWord() throws Exception {
        SugWordBean.SugWord[] sugs = ((SugWordBean) get("/naserver/search/searchsugword", SugWordBean.class,
                "cityid", BEIJING, "search_word", "火锅", "sugnum", "20").result()).data.suglistSeg;
        assertEquals(3, sugs.length);
        assertEquals(Integer.valueOf(3), sugs[0].type);
        assertEquals(Integer.valueOf(2), sugs[0].seg[0].sc);
        assertEquals("老街火锅", sugs[1].word);
        assertEquals(Integer.valueOf(1), sugs[1].stype);
        assertEquals("双人火锅套餐", sugs[2].word);
        assertEquals(1, ((SugWordBean) get("/naserver/search/searchsugword", SugWordBean.class,
                "cityid", BEIJING, "search_word", "火锅", "sugnum", "1").result()).data.suglistSeg.length);
    }

    @Test
    public void unknownDealAnswersAnError() throws Exception {
        // With a null bean nothing is parsed. The error reaches the caller through message(), with
        // error number 1001.
        MApiResponse answer = get("/naserver/item/ItemDetailNew", null, "deal_id", "nope");
        assertNotNull(answer.message());
        assertEquals(1001, answer.message().getErrorNo());
    }

    @Test
    public void topicPagesThroughItsDeals() throws Exception {
        TopicBean first = ((TopicBaseBean) post("/naserver/home/special", TopicBaseBean.class,
                "special_id", "31", "page_idx", "1", "goods_per_page", "2")).data;
        assertEquals("冬日暖锅", first.special_title);
        assertEquals(2, first.special_list.length);
        assertEquals(1, first.hasmore);
        TopicBean second = ((TopicBaseBean) post("/naserver/home/special", TopicBaseBean.class,
                "special_id", "31", "page_idx", "2", "goods_per_page", "2")).data;
        assertEquals("3", second.special_list[0].deal_id);
        assertEquals(0, second.hasmore);
    }

    @Test
    public void dayRecommendationsGiveEachDayTheNextDeals() throws Exception {
        DayRecommendEntity[] days = ((DayRecommendBaseEntity) post("/naserver/user/pushdaily",
                DayRecommendBaseEntity.class, "cityid", BEIJING, "startDay", "20261215", "daySize", "3",
                "dealSize", "2")).data.list;
        assertEquals(3, days.length);
        assertEquals("20261215", days[0].day);
        assertEquals("20261214", days[1].day);
        assertEquals(2, days[0].bn_rp_svr_result.length);
        assertFalse(days[0].bn_rp_svr_result[0].deal_id.equals(days[1].bn_rp_svr_result[0].deal_id));
    }

    @Test
    public void mapShopsMatchTheWordAndComeNearestFirst() throws Exception {
        POIMapMainModel.POIMapItem[] hotpot = ((POIMapMainModel.POIMapBean) get("/naserver/search/mappoiinfo",
                POIMapMainModel.POIMapBean.class, "map_city_id", BEIJING, "search_value", "火锅").result()).getPoiList();
        assertEquals(1, hotpot.length);
        assertEquals("老街火锅", hotpot[0].name);
        // The map item's price is the string "8800", while the list bean holds groupon_price as
        // the Long 8800.
        assertEquals("8800", hotpot[0].price);
        POIMapMainModel.POIMapBean near = (POIMapMainModel.POIMapBean) get("/naserver/search/mappoiinfo",
                POIMapMainModel.POIMapBean.class, "map_city_id", BEIJING, "moveLocation", "39.983,116.316").result();
        assertEquals("海淀自助烤肉", near.getPoiList()[0].name);
        assertEquals("光影影城", near.getPoiList()[1].name);
        assertEquals("39.983", near.getResX());
    }
}
