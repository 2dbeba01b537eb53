/*
 * Drives the daily recommendation page and the pushed recommendation list inside BNLoaderActivity,
 * each test backed by its own local ShopServer that is stopped in finally. Each test launches the
 * activity with a route intent naming the fragment controller, then idles the main looper in a
 * loop until the list adapter holds deal items. The first test checks the day titles and deals,
 * the detail link opened by one row button, and the pushback sent by the other. The second feeds
 * synthetic touches to a row and checks its delState across relayouts. The third checks the order
 * and the link of the pushed list.
 */
package com.baidu.cyvoto.dayrecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.cyvoto.city.PinBDPullToRefreshListView;
import com.baidu.cyvoto.home.model.Groupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import shopserver.ShopServer;

/** The daily recommendations (route recommendday): days with their deals, a deal opens, one sent back goes; the pushed list (recommendlist). */
@RunWith(RobolectricTestRunner.class)
public class DayRecommendPageTest {

    /**
     * Counts the adapter items that are instances of type; in these tests String items are day
     * titles, and DayRecommendGroup or Groupon items are deals.
     */
    private static int count(ListAdapter adapter, Class<?> type) {
        int found = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            found += type.isInstance(adapter.getItem(i)) ? 1 : 0;
        }
        return found;
    }

    private static int firstDeal(ListAdapter adapter) {
        int i = 0;
        // There is no upper bound, so this needs at least one DayRecommendGroup in the adapter;
        // the waiting loops make sure of that before it is called.
        while (!(adapter.getItem(i) instanceof DayRecommendGroup)) {
            i++;
        }
        return i;
    }

    private static void idle() throws InterruptedException {
        // Advances the main looper's clock by 100 ms, running the tasks that come due, then sleeps
        // 10 ms so background work can post back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }

    @Test
    public void daysShowTheirDealsATapOpensOneAndASentBackOneGoes() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            // daysize=2 and dealsize=2 ask for two days of two deals each, which the counts below
            // expect.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://recommendday?daysize=2&dealsize=2"))
                    .putExtra("_fragment", DayRecommendPageCtrl.class.getName());
            BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
            ListView list = (ListView) ((PinBDPullToRefreshListView) activity.findViewById(R.id.day_recommend_list))
                    .getRefreshableView();
            // At most 300 rounds of idle, about 30 s of looper time plus 3 s of real sleep.
            for (int i = 0; i < 300 && count(list.getAdapter(), DayRecommendGroup.class) == 0; i++) { // the list's footer counts too
                idle();
            }
            ListAdapter adapter = list.getAdapter();
            assertEquals("two days, each under its title", 2, count(adapter, String.class));
            assertEquals("two deals a day", 4, count(adapter, DayRecommendGroup.class));
            int position = firstDeal(adapter);
            // The item just before the first deal is its day's title string.
            assertTrue(adapter.getItem(position - 1) instanceof String);
            DayRecommendGroup first = (DayRecommendGroup) adapter.getItem(position);

            // getView with a null convertView builds a fresh row bound to that position.
            DeleteGrouponListItemView row = (DeleteGrouponListItemView) adapter.getView(position, null, list);
            // Clicking deleteLayout2 starts the deal's detail page, which is read back from the
            // application's shadow.
            row.findViewById(R.id.deleteLayout2).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("cyvoto://tuandetail?tuanid=" + first.deal_id, opened.getDataString());

            // Clicking deleteLayout1 takes the deal out of the adapter at once, from 4 to 3,
            // before the server has seen the request.
            row.findViewById(R.id.deleteLayout1).performClick();
            assertEquals(3, count(adapter, DayRecommendGroup.class));
            // Waits until the server's request log mentions the pushback path.
            for (int i = 0; i < 300 && !server.requests().toString().contains("/naserver/user/pushback"); i++) {
                idle();
            }
            assertFalse(server.store("pushback").isEmpty());
            // Stored pushbacks are keyed as date:deal_id, which ties the request to the row that
            // was removed.
            assertTrue(server.store("pushback").containsKey(first.date + ":" + first.deal_id));
        } finally {
            server.stop();
        }
    }

    /** A row swiped to its delete page stays there when the list lays it out again and a finger then drags it a little. */
    @Test
    public void aRowSwipedToItsDeleteStateKeepsItAfterALayoutAndAShortDrag() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://recommendday?daysize=2&dealsize=2"))
                    .putExtra("_fragment", DayRecommendPageCtrl.class.getName());
            BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
            ListView list = (ListView) ((PinBDPullToRefreshListView) activity.findViewById(R.id.day_recommend_list))
                    .getRefreshableView();
            for (int i = 0; i < 300 && count(list.getAdapter(), DayRecommendGroup.class) == 0; i++) {
                idle();
            }
            idle();
            int position = firstDeal(list.getAdapter());
            DayRecommendGroup first = (DayRecommendGroup) list.getAdapter().getItem(position);
            // ListView children are only the rows on screen, so the child index is the position
            // minus the first visible position.
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            layout(row);

            drag(row, 250, 230, 200, 100); // a slow swipe to the left, past a quarter of the row
            assertEquals(1, first.delState);
            // The relayout between the two drags checks that layout alone does not move the row
            // back out of its delete state.
            layout(row);
            drag(row, 200, 220, 240, 240); // a short slow drag, less than a quarter of the row
            assertEquals(1, first.delState);
        } finally {
            server.stop();
        }
    }

    /** The row's pages measured and laid out again (twice: they take their widths from the first pass). */
    private static void layout(View row) {
        // Measures the row at the full screen width exactly, with the height unspecified so that
        // the row takes its content height.
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < 2; i++) {
            ((View) row.findViewById(R.id.deleteBaseLayout).getParent()).requestLayout();
            row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Keeps the row's current left and top and applies only the newly measured size.
            row.layout(row.getLeft(), row.getTop(), row.getLeft() + row.getMeasuredWidth(), row.getTop() + row.getMeasuredHeight());
        }
    }

    /** A finger down at the first x, moved through the others 200 ms apart, and lifted at the last. */
    private static void drag(View row, int... xs) throws InterruptedException {
        for (int i = 0; i < xs.length; i++) {
            // The first event is DOWN and the last is UP, with MOVE for everything between; with
            // only two xs there is no MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // downTime is 0 and eventTime is i*200, with y fixed at 10. For example, drag(250,
            // 230, 200, 100) gives DOWN at 0 ms x=250, MOVE at 200 ms x=230, MOVE at 400 ms x=200,
            // and UP at 600 ms x=100.
            row.dispatchTouchEvent(MotionEvent.obtain(0, i * 200L, action, xs[i], 10, 0));
        }
        idle();
    }

    @Test
    public void pushedListShowsTheCitysMostSoldDealsAndATapOpensOne() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://recommendlist?dealsize=2"))
                    .putExtra("_fragment", PushRecommendCtrl.class.getName());
            BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
            ListView list = (ListView) ((BDPullToRefreshListView) activity
                    .findViewById(R.id.subject_listview)).getRefreshableView();
            for (int i = 0; i < 300 && count(list.getAdapter(), Groupon.class) == 0; i++) {
                idle();
            }
            // Two deals, as the route's dealsize=2 asks for.
            assertEquals(2, count(list.getAdapter(), Groupon.class));
            Groupon first = (Groupon) list.getAdapter().getItem(0);
            Groupon second = (Groupon) list.getAdapter().getItem(1);
            // Only the first pair is checked for descending sale_count.
            assertTrue(first.sale_count >= second.sale_count);

            // A null view and position 0 fire the list's item click handling as a tap on the first
            // row would.
            list.performItemClick(null, 0, 0);
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // startsWith lets the link carry further parameters after the id.
            assertTrue(opened.getDataString().startsWith("cyvoto://tuandetail?tuanid=" + first.deal_id));
        } finally {
            server.stop();
        }
    }
}
