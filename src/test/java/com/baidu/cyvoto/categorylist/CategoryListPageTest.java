/*
 * Opens the categorylist route for one category against a local ShopServer and checks the deals
 * shown and how the category filter narrows them. Before every test, setUp starts the server and
 * saves the city CityRepository.getCurrentCityOrBeijing returns, and tearDown stops the server
 * afterwards. The test polls the main looper until the ListView has deals, reads Groupon items
 * from its adapter, then picks 火锅 in the filter's second level and polls again for the narrowed
 * list.
 */
package com.baidu.cyvoto.categorylist;

import static com.baidu.cyvoto.splash.AppStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;

import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.tuanlist.common.TuanListItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** Route categorylist: the city's filters and the category's deals load from the shop server; a filter narrows the list. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListPageTest {

    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CityPreferences.getInstance(app).saveCityInfo(CityRepository.getCurrentCityOrBeijing(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCategoryOpensWithItsDeals() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://categorylist?category=326"));
        intent.setClass(RuntimeEnvironment.getApplication(), CategoryTabActivity.class);
        CategoryTabActivity activity = Robolectric.buildActivity(CategoryTabActivity.class, intent).setup().get();
        ListView list = null;
        // The list is looked up anew every round, so a view added after the load is still found;
        // up to 300 rounds of idle plus 10 ms sleep.
        for (int i = 0; i < 300 && (list == null || deals(list).isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            list = find(activity.getWindow().getDecorView(), ListView.class);
        }
        assertNotNull(list);
        List<String> ids = new ArrayList<String>();
        for (Groupon g : deals(list)) {
            ids.add(g.deal_id);
        }
        // The adapter's order must be deal ids 2, 1, 3, compared through the list's string form.
        assertEquals("[2, 1, 3]", ids.toString());

        // the category filter: its second level narrows the list to 火锅
        activity.findViewById(R.id.tuanlist_filter_category).performClick();
        // Idling lets the filter popup lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView levelTwo = (ListView) activity.findViewById(R.id.tuanlist_filter_popup_list_2);
        View hotpot = null;
        // Only rows already laid out as children are searched, and a later match overwrites an
        // earlier one.
        for (int i = 0; i < levelTwo.getChildCount(); i++) {
            View row = levelTwo.getChildAt(i);
            // The click target is the row's background view, not the row itself.
            if ("火锅".contentEquals(((TextView) row.findViewById(R.id.tuanlist_filter_level_two_main)).getText())) {
                hotpot = row.findViewById(R.id.tuanlist_filter_level_two_bg);
            }
        }
        assertNotNull("no 火锅 in the category filter", hotpot);
        hotpot.performClick();
        // Waits until the adapter holds two deals, looking the list up again each round.
        for (int i = 0; i < 300 && deals(list).size() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            list = find(activity.getWindow().getDecorView(), ListView.class);
        }
        ids.clear();
        for (Groupon g : deals(list)) {
            ids.add(g.deal_id);
        }
        assertEquals("[2, 1]", ids.toString());
    }

    /**
     * Reads the adapter, not the views, so rows off screen count too; items that are not
     * TuanListItemBean with Groupon data are skipped, and a missing adapter gives an empty list.
     */
    private static List<Groupon> deals(ListView list) {
        List<Groupon> found = new ArrayList<Groupon>();
        if (list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof TuanListItemBean && ((TuanListItemBean<?>) item).data instanceof Groupon) {
                    found.add((Groupon) ((TuanListItemBean<?>) item).data);
                }
            }
        }
        return found;
    }
}
