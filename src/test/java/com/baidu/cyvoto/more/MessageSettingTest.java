/*
 * Each test runs signed out with a push uid set, against a server started in setUp. The switch
 * test polls the server's pushbinds record for push-uid-1 through awaitBind until its pushremind
 * flags match. The push test sends the push broadcast to the app's own package. It then checks the
 * badge count, the notification and the server's pushnotice store.
 */
package com.baidu.cyvoto.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import shopserver.ShopServer;

/**
 * Message settings (route messagesetting): a switched notice sticks and the push bind tells the server;
 * a pushed message shows a notification and counts on the badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // signed out (another test's session may still stand); the push SDK has bound the device
        BNApplication.getInstance().accountService().logout();
        // This uid is the key awaitBind reads in the pushbinds store.
        BNApplication.getPreference().setPushUID("push-uid-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the loader activity with MessageSettingFragment named in _fragment; each call is a
     * fresh page.
     */
    private BNLoaderActivity open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://messagesetting"));
        intent.putExtra("_fragment", MessageSettingFragment.class.getName());
        return Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 10 s for the push-uid-1 record whose pushremind equals the wanted flags. It
     * returns the last record read, which after a timeout may be null or hold other flags.
     */
    private Map<?, ?> awaitBind(int pushremind) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Map<?, ?> bind = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            bind = (Map<?, ?>) server.store("pushbinds").get("push-uid-1");
            // The flags are compared as an Integer, so a stored value of another number type would
            // not match.
            if (bind != null && Integer.valueOf(pushremind).equals(bind.get("pushremind"))) {
                break;
            }
            Thread.sleep(10);
        }
        return bind;
    }

    @Test
    public void switchedOffActivityPushSticksAndReachesTheServer() throws Exception {
        // Activity push is on by default, so the first click turns it off.
        assertEquals("on by default", 1, BNApplication.getPreference().getMessagePushActivtyStatus());
        BNLoaderActivity activity = open();
        activity.findViewById(R.id.message_push_activity_check).performClick();
        // flags: 113 + deal tip 4 + groupon recommend 8, activity push (2) off
        assertEquals(125, awaitBind(125).get("pushremind"));
        assertEquals(0, BNApplication.getPreference().getMessagePushActivtyStatus());

        // Turned back on, activity push adds 2 to the flags: 125 + 2 = 127.
        activity.findViewById(R.id.message_push_activity_check).performClick();
        assertEquals(127, awaitBind(127).get("pushremind"));
        assertEquals(1, BNApplication.getPreference().getMessagePushActivtyStatus());

        // trade notices change only while signed in
        activity.findViewById(R.id.message_deal_tip_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Signed out, the click leaves the deal tip status at 1.
        assertEquals(1, BNApplication.getPreference().getMessageDealTipStatus());
    }

    @Test
    public void pushedMessageShowsANotificationAndCountsOnTheBadge() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // The badge count is read first, because the check is on its rise by one.
        int badge = BNApplication.getPreference().getAppBadgerPushNum();
        // the push service's message broadcast, reaching BNPushMessageReceiver through its manifest entry
        Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(context.getPackageName());
        // The message JSON gives pid 7, a title, the content and the route to open.
        push.putExtra("message", "{\"pid\":7,\"title\":\"新品上架\",\"content\":\"今日特价\",\"msg\":\"cyvoto://home\"}");
        context.sendBroadcast(push);
        // Delivery runs on the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(badge + 1, BNApplication.getPreference().getAppBadgerPushNum());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification shown must carry the pushed title and content.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新品上架", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今日特价", shown.extras.getString(Notification.EXTRA_TEXT));
        // It is posted on the 'push' channel, and that channel must exist in the manager.
        assertEquals("push", shown.getChannelId());
        assertNotNull(manager.getNotificationChannel("push"));
        // its open is logged at the server (pushnotice)
        for (int i = 0; i < 100 && server.store("pushnotice").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server keeps the first notice under key '0', with pid as the string '7'.
        assertEquals("7", ((Map<?, ?>) server.store("pushnotice").get("0")).get("pid"));
    }
}
