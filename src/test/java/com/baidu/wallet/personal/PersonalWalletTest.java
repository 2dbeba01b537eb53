/*
 * Robolectric tests that drive the wallet's personal screens against a shop server, which each
 * test starts in setUp and ends in tearDown. Most flows enter through the wallet interface action
 * with a link address, take the activity it starts from the application's shadow, build that
 * activity and then wait with TradeSession's idle helpers until asynchronous loads reach the
 * views. Server state is prepared in three ways: by posting forms with the signed-in user's BDUSS
 * cookie, by route helpers, or by editing the server's stores directly. Results are then read back
 * from those same stores. The contacts picker tests use an in-process content provider registered
 * under the contacts authority instead of the server.
 */
package com.baidu.wallet.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.actionprovider.pay.WalletInterfaceAction;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.personal.ui.MyBankCardActivity;
import com.baidu.wallet.balance.BalanceChargeActivity;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.lightapp.business.view.LangBridgeContactActivity;
import com.baidu.wallet.personal.ui.MyTransCenterDetailActivity;
import com.baidu.wallet.personal.ui.TransCenterListActivity;
import com.baidu.wallet.loader.BankListFetcher;
import com.baidu.wallet.ui.BankSearchActivity;

import static com.baidu.cyvoto.splash.AppStartTest.findText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import shopserver.PersonalRoutes;
import shopserver.TradeRoutes;
import shopserver.ShopServer;

/** The wallet's personal screens, each from its wallet entry: the trade centre and a record's detail, the balance charge, my bank cards, the bank search, the light app's contacts picker. */
@RunWith(RobolectricTestRunner.class)
public class PersonalWalletTest {

