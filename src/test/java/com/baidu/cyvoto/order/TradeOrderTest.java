/*
 * Runs the shop server's trade routes through the app's own DefaultMApiService, the way the buying
 * pages call them. It checks both the answers and the state the server keeps. Each test starts a
 * fresh ShopServer that knows two sessions. Every call goes through get, which appends the current
 * user as bduss, runs the request and idles the main looper until a callback has fired. Tests act
 * as the second account by changing the user field. TradeRoutes.paid turns a submitted order into
 * a paid one, after which its coupons exist.
 */
package com.baidu.cyvoto.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.cyvoto.order.phonebind.OrderPhoneBindBean;
import com.baidu.cyvoto.pay.PayCreateOrderNetBean;
import com.baidu.cyvoto.pay.PayCreateTpOrderNetBean;
import com.baidu.cyvoto.quan.CouponDetailNetBean;
import com.baidu.cyvoto.quan.QuanListItemBean;
import com.baidu.cyvoto.quan.QuanListNetBean;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.util.BNCookieManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;
import shopserver.TradeRoutes;

/** Buying as the submit page, the cashier, the orders list, the detail, coupons and refund ask the shop server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeOrderTest {

    /**
     * A new server per test: started in setUp and stopped in tearDown. Its store() maps are read
     * and changed directly by some tests.
     */
    private ShopServer server;
    private DefaultMApiService mapi;
    /**
     * The bduss that get sends with every call. Assigning it mid-test makes the following calls
     * act as that account. JUnit 4 builds a new instance per test method, so each test starts as
     * user-a.
     */
    private String user = "user-a";

    @Before
    public void setUp() {
        server = ShopServer.start();
        // the user is the request's bduss, a session of each of two accounts: no sign-in cookie of another test
        server.store("sessions").put("user-a", java.util.Collections.singletonMap("uid", "100001"));
        // A second account, so that a phone held by user-a can be claimed by user-b in the binding
        // test.
        server.store("sessions").put("user-b", java.util.Collections.singletonMap("uid", "100002"));
        BNCookieManager.getInstance(RuntimeEnvironment.getApplication()).removeAllCookie();
        // Built after the cookies are cleared, so the service sees none left over from earlier
        // tests.
        mapi = new DefaultMApiService(RuntimeEnvironment.getApplication(), "test", null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs one GET of the path with caching disabled and waits for its answer. The bean class says
     * how the body is parsed. With a null bean, the tests read result() as the raw body string.
     * The params alternate name and value.
     */
    private MApiResponse get(String path, Class<?> bean, String... params) throws InterruptedException {
        String[] all = new String[params.length + 2];
        System.arraycopy(params, 0, all, 0, params.length);
        // The session goes last, after the caller's own pairs, so every request carries the
        // current user.
        all[params.length] = "bduss";
        all[params.length + 1] = user;
        // A one-element array lets the anonymous handler hand the response back to this method.
        final MApiResponse[] answer = new MApiResponse[1];
        mapi.exec(BasicMApiRequest.mapiGet(server.baseUrl() + path, CacheType.DISABLED, bean, all),
                new RequestHandler<MApiRequest, MApiResponse>() {
                    public void onRequestStart(MApiRequest request) {
                    }

                    public void onRequestProgress(MApiRequest request, int total, int current) {
                    }

                    public void onRequestFinish(MApiRequest request, MApiResponse response) {
                        answer[0] = response;
                    }

                    // Failed responses are kept too, so callers can read the server's error number
                    // through message().getErrorNo().
                    public void onRequestFailed(MApiRequest request, MApiResponse response) {
                        answer[0] = response;
                    }
                });
        // Polls for at most 10 s, then returns whatever arrived.
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper run only when the test idles it under
            // Robolectric. Without this call, the loop would wait out the full 10 s.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Stays null if neither callback ran in time.
        return answer[0];
    }

    private PayCreateOrderNetBean.PayCreateOrderBean submit(String... params) throws InterruptedException {
        // Submits an order with the given pairs and returns the created order's data.
        return ((PayCreateOrderNetBean) get("/naserver/trade/ordercreate", PayCreateOrderNetBean.class, params).result()).data;
    }

    private OrderNewListNetBean.OrderNewListBean list(int status) throws InterruptedException {
        // First page of up to 20 orders with the given status. The tests read only total and the
        // first row.
        return ((OrderNewListNetBean) get("/naserver/user/orderlist", OrderNewListNetBean.class,
                "status", String.valueOf(status), "pn", "1", "pageSize", "20").result()).data;
    }

    @Test
    public void submittedOrderStaysUnpaidInListAndDetail() throws Exception {
        // gift card money counts only with a voucher of the user's (giftCardId)
        PayCreateOrderNetBean.PayCreateOrderBean created = submit("deal_id", "1", "count", "3",
                "mobile", "13800138000", "giftCardMoney", "1000");
        // Deal 1 costs 12800, so 3 × 12800 = 38400. The 1000 of gift card money is not taken off,
        // because no giftCardId is sent.
        assertEquals("38400", created.originalAmount);
        assertEquals("38400", created.payAmount);

        // the cashier is asked again: the order is still waiting for payment
        PayCreateOrderNetBean.PayCreateOrderBean cashier = ((PayCreateOrderNetBean) get("/naserver/trade/orderpay",
                PayCreateOrderNetBean.class, "orderId", created.orderId).result()).data;
        // Asking the cashier again repeats the same amount and does not change the order.
        assertEquals("38400", cashier.payAmount);

        OrderNewListNetBean.OrderNewListBean unpaid = list(TradeRoutes.UNPAID);
        assertEquals(1, unpaid.total);
        assertEquals(created.orderId, unpaid.orderlist[0].orderId);
        // A paid listing that comes back empty shows the order has not moved.
        assertEquals(0, list(TradeRoutes.PAID).total);

        OrderDetailNetBean.OrderDetailBean detail = ((OrderDetailNetBean) get("/naserver/trade/orderdetail",
                OrderDetailNetBean.class, "orderId", created.orderId).result()).data;
        // "1" is the detail's status string for the unpaid order, and "3" echoes the submitted
        // count.
        assertEquals("1", detail.status);
        assertEquals("3", detail.count);
        assertEquals("双人火锅套餐", detail.tuan_detail.title_high_price);
        // Coupons are made only once the order is paid.
        assertNull("no coupons yet", detail.certificates);
    }

    @Test
    public void wrongCountPhoneOrDealIsRefused() throws Exception {
        // A count of 0 is refused with 2003.
        assertEquals(2003, get("/naserver/trade/ordercreate", PayCreateOrderNetBean.class,
                "deal_id", "1", "count", "0").message().getErrorNo());
        // A 5-digit mobile is refused with 2006.
        assertEquals(2006, get("/naserver/trade/ordercreate", PayCreateOrderNetBean.class,
                "deal_id", "1", "count", "1", "mobile", "12345").message().getErrorNo());
        // A deal id that isn't a known deal is refused with 2002.
        assertEquals(2002, get("/naserver/trade/ordercreate", PayCreateOrderNetBean.class,
                "deal_id", "nope", "count", "1").message().getErrorNo());
        // Listing with status 0 shows no orders, so none of the refused submits stored one.
        assertEquals(0, list(0).total);
    }

    @Test
    public void paidOrderGivesCouponsAndRefundMovesItToRefund() throws Exception {
        String orderId = submit("deal_id", "1", "count", "2").orderId;
        // Coupon ids are the order id plus a two-digit suffix: 01 for the first coupon, 02 for the
        // second. Refunding before payment is refused with 2008.
        assertEquals(2008, get("/naserver/trade/couponrefund", null,
                "orderId", orderId, "certificates", "[{\"certificateId\":\"" + orderId + "01\"}]").message().getErrorNo());

        TradeRoutes.paid(server, orderId);
        QuanListNetBean.QuanListBean coupons = ((QuanListNetBean) get("/naserver/user/nuomicouponlist",
                QuanListNetBean.class, "status", "1").result()).data;
        // A count of 2 yields 2 coupons, none of them under refund ("0").
        assertEquals(2, coupons.total);
        assertEquals("0", coupons.list[0].coupon_list[0].refund_status);
        // Paying a paid order again is refused with 2004.
        assertEquals(2004, get("/naserver/trade/orderpay", PayCreateOrderNetBean.class,
                "orderId", orderId).message().getErrorNo());

        // A null message means the refund was accepted.
        assertNull(get("/naserver/trade/couponrefund", null,
                "orderId", orderId, "certificates", "[{\"certificateId\":\"" + orderId + "01\"}]").message());
        // With no bean, the body comes back as text and is parsed here with Gson.
        JsonObject progress = JsonParser.parseString((String) get("/naserver/trade/couponrefunddetail", null,
                "orderId", orderId, "couponId", orderId + "01").result()).getAsJsonObject().getAsJsonObject("data");
        // The expected refund is one coupon's share: 12800.
        assertEquals(12800, progress.get("expectRefundMoney").getAsLong());
        // Coupon 02 has no refund, so asking for its progress gives 2001.
        assertEquals(2001, get("/naserver/trade/couponrefunddetail", null,
                "orderId", orderId, "couponId", orderId + "02").message().getErrorNo());
        assertEquals(1, list(4).total); // the refund tab
        // The whole order leaves the paid tab, even though only one of its two coupons is being
        // refunded.
        assertEquals(0, list(TradeRoutes.PAID).total);
        coupons = ((QuanListNetBean) get("/naserver/user/nuomicouponlist", QuanListNetBean.class).result()).data;
        // Only the refunded coupon 01 shows refund_status "1"; coupon 02 stays "0".
        assertEquals("1", coupons.list[0].coupon_list[0].refund_status);
        assertEquals("0", coupons.list[0].coupon_list[1].refund_status);
        QuanListItemBean detail = ((CouponDetailNetBean) get("/naserver/user/nuomicoupondetailnew",
                CouponDetailNetBean.class, "deal_id", "1").result()).data.couponInfo;
        // The deal's coupon detail still lists both coupons.
        assertEquals(2, detail.coupon_list.length);
    }

    @Test
    public void anUnpaidOrderIsPaidAgainFromTheListUntilItIsPaid() throws Exception {
        String orderId = submit("deal_id", "1", "count", "2").orderId;
        // The re-pay route used from the orders list for an unpaid order.
        PayCreateTpOrderNetBean.PayCreateTYOrderDataBean again = ((PayCreateTpOrderNetBean) get("/naserver/trade/ordertppay",
                PayCreateTpOrderNetBean.class, "orderId", orderId).result()).data;
        // 2 × 12800 = 25600.
        assertEquals("25600", again.payInfo.payAmount);
        // The link that brings the app back to the paid-done page of this order.
        assertEquals("cyvoto://orderpaydone?order_id=" + orderId, again.returnSchema);
        TradeRoutes.paid(server, orderId);
        // Once the order is paid, re-paying is refused with 2004, as on the cashier route.
        assertEquals(2004, get("/naserver/trade/ordertppay", PayCreateTpOrderNetBean.class, "orderId", orderId).message().getErrorNo());
    }

    @Test
    public void couponCodesGoBackInTheAnswerAFewTimesEach() throws Exception {
        String orderId = submit("deal_id", "1", "count", "2").orderId;
        TradeRoutes.paid(server, orderId);
        // The second certificate's code, read straight from the stored order (a map holding a
        // certificates list of maps).
        String code = (String) ((java.util.Map<?, ?>) ((java.util.List<?>) ((java.util.Map<?, ?>) server.store("orders")
                .get(orderId)).get("certificates")).get(1)).get("coupon_code");
        // Each of the first SENDS_PER_COUPON sends of coupon 02 echoes the mobile and exactly that
        // coupon's code.
        for (int i = 0; i < TradeRoutes.SENDS_PER_COUPON; i++) {
            String sent = (String) get("/naserver/user/nuomicouponsend", null, "orderId", orderId,
                    "certificates", orderId + "02", "mobile", "13900001111").result();
            assertTrue(sent, sent.contains("\"mobile\":\"13900001111\",\"codes\":[\"" + code + "\"]"));
        }
        // One send past the limit is refused with 96023.
        assertEquals(96023, get("/naserver/user/nuomicouponsend", null, "orderId", orderId,
                "certificates", orderId + "02", "mobile", "13900001111").message().getErrorNo());
    }

    private OrderPhoneBindBean phone(String path, String... params) throws InterruptedException {
        // The bind routes answer in OrderPhoneBindBean, whether they succeed or not.
        return (OrderPhoneBindBean) get(path, OrderPhoneBindBean.class, params).result();
    }

    @Test
    public void phoneHeldByAnotherUserMovesOnlyAfterConfirm() throws Exception {
        String code = phone("/naserver/user/bindcode", "phone", "13800138000").getCode();
        // the bind model reads the answer's errno from the bean
        assertEquals(2011, phone("/naserver/user/bindphone", "phone", "13800138000", "code", "000000x").getErrorCode());
        code = phone("/naserver/user/bindcode", "phone", "13800138000").getCode();
        // With the phone free, binding with the right code binds at once, and the answer carries
        // no code.
        assertNull(phone("/naserver/user/bindphone", "phone", "13800138000", "code", code).getCode());
        // the bound phone is the order's phone when the submit page sends none
        assertEquals("13800138000", submit("deal_id", "1", "count", "1").mobile);

        // From here the calls act as user-b, who asks for the phone user-a holds.
        user = "user-b";
        code = phone("/naserver/user/bindcode", "phone", "13800138000").getCode();
        // Because user-a already holds the phone, the right code does not bind it yet. The
        // answer's code is kept for the confirm step.
        String confirm = phone("/naserver/user/bindphone", "phone", "13800138000", "code", code).getCode();
        // Before confirming, user-b still has no phone.
        assertEquals(null, phone("/naserver/user/getphone").getPhone());
        phone("/naserver/user/bindconfirm", "code", confirm);
        assertEquals("13800138000", phone("/naserver/user/getphone").getPhone());
        user = "user-a";
        // After the confirm, the phone is user-b's alone; user-a has none.
        assertEquals(null, phone("/naserver/user/getphone").getPhone());
    }
}
