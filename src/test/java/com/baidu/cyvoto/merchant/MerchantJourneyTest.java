/*
 * Follows the app's own links from a deal page, each started intent routed through
 * BDApplication.urlMap and built as an activity, while a local shop server answers. It checks the
 * deal's shop and branch pages, and that a comment with no score is refused while a scored one is
 * stored. The same comment then appears on the shop page. It also opens the album from the comment
 * page and shares the deal to Weibo. Shared state lives in the server's stores and in the app's
 * account service, which tearDown clears.
 */
package com.baidu.cyvoto.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.socialshare.view.ShareContainerActivity;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuo.socialshare.util.ResourceUtil;
import com.baidu.cyvoto.album.AlbumPickTest;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.comment.CommentCreatePageCtrl;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.groupondetail.GrouponDetailActivity;
import com.baidu.cyvoto.groupondetail.widget.ExpandableTextView;
import com.baidu.cyvoto.merchant.branch.SellerLocationBean;
import com.baidu.cyvoto.tuandetail.TuanDetailPageCtrl;
import com.baidu.tuan.core.util.BNCookieManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

/**
 * A walk through the app's own links, from a deal's page: its shop and branches, a comment
 * written on the deal (an empty one refused) that the shop then lists, the phone's album from the
 * comment page, and the deal shared through a channel whose stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantJourneyTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        // signIn leaves the app's account service signed in and its cookies set, so both are
        // cleared before the server stops.
        BNApplication.instance().accountService().logout();
        BNCookieManager.getInstance(BNApplication.instance()).removeAllCookie();
        server.stop();
    }

    /** The page a link of the app leads to: the route table picks its activity and page. */
    private static Activity follow(Intent link) throws Exception {
        // Fails here if the click started nothing.
        assertNotNull(link);
        // urlMap resolves the link to a component, and the class named there is instantiated by
        // reflection. asSubclass rejects any class that is not an Activity.
        Intent routed = BDApplication.instance().urlMap(new Intent(link), true);
        Class<? extends Activity> type = Class.forName(routed.getComponent().getClassName()).asSubclass(Activity.class);
        Activity page = Robolectric.buildActivity(type, routed).setup().get();
        // Two seconds of idle let the new page finish its requests before it is read.
        PageTestSupport.idle(2000);
        return page;
    }

    /** A row's view of the deal page's list, scrolled to as a user would. */
    private static View inList(Activity page, int id) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        // RecyclerView attaches only the rows near the viewport, so the list is scrolled one
        // position at a time until a view with the id appears. The method returns null if no row
        // has it.
        for (int i = 0; i < list.getAdapter().getItemCount() && page.findViewById(id) == null; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fromADealToItsShopAComment() throws Exception {
        // Posting a comment needs a signed-in account.
        PageTestSupport.signIn(server, "13800000031");
        Intent dealLink = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://tuandetail?tuanid=1"))
                .putExtra("_fragment", TuanDetailPageCtrl.class.getName());
        GrouponDetailActivity deal = Robolectric.buildActivity(GrouponDetailActivity.class, dealLink).setup().get();
        PageTestSupport.idle(3000);

        // the deal's shop, and the shops where it can be used
        inList(deal, R.id.sellerBasicInfoClk).performClick();
        // The shop page is opened from the intent that the click started, as the system would do.
        Activity shop = follow(shadowOf(deal).getNextStartedActivity());
        assertEquals("老街火锅", text(shop, R.id.merchant_detail_merchant_name));
        inList(deal, R.id.groupon_detail_seller_info_store_count).performClick();
        Activity branches = follow(shadowOf(deal).getNextStartedActivity());
        ListView branchList = ((BDPullToRefreshListView) branches.findViewById(R.id.branch_office_list)).getRefreshableView();
        // The first row after the headers is the deal's own shop.
        assertEquals("老街火锅", ((SellerLocationBean.Seller) branchList.getAdapter().getItem(branchList.getHeaderViewsCount())).getName());

        // the comment page of the bought deal, as the order pages link it
        Map<String, Object> bill = new HashMap<String, Object>();
        bill.put("billId", "1");
        bill.put("commentStatus", 2);
        BNLoaderActivity comment = (BNLoaderActivity) follow(new Intent(Intent.ACTION_VIEW,
                Uri.parse(ValueUtil.createUri("commentcreate", bill))));
        CommentCreatePageCtrl form = (CommentCreatePageCtrl) comment.getFragment();
        // Menu item 1 submits the form. With no rating set it shows the no-score toast and sends
        // nothing, which the empty comments store confirms.
        form.onOptionsItemSelected(new RoboMenuItem(1));
        PageTestSupport.idle(500);
        assertEquals(comment.getString(R.string.comment_create_no_score), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store("comments").isEmpty());

        // its pictures come from the phone's album
        Robolectric.setupContentProvider(AlbumPickTest.Gallery.class, MediaStore.AUTHORITY);
        comment.findViewById(R.id.comment_photo_0).findViewById(R.id.comment_take_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_gallery).performClick();
        // Choosing the gallery in the dialog starts the album page; its grid is expected to hold 2
        // pictures.
        Activity album = follow(shadowOf(comment).getNextStartedActivity());
        assertEquals(2, ((GridView) album.findViewById(R.id.grid_photos)).getAdapter().getCount());

        ((RatingBar) comment.findViewById(R.id.comment_ratingbar)).setRating(5);
        ((EditText) comment.findViewById(R.id.comment_edit_input)).setText("毛肚新鲜，锅底很香");
        // A second submit after setting a rating and text succeeds, and the form page finishes
        // itself.
        form.onOptionsItemSelected(new RoboMenuItem(1));
        PageTestSupport.idle(1500);
        assertTrue(comment.isFinishing());

        // the shop lists it
        Activity shopAgain = follow(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://shopdetail?shopid=m1&tuanid=1")));
        // The shop page, reopened, now counts the comment just posted.
        assertEquals("1人评价", text(shopAgain, R.id.comment_tuan_person));
        ExpandableTextView listed = (ExpandableTextView) shopAgain.findViewById(R.id.comment_tuan_list_item0).findViewById(R.id.comment_content);
        assertTrue(listed.getText().toString().contains("毛肚新鲜，锅底很香"));

        // the deal shared to Weibo: the stand-in answers, the page says it is shared
        deal.findViewById(R.id.groupon_detail_ab_left_icon).performClick();
        // The share page is built from the intent that the header icon started; its channel grid
        // lives in a dialog.
        ActivityController<ShareContainerActivity> share = Robolectric.buildActivity(ShareContainerActivity.class,
                shadowOf(deal).getNextStartedActivity()).setup();
        PageTestSupport.idle(300);
        // The ids are looked up by name through ResourceUtil, so the strings must match the share
        // layout's ids exactly.
        GridView channels = (GridView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdResId(deal, "socailshare_gridview"));
        // Stays -1 if no channel's label contains the text; a later match overwrites an earlier
        // one.
        int weibo = -1;
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            TextView name = (TextView) channels.getAdapter().getView(i, null, channels)
                    .findViewById(ResourceUtil.getIdResId(deal, "socialshare_gridview_txt"));
            if (name.getText().toString().contains("微博")) {
                weibo = i;
            }
        }
        channels.performItemClick(null, weibo, weibo);
        Intent answer = null;
        // Polls for up to 30 rounds of 100 ms for the share page to start the channel's activity.
        for (int i = 0; i < 30 && answer == null; i++) {
            PageTestSupport.idle(100);
            answer = shadowOf(share.get()).getNextStartedActivity();
        }
        // The started intent is handed back to the share page as a new intent, which yields the
        // success toast.
        share.newIntent(answer);
        PageTestSupport.idle(300);
        assertEquals(deal.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }
}
