/*
 * Signs a user in, puts one address on the shop server by posting straight to its address-add
 * endpoint, then opens the address manager page in the loader activity. It polls the main looper
 * until the list holds an address row or ten seconds pass. Address rows are told apart from the
 * adapter's other items by type (AddNewAddressModel.Address), so headers or other entries don't
 * count. Each test gets its own server, and the account is signed out afterwards so no session
 * carries into the next test.
 */
package com.baidu.cyvoto.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.login.SignInTest;
import com.baidu.tuan.core.accountservice.AccountService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import shopserver.ShopServer;

/** The address book (route addressmanager): the signed-in user's addresses from the shop server are listed. */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

    private ShopServer server;
    /**
     * The application's account service; its bduss, set by signing in, is the session key that the
     * address post sends to the server.
     */
    private AccountService accounts;

    @Before
    public void setUp() {
        server = ShopServer.start();
        accounts = BNApplication.getInstance().accountService();
    }

    @After
    public void tearDown() {
        // Signing out here as well as stopping the server leaves the shared account service
        // without a session for the next test class.
        accounts.logout();
        server.stop();
    }

    /** Another device of the user adds an address (straight to the server). */
    private void addAddress(String name, String address) throws Exception {
        // The name is URL-encoded twice, so after the form body's own decoding it is still
        // percent-encoded; for example 张 gives %E5%BC%A0 after one pass and %25E5%25BC%25A0 after
        // two. The address is treated the same way.
        String enc = URLEncoder.encode(URLEncoder.encode(name, "UTF-8"), "UTF-8");
        // The bduss ties the address to the signed-in session, so addAddress must only run after
        // signIn; isDefault=1 marks it as the default address.
        String body = "bduss=" + accounts.account().getBduss() + "&name=" + enc + "&phone=13800005555&areaId=100010000"
                + "&address=" + URLEncoder.encode(URLEncoder.encode(address, "UTF-8"), "UTF-8") + "&isDefault=1";
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/naserver/user/addressadd").openConnection();
        // Enabling output makes HttpURLConnection send a POST with the body below instead of a
        // GET.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the answer; any status but 200 fails the
        // test before the page is opened.
        assertEquals(200, conn.getResponseCode());
        // Closing the response stream releases the connection once the status is known.
        conn.getInputStream().close();
    }

    @Test
    public void theUsersAddressesAreListed() throws Exception {
        SignInTest.signIn(accounts, server, "13800005555");
        addAddress("张三", "中关村大街1号");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://addressmanager"));
        intent.putExtra("_fragment", AddressManagerCtrl.class.getName());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        ListView list = (ListView) ((BDPullToRefreshListView) activity.findViewById(R.id.address_manager_listview)).getRefreshableView();

        // The page loads the addresses asynchronously, so the main looper is advanced in 100 ms
        // steps for up to ten seconds. The loop stops early once an address row appears, or if the
        // list has no adapter.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter() != null && countAddresses(list) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(1, countAddresses(list));
        // A null convertView makes the adapter build a fresh row at the first address's position;
        // its text views are then read directly.
        View row = list.getAdapter().getView(firstAddress(list), null, list);
        TextView name = row.findViewById(R.id.address_manager_name);
        assertNotNull(name);
        // startsWith lets the name view hold more text after the name; the message shows the
        // actual text when it fails.
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("张三"));
        assertTrue(((TextView) row.findViewById(R.id.address_manager_address)).getText().toString().contains("中关村大街1号"));
    }

    private static int countAddresses(ListView list) {
        int n = 0;
        // Every adapter item is checked by type, so non-address entries at any position are
        // skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            n += list.getAdapter().getItem(i) instanceof AddNewAddressModel.Address ? 1 : 0;
        }
        return n;
    }

    private static int firstAddress(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof AddNewAddressModel.Address) {
                return i;
            }
        }
        // -1 means no address item; the caller only asks after asserting that exactly one exists.
        return -1;
    }
}
