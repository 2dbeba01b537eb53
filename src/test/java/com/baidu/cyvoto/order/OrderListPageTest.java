package com.baidu.cyvoto.order;

import static com.baidu.cyvoto.order.TradeSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.pay.PayHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.TradeRoutes;

/**
 * Buying a deal as the app does it: the order is created through PayHelper and the cashier answers
 * unpaid; the new order list (route ordernewlist) shows it with its pay button, and a payment the
 * pay platform confirmed turns the row paid.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListPageTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        TradeSession.signIn(server, "13800009999");
    }

    @After
    public void tearDown() {
        TradeSession.end(server);
    }

    /** The submit page's create-order call: the order is made and the cashier is asked. */
    private String buy(final Context context, String dealId, int count) throws InterruptedException {
        final String[] created = new String[1];
        final int[] payStatus = {-1};
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deal_id", dealId);
        params.put("count", count);
        PayHelper.createOrder(params, new PayHelper.PayCallback() {
            public void onOrderCreated(String orderId, Map<String, String> map) {
            }

            public void onPayStatus(int status) {
                payStatus[0] = status;
            }

            public void onResult(boolean success, long errorCode, String errorStr) {
                created[0] = success ? errorStr : "failed " + errorCode;
            }

            public Context getContext() {
                return context;
            }
        });
        idleUntil(() -> created[0] != null && payStatus[0] != -1);
        assertNotNull("order created", created[0]);
        assertEquals("the cashier answers unpaid", BaiduLBSPay.NOT_PAID, payStatus[0]);
        return created[0];
    }

    private Object status(String orderId) {
        return ((Map<?, ?>) server.store("orders").get(orderId)).get("status");
    }

    private View firstRow(BNLoaderActivity activity) {
        ListView list = ((BDPullToRefreshListView) activity.findViewById(R.id.list_order)).getRefreshableView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(list.getHeaderViewsCount());
    }

    /** The new order list (all orders) once it shows a row or its empty tip. */
    private BNLoaderActivity orderList() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://ordernewlist?status=0"));
        intent.putExtra("_fragment", OrderNewListPageCtrl.class.getName());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        idleUntil(() -> firstRow(activity) != null && firstRow(activity).findViewById(R.id.tuan_title) != null
                || TradeSession.texts(activity.getWindow().getDecorView()).contains("您还没有订单"));
        return activity;
    }

    @Test
    public void boughtOrderIsListedUnpaidAndTurnsPaidAfterPayment() throws Exception {
        BNLoaderActivity host = Robolectric.buildActivity(BNLoaderActivity.class).setup().get();
        String orderId = buy(host, "1", 2);
        assertEquals(TradeRoutes.UNPAID, status(orderId));

        BNLoaderActivity activity = orderList();

        View row = firstRow(activity);
        assertNotNull("the order's row", row);
        assertEquals("待付款", ((TextView) row.findViewById(R.id.order_list_status)).getText().toString());
        assertEquals("双人火锅套餐", ((TextView) row.findViewById(R.id.tuan_title)).getText().toString());
        TextView pay = (TextView) ((android.view.ViewGroup) row.findViewById(R.id.order_list_btn_layout)).getChildAt(0);
        assertEquals("去付款", pay.getText().toString());

        // the cashier is closed without paying: the order stays unpaid
        pay.performClick();
        // the pay flow has ended when its loading dialog is gone
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(TradeRoutes.UNPAID, status(orderId));
        assertEquals("待付款", ((TextView) firstRow(activity).findViewById(R.id.order_list_status)).getText().toString());

        // the pay platform tells the shop server that the order was paid; the user opens the
        // order and comes back: the row is asked for again
        TradeRoutes.paid(server, orderId);
        View detail = ((android.view.ViewGroup) firstRow(activity).findViewById(R.id.order_list_item_normal)).getChildAt(0);
        detail.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("cyvoto://orderdetail?orderId=" + orderId, opened.getDataString());
        activity.getFragment().onActivityResult(2, android.app.Activity.RESULT_OK, null);
        idleUntil(() -> firstRow(activity) != null
                && "已付款".equals(((TextView) firstRow(activity).findViewById(R.id.order_list_status)).getText().toString()));
        assertEquals("已付款", ((TextView) firstRow(activity).findViewById(R.id.order_list_status)).getText().toString());
    }

    /**
     * A paid order's 去评价 opens its comment page (commentStatus 1: a comment to write); five stars and a text sent,
     * the page hands score_flag back to the list, whose row offers 去评价 no more, and the deal's comments list it.
     */
    @Test
    public void aPaidOrderIsCommentedFromItsRow() throws Exception {
        String orderId = buy(Robolectric.buildActivity(BNLoaderActivity.class).setup().get(), "1", 1);
        TradeRoutes.paid(server, orderId);
        BNLoaderActivity activity = orderList();
        TextView comment = (TextView) ((android.view.ViewGroup) firstRow(activity).findViewById(R.id.order_list_btn_layout)).getChildAt(0);
        assertEquals("去评价", comment.getText().toString());
        comment.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        BNLoaderActivity page = (BNLoaderActivity) TradeSession.open(new Intent(link), TradeSession.showing("双人火锅套餐"));
        assertFalse("the comment page stays open", page.isFinishing());
        ((RatingBar) page.findViewById(R.id.comment_ratingbar)).setRating(5);
        ((EditText) page.findViewById(R.id.comment_edit_input)).setText("锅底很香");
        page.getFragment().onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(page::isFinishing);
        assertEquals(5, shadowOf(page).getResultIntent().getIntExtra("score_flag", 0));
        shadowOf(activity).receiveResult(link, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idleUntil(() -> firstRow(activity) != null && !TradeSession.texts(firstRow(activity)).contains("去评价"));
        assertFalse(TradeSession.texts(firstRow(activity)).contains("去评价"));
        assertTrue(TradeSession.texts(TradeSession.open("cyvoto://commentlist?tuanid=1", null, TradeSession.showing("锅底很香"))
                .getWindow().getDecorView()).contains("锅底很香"));
        // the order's page offers its comment to be seen, with its score
        assertTrue(TradeSession.texts(TradeSession.open("cyvoto://orderdetail?orderId=" + orderId, null, TradeSession.showing("查看评价"))
                .getWindow().getDecorView()).contains("5|查看评价"));
    }

    /** An unpaid order ticked in the edit mode (a long press) and deleted leaves the list and the server. */
    @Test
    public void anUnpaidOrderIsDeletedFromTheList() throws Exception {
        String orderId = buy(Robolectric.buildActivity(BNLoaderActivity.class).setup().get(), "1", 1);
        BNLoaderActivity activity = orderList();
        View detail = ((android.view.ViewGroup) firstRow(activity).findViewById(R.id.order_list_item_normal)).getChildAt(0);
        detail.performLongClick();
        detail.performClick();
        activity.findViewById(R.id.btn_del).performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.store("orders").get(orderId));
        assertFalse(TradeSession.texts(firstRow(activity)).contains("双人火锅套餐"));
    }

    /** A row ticked in the edit mode, then the list pulled to refresh: the tick is gone, and while the list loads again the delete button has nothing to send. */
    @Test
    public void aRefreshInTheEditModeLeavesNothingToDelete() throws Exception {
        buy(Robolectric.buildActivity(BNLoaderActivity.class).setup().get(), "1", 1);
        BNLoaderActivity activity = orderList();
        View detail = ((android.view.ViewGroup) firstRow(activity).findViewById(R.id.order_list_item_normal)).getChildAt(0);
        detail.performLongClick();
        detail.performClick();
        assertTrue("one row ticked", activity.findViewById(R.id.btn_del).isEnabled());
        ((BDPullToRefreshListView) activity.findViewById(R.id.list_order)).performRefresh(false,
                com.baidu.cyvoto.view.ptr.PullToRefreshView.RefreshType.SERVER);
        assertFalse(activity.findViewById(R.id.btn_del).isEnabled());
    }

    /** The orders are the account's: a new sign-in of the same phone (a new BDUSS) lists its order, another phone's none. */
    @Test
    public void aNewSignInOfThePhoneListsItsOrderAndAnotherPhoneNone() throws Exception {
        buy(Robolectric.buildActivity(BNLoaderActivity.class).setup().get(), "1", 1);
        BNApplication.instance().accountService().logout();
        TradeSession.signIn(server, "13800009999");
        assertTrue(TradeSession.texts(firstRow(orderList())).contains("双人火锅套餐"));

        BNApplication.instance().accountService().logout();
        TradeSession.signIn(server, "13800001111");
        String others = TradeSession.texts(orderList().getWindow().getDecorView());
        assertTrue(others, others.contains("您还没有订单") && !others.contains("双人火锅套餐"));
    }
}
