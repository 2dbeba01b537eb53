/*
 * Drives SapiAccountService's phone sign-in against a local shop server, with the service's
 * network layer and domain redirected to that server. Each request gets an Answer handler, and its
 * await pumps the main looper until a callback sets the result. Tests read server-side state
 * through server.store: the issued codes, the sessions and the captcha answers. They check the
 * code, login and logout cycle, the captcha demanded after repeated requests, and the refusal of
 * bad input.
 */
package com.baidu.cyvoto.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.CaptchaHandler;
import com.baidu.tuan.core.accountservice.DynamicPwdCaptchaHandler;
import com.baidu.tuan.core.accountservice.impl.SapiAccountService;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import shopserver.ShopServer;

/** The phone sign-in of the account service: dynamic password, sign-in, sign-out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInTest {

    private ShopServer server;
    private SapiAccountService accounts;

    /** The one answer of a dynamic-password request. */
    public static class Answer implements DynamicPwdCaptchaHandler {
        /**
         * Stays null until a callback fires; await treats null as "no answer yet".
         */
        public Boolean ok;
        public String message;
        public boolean captchaRequired;

        @Override
        public void onSuccess() {
            ok = true;
        }

        @Override
        public void onFailed(long errorNo, String errorMsg) {
            ok = false;
            message = errorMsg;
        }

        @Override
        public void onCaptchaRequired() {
            // A captcha demand also sets ok to false, so await returns and callers tell this case
            // apart by captchaRequired.
            captchaRequired = true;
            ok = false;
        }

        /**
         * Polls for up to 10 s of wall time, advancing the main looper 100 ms per round so the
         * service's callbacks run. The assertion fails the test if no callback has fired by then.
         */
        public Answer await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (ok == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(5);
            }
            assertNotNull("no answer", ok);
            return this;
        }
    }

    /** Signs a phone in through an account service with the code the shop server made for it. */
    public static void signIn(AccountService accounts, ShopServer server, String phone) throws InterruptedException {
        // Two steps in order: request a code, then log in with the code the server recorded for
        // the phone under "dynamicpwd". Each step is asserted to succeed before the next.
        Answer answer = new Answer();
        accounts.getDynamicPwd(answer, phone, "86");
        assertTrue(answer.await().ok);
        answer = new Answer();
        accounts.dynamicPwdLogin(answer, phone, (String) server.store("dynamicpwd").get(phone));
        assertTrue(answer.await().ok);
    }

    @Before
    public void setUp() {
        server = ShopServer.start();
        // One MApiService is built for the test and returned by the overridden mapiService.
        // naDomain points every account request at the local server's base URL instead of the
        // service's own domain.
        final MApiService mapi = new DefaultMApiService(RuntimeEnvironment.getApplication(), "test", null, null);
        accounts = new SapiAccountService(RuntimeEnvironment.getApplication(), "nuomi", "1", "nuomi", "", "") {
            @Override
            protected MApiService mapiService() {
                return mapi;
            }

            @Override
            protected String naDomain() {
                return server.baseUrl();
            }
        };
    }

    @After
    public void tearDown() {
        // Logging out after each test keeps a signed-in account from carrying into the next test.
        accounts.logout();
        server.stop();
    }

    private Answer dynamicPwd(String phone) throws InterruptedException {
        // The one-argument form passes "86" as the third value, the same value signIn uses.
        return dynamicPwd(phone, "86");
    }

    /** Asks for a phone's code with a captcha's answer (the account service's third value). */
    private Answer dynamicPwd(String phone, String captcha) throws InterruptedException {
        Answer answer = new Answer();
        accounts.getDynamicPwd(answer, phone, captcha);
        return answer.await();
    }

    /** The picture of the captcha the server asked for, through the account service. */
    private Bitmap captchaPicture() throws InterruptedException {
        // One-element arrays let the anonymous handler write results that the polling loop below
        // can read.
        final Bitmap[] picture = new Bitmap[1];
        final String[] failure = new String[1];
        accounts.getCaptchaResult(new CaptchaHandler() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                picture[0] = bitmap;
            }

            @Override
            public void onFailed(long errNo, String errorMsg) {
                failure[0] = errorMsg;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // The wait ends on either callback, or after 10 s. Only a failure is asserted, so a
        // timeout returns null.
        while (picture[0] == null && failure[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertNull(failure[0]);
        return picture[0];
    }

    private Answer login(String phone, String code) throws InterruptedException {
        Answer answer = new Answer();
        accounts.dynamicPwdLogin(answer, phone, code);
        return answer.await();
    }

    @Test
    public void phoneSignsInWithItsDynamicPasswordAndSignOutClearsTheAccount() throws Exception {
        assertTrue(dynamicPwd("13800001111").ok);
        // The server keeps the last code it issued, keyed by phone number.
        String code = (String) server.store("dynamicpwd").get("13800001111");

        assertTrue(login("13800001111", code).ok);
        assertTrue(accounts.isLogin());
        assertEquals("13800001111", accounts.account().getUserName());
        // Sessions on the server are keyed by the account's bduss, and each maps to a user record
        // that holds the phone.
        Map<?, ?> user = (Map<?, ?>) server.store("sessions").get(accounts.account().getBduss());
        assertEquals("13800001111", user.get("phone"));

        accounts.logout();
        assertFalse(accounts.isLogin());
        assertNull(accounts.account());
        // The same code is accepted again after logout.
        assertTrue("signs in again after signing out", login("13800001111", code).ok);
    }

    @Test
    public void aPhoneAskingOftenMustAnswerTheServersCaptcha() throws Exception {
        // Three code requests for one phone succeed; the fourth is answered with a captcha demand.
        for (int i = 0; i < 3; i++) {
            assertTrue(dynamicPwd("13800003333").ok);
        }
        assertTrue("the fourth code needs a captcha", dynamicPwd("13800003333").captchaRequired);
        assertNotNull(captchaPicture());
        Answer wrong = dynamicPwd("13800003333", "wrong");
        assertFalse(wrong.ok);
        assertEquals("图片验证码错误", wrong.message);

        // Passing a null captcha again yields a captcha demand, so a fresh picture can be fetched
        // and its answer read from the server.
        assertTrue(dynamicPwd("13800003333", null).captchaRequired);
        assertEquals(40, captchaPicture().getHeight());
        // Takes the first answer in the server's captcha store as the drawn text.
        String drawn = (String) server.store("captcha").values().iterator().next();
        assertTrue(dynamicPwd("13800003333", drawn).ok);
    }

    @Test
    public void wrongOrEmptyFieldsAreRefused() throws Exception {
        // A five-digit phone number is refused outright.
        assertFalse(dynamicPwd("12345").ok);
        assertTrue(dynamicPwd("13800002222").ok);
        String code = (String) server.store("dynamicpwd").get("13800002222");
        // Picks a code that is sure to differ from the real one: 111111 if the real code happens
        // to be 000000, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        assertFalse(login("13800002222", "").ok);
        Answer refused = login("13800002222", wrong);
        assertFalse(refused.ok);
        assertEquals("验证码错误", refused.message);
        assertFalse(accounts.isLogin());
    }
}
