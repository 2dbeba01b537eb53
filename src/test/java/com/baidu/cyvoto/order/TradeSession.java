package com.baidu.cyvoto.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.component.utils.MainLooperGuard;
import com.baidu.cyvoto.pay.PayHelper;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.DynamicPwdCaptchaHandler;
import com.baidu.tuan.core.util.BNCookieManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import shopserver.ShopServer;

/** What trade's tests share: a user signed in through the app's dynamic password, the main looper run until a page has what it waits for. */
public final class TradeSession {

    private TradeSession() {
    }

    /** Signs the phone in as the app does (dynamic password from the shop server); its BDUSS. */
    public static String signIn(ShopServer server, String phone) throws InterruptedException {
        AccountService accounts = BNApplication.instance().accountService();
        DynamicPwdCaptchaHandler ignore = new DynamicPwdCaptchaHandler() {
            public void onSuccess() {
            }

            public void onFailed(long errorNo, String errorMsg) {
            }

            public void onCaptchaRequired() {
            }
        };
        server.store("dynamicpwd").remove(phone); // a password of an earlier sign-in is not this one's
        accounts.getDynamicPwd(ignore, phone, "86");
        idleUntil(() -> server.store("dynamicpwd").get(phone) != null);
        accounts.dynamicPwdLogin(ignore, phone, (String) server.store("dynamicpwd").get(phone));
        idleUntil(accounts::isLogin);
        assertTrue(accounts.isLogin());
        String bduss = accounts.account().getBduss();
        BNCookieManager.getInstance(RuntimeEnvironment.getApplication()).setCookie(server.baseUrl(), "BDUSS=" + bduss);
        return bduss;
    }

    /** Signs out, forgets the cookie and the cashier's test answer, stops the server. */
    public static void end(ShopServer server) {
        BaiduLBSPay.getInstance().answerPaidForTest(false);
        BNApplication.instance().accountService().logout();
        BNCookieManager.getInstance(RuntimeEnvironment.getApplication()).removeAllCookie();
        server.stop();
    }

    /** Runs the main looper until the condition holds (what the screen or the account waits for), at most 3 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** An order made as the submit page makes it (PayHelper.createOrder, unpaid): its id, or the refusal's message. */
    public static String order(Map<String, Object> params) throws InterruptedException {
        String[] created = new String[1];
        Activity host = Robolectric.buildActivity(BNLoaderActivity.class).setup().get();
        PayHelper.createOrder(params, new PayHelper.PayCallback() {
            public void onOrderCreated(String orderId, Map<String, String> map) {
            }

            public void onPayStatus(int status) {
            }

            public void onResult(boolean success, long errorCode, String errorStr) {
                created[0] = errorStr;
            }

            public android.content.Context getContext() {
                return host;
            }
        });
        idleUntil(() -> created[0] != null);
        return created[0];
    }

    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The page of the link as the app's route table opens it (the extra _params when given), once ready holds (at most 3 s). */
    public static Activity open(String link, String params, Predicate<Activity> ready) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (params != null) {
            intent.putExtra("_params", params);
        }
        return open(intent, ready);
    }

    /** The page of a link intent (as a page starts the next one) as the app's route table opens it, once ready holds. */
    public static Activity open(Intent link, Predicate<Activity> ready) throws InterruptedException {
        Intent mapped = BDApplication.instance().urlMap(link, true);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(mapped.getComponent().getClassName());
            Activity activity = show(page, mapped).get();
            idleUntil(() -> ready.test(activity));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The activity of the intent, created, started and shown. A component page's looper guard takes
     * over the main loop on a device; here the test's looper runs it, so the guard is handed back at once.
     */
    public static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        MainLooperGuard.startImmediately();
        return controller.start().postCreate(null).resume().visible();
    }

    /** Types the text as a soft keyboard does, into the field that has the focus in the view's window (a finger's tap gives a field the focus). */
    public static void type(View view, String text) {
        View field = view.getRootView().findFocus();
        assertTrue("nothing takes the typing: " + field, field instanceof TextView && field.onCheckIsTextEditor());
        field.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(text, 1);
    }

    /** The window on top of the screen: the last popup or dialog shown, else the page. */
    public static View topWindow() {
        java.util.List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }

    /** A page that shows text. */
    public static Predicate<Activity> showing(String text) {
        return page -> texts(page.getWindow().getDecorView()).contains(text);
    }

    /** The shown texts under view, each followed by '|', in layout order. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
