package com.baidu.cyvoto.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.tuan.core.accountservice.AccountService;

import org.robolectric.Robolectric;

import java.time.Duration;

import shopserver.ShopServer;

/** What the page tests of part merchant-social share: open a page as its route does, let the app run, sign in. */
public final class PageTestSupport {

    private PageTestSupport() {
    }

    /** The route's page in the route table's loader activity, with the link as its data. */
    public static BNLoaderActivity open(String url, Class<? extends Fragment> page) throws InterruptedException {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), page);
    }

    /** The same with the caller's intent (its extras). */
    public static BNLoaderActivity open(Intent intent, Class<? extends Fragment> page) throws InterruptedException {
        intent.putExtra("_fragment", page.getName());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        idle(2000);
        return activity;
    }

    /** Lets the main looper and the server's answers run for about millis. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Signs the phone in through the app's account service; its session reaches the server as a cookie. */
    public static AccountService signIn(ShopServer server, String phone) throws InterruptedException {
        TradeSession.signIn(server, phone);
        return BNApplication.instance().accountService();
    }
}
