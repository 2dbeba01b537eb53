/*
 * Drives the contacts friend page against a local ShopServer and a fake address book. One phone
 * signs in over plain HTTP to become an app user; then the test's own user signs in, the provider
 * is registered and the page is opened. The list is laid out by hand so its rows exist. The
 * friend's row must offer follow and the other contact invite, and a click on follow must reach
 * the server's follows store and change the button text.
 */
package com.baidu.cyvoto.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.merchant.PageTestSupport;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import shopserver.ShopServer;

/**
 * The contacts friend page as the route ContactsFriendPage opens it: the phone's contacts are sent,
 * the ones that use the app can be followed, the others invited.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsFriendPageTest {

    /** The phone's address book: one friend who uses the app, one who does not. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Without its dashes this is the number signed in below as an app user, and the test
            // expects this contact to be the row that can be followed.
            cursor.addRow(new Object[]{"小王", "138-0000-0002"});
            // This number never signs in, so its row is the one that offers an invite.
            cursor.addRow(new Object[]{"小李", "13800000003"});
            return cursor;
        }

        /**
         * The test reads contacts only through query; the other operations return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        TradeSession.end(server); // signs the user out, as the next test begins signed out
    }

    private String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the whole body one token; an empty body makes next throw
            // NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** Another phone signs in at the server: a user of the app. */
    private void signIn(String phone) throws Exception {
        get("/naserver/user/dynamicpwd?phone=" + phone);
        get("/naserver/user/dynamicpwdlogin?phone=" + phone + "&dynamicpwd=" + server.store("dynamicpwd").get(phone));
    }



    @Test
    public void contactsAreSentAndAFriendIsFollowed() throws Exception {
        // The friend signs in first, so the server already knows the number as a user when the
        // contacts are sent.
        signIn("13800000002");
        String friendUid = (String) ((Map<?, ?>) server.store("users").get("13800000002")).get("uid");
        PageTestSupport.signIn(server, "13800000001");
        // Registered before the page opens, so its queries under the contacts authority reach the
        // fake provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        BNLoaderActivity activity = PageTestSupport.open("cyvoto://ContactsFriendPage?isHaveContactsData=0", ContactsFriendPageCtrl.class);
        PageTestSupport.idle(1000);

        ListView list = ((BDPullToRefreshListView) activity.findViewById(R.id.social_contacts_friend_with_data_listview))
                .getRefreshableView();
        // The list is measured and laid out by hand because a ListView creates its row views
        // during layout; without this step getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Header views come first, so the first data row sits at the index equal to the header
        // count.
        View friendRow = list.getChildAt(list.getHeaderViewsCount());
        assertNotNull("the friend's row", friendRow);
        assertEquals("小王", ((TextView) friendRow.findViewById(R.id.social_contacts_friend_with_data_list_item_message_1)).getText().toString());
        Button follow = (Button) friendRow.findViewById(R.id.social_contacts_friend_with_data_list_item_button);
        assertEquals("关注", follow.getText().toString());
        View inviteRow = list.getChildAt(list.getHeaderViewsCount() + 1);
        assertEquals("邀请", ((Button) inviteRow.findViewById(R.id.social_contacts_friend_with_data_list_item_button)).getText().toString());

        follow.performClick();
        PageTestSupport.idle(3000);
        // The follows store maps a follower's uid to the set of uids that follower follows.
        Set<?> followed = (Set<?>) server.store("follows").get(((Map<?, ?>) server.store("users").get("13800000001")).get("uid"));
        assertTrue(followed.contains(friendUid));
        assertEquals("已关注", follow.getText().toString());
    }
}
