/*
 * Robolectric tests of the wallet's transfer flow, entered through the wallet interface action
 * with the "transfer" link, against a shop server with two users. setUp signs in both users, the
 * payer last, so every flow runs as the payer. openHome gives the action a host whose activity
 * context is a plain activity and builds the home it starts. next and submit move through the
 * screens and idle after each step, shownMessage reads the visible PromptDialog, and transfers
 * reads the payer's entries straight from the server's store. The tests check payee and amount
 * validation, the limit set by credited balance, the stored transfer, and the payee and record
 * lists that read it back.
 */
package com.baidu.wallet.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.actionprovider.pay.WalletInterfaceAction;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.social.ContactsFriendPageTest;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;
import com.baidu.wallet.transfer.cache.TransferCache;
import com.baidu.wallet.transfer.ui.widget.UserInfoDisplayView;
import com.baidu.wallet.ui.BankSearchActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.TransferRoutes;

/**
 * The transfer, opened from its wallet entry: a payee checked (account or bank card), the amount
 * checked against what may be paid, the order made and its payment answering unpaid; the payees and
 * the transfers kept by the server listed again.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * The payer's phone, which is also the account of the session the tests run as.
     */
    private static final String PAYER = "13800001111";
    /**
     * A second user who has a wallet, so transfers to this number are allowed.
     */
    private static final String PAYEE = "13900002222";

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        // The payee signs in first so the server knows its account; logging out then signing in
        // the payer leaves the payer as the current user.
        TradeSession.signIn(server, PAYEE);
        BNApplication.instance().accountService().logout();
        TradeSession.signIn(server, PAYER);
    }

    @After
    public void tearDown() {
        // TransferCache is a singleton, so clearing it keeps payees and state from one test out of
        // the next.
        TransferCache.getInstance().clear();
        TradeSession.end(server);
    }

    /** The transfer home, as the wallet opens it for its entry "transfer". */
    private TransferHomePageActivity openHome() throws Exception {
        // A plain activity serves as the host's activity context, and the intent the action starts
        // is read from its application's shadow.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HostContext host = (HostContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{HostContext.class},
                (proxy, method, args) -> "getActivityContext".equals(method.getName()) ? page : null);
        new WalletInterfaceAction().doActionSync(host,
                new JSONObject().put("info", new JSONObject().put("type", "1").put("link_addr", "transfer").toString()),
                null, "walletInterface");
        Intent intent = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(TransferHomePageActivity.class.getName(), intent.getComponent().getClassName());
        TransferHomePageActivity home = Robolectric.buildActivity(TransferHomePageActivity.class, intent).setup().get();
        // The home loads its payees asynchronously, so a fixed idle follows the build.
        TradeSession.idle(1000);
        return home;
    }

    /**
     * Asserts the next started intent targets the expected class, builds that activity and idles.
     * The interrupt is rethrown unchecked because this helper declares no exception.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        try {
            TradeSession.idle(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return started;
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is a PromptDialog that is still showing, so a message from
        // a dismissed dialog is not picked up again.
        return dialog instanceof PromptDialog && dialog.isShowing() ? ((PromptDialog) dialog).getMessage().toString() : null;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> transfers() {
        Map<String, Object> payer = (Map<String, Object>) server.store("users").get(PAYER);
        return (List<Map<String, Object>>) server.store("transfers").get(payer.get("uid"));
    }

    private void submit(Activity screen, int buttonId) throws InterruptedException {
        screen.findViewById(buttonId).performClick();
        // Each submit idles 1000 ms so server answers and dialogs arrive before the test reads
        // them.
        TradeSession.idle(1000);
    }

    @Test
    public void accountTransferIsCheckedConfirmedAndAnswersUnpaid() throws Exception {
        TransferHomePageActivity home = openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.transfer_tip).getVisibility());
        home.findViewById(R.id.transfer_to_account).performClick();
        TransferAccountActivity account = next(home, TransferAccountActivity.class);
        EditText input = (EditText) account.findViewById(R.id.account_input_tv);

        // "12345" is neither a phone nor an email, the payer's own number is refused, and a number
        // without a wallet is refused; none of these starts a screen.
        input.setText("12345");
        submit(account, R.id.bd_wallet_transfer_account_nextbtn);
        assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());
        input.setText(PAYER);
        submit(account, R.id.bd_wallet_transfer_account_nextbtn);
        assertEquals("不能给自己的账户转账", shownMessage());
        input.setText("13700003333");
        submit(account, R.id.bd_wallet_transfer_account_nextbtn);
        assertEquals("13700003333还没有开通钱包，邀请对方开通后再转账", shownMessage());
        assertNull(shadowOf(account).getNextStartedActivity());

        input.setText(PAYEE);
        submit(account, R.id.bd_wallet_transfer_account_nextbtn);
        TransferConfirmActivity confirm = next(account, TransferConfirmActivity.class);
        UserInfoDisplayView payee = (UserInfoDisplayView) confirm.findViewById(R.id.user_info_display_v);
        // The payee account is masked to its first three and last four digits.
        assertEquals("139****2222", payee.getShownAccount().toString());
        // Nothing is credited in this test, so no means of payment is offered.
        assertEquals("暂无可用的付款方式", ((TextView) confirm.findViewById(R.id.transfer_confrom_balance_explain)).getText().toString());
        // the arrival time's choice slides up from the bottom (Robolectric's showDialog prepares a dialog before it
        // is created, which this one can't take: the page's dialog is shown as the platform does)
        assertEquals("实时到账", ((TextView) confirm.findViewById(R.id.transfer_time_current)).getText().toString());
        // The dialog is created and shown by hand, then its window's animation is checked.
        Dialog arrival = confirm.onCreateDialog(143);
        arrival.show();
        assertEquals(R.style.wallet_transfer_bottom_dialog_anim, arrival.getWindow().getAttributes().windowAnimations);
        arrival.dismiss();
        EditText amount = (EditText) confirm.findViewById(R.id.amount_tv);
        View pay = confirm.findViewById(R.id.gotoPay_btn);
        assertFalse(pay.isEnabled());
        // The amount field keeps two decimals, and any accepted amount enables pay.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        assertTrue(pay.isEnabled());

        submit(confirm, R.id.gotoPay_btn);
        // Submitting stores one transfer on the server, waiting for payment, with the cut amount
        // "12.34".
        assertEquals(1, transfers().size());
        assertEquals("12.34", transfers().get(0).get("goods_amount"));
        assertEquals("等待付款", transfers().get(0).get("state_name"));
        assertNull("the payment answered unpaid: no result page", shadowOf(confirm).getNextStartedActivity());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void theContactsThatBeginWithTheTypedDigitsAreListedUnderTheAccount() throws Exception {
        // The contacts provider of another test class is registered under the contacts authority.
        Robolectric.setupContentProvider(ContactsFriendPageTest.Contacts.class, ContactsContract.AUTHORITY);
        TransferHomePageActivity home = openHome();
        home.findViewById(R.id.transfer_to_account).performClick();
        TransferAccountActivity account = next(home, TransferAccountActivity.class);
        EditText input = (EditText) account.findViewById(R.id.account_input_tv);
        ViewGroup history = (ViewGroup) account.findViewById(R.id.wallet_transfer_fix_view);

        // the first digit has the contacts read in the background, the next ones list those that match
        input.setText("1");
        // The first digit sets off a background read of the contacts; the wait runs until the read
        // is done, and a further idle lets its result settle.
        TradeSession.idleUntil(() -> PhoneContactsMananger.getInstance(account).hasReaded());
        TradeSession.idle(500);
        input.setText("138");
        // "138" matches two contacts, each row showing the name and number.
        TradeSession.idleUntil(() -> history.getChildCount() == 2);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(2, history.getChildCount());
        assertEquals("小王 13800000002", ((TextView) history.getChildAt(0)).getText().toString());
    }

    @Test
    public void cardTransferKeepsToWhatMayBePaid() throws Exception {
        // The credit is counted in hundredths: 209 appears as the 2.09 yuan limit on the confirm
        // page.
        TransferRoutes.credit(server, PAYER, 209);
        TransferHomePageActivity home = openHome();
        home.findViewById(R.id.transfer_to_card).performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(TransferBankCardActivity.class.getName(), form.getComponent().getClassName());
        ActivityController<TransferBankCardActivity> cardPage = Robolectric.buildActivity(TransferBankCardActivity.class, form).setup();
        TransferBankCardActivity card = cardPage.get();
        TradeSession.idle(1000);
        View nextButton = card.findViewById(R.id.wallet_transfer_nextbtn);
        ((EditText) card.findViewById(R.id.name_tv)).setText("张三丰");
        EditText cardNo = (EditText) card.findViewById(R.id.card_tv);
        cardNo.setText("6222020000000000001");
        // The card number is grouped in fours as typed: "6222020000000000001" shows as "6222 0200
        // 0000 0000 001".
        assertEquals("6222 0200 0000 0000 001", cardNo.getText().toString());
        // Next stays disabled until a bank is chosen, even with name and number filled.
        assertFalse("no bank yet", nextButton.isEnabled());
        card.findViewById(R.id.bank_layout).performClick();
        Intent banks = shadowOf(card).getNextStartedActivity();
        BankSearchActivity search = Robolectric.buildActivity(BankSearchActivity.class, banks).setup().get();
        ListView bankList = (ListView) search.findViewById(R.id.bank_listview);
        TradeSession.idleUntil(() -> bankList.getAdapter().getCount() > 0);
        bankList.setFilterText("工商");
        TradeSession.idleUntil(() -> bankList.getAdapter().getCount() == 1);
        shadowOf(bankList).performItemClick(0);
        // Pausing, delivering the bank search's result and resuming mirrors a return from the
        // search screen.
        cardPage.pause();
        shadowOf(card).receiveResult(banks, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        cardPage.resume();
        TradeSession.idle(1000);
        assertEquals("中国工商银行", ((TextView) card.findViewById(R.id.bank_tv)).getText().toString());
        // Choosing the bank also sets its arrival estimate and enables next.
        assertEquals("预计2小时内到账", ((TextView) card.findViewById(R.id.time_tv)).getText().toString());
        assertTrue(nextButton.isEnabled());

        submit(card, R.id.wallet_transfer_nextbtn);
        // The first number, ending in 001, is refused as a card number, and then the one-letter
        // name is refused.
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        cardNo.setText("6222020000000000000");
        ((EditText) card.findViewById(R.id.name_tv)).setText("z");
        submit(card, R.id.wallet_transfer_nextbtn);
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.name_tv)).setText("张三丰");
        submit(card, R.id.wallet_transfer_nextbtn);
        TransferConfirmActivity confirm = next(card, TransferConfirmActivity.class);
        UserInfoDisplayView payee = (UserInfoDisplayView) confirm.findViewById(R.id.user_info_display_v);
        // The name is masked to its last character, and the account shows the bank with the card's
        // last four digits.
        assertEquals("**丰", payee.getShownName().toString());
        assertEquals("中国工商银行 尾号0000", payee.getShownAccount().toString());
        assertEquals("余额本次最多可转2.09元", ((TextView) confirm.findViewById(R.id.transfer_confrom_balance_explain)).getText().toString());

        ((EditText) confirm.findViewById(R.id.amount_tv)).setText("2.10");
        submit(confirm, R.id.gotoPay_btn);
        // 2.10 is one hundredth over the 2.09 balance, so the limits message shows and nothing is
        // stored.
        assertEquals("本次最多可转2.09元。限额：单笔50000.00元,单日50000.00元,单月200000.00元", shownMessage());
        assertNull(transfers());
        ((EditText) confirm.findViewById(R.id.amount_tv)).setText("2.09");
        submit(confirm, R.id.gotoPay_btn);
        // Exactly 2.09 is accepted and stored as the first transfer, named after the masked payee.
        assertEquals("2.09", transfers().get(0).get("goods_amount"));
        assertEquals("转账给**丰", transfers().get(0).get("goods_name"));
        assertEquals("等待付款", transfers().get(0).get("state_name"));

        // the card payee is kept: the card form's history icon offers it again
        home.findViewById(R.id.transfer_to_card).performClick();
        // The card form is opened again from the same home; its history icon lists kept card
        // payees.
        TransferBankCardActivity again = next(home, TransferBankCardActivity.class);
        again.findViewById(R.id.card_tip_img).performClick();
        Intent historyIntent = shadowOf(again).getNextStartedActivity();
        TransferHistoryActivity history = Robolectric.buildActivity(TransferHistoryActivity.class, historyIntent).setup().get();
        TradeSession.idle(1000);
        ListView cards = (ListView) history.findViewById(R.id.container);
        // The card payee's row comes one row after the list's headers.
        int row = cards.getHeaderViewsCount() + 1;
        assertEquals("**丰", ((TextView) cards.getAdapter().getView(row, null, cards).findViewById(R.id.name)).getText().toString());
        // The row is clicked with no view; choosing it finishes the history with a result, which
        // is handed back to the card form.
        cards.performItemClick(null, row, 0);
        assertTrue(history.isFinishing());
        shadowOf(again).receiveResult(historyIntent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        TradeSession.idle(1000);
        assertEquals("张三丰", ((EditText) again.findViewById(R.id.name_tv)).getText().toString());
        // A kept payee's name is filled in and locked, with its bank set again.
        assertFalse(again.findViewById(R.id.name_tv).isEnabled());
        assertEquals("中国工商银行", ((TextView) again.findViewById(R.id.bank_tv)).getText().toString());
    }

    @Test
    public void payeesAndTransfersAreListedAgain() throws Exception {
        // 5000 hundredths gives 50.00 yuan, enough for the 20 below.
        TransferRoutes.credit(server, PAYER, 5000);
        TransferHomePageActivity home = openHome();
        home.findViewById(R.id.transfer_to_account).performClick();
        TransferAccountActivity account = next(home, TransferAccountActivity.class);
        ((EditText) account.findViewById(R.id.account_input_tv)).setText(PAYEE);
        submit(account, R.id.bd_wallet_transfer_account_nextbtn);
        TransferConfirmActivity confirm = next(account, TransferConfirmActivity.class);
        ((EditText) confirm.findViewById(R.id.amount_tv)).setText("20");
        submit(confirm, R.id.gotoPay_btn);

        // The home is opened again so it lists the payee just paid; rows between headers and
        // footers count only payees.
        home = openHome();
        ListView list = (ListView) home.findViewById(android.R.id.list);
        int first = list.getHeaderViewsCount();
        assertEquals(1, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("139****2222", ((TextView) row.findViewById(R.id.account)).getText().toString());

        ((BdActionBar) home.findViewById(R.id.bdactionbar)).getRightImgZone2NotifyView().performClick();
        TransferRecordActivity records = next(home, TransferRecordActivity.class);
        ListView recordList = ((PullToRefreshPinnedSectionListView) records.findViewById(R.id.wallet_transfer_record_list))
                .getRefreshableView();
        // Position 1 holds the transfer's row, showing the 20 as "20.00元" and still waiting for
        // payment.
        View item = recordList.getAdapter().getView(1, null, recordList);
        assertEquals("20.00元", ((TextView) item.findViewById(R.id.bd_wallet_trans_amount)).getText().toString());
        assertEquals("等待付款", ((TextView) item.findViewById(R.id.bd_wallet_trans_status)).getText().toString());
    }
}
