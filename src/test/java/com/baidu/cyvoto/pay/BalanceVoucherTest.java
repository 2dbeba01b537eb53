/*
 * Drives the app's submit, voucher and balance pages against an in-process shop server. Each test
 * starts that server and signs in a fixed phone, and ends by clearing kept security tokens,
 * signing out and stopping the server. Tests read and set server state directly through named
 * stores (users, vouchers, orders, carts, cards, codes), for example to plant a pay password or a
 * no-password limit. Requests go through the app's own request service via ask, and orders through
 * the submit page's order call via order. Pages are opened through the route table and awaited
 * until given texts show. Money is kept in cents in the stores and in yuan on screen.
 */
package com.baidu.cyvoto.pay;

import static com.baidu.cyvoto.nativehome.homecommunity.CommunityHomeTest.tapOn;
import static com.baidu.cyvoto.order.TradeSession.idleUntil;
import static com.baidu.cyvoto.order.TradeSession.showing;
import static com.baidu.cyvoto.order.TradeSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.mine.MyVoucherFragment;
import com.baidu.cyvoto.mine.security.RemainSecurityModel;
import com.baidu.cyvoto.mine.security.SecurityTokenStore;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.pay.controller.SubmitSecurityController;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.TradeRoutes;

/**
 * What an order takes off besides the cashier: vouchers added by their code (the voucher list, the
 * voucher pick, an order using one up) and the balance, with its pay password set after a text-message
 * check and checked before the balance pays.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceVoucherTest {

    /**
     * Set anew in setUp for each test, then stopped through TradeSession.end in tearDown.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        TradeSession.signIn(server, "13800005555");
    }

    @After
    public void tearDown() {
        SecurityTokenStore.clearTokens(); // (the app keeps them beyond a test's application)
        TradeSession.end(server);
    }

    /** The answer of the shop server to the app's own request service, as the signed-in user. */
    private MApiResponse ask(String path, Class<?> bean, String... params) throws InterruptedException {
        // A one-slot array lets the anonymous handler hand the response back; it stays null until
        // the request finishes or fails, and that ends the wait below.
        MApiResponse[] answer = new MApiResponse[1];
        MApiRequestHandler handler = new MApiRequestHandler() {
            public void onRequestStart(MApiRequest request) {
            }

            public void onRequestProgress(MApiRequest request, int total, int current) {
            }

            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                answer[0] = response;
            }

            // A failure stores its response too, so callers read error numbers from the same
            // return value.
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                answer[0] = response;
            }
        };
        // Caching is disabled so every call reaches the server. Params are name and value pairs in
        // order, such as "couponId", id. Callers pass null as the bean where they read only the
        // message or nothing.
        BNApplication.getInstance().mapiService().exec(BasicMApiRequest.mapiGet(server.baseUrl() + path, CacheType.DISABLED, bean, params), handler);
        // If nothing answers within idleUntil's bound, answer[0] stays null and null is returned.
        idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** An order of one of the deal with the voucher, as the submit page makes it: its id, or the refusal's message. */
    private String order(String deal, String voucher) throws InterruptedException {
        // Callers pass "0" as the voucher where the order uses none, as for the balance top-ups.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deal_id", deal);
        params.put("count", 1);
        params.put("giftCardId", voucher);
        return TradeSession.order(params);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Activity page, Class<T> type) {
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void aVoucherAddedByItsCodeIsListedPickedAndUsedUpByAnOrder() throws Exception {
        // Waiting for the no-voucher text proves the new user starts with an empty list.
        Activity mine = TradeSession.open("cyvoto://myvoucher", null, showing("没有可用的代金券|"));
        // Selects the menu item by its id directly on the fragment, without inflating a menu; the
        // dialog it opens is taken as the latest alert dialog.
        fragment(mine, MyVoucherFragment.class).onOptionsItemSelected(new RoboMenuItem(1000)); // 添加
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // (its OK button is set once it shows)
        ((TextView) add.findViewById(R.id.voucher_code_input)).setText("NOSUCHCODE");
        // An unknown code first; the same dialog is used again for the known code below.
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits on the toast text itself rather than a fixed time, because the refusal comes back
        // from the server.
        idleUntil(() -> "优惠券号码不存在，请核对后再输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("优惠券号码不存在，请核对后再输入", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.voucher_code_input)).setText("meishi20");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list gaining the voucher's title marks the add as done; only then is the success
        // toast checked.
        idleUntil(() -> texts(mine.getWindow().getDecorView()).contains("美食代金券|"));
        assertEquals("成功添加优惠券！", ShadowToast.getTextOfLatestToast());

        // picked for the hotpot (美食) at its price, listed first as usable; the cinema's deal can't take it
        String picked = texts(TradeSession.open("cyvoto://voucherpick?dealId=1&threshold=12800", null, showing("满100元可用|"))
                .getWindow().getDecorView());
        // Texts are joined with '|' in layout order, so the threshold line directly followed by
        // the category line shows both belong to the offered voucher.
        assertTrue(picked, picked.contains("满100元可用|限美食团购使用|"));
        // Takes the first key of the vouchers store as the coupon id, relying on the store holding
        // only the voucher just added.
        String couponId = String.valueOf(server.store("vouchers").keySet().iterator().next());
        // A refused order returns the server's message instead of an id, so the refusal is matched
        // by its opening words.
        assertTrue(order("4", couponId).startsWith("this voucher can't be used"));
        String orderId = order("1", couponId);
        // 10800 cents is the deal's 12800 less 2000 taken off by the voucher.
        assertEquals(10800L, ((Map<?, ?>) server.store("orders").get(orderId)).get("payMoney"));
        // The code is read from the message because ask returns the response of a failed request
        // as well.
        assertEquals(96099, ask("/naserver/user/vouchershare", null, "couponId", couponId).message().getErrorNo());
        // A second order with the same voucher must not come back as an all-digit order id, so the
        // voucher is used up.
        assertFalse(order("1", couponId).matches("\\d+"));
    }

    @Test
    public void thePayPasswordSetAfterATextMessageIsCheckedBeforeTheBalancePays() throws Exception {
        // The server's live map for the user, so later reads see the pay password as soon as it is
        // stored.
        Map<?, ?> user = (Map<?, ?>) server.store("users").get("13800005555");
        // over the no-password limit (0 at first): a text message while no password is set
        assertEquals(2, ((RemainSecurityModel.RemainSecurityBean) ask("/naserver/secure/checkpro",
                RemainSecurityModel.RemainSecurityBean.class, "prolist", "{\"2\":100}").result()).data.showType);

        // the submit page's text-message check (its tokens kept), then the balance page's password page
        Activity host = Robolectric.buildActivity(BNLoaderActivity.class).setup().get();
        // Stays -1 until the callback reports. Only action 1 records its code, and 0 is the code
        // awaited as success.
        int[] result = {-1};
        SubmitSecurityController.ResultCallback done = (action, code, data) -> {
            if (action == 1) {
                result[0] = code;
            }
            return false;
        };
        SubmitSecurityController.SmsVerifyController sms = new SubmitSecurityController.SmsVerifyController(new Dialog(host), "13800005555", 2, done);
        // start asks the server to send a code. The test reads it from the smscode store, keyed by
        // the user's uid, and feeds it in as if it were typed.
        sms.start();
        idleUntil(() -> server.store("smscode").get(user.get("uid")) != null);
        sms.onFinish((String) server.store("smscode").get(user.get("uid")));
        idleUntil(() -> result[0] == 0);
        Activity set = TradeSession.open("cyvoto://remainsetpassword", null, showing("请设置6位数字支付密码|"));
        ((TextView) set.findViewById(R.id.set_password_input)).setText("135790");
        ((TextView) set.findViewById(R.id.set_password_input)).setText("135790");
        // The same six digits are set twice into the one input, and the wait ends once the
        // server's user has a paypwd entry.
        idleUntil(() -> user.containsKey("paypwd"));
        // With a password now set, the same check over the same limit answers 1 instead of 2.
        assertEquals(1, ((RemainSecurityModel.RemainSecurityBean) ask("/naserver/secure/checkpro",
                RemainSecurityModel.RemainSecurityBean.class, "prolist", "{\"2\":100}").result()).data.showType);

        // the submit page's password check: a wrong one counts the day's tries, the right one gives the order's token
        Dialog dialog = new Dialog(host);
        // Reset so that the 0 left from the text-message check cannot end the wait below early.
        result[0] = -1;
        SubmitSecurityController.CheckPasswordController check = new SubmitSecurityController.CheckPasswordController(dialog, done);
        // Checks a wrong password first; the dialog shows an error line rather than calling back
        // with 0.
        check.onFinish("111111");
        idleUntil(() -> ((TextView) dialog.findViewById(R.id.submit_security_check_password_error)).isShown());
        // The error text states the tries left, and 4 is expected after one wrong try.
        assertTrue(((TextView) dialog.findViewById(R.id.submit_security_check_password_error)).getText().toString().contains("4"));
        check.onFinish("135790");
        // The right password ends with code 0 and leaves a password token in the store.
        idleUntil(() -> result[0] == 0);
        assertNotNull(SecurityTokenStore.getPasswordsToken());
    }

    /** The submit page's total to pay (its commit bar). */
    private static String toPay(Activity submit) {
        return ((TextView) submit.findViewById(R.id.submit_commit_area_price)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theBalanceTickedOnTheSubmitPagePaysTheOrderOnceThePayPasswordIsRight() throws Exception {
        // The top-up order's id is marked paid directly on the server instead of going through the
        // cashier.
        TradeRoutes.paid(server, order("903", "0")); // ¥200 of balance
        @SuppressWarnings("unchecked")
        Map<String, Object> user = (Map<String, Object>) server.store("users").get("13800005555");
        // Plants the password in the form the server keeps it: the MD5 of "135790" as 32 lowercase
        // hex digits, zero-padded by %032x.
        user.put("paypwd", String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest("135790".getBytes()))));
        Activity submit = TradeSession.open("cyvoto://ordersubmit?dealId=1", null, showing("可用¥128|"));
        tapOn(submit.findViewById(R.id.submit_balance_area));
        // With ¥200 of balance against the ¥128 deal, ticking the balance leaves nothing to pay.
        idleUntil(() -> toPay(submit).equals("¥\u30000"));
        assertEquals("¥\u30000", toPay(submit));
        tapOn(submit.findViewById(R.id.submit_commit_area_commit_bottom));
        // Waits until the latest dialog is the one holding the password field, not just any
        // dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit_security_check_password_code) != null);
        // typed by finger: a tap on the field (not on a close that fills the dialog), the digits into it
        Dialog password = ShadowDialog.getLatestDialog();
        TextView error = (TextView) password.findViewById(R.id.submit_security_check_password_error);
        // The field must be laid out with a height before a tap can land on it and give it the
        // focus.
        idleUntil(() -> password.findViewById(R.id.submit_security_check_password_code).getHeight() > 0);
        tapOn(password.findViewById(R.id.submit_security_check_password_code));
        TradeSession.type(password.findViewById(R.id.submit_security_check_password_code), "111111");
        idleUntil(() -> error.isShown() && error.getHeight() > 0);
        assertTrue(password.isShowing());
        assertEquals("支付密码错误，还可以输入4次", error.getText().toString());
        assertTrue("the refusal shows on screen", error.getHeight() > 0 && error.getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals(1, server.store("orders").size()); // (the top-up) the wrong password made no order
        tapOn(password.findViewById(R.id.submit_security_check_password_code));
        TradeSession.type(password.findViewById(R.id.submit_security_check_password_code), "135790");
        // The second order, after the top-up, appears only once the right password has passed.
        idleUntil(() -> server.store("orders").size() == 2);
        // The request log must show the check, then two rounds of salt and password check (the
        // wrong password, then the right one), then the order creation, in that order.
        assertTrue(server.requests().toString(), server.requests().toString().matches(".*secure/checkpro, .*secure/getsalt, .*secure/checkpwdsalt, .*secure/getsalt, .*secure/checkpwdsalt, .*trade/ordercreate.*"));
        // Picks the order of deal 1 out of the store, leaving aside the top-up order.
        Map<?, ?> paid = (Map<?, ?>) server.store("orders").values().stream().filter(o -> "1".equals(((Map<?, ?>) o).get("dealId"))).findFirst().get();
        // The balance pays the whole 12800 cents of the deal.
        assertEquals(12800L, paid.get("balanceMoney"));
        assertEquals(TradeRoutes.PAID, paid.get("status"));
        idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // The balance page shows 72, which is the ¥200 balance less the ¥128 just paid.
        Activity balance = TradeSession.open("cyvoto://remainmoney", null, page -> "72".equals(((TextView) page.findViewById(R.id.remain_total_money)).getText().toString()));
        assertEquals("72", ((TextView) balance.findViewById(R.id.remain_total_money)).getText().toString());
    }

    /** The shown dialogs of the new customer's tip (新用户专享…). */
    private static long newCustomerTips() {
        String tip = RuntimeEnvironment.getApplication().getString(R.string.submit_tips_new_customer_balance);
        // Counts every dialog shown so far in the test, not only the open ones, so the count only
        // grows across pages.
        return ShadowDialog.getShownDialogs().stream().filter(d -> texts(d.getWindow().getDecorView()).contains(tip)).count();
    }

    /**
     * A new customer (no order paid yet) whose balance, a friend's card, would pay the whole order ticks it on the submit
     * page and on the cart: ¥0.01 is left to pay and the tip shows once; once an order of the user is paid, the balance
     * pays all and no tip shows.
     */
    @Test
    public void aNewCustomersBalanceLeavesACentToPayWithTheTipOnce() throws Exception {
        Map<String, Object> card = new HashMap<String, Object>();
        card.put("deal_id", "903");
        card.put("count", 1);
        card.put("benefitUserId", "0"); // a card of ¥200 for a friend
        // Paying the card's order makes the first user the owner of a card that a friend can
        // redeem.
        TradeRoutes.paid(server, TradeSession.order(card));
        ask("/naserver/redbag/HbCard", null, "status", "2");
        // The code to redeem is read from the first card in the server's cards store.
        String code = (String) ((Map<?, ?>) server.store("cards").values().iterator().next()).get("code");
        // The first user is signed out so that the next sign-in is a new customer with no paid
        // order.
        BNApplication.instance().accountService().logout();
        TradeSession.signIn(server, "13800007777");
        // Redeeming the code gives the new user the card's balance.
        ask("/naserver/redbag/cardexchange", null, "code", code);

        Activity submit = TradeSession.open("cyvoto://ordersubmit?dealId=1", null, showing("可用¥128|"));
        submit.findViewById(R.id.submit_balance_area).performClick();
        // Even though the balance would cover the whole ¥128, the new customer is left with ¥0.01
        // to pay.
        idleUntil(() -> toPay(submit).equals("¥\u30000.01"));
        assertEquals("¥\u30000.01", toPay(submit));
        assertEquals(1, newCustomerTips());
        // A cart of one deal 1 at 12800 cents, passed to the cart page as its _params extra.
        String cart = "{\"dealList\":[{\"dealId\":\"1\",\"count\":\"1\",\"price\":\"12800\"}],\"totalMoney\":\"12800\"}";
        // The masked phone of the second user shows that the cart page has loaded for that user.
        Activity cartSubmit = TradeSession.open("cyvoto://cartsubmit", cart, showing("138****7777|"));
        cartSubmit.findViewById(R.id.submit_balance_area).performClick();
        idleUntil(() -> toPay(cartSubmit).equals("¥\u30000.01"));
        assertEquals("¥\u30000.01", toPay(cartSubmit));
        // 2 because the count includes the submit page's tip from above; the cart added exactly
        // one.
        assertEquals(2, newCustomerTips());

        TradeRoutes.paid(server, order("3", "0")); // ¥99, the customer's first paid order
        Activity again = TradeSession.open("cyvoto://ordersubmit?dealId=1", null, showing("可用¥128|"));
        again.findViewById(R.id.submit_balance_area).performClick();
        // After a paid order the user is no longer new, so the balance pays all of it.
        idleUntil(() -> toPay(again).equals("¥\u30000"));
        assertEquals("¥\u30000", toPay(again));
        @SuppressWarnings("unchecked")
        Map<String, Object> user = (Map<String, Object>) server.store("users").get("13800007777");
        user.put("noPassThreshold", 20000L); // the cart asks no pay password: the user's no-password limit, ¥200
        Activity paidCart = TradeSession.open("cyvoto://cartsubmit", cart, showing("138****7777|"));
        paidCart.findViewById(R.id.submit_balance_area).performClick();
        idleUntil(() -> toPay(paidCart).equals("¥\u30000"));
        // The count stays 2, so no tip was shown for the cart of a customer who has paid before.
        assertEquals(2, newCustomerTips());
        paidCart.findViewById(R.id.submit_commit_area_btn).performClick();
        // The cart record shows up in the server's carts store once the commit is done.
        idleUntil(() -> !server.store("carts").isEmpty());
        // The cart record lists its order ids, and the first one is looked up in the orders store.
        Map<?, ?> cartOrder = (Map<?, ?>) server.store("orders").get(((List<?>) ((Map<?, ?>) server.store("carts").values().iterator().next()).get("orderIds")).get(0));
        assertEquals(12800L, cartOrder.get("balanceMoney"));
        assertEquals(TradeRoutes.PAID, cartOrder.get("status"));
    }

    /**
     * The voucher row's pick, for the money of the order: a voucher of 满100 fits the ¥298 deal, not one of ¥99; added
     * while the ¥298 deal's submit page is open (not in its init's list), it is picked all the same.
     */
    @Test
    public void theVoucherPickOffersTheVoucherForTheOrdersMoneyAndPickingItLowersTheTotal() throws Exception {
        // The ¥298 page is opened before the voucher exists, so the voucher is not in the list
        // that page started with.
        Activity submit = TradeSession.open("cyvoto://ordersubmit?dealId=5", null, showing("¥\u3000298|"));
        // Adds the voucher through the request service, without the voucher list page.
        ask("/naserver/user/addvoucher", null, "code", "meishi20");
        Activity cheap = TradeSession.open("cyvoto://ordersubmit?dealId=3", null, showing("¥\u300099|"));
        cheap.findViewById(R.id.submit_voucher_area).performClick();
        Intent cheapPick = org.robolectric.Shadows.shadowOf(cheap).getNextStartedActivity();
        // The pick page is given the order's money as its threshold in cents: ¥99 gives 9900.
        assertEquals("9900", cheapPick.getData().getQueryParameter("threshold"));
        Activity greyed = TradeSession.open(cheapPick, showing("满100元可用|"));
        greyed.findViewById(R.id.voucher_container).performClick();
        // Below the voucher's threshold, tapping it sets no result, so nothing is handed back to
        // the order.
        assertNull(org.robolectric.Shadows.shadowOf(greyed).getResultIntent());

        submit.findViewById(R.id.submit_voucher_area).performClick();
        Intent link = org.robolectric.Shadows.shadowOf(submit).getNextStartedActivity();
        Activity pick = TradeSession.open(link, showing("满100元可用|"));
        pick.findViewById(R.id.voucher_do_not_use_btn).performClick();
        // Feeds the pick page's result back to the submit page, just as its start for a result
        // would.
        org.robolectric.Shadows.shadowOf(submit).receiveResult(link, Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(pick).getResultIntent());
        idleUntil(() -> toPay(submit).equals("¥\u3000298"));
        // Choosing not to use a voucher leaves the total at the full ¥298.
        assertEquals("¥\u3000298", toPay(submit));

        submit.findViewById(R.id.submit_voucher_area).performClick();
        link = org.robolectric.Shadows.shadowOf(submit).getNextStartedActivity();
        // The ¥298 deal passes 29800 as its threshold, above the voucher's minimum.
        assertEquals("29800", link.getData().getQueryParameter("threshold"));
        pick = TradeSession.open(link, showing("满100元可用|"));
        pick.findViewById(R.id.voucher_container).performClick();
        org.robolectric.Shadows.shadowOf(submit).receiveResult(link, Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(pick).getResultIntent());
        idleUntil(() -> toPay(submit).equals("¥\u3000278"));
        // Picking the voucher lowers the total by ¥20, from ¥298 to ¥278.
        assertEquals("¥\u3000278", toPay(submit));
    }

    @Test
    public void theBalanceIsOfferedButATopUpCantBePaidWithIt() throws Exception {
        // Paying the top-up of deal 901 gives the user a balance, so the balance row is offered at
        // all.
        TradeRoutes.paid(server, order("901", "0"));
        Activity submit = TradeSession.open("cyvoto://ordersubmit?dealid=902", null, showing("共¥50|"));
        // The balance row appears for deal 902, but its text says the balance cannot be used for
        // this deal.
        assertEquals("该团购不可使用", ((TextView) submit.findViewById(R.id.submit_balance_text)).getText().toString());
    }
}