    /**
     * Assigned before every test and read by the helpers for its base URL and stores.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, so orders, transfers and cards made in one test are made
        // on that test's server.
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        // Ends the session against this test's server, pairing with the start in setUp.
        TradeSession.end(server);
    }

    /** The wallet action with an entry of the wallet's list: the screen it opens. */
    private Intent openEntry(String linkAddr) throws Exception {
        // A dynamic proxy stands in for the host context, and every call on it answers null. The
        // started activity is therefore read from the application's shadow rather than through the
        // host.
        HostContext host = (HostContext) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HostContext.class}, (proxy, method, args) -> null);
        // The "info" value is a JSON string nested inside the outer object: type "1" plus the link
        // address, such as "transrecord" for the trade centre or "bankcard" for my bank cards.
        new WalletInterfaceAction().doActionSync(host,
                new JSONObject().put("info", new JSONObject().put("type", "1").put("link_addr", linkAddr).toString()),
                null, "walletInterface");
        // Takes the next started intent off the application's queue, so each call consumes one
        // intent; it is null if the action started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The user orders a deal on the shop server (unpaid, as payments answer). */
    private void order(String bduss, String dealId, int count) throws Exception {
        // The form is built by plain concatenation: deal "1" with count 2 gives
        // "deal_id=1&count=2".
        post(bduss, "/naserver/trade/ordercreate", "deal_id=" + dealId + "&count=" + count);
    }

    /**
     * Posts a URL-encoded form as the given user and fails the test at once unless the server
     * answers 200, so a broken setup step never looks like a screen fault.
     */
    private void post(String bduss, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        // The server tells users apart by this cookie, whose value comes from TradeSession.signIn.
        c.setRequestProperty("Cookie", "BDUSS=" + bduss);
        // Closing the stream in try-with-resources finishes the body before getResponseCode sends
        // the request and reads the answer.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** The trade centre's record at index, its detail page opened. */
    private MyTransCenterDetailActivity record(int index) throws Exception {
        // Every call opens a fresh trade centre list, so records made since the last call are
        // loaded anew.
        TransCenterListActivity list = Robolectric.buildActivity(TransCenterListActivity.class, openEntry("transrecord"))
                .setup().get();
        ListView records = (ListView) list.findViewById(R.id.trans_list);
        // Rows arrive asynchronously; the wait needs more than index rows, so index 1 waits for
        // two.
        TradeSession.idleUntil(() -> records.getAdapter().getCount() > index);
        // The item click starts the detail screen, and its intent is taken from the list
        // activity's shadow, not the application's.
        shadowOf(records).performItemClick(index);
        return Robolectric.buildActivity(MyTransCenterDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
    }

    /** A transfer waiting for payment is closed from its record; an order in refund leads to its refund. */
    @Test
    public void aTransferIsClosedAndAnOrderInRefundShowsItsRefund() throws Exception {
        // The returned BDUSS is the cookie that later posts send as this user.
        String bduss = TradeSession.signIn(server, "13800006666");
        order(bduss, "1", 1);
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> order = (java.util.Map<String, Object>) server.store("orders").values().iterator().next();
        // The stored order's status is set directly, with no route involved, to put the order in
        // refund before the trade centre reads it.
        order.put("status", TradeRoutes.REFUND);
        // The payee name is URL-encoded because the body is a form; the transfer is made after the
        // order, so it is the newest record.
        post(bduss, "/wallet/transfer/cardorder", "pay_amount=12.00&payee_account=6222020000000000000&payee_name="
                + java.net.URLEncoder.encode("王小明", "UTF-8"));

        // the transfer, newest: closed, the record says so and the server keeps it closed
        MyTransCenterDetailActivity transfer = record(0);
        // Outgoing amounts show with a minus sign and two decimals: 12.00 becomes "-12.00".
        assertEquals("-12.00", ((TextView) transfer.findViewById(R.id.bd_wallet_price)).getText().toString());
        transfer.findViewById(R.id.bd_wallet_close_trans).performClick();
        // Closing asks first in a PromptDialog, and only its positive button goes on with the
        // close.
        TradeSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        ((PromptDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        // The close answers asynchronously, so the test waits for the result text before asserting
        // it.
        TradeSession.idleUntil(() -> "交易关闭".equals(((TextView) transfer.findViewById(R.id.bd_wallet_result)).getText().toString()));
        assertEquals("交易关闭", ((TextView) transfer.findViewById(R.id.bd_wallet_result)).getText().toString());
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> kept = ((java.util.List<java.util.Map<String, Object>>)
                server.store("transfers").values().iterator().next()).get(0);
        // The server's own record must hold state 5, so the close reached the server and not just
        // the screen.
        assertEquals(5, kept.get("state"));

        // the order in refund: its related record is the refund, money back
        MyTransCenterDetailActivity refunding = record(1);
        // Index 1 is the older record, the order whose status was set to refund above.
        assertEquals("退款中", ((TextView) refunding.findViewById(R.id.bd_wallet_result)).getText().toString());
        // findText finds the view showing the text, and the loop climbs its parents to the nearest
        // ancestor with a click listener, because the label itself may not be the clickable view.
        View related = findText(refunding.getWindow().getDecorView(), "退款记录");
        while (!related.hasOnClickListeners()) {
            related = (View) related.getParent();
        }
        related.performClick();
        // The refunds come in a dialog, so the wait needs both a dialog and its list view.
        TradeSession.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ListView refunds = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Only one refund exists. Its name is "退款-" followed by the deal's title, and its state
        // matches the record's.
        assertEquals(1, refunds.getAdapter().getCount());
        View refund = refunds.getAdapter().getView(0, null, refunds);
        assertEquals("退款-双人火锅套餐", ((TextView) refund.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("退款中", ((TextView) refund.findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void tradeCentreListsTheUsersRecordsAndARecordsDetailAnswersUnpaid() throws Exception {
        String bduss = TradeSession.signIn(server, "13800006666");
        // The first deal in the server's data; its id, price and title drive the expectations
        // below.
        com.google.gson.JsonObject deal = server.data("deals").get(0).getAsJsonObject();
        order(bduss, deal.get("deal_id").getAsString(), 2);
        // The price is counted in hundredths, so with a count of 2 a price of 4950 gives 9900, and
        // the format below yields "-99.00".
        long fen = deal.get("current_price").getAsLong() * 2;
        String amount = String.format("-%d.%02d", fen / 100, fen % 100);

        Intent open = openEntry("transrecord");
        TransCenterListActivity list = Robolectric.buildActivity(TransCenterListActivity.class, open).setup().get();
        TradeSession.idleUntil(() -> ((ListView) list.findViewById(R.id.trans_list)).getAdapter().getCount() > 0);
        assertEquals("交易记录", ((BdActionBar) list.findViewById(R.id.bdactionbar)).getTitle().toString());
        ListView records = (ListView) list.findViewById(R.id.trans_list);
        // Only the one order was made, so the list must hold exactly one record.
        assertEquals(1, records.getAdapter().getCount());
        // A null convertView makes the adapter build the row fresh for reading its texts.
        View row = records.getAdapter().getView(0, null, records);
        assertEquals(deal.get("title").getAsString(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(amount, ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("等待付款", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());

        shadowOf(records).performItemClick(0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        MyTransCenterDetailActivity detail = Robolectric.buildActivity(MyTransCenterDetailActivity.class, detailIntent)
                .setup().get();
        assertEquals("交易详情", ((BdActionBar) detail.findViewById(R.id.bdactionbar)).getTitle().toString());
        assertEquals(amount, ((TextView) detail.findViewById(R.id.bd_wallet_price)).getText().toString());
        assertEquals("等待付款", ((TextView) detail.findViewById(R.id.bd_wallet_result)).getText().toString());
        Button pay = (Button) detail.findViewById(R.id.bd_wallet_pay);
        assertEquals("确认付款", pay.getText().toString());
        // The payment answers unpaid, so a toast reports it and the detail page stays open.
        pay.performClick();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(false, detail.isFinishing());

        // after the pay platform's notice the record is done: no pay button
        TradeRoutes.paid(server, ((com.baidu.wallet.personal.datamodel.TransOrderListResponse.TransDataBean)
                records.getAdapter().getItem(0)).order_no);
        TransCenterListActivity again = Robolectric.buildActivity(TransCenterListActivity.class, openEntry("transrecord"))
                .setup().get();
        ListView paidRecords = (ListView) again.findViewById(R.id.trans_list);
        TradeSession.idleUntil(() -> paidRecords.getAdapter().getCount() > 0);
        shadowOf(paidRecords).performItemClick(0);
        MyTransCenterDetailActivity paid = Robolectric.buildActivity(MyTransCenterDetailActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        assertEquals("交易成功", ((TextView) paid.findViewById(R.id.bd_wallet_result)).getText().toString());
        // For a paid record the pay button is absent from the detail's view tree, not just hidden.
        assertEquals(null, paid.findViewById(R.id.bd_wallet_pay));
    }

    @Test
    public void tradeCentreRefusesASignedOutUser() throws Exception {
        // No one signs in, so the list refuses and finishes; the wait runs until isFinishing turns
        // true.
        TransCenterListActivity list = Robolectric.buildActivity(TransCenterListActivity.class, openEntry("transrecord"))
                .setup().get();
        TradeSession.idleUntil(list::isFinishing);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(true, list.isFinishing());
    }

    @Test
    public void balanceChargeChecksTheAmountAndAnswersUnpaid() throws Exception {
        // A new user is signed in, which is why the balance tip below reads 0.00.
        TradeSession.signIn(server, "13800005555");
        Intent open = openEntry("balancecharge");
        BalanceChargeActivity charge = Robolectric.buildActivity(BalanceChargeActivity.class, open).setup().get();
        // The balance tip fills asynchronously; an empty tip means it has not loaded yet.
        TradeSession.idleUntil(() -> ((TextView) charge.findViewById(R.id.alert_tip)).length() > 0);
        assertEquals("余额充值", ((BdActionBar) charge.findViewById(R.id.bdactionbar)).getTitle().toString());
        assertEquals("当前余额0.00元", ((TextView) charge.findViewById(R.id.alert_tip)).getText().toString());
        EditText amount = (EditText) charge.findViewById(R.id.bd_wallet_charge_account);
        View go = charge.findViewById(R.id.bd_wallet_gotocharge_btn);

        // The field keeps at most two decimals: "12.345" is cut to "12.34".
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        assertEquals(true, go.isEnabled());
        amount.setText("0");
        assertEquals(false, go.isEnabled());
        // performClick runs the click listener even on a disabled view, so the page's own check
        // shows the toast for "0".
        go.performClick();
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());

        // 6000 is above the single charge limit of 5000.00, and that limit is answered in a dialog
        // rather than a toast.
        amount.setText("6000");
        go.performClick();
        TradeSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        assertEquals("单笔充值不能超过5000.00元", ((PromptDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        amount.setText("10");
        go.performClick();
        // A fixed idle of 1000 ms gives the payment time to answer; the page must stay open, with
        // a canceled result.
        TradeSession.idle(1000);
        assertEquals("the payment answers unpaid: the page stays", false, charge.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(charge).getResultCode());
    }

    /** My bank cards from the wallet entry (the wallet's user is the pass session): its cards. */
    private LinearLayout bankCards() throws Exception {
        MyBankCardActivity page = Robolectric.buildActivity(MyBankCardActivity.class, openEntry("bankcard")).setup().get();
        assertEquals("我的银行卡", ((BdActionBar) page.findViewById(R.id.bdactionbar)).getTitle().toString());
        // Both outcomes add a child: with no cards the placeholder text is the only child, so this
        // wait covers the empty case too.
        TradeSession.idleUntil(() -> ((LinearLayout) page.findViewById(R.id.wallet_my_bank_layout)).getChildCount() > 0);
        return (LinearLayout) page.findViewById(R.id.wallet_my_bank_layout);
    }

    @Test
    public void bankCardsListTheServersCardsAndBindingIsRefused() throws Exception {
        String bduss = TradeSession.signIn(server, "13800004444");
        LinearLayout cards = bankCards();
        assertEquals("还没有绑定银行卡", ((TextView) cards.getChildAt(0)).getText().toString());
        // The add button sits beside the card layout, so it is found through that layout's parent.
        View add = ((View) cards.getParent()).findViewById(R.id.wallet_my_bank_card_btn);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertEquals("银行卡未绑定", ShadowToast.getTextOfLatestToast());

        // The card is bound on the server for the user behind this BDUSS; the page is then opened
        // again to load it.
        PersonalRoutes.bindCard(server, server.userOf(bduss), "CMB", "6225880012341234", 2);
        cards = bankCards();
        assertEquals(1, cards.getChildCount());
        assertEquals("招商银行", ((TextView) cards.getChildAt(0).findViewById(R.id.bank_name)).getText().toString());
        // Only the last four digits show: "6225880012341234" becomes "**** **** **** 1234".
        assertEquals("**** **** **** 1234", ((TextView) cards.getChildAt(0).findViewById(R.id.bank_card_no)).getText().toString());
    }

    @Test
    public void bankSearchFiltersByTypedTextAndAnswersTheBank() throws Exception {
        // The bank search is built from its own intent, not through a wallet entry.
        BankSearchActivity search = Robolectric.buildActivity(BankSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankSearchActivity.class)).setup().get();
        TradeSession.idleUntil(() -> ((ListView) search.findViewById(R.id.bank_listview)).getAdapter().getCount() > 0);
        assertEquals("选择银行", search.getTitle().toString());
        ListView list = (ListView) search.findViewById(R.id.bank_listview);
        assertEquals(17, list.getAdapter().getCount());
        assertEquals("北京银行", ((BankListFetcher.Bank) list.getAdapter().getItem(0)).bank_name);

        // Pinyin, Chinese prefixes and inner words all filter: "zhaoshang" leaves 1 bank, "中国"
        // leaves 5, "工商" leaves 1. Filtering is asynchronous, hence each wait.
        list.setFilterText("zhaoshang");
        TradeSession.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        list.setFilterText("中国");
        TradeSession.idleUntil(() -> list.getAdapter().getCount() == 5);
        assertEquals(5, list.getAdapter().getCount());
        list.setFilterText("工商");
        TradeSession.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        // Choosing the one row left sets RESULT_OK, with the bank's code as an extra.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("ICBC", shadowOf(search).getResultIntent().getStringExtra(BankSearchActivity.BANK_CODE));
    }

    /** The phone's address book: two contacts with phone numbers. */
    /** An address book with a contact whose name is a number, kept under "#". */
    public static class AddressBookWithNumber extends AddressBook {
        /**
         * Only the contacts list query is replaced; phone number queries fall through to
         * AddressBook's answers.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (!uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                return super.query(uri, projection, selection, args, sortOrder);
            }
            // The rows are positional, three values each, matching the projection the picker asks
            // for.
            MatrixCursor c = new MatrixCursor(projection);
            // This contact's name is all digits, and it comes before 李四 in the cursor.
            c.addRow(new Object[]{"3", "10086", "10086"});
            c.addRow(new Object[]{"1", "李四", "LI SI"});
            return c;
        }
    }

    /**
     * Answers queries only. The contacts URI yields two contacts, and any other query is treated
     * as a phone lookup keyed by args[0], the contact id.
     */
    public static class AddressBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                c.addRow(new Object[]{"2", "王五", "WANG WU"});
                c.addRow(new Object[]{"1", "李四", "LI SI"});
            } else if ("1".equals(args[0])) {
                c.addRow(new Object[]{"138-0000-1111", "2"});
                // Spaces and dashes are kept in the stored number; the picker answers
                // "01060002222" for this one.
                c.addRow(new Object[]{"010 6000 2222", "1"});
            } else {
                c.addRow(new Object[]{"13900003333", "2"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports a successful load, so Robolectric can install the provider.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsPickerListsANumbersContactUnderTheRest() throws Exception {
        // Registers the provider under the contacts authority, so the picker's ContactsContract
        // queries reach it, and grants the contacts permission it needs.
        Robolectric.setupContentProvider(AddressBookWithNumber.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), LangBridgeContactActivity.class);
        LangBridgeContactActivity picker = Robolectric.buildActivity(LangBridgeContactActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.wallet_lightbridge_contract_lv);
        TradeSession.idleUntil(() -> list.getAdapter().getCount() > 0);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("10086", ((TextView) first.findViewById(R.id.wallet_base_lightbridge_contract_name_text)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        // The contact with a name (李四) has letter title "L", while the number-named contact is on
        // the first row.
        assertEquals("L", ((TextView) second.findViewById(R.id.wallet_base_lightbridge_contract_group_title_tv)).getText().toString());
    }

    @Test
    public void contactsPickerListsByLetterAndAnswersTheChosenNumber() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), LangBridgeContactActivity.class);
        LangBridgeContactActivity picker = Robolectric.buildActivity(LangBridgeContactActivity.class, pick).setup().get();
        TradeSession.idleUntil(() -> ((ListView) picker.findViewById(R.id.wallet_lightbridge_contract_lv)).getAdapter().getCount() > 0);
        assertEquals("选择联系人", ((BdActionBar) picker.findViewById(R.id.bdactionbar)).getTitle().toString());
        ListView list = (ListView) picker.findViewById(R.id.wallet_lightbridge_contract_lv);
        // One row per contact; the first row carries the letter title "W" and the second the name
        // 李四.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("W", ((TextView) first.findViewById(R.id.wallet_base_lightbridge_contract_group_title_tv)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("李四", ((TextView) second.findViewById(R.id.wallet_base_lightbridge_contract_name_text)).getText().toString());

        // Clicking a name opens a dialog with that contact's numbers; 李四's id "1" has two.
        second.findViewById(R.id.wallet_base_lightbridge_contract_name_text).performClick();
        TradeSession.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        android.view.ViewGroup content = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The dialog's content view nests the number list two LinearLayouts deep, one row per
        // number.
        LinearLayout numbers = (LinearLayout) ((LinearLayout) content.getChildAt(0)).getChildAt(0);
        assertEquals(2, numbers.getChildCount());
        numbers.getChildAt(1).performClick();
        // A short fixed idle lets the choice set the result before it is read.
        TradeSession.idle(200);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Separators are stripped from the chosen number: "010 6000 2222" comes back as
        // "01060002222", with the contact's name.
        assertEquals("01060002222", shadowOf(picker).getResultIntent().getStringExtra("phone"));
        assertEquals("李四", shadowOf(picker).getResultIntent().getStringExtra("name"));
    }
}
