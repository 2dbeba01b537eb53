package com.baidu.cyvoto.order;

import static com.baidu.cyvoto.nativehome.homecommunity.CommunityHomeTest.tapOn;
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
import com.baidu.cyvoto.pay.controller.LoginConflictDlg;
import com.baidu.cyvoto.pay.controller.SubmitSelDlg;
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
 * The buying journey as a signed-in user walks it, each page opened from the link the page before it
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
        // the merchant, the deal, its price and market price, its set menu (groups, dishes, notes); no coupons yet, so no coupon section
        assertTrue(shown, shown.contains("老街火锅|双人火锅套餐|¥|128|198|（双人套餐）|锅底（2选1）|鸳鸯锅|1份|68元|菌汤锅|1份|58元|不辣|"
                + "涮菜|精品肥牛|2份|76元|蔬菜拼盘|1份|28元|免费提供餐巾纸|包间需提前预约|下单时间|"));
        assertTrue(shown, shown.contains("手机号|138****5555|数量|2|总价|¥ 256|实付款：¥256|去付款|"));

        // the pay platform's notice (only a test sends it): the coupons and the refund
        TradeRoutes.paid(server, orderId);
        String code = String.valueOf(((Map<?, ?>) ((java.util.List<?>) order.get("certificates")).get(0)).get("coupon_code"));
        String shownCode = com.baidu.cyvoto.common.util.ValueUtil.split(code, 4, " ");
        shown = texts(open("cyvoto://coupondetail?tuanid=1", showing(shownCode)).getWindow().getDecorView());
        assertTrue(shown, shown.contains("双人火锅套餐|"));
        assertTrue(shown, shown.contains(shownCode));
        // the paid order's detail: its refund button says 申请退款 (it was a blank bar) and opens the order's refund page
        Activity paidDetail = open("cyvoto://orderdetail?orderId=" + orderId, showing("申请退款|"));
        assertTrue(texts(paidDetail.getWindow().getDecorView()).contains("申请退款|"));
        // the order info's pay time is one row, its title at the left and its day to the right of it
        int[] title = new int[2], day = new int[2];
        paidDetail.findViewById(R.id.order_info_time_title).getLocationOnScreen(title);
        paidDetail.findViewById(R.id.order_info_time_day).getLocationOnScreen(day);
        assertTrue(title[1] == day[1] && day[0] > title[0]);
        paidDetail.findViewById(R.id.order_detail_refund).performClick();
        shown = texts(next(paidDetail, showing("买多了/买错了|")).getWindow().getDecorView());
        assertTrue("both coupons can be refunded: " + shown, shown.contains("糯米券2:"));
        assertTrue(shown, shown.contains("买多了/买错了|"));
    }

    /**
     * The submit page's dialogs that the shop server gives no case for, opened as the page's code opens them
     * and used by finger: a delivered deal's count (it threw: no options area) and the sign-in's phone bound to
     * another account (it threw: the code casts its buttons).
     */
    @Test
    public void theSubmitPagesCountAndAccountConflictDialogsAreUsedByFinger() throws Exception {
        TradeSession.signIn(server, "13800005555");
        Activity submit = open("cyvoto://ordersubmit?dealId=1", page -> hasText(page, R.id.submit_title_price));
        SubmitSelDlg.SubmitSelDlgBaseInfo deal = new SubmitSelDlg.SubmitSelDlgBaseInfo();
        deal.title = "双人火锅套餐";
        deal.price = 12800;
        SubmitSelDlg.SubmitSelDlgOptionsInfo limits = new SubmitSelDlg.SubmitSelDlgOptionsInfo();
        limits.person_upper = "5";
        limits.currentPrice = 12800;
        int[] confirmed = {0};
        new SubmitSelDlg(submit, submit.getWindow().getDecorView()).setBaseInfo(deal).setOptionsInfo(limits)
                .setCallback(new SubmitSelDlg.SubmitSelDlgCBLite() {
                    public void onConfirm() {
                        confirmed[0]++;
                    }

                    public android.content.Context getHostContext() {
                        return submit;
                    }
                }).show();
        View sheet = TradeSession.topWindow();
        idleUntil(() -> sheet.findViewById(R.id.submit_info_amount_inc).getHeight() > 0);
        assertTrue(texts(sheet), texts(sheet).startsWith("双人火锅套餐|¥128|数量|"));
        tapOn(sheet.findViewById(R.id.submit_info_amount_inc));
        idleUntil(() -> "2".equals(((TextView) sheet.findViewById(R.id.submit_info_amount_edit)).getText().toString()));
        assertEquals("2", ((TextView) sheet.findViewById(R.id.submit_info_amount_edit)).getText().toString());
        tapOn(sheet.findViewById(R.id.submit_info_sel_ok));
        idleUntil(() -> confirmed[0] == 1);
        assertEquals(1, confirmed[0]);
        assertTrue(TradeSession.topWindow() != sheet);

        // the phone's account has the same user name: step 1 shows the account, 下一步 asks another name, 确定 takes it
        LoginConflictDlg conflict = new LoginConflictDlg().setType(LoginConflictDlg.LoginConflictDlgType.BIND)
                .setUnameAndEmail("hotpot", "hot@pot.cn").setConflictInfo(5, "hotpot2", "13800005555")
                .setCallback(new LoginConflictDlg.LoginConflictCallback() {
                    public void onCancel() {
                    }

                    public void onConfirm() {
                        confirmed[0]++;
                    }

                    public void onLogin() {
                    }
                }).create2(submit);
        conflict.show();
        View bind = TradeSession.topWindow();
        idleUntil(() -> bind.findViewById(R.id.submit_login_bind_ok).getHeight() > 0);
        assertTrue(texts(bind), texts(bind).contains("hotpot|hot@pot.cn|该手机号已绑定其他账号|取消|下一步|登录|"));
        tapOn(bind.findViewById(R.id.submit_login_bind_ok));
        idleUntil(() -> bind.findViewById(R.id.submit_login_bind_input_uname).getHeight() > 0);
        assertTrue(texts(bind), texts(bind).contains("hotpot2|×|请设置新的用户名|上一步|确定|"));
        tapOn(bind.findViewById(R.id.submit_login_bind_input_clear));
        idleUntil(() -> !bind.findViewById(R.id.submit_login_bind_ok).isEnabled());
        tapOn(bind.findViewById(R.id.submit_login_bind_input_uname));
        TradeSession.type(bind, "hotpot3");
        idleUntil(() -> bind.findViewById(R.id.submit_login_bind_ok).isEnabled());
        tapOn(bind.findViewById(R.id.submit_login_bind_ok));
        idleUntil(() -> confirmed[0] == 2);
        assertEquals("hotpot3", conflict.getNewUname());
    }
}
