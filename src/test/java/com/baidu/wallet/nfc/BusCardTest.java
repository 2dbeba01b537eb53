/*
 * Drives the bus card screens under Robolectric against a local shop server, starting from a card
 * image: a Bundle of ApduReader fields that readCard turns into a card bean and its records, or
 * that a mock ISO-DEP tag carries into the welcome screen. The main test walks the whole charge:
 * an amount is picked, an order is made and seen unpaid in the card list and history, the order is
 * marked paid on the server, and the card is written. Other tests cover a mobile held by another
 * card, an expired card and the info screen's record list.
 */
package com.baidu.wallet.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alvatix.R;
import com.baidu.cyvoto.actionprovider.pay.WalletInterfaceAction;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.EditTextDialog;
import com.baidu.wallet.base.widget.FlowLayout;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshListView;
import com.baidu.wallet.nfc.datamodel.BusCardOrderQueryIndexResponse;
import com.baidu.wallet.nfc.datamodel.ChipIOReadReChargeBean;
import com.baidu.wallet.nfc.datamodel.GetBusCardsResponse;
import com.baidu.wallet.nfc.datamodel.ChipIoReadCardBean;
import com.baidu.wallet.nfc.reader.ApduReader;
import com.baidu.wallet.nfc.ui.widget.SwipeMenuLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Map;

import shopserver.NfcRoutes;
import shopserver.ShopServer;

/** The bus card screens: a card held to the phone (the reader's card image), charged through the wallet server. */
@RunWith(RobolectricTestRunner.class)
public class BusCardTest {

