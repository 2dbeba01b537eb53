/*
 * Opens the pages shown after buying, each from its deep link, with the shop server behind them,
 * and checks what they show, start and store. Each test signs in through TradeSession. It creates
 * orders through TradeSession.order and pays them with TradeRoutes.paid. Expected values are then
 * read back from the server's stores, for example a coupon's code or status. Pages are opened
 * either through the local open, which puts the page class in the _fragment extra, or through
 * TradeSession.open. In both cases the test idles until a predicate sees the page ready. In
 * expected strings, | separates the texts as texts() returns them.
 */
package com.baidu.cyvoto.order;

import static com.alvatix.activity.OldVersionScreensTest.find;
import static com.baidu.cyvoto.nativehome.homecommunity.CommunityHomeTest.tapOn;
import static com.baidu.cyvoto.order.TradeSession.idleUntil;
import static com.baidu.cyvoto.order.TradeSession.texts;
import static com.baidu.cyvoto.order.TradeSession.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.phonebind.PhoneChangePageCtrl;
import com.baidu.cyvoto.lianshare.LianShareDialogs;
import com.baidu.cyvoto.pay.PaidDoneOrderPageBeanData;
import com.baidu.cyvoto.pay.SubmitBaseBean;
import com.baidu.cyvoto.quan.QuanDetailPageCtrl;
import com.baidu.cyvoto.quan.QuickVerifyPage;
import com.baidu.cyvoto.splash.AppStartTest;
import com.baidu.cyvoto.tuanlist.DealScreensFromHomeTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import shopserver.ShopServer;
import shopserver.TradeRoutes;

/**
 * The pages after buying, each opened from its route with the shop server's data: the coupon
 * detail, the quick verification at a shop, the delivery tracking and the phone change.
 */
@RunWith(RobolectricTestRunner.class)
public class TradePagesTest {

