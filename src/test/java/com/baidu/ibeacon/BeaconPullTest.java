/*
 * Checks the online beacon path end to end against a local shop server. The test starts the
 * server, registers the app under a shop id and points the pull URL at the server. It then starts
 * the detector service and feeds three scanned beacons. It alternates real sleeps with main-looper
 * idling until a notification is posted, and asserts the single notice's title and text.
 */
package com.baidu.ibeacon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.baidu.ibeacon.base.BeaconScanner;
import com.baidu.ibeacon.base.IBeacon;
import com.baidu.ibeacon.model.BeaconConfig;
import com.baidu.ibeacon.service.BeaconDetactorService;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import shopserver.ShopServer;

/** Online, the notices of the beacons found are pulled from the shop server replacement and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconPullTest {

    @Test
    public void theShopsOfTheBeaconsFoundGiveTheirNotices() throws Exception {
        // The server runs for the whole test; the finally block stops it even when an assertion
        // fails.
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ShadowNotificationManager notifications =
                    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
            IBeaconApplication.init(app, "shop-1");
            // The pull URL is built from the server's own base URL, so requests go to this local
            // instance.
            BeaconConfig.setPullUrl(app, server.baseUrl() + "/beacon/pull");
            Robolectric.buildService(BeaconDetactorService.class).create().startCommand(0, 1);

            // two beacons in the shop m1, one in a shop that the server doesn't know
            String uuid = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";
            BeaconScanner.get(app).feed(Arrays.asList(new IBeacon(uuid, 1, 7, -60), new IBeacon(uuid, 1, 8, -70),
                    new IBeacon(uuid, 99, 1, -80)));
            // At most 100 rounds: each sleeps 20 ms of real time for background work and advances
            // the main looper by 100 ms. The loop stops as soon as any notification exists, so the
            // worst case is about 2 s of real sleep.
            for (int i = 0; i < 100 && notifications.size() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // Exactly one notice: the two beacons of shop 1 give a single notice, and major 99,
            // unknown to the server, gives none.
            assertEquals(1, notifications.size());
            // The notice is looked up by its id, Constant.TYPE_DETAIL + 1000.
            Notification notice = notifications.getNotification(Constant.TYPE_DETAIL + 1000);
            assertEquals("老街火锅", shadowOf(notice).getContentTitle().toString());
            // its most sold deal
            assertEquals("100 元代金券 ¥88", shadowOf(notice).getContentText().toString());
        } finally {
            server.stop();
        }
    }
}