    private ShopServer server;
    /**
     * Set by read's callback. read clears both fields first, so a read that yields no card leaves
     * them null rather than holding the previous card.
     */
    private ChipIoReadCardBean card;
    private ArrayList<ChipIOReadReChargeBean> records;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        TradeSession.end(server);
    }

    private void read(Bundle image) {
        card = null;
        records = null;
        // The tests use card as soon as read returns, so they depend on readCard delivering its
        // result before it returns for these images.
        new ApduReader().readCard(image, RuntimeEnvironment.getApplication(), new ApduReader.ReadCallback() {
            @Override
            public void onCardRead(ChipIoReadCardBean c, ArrayList<ChipIOReadReChargeBean> r) {
                card = c;
                records = r;
            }
        });
    }

    /**
     * Balances are in fen, a hundredth of a yuan, so 2350 reads as 23.50 and 95000 shows as
     * 950.00元. Each record is a comma-separated time, type and fen amount; with no record
     * arguments the array is empty, not null.
     */
    private static Bundle cardImage(long balanceFen, String... records) {
        Bundle image = new Bundle();
        image.putString(ApduReader.CARD_ASN, "1000013312345678");
        image.putLong(ApduReader.CARD_BALANCE, balanceFen);
        image.putString(ApduReader.CITY_CODE, "1000");
        image.putString(ApduReader.CARD_ADDRESS, "北京");
        image.putString(ApduReader.ADDRESS_FLAG, "1");
        image.putStringArray(ApduReader.RECORDS, records);
        return image;
    }

    /**
     * Opens the info screen with the last card and records read, under the keys the bus card
     * screens share; read must be called first.
     */
    private BusCardInfoActivity openInfo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusCardInfoActivity.class);
        intent.putExtra("buscard_cardinfo_key", card);
        intent.putExtra("buscard_cardchargelistinfo_key", records);
        return Robolectric.buildActivity(BusCardInfoActivity.class, intent).setup().get();
    }

    /**
     * Takes and removes the next activity started from the page, or returns null when none was
     * started.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen that the page starts, once it has started it. */
    private static Intent awaitNext(Activity from) throws InterruptedException {
        // Peeking leaves the intent queued, so next can still take it once the wait is over.
        TradeSession.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the intent targets another screen, before the activity is built and set
        // up.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The card held to the phone as NFC delivers it: a tag whose ISO-DEP extras are the card image. */
    private static Intent tagIntent(Bundle image) {
        // The mock tag carries one technology, ISO-DEP, whose extras are the image; the main test
        // later reads the written balance back from this same image Bundle.
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{image}, 0L);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void aCardIsChargedFromTheWalletEntryPaidAndWritten() throws Exception {
        TradeSession.signIn(server, "13800006666");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host proxy answers getActivityContext with the host activity and null for any other
        // method; the buscard link_addr is expected to open the welcome screen.
        new WalletInterfaceAction().doActionSync((HostContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HostContext.class}, (proxy, method, args) -> "getActivityContext".equals(method.getName()) ? host : null),
                new JSONObject().put("info", new JSONObject().put("type", "1").put("link_addr", "buscard").toString()),
                null, "walletInterface");
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BusCardWelcomeActivity.class.getName(), entry.getComponent().getClassName());
        ActivityController<BusCardWelcomeActivity> welcomeScreen = Robolectric.buildActivity(BusCardWelcomeActivity.class, entry).setup();
        BusCardWelcomeActivity welcome = welcomeScreen.get();
        // The banner becomes visible only after setup, so the test waits for that before reading
        // its text.
        TradeSession.idleUntil(() -> welcome.findViewById(R.id.wallet_top_banner_text).getVisibility() == View.VISIBLE);
        assertEquals("北京市政交通一卡通支持NFC手机充值", text(welcome, R.id.wallet_top_banner_text));

        // 950.00 on the card, at most 1000.00: 10, 20, 30 and 50 can be charged, 100 and 200 not
        Bundle image = cardImage(95000, "20261214081502,6,250");
        // newIntent hands the tag to the running welcome screen as NFC would; the amount screen is
        // read with next, without waiting, so it must already have been started.
        welcomeScreen.newIntent(tagIntent(image));
        BusCardSelectFacesActivity faces = open(BusCardSelectFacesActivity.class, next(welcome));
        assertEquals("950.00元", text(faces, R.id.balance));
        FlowLayout tiles = (FlowLayout) faces.findViewById(R.id.wallet_face_layout);
        TradeSession.idleUntil(() -> tiles.getVisibility() == View.VISIBLE);
        // There are six amount tiles, and a tile tagged -1 can't be charged. 950.00 plus 100 would
        // be 1050.00, over the 1000.00 cap, so tile 4 shows the cap toast and the selection stays
        // on tile 0. Tile 3 gives 950.00 + 50.00 = 1000.00, which fits.
        assertEquals(6, tiles.getChildCount());
        assertEquals(-1, tiles.getChildAt(4).getTag());
        tiles.getChildAt(4).performClick();
        assertEquals("充值后卡内余额不能超过1000元", ShadowToast.getTextOfLatestToast());
        assertTrue(tiles.getChildAt(0).isSelected());
        tiles.getChildAt(3).performClick();
        assertTrue(tiles.getChildAt(3).isSelected());
        faces.findViewById(R.id.charge).performClick();

        // a first charge of the card asks for the mobile (the user's offered); a wrong one is refused
        BusCardDoChargeActivity charge = open(BusCardDoChargeActivity.class, awaitNext(faces));
        assertEquals("50.00元", text(charge, R.id.charge_amount));
        EditText mobile = (EditText) charge.findViewById(R.id.wallet_nfc_buscard_docharge_mobile_text);
        // The signed-in user's mobile is offered, grouped 3-4-4. A seven-digit number is refused
        // with a format toast and creates no order.
        assertEquals("138 0000 6666", mobile.getText().toString());
        mobile.setText("1380000");
        charge.findViewById(R.id.docharge).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store("nfcorders").isEmpty());
        mobile.setText("13800006666");
        TradeSession.idle(600);
        charge.findViewById(R.id.docharge).performClick();
        // The order reaches the server asynchronously; the extra second of idle time lets the
        // answer that the order is not paid come back before the order is checked.
        TradeSession.idleUntil(() -> !server.store("nfcorders").isEmpty());
        TradeSession.idle(1000);
        // the cashier answers not paid: the order stays unpaid and nothing is written to the card
        assertEquals(1, server.store("nfcorders").size());
        @SuppressWarnings("unchecked")
        Map<String, Object> order = (Map<String, Object>) server.store("nfcorders").values().iterator().next();
        // Status "11" is what the order holds while unpaid, and 5000 fen is the 50.00 charged. No
        // screen starts from the charge page, so nothing goes on to writing the card.
        assertEquals("11", order.get("status"));
        assertEquals(5000L, order.get("fen"));
        assertNull(next(charge));

        // my bus cards lists the card, its history the unpaid order, and the order's detail
        ((BdActionBar) welcome.findViewById(R.id.bdactionbar)).getRightImgZone2NotifyView().performClick();
        MyBusCardActivity cards = open(MyBusCardActivity.class, next(welcome));
        ListView cardList = (ListView) cards.findViewById(R.id.listView);
        TradeSession.idleUntil(() -> cardList.getAdapter().getCount() > 0);
        assertEquals(1, cardList.getAdapter().getCount());
        // the card's note, from its swipe menu: more than 8 characters refused, a short one kept
        SwipeMenuLayout cardRow = (SwipeMenuLayout) cardList.getAdapter().getView(0, null, cardList);
        // The row is a SwipeMenuLayout. Once the menu is open, the second view of the row's second
        // child is the note action, which shows an EditTextDialog.
        cardRow.openMenu();
        ((ViewGroup) cardRow.getChildAt(1)).getChildAt(1).performClick();
        EditTextDialog note = (EditTextDialog) ShadowDialog.getLatestDialog();
        // Ten characters are over the limit of 8, so the positive button leaves the dialog open
        // with an error message. Three characters are accepted.
        note.setText("上班用的公交卡片一张");
        note.findViewById(android.R.id.button1).performClick();
        assertEquals("备注不能超过8个字", ((TextView) note.findViewById(android.R.id.message)).getText().toString());
        note.setText("上班卡");
        note.findViewById(android.R.id.button1).performClick();
        // The alias reaches the adapter's item asynchronously, so the test waits on the item, then
        // builds a fresh row view to check it.
        TradeSession.idleUntil(() -> "上班卡".equals(((GetBusCardsResponse.BusCard) cardList.getAdapter().getItem(0)).accountAlias));
        View noted = cardList.getAdapter().getView(0, null, cardList);
        assertEquals("上班卡", ((TextView) noted.findViewById(R.id.wallet_nfc_buscard_item_alias)).getText().toString());
        cardList.performItemClick(cardList.getAdapter().getView(0, null, cardList), 0, 0);
        BusCardTransactionHostoryActivity history = open(BusCardTransactionHostoryActivity.class, next(cards));
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.bd_wallet_pull_up_view)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter, so the wrapped adapter is used to count and
        // fetch order rows at their own positions.
        ListAdapter rows = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
        TradeSession.idleUntil(() -> rows.getCount() > 0);
        assertEquals(1, rows.getCount());
        View row = rows.getView(0, null, list);
        assertEquals("50.00元", ((TextView) row.findViewById(R.id.nfc_order_amount)).getText().toString());
        assertEquals("待付款", ((TextView) row.findViewById(R.id.nfc_order_status)).getText().toString());
        list.performItemClick(row, 0, 0);
        BusCardTransactionDetailActivity detail = open(BusCardTransactionDetailActivity.class, next(history));
        // The detail shows status and amount in one text, and its go-to-charge button is hidden
        // while the order is unpaid.
        assertEquals("待付款50.00元", text(detail, R.id.oder_status));
        assertEquals(View.GONE, detail.findViewById(R.id.goto_charge).getVisibility());

        // the pay platform's notice: the order is paid; charging the card again offers to write it
        NfcRoutes.paid(server, (String) order.get("orderNo"));
        faces.findViewById(R.id.charge).performClick();
        TradeSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        Button write = ((PromptDialog) ShadowDialog.getLatestDialog())
                .getPositiveButton();
        write.performClick();
        NFCWriteCardActivity writer = open(NFCWriteCardActivity.class, next(faces));
        // The write screen starts the result screen when it finishes, so the test waits for that
        // start.
        BusCardChargeResultActivity result = open(BusCardChargeResultActivity.class, awaitNext(writer));
        assertEquals("成功充值50.00元", text(result, R.id.charge_result));
        assertEquals("1000.00元", text(result, R.id.card_banlance));
        // The write updated the image: 95000 + 5000 = 100000 fen, shown as 1000.00元, and the order
        // moved to status "33".
        assertEquals(100000L, image.getLong(ApduReader.CARD_BALANCE));
        assertEquals("33", order.get("status"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.charge_success).getVisibility());
        // the card's orders, pulled down, show it charged
        PullToRefreshListView pull = (PullToRefreshListView) history.findViewById(R.id.bd_wallet_pull_up_view);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, a move to y 200 and up at y 200 drag the history list 190 pixels downward,
        // which pulls it to reload the card's orders.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        // The reloaded order reaches the adapter later, so the test waits on its status before
        // building a new row to check.
        TradeSession.idleUntil(() -> "33".equals(((BusCardOrderQueryIndexResponse.Order) rows.getItem(0)).orderStatus));
        row = rows.getView(0, null, list);
        assertEquals("充值成功", ((TextView) row.findViewById(R.id.nfc_order_status)).getText().toString());
    }

    /** A mobile that another card holds: the charge offers to unbind it from that card, then makes the order. */
    @Test
    public void aMobileHeldByAnotherCardIsUnboundToCharge() throws Exception {
        String bduss = TradeSession.signIn(server, "13800006666");
        // An order is made directly over HTTP for another card ASN with the same mobile and the
        // signed-in user's BDUSS cookie, so that mobile is already held by a different card when
        // the screens charge.
        java.net.HttpURLConnection other = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl()
                + "/wallet/nfc/createorder").openConnection();
        other.setDoOutput(true);
        other.setRequestProperty("Cookie", "BDUSS=" + bduss);
        other.getOutputStream().write("denomination_id=1&order_amount=1000&mobile=13800006666&card_asn=1000013300000001".getBytes("UTF-8"));
        assertEquals(200, other.getResponseCode());
        // This card's ASN differs from the one in the direct order; its balance of 1000 fen is
        // 10.00.
        read(cardImage(1000));
        BusCardSelectFacesActivity faces = Robolectric.buildActivity(BusCardSelectFacesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusCardSelectFacesActivity.class)
                        .putExtra("buscard_cardinfo_key", card).putExtra("buscard_cardchargelistinfo_key", records)).setup().get();
        FlowLayout tiles = (FlowLayout) faces.findViewById(R.id.wallet_face_layout);
        TradeSession.idleUntil(() -> tiles.getVisibility() == View.VISIBLE);
        tiles.getChildAt(0).performClick();
        faces.findViewById(R.id.charge).performClick();
        BusCardDoChargeActivity charge = open(BusCardDoChargeActivity.class, awaitNext(faces));
        ((EditText) charge.findViewById(R.id.wallet_nfc_buscard_docharge_mobile_text)).setText("13800006666");
        TradeSession.idle(600);
        charge.findViewById(R.id.docharge).performClick();
        // The charge asks in a PromptDialog to unbind the mobile from the other card; until that
        // is confirmed only the first order exists, and confirming makes the second.
        TradeSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, server.store("nfcorders").size());
        TradeSession.idle(600);
        ((PromptDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        TradeSession.idleUntil(() -> server.store("nfcorders").size() == 2);
        assertEquals(2, server.store("nfcorders").size());
    }

    @Test
    public void aCardPastItsValidityCanNotBeCharged() throws Exception {
        Bundle image = cardImage(2350);
        // A validity range that the amount screen treats as expired: the charge button is disabled
        // and shows the expiry text, and tile 0 is tagged -1 as well.
        image.putString(ApduReader.VALIDITY, "2016.01.01-2026.01.01");
        read(image);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusCardSelectFacesActivity.class)
                .putExtra("buscard_cardinfo_key", card).putExtra("buscard_cardchargelistinfo_key", records);
        BusCardSelectFacesActivity faces = open(BusCardSelectFacesActivity.class, intent);
        Button charge = (Button) faces.findViewById(R.id.charge);
        TradeSession.idleUntil(() -> "卡片已过有效期".equals(charge.getText().toString()));
        assertEquals("卡片已过有效期", charge.getText().toString());
        assertFalse(charge.isEnabled());
        FlowLayout tiles = (FlowLayout) faces.findViewById(R.id.wallet_face_layout);
        assertEquals(6, tiles.getChildCount());
        assertEquals(-1, tiles.getChildAt(0).getTag());
    }

    @Test
    public void cardInfoListsTheRidesAndChargesReadFromTheCard() {
        read(cardImage(2350, "20261214081502,6,250", "20261213190000,2,5000"));
        // 2350 fen is read as the old balance 23.50.
        assertEquals("23.50", card.oldBalance);
        BusCardInfoActivity activity = openInfo();
        assertEquals("公交卡信息", ((BdActionBar) activity.findViewById(R.id.bdactionbar)).getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The adapter holds one item more than the two records.
        assertEquals(2 + 1, list.getAdapter().getCount());
        View ride = list.getAdapter().getView(0, null, list);
        // A record's 14-digit time is shown as yyyy-MM-dd HH:mm:ss. Type 6 is shown as a ride
        // (消费), with 250 fen as -2.50; type 2 as a charge (充值), with 5000 fen as +50.00.
        assertEquals("2026-12-14 08:15:02", ((TextView) ride.findViewById(R.id.time)).getText().toString());
        assertEquals("消费", ((TextView) ride.findViewById(R.id.type)).getText().toString());
        assertEquals("-2.50", ((TextView) ride.findViewById(R.id.money)).getText().toString());
        View charge = list.getAdapter().getView(1, null, list);
        assertEquals("充值", ((TextView) charge.findViewById(R.id.type)).getText().toString());
        assertEquals("+50.00", ((TextView) charge.findViewById(R.id.money)).getText().toString());
    }

    @Test
    public void aCardWithoutRecordsShowsTheEmptyTipAndAnUnknownCardReadsAsNone() {
        read(cardImage(2350));
        BusCardInfoActivity activity = openInfo();
        // With no records the empty tip is shown and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bd_wallet_empty_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listview).getVisibility());

        // card is null after reading an empty Bundle; read resets it first, so this holds whether
        // the callback passes null or never runs.
        read(new Bundle());
        assertNull(card);
    }
}
