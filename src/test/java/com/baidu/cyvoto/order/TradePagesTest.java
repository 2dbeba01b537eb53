package com.baidu.cyvoto.order;

import static com.baidu.cyvoto.order.TradeSession.idleUntil;
import static com.baidu.cyvoto.order.TradeSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.phonebind.PhoneChangePageCtrl;
import com.baidu.cyvoto.pay.PayHelper;
import com.baidu.cyvoto.quan.QuanDetailPageCtrl;
import com.baidu.cyvoto.quan.QuickVerifyPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    private String bduss;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        bduss = TradeSession.signIn(server, "13800009999");
    }

    @After
    public void tearDown() {
        TradeSession.end(server);
    }

    /** A paid order of count coupons of deal 1 (the pay platform's notice makes them). */
    private String paidOrder(int count) throws InterruptedException {
        final String[] created = new String[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deal_id", "1");
        params.put("count", count);
        final Activity host = Robolectric.buildActivity(BNLoaderActivity.class).setup().get();
        PayHelper.createOrder(params, new PayHelper.PayCallback() {
            public void onOrderCreated(String orderId, Map<String, String> map) {
            }

            public void onPayStatus(int status) {
            }

            public void onResult(boolean success, long errorCode, String errorStr) {
                created[0] = errorStr;
            }

            public android.content.Context getContext() {
                return host;
            }
        });
        idleUntil(() -> created[0] != null);
        TradeRoutes.paid(server, created[0]);
        return created[0];
    }

    /** The page of the link, once it shows what ready looks for (at most 3 s). */
    private BNLoaderActivity open(String link, Class<?> page, Predicate<BNLoaderActivity> ready) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.putExtra("_fragment", page.getName());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        idleUntil(() -> ready.test(activity));
        return activity;
    }

    private static boolean hasText(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view != null && view.length() > 0;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> coupon(String orderId, int index) {
        return ((List<Map<String, Object>>) ((Map<String, Object>) server.store("orders").get(orderId))
                .get("certificates")).get(index);
    }

    @Test
    public void couponDetailShowsTheDealAndItsCodes() throws Exception {
        String orderId = paidOrder(2);
        String code = ValueUtil.split((String) coupon(orderId, 0).get("coupon_code"), 4, " ");
        BNLoaderActivity activity = open("cyvoto://coupondetail?tuanid=1", QuanDetailPageCtrl.class,
                page -> texts(page.getWindow().getDecorView()).contains(code));
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("双人火锅套餐|"));
        assertTrue(shown, shown.contains("128|"));
        assertTrue(shown, shown.contains(code));
    }

    @Test
    public void quickVerifyUsesTheChosenCouponsAtTheDealsShop() throws Exception {
        String orderId = paidOrder(2);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tuanid", "1");
        params.put("quanIds", orderId + "-1," + orderId + "-2");
        params.put("title", "双人火锅套餐");
        params.put("count", 2);
        BNLoaderActivity activity = open(ValueUtil.createUri("quickverify", params), QuickVerifyPage.class,
                page -> hasText(page, R.id.quick_verify_shop_name));
        assertEquals("老街火锅", ((TextView) activity.findViewById(R.id.quick_verify_shop_name)).getText().toString());

        activity.findViewById(R.id.quick_verify_confirm).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("cyvoto://quickverifyresult", result.getDataString());
        assertEquals(1, result.getIntExtra("count", 0));
        assertEquals(coupon(orderId, 0).get("coupon_code"), result.getStringExtra("quanList"));
        assertEquals("1", coupon(orderId, 0).get("coupon_status"));
        assertEquals("0", coupon(orderId, 1).get("coupon_status"));

        // a used coupon can't be verified again: no result page (the refusal shows as a toast)
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.quick_verify_confirm).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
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
        String code = (String) server.store("phonecodes").get(bduss + "/13911112222");

        ((TextView) activity.findViewById(R.id.pay_change_number_secode)).setText(code);
        activity.findViewById(R.id.pay_change_number_submit).performClick();
        idleUntil(() -> shadowOf(activity).getResultIntent() != null);
        assertEquals("13911112222", server.store("phones").get(bduss));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13911112222", shadowOf(activity).getResultIntent().getStringExtra("phone"));
    }
}
