/*
 * Checks that AutoLocationService turns the device's last known GPS position into a city through a
 * local ShopServer. The test grants fine location, enables the GPS provider, and gives it a
 * current position at latitude 31.22, longitude 121.48. The service gets a DefaultMApiService, a
 * DefaultStatisticsService sending to the server's log path, and an overridden geoDomain so the
 * city lookup goes to the same server. After moving the looper clock on an hour and starting the
 * service, it pumps the main looper until the status is STATUS_LOCATED and checks the city, the
 * latitude and the listener count.
 */
package com.baidu.tuan.core.locationservice.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.statisticsservice.impl.DefaultStatisticsService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoLocationServiceTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deviceFixIsResolvedToTheNearestCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without this permission the shadowed LocationManager would not hand out the position
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.22);
        fix.setLongitude(121.48);
        // Time-stamped now, so the position is current when the service reads it.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        AutoLocationService location = new AutoLocationService(app,
                new DefaultMApiService(app, "test", null, null),
                new DefaultStatisticsService(app, server.baseUrl() + "/lbslogger/nuo/log", null), 1000, 100, 1, 60000, 500, 1000, 60000) {
            // Points the city lookup at the local server instead of the service's own domain.
            @Override
            protected String geoDomain() {
                return server.baseUrl();
            }
        };
        final int[] told = new int[1];
        // Counts how many times the listener is told of a change.
        location.addListener(service -> told[0]++);
        // a device that is up a while: its clock is past the cache age of a first start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        location.start();
        long end = System.currentTimeMillis() + 10000;
        // Real time bounds the wait at ten seconds; the sleep lets the lookup thread run between
        // looper passes.
        while (location.status() != LocationService.STATUS_LOCATED && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(LocationService.STATUS_LOCATED, location.status());
        // City code and name come from the server's answer for these coordinates.
        assertEquals("200010000", location.location().getCityCode());
        assertEquals("上海", location.location().getCity());
        assertEquals(31.22, location.getLatitude(), 1e-6);
        // Exactly one change notice for the whole locate.
        assertEquals(1, told[0]);
    }
}
