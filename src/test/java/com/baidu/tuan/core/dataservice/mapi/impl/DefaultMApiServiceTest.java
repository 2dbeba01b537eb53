/*
 * Runs DefaultMApiService against a local ShopServer: parsing the city list into beans, the NORMAL
 * cache lifetime, turning an error number or HTTP status into a failure, sending the host's
 * cookies, common parameters and their sign, retries through RetryMApiService, and the CRITICAL
 * cache fallback when the network is gone. setUp gives every test a fresh server and service and
 * tearDown stops the server. exec sends one request and uses Answer to wait for exactly one
 * callback; the server's request log tells how many requests went over the network.
 */
package com.baidu.tuan.core.dataservice.mapi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.cyvoto.city.bean.CityBaseBean;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.RetryMApiService;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.tuan.core.util.SignTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultMApiServiceTest {

    private ShopServer server;
    private DefaultMApiService mapi;

    /** Collects the one answer of a request, waiting on the main looper for it. */
    static class Answer implements RequestHandler<MApiRequest, MApiResponse> {
        /**
         * The last response each callback received; answers counts both kinds together.
         */
        MApiResponse finished;
        MApiResponse failed;
        int answers;

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int total, int current) {
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            failed = response;
            answers++;
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            finished = response;
            answers++;
        }

        /**
         * Advances the main looper in 100 ms steps so delayed posts also fire, for up to ten
         * seconds of real time, then requires exactly count answers, so a request that got both
         * callbacks by then fails.
         */
        Answer await(int count) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (answers < count && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(5);
            }
            assertEquals(count, answers);
            return this;
        }
    }

    @Before
    public void setUp() {
        server = ShopServer.start();
        mapi = new DefaultMApiService(RuntimeEnvironment.getApplication(), "test", null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Answer exec(MApiRequest request) throws InterruptedException {
        Answer answer = new Answer();
        mapi.exec(request, answer);
        return answer.await(1);
    }

    /**
     * version_md5 is sent as a query parameter; the answer is parsed into CityBaseBean.
     */
    private MApiRequest cityList(CacheType type, String versionMd5) {
        return BasicMApiRequest.mapiGet(server.baseUrl() + "/naserver/common/citylist", type, CityBaseBean.class,
                Collections.singletonMap("version_md5", versionMd5));
    }

    @Test
    public void cityListRequestIsAnsweredIntoTheAppsBeans() throws Exception {
        // A digest the server does not match returns the full data: six cities, the first 北京, and
        // three hot cities.
        CityBaseBean bean = (CityBaseBean) exec(cityList(CacheType.DISABLED, "111111")).finished.result();
        assertEquals(6, bean.data.city_list.length);
        assertEquals("北京", bean.data.city_list[0].city_name);
        assertEquals(3, bean.data.hot_city_list.length);

        // Sending back the digest the server just gave leaves city_list null; with caching off
        // both calls reach the server.
        CityBaseBean same = (CityBaseBean) exec(cityList(CacheType.DISABLED, bean.data.version_md5)).finished.result();
        assertNull(same.data.city_list);
        assertEquals(2, server.requests().size());
    }

    @Test
    public void normalCacheAnswersUntilItExpires() throws Exception {
        // The first NORMAL request goes to the network, and an identical second one is answered
        // from the cache without a new server request.
        assertFalse(exec(cityList(CacheType.NORMAL, "1")).finished.isCache());
        MApiRequest again = cityList(CacheType.NORMAL, "1");
        assertTrue(exec(again).finished.isCache());
        assertEquals(1, server.requests().size());

        // Backdates the stored entry to now minus maxAge minus 1000 ms, one second past expiry, so
        // the next identical request must go to the network again.
        mapi.cache().touch(again, System.currentTimeMillis() - CacheType.NORMAL.maxAgeMillis() - 1000);
        assertFalse(exec(cityList(CacheType.NORMAL, "1")).finished.isCache());
        assertEquals(2, server.requests().size());
    }

    @Test
    public void errnoOfTheAnswerFailsTheRequest() throws Exception {
        // The body of this answer carries error number 1001 and "bad location"; the service
        // reports it through onRequestFailed with those values in the message.
        MApiResponse response = exec(BasicMApiRequest.mapiGet(server.baseUrl() + "/naserver/common/gpstogeo",
                CacheType.DISABLED, null, "location", "nowhere")).failed;
        assertEquals(1001, response.message().getErrorNo());
        assertEquals("bad location", response.message().getErrorMsg());

        // A path with no route gives HTTP 404, which becomes the message's error number.
        MApiResponse missing = exec(BasicMApiRequest.mapiGet(server.baseUrl() + "/naserver/none",
                CacheType.DISABLED, null)).failed;
        assertEquals(404, missing.message().getErrorNo());
    }

    @Test
    public void requestsCarryTheCookiesOfTheirHost() throws Exception {
        // The route answers with the user the server resolved for the call; the sessions store
        // maps user-1 to uid 100001.
        server.route("/naserver/test/whoami", call -> server.ok(call.user()));
        server.store("sessions").put("user-1", java.util.Collections.singletonMap("uid", "100001"));
        // The cookie is set for the server's base URL, so seeing 100001 in the reply shows the
        // request carried it.
        BNCookieManager.getInstance(RuntimeEnvironment.getApplication())
                .setCookie(server.baseUrl(), "BDUSS=user-1; path=/; max-age=3600");
        MApiResponse response = exec(BasicMApiRequest.mapiGet(server.baseUrl() + "/naserver/test/whoami",
                CacheType.DISABLED, null)).finished;
        assertTrue(((String) response.result()).contains("\"data\":\"100001\""));
    }

    @Test
    public void commonParametersAndTheirSignReachTheServer() throws Exception {
        final java.util.Map<String, String> got = new java.util.HashMap<String, String>();
        server.route("/naserver/test/echo", call -> {
            got.putAll(call.params);
            return server.ok(null);
        });
        // The creator adds cuid and timestamp to every request, keeps timestamp out of the sign,
        // and names the sign parameter "sign".
        mapi.setBasicParamsCreator(new BasicParamsCreator() {
            @Override
            public List<NameValuePair> create() {
                return new ArrayList<NameValuePair>(Arrays.asList(new BasicNameValuePair("cuid", "device-1"),
                        new BasicNameValuePair("timestamp", "123")));
            }

            @Override
            public List<NameValuePair> create(MApiRequest request) {
                return create();
            }

            @Override
            public List<String> excludeParams() {
                return Collections.singletonList("timestamp");
            }

            @Override
            public String signParamKey(MApiRequest request) {
                return "sign";
            }
        });
        exec(BasicMApiRequest.mapiPost(server.baseUrl() + "/naserver/test/echo", null, "city", "100010000"));
        assertEquals("device-1", got.get("cuid"));
        assertEquals("123", got.get("timestamp"));
        // The sign covers city and cuid only: timestamp is excluded by excludeParams and the sign
        // itself is not part of its input.
        assertEquals(SignTool.value(Arrays.<NameValuePair>asList(new BasicNameValuePair("city", "100010000"),
                new BasicNameValuePair("cuid", "device-1"))), got.get("sign"));
        // a parameter that the request gives itself keeps its value
        exec(BasicMApiRequest.mapiGet(server.baseUrl() + "/naserver/test/echo", CacheType.DISABLED, null, "cuid", "own"));
        assertEquals("own", got.get("cuid"));
    }

    @Test
    public void retryServiceSendsAFailedRequestAgainUntilItsLimit() throws Exception {
        final int[] calls = new int[1];
        // The count rises before the check, so calls 1 and 2 answer 500 and call 3 answers with 3.
        server.route("/naserver/test/flaky", call -> ++calls[0] < 3 ? server.error(500, "busy") : server.ok(calls[0]));
        // With a limit of 5 the third attempt succeeds, and the handler hears only that one
        // success.
        RetryMApiService retrying = new RetryMApiService(mapi, 5, 1000);
        Answer answer = new Answer();
        retrying.exec(BasicMApiRequest.mapiGet(server.baseUrl() + "/naserver/test/flaky", CacheType.DISABLED, null), answer);
        assertNotNull(answer.await(1).finished);
        assertEquals(3, calls[0]);

        RetryMApiService once = new RetryMApiService(mapi, 1, 1000);
        Answer failed = new Answer();
        // Starting at -10 keeps every call below 3, so each one fails.
        calls[0] = -10;
        once.exec(BasicMApiRequest.mapiGet(server.baseUrl() + "/naserver/test/flaky", CacheType.DISABLED, null), failed);
        assertEquals(500, failed.await(1).failed.message().getErrorNo());
        // The count went from -10 to -8, two calls: with a limit of 1 the request is sent once
        // more after the first failure, and the last 500 reaches the handler.
        assertEquals(-8, calls[0]);
    }

    @Test
    public void failedRequestFallsBackToTheCacheOnlyWhenCritical() throws Exception {
        // A CRITICAL request first stores the city list while the server is up.
        exec(cityList(CacheType.CRITICAL, "1"));
        server.stop();

        // With caching off, an unreachable server gives MApiMsg.ERROR_NETWORK.
        MApiResponse network = exec(cityList(CacheType.DISABLED, "1")).failed;
        assertEquals(MApiMsg.ERROR_NETWORK, network.message().getErrorNo());

        // A CRITICAL request that fails on the network is answered from the stored copy through
        // onRequestFinish, with its full city list.
        MApiResponse critical = exec(cityList(CacheType.CRITICAL, "1")).finished;
        assertTrue(critical.isCache());
        assertNotNull(((CityBaseBean) critical.result()).data.city_list);
        // Restarted so that tearDown has a running server to stop.
        server = ShopServer.start();
    }
}
