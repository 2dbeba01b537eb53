/*
 * Drives the wallet's screens under Robolectric against a local shop server. A wallet action is
 * run with a stub host, the started activity is taken from the application's shadow, and that
 * screen is built and checked. Each test starts its own server and signs a user in where the
 * screen needs one. Screens that load asynchronously are awaited with TradeSession.idleUntil
 * before their views are read.
 */
package com.baidu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.actionprovider.pay.WalletInterfaceAction;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.collectioncode.ui.PreCheckCollectionCodeActivity;
import com.baidu.wallet.collectioncode.ui.ShowCollectionCodeActivity;
import com.baidu.wallet.home.WalletHomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import shopserver.ShopServer;

/** The wallet's screens, each opened through the wallet action of the component pages (walletInterface: the home, or an entry). */
@RunWith(RobolectricTestRunner.class)
public class WalletEntriesTest {

    /**
     * Holds the server for the running test; it is started before each test and handed to
     * TradeSession.end after it.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        TradeSession.end(server);
    }

    private HostContext host(android.app.Activity activity) {
        // The dynamic proxy answers getActivityContext with the given activity and every other
        // HostContext method with null; passing null gives a host that has no activity.
        return (HostContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{HostContext.class},
                (proxy, method, args) -> "getActivityContext".equals(method.getName()) ? activity : null);
    }

    /** The wallet action with an entry of the wallet's list: the screen that the wallet SDK opens for it. */
    private Intent openEntry(String linkAddr) throws Exception {
        // The info field is a JSON string inside the outer object, not a nested object; type "1"
        // together with a link_addr picks a wallet entry. The host has no activity, so the started
        // screen is read from the application's shadow.
        new WalletInterfaceAction().doActionSync(host(null),
                new JSONObject().put("info", new JSONObject().put("type", "1").put("link_addr", linkAddr).toString()),
                null, "walletInterface");
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void walletHomeListsTheEntriesAndOpensThem() throws Exception {
        TradeSession.signIn(server, "13800007777");
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new WalletInterfaceAction().doActionSync(host(page), new JSONObject(), null, "walletInterface");
        // peekNextStartedActivity only looks at the queue, so the intent is still there when
        // getNextStartedActivity takes it on the next line.
        TradeSession.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WalletHomeActivity.class.getName(), home.getComponent().getClassName());

        WalletHomeActivity wallet = Robolectric.buildActivity(WalletHomeActivity.class, home).setup().get();
        // The list is read only after it exists and has an adapter, because the entries are not
        // ready when setup returns.
        TradeSession.idleUntil(() -> wallet.findViewById(R.id.item_group) != null
                && ((android.widget.ListView) wallet.findViewById(R.id.item_group)).getAdapter() != null);
        android.widget.ListView entries = (android.widget.ListView) wallet.findViewById(R.id.item_group);
        assertEquals("我的钱包", ((BdActionBar) wallet.findViewById(R.id.bdactionbar)).getTitle().toString());
        // Six entries are expected, the first titled as the collection code; clicking its row
        // starts the pre-check screen.
        assertEquals(6, entries.getAdapter().getCount());
        View first = entries.getAdapter().getView(0, null, entries);
        assertEquals("收款码", ((TextView) first.findViewById(R.id.home_finance_item_title)).getText().toString());
        first.performClick();
        assertEquals(PreCheckCollectionCodeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectionCodeShowsTheUsersCode() throws Exception {
        TradeSession.signIn(server, "13800007777");
        Intent check = openEntry("collectioncode");
        assertEquals(PreCheckCollectionCodeActivity.class.getName(), check.getComponent().getClassName());

        PreCheckCollectionCodeActivity pre = Robolectric.buildActivity(PreCheckCollectionCodeActivity.class, check).setup().get();
        // The pre-check screen finishes itself after starting the code screen, so the wait ends on
        // isFinishing and the intent is then taken from that activity's own shadow.
        TradeSession.idleUntil(pre::isFinishing);
        Intent show = shadowOf(pre).getNextStartedActivity();
        assertEquals(ShowCollectionCodeActivity.class.getName(), show.getComponent().getClassName());
        assertTrue(pre.isFinishing());

        ShowCollectionCodeActivity page = Robolectric.buildActivity(ShowCollectionCodeActivity.class, show).setup().get();
        ImageView code = (ImageView) page.findViewById(R.id.collection_code_image);
        // The QR image is set asynchronously, so the test waits for a BitmapDrawable before
        // checking it.
        TradeSession.idleUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals("收款码", ((BdActionBar) page.findViewById(R.id.bdactionbar)).getTitle().toString());
        // The tip shows the signed-in mobile with its middle four digits masked.
        assertEquals("扫二维码，向138****7777付款", ((TextView) page.findViewById(R.id.collection_tip)).getText().toString());
        assertNotNull("the QR code is drawn", ((BitmapDrawable) code.getDrawable()).getBitmap());
    }

    @Test
    public void collectionCodeRefusesASignedOutUser() throws Exception {
        // No user is signed in here, so the pre-check screen is expected to finish without
        // starting anything and to show a toast asking the user to sign in first.
        PreCheckCollectionCodeActivity pre = Robolectric.buildActivity(PreCheckCollectionCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreCheckCollectionCodeActivity.class)).setup().get();
        TradeSession.idleUntil(pre::isFinishing);
        assertNull(shadowOf(pre).getNextStartedActivity());
        assertTrue(pre.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
