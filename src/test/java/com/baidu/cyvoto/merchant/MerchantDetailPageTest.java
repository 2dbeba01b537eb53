/*
 * Seeds one comment for merchant m1 and deal 1 in the shop server, then opens the shopdetail and
 * commentlist routes through PageTestSupport. It reads the views and list adapters to check the
 * merchant's name, address, deals and comment count, and the comment rows. A second seeded comment
 * with an item field is used to check that tapping an impression narrows the list.
 */
package com.baidu.cyvoto.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.comment.CommentListItemBean;
import com.baidu.cyvoto.comment.CommentListPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import shopserver.ShopServer;

/** A merchant's page (route shopdetail) and its comments (route commentlist), which are its deal's too. */
@RunWith(RobolectricTestRunner.class)
public class MerchantDetailPageTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // Because the comment names both seller m1 and deal 1, it shows up both in the merchant's
        // list and in the deal's list.
        Map<String, Object> comment = new LinkedHashMap<String, Object>();
        comment.put("seller_id", "m1");
        comment.put("deal_id", "1");
        comment.put("score", 5);
        comment.put("isuser", 1);
        comment.put("nickname", "食客");
        comment.put("content", "毛肚新鲜");
        comment.put("update_time", 1700049600); // 2023-11-15 12:00 UTC
        server.store("comments").put("1", comment);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void merchantShowsItsDealsAndComments() throws Exception {
        BNLoaderActivity activity = PageTestSupport.open("cyvoto://shopdetail?shopid=m1&tuanid=1", MerchantDetailCtrl.class);
        assertEquals("老街火锅", ((TextView) activity.findViewById(R.id.merchant_detail_merchant_name)).getText().toString());
        assertEquals("东城区前门大街 12 号", ((TextView) activity.findViewById(R.id.merchant_detail_addr)).getText().toString());
        LinearLayout deals = (LinearLayout) activity.findViewById(R.id.merchant_detail_hot_tuan_contaner);
        assertTrue(deals.getChildCount() > 0);
        // The count reflects the single seeded comment.
        assertEquals("1人评价", ((TextView) activity.findViewById(R.id.comment_tuan_person)).getText().toString());
    }

    @Test
    public void commentListsShowTheMerchantsAndTheDealsComments() throws Exception {
        // Both the merchant's link and the deal's link must list the same comment.
        for (String link : new String[] {"cyvoto://commentlist?from=merchant&sellerId=m1", "cyvoto://commentlist?tuanid=1"}) {
            BNLoaderActivity activity = PageTestSupport.open(link, CommentListPage.class);
            ListView list = ((BDPullToRefreshListView) activity.findViewById(R.id.comment_listview)).getRefreshableView();
            // Header views come first in the adapter, so the first comment sits at index
            // getHeaderViewsCount().
            int row = list.getHeaderViewsCount();
            assertEquals("毛肚新鲜", ((CommentListItemBean) list.getAdapter().getItem(row)).content);
            // Builds the row view directly to check how the page formats update_time: only the
            // date part is shown.
            View shown = list.getAdapter().getView(row, null, list);
            assertEquals("2023-11-15", ((TextView) shown.findViewById(R.id.comment_time)).getText().toString());
        }
    }

    @Test
    public void aDealsCommentsNarrowToTheTappedImpression() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> second = new LinkedHashMap<String, Object>((Map<String, Object>) server.store("comments").get("1"));
        second.put("content", "锅底偏咸");
        second.put("item", "{\"1\":2,\"3\":5}");
        server.store("comments").put("2", second);
        BNLoaderActivity activity = PageTestSupport.open("cyvoto://commentlist?tuanid=1", CommentListPage.class);
        ListView list = ((BDPullToRefreshListView) activity.findViewById(R.id.comment_listview)).getRefreshableView();
        // The label counts one comment; only the second comment carries an item field.
        CheckBox impression = (CheckBox) withText(activity.getWindow().getDecorView(), "口味较差(1)");
        impression.performClick();
        // Gives the filtered reload 1.5 s to arrive and be shown.
        PageTestSupport.idle(1500);
        // After filtering, the adapter holds the headers, exactly one comment and the footers.
        assertEquals(list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertEquals("锅底偏咸", ((CommentListItemBean) list.getAdapter().getItem(list.getHeaderViewsCount())).content);
    }

    /**
     * A depth-first search that returns the first TextView, or subclass such as a CheckBox, whose
     * text equals the given text, or null if none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
