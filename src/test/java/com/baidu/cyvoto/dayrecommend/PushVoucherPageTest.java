/*
 * Before each test, starts a local ShopServer and stores a current city; after each test, stops
 * the server. The test opens the voucher route in BNLoaderActivity with PushVoucherCtrl as its
 * fragment and polls the main looper until the list shows Groupon items. It then checks their deal
 * ids in the order shown and the voucher's amount and source texts. Finally it clicks the explore
 * view and checks the category link that the click starts.
 */
package com.baidu.cyvoto.dayrecommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.home.model.Groupon;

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

/** Route recommendvoucher: a pushed voucher shows over the deals it is good for; "use" opens its category's list. */
@RunWith(RobolectricTestRunner.class)
public class PushVoucherPageTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The city is saved before the activity is built, so it is already stored when the page
        // starts.
        CityPreferences.getInstance(app).saveCityInfo(CityRepository.getCurrentCityOrBeijing(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPushedVoucherShowsItsDealsAndOpensItsCategory() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://recommendvoucher?eventid=41&dealsize=10"));
        intent.putExtra("_fragment", PushVoucherCtrl.class.getName());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        ListView list = (ListView) ((com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView)
                activity.findViewById(R.id.subject_listview)).getRefreshableView();
        List<String> ids = new ArrayList<String>();
        // Up to 300 passes; ids fills on the first pass where the adapter holds Groupon items, and
        // that ends the loop.
        for (int i = 0; i < 300 && ids.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // On early passes the adapter may still be null, which the null check covers.
            for (int j = 0; list.getAdapter() != null && j < list.getAdapter().getCount(); j++) {
                if (list.getAdapter().getItem(j) instanceof Groupon) {
                    ids.add(((Groupon) list.getAdapter().getItem(j)).deal_id);
                }
            }
        }
        // Order matters here: the ids must appear in the list order 2, 1, 3, not sorted.
        assertEquals("[2, 1, 3]", ids.toString());
        assertEquals("20元", ((TextView) activity.findViewById(R.id.voucher_money)).getText().toString());
        assertEquals("美食代金券", ((TextView) activity.findViewById(R.id.voucher_source)).getText().toString());

        activity.findViewById(R.id.voucher_explore).performClick();
        // The started activity is read from the activity's own shadow rather than the
        // application's.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("cyvoto://categorylist?fst_cattag_id=326", opened.getDataString());
    }
}
