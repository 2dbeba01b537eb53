/*
 * Drives the native deal page against a fresh shop server in each test. open builds the deal
 * activity for a tuandetail link and idles until the server's answers are shown. signIn logs a
 * phone in with the dynamic password the server stored and gives its BDUSS to the cookie manager
 * for the server's address. Most tests then read views or tap them and check the link of the next
 * started activity. Other tests build one controller on an inflated layout in a bare activity and
 * set its model by hand. tearDown undoes the sign-in and cookies before stopping the server.
 */
package com.baidu.cyvoto.tuandetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.comment.CommentListItemBean;
import com.baidu.cyvoto.comment.CommentPicUrlBean;
import com.baidu.cyvoto.groupondetail.GrouponDetailActivity;
import com.baidu.cyvoto.groupondetail.comment.CommentItemHolder;
import com.baidu.cyvoto.groupondetail.seller.SellerInfoController;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.pay.controller.SubmitSelDlg;
import com.baidu.cyvoto.tuandetail.controller.SafeGuardController;
import com.baidu.cyvoto.tuandetail.controller.TuanDetailPriceController;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.DynamicPwdCaptchaHandler;
import com.baidu.tuan.core.util.BNCookieManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

import shopserver.DealPageRoutes;
import shopserver.ShopServer;

/**
 * The native deal page (TuanDetailPageCtrl in GrouponDetailActivity) with a deal of the shop server: what it
 * shows, buying (the submit page's link), the cart (counts, the per-deal limit), the favour price rule; the shop environment sub page.
 */
@RunWith(RobolectricTestRunner.class)
public class DealPageTest {

