package com.baidu.cyvoto.order;

import static com.baidu.cyvoto.order.TradeSession.idleUntil;
import static com.baidu.cyvoto.order.TradeSession.showing;
import static com.baidu.cyvoto.order.TradeSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.groupondetail.GrouponDetailActivity;
import com.baidu.cyvoto.tuandetail.TuanDetailPageCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.Predicate;

import shopserver.ShopServer;
import shopserver.TradeRoutes;

/**
 * The buying job as a signed-in user walks it, each page opened from the link the page before it
 * starts or the user opens (through the app's route table): the deal page, the submit page (the
 * count and the phone as it checks them), the cashier (unpaid), the orders list; once the pay
 * platform says it is paid, the order's coupons and its refund page.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyJourneyTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        TradeSession.end(server);
    }

    /** The page that the activity started last, as the app's route table opens it, once it shows what ready looks for. */
    private static Activity next(Activity from, Predicate<Activity> ready) throws InterruptedException {
        return TradeSession.open(shadowOf(from).getNextStartedActivity(), ready);
    }

    private static Activity open(String link, Predicate<Activity> ready) throws InterruptedException {
        return TradeSession.open(link, null, ready);
    }

    private static boolean hasText(Activity page, int id) {
        TextView view = (TextView) page.findViewById(id);
        return view != null && view.length() > 0;
    }

    @Test
    public void aSignedInUserBuysADealThatStaysUnpaidThenOpensItsCouponsAndRefund() throws Exception {
        TradeSession.signIn(server, "13800005555");
        Intent dealLink = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://tuandetail?tuanid=1"))
                .putExtra("_fragment", TuanDetailPageCtrl.class.getName());
        GrouponDetailActivity deal = Robolectric.buildActivity(GrouponDetailActivity.class, dealLink).setup().get();
        idleUntil(() -> showing("双人火锅套餐|").test(deal));
        deal.findViewById(R.id.shoppingcart_buy).performClick();

        Activity submit = next(deal, page -> hasText(page, R.id.submit_title_price) && hasText(page, R.id.submit_phone_hint));
        View amountRow = submit.findViewById(R.id.submit_info_amount);
        EditText amount = (EditText) amountRow.findViewById(R.id.submit_info_amount_edit);
        amount.setText("120");
        amount.getOnFocusChangeListener().onFocusChange(amount, false); // the user leaves the field
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("99"));
        // more than the personal limit of 99: the page says so and refuses to submit
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("99"));
        assertFalse(submit.findViewById(R.id.submit_commit_area_commit).isEnabled());
        amount.setText("2");
        idleUntil(() -> submit.findViewById(R.id.submit_commit_area_commit).isEnabled());
        assertEquals("2", amount.getText().toString());
        assertTrue(submit.findViewById(R.id.submit_commit_area_commit).isEnabled());
        assertEquals("the signed-in user's phone", "138****5555",
                ((TextView) submit.findViewById(R.id.submit_phone_hint)).getText().toString());

        submit.findViewById(R.id.submit_commit_area_commit).performClick();
        idleUntil(() -> !server.store("orders").isEmpty());
        Map<?, ?> orders = server.store("orders");
        assertEquals(1, orders.size());
        Map<?, ?> order = (Map<?, ?>) orders.values().iterator().next();
        assertEquals(2, order.get("count"));
        assertEquals("13800005555", order.get("mobile"));
        assertEquals("the cashier answered unpaid", TradeRoutes.UNPAID, order.get("status"));
        String orderId = String.valueOf(order.get("orderId"));

        // the user's orders, unpaid tab: the order waits for payment
        Activity list = open("cyvoto://ordernewlist?status=1", showing("去付款|"));
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("待付款|双人火锅套餐|"));
        assertTrue(shown, shown.contains("¥256|实付：|去付款|"));
        // the user taps the order: its detail page, unpaid, with the sum to pay
        java.util.ArrayList<View> titles = new java.util.ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(titles, "双人火锅套餐", View.FIND_VIEWS_WITH_TEXT);
        View row = titles.get(0);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shown = texts(next(list, showing("实付款：")).getWindow().getDecorView());
        // the merchant, the deal, its price and market price; no coupons yet, so no coupon section
        assertTrue(shown, shown.contains("老街火锅|双人火锅套餐|¥|128|198|下单时间|"));
        assertTrue(shown, shown.contains("手机号|138****5555|数量|2|总价|¥ 256|实付款：¥256|去付款|"));

        // the pay platform's notice (only a test sends it): the coupons and the refund
        TradeRoutes.paid(server, orderId);
        String code = String.valueOf(((Map<?, ?>) ((java.util.List<?>) order.get("certificates")).get(0)).get("coupon_code"));
        String shownCode = com.baidu.cyvoto.common.util.ValueUtil.split(code, 4, " ");
        shown = texts(open("cyvoto://coupondetail?tuanid=1", showing(shownCode)).getWindow().getDecorView());
        assertTrue(shown, shown.contains("双人火锅套餐|"));
        assertTrue(shown, shown.contains(shownCode));
        shown = texts(open("cyvoto://refund?orderId=" + orderId, showing("买多了/买错了|")).getWindow().getDecorView());
        assertTrue("both coupons can be refunded: " + shown, shown.contains("糯米券2:"));
        assertTrue(shown, shown.contains("买多了/买错了|"));
    }

}
