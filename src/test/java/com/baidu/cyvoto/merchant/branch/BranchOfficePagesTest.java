/*
 * Drives the branch map and branch list pages against a fresh shop server in each test.
 * PageTestSupport.open opens each page: it names the page class in the loader activity's intent
 * and idles about two seconds so the server's answers reach the views. The map tests read the
 * branch's name, then click its panel and check that the link the click started carries shopid m1.
 * The list tests read the first row after the list's header views. Each expected name rests on the
 * server's data for the tuanid, source or couponId in the link.
 */
package com.baidu.cyvoto.merchant.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.merchant.MerchantMapPageCtrl;
import com.baidu.cyvoto.merchant.PageTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import shopserver.ShopServer;

/** The branches of a deal, as a list and on a map, as the routes branchofficelist and branchofficemap open them. */
@RunWith(RobolectricTestRunner.class)
public class BranchOfficePagesTest {

    /**
     * A new server per test, started in setUp and stopped in tearDown, so no test sees another's
     * changes to the server's data.
     */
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
    public void mapShowsTheDealsBranchAndItsPanelOpensTheBranch() throws Exception {
        // The link's tuanid=1 and cityid choose which deal's branches the server answers with; the
        // map's panel then names the branch.
        BNLoaderActivity activity = PageTestSupport.open("cyvoto://branchofficemap?tuanid=1&cityid=100010000", BranchOfficeMapFragment.class);
        assertEquals("老街火锅", ((TextView) activity.findViewById(R.id.branch_office_name)).getText().toString());
        assertTrue(activity.findViewById(R.id.branch_office_nav).isEnabled());

        activity.findViewById(R.id.branch_office_detail_container).performClick();
        // The intent started by the panel click is taken from the shadow's queue of started
        // activities; its data link is checked for the branch's shop id.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("m1", next.getData().getQueryParameter("shopid"));
    }

    @Test
    public void theBranchsOwnMapsPanelOpensTheBranch() throws Exception {
        BNLoaderActivity branches = PageTestSupport.open("cyvoto://branchofficemap?tuanid=1&cityid=100010000", BranchOfficeMapFragment.class);
        branches.findViewById(R.id.branch_office_nav).performClick();
        // The intent the navigation click started is opened again, now as MerchantMapPageCtrl in a
        // second loader activity, so the same panel ids are checked on the branch's own map.
        BNLoaderActivity map = PageTestSupport.open(shadowOf(branches).getNextStartedActivity(), MerchantMapPageCtrl.class);
        assertEquals("老街火锅", ((TextView) map.findViewById(R.id.branch_office_name)).getText().toString());

        map.findViewById(R.id.branch_office_detail_container).performClick();
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals("m1", next.getData().getQueryParameter("shopid"));
    }

    @Test
    public void listShowsTheDealsBranches() throws Exception {
        BNLoaderActivity activity = PageTestSupport.open("cyvoto://branchofficelist?tuanid=2&cityid=100010000", BranchOfficeListCtrl.class);
        assertEquals("2店通用", ((TextView) activity.findViewById(R.id.branch_office_title)).getText().toString());
        // The pull-to-refresh wrapper holds the real ListView as its refreshable view; the rows
        // come from that view's adapter.
        ListView list = ((BDPullToRefreshListView) activity.findViewById(R.id.branch_office_list)).getRefreshableView();
        // A ListView with header views hands out an adapter that counts the headers first, so
        // position getHeaderViewsCount() is the first branch; with no headers it is 0.
        assertEquals("老街火锅", ((SellerLocationBean.Seller) list.getAdapter().getItem(list.getHeaderViewsCount())).getName());
    }

    @Test
    public void theBookingTheRecommendedDealsAndTheVouchersBranchesList() throws Exception {
        // Pairs of link and expected first branch name, one per source: book, recommend and
        // coupon. The coupon link has no tuanid or cityid and is keyed by couponId instead.
        String[][] lists = {{"cyvoto://branchofficelist?tuanid=3&source=book&cityid=100010000", "海淀自助烤肉"},
                {"cyvoto://branchofficelist?tuanid=4&source=recommend", "光影影城"},
                {"cyvoto://branchofficelist?source=coupon&couponId=41&couponMoney=2000", "老街火锅"}};
        // Each link gets its own new activity; earlier ones stay open and are not checked again.
        for (String[] branches : lists) {
            BNLoaderActivity activity = PageTestSupport.open(branches[0], BranchOfficeListCtrl.class);
            ListView list = ((BDPullToRefreshListView) activity.findViewById(R.id.branch_office_list)).getRefreshableView();
            assertEquals(branches[1], ((SellerLocationBean.Seller) list.getAdapter().getItem(list.getHeaderViewsCount())).getName());
        }
    }
}
