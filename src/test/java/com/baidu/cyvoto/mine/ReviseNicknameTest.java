/*
 * Signs a user in and opens the nickname page in the loader activity, with the old nickname as an
 * extra. It presses the page's menu action by calling the fragment directly, twice. The first time
 * the name is three letters, which the page refuses at once in its failure text. The second time
 * the name is valid, and the test polls until the activity finishes. It then checks the result
 * handed back and the nickname stored in the server's session for the user's bduss.
 */
package com.baidu.cyvoto.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.R;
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
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Map;

import shopserver.ShopServer;

/** Nickname (route revisenickname): a too short name is refused on the page, a good one is saved. */
@RunWith(RobolectricTestRunner.class)
public class ReviseNicknameTest {

    private ShopServer server;
    private AccountService accounts;

    @Before
    public void setUp() {
        server = ShopServer.start();
        accounts = BNApplication.getInstance().accountService();
    }

    @After
    public void tearDown() {
        accounts.logout();
        server.stop();
    }

    @Test
    public void aGoodNicknameIsSavedAndATooShortOneRefused() throws Exception {
        SignInTest.signIn(accounts, server, "13800006666");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://revisenickname"));
        intent.putExtra("_fragment", ReviseNicknameFragment.class.getName());
        // The same extra key carries the old name in and the saved name back out in the result
        // intent.
        intent.putExtra("INTENT_REVISED_NICKNAME", "old");
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        ReviseNicknameFragment page = (ReviseNicknameFragment) activity.getFragment();
        EditText input = (EditText) activity.findViewById(R.id.revise_nickname);

        input.setText("abc");
        // The menu action is triggered by calling onOptionsItemSelected with a RoboMenuItem of id
        // 0, so no real menu is needed. The refusal shows without any waiting.
        page.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("昵称过短，昵称要在4-20个字符之间哦", ((TextView) activity.findViewById(R.id.revise_failed)).getText().toString());

        // Three Chinese characters pass the check that refused the three letters "abc".
        input.setText("小糯米");
        page.onOptionsItemSelected(new RoboMenuItem(0));
        // Saving goes through the server, so the main looper is advanced for up to ten seconds
        // until the page finishes itself.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("小糯米", shadowOf(activity).getResultIntent().getStringExtra("INTENT_REVISED_NICKNAME"));
        // The server's sessions store is keyed by the user's bduss, and each entry's map holds the
        // nickname that was saved.
        Map<?, ?> user = (Map<?, ?>) server.store("sessions").get(accounts.account().getBduss());
        assertEquals("小糯米", user.get("nickname"));
        // At least one request reached the server during the test.
        assertFalse(server.requests().isEmpty());
    }
}
