/*
 * Drives the balance, top-up, card, detail and protection pages under Robolectric against a local
 * ShopServer, and checks each against both the screen and the server's stores. Pages are opened by
 * route through TradeSession, and each open waits on a condition, because content arrives after
 * the page opens. An order must be placed and marked paid before its success page is opened. The
 * SMS code must be in the server's store before it can be typed. The tests take the first entry of
 * a store as the one their own steps made.
 */
package com.baidu.cyvoto.mine.remain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.mine.security.PasswordInputView;
import com.baidu.cyvoto.nativehome.homecommunity.CommunityHomeTest;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shopserver.ShopServer;
import shopserver.TradeRoutes;

/** The balance pages by their routes: balance, top-up (an order of the top-up deal, unpaid), a card for a friend, details; the balance protection after a text-message code. */
@RunWith(RobolectricTestRunner.class)
public class BalancePagesTest {

    /**
     * Number every test signs in with; the protection test also uses it as the key of the user's
     * record in the users store.
     */
    private static final String PHONE = "13800000061";
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before signing in, because signIn needs that server.
        server = ShopServer.start();
        TradeSession.signIn(server, PHONE);
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed test, so the session started in setUp is always
        // ended.
        TradeSession.end(server);
    }

    /**
     * A new account's balance reads 0. The top-up button leads to an order page for deal 902, and
     * submitting it leaves an unpaid order. The card-buy link carries payType=1, and the empty
     * details page says it is empty.
     */
    @Test
    public void balanceTopUpAndDetails() throws Exception {
        // The wait is for a non-empty total, since the amount comes from the server after the page
        // opens; reading earlier would give an empty string.
        Activity balance = TradeSession.open("cyvoto://remainmoney", null,
                page -> ((TextView) page.findViewById(R.id.remain_total_money)).length() > 0);
        assertEquals("0", ((TextView) balance.findViewById(R.id.remain_total_money)).getText().toString());

        Activity topUp = TradeSession.open("cyvoto://remainrecharge", null, TradeSession.showing("500 元储值"));
        // The click's started intent is caught rather than followed, so the order page is opened
        // by hand from it on the next lines.
        topUp.findViewById(R.id.recharge_now).performClick();
        Intent order = shadowOf(topUp).getNextStartedActivity();
        assertTrue(order.getDataString(), order.getDataString().contains("dealId=902"));
        Activity submit = TradeSession.open(order, TradeSession.showing("100 元储值"));
        // The commit button is only enabled once the order page has loaded, hence the wait before
        // the click.
        TradeSession.idleUntil(() -> submit.findViewById(R.id.submit_commit_area_commit).isEnabled());
        submit.findViewById(R.id.submit_commit_area_commit).performClick();
        // Submitting is asynchronous: the test idles until the orders store has an entry, then
        // takes the first.
        TradeSession.idleUntil(() -> !server.store("orders").isEmpty());
        Map<?, ?> placed = (Map<?, ?>) server.store("orders").values().iterator().next();
        assertEquals("902", placed.get("dealId"));
        // The order stays unpaid because nothing in this test marks it paid.
        assertEquals("the cashier answered unpaid", TradeRoutes.UNPAID, placed.get("status"));

        Activity cards = TradeSession.open("cyvoto://remainmoneyaddvaluecardbuy", null, TradeSession.showing("500 元储值"));
        cards.findViewById(R.id.buy_now).performClick();
        String card = shadowOf(cards).getNextStartedActivity().getDataString();
        // The card link names the same deal as the top-up, told apart by payType=1.
        assertTrue(card, card.contains("dealId=902") && card.contains("payType=1"));

        Activity details = TradeSession.open("cyvoto://remainmoneydetail", null, TradeSession.showing("暂无余额明细"));
        assertTrue(TradeSession.texts(details.getWindow().getDecorView()).contains("暂无余额明细"));
    }

    /** Cards bought for a friend, once paid: the pay-success page tells them, the card page lists them, one goes into the own balance; its code is then refused on the balance page. */
    @Test
    public void cardsForAFriendAreListedAndExchanged() throws Exception {
        // Buys one card through the order page, then marks the order paid on the server, so the
        // success page finds it paid.
        Activity buy = TradeSession.open("cyvoto://remainmoneyaddvaluecardbuy", null, TradeSession.showing("500 元储值"));
        buy.findViewById(R.id.buy_now).performClick();
        Activity submit = TradeSession.open(shadowOf(buy).getNextStartedActivity(), TradeSession.showing("100 元储值"));
        TradeSession.idleUntil(() -> submit.findViewById(R.id.submit_commit_area_commit).isEnabled());
        submit.findViewById(R.id.submit_commit_area_commit).performClick();
        TradeSession.idleUntil(() -> !server.store("orders").isEmpty());
        // The orders store is keyed by order id; the one key is reused in TradeRoutes.paid and in
        // the success route.
        String orderId = server.store("orders").keySet().iterator().next();
        TradeRoutes.paid(server, orderId);

        // With payType=1, the success page must speak of one 100-yuan card bought, and its button
        // must go home.
        Activity done = TradeSession.open("cyvoto://rechargesucc?orderId=" + orderId + "&passUid=0&dealId=902&payType=1",
                null, TradeSession.showing("查看我的充值卡"));
        assertTrue(TradeSession.texts(done.getWindow().getDecorView()).contains("已购买1张100元充值卡"));
        assertEquals("去首页", ((TextView) done.findViewById(R.id.go_home)).getText().toString());

        // The wait is for the exchange button, which exists only once a card row is shown.
        Activity cards = TradeSession.open("cyvoto://remainmoneyaddvaluecard", null, page -> page.findViewById(R.id.exchange) != null);
        // The code comes from the server's cards store; the page must show it grouped in fours as
        // RemainMoneyUtil.groupByFour formats it.
        String code = (String) ((Map<?, ?>) server.store("cards").values().iterator().next()).get("code");
        assertTrue(TradeSession.texts(cards.getWindow().getDecorView()).contains(RemainMoneyUtil.groupByFour(code)));
        // texts joins visible strings with '|', so the page must open with the two tabs: one
        // unused card, none used.
        assertTrue(TradeSession.texts(cards.getWindow().getDecorView()), TradeSession.texts(cards.getWindow().getDecorView()).startsWith("未使用（1）|已使用（0）|"));
        assertEquals("兑换", ((TextView) cards.findViewById(R.id.exchange)).getText().toString());
        assertEquals("分享", ((TextView) cards.findViewById(R.id.share)).getText().toString());
        // its QR by finger (the gallery's card threw: the QR stands in a FrameLayout), closed by its ×
        TradeSession.idleUntil(() -> cards.findViewById(R.id.checkout_qrcode).getHeight() > 0);
        CommunityHomeTest.tapOn(cards.findViewById(R.id.checkout_qrcode));
        // The QR window counts as open once the top window holds the gallery and shows the same
        // grouped code.
        TradeSession.idleUntil(() -> TradeSession.topWindow().findViewById(R.id.qr_gallery) != null
                && TradeSession.texts(TradeSession.topWindow()).contains(RemainMoneyUtil.groupByFour(code)));
        View qr = TradeSession.topWindow();
        assertTrue(TradeSession.texts(qr), TradeSession.texts(qr).contains("100.00元|"));
        CommunityHomeTest.tapOn(qr.findViewById(R.id.close));
        // Closing is shown by the top window no longer being the QR window.
        TradeSession.idleUntil(() -> TradeSession.topWindow() != qr);
        assertTrue(TradeSession.topWindow() != qr);
        cards.findViewById(R.id.exchange).performClick();
        // The exchange dialog's title is a Spanned; its first ForegroundColorSpan must cover
        // exactly the amount, 100.00元.
        android.text.Spanned question = (android.text.Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText();
        assertEquals("确定要将100.00元充入自己的余额吗？", question.toString());
        Object pink = question.getSpans(0, question.length(), android.text.style.ForegroundColorSpan.class)[0];
        assertEquals("100.00元", question.subSequence(question.getSpanStart(pink), question.getSpanEnd(pink)).toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // After the confirm, a fresh balance page is awaited until its total reads 100, which
        // shows the card's value went into the user's own balance.
        Activity balance = TradeSession.open("cyvoto://remainmoney", null,
                page -> "100".equals(((TextView) page.findViewById(R.id.remain_total_money)).getText().toString()));
        assertEquals("100", ((TextView) balance.findViewById(R.id.remain_total_money)).getText().toString());

        ((EditText) balance.findViewById(R.id.remain_money_code_input)).setText(code);
        balance.findViewById(R.id.remain_exchange_card).performClick();
        // The refusal comes back from the server, so the wait is on the toast text rather than a
        // fixed idle.
        TradeSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("已被使用"));
        assertEquals("该充值卡已被使用", ShadowToast.getTextOfLatestToast());
    }

    /** A paid top-up told as a card top-up (payType 3): its button reads 继续充值 and opens the top-up page. */
    @Test
    public void aCardTopUpGoesOnToTopUp() throws Exception {
        // The order goes straight through TradeSession.order and skips the order page; here the
        // deal key is deal_id, not dealId.
        Map<String, Object> order = new java.util.HashMap<String, Object>();
        order.put("deal_id", "902");
        order.put("count", 1);
        String orderId = TradeSession.order(order);
        TradeRoutes.paid(server, orderId);
        // With payType=3, the page is awaited until custom_func reads 继续充值.
        Activity done = TradeSession.open("cyvoto://rechargesucc?orderId=" + orderId + "&passUid=0&dealId=902&payType=3",
                null, page -> "继续充值".equals(((TextView) page.findViewById(R.id.custom_func)).getText().toString()));
        done.findViewById(R.id.custom_func).performClick();
        // The click's intent is read, not followed; it must point at the top-up route.
        String next = shadowOf(done).getNextStartedActivity().getDataString();
        assertTrue(next, next.startsWith("cyvoto://remainrecharge"));
    }

    /** The card code is kept in groups of four; a backspace after a space takes the space, the next one the digit before it. */
    @Test
    public void backspaceGoesPastTheSpaceOfTheCardCode() throws Exception {
        Activity balance = TradeSession.open("cyvoto://remainmoney", null,
                page -> ((TextView) page.findViewById(R.id.remain_total_money)).length() > 0);
        EditText code = (EditText) balance.findViewById(R.id.remain_money_code_input);
        // Eight digits are grouped at once: 12345678 becomes '1234 5678'.
        code.setText("12345678");
        assertEquals("1234 5678", code.getText().toString());
        // The cursor is placed after the space, at index 5.
        code.setSelection(5);
        // Deleting the space (4 to 5) must leave the cursor at 4, with the digits unchanged.
        code.getText().delete(4, 5);
        assertEquals(4, code.getSelectionEnd());
        // The next backspace removes the '4' at index 3: 1235678 regroups to '1235 678', and the
        // cursor stays at 3.
        code.getText().delete(3, 4);
        assertEquals("1235 678", code.getText().toString());
        assertEquals(3, code.getSelectionEnd());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void protectionChangesAfterTheTextMessageCode() throws Exception {
        Activity security = TradeSession.open("cyvoto://remainsecurity", null, TradeSession.showing("大额消费短信提醒"));
        // The SMS-notice row starts the code-check page; its intent is kept so that the result can
        // later be delivered against it.
        security.findViewById(R.id.big_acount_send_mail_container).performClick();
        Intent check = shadowOf(security).getNextStartedActivity();
        // The page is ready once the server has issued a code into the smscode store.
        Activity mail = TradeSession.open(check, page -> server.store("smscode").size() > 0);
        ((PasswordInputView) mail.findViewById(R.id.send_short_mail_password)).setText("0000".equals(code()) ? "0001" : "0000");
        // The wrong code typed first is 0001 when the real one is 0000 and 0000 otherwise, so it
        // never matches; the error view must show.
        TradeSession.idleUntil(() -> mail.findViewById(R.id.send_short_mail_error).getVisibility() == View.VISIBLE);
        ((PasswordInputView) mail.findViewById(R.id.send_short_mail_password)).setText(code());
        // Typing the right code must finish the page with RESULT_OK.
        TradeSession.idleUntil(mail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mail).getResultCode());

        // Robolectric does not pass results back by itself; receiveResult hands RESULT_OK to the
        // security page, which then tells the server.
        shadowOf(security).receiveResult(check, Activity.RESULT_OK, null);
        Map<String, Object> user = (Map<String, Object>) server.store("users").get(PHONE);
        // isSmsNotify appears in the user record only after the server has been told, so the test
        // waits for the key before checking it is 1.
        TradeSession.idleUntil(() -> user.containsKey("isSmsNotify"));
        assertEquals(1, user.get("isSmsNotify"));

        // The amount page loads nothing, so its wait condition is simply true.
        Activity amount = TradeSession.open("cyvoto://remainsetnopasswordamount", null, page -> true);
        ((EditText) amount.findViewById(R.id.set_no_need_password_amount_edit)).setText("50");
        amount.findViewById(R.id.set_no_need_password_amount_btn).performClick();
        TradeSession.idleUntil(amount::isFinishing);
        // The 50 typed in is stored as 5000L, a hundredfold.
        assertEquals(5000L, user.get("noPassThreshold"));
    }

    /** A code asked too often (the shop server's answer stood in for by the test): the page's one-button dialog (it threw) says so, and its button leaves the page. */
    @Test
    public void aCodeAskedTooOftenIsToldInADialogWhoseButtonLeavesThePage() throws Exception {
        // Replaces the code-sending route: each request waits 300 ms and then answers error
        // 8017101101 with its message.
        server.route("/naserver/secure/sendsmscode", call -> {
            Thread.sleep(300); // (as over a network: the page's countdown has shown its first second)
            return server.error(8017101101L, "验证次数过多，请明天再试");
        });
        // The page is taken as ready once the top window is no longer its own decor view, meaning
        // a dialog stands over it.
        Activity mail = TradeSession.open("cyvoto://remainshortmail", null, page -> TradeSession.topWindow() != page.getWindow().getDecorView());
        View dialog = TradeSession.topWindow();
        TradeSession.idleUntil(() -> dialog.findViewById(R.id.close).getHeight() > 0);
        // The dialog holds only the message and its single button.
        assertEquals("验证次数过多，请明天再试|我知道了|", TradeSession.texts(dialog));
        CommunityHomeTest.tapOn(dialog.findViewById(R.id.close));
        // The dialog's button must finish the page itself.
        TradeSession.idleUntil(mail::isFinishing);
        assertTrue(mail.isFinishing());
    }

    /**
     * Returns the one code in smscode; next() throws when the store is empty, so it is only called
     * after waiting for a code.
     */
    private String code() {
        return (String) server.store("smscode").values().iterator().next();
    }
}
