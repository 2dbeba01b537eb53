/*
 * Drives the virtual goods list page end to end against a local shop server. TradeSession.open
 * launches the route and waits until the given condition on the shown activity holds; then the
 * tests read Groupon rows from the list's adapter. Each test starts its own server and stops it in
 * finally.
 */
package com.baidu.cyvoto.virtuallist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.alvatix.R;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The virtual goods list (route virtuallist) asks the shop server that the host setting names for the city's deals. */
@RunWith(RobolectricTestRunner.class)
public class VirtualListPageTest {

    @Test
    public void listsTheCitysDealsFromTheShopServer() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            // The wait requires a Groupon at position 0, not merely a non-empty adapter, so the
            // cast on the next line cannot fail.
            Activity page = TradeSession.open("cyvoto://virtuallist", null, shown -> list(shown).getAdapter().getCount() > 0 && list(shown).getAdapter().getItem(0) instanceof Groupon);
            Groupon first = (Groupon) list(page).getAdapter().getItem(0);
            assertEquals("2D 电影票一张", first.short_title);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aTappedRowOpensItsOwnDeal() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Activity page = TradeSession.open("cyvoto://virtuallist", null, shown -> list(shown).getAdapter().getCount() > 1 && list(shown).getAdapter().getItem(1) instanceof Groupon);
            ListView rows = list(page);
            Groupon second = (Groupon) rows.getAdapter().getItem(1);
            // A click on row 1 must start the detail route carrying that row's own deal_id, read
            // back as the next started activity.
            rows.performItemClick(rows.getChildAt(1), 1, rows.getAdapter().getItemId(1));
            assertEquals("cyvoto://tuandetail?tuanid=" + second.deal_id, shadowOf(page).getNextStartedActivity().getDataString());
        } finally {
            server.stop();
        }
    }

    private static ListView list(Activity page) {
        // The id names a pull-to-refresh wrapper; getRefreshableView yields the inner ListView
        // whose adapter holds the rows.
        return ((BDPullToRefreshListView) page.findViewById(R.id.virtual_list)).getRefreshableView();
    }
}
