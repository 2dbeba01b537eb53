/*
 * Opens the poimap route for a centre and city in a BNLoaderActivity, backed by a local shop
 * server, then advances the main looper until the map has zoomed in. It then checks that the
 * map-point search reached the server and that the camera target sits in the middle of the
 * returned shops.
 */
package com.baidu.cyvoto.hotelmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import shopserver.ShopServer;

/** The map of shops (route poimap): the city's shops around the centre come from the shop server and the map fits them. */
@RunWith(RobolectricTestRunner.class)
public class PoiMapPageTest {

    @Test
    public void theShopsAroundTheCentreAreMarkedAndFitted() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            // The centre and city id arrive only as query parameters of the link; the page reads
            // its inputs from the URI.
            Uri uri = Uri.parse("cyvoto://poimap?centerLat=39.915&centerLng=116.404&map_city_id=100010000");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri).putExtra("_fragment", POIMapCtrl.class.getName());
            BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
            MapView map = (MapView) activity.findViewById(R.id.mapview);
            // Up to 300 rounds of 100 ms looper time, with a short real sleep so the server thread
            // can answer. The loop stops as soon as the zoom rises above 5, which is taken as the
            // sign that the map has fitted the shops.
            for (int i = 0; i < 300 && map.getMap().getMapStatus().zoom <= 5.0f; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            assertTrue(server.requests().toString().contains("/naserver/search/mappoiinfo"));
            // Beijing's three shops span 39.899..39.991 N, 116.316..116.398 E: the map centres on them.
            MapStatus status = map.getMap().getMapStatus();
            // The expected target is the midpoint of the span: (39.899 + 39.991) / 2 = 39.945 and
            // (116.316 + 116.398) / 2 = 116.357, each within 0.01.
            assertEquals(39.945, status.target.latitude, 0.01);
            assertEquals(116.357, status.target.longitude, 0.01);
        } finally {
            server.stop();
        }
    }
}
