/*
 * Opens the topic page for special id 31 inside the loader activity and waits for the shop
 * server's answer. It then checks the deals and the text the page shows, and the link that a
 * tapped deal starts. A second test replaces the server's topic answer with one that has no goods
 * list, and checks that the page stays open and empty. Each test starts its own server and stops
 * it in finally, so a failed assertion still stops it.
 */
package com.baidu.cyvoto.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.home.model.Groupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/** A topic (route topic): its text and deals come from the shop server, and a tap opens a deal. */
@RunWith(RobolectricTestRunner.class)
public class TopicPageTest {

    /**
     * Only adapter items that are Groupon count, so header or other rows the adapter holds are
     * skipped. An adapter with no deals yields an empty list, and the ids keep adapter order.
     */
    private static List<String> dealIds(ListAdapter adapter) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Groupon) {
                ids.add(((Groupon) adapter.getItem(i)).deal_id);
            }
        }
        return ids;
    }

    @Test
    public void aTopicShowsItsDealsAndATapOpensOne() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            // The _fragment extra names the controller that the loader activity shows for this
            // link.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://topic?specialid=31"))
                    .putExtra("_fragment", TopicPageCtrl.class.getName());
            BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
            ListView list = ((BDPullToRefreshListView) activity.findViewById(R.id.subject_listview)).getRefreshableView();
            // Polls until the first deal appears, for at most 300 rounds of 100 ms of looper time,
            // about 30 s. The real 10 ms sleep gives other threads time to answer.
            for (int i = 0; i < 300 && dealIds(list.getAdapter()).isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            List<String> ids = dealIds(list.getAdapter());
            assertEquals("[1, 2, 3]", ids.toString());
            assertEquals("火锅与自助 一起暖起来", ((TextView) activity.findViewById(R.id.topicContent)).getText().toString());

            // Finds the first Groupon row, skipping whatever comes before it. performItemClick
            // below passes that position as both the position and the id.
            int position = 0;
            while (!(list.getAdapter().getItem(position) instanceof Groupon)) {
                position++;
            }
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("cyvoto://tuandetail?tuanid=1", opened.getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aTopicAnsweredWithoutAGoodsListEndsAsAnEmptyPage() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            // Replaces the topic route's answer on this server only: it keeps a title, a
            // description and hasmore 0, but has no goods list.
            server.route("/naserver/home/special", call -> {
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("special_id", 31);
                data.put("special_title", "冬日暖锅");
                data.put("special_desc", "火锅与自助 一起暖起来");
                data.put("hasmore", 0);
                return server.ok(data);
            });
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://topic?specialid=31"))
                    .putExtra("_fragment", TopicPageCtrl.class.getName());
            BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
            // No deal will ever arrive, so there is no condition to poll on, and it waits a fixed
            // 30 rounds, 3 s of looper time.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            ListView list = ((BDPullToRefreshListView) activity.findViewById(R.id.subject_listview)).getRefreshableView();
            assertTrue(dealIds(list.getAdapter()).isEmpty());
            assertFalse(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
