/*
 * Every test starts a ShopServer and signs the shared AccountService out before running, then
 * signs out and stops the server afterwards, so no session carries between tests. Pages are
 * reached by following the intents the app starts: nextStarted pops the next one from the shadow
 * application and maps it through the route table, and the test builds the named activity itself.
 * Asynchronous steps, such as server replies, toasts and finishing, are awaited with await, which
 * polls the main looper. The captcha test first asks for codes three times directly, then works
 * the captcha dialog found as the top window.
 */
package com.baidu.bainuo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.cyvoto.actionprovider.accountprovider.LoginAction;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.login.NewLoginActivity;
import com.baidu.cyvoto.login.SignInTest;
import com.baidu.cyvoto.nativehome.homecommunity.CommunityHomeTest;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.mine.MyAccountPageCtrl;
import com.baidu.tuan.core.accountservice.AccountService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Sign-in from the start: the mine tab's page asks the account action to sign in; the route table's
 * sign-in hands over to the pass SDK, whose SMS form is the app's phone sign-in page; an empty phone
 * is refused as the page does, the phone's code signs it in and the account page opens; signing out
 * clears the account and closes that page.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInWalkTest {

    private ShopServer server;
    private AccountService accounts;
    /**
     * Read once per test instance; nextStarted takes started intents from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = ShopServer.start();
        // Comes from the app singleton, so the logout here clears any session an earlier test left
        // behind.
        accounts = BNApplication.getInstance().accountService();
        accounts.logout();
    }

    @After
    public void tearDown() {
        accounts.logout();
        server.stop();
    }

    /**
     * Polls for up to 10000 ms of wall time. Each round advances the main looper clock by 100 ms
     * and sleeps 10 ms so background replies can arrive. The final assert fails with "timed out"
     * if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The next activity the app starts, sent through the route table as the app's activities do. */
    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // Resolves the started intent through the route table, which supplies the component and
        // the _fragment extra that the test then reads.
        return BDApplication.instance().urlMap(next, false);
    }

    @Test
    public void mineTabSignsInShowsTheAccountAndSignOutClearsIt() throws Exception {
        // One-slot array so the lambda can store the login action's result; it stays null until
        // sign-in completes.
        final ActionResult[] answer = new ActionResult[1];
        new LoginAction().doAction(null, new JSONObject(), result -> answer[0] = result, null, null);

        Intent login = nextStarted();
        assertEquals("login", login.getData().getHost());
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        // Building the login activity hands over to the SMS page, which the next nextStarted call
        // picks up.
        Robolectric.buildActivity(NewLoginActivity.class, login).setup();

        Intent page = nextStarted();
        assertEquals(FastLoginFragment.class.getName(), page.getStringExtra("_fragment"));
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, page).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.login_fast_phone_num);
        EditText code = (EditText) activity.findViewById(R.id.login_fast_code);
        TextView getCode = (TextView) activity.findViewById(R.id.login_fast_get_code);

        // an empty phone: no code is asked for, the page says so; no code, no sign-in button
        assertFalse(getCode.isEnabled());
        activity.findViewById(R.id.login_fast_get_code).performClick();
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        // The request log must not mention the code endpoint, which shows the empty phone never
        // reached the server.
        assertFalse(server.requests().toString().contains("/naserver/user/dynamicpwd"));
        assertFalse(activity.findViewById(R.id.login_fast_next).isEnabled());

        // The field formats the number into 3-4-4 groups, so 13800007777 reads back as 138 0000
        // 7777.
        phone.setText("13800007777");
        assertEquals("138 0000 7777", phone.getText().toString());
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // The server keeps issued codes keyed by phone; the test waits for one and types it back,
        // as a user reading the SMS would.
        await(() -> server.store("dynamicpwd").containsKey("13800007777"));
        code.setText((String) server.store("dynamicpwd").get("13800007777"));
        assertTrue(activity.findViewById(R.id.login_fast_next).isEnabled());
        activity.findViewById(R.id.login_fast_next).performClick();

        await(() -> answer[0] != null);
        // Errno 0 from the login action's callback marks a successful sign-in.
        assertEquals(0L, answer[0].getErrno());
        assertTrue(accounts.isLogin());
        assertEquals("13800007777", accounts.account().getUserName());
        assertTrue(activity.isFinishing());
        await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));

        // Opens the account page directly by its route, with MyAccountPageCtrl as the fragment.
        Intent mine = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://myaccount"))
                .putExtra("_fragment", MyAccountPageCtrl.class.getName());
        final Activity account = Robolectric.buildActivity(BNLoaderActivity.class, mine).setup().get();
        assertNotNull(account.findViewById(R.id.pass_name));
        assertFalse("the account page stays while signed in", account.isFinishing());

        // Signing out is expected to finish the open account page, possibly after posted work
        // runs, hence the await instead of a direct check.
        accounts.logout();
        assertFalse(accounts.isLogin());
        assertNull(accounts.account());
        await(account::isFinishing);
    }

    /** A phone that asked often: 获取验证码 opens the captcha dialog, whose answer is typed by finger and sends the code. */
    @Test
    public void theCaptchaIsAnsweredByFingerOnTheSignInPage() throws Exception {
        // Three direct code requests for the same phone, each checked to succeed, come before the
        // page asks, so the page's request meets the captcha.
        for (int i = 0; i < 3; i++) {
            SignInTest.Answer answer = new SignInTest.Answer();
            accounts.getDynamicPwd(answer, "13800003333", "86");
            assertTrue(answer.await().ok);
        }
        new LoginAction().doAction(null, new JSONObject(), result -> { }, null, null);
        Robolectric.buildActivity(NewLoginActivity.class, nextStarted()).setup();
        // visible() attaches the window so views get measured; the test waits for a nonzero height
        // before tapping the phone field.
        BNLoaderActivity page = Robolectric.buildActivity(BNLoaderActivity.class, nextStarted()).setup().visible().get();
        await(() -> page.findViewById(R.id.login_fast_phone_num).getHeight() > 0);
        CommunityHomeTest.tapOn(page.findViewById(R.id.login_fast_phone_num));
        TradeSession.type(page.getWindow().getDecorView(), "13800003333");
        CommunityHomeTest.tapOn(page.findViewById(R.id.login_fast_get_code));
        // The dialog counts as ready once its text field exists with a height and its image has a
        // drawable.
        await(() -> TradeSession.topWindow().findViewById(R.id.captchaTxt) != null
                && ((ImageView) TradeSession.topWindow().findViewById(R.id.captchaImage)).getDrawable() != null
                && TradeSession.topWindow().findViewById(R.id.captchaTxt).getHeight() > 0);
        View dialog = TradeSession.topWindow();
        // The confirm button starts disabled while the answer field is empty.
        assertFalse(dialog.findViewById(R.id.captcha_conform).isEnabled());
        CommunityHomeTest.tapOn(dialog.findViewById(R.id.captchaTxt));
        // Types the first value from the server's captcha store as the answer.
        TradeSession.type(dialog, (String) server.store("captcha").values().iterator().next());
        assertTrue(dialog.findViewById(R.id.clear_input).isShown());
        CommunityHomeTest.tapOn(dialog.findViewById(R.id.captcha_conform));
        // Done when the dialog is no longer the top window and the code button shows countdown
        // text ending in 秒后重发.
        await(() -> TradeSession.topWindow() != dialog
                && ((TextView) page.findViewById(R.id.login_fast_get_code)).getText().toString().endsWith("秒后重发"));
    }
}
