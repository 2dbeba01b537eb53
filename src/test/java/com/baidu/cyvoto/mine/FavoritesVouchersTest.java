/*
 * Opens the favourites and vouchers fragments in the loader activity and checks what they show by
 * flattening the visible view tree into bracketed texts. Each check polls the main looper until
 * the expected text shows or ten seconds pass. The first test runs signed out, then signed in; in
 * between it keeps a deal from its detail page and expects it in the favourites, and it clicks the
 * vouchers' help button until the started link holds the server's help page. The second test puts
 * a hand-built voucher into the vouchers list's adapter. The account is signed out before and
 * after each test.
 */
package com.baidu.cyvoto.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.groupondetail.GrouponDetailActivity;
import com.baidu.cyvoto.login.SignInTest;
import com.baidu.cyvoto.tuandetail.TuanDetailPageCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Favourites and vouchers pages: refused signed out (the error tip), signed in their lists: empty, then the
 * deal kept on its deal page is listed among the favourites; the vouchers' help opens the server's help page;
 * a blue voucher shows in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesVouchersTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // Signing out in setUp means the first pages open signed out even if an earlier test left
        // a session.
        BNApplication.getInstance().accountService().logout();
    }

    @After
    public void tearDown() {
        BNApplication.getInstance().accountService().logout();
        server.stop();
    }

    /**
     * Walks the tree depth first and skips any view that isn't visible, together with all its
     * children. Each TextView's text is wrapped in brackets, so contains("[x]") matches a whole
     * text; a title "a" followed by a button "b" gives "[a][b]".
     */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                out.append('[').append(((TextView) v).getText()).append(']');
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /**
     * Returns quietly on timeout; callers assert on the result afterwards, so a page that never
     * shows the text fails there.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * The activity opened last by open; the tests use it for clicks and list access after open
     * returns, and each open replaces it.
     */
    private BNLoaderActivity shown;

    private String open(Class<?> page, String expected) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://mine"));
        intent.putExtra("_fragment", page.getName());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        shown = activity;
        // A local copy of the activity is captured because the lambda needs an effectively final
        // variable.
        until(() -> texts(activity.getWindow().getDecorView()).contains(expected));
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void refusedSignedOutListedSignedIn() throws Exception {
        // Signed out, both pages show the same error text in their tip.
        String error = "[服务器开小差了，请稍后再试]";
        assertTrue(open(FavoriteFragment.class, error).contains(error));
        assertTrue(open(MyVoucherFragment.class, error).contains(error));

        SignInTest.signIn(BNApplication.getInstance().accountService(), server, "13800007777");
        String favorites = open(FavoriteFragment.class, "还没有收藏哦");
        assertTrue(favorites, favorites.contains("[还没有收藏哦]"));
        Intent deal = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://tuandetail?tuanid=1"))
                .putExtra("_fragment", TuanDetailPageCtrl.class.getName());
        GrouponDetailActivity page = Robolectric.buildActivity(GrouponDetailActivity.class, deal).setup().get();
        until(() -> texts(page.getWindow().getDecorView()).contains("[双人火锅套餐]"));
        // The action bar's right icon keeps the deal as a favourite; the toast "收藏成功" confirms
        // that the server accepted it.
        page.findViewById(R.id.groupon_detail_ab_right_icon).performClick();
        until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        String kept = open(FavoriteFragment.class, "双人火锅套餐");
        assertTrue(kept, kept.contains("[双人火锅套餐]"));
        String vouchers = open(MyVoucherFragment.class, "没有可用的代金券");
        assertTrue(vouchers, vouchers.contains("[没有可用的代金券]"));
        // the help page's address comes with its own answer, which may follow the list's
        String[] help = {null};
        // Each try clicks again and reads the newest started link. The help address comes with its
        // own server answer, which may arrive after the list, so early clicks can carry an address
        // without the server's help page.
        until(() -> {
            shown.findViewById(R.id.voucher_help_button).performClick();
            // The link is decoded because the help page's address sits encoded inside it.
            help[0] = Uri.decode(shadowOf(shown).getNextStartedActivity().getDataString());
            return help[0].contains(server.baseUrl() + "/static/help/voucher.html");
        });
        assertTrue(help[0], help[0].contains(server.baseUrl() + "/static/help/voucher.html"));
    }

    /**
     * A blue voucher (couponType 3, which the shop server's list doesn't send), put in the list as its request
     * hands vouchers on: its name and its shop show.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aBlueVoucherShowsItsNameAndShop() throws Exception {
        SignInTest.signIn(BNApplication.getInstance().accountService(), server, "13800007777");
        open(MyVoucherFragment.class, "没有可用的代金券");
        VoucherModel.VoucherMerge blue = new VoucherModel.VoucherMerge();
        // Type 3 is the blue voucher that the shop server's list never sends, so it is built by
        // hand.
        blue.couponType = 3;
        blue.name = "老街火锅代金券";
        blue.poiName = "老街火锅";
        BDAutoLoadDataListView list = (BDAutoLoadDataListView) ((BDPullToRefreshListView) shown.findViewById(R.id.voucher_listview))
                .getRefreshableView();
        ((BasicRefreshListViewAdapter<Object>) list.getAutoRefreshListAdapter()).addItem(0, blue);
        // Hides the list's tip view, which showed the empty text awaited above; texts skips views
        // that aren't visible.
        list.hideTipView();
        // The added row is drawn only once the main looper runs, so the test waits for the shop
        // name to show.
        until(() -> texts(shown.getWindow().getDecorView()).contains("[老街火锅]"));
        String vouchers = texts(shown.getWindow().getDecorView());
        assertTrue(vouchers, vouchers.contains("[老街火锅代金券]") && vouchers.contains("[老街火锅]"));
    }
}
