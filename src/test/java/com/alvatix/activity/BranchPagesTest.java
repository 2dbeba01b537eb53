/*
 * Walks from the deal page to the branch page and on to the route screen against the shop server
 * under Robolectric. Robolectric only records the intents the app starts, so after each click the
 * test starts the requested activity by hand. Each test gets its own server, with 北京 kept as the
 * city and the device placed near the shop.
 */
package com.alvatix.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvatix.AlvatixApplication;
import com.alvatix.DeviceDebugShadow;
import com.alvatix.R;
import com.alvatix.entity.RouteStep;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alvatix.activity.OldVersionScreensTest.shows;
import static com.alvatix.activity.OldVersionScreensTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The deal page's shop row opens the branch page, whose route entry opens the route screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlvatixApplication.class, shadows = DeviceDebugShadow.class)
public class BranchPagesTest {
    private ShopServer server;
    private Application app;

    @Before
    public void setUp() {
        // Each test gets its own server; tearDown stops it even when the test fails.
        server = ShopServer.start();
        app = RuntimeEnvironment.getApplication();
        OldVersionScreensTest.keepCity(app, "北京");
        // the device is a little north of the shop (about 1.2 km)
        OldVersionScreensTest.deviceAt(app, 39.91, 116.398);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The activity that the app's last started intent reaches (through the manifest), started. */
    private Activity startNext() throws Exception {
        // A one-element array lets the lambda store the intent it takes from the app, since a
        // lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Resolving through the package manager finds the activity that the manifest declares for
        // the intent, whether or not the intent names a class.
        String name = app.getPackageManager().resolveActivity(next[0], 0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** The page of the deal's shop, opened by the shop row of the deal's page. */
    private Activity openShopOfDeal(long dealId) throws Exception {
        Intent intent = new Intent(app, DealGallery.class).putExtra("deal_id", dealId);
        Activity gallery = Robolectric.buildActivity(DealGallery.class, intent).setup().get();
        View deal = gallery.getWindow().getDecorView();
        // The shop row appears only some time after setup, so the test waits for it before the
        // click.
        waitFor(() -> deal.findViewById(R.id.shop_info) != null);
        deal.findViewById(R.id.shop_info).performClick();
        return startNext();
    }

    @Test
    public void shopRowOpensTheBranchPageAndItsRoutes() throws Exception {
        // Deal 1 belongs to 老街火锅, whose branch page is checked below.
        Activity branch = openShopOfDeal(1L);
        assertEquals(BranchDetailActivity.class, branch.getClass());
        View page = branch.getWindow().getDecorView();
        assertTrue(shows(page, "老街火锅"));
        assertTrue(shows(page, "东城区前门大街 12 号"));
        assertTrue(shows(page, "010-60000001"));
        // the branch's deals and the deals near it, from the shop server
        waitFor(() -> shows(page, "本店团购(2)"));
        assertTrue(shows(page, "100 元代金券"));
        assertTrue(shows(page, "本商家附近团购"));

        page.findViewById(R.id.map_route).performClick();
        Activity route = startNext();
        assertEquals(BranchNavigationActivity.class, route.getClass());
        // more than a kilometre away: the route is searched by car
        waitFor(() -> ((RadioButton) route.findViewById(R.id.mode_driving)).isChecked());
        assertTrue(((RadioButton) route.findViewById(R.id.mode_driving)).isChecked());

        route.findViewById(R.id.mode_bus).performClick();
        ListView plans = (ListView) route.findViewById(R.id.planlist);
        // Picking the bus mode starts a new search, so the test waits until the plan list holds at
        // least one plan.
        waitFor(() -> plans.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, route.findViewById(R.id.navipanel).getVisibility());
        // A null view with row 0 picks the first plan as a tap would, which opens the step panel.
        plans.performItemClick(null, 0, 0);
        ListView steps = (ListView) route.findViewById(R.id.steplist);
        assertEquals(View.VISIBLE, route.findViewById(R.id.steppanel).getVisibility());
        // The steps run from 我的位置 to the shop, with the bus line at index 2, so the first and last
        // are read by position.
        int count = steps.getAdapter().getCount();
        assertEquals("我的位置", ((RouteStep) steps.getAdapter().getItem(0)).text);
        assertTrue(((RouteStep) steps.getAdapter().getItem(2)).text.startsWith("乘坐<b><font color='#000000'>公交线路"));
        assertEquals("老街火锅", ((RouteStep) steps.getAdapter().getItem(count - 1)).text);
    }

    @Test
    public void cinemaPageShowsTheProgrammeOfTheDayPicked() throws Exception {
        // Deal 4's shop is a cinema, whose page shows one tab per day, three in all.
        Activity cinema = openShopOfDeal(4L);
        ViewGroup tabs = (ViewGroup) cinema.findViewById(R.id.branch_deal_plans);
        waitFor(() -> tabs.getChildCount() == 3);
        TextView tomorrow = (TextView) tabs.getChildAt(1);
        assertTrue(tomorrow.getText().toString().startsWith("明天(周"));
        tomorrow.performClick();
        // Clicking tomorrow's tab selects it and fills the film list under branch_bus_lines with
        // that day's programme.
        assertTrue(tomorrow.isSelected());
        View films = cinema.findViewById(R.id.branch_bus_lines);
        assertTrue(shows(films, " 星际归途 | 英语3D "));
        assertTrue(shows(films, "128分钟"));
        assertTrue(shows(films, "22:50"));
    }
}
