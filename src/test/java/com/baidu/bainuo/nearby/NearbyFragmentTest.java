/*
 * Starts LoaderActivity hosting NearbyFragment against a local ShopServer and polls the main
 * looper while the list loads. The first test uses the server's default data. It checks that the
 * nearest deal comes first with its formatted distance, and that tapping it starts the deal's
 * tuandetail link. The second replaces the search route so page 0 returns one deal with tuan_more
 * set and every later page fails. It then counts how many later pages the list asks for while it
 * settles.
 */
package com.baidu.bainuo.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alvatix.R;
import com.baidu.bainuolib.loader.LoaderActivity;
import com.baidu.cyvoto.home.model.Groupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.ShopServer;

/** The nearby tab: the deals near the user come from the shop server, nearest first, and a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class NearbyFragmentTest {

    @Test
    public void nearbyDealsLoadAndATapOpensTheDeal() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoaderActivity.class)
                    .putExtra("_fragment", NearbyFragment.class.getName());
            LoaderActivity activity = Robolectric.buildActivity(LoaderActivity.class, intent).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.nearby_list);
            // Up to 500 rounds of idle plus a 10 ms sleep, leaving as soon as the adapter has
            // items.
            for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // No fix on this device: the distance counts from the city's centre (Beijing); only m1's
            // two deals are within 5 km.
            assertEquals(2, list.getAdapter().getCount());
            // The adapter holds Groupon models; item 0 is the nearest, deal 1 at 1.9km.
            Groupon first = (Groupon) list.getAdapter().getItem(0);
            assertEquals("1", first.deal_id);
            assertEquals("1.9km", first.distance);

            // Clicking through the shadow list fires the item click listener, which is expected to
            // start the deal's link.
            shadowOf(list).performItemClick(0);
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("cyvoto://tuandetail?tuanid=1", opened.getDataString());
        } finally {
            server.stop();
        }
    }

    /** The next page fails while the one loaded deal fits on screen: the list asks once, not again and again. */
    @Test
    public void aFailedNextPageIsNotAskedForAgainAtOnce() throws Exception {
        ShopServer server = ShopServer.start();
        AtomicInteger nextPageCalls = new AtomicInteger();
        // Requests with page_idx above 0 (0 when absent) are counted and answered with error 1.
        // The first page returns a single deal with tuan_more 1, so the list has reason to ask for
        // more.
        server.route("/naserver/search/commonitem", call -> {
            if (call.intParam("page_idx", 0) > 0) {
                nextPageCalls.incrementAndGet();
                return server.error(1, "busy");
            }
            Map<String, Object> deal = new LinkedHashMap<String, Object>();
            deal.put("deal_id", "1");
            deal.put("short_title", "双人火锅套餐");
            deal.put("schema", "cyvoto://tuandetail?tuanid=1");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("tuan_list", Collections.singletonList(deal));
            data.put("tuan_more", 1);
            return server.ok(data);
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoaderActivity.class)
                    .putExtra("_fragment", NearbyFragment.class.getName());
            LoaderActivity activity = Robolectric.buildActivity(LoaderActivity.class, intent).setup().get();
            // A fixed 100 rounds, each advancing the looper 20 ms and sleeping 10 ms, give any
            // repeated load-more requests time to show up in the count.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            ListView list = (ListView) activity.findViewById(R.id.nearby_list);
            // One deal shown and exactly one next-page request; repeated retries would push the
            // count above 1.
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(1, nextPageCalls.get());
        } finally {
            server.stop();
        }
    }
}
