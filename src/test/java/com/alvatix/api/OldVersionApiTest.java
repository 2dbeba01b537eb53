/*
 * Runs the app's request classes against a local ShopServer, which is started before each test and
 * stopped after it. The tests cover SMS login, order quantity limits and the cashier, deal lookup
 * by id, password reset codes, refund refusal and the nearby map search. Most tests first get a
 * UserInfo from login, then pass its userId and token to the requests that need a session. Most
 * requests run synchronously through call(). The login listener chain and the shop search task
 * deliver their results through the main looper, so polling loops pump that looper until a result
 * arrives.
 */
package com.alvatix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alvatix.entity.Catalog;
import com.alvatix.entity.CheckedOrder;
import com.alvatix.entity.Deal2;
import com.alvatix.entity.GeoLocation;
import com.alvatix.entity.ListItem;
import com.alvatix.entity.UserInfo;
import com.alvatix.task.ShopSearchListener;
import com.alvatix.task.ShopSearchTask;
import com.alvatix.thirdparty.alipay.helper.PayHelper;
import com.alvatix.util.HashUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldVersionApiTest {
    private ShopServer server;
    private Application app;

    @Before
    public void startServer() {
        // A new server is started for every test, and stopServer stops it, so no server instance
        // carries over from one test to the next.
        server = ShopServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in through the SMS password, as LoginActivity's listener chain does. */
    private UserInfo login(String phone) throws Exception {
        SmsRequest sms = new SmsRequest(app);
        sms.setPhoneNumber(phone);
        String message = sms.call();
        // The SMS text's digits are taken as the password by removing every non-digit character,
        // so a message such as "code 123456" gives "123456".
        String password = message.replaceAll("[^0-9]", "");
        LoginRequest login = new LoginRequest(app);
        // The password is sent as HashUtil.hash of its bytes, the same form used below for the
        // wrong password and the reset password.
        login.setCredentials(phone, HashUtil.hash(password.getBytes()), null, null);
        // Exactly one callback fills this slot. Success stores the UserInfo, a captcha request
        // stores the marker "captcha", and a failure stores the server message, so the assertion
        // below can show what happened instead of the user.
        AtomicReference<Object> result = new AtomicReference<Object>();
        login.setListener(new LoginResultListener() {
            public void onLoginStart() {
            }

            public void onLoginSuccess(UserInfo user) {
                result.set(user);
            }

            public void onCaptchaRequired(Bitmap captcha, String token, String nonce) {
                result.set("captcha");
            }

            public void onLoginFailed(int errno, String msg) {
                result.set(msg);
            }
        });
        // Polls at most 200 times, 10 ms apart (about two seconds). Each round idles the shadow
        // main looper so callbacks posted to the main thread run, and the loop stops as soon as
        // any callback has set a value.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.shadowMainLooper().idle();
        }
        // The assertion message is the stored value as text, so a failed login reports the captcha
        // marker or the server's message.
        assertTrue(String.valueOf(result.get()), result.get() instanceof UserInfo);
        return (UserInfo) result.get();
    }

    @Test
    public void smsPasswordLogsInAndAWrongPasswordIsRefused() throws Exception {
        UserInfo user = login("13800000001");
        assertEquals("13800000001", user.userName);
        assertNotNull(user.token);

        LoginRequest wrong = new LoginRequest(app);
        wrong.setCredentials("13800000001", HashUtil.hash("nope".getBytes()), null, null);
        try {
            // A wrong password must make call() throw ApiException with errno 1002 rather than
            // return a user.
            wrong.call();
            fail("a wrong password logged in");
        } catch (ApiException e) {
            assertEquals(1002, e.errno);
        }
    }

    @Test
    public void buyingMakesAnUnpaidOrderWithinTheLimitsAndTheCashierAnswersUnpaid() throws Exception {
        UserInfo user = login("13800000002");
        OrderSubmitRequest tooMany = new OrderSubmitRequest(app);
        // The arguments are the same as the successful buy below except the sixth, which is 11
        // instead of 2; the server refuses it with errno 1001.
        tooMany.setParams(user.userId, user.token, 1, 0, 100010000, 11, 0, null, null, null, 0, "13800000002", null,
                null, 0, null, 0, 0, 0, null, 0, 0, 0);
        try {
            tooMany.call();
            fail("11 were bought past the limit of 10");
        } catch (ApiException e) {
            assertEquals(1001, e.errno);
        }
        OrderSubmitRequest buy = new OrderSubmitRequest(app);
        buy.setParams(user.userId, user.token, 1, 0, 100010000, 2, 0, null, null, null, 0, "13800000002", null,
                null, 0, null, 0, 0, 0, null, 0, 0, 0);
        CheckedOrder order = buy.call();
        // Two units come to 256.0, which means the server priced each unit at 128.0.
        assertEquals(256.0, order.amount, 0.001);

        UserInfoRequest info = new UserInfoRequest(app);
        info.setParams(user.userId, user.token);
        // The new order is counted as exactly one unpaid order in the user's payOrderCount.
        assertEquals(1, info.call().payOrderCount);

        AtomicReference<String> paid = new AtomicReference<String>();
        // The pay result arrives through a callback, so the main looper is idled before the check;
        // an order that was never paid answers RESULT_NOT_PAID.
        new PayHelper(app).pay("order=" + order.orderId, paid::set);
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(PayHelper.RESULT_NOT_PAID, paid.get());
    }

    @Test
    public void dealsByIdsComeInTheOrderAskedWithYuanPrices() throws Exception {
        DealsListRequest request = new DealsListRequest(app);
        // Ids 4, 1 and 99 are requested. Id 99 matches nothing, so two deals come back in the
        // requested order (4, then 1), and deal 4's price comes back as 35.0 yuan.
        request.setParams(Arrays.asList(4L, 1L, 99L), 100010000);
        List<Deal2> deals = request.call();
        assertEquals(2, deals.size());
        assertEquals(4, deals.get(0).dealId);
        assertEquals(35.0, deals.get(0).price, 0.001);
        assertEquals("双人火锅套餐", deals.get(1).title);
    }

    /**
     * Asks the server, on the given step path, to send a code for the phone, then keeps only the
     * digits of the answer, the same way login reads the SMS password.
     */
    private String code(String phone, String step) throws Exception {
        SecurityRequest send = new SecurityRequest(app);
        send.setPath(step);
        send.setParams(java.util.Collections.singletonMap("phone", phone));
        return send.call().replaceAll("[^0-9]", "");
    }

    /**
     * The values must come in key, value pairs, because each pair becomes one parameter of the
     * SecurityRequest built for the path; an odd count would index past the end of the array.
     */
    private SecurityRequest step(String path, String... values) {
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        for (int i = 0; i < values.length; i += 2) {
            params.put(values[i], values[i + 1]);
        }
        SecurityRequest request = new SecurityRequest(app);
        request.setPath(path);
        request.setParams(params);
        return request;
    }

    @Test
    public void passwordIsResetOnlyWithTheCodeSentToThePhone() throws Exception {
        // Logs in first so the phone has an account before the reset flow starts.
        login("13800000003");
        String code = code("13800000003", "security/passwd/sendcode");
        try {
            // The wrong code is chosen so it cannot equal the real one: "111111" if the server
            // happened to send "000000", otherwise "000000".
            step("security/passwd/reset", "phone", "13800000003", "code", "000000".equals(code) ? "111111" : "000000",
                    "password", "secret1").call();
            fail("a wrong code reset the password");
        } catch (ApiException e) {
            assertEquals(1001, e.errno);
        }
        // Verify and then reset are sent with the real code; the login that follows with the
        // hashed new password proves the reset took effect.
        step("security/passwd/verify", "phone", "13800000003", "code", code).call();
        step("security/passwd/reset", "phone", "13800000003", "code", code, "password", "secret1").call();
        LoginRequest login = new LoginRequest(app);
        login.setCredentials("13800000003", HashUtil.hash("secret1".getBytes()), null, null);
        assertNotNull(login.call().token);
    }

    @Test
    public void unpaidOrdersAndRechargesCannotBeRefunded() throws Exception {
        UserInfo user = login("13800000004");
        RechargeRequest recharge = new RechargeRequest(app);
        // The recharge creates an order, and call() returns its id.
        recharge.setRecharge(user.userId, user.token, 50, 1);
        long orderId = recharge.call();
        RefundRequest refund = new RefundRequest(app);
        // Refunding that order before it is paid is refused with errno 1001.
        refund.setRefund(user.userId, user.token, orderId, "", 0);
        try {
            refund.call();
            fail("an unpaid recharge was refunded");
        } catch (ApiException e) {
            assertEquals(1001, e.errno);
        }
    }
    @Test
    public void mapSearchOfAllCategoriesFindsEachDealOfTheCity() throws Exception {
        ShopSearchTask search = new ShopSearchTask(app);
        // Searches near a point in city 100010000 with the default catalog id; the GeoLocation is
        // built with longitude 116.398 first and latitude 39.91 second.
        search.setNearbyQuery(100010000, Catalog.DEFAULT.getId(), new GeoLocation(116.398, 39.91));
        AtomicReference<List<Deal2>> found = new AtomicReference<List<Deal2>>();
        // onFound stores only the deal list and ignores the shop list; until it runs, found stays
        // null, which the polling loop below relies on.
        search.execute(new ShopSearchListener() {
            public void onFound(List<Deal2> deals, List<ListItem> shops) {
                found.set(deals);
            }

            public void onFailed(String message) {
                fail(message);
            }
        });
        // Uses the same bounded polling as login: 200 rounds of sleeping and idling the main
        // looper until the deals arrive.
        for (int i = 0; i < 200 && found.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.shadowMainLooper().idle();
        }
        // all five of 北京's deals, whatever their category
        assertEquals(5, found.get().size());
    }
}
