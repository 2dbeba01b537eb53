/*
 * Drives PluginCenterActivity against a ShopServer started for each test and inspects its item
 * zone, a LinearLayout in which PluginCategoryView headers and PluginCenterListItemView rows
 * alternate. openCenter builds the page and pumps the looper until PluginNetManager reports an
 * update. waitForRow, row, header, option and find then locate a row by its title text, the header
 * above it and its option button. Every wait is a loop of up to 200 idle steps that ends early
 * once its condition holds.
 */
package com.baidu.searchbox.aps.center.ui.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.aps.ability.LoginAbility;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager.PluginGroup;
import com.baidu.searchbox.aps.center.net.manager.PluginNetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import shopserver.ShopServer;

/**
 * The plug-in center (under the app's own application, which starts the plug-in host): it lists the
 * shop server's plug-ins under "not installed" (a disabled one not at all); a row's install button
 * downloads and installs the plug-in, which then shows under "installed", also on the next visit;
 * its open button runs the plug-in's command (test plug-in com.cyvoto.plugin.movie.Entry) through
 * the invoker, which asks the host's sign-in ability.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginCenterTest {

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
    public void listsTheServersPluginsAndAnInstallSticks() throws Exception {
        ActivityController<PluginCenterActivity> first = openCenter();
        // The zone's id is looked up by name under the com.alvatix package.
        LinearLayout zone = (LinearLayout) first.get().findViewById(
                first.get().getResources().getIdentifier("aps_center_item_zone", "id", "com.alvatix"));
        PluginCenterListItemView movie = waitForRow(zone, "电影票");
        assertEquals("未安装", header(zone, movie));
        assertNotNull(waitForRow(zone, "酒店预订"));
        // A disabled plug-in gets no row at all, not even a greyed one.
        assertNull("a disabled plug-in is not offered", row(zone, "扫一扫"));
        assertEquals("安装", option(movie).getText().toString());

        option(movie).performClick();
        // The row is looked up afresh each round because the list can be rebuilt; header returns
        // null while the row is missing, so the loop simply continues.
        for (int i = 0; i < 200 && !"已安装".equals(header(zone, row(zone, "电影票"))); i++) {
            idle();
        }
        movie = row(zone, "电影票");
        assertEquals("已安装", header(zone, movie));
        assertEquals("打开", option(movie).getText().toString());

        // Clears the log so that the first "aps" entry afterwards comes from the plug-in's
        // command.
        ShadowLog.clear();
        option(movie).performClick();
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("aps").isEmpty(); i++) {
            idle();
        }
        // The expected message is "0" followed by the account that the sign-in ability returns.
        assertEquals("the plug-in's command reached the host's sign-in ability and its answer came back",
                "0" + new LoginAbility().getBoxAccount(), ShadowLog.getLogsForTag("aps").get(0).msg);
        PluginGroup group = PluginGroupManager.getPluginGroup(first.get(), "com.cyvoto.plugin.movie");
        // The installed record holds the server's version 3 with no update pending.
        assertEquals(3, group.installPlugin.version);
        assertNull(group.updatePlugin);
        first.pause().stop().destroy();

        ActivityController<PluginCenterActivity> again = openCenter();
        // The second page is a new activity, so the zone is looked up again under the same id.
        zone = (LinearLayout) again.get().findViewById(zone.getId());
        assertEquals("已安装", header(zone, waitForRow(zone, "电影票")));
        assertEquals("未安装", header(zone, waitForRow(zone, "酒店预订")));
    }

    /** Opens the page and waits until its update from the server has gone into the records. */
    private static ActivityController<PluginCenterActivity> openCenter() throws InterruptedException {
        // Counted down by the listener on the first update notice.
        final CountDownLatch updated = new CountDownLatch(1);
        PluginNetManager.UpdateListener listener = new PluginNetManager.UpdateListener() {
            @Override
            public void onUpdated() {
                updated.countDown();
            }
        };
        // Registered before the activity is built, so an update that fires during setup is not
        // missed.
        PluginNetManager.getInstance(RuntimeEnvironment.getApplication()).addUpdateListener(listener);
        ActivityController<PluginCenterActivity> page = Robolectric.buildActivity(PluginCenterActivity.class).setup();
        for (int i = 0; i < 200 && updated.getCount() > 0; i++) {
            idle();
        }
        // Removed again so later opens don't count down a stale latch; one more idle lets the page
        // apply the update.
        PluginNetManager.getInstance(RuntimeEnvironment.getApplication()).removeUpdateListener(listener);
        idle();
        return page;
    }

    private static void idle() throws InterruptedException {
        // Each step is 20 ms of real sleep followed by 20 ms of looper time.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static PluginCenterListItemView waitForRow(LinearLayout zone, String title) throws InterruptedException {
        for (int i = 0; i < 200 && row(zone, title) == null; i++) {
            idle();
        }
        PluginCenterListItemView row = row(zone, title);
        assertNotNull("no row " + title, row);
        return row;
    }

    /**
     * Returns the first row that contains a TextView whose text equals the title exactly, or null.
     */
    private static PluginCenterListItemView row(LinearLayout zone, String title) {
        for (int i = 0; i < zone.getChildCount(); i++) {
            View v = zone.getChildAt(i);
            if (v instanceof PluginCenterListItemView && find(v, title) != null) {
                return (PluginCenterListItemView) v;
            }
        }
        return null;
    }

    /** The category header that the row stands under. */
    private static String header(LinearLayout zone, View row) {
        // Walks the children above the row and keeps the last header seen; a header's first child
        // is its TextView. A null row makes the loop run through the whole zone and return null.
        String header = null;
        for (int i = 0; i < zone.getChildCount() && zone.getChildAt(i) != row; i++) {
            if (zone.getChildAt(i) instanceof PluginCategoryView) {
                header = ((TextView) ((ViewGroup) zone.getChildAt(i)).getChildAt(0)).getText().toString();
            }
        }
        return row == null ? null : header;
    }

    private static TextView option(PluginCenterListItemView row) {
        return (TextView) row.findViewById(row.getResources().getIdentifier("aps_center_option", "id", "com.alvatix"));
    }

    /**
     * Searches depth-first; contentEquals compares the title with the TextView's CharSequence
     * without converting it to a String first.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