    /**
     * A new server for each test, set in setUp and stopped in tearDown, so tests may change its
     * store, routes and config freely.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        // Undoes what signIn sets up, the login and the cookies, before the server goes away.
        BNApplication.instance().accountService().logout();
        BNCookieManager.getInstance(RuntimeEnvironment.getApplication()).removeAllCookie();
        server.stop();
    }

    /**
     * Runs by wall clock, not by looper time. Each round moves the main looper 100 ms and sleeps
     * 10 ms of real time so other threads can answer. So idle(3000) is at most about 300 rounds,
     * up to about 30 s of looper time.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * The _fragment extra picks TuanDetailPageCtrl, and setup runs the activity through create,
     * start and resume. The 3 s idle lets the deal request come back before callers read views.
     */
    private GrouponDetailActivity open(String deal) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://tuandetail?tuanid=" + deal))
                .putExtra("_fragment", TuanDetailPageCtrl.class.getName());
        GrouponDetailActivity activity = Robolectric.buildActivity(GrouponDetailActivity.class, intent).setup().get();
        idle(3000);
        return activity;
    }

    private void signIn() throws Exception {
        AccountService accounts = BNApplication.instance().accountService();
        // Every callback of this handler is ignored; success is checked only by isLogin at the
        // end.
        DynamicPwdCaptchaHandler ignore = new DynamicPwdCaptchaHandler() {
            public void onSuccess() {
            }

            public void onFailed(long errorNo, String errorMsg) {
            }

            public void onCaptchaRequired() {
            }
        };
        // Asking first makes the server store a password for the phone. The idle lets that request
        // finish before the store is read on the next call.
        accounts.getDynamicPwd(ignore, "13800006666", "86");
        idle(1000);
        accounts.dynamicPwdLogin(ignore, "13800006666", (String) server.store("dynamicpwd").get("13800006666"));
        idle(1000);
        assertTrue(accounts.isLogin());
        // The cookie is set for the server's base URL, so later requests to it carry the signed-in
        // user's BDUSS.
        BNCookieManager.getInstance(RuntimeEnvironment.getApplication()).setCookie(server.baseUrl(),
                "BDUSS=" + accounts.account().getBduss());
    }

    /**
     * Casts to TextView, so an id of another view type fails with ClassCastException rather than
     * an assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDealShowsAndBuyingLeadsToTheSubmitPage() throws Exception {
        GrouponDetailActivity activity = open("1");
        assertEquals("老街火锅", text(activity, R.id.groupon_detail_text_view_title));
        assertEquals("双人火锅套餐", text(activity, R.id.groupon_detail_text_view_subtitle));
        assertEquals("已售5321", text(activity, R.id.groupon_detail_text_view_num_sold));
        assertEquals("128", text(activity, R.id.txtMoneyCountsNew));
        assertEquals("门市价198", text(activity, R.id.shoppingcart_promo_price));
        assertEquals("立即抢购", text(activity, R.id.shoppingcart_buy));

        // saveMoney is the market price less the group price, in hundredths: 198 − 128 = 70, sent
        // as 7000.
        activity.findViewById(R.id.shoppingcart_buy).performClick();
        Uri next = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("ordersubmit", next.getHost());
        assertEquals("1", next.getQueryParameter("dealId"));
        assertEquals("7000", next.getQueryParameter("saveMoney"));
    }

    @Test
    public void aFavourWithoutItsIdLeavesTheSavingAtTheGroupPrice() throws Exception {
        GrouponDetailActivity activity = open("1");
        // The page controller sits in the android.R.id.primary container. Its loaded model is
        // changed in place after loading, so the buy tap below reads the altered rush_buy.
        TuanDetailPageCtrl page = (TuanDetailPageCtrl) activity.getSupportFragmentManager().findFragmentById(android.R.id.primary);
        RushBuy price = ((TuanDetailModel) page.getModel()).getTuanDetailBean().data.rush_buy;
        price.favour_info = new FavourInfo();
        price.favour_info.favour_price = 9950; // no favour_id: no favour, the page shows the group price 128
        activity.findViewById(R.id.shoppingcart_buy).performClick();
        assertEquals("7000", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("saveMoney"));
    }

    @Test
    public void theMerchantsOtherDealsOthersAndTheCommentSummaryShowUnderTheDeal() throws Exception {
        signIn();
        String bduss = BNApplication.instance().accountService().account().getBduss();
        // Posts a comment on bill 1 straight to the server's ugc route with the user's bduss,
        // before the page opens, so the deal's comment summary has one.
        new URL(server.baseUrl() + "/naserver/ugc/add?billId=1&score=4&content=%E9%94%85%E5%BA%95%E5%BE%88%E9%A6%99"
                + "&item=%7B%221%22%3A5%2C%222%22%3A3%7D&bduss=" + bduss).openStream().close();
        GrouponDetailActivity activity = open("1");
        RecyclerView items = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // An exact 720 × 20000 size lets the list lay out and bind every section at once, not only
        // those that fit a screen's height.
        items.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 720, 20000);
        String shown = TradeSession.texts(items);
        assertTrue(shown, shown.contains("100 元代金券"));
        assertTrue(shown, shown.contains("自助晚餐单人"));
        assertTrue(shown, shown.contains("锅底很香"));
        assertTrue(shown, shown.contains("口味超赞"));
        // the consumer tips, laid out above, asked for the style sheet of their HTML
        TradeSession.idleUntil(() -> !activity.getSharedPreferences("BNCSS", 0).getString("css_version", "").isEmpty());
        assertEquals("1.1", activity.getSharedPreferences("BNCSS", 0).getString("css_version", ""));
    }

    @Test
    @Config(qualifiers = "w360dp-h1280dp-xhdpi")
    public void aShopOfTwoBranchesShowsItsInfoTipsAndBranchLinkAcrossRebinds() throws Exception {
        GrouponDetailActivity activity = open("1"); // 老街火锅 of Beijing and of Guangzhou
        RecyclerView items = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // each later answer (comments, recommendations) has the page rebind its sections (notifyItemsChanged)
        for (int i = 0; i < 2; i++) {
            // Rebinds the rows from position 1 on in each round and then reads the texts again.
            // The seller row and the tips must survive a rebind, not only the first bind.
            items.getAdapter().notifyItemRangeChanged(1, items.getAdapter().getItemCount());
            idle(1000);
            String shown = TradeSession.texts(items);
            assertTrue(shown, shown.contains("商家信息|老街火锅|离我最近|东城区前门大街 12 号||2家门店适用|消费提示|"));
            // Child 2 is the row that holds the consumer tips web view, and its loaded HTML must
            // carry the shop address.
            WebView tips = (WebView) items.getChildAt(2).findViewById(R.id.consumerTipsWebTitleViewNew);
            assertTrue(shadowOf(tips).getLastLoadDataWithBaseURL().data.contains("东城区前门大街 12 号"));
        }
        // rows are inflated without a parent: the seller row spans the list, the shop name's column all of it but the phone
        View seller = items.getChildAt(1);
        int column = items.getWidth() - seller.getPaddingLeft() - seller.getPaddingRight()
                - seller.findViewById(R.id.vertical2New).getWidth() - seller.findViewById(R.id.groupon_detail_seller_info_phone).getWidth();
        assertEquals(Arrays.asList(items.getWidth(), column),
                Arrays.asList(seller.getWidth(), ((View) seller.findViewById(R.id.sellerNameNew).getParent()).getWidth()));
        // A tap on the store count opens the branch list for the same deal id.
        seller.findViewById(R.id.groupon_detail_seller_info_store_count).performClick();
        Uri next = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("branchofficelist", next.getHost());
        assertEquals("1", next.getQueryParameter("tuanid"));
    }

    @Test
    public void addingToTheCartCountsItsItems() throws Exception {
        signIn();
        GrouponDetailActivity activity = open("1");
        // The same view is tapped twice. The count badge must read 1 and then 2, with the server's
        // cart agreeing.
        View add = activity.findViewById(R.id.shoppingcart_add);
        add.performClick();
        idle(1500);
        assertEquals("1", text(activity, R.id.count));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.count).getVisibility());
        // The second tap comes after 600 ms of real time, not of looper time.
        Thread.sleep(600);
        add.performClick();
        idle(1500);
        assertEquals("2", text(activity, R.id.count));
        assertEquals(2, BNApplication.getPreference().getShoppingCartCount());
        // After two taps three places must agree: the badge, the stored cart count, and the
        // server's cart for the signed-in user, keyed by deal id.
        assertEquals(Integer.valueOf(2), DealPageRoutes.cart(server, server.userOf(BNApplication.instance().accountService().account().getBduss())).get("1"));
    }

    @Test
    public void aDealAtItsCartLimitIsRefused() throws Exception {
        signIn();
        // Before the page opens, the server's cart for this user already holds 99 of deal 1, so
        // the next add is refused.
        DealPageRoutes.cart(server, server.userOf(BNApplication.instance().accountService().account().getBduss())).put("1", 99);
        GrouponDetailActivity activity = open("1");
        activity.findViewById(R.id.shoppingcart_add).performClick();
        idle(1500);
        assertEquals("该团单已达上限，整理后再添加吧", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the count badge hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.count).getVisibility());
    }

    @Test
    public void theShopEnvironmentPageShowsTheShopOverTheBuyBar() throws Exception {
        // The bar's prices come with the rushbuy extra, not from the server: 12800 in hundredths
        // shows as 128.
        RushBuy price = new RushBuy();
        price.current_price = 12800;
        price.market_price = 19800;
        price.sell_status = 1;
        price.deal_type = 1;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://shopenv?tuanid=1"))
                .putExtra("_fragment", SellerEvnCtrl.class.getName()).putExtra("rushbuy", price);
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        idle(3000);
        String url = shadowOf((WebView) activity.findViewById(R.id.evnWebView)).getLastLoadedUrl();
        // The web view only records the URL, so the test fetches it from the server itself. The \A
        // delimiter makes next() return the whole body.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(page.next().contains("东城区前门大街 12 号"));
        }
        View bar = activity.findViewById(R.id.tuan_float_buy_layout);
        // The View overload of text limits the lookup to the float buy bar.
        assertEquals("128", text(bar, R.id.txtMoneyCountsNew));
        assertEquals("立即抢购", text(bar, R.id.actionBuyNew));
    }

    @Test
    public void theOptionsPickedOnTheBuyBarGoToTheTradeComponent() throws Exception {
        JsonObject component = new JsonObject();
        component.addProperty("tradeComponent", 1);
        // Turns on tradeComponent and mutiOption in the server's config, then refreshes
        // synchronously so the app reads them before the page opens. refreshSync must report
        // success.
        server.data().getAsJsonObject("config").add("component", component);
        server.data().getAsJsonObject("config").addProperty("mutiOption", 1);
        assertTrue(BNApplication.instance().configService().refreshSync());
        RushBuy price = new RushBuy();
        price.deal_id = "1";
        price.current_price = 12800;
        price.market_price = 19800;
        price.sell_status = 1;
        // The deal comes only through the rushbuy and tuanbean extras; deal_type is 2 here, not 1
        // as in the test above.
        price.deal_type = 2;
        TuanBean deal = new TuanBean();
        deal.deal_order = new DealOrder();
        deal.deal_order.person_upper = "5";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://shopenv?tuanid=1"))
                .putExtra("_fragment", SellerEvnCtrl.class.getName()).putExtra("rushbuy", price).putExtra("tuanbean", deal);
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        idle(3000);
        activity.findViewById(R.id.tuan_float_buy_layout).findViewById(R.id.actionBuyClk).performClick();
        idle(1000);
        // The option sheet shows as a window above the activity, so it is found as the top window
        // rather than among the activity's views.
        View sheet = TradeSession.topWindow();
        sheet.findViewById(R.id.submit_info_amount_inc).performClick();
        sheet.findViewById(R.id.submit_info_sel_ok).performClick();
        idle(1000);
        Uri order = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("trade_order", order.getQueryParameter("compid"));
        // One tap on the increase button before confirming gives an amount count of 2 in the
        // encoded options_num.
        assertEquals(2, SubmitSelDlg.decodeOptions(order.getQueryParameter("options_num")).get("amount").count);
    }

    @Test
    public void aFavourPriceShowsOverTheStruckGroupPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without a parent in a bare activity, so only the price controller fills it; no
        // page or server takes part.
        View header = LayoutInflater.from(activity).inflate(R.layout.tuan_detail_basic_info_layout, null);
        TuanDetailPriceController price = new TuanDetailPriceController(activity, header.findViewById(R.id.tuan_detail_buy));
        TuanBean deal = new TuanBean();
        deal.rush_buy = new RushBuy();
        deal.rush_buy.current_price = 12800;
        deal.rush_buy.market_price = 19800;
        deal.rush_buy.favour_info = new FavourInfo();
        deal.rush_buy.favour_info.favour_price = 9950;
        deal.rush_buy.favour_info.favour_id = "f1";
        price.setModel(deal);
        // With a favour_id the favour price leads: 9950 in hundredths shows as 99.5. The group
        // price 12800 moves to the struck line as 128.
        assertEquals("99.5", text(header, R.id.txtMoneyCountsNew));
        assertEquals("优惠价", text(header, R.id.promo_price_label));
        TextView group = (TextView) header.findViewById(R.id.originalPriceNew);
        assertEquals("团购价128", group.getText().toString());
        assertTrue((group.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // On the same controller, an empty favour_id counts as no favour: the group price returns
        // and the struck line is hidden.
        deal.rush_buy.favour_info.favour_id = "";
        price.setModel(deal);
        assertEquals("128", text(header, R.id.txtMoneyCountsNew));
        assertEquals(View.GONE, header.findViewById(R.id.originalPriceNew).getVisibility());
    }

    @Test
    public void aSafeguardLinkWithItsOwnQueryOpensWholeOnTheProtectionPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View header = LayoutInflater.from(activity).inflate(R.layout.tuan_detail_basic_info_layout, null);
        SafeGuardController guards = new SafeGuardController(activity, header.findViewById(R.id.tuan_detail_basic_info_layout));
        SafeGuardInfo refund = new SafeGuardInfo();
        refund.safeguard_name = "随时退";
        // The safeguard link has its own query with two parameters.
        refund.safeguard_web = "http://127.0.0.1/guard?type=refund&deal_id=1";
        refund.icon_id = 1;
        guards.setModel(new SafeGuardInfo[] {refund});
        ((ViewGroup) header.findViewById(R.id.protectionTableNew)).getChildAt(0).performClick();
        Uri next = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("protectioninfo", next.getHost());
        // getQueryParameter decodes the value, so the whole link comes back with its & and deal_id
        // rather than being cut at the first &.
        assertEquals("http://127.0.0.1/guard?type=refund&deal_id=1", next.getQueryParameter("ProtectionUrl"));
    }

    /** The protection page loads the web page of its link (a safeguard's page); an address of another kind closes it. */
    @Test
    public void theProtectionPageLoadsOnlyAWebPage() {
        // Each link is encoded with Uri.encode so its own ? and & stay inside ProtectionUrl. The
        // second is a file address, not a web one.
        String[] links = {"http://127.0.0.1/guard?type=refund", "file:///android_asset/guard.html"};
        BNLoaderActivity[] pages = new BNLoaderActivity[2];
        for (int i = 0; i < 2; i++) {
            pages[i] = Robolectric.buildActivity(BNLoaderActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("cyvoto://protectioninfo?ProtectionUrl=" + Uri.encode(links[i])))
                    .putExtra("_fragment", ProtectionFragment.class.getName())).setup().get();
        }
        assertEquals(links[0], shadowOf((WebView) pages[0].findViewById(R.id.txtProtectionWebView)).getLastLoadedUrl());
        assertTrue(pages[1].isFinishing());
    }

    @Test
    public void theShopRowShowsItsAddressAgainAfterAMerchantWithoutOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(activity).inflate(R.layout.groupon_detail_sellerinfo, null);
        SellerInfoController seller = new SellerInfoController(activity, row);
        MerchantInfo shop = new MerchantInfo();
        shop.shop_num = 1;
        shop.have_content = 1;
        // The first merchant has no seller_list, so the basic info row is hidden.
        seller.setModel(shop);
        assertEquals(View.GONE, row.findViewById(R.id.sellerBasicInfoClk).getVisibility());

        shop = new MerchantInfo();
        shop.shop_num = 1;
        shop.seller_list = new SellerInfo();
        shop.seller_list.seller_name = "老街火锅";
        shop.seller_list.seller_address = "东城区前门大街 12 号";
        // The same controller then gets a merchant with a seller. The row must show again with the
        // address, so hiding it for the first model must not stick.
        seller.setModel(shop);
        assertEquals(View.VISIBLE, row.findViewById(R.id.sellerBasicInfoClk).getVisibility());
        assertEquals("东城区前门大街 12 号", text(row, R.id.sellerAddressNew));
    }

    @Test
    public void aCommentOfSixPicturesShowsTheFifthAndSixthAsTappable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(activity).inflate(R.layout.groupon_detail_comment_detail_item, null);
        CommentListItemBean comment = new CommentListItemBean();
        comment.nickname = "小王";
        comment.content = "锅底很香";
        comment.pic_url = new CommentPicUrlBean[6];
        for (int i = 0; i < 6; i++) {
            comment.pic_url[i] = new CommentPicUrlBean();
            // Tiny and big URLs are the same for each picture, and six pictures fill indexes 0 to
            // 5.
            comment.pic_url[i].tinyPicUrl = comment.pic_url[i].bigPicUrl = "http://127.0.0.1/pic" + i;
        }
        // Binds the comment at position 0 with nothing set in either SparseBooleanArray.
        new CommentItemHolder(row).bindData(comment, new SparseBooleanArray(), new SparseBooleanArray(), 0);
        // comment_image_5 is the sixth picture's view, counting from 0. It must show and take
        // taps, while comment_image_6 has no picture and stays hidden.
        View sixth = row.findViewById(R.id.comment_image_5);
        assertEquals(View.VISIBLE, sixth.getVisibility());
        assertTrue(sixth.hasOnClickListeners());
        assertEquals(View.GONE, row.findViewById(R.id.comment_image_6).getVisibility());
    }

    /**
     * The View overload of text, for rows and headers inflated outside an activity's content.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