    private ShopServer server;
    /**
     * The session token of the signed-in user. With server.userOf it gives the user's id, which
     * keys the phonecodes, phones and cart stores.
     */
    private String bduss;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        // Signs in with 13800009999. The pages show this number masked as 138****9999, or whole in
        // the coupon sent messages.
        bduss = TradeSession.signIn(server, "13800009999");
    }

    @After
    public void tearDown() {
        // TradeSession.end replaces a plain stop, so any session state it keeps is cleared along
        // with the server.
        TradeSession.end(server);
    }

    /** A paid order of count coupons of deal 1 (the pay platform's notice makes them). */
    private String paidOrder(int count) throws InterruptedException {
        String orderId = order(count);
        TradeRoutes.paid(server, orderId);
        return orderId;
    }

    /** An order of count of deal 1, unpaid (the cashier stand-in answers unpaid). */
    private String order(int count) throws InterruptedException {
        return order("1", count);
    }

    private String order(String deal, int count) throws InterruptedException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deal_id", deal);
        params.put("count", count);
        // The count goes in as an Integer, and TradeSession.order returns the new order's id.
        return TradeSession.order(params);
    }

    /** The page of the link, once it shows what ready looks for (at most 3 s). */
    private BNLoaderActivity open(String link, Class<?> page, Predicate<BNLoaderActivity> ready) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // BNLoaderActivity is given the page class's name in this extra, along with the link.
        intent.putExtra("_fragment", page.getName());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        // Returns even if ready never held, so the asserts that follow report what the page does
        // show.
        idleUntil(() -> ready.test(activity));
        return activity;
    }

    /**
     * True only once the view exists and has been filled, which for these pages means the server's
     * data has been bound.
     */
    private static boolean hasText(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view != null && view.length() > 0;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> coupon(String orderId, int index) {
        // The index-th certificate of a stored order, live in the server's store. The tests treat
        // index 0 as the coupon whose id ends in 01.
        return ((List<Map<String, Object>>) ((Map<String, Object>) server.store("orders").get(orderId))
                .get("certificates")).get(index);
    }

    @Test
    public void couponDetailShowsTheDealAndItsCodes() throws Exception {
        String orderId = paidOrder(2);
        // The stored code run through ValueUtil.split(…, 4, " "): the form in which the page is
        // expected to show it, and what the wait below looks for.
        String code = ValueUtil.split((String) coupon(orderId, 0).get("coupon_code"), 4, " ");
        BNLoaderActivity activity = open("cyvoto://coupondetail?tuanid=1", QuanDetailPageCtrl.class,
                page -> texts(page.getWindow().getDecorView()).contains(code));
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("双人火锅套餐|"));
        // Deal 1's price of 12800 shown as 128.
        assertTrue(shown, shown.contains("128|"));
        assertTrue(shown, shown.contains(code));
    }

    /** A deal of information coupons (type 3, no code shown): the order page's button sends the code by text message, until the limit. */
    @Test
    public void informationCouponsAreSentByTextMessageUntilTheLimit() throws Exception {
        String orderId = order("6", 1);
        TradeRoutes.paid(server, orderId);
        Activity detail = TradeSession.open("cyvoto://orderdetail?orderId=" + orderId, null,
                page -> page.findViewById(R.id.send_qr) != null && page.findViewById(R.id.send_qr).isShown());
        assertTrue(texts(detail.getWindow().getDecorView()), texts(detail.getWindow().getDecorView()).contains("发送到手机"));
        // One click more than the limit allows. Each click waits for a new toast, so every answer
        // is seen before the next click.
        for (int i = 1; i <= TradeRoutes.SENDS_PER_COUPON + 1; i++) {
            int toasts = ShadowToast.shownToastCount();
            detail.findViewById(R.id.send_qr).performClick();
            idleUntil(() -> ShadowToast.shownToastCount() > toasts);
            // Moves the clock past the button's countdown, so the next click is not swallowed by
            // it.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31)); // the button's countdown
        }
        // The server counted only the allowed sends; the extra click was refused with the last
        // toast's text.
        assertEquals(TradeRoutes.SENDS_PER_COUPON, coupon(orderId, 0).get("sends"));
        assertEquals("发送次数过多", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickVerifyUsesTheChosenCouponsAtTheDealsShop() throws Exception {
        String orderId = paidOrder(2);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tuanid", "1");
        params.put("quanIds", orderId + "01," + orderId + "02");
        params.put("title", "双人火锅套餐");
        params.put("count", 2);
        // Read as epoch seconds; the page shows this value as the date in the expiry assert below.
        params.put("expireTime", 1830000000L);
        BNLoaderActivity activity = open(ValueUtil.createUri("quickverify", params), QuickVerifyPage.class,
                page -> hasText(page, R.id.quick_verify_shop_name));
        assertEquals("老街火锅", ((TextView) activity.findViewById(R.id.quick_verify_shop_name)).getText().toString());
        assertEquals("有效期至：2027/12/28", ((TextView) activity.findViewById(R.id.tuan_expire)).getText().toString());

        activity.findViewById(R.id.quick_verify_confirm).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("cyvoto://quickverifyresult", result.getDataString());
        // Only one coupon is used, though both ids were passed: its code alone is in quanList.
        assertEquals(1, result.getIntExtra("count", 0));
        assertEquals(coupon(orderId, 0).get("coupon_code"), result.getStringExtra("quanList"));
        // "2" is the used coupon's status and "1" the unused one's, as the store keeps them.
        assertEquals("2", coupon(orderId, 0).get("coupon_status"));
        assertEquals("1", coupon(orderId, 1).get("coupon_status"));

        // a used coupon can't be verified again: no result page (the refusal shows as a toast)
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.quick_verify_confirm).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        // No result page was started for the second attempt.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deliveryDetailTracksTheOrderUntilSent() throws Exception {
        String orderId = paidOrder(1);
        TradeRoutes.shipped(server, orderId, "顺丰速运", "SF1001");
        BNLoaderActivity activity = open("cyvoto://deliverydetail?orderId=" + orderId, DeliveryDetailPageCtrl.class,
                page -> hasText(page, R.id.delivery_detail_num));
        assertEquals("顺丰速运", ((TextView) activity.findViewById(R.id.delivery_detail_company)).getText().toString());
        assertEquals("SF1001", ((TextView) activity.findViewById(R.id.delivery_detail_num)).getText().toString());
        String shown = texts(activity.findViewById(R.id.bg));
        // The tracking steps are listed newest first: shipped, then paid, then submitted.
        assertTrue(shown, shown.indexOf("商家已发货") < shown.indexOf("订单已付款"));
        assertTrue(shown, shown.indexOf("订单已付款") < shown.indexOf("订单已提交"));
    }

    @Test
    public void phoneChangeBindsTheNewNumberWithItsCode() throws Exception {
        BNLoaderActivity activity = open("cyvoto://phonebind", PhoneChangePageCtrl.class,
                page -> page.findViewById(R.id.pay_change_number_number) != null);
        ((TextView) activity.findViewById(R.id.pay_change_number_number)).setText("13911112222");
        activity.findViewById(R.id.pay_change_number_send_secode).performClick();
        idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast())); // the page has the server's answer
        // The code the server issued, read from its store under the key user-id/phone, as the user
        // would read it from the text message.
        String code = (String) server.store("phonecodes").get(server.userOf(bduss) + "/13911112222");

        ((TextView) activity.findViewById(R.id.pay_change_number_secode)).setText(code);
        activity.findViewById(R.id.pay_change_number_submit).performClick();
        // The page sets its result only after the server accepted the bind, so waiting on it also
        // waits for the server.
        idleUntil(() -> shadowOf(activity).getResultIntent() != null);
        assertEquals("13911112222", server.store("phones").get(server.userOf(bduss)));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13911112222", shadowOf(activity).getResultIntent().getStringExtra("phone"));
    }

    @Test
    public void theOldOrdersListShowsEachRoutesOrders() throws Exception {
        paidOrder(2);
        order(1);
        String paid = texts(TradeSession.open("cyvoto://mypaid", null, showing("未消费|")).getWindow().getDecorView());
        // 2 × 128 = 256 for the paid order of two.
        assertTrue(paid, paid.contains("双人火锅套餐|总价：¥256|数量：×2|有效期至："));
        // The unpaid order of one does not appear among the paid ones.
        assertFalse("the unpaid order is not paid: " + paid, paid.contains("待付款"));
        String paying = texts(TradeSession.open("cyvoto://mypaying", null, showing("待付款|")).getWindow().getDecorView());
        // The single unpaid order: 1 × 128.
        assertTrue(paying, paying.contains("双人火锅套餐|总价：¥128|数量：×1|待付款|共1份|¥128|去 付款|"));
        assertFalse(paying, paying.contains("未消费"));
    }

    /** The old paid orders' 电影 tab, tapped, shows its page: the movie orders' list. */
    @Test
    public void theOldPaidOrdersMovieTabShowsItsList() throws Exception {
        paidOrder(1);
        Activity paid = TradeSession.open("cyvoto://mypaid", null, showing("未消费|"));
        // Clicking the tab is expected to move the pager to item 1, the movie list, and show that
        // tab's indicator.
        paid.findViewById(R.id.tab_movielist).performClick();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) paid.findViewById(R.id.pager);
        idleUntil(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tab_movielist_indicator).getVisibility());
    }

    @Test
    public void aPaidOrdersCodesShowOnItsPaidDoneAndCouponPages() throws Exception {
        String orderId = paidOrder(2);
        // The second coupon's code, grouped the way the page shows it. The pages are ready once it
        // appears.
        String code = ValueUtil.split((String) coupon(orderId, 1).get("coupon_code"), 4, " ");
        String done = texts(TradeSession.open("cyvoto://orderpaydone?order_id=" + orderId, null, showing(code)).getWindow().getDecorView());
        assertTrue(done, done.contains("团购券已发送至13800009999|"));
        // the deals bought beside it (RecommendController)
        assertTrue(done, done.contains("|自助晚餐单人|99.00|"));
        String detail = texts(TradeSession.open("cyvoto://quandetail?dealid=1", null, showing(code)).getWindow().getDecorView());
        assertTrue(detail, detail.contains("|双人火锅套餐|有效期至："));
        String tabs = texts(TradeSession.open("cyvoto://mycouponmovie", null, showing("团购券（2）|电影票（0）|")).getWindow().getDecorView());
        // Two coupons of deal 1 and no movie tickets.
        assertTrue(tabs, tabs.startsWith("团购券（2）|电影票（0）|") && tabs.contains("|双人火锅套餐|"));
    }

    /** An order paid at the shop (its first code a pay-at-shop one; the shop server's answer stood in for by the test): the coupon button reads 买单. */
    @Test
    public void aPayAtShopCodeTurnsThePaidDoneButtonToPayAtShop() throws Exception {
        String orderId = paidOrder(1);
        // Replaces the order-result route for this test only. Its single certificate has type "2"
        // and there is one pay-at-shop code.
        server.route("/naserver/trade/orderresult", call -> {
            Map<String, Object> code = new HashMap<String, Object>();
            code.put("type", "2");
            code.put("code", "123456789012");
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("orderId", orderId);
            data.put("dealId", "1");
            data.put("mobile", "13800009999");
            data.put("type", "1");
            data.put("payAtShopNum", 1);
            data.put("payAtShopSchema", "cyvoto://mycoupon");
            data.put("certificates", java.util.Collections.singletonList(code));
            return server.ok(data);
        });
        Activity done = TradeSession.open("cyvoto://orderpaydone?order_id=" + orderId, null, showing("团购券已发送至"));
        TextView button = (TextView) done.findViewById(R.id.paydone_order_to_quan);
        assertTrue(texts(done.getWindow().getDecorView()), button.isShown());
        assertEquals("买单", button.getText().toString());
    }

    /** 我的团购券 and the coupon page by finger: the deal's row, 快速验证, the QR and its close, 发送到手机, a cinema's 扫码验券 and its close. */
    @Test
    public void theCouponPagesAreUsedByFinger() throws Exception {
        String orderId = paidOrder(2);
        // Paid orders of deals 6 and 4 as well, for the information coupon and cinema parts below.
        TradeRoutes.paid(server, order("6", 1));
        TradeRoutes.paid(server, order("4", 1));
        // laidOut waits for a height above 0, because tapOn needs a view that has been laid out.
        Activity list = TradeSession.open("cyvoto://mycoupon", null, laidOut("双人火锅套餐"));
        tapOn(find(list.getWindow().getDecorView(), "双人火锅套餐", false));
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent opened = shadowOf(list).getNextStartedActivity();
        // Query parameters after the first & are stripped, so only the dealid is compared.
        assertEquals("cyvoto://quandetail?dealid=1", opened == null ? null : opened.getDataString().replaceAll("&.*", ""));
        tapOn(find(list.getWindow().getDecorView(), "快速验证", false));
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        opened = shadowOf(list).getNextStartedActivity();
        // The 快速验证 row opens a link whose host is quickverify.
        assertEquals("quickverify", opened == null ? null : opened.getData().getHost());

        Activity coupons = TradeSession.open("cyvoto://quandetail?dealid=1", null, page -> page.findViewById(R.id.quan_qr_entry) != null
                && page.findViewById(R.id.quan_qr_entry).getHeight() > 0);
        tapOn(coupons.findViewById(R.id.quan_qr_entry));
        // The popup is ready once its QR view exists and has a drawable.
        idleUntil(() -> TradeSession.topWindow().findViewById(R.id.qr) != null
                && ((android.widget.ImageView) TradeSession.topWindow().findViewById(R.id.qr)).getDrawable() != null);
        View popup = TradeSession.topWindow();
        assertTrue("the QR shows", ((android.widget.ImageView) popup.findViewById(R.id.qr)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        tapOn(popup.findViewById(R.id.close));
        // The popup counts as closed once it is no longer the top window.
        idleUntil(() -> TradeSession.topWindow() != popup);
        assertTrue(TradeSession.topWindow() != popup);

        Activity information = TradeSession.open("cyvoto://quandetail?dealid=6", null, laidOut("发送到手机"));
        tapOn(find(information.getWindow().getDecorView(), "发送到手机", false));
        // Waits on the toast's prefix; String.valueOf keeps the check false rather than failing
        // while no toast has been shown.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已发送"));
        assertEquals("已发送至13800009999", ShadowToast.getTextOfLatestToast());
        // After a send, the button shows its 30-second countdown.
        assertTrue(texts(information.getWindow().getDecorView()).contains("30秒后可重发|"));

        Activity cinema = TradeSession.open("cyvoto://quandetail?dealid=4", null, laidOut("扫码验券"));
        tapOn(find(cinema.getWindow().getDecorView(), "扫码验券", false));
        idleUntil(() -> TradeSession.topWindow().findViewById(R.id.dialog_scratch_close_area) != null);
        View scratch = TradeSession.topWindow();
        TextView tip = (TextView) scratch.findViewById(R.id.dialog_scratch_tip);
        // The tip's text is checked only after it has been laid out.
        idleUntil(() -> tip.getHeight() > 0);
        assertEquals("刮开涂层即可看到券号，到店出示券号即可消费", tip.getText().toString());
        tapOn(scratch.findViewById(R.id.dialog_scratch_close_area));
        idleUntil(() -> TradeSession.topWindow() != scratch);
        assertTrue(TradeSession.topWindow() != scratch);
    }

    /** From the paid-done page's link: the pay-at-shop guide (its pages threw), closed by its ×, then the deal's shops to pay at. */
    @Test
    public void afterPayingTheGuideAndTheShopsToPayAtAreUsedByFinger() throws Exception {
        paidOrder(1);
        // The guide opens over the coupon list because of source=payDone. Ready means the guide's
        // step button has been laid out in the top window.
        Activity list = TradeSession.open("cyvoto://mycoupon?source=payDone&dealids=1", null,
                page -> TradeSession.topWindow().findViewById(R.id.step_button) != null && TradeSession.topWindow().findViewById(R.id.step_button).getHeight() > 0);
        View guide = TradeSession.topWindow();
        assertTrue(texts(guide), texts(guide).startsWith("×|下一步|"));
        tapOn(guide.findViewById(R.id.close_button));
        // Closing the guide goes on to the shop picker. The wait lasts until deal 1's shop name
        // shows in it.
        idleUntil(() -> TradeSession.topWindow() != guide && TradeSession.topWindow().findViewById(R.id.shop_list) != null
                && texts(TradeSession.topWindow()).contains("老街火锅"));
        View shops = TradeSession.topWindow();
        assertTrue(texts(shops), texts(shops).startsWith("选择买单门店|老街火锅|最近|东城区前门大街 12 号|"));
        tapOn(find(shops, "取消", false));
        // 取消 closes the picker and leaves the coupon list on top.
        idleUntil(() -> TradeSession.topWindow() == list.getWindow().getDecorView());
        assertEquals(list.getWindow().getDecorView(), TradeSession.topWindow());
    }

    /** The pay-at-shop guide swiped to its last page: its button 开始体验 closes it and goes on to the deal's shops to pay at. */
    @Test
    public void thePayAtShopGuideSwipedToItsLastPageClosesOnItsStepButton() throws Exception {
        paidOrder(1);
        TradeSession.open("cyvoto://mycoupon?source=payDone&dealids=1", null,
                page -> TradeSession.topWindow().findViewById(R.id.step_button) != null && TradeSession.topWindow().findViewById(R.id.step_button).getHeight() > 0);
        View guide = TradeSession.topWindow();
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_view_page);
        // Jumps straight to the last page without animation, to the page the swipes would have
        // reached.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false); // where the swipes leave it
        idleUntil(() -> find(guide, "开始体验", false) != null && find(guide, "开始体验", false).getHeight() > 0);
        tapOn(find(guide, "开始体验", false));
        idleUntil(() -> TradeSession.topWindow() != guide && TradeSession.topWindow().findViewById(R.id.shop_list) != null);
        assertTrue(texts(TradeSession.topWindow()), texts(TradeSession.topWindow()).startsWith("选择买单门店|"));
    }

    /** Paying an order again at a changed price (the shop server's answer stood in for by the test): 取消 and 重新下单 by finger (they were 0 wide and the dialog can't be cancelled). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aChangedPriceOnPayingAgainIsAnsweredByFinger() throws Exception {
        String orderId = order(1);
        // Every re-pay of this order is answered with error 1 and the changed-price message.
        server.route("/naserver/trade/orderpay", call -> server.error(1, "团购价格已变化，请重新下单"));
        Activity detail = TradeSession.open("cyvoto://orderdetail?orderId=" + orderId, null, laidOut("去付款"));
        View pay = find(detail.getWindow().getDecorView(), "去付款", false);
        // Brings the button at the end of the page on screen, so tapOn can reach it.
        pay.requestRectangleOnScreen(new android.graphics.Rect(0, 0, pay.getWidth(), pay.getHeight()), true); // (scrolled to, at the page's end)
        TradeSession.idle(300);
        // Each pass taps 去付款 again, waits for the dialog's buttons to be laid out and picks one
        // choice. Every tap is expected to bring up the same message and the same two buttons.
        for (String choice : new String[] {"取消", "重新下单"}) {
            tapOn(pay);
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).getWidth() > 0);
            android.app.AlertDialog changed = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(texts(changed.getWindow().getDecorView()), texts(changed.getWindow().getDecorView()).endsWith("团购价格已变化，请重新下单|取消|重新下单|"));
            tapOn(find(changed.getWindow().getDecorView(), choice, false));
            idleUntil(() -> !changed.isShowing());
            assertFalse(changed.isShowing());
        }
        // The activity read after the loop is expected to be the deal page that 重新下单 opens. Its
        // link may spell the deal id either way.
        Intent again = shadowOf(detail).getNextStartedActivity();
        assertTrue(again.getDataString(), again.getDataString().contains("dealid=1") || again.getDataString().contains("dealId=1"));
    }

    /** The WeChat share of the paid-done page (the shop server gives no share: the page's own call): its three words, 发送给好友 by finger shares. */
    @Test
    public void thePaidDoneWeChatShareIsChosenByFinger() throws Exception {
        String orderId = paidOrder(1);
        Activity done = TradeSession.open("cyvoto://orderpaydone?order_id=" + orderId, null, showing("团购券已发送至"));
        PaidDoneOrderPageBeanData.BNLianShareInfo info = new PaidDoneOrderPageBeanData.BNLianShareInfo();
        info.title = "双人火锅套餐";
        info.url = server.baseUrl() + "/static/share.html";
        // A one-element array lets the callback report back to the test.
        boolean[] shared = {false};
        LianShareDialogs.showShareDialog(done, new LianShareDialogs.LianShareCallback() {
            public void onShared() {
                shared[0] = true;
            }

            public void onCancel() {
            }
        }, info, true);
        View dialog = TradeSession.topWindow();
        idleUntil(() -> dialog.findViewById(R.id.lianshare_select_somebody).getHeight() > 0);
        // The dialog offers exactly three choices, in this order.
        assertEquals("发送给好友|分享到朋友圈|取消|", texts(dialog));
        tapOn(dialog.findViewById(R.id.lianshare_select_somebody));
        idleUntil(() -> shared[0]);
        assertTrue(shared[0]);
    }

    /** A page on which the text shows, laid out (a finger can reach it). */
    private static Predicate<Activity> laidOut(String text) {
        return page -> {
            View view = find(page.getWindow().getDecorView(), text, false);
            return view != null && view.getHeight() > 0;
        };
    }

    @Test
    public void movieTicketsAreCountedAndListedOnTheirTab() throws Exception {
        // A paid order of two cinema tickets (deal 4), an unpaid order of deal 8 and a paid order
        // of deal 1. The tab counts expected below are 1 and 1.
        String tickets = order("4", 2);
        TradeRoutes.paid(server, tickets);
        order("8", 1);
        paidOrder(1);
        // the two tabs' counts come by two requests: both shown
        Activity tabs = TradeSession.open("cyvoto://mycouponmovie", null, showing("团购券（1）|电影票（1）|"));
        assertTrue(texts(tabs.getWindow().getDecorView()), texts(tabs.getWindow().getDecorView()).startsWith("团购券（1）|电影票（1）|"));
        // the tab's component page (movie, orderList) and what it asks the shop server
        WebView page = AppStartTest.find(tabs.getWindow().getDecorView(), WebView.class);
        // Up to five waits for the WebView to load its component page.
        for (int i = 0; i < 5 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        }
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/comps/movie/1/orderList.html"));
        // Issues the component page's own request through its bridge and returns the answer as
        // text.
        String issued = DealScreensFromHomeTest.callAsync(page, "http", "get", "{\"url\":\"" + server.baseUrl()
                + "/naserver/movie/orderlist\",\"params\":{\"pageIndex\":1,\"pageNum\":50,\"orderStatus\":\"3\"}}");
        assertTrue(issued, issued.contains("\"movieName\":\"2D 电影票一张\",\"cinemaName\":\"光影影城\""));
        // seatNum matches the 2 tickets bought, and pwd is the first ticket's code.
        assertTrue(issued, issued.contains("\"seatNum\":2") && issued.contains("\"pwd\":\"" + coupon(tickets, 0).get("coupon_code")));
        // Only the movie order is listed; no other deal of the user appears.
        assertFalse(issued, issued.contains("双人观影套餐") || issued.contains("双人火锅套餐"));
    }

    @Test
    public void cinemaCodesThatTheUserRevealedStayRevealed() throws Exception {
        String tickets = order("4", 2);
        TradeRoutes.paid(server, tickets);
        OutQuanStateCache cache = new OutQuanStateCache(Robolectric.buildActivity(BNLoaderActivity.class).setup().get());
        OutQuanStateCache.QuanState[] state = new OutQuanStateCache.QuanState[1];
        cache.setStateListener((s, from) -> state[0] = s);
        // One revealed code: the first ticket, id suffix 01, of order tickets and deal 4.
        OutQuanStateCache.QuanBean revealed = new OutQuanStateCache.QuanBean(1, tickets + "01", tickets, "4");
        cache.saveCache(revealed);
        cache.verifyCoupons("4", new OutQuanStateCache.QuanBean[] {revealed});
        idleUntil(() -> state[0] != null);
        // Uploading the one revealed code ends in ALL_UPLOAD. The server marks that coupon used
        // ("2") and leaves the other ("1").
        assertEquals(OutQuanStateCache.QuanState.ALL_UPLOAD, state[0]);
        assertEquals("2", coupon(tickets, 0).get("coupon_status"));
        assertEquals("1", coupon(tickets, 1).get("coupon_status"));
    }

    @Test
    public void aCartWhoseOrderWasDeletedGoesBackIntoTheShoppingCart() throws Exception {
        // Deal 2 once at 8800 plus deal 3 twice at 9900: 8800 + 2 × 9900 = 28600.
        String cart = "{\"dealList\":[{\"dealId\":\"2\",\"count\":\"1\",\"price\":\"8800\"},"
                + "{\"dealId\":\"3\",\"count\":\"2\",\"price\":\"9900\"}],\"totalMoney\":\"28600\"}";
        TradeSession.open("cyvoto://cartsubmit", cart, showing("138****9999|")).findViewById(R.id.submit_commit_area_btn).performClick();
        // Submitting stores a cart under the user, holding the cart id and one order id per deal.
        idleUntil(() -> !server.store("carts").isEmpty());
        Map<?, ?> kept = (Map<?, ?>) server.store("carts").values().iterator().next();
        server.store("orders").remove(((List<?>) kept.get("orderIds")).get(0)); // the user deleted it from the orders list
        Activity detail = TradeSession.open("cyvoto://orderdetail?style=cartunpaid&orderId=" + kept.get("shoppingCartId"), null, showing("实付款："));
        detail.findViewById(R.id.order_detail_cart_pay).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // With one of the cart's orders gone, paying asks whether to pay for the rest.
        assertEquals("部分商品已失效，是否继续支付其余商品？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The stored cart disappears once the server has closed it.
        idleUntil(() -> !server.store("carts").containsKey(kept.get("shoppingCartId"))); // closed
        // The remaining deal 3, with its count of 2, is back in the user's shopping cart; deal 2,
        // whose order was deleted, is not.
        assertEquals(Integer.valueOf(2), shopserver.DealPageRoutes.cart(server, server.userOf(bduss)).get("3"));
        assertEquals(null, shopserver.DealPageRoutes.cart(server, server.userOf(bduss)).get("2"));
    }

    @Test
    public void aCartIsSubmittedUnpaidAndOncePaidShowsTheCodesOfItsOrders() throws Exception {
        String cart = "{\"dealList\":[{\"dealId\":\"2\",\"count\":\"1\",\"price\":\"8800\"},"
                + "{\"dealId\":\"3\",\"count\":\"2\",\"price\":\"9900\"}],\"totalMoney\":\"28600\"}";
        Activity submit = TradeSession.open("cyvoto://cartsubmit", cart, showing("138****9999|"));
        // the tag's second character is the one its callers shrink: the ¥ keeps its size
        assertEquals("- ¥\u30000", ((TextView) submit.findViewById(R.id.submit_promo_voucher_text)).getText().toString());
        submit.findViewById(R.id.submit_commit_area_btn).performClick();
        idleUntil(() -> !server.store("carts").isEmpty());
        Map<?, ?> kept = (Map<?, ?>) server.store("carts").values().iterator().next();
        String cartId = (String) kept.get("shoppingCartId");
        List<?> orderIds = (List<?>) kept.get("orderIds");
        // One order per deal in the cart.
        assertEquals(2, orderIds.size());
        assertEquals("the cashier answered unpaid", TradeRoutes.UNPAID, ((Map<?, ?>) server.store("orders").get(orderIds.get(1))).get("status"));

        String detail = texts(TradeSession.open("cyvoto://orderdetail?style=cartunpaid&orderId=" + cartId, null, showing("实付款："))
                .getWindow().getDecorView());
        assertTrue(detail, detail.contains("100 元代金券|") && detail.contains("自助晚餐单人|"));
        // 3 items in all (1 + 2), and 28600 is shown as ¥286 both as the total and as the amount
        // to pay.
        assertTrue(detail, detail.contains("共3份 总价¥286，实付款：¥286|"));
        // the deals to make it up with leave out those in the cart, cheapest first
        String makeUp = texts(TradeSession.open("cyvoto://pieceorder", "{\"tuan_list\":\"2,3\"}", showing("已售")).getWindow().getDecorView());
        assertFalse(makeUp, makeUp.contains("100 元代金券") || makeUp.contains("自助晚餐单人"));
        // Deals 2 and 3 from tuan_list are left out, and 35.00 is listed before 68.00.
        assertTrue(makeUp, makeUp.indexOf("2D 电影票一张|35.00") < makeUp.indexOf("欢唱 3 小时|68.00"));

        for (Object id : orderIds) {
            // Pays every order of the cart, so the cart's paid-done page has codes to show.
            TradeRoutes.paid(server, (String) id);
        }
        String code = ValueUtil.split((String) coupon((String) orderIds.get(1), 1).get("coupon_code"), 4, " ");
        String done = texts(TradeSession.open("cyvoto://cartpaydone?shoppingCartId=" + cartId, null, showing(code)).getWindow().getDecorView());
        assertTrue(done, done.contains("100 元代金券|") && done.contains("自助晚餐单人|"));
    }

    @Test
    public void aRefundAppliedOnTheRefundPageShowsItsProgress() throws Exception {
        String orderId = paidOrder(1);
        Activity refund = TradeSession.open("cyvoto://refund?orderId=" + orderId, null, showing("买多了/买错了|"));
                // Ticks the first reason's checkbox before submitting.
                AppStartTest.find(refund.findViewById(R.id.reason_container), CheckBox.class).setChecked(true);
        refund.findViewById(R.id.submit_btn).performClick();
        // The refund counts as applied once the first coupon's stored refund_status turns "1".
        idleUntil(() -> "1".equals(coupon(orderId, 0).get("refund_status")));
        String progress = texts(TradeSession.open("cyvoto://refunddetail?refund_status=1&coupon_id=" + orderId + "01&order_id=" + orderId,
                null, showing("退款申请已提交|")).getWindow().getDecorView());
        // The submitted step carries today's date, formatted yyyy-MM-dd.
        assertTrue(progress, progress.contains("退款申请已提交||" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        assertTrue(progress, progress.contains("平台处理|||退回原支付方|||退款成功|"));
        // The whole 12800 of the single coupon comes back as cash: 128.0.
        assertTrue(progress, progress.contains("现金: |128.0|"));
    }

    @Test
    public void theBookingDaysAndTheStoreCardsCashierComeFromTheOrder() throws Exception {
        String booking = texts(TradeSession.open("cyvoto://placeorder?dealId=1", null, showing("老街火锅|")).getWindow().getDecorView());
        // The booking days start at 今天, followed by 明天.
        assertTrue(booking, booking.startsWith("今天|"));
        assertTrue(booking, booking.contains("明天|"));
        String unpaid = order(1);
        Activity store = TradeSession.open("cyvoto://storecard?is_from_pay=1&orderId=" + unpaid, null,
                page -> shadowOf(AppStartTest.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl() != null);
        // For an unpaid order, the page loads the server's cashier page with the order id.
        assertEquals(server.baseUrl() + "/trade/cashier.html?orderId=" + unpaid,
                shadowOf(AppStartTest.find(store.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        String paid = texts(TradeSession.open("cyvoto://storecard?is_from_pay=1&orderId=" + paidOrder(1), null,
                showing("订单有些问题，无法继续支付|")).getWindow().getDecorView());
        // A paid order gets the error text instead of a cashier.
        assertTrue(paid, paid.contains("订单有些问题，无法继续支付|"));
        String vouchers = texts(TradeSession.open("cyvoto://voucherpick?dealId=1&threshold=0", null,
                showing("没有可用的代金券|")).getWindow().getDecorView());
        // Threshold 0 for deal 1 finds no usable voucher.
        assertTrue(vouchers, vouchers.contains("没有可用的代金券|"));
    }

    @Test
    public void thePromoChosenOnThePromoSelectionGoesBackToTheSubmitPage() throws Exception {
        SubmitBaseBean.SubmitActivityBean[] promos = new SubmitBaseBean.SubmitActivityBean[2];
        for (int i = 0; i < 2; i++) {
            promos[i] = new SubmitBaseBean.SubmitActivityBean();
            promos[i].id = "p" + i;
            promos[i].name = i == 0 ? "满200减20" : "新客立减10";
            // Reductions of 2000 and 1000 against RawCosts of 25600 (2 × 12800).
            promos[i].reductionAmount = i == 0 ? "2000" : "1000";
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://promoselection"))
                .putExtra("RawCosts", 25600L).putExtra("PromoList", promos).putExtra("DealID", "1");
        Activity page = TradeSession.open(link, showing("新客立减10|"));
        View row = AppStartTest.findText(page.getWindow().getDecorView(), "新客立减10");
        // Climbs from the promo's text to the first ancestor with a click listener: the row that
        // takes the tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The choice reaches the caller through the result that is set when the page is left with
        // back.
        page.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("p1", shadowOf(page).getResultIntent().getStringExtra("activityId"));
    }

    @Test
    public void theComponentsPayRedirectStartsAsItsHelperStartsItAndFinishes() throws Exception {
        // (its result goes to the main process over the service bridge, which one process can't show)
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), com.baidu.cyvoto.app.CompPayRedirectActivity.class)
                .putExtra("pay", true).putExtra("data", "{\"orderId\":\"" + order(1) + "\"}");
        Activity redirect = Robolectric.buildActivity(com.baidu.cyvoto.app.CompPayRedirectActivity.class, pay).setup().get();
        // The activity finishes within its own setup.
        assertTrue(redirect.isFinishing());
    }
}
