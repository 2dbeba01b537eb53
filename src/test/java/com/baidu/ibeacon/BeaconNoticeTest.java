/*
 * Tests the beacon notice flow on Robolectric's notification manager. A beacon scanned with no
 * network, and a pushed message broadcast, each post a notice on an app channel; tapping it opens
 * the ibeacon NotificationManager activity, which forwards to a route and finishes. setUp
 * initialises IBeaconApplication with the application and "shop-1" before each test, and the
 * second test also reads the events the stats sender recorded.
 */
package com.baidu.ibeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baidu.ibeacon.base.BeaconScanner;
import com.baidu.ibeacon.base.IBeacon;
import com.baidu.ibeacon.model.BeaconPullEntity;
import com.baidu.ibeacon.model.PushInfoEntity;
import com.baidu.ibeacon.service.BeaconDetactorService;
import com.baidu.ibeacon.stats.BeaconStatsSender;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconNoticeTest {

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        IBeaconApplication.init(app, "shop-1");
    }

    @Test
    public void aBeaconFoundOfflineGivesOneNoticeADayThatOpensNearby() throws Exception {
        // A null active network leaves the device offline before the detector service starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildService(BeaconDetactorService.class).create().startCommand(0, 1);
        List<IBeacon> beacons = Arrays.asList(new IBeacon("FDA50693-A4E2-4FB1-AFCF-C6EB07647825", 10, 7, -60));

        BeaconScanner.get(app).feed(beacons);
        // Idling the main looper runs what feed posted, so the notice exists before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());
        Notification notice = notifications.getAllNotifications().get(0);
        // on a channel of the app (the manifest targets Android 14, where a notice without one isn't shown)
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notice.getChannelId()));

        // Feeding the same beacon again still leaves one notice, so a second sighting the same day
        // posts nothing new.
        BeaconScanner.get(app).feed(beacons);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());

        // The saved intent of the content PendingIntent is replayed into the activity to see where
        // a tap leads.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Constant.ACTION_NOTIFICATION_MANAGER, open.getAction());
        com.baidu.ibeacon.cyvoto.NotificationManager page =
                Robolectric.buildActivity(com.baidu.ibeacon.cyvoto.NotificationManager.class, open).create().get();
        assertEquals("cyvoto://nearby", shadowOf(page).getNextStartedActivity().getDataString());
        // The activity only forwards: it starts the nearby route and finishes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void pulledNoticesAreShownAndTheirClickIsReported() throws Exception {
        BeaconPullEntity deal = new BeaconPullEntity();
        deal.type = Constant.TYPE_DETAIL;
        deal.tid = 5;
        deal.title = "Noodles";
        deal.content = "half price";
        PushInfoEntity info = new PushInfoEntity();
        info.notifies.add(deal);

        // setPackage limits the broadcast to this app; the info carries a single detail-type entry
        // with tid 5.
        app.sendBroadcast(new Intent(Constant.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(Constant.PARAM_PUSHINFO, info));
        shadowOf(Looper.getMainLooper()).idle();

        // The notice is looked up by an id made from the entry's type plus 1000.
        Notification notice = notifications.getNotification(Constant.TYPE_DETAIL + 1000);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notice.getChannelId()));
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        com.baidu.ibeacon.cyvoto.NotificationManager page =
                Robolectric.buildActivity(com.baidu.ibeacon.cyvoto.NotificationManager.class, open).create().get();
        // The entry's tid 5 becomes the tuanid of the detail route that the tap opens.
        assertEquals("cyvoto://tuandetail?tuanid=5", shadowOf(page).getNextStartedActivity().getDataString());

        List<JSONObject> events = BeaconStatsSender.sentEvents();
        // The last two stats events must be arrival and then click, in that order: showing the
        // notice reported arrival, and opening it reported the click.
        assertEquals(Constant.TG_NOTIFY_ARRIVAL, events.get(events.size() - 2).getString("action"));
        assertEquals(Constant.TG_NOTIFY_CLICK, events.get(events.size() - 1).getString("action"));
    }
}
