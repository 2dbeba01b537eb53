package com.baidu.cyvoto.actionprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.wxapi.WXPayEntryActivity;
import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.actionprovider.accountprovider.avatar.AvatarSelectDialog;
import com.baidu.cyvoto.album.AlbumPickTest;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.view.TipView;
import com.baidu.cyvoto.component.widget.CrossFadeIcon;
import com.baidu.cyvoto.nativehome.homecommunity.CommunityHomeTest;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.socialshare.view.ShareContainerActivity;
import com.baidu.cyvoto.splash.AppStartTest;
import com.baidu.cyvoto.tuanlist.DealScreensFromHomeTest;
import com.baidu.mobstat.StatService;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import shopserver.ShopServer;

/**
 * The app's own bridge actions (registered by BDApplication), and the sheets, title bar buttons and
 * input bar that the page's ui and page actions show on the app's page, as a component page calls them:
 * the page opens by the app's link cyvoto://component, and the test plays its script's prompt() calls.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeActionsTest {

    private ShopServer server;
    private Activity page;
    private WebView web;
    private int calls;

    @Before
    public void start() {
        server = ShopServer.start();
    }

    @After
    public void end() {
        BaiduLBSPay.getInstance().answerPaidForTest(false);
        TradeSession.end(server);
    }

    /** The device in Shanghai, the kept city Beijing: the page locates, takes the located city, maps a place to its city. */
    @Test
    public void locationActionsFollowTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager device = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.22);
        fix.setLongitude(121.48);
        fix.setTime(System.currentTimeMillis());
        shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // a device that is up a while: its clock is past the location cache's age
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 100010000L));
        open("demo", "index");

        JSONObject located = async("location", "getRealTimeLocation", "{}").getJSONObject("data");
        assertEquals("200010000", located.getString("cityCode"));
        assertEquals("100010000", located.getString("selectCityCode"));
        assertEquals(0, async("location", "changeCity", "{\"changeFlag\":1}").getInt("errno"));
        assertEquals("200010000", sync("location", "getLocation", "{\"k\":1}").getJSONObject("data").getString("selectCityCode"));

        assertEquals(60011, async("location", "mapCityId", "{\"maptype\":1}").getInt("errno"));
        JSONObject mapped = async("location", "mapCityId", "{\"mapinfo\":\"上海市\",\"maptype\":1}");
        assertEquals("200010000", mapped.getJSONObject("data").getString("city_code"));
        assertEquals(1002, async("location", "mapCityId", "{\"mapinfo\":\"0,0\",\"maptype\":1}").getInt("errno"));
    }

    /** No fix yet: the page's city change fails, and the kept district stays. */
    @Test
    public void changeCityWithoutAFixFailsAndKeepsTheDistrict() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 100010000L));
        BNApplication.getPreference().setDistrictId("100010101", "东城区");
        open("demo", "index");
        assertEquals(-1, async("location", "changeCity", "{\"changeFlag\":1}").getInt("errno"));
        assertEquals("100010101", BNApplication.getPreference().getDistrictId());
    }

    /** A page that listens for the city hears the city that the user picks (as the city page keeps it). */
    @Test
    public void aPageHearsTheCityChange() throws Exception {
        open("demo", "index");
        String key = send("page", "onCityChange", "{}");
        Application app = RuntimeEnvironment.getApplication();
        City guangzhou = CityRepository.findCityById(app, 300110000L);
        CityPreferences.getInstance(app).saveCityInfo(guangzhou);
        CityPreferences.getInstance(app).saveSelectedCity(guangzhou, null, app);
        JSONObject heard = answer(key).getJSONObject("data");
        assertEquals("300110000", heard.getString("cityCode"));
        assertEquals("广州", heard.getString("cityName"));
    }

    /** A page's receiver hears the app's own broadcast (page.sendBroadcast), and from this app alone. */
    @Test
    public void aPagesReceiverHearsThisAppAlone() throws Exception {
        open("demo", "index");
        String key = send("page", "registerReceiver", "{\"name\":\"com.alvatix.broadcast.MOVIE_ORDER_REFRESH\"}");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(r ->
                r.intentFilter.hasAction("com.alvatix.broadcast.MOVIE_ORDER_REFRESH") && (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        sync("page", "sendBroadcast", "{\"name\":\"com.alvatix.broadcast.MOVIE_ORDER_REFRESH\",\"params\":{\"count\":\"2\"}}");
        assertEquals("2", answer(key).getJSONObject("data").getString("count"));
    }

    /** A page signs a phone in with its text-message password, then reads its account; only the user center signs out. */
    @Test
    public void aPageSignsAPhoneInWithItsSmsPassword() throws Exception {
        open("demo", "index");
        assertEquals(1003, async("account", "getMobile", "{}").getInt("errno"));
        assertEquals(1003, async("account", "getCommonSecretAccount", "{}").getInt("errno"));
        // no captcha was asked for: nothing to load
        assertEquals(3000, async("account", "captchaLoad", "{}").getJSONObject("data").getInt("resCode"));

        assertEquals(0, async("account", "dynamicPwd", "{\"mobile\":\"13800000021\"}").getJSONObject("data").getInt("resCode"));
        String code = (String) server.store("dynamicpwd").get("13800000021");
        assertEquals(3000, async("account", "dynamicPasswordLogin", "{\"mobile\":\"13800000021\",\"dpass\":\"0\"}").getInt("errno"));
        JSONObject signedIn = async("account", "dynamicPasswordLogin", "{\"mobile\":\"13800000021\",\"dpass\":\"" + code + "\"}");
        assertEquals("138****0021", signedIn.getJSONObject("data").getString("displayName"));
        assertTrue(BNApplication.instance().accountService().isLogin());

        assertEquals(1006, async("account", "getMobile", "{\"type\":3}").getInt("errno"));
        // the passport's user info (type 1) has no server here
        assertEquals(1005, async("account", "getMobile", "{\"type\":1}").getInt("errno"));
        assertEquals(60011, async("account", "getCommonSecretAccount", "{\"requestData\":\"x\"}").getInt("errno"));
        async("account", "getSecretAccount", "{}");
        assertTrue(server.requests().contains("GET /naserver/user/checkbduss"));

        send("account", "avatar", "{}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AvatarSelectDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(20013, async("account", "logout", "{}").getInt("errno"));
        open("user_center", "user-center");
        assertEquals(0, async("account", "logout", "{}").getInt("errno"));
        assertFalse(BNApplication.instance().accountService().isLogin());
    }

    /** The page's sign-in answers the account once the user has signed in, and the shop server gets the user synced. */
    @Test
    public void aPagesLoginSyncsTheSignedInUser() throws Exception {
        open("demo", "index");
        String key = send("account", "login", "{}");
        TradeSession.signIn(server, "13800000022");
        JSONObject account = answer(key).getJSONObject("data");
        assertTrue(account.getBoolean("isLogin"));
        assertEquals("13800000022", account.getString("mobile"));
        TradeSession.idleUntil(() -> !server.store("synuserinfo").isEmpty());
        assertTrue(server.store("synuserinfo").toString(), server.store("synuserinfo").toString().contains("13800000022"));
    }

    /** Pay actions: unpaid by the cashier stand-ins, paid when the test has them answer paid; an order without payment closes the page. */
    @Test
    public void payActions() throws Exception {
        open("demo", "index");
        assertEquals(-1, async("pay", "pay", "{\"orderId\":\"7\",\"paySubChannelOrderInfo\":\"x\"}").getInt("errno"));
        assertEquals(-1, async("pay", "payQuery", "{\"orderId\":\"7\",\"reqData\":\"{}\"}").getInt("errno"));
        assertEquals(0, async("pay", "lbsPay", "{}").getInt("errno"));
        assertEquals(0, sync("pay", "walletCredit", "{\"url\":\"http://127.0.0.1/credit.html\"}").getInt("errno"));
        assertEquals("http://127.0.0.1/credit.html", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // the new cashier pays through WeChat, whose answer (not paid) the app's WXPayEntryActivity hands back to the page
        String paying = send("pay", "payQuery", "{\"orderId\":\"7\",\"reqData\":\"{\\\"isNewCashier\\\":1}\"}");
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), weChat.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, weChat).create();
        assertEquals(-1, answer(paying).getInt("errno"));

        BaiduLBSPay.getInstance().answerPaidForTest(true);
        assertEquals("7", async("pay", "pay", "{\"orderId\":\"7\"}").getJSONObject("data").getString("orderId"));
        assertEquals("8", async("pay", "payCancel", "{\"orderId\":\"8\",\"orderType\":2}").getJSONObject("data").getString("orderId"));
        send("pay", "payCancel", "{\"orderId\":\"9\",\"orderType\":1}");
        assertTrue(page.isFinishing());
    }

    /** The front cashier's pay of a page that gives no reqData: the old cashier, unpaid by its stand-in. */
    @Test
    public void payQueryWithoutReqDataGoesToTheFrontCashier() throws Exception {
        open("demo", "index");
        assertEquals(-1, async("pay", "payQuery", "{\"orderId\":\"7\"}").getInt("errno"));
    }

    /** Page actions open their pages and answer with what those pages give back; an image is saved to the album. */
    @Test
    public void pageActionsOpenPagesAndAnswerTheirResults() throws Exception {
        open("demo", "index");
        ShadowActivity host = shadowOf(page);
        String key = send("page", "cartSubmit", "{\"dealId\":\"1\"}");
        ShadowActivity.IntentForResult cart = host.getNextStartedActivityForResult();
        assertEquals("cyvoto://cartsubmit", cart.intent.getDataString());
        assertEquals("{\"dealId\":\"1\"}", cart.intent.getStringExtra("_params"));
        host.receiveResult(cart.intent, Activity.RESULT_CANCELED, new Intent().putExtra("msg", "库存不足"));
        assertEquals("库存不足", answer(key).getString("data"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        key = send("page", "contactPick", "{}");
        ShadowActivity.IntentForResult pick = host.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        host.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(50017, answer(key).getInt("errno"));

        key = send("page", "activityResult", "{}");
        host.callOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("_result", "{\"picked\":3}"));
        assertEquals(3, answer(key).getJSONObject("data").getInt("picked"));
        key = send("page", "startBind", "{}");
        host.callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals(50022, answer(key).getInt("errno"));

        assertEquals(0, sync("page", "arLaunch", "{\"arKey\":\"k1\"}").getInt("errno"));
        assertTrue(host.getNextStartedActivity().getDataString().startsWith("cyvoto://trackingar"));

        assertEquals(60011, async("page", "saveImage", "{\"url\":\"ftp://x\"}").getInt("errno"));
        // a 1x1 PNG
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        // a phone whose storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(0, async("page", "saveImage", "{\"type\":\"base64\",\"imgData\":\"" + png + "\"}").getJSONObject("data").getInt("status"));
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "groupbuy");
        assertEquals(1, album.list().length);
    }

    /** The page's voice input with the microphone refused: the page hears that it has no microphone. */
    @Test
    public void openVoiceWithTheMicrophoneRefusedAnswersAnError() throws Exception {
        open("demo", "index");
        String key = send("hardware", "openVoice", "{}");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        assertEquals(7003, answer(key).getInt("errno"));
    }

    /** Title-bar actions of the page: the portrait button, tags, search bar, the reminder button, pull refresh, sharing. */
    @Test
    public void uiActionsDrawTheTitleBarAndShare() throws Exception {
        open("demo", "index");
        HostContext host = host(page.getWindow().getDecorView());
        String key = send("ui", "addActionButton", "{\"icon\":\"userPortrait\",\"tag\":\"me\",\"text\":\"我\"}");
        assertNotNull(icon(page.getWindow().getDecorView().findViewWithTag("me")));
        host.getTitleView().getActionMenu("me").onMenuItemClicked();
        assertEquals(0, answer(key).getInt("errno"));

        assertEquals(-1, async("ui", "socialTagList", "{\"tagList\":\"[]\"}").getInt("errno"));
        send("ui", "socialTagList", "{\"tagList\":\"[\\\"美食\\\",\\\"电影\\\"]\"}");
        assertTrue(TradeSession.texts(page.getWindow().getDecorView()).contains("美食|电影|"));
        send("ui", "addSearchBar", "{\"text\":\"火锅\"}");
        assertTrue(TradeSession.texts(page.getWindow().getDecorView()).contains("火锅|"));

        assertEquals(0, sync("ui", "t10Notice", "{\"k\":1}").getInt("errno"));
        TradeSession.idleUntil(() -> server.requests().contains("POST /naserver/home/toptenpush"));
        assertNotNull(host.getTitleView().getActionMenu("t10notice"));

        send("ui", "pullRefreshStart", "{}");
        assertTrue(TradeSession.texts(page.getWindow().getDecorView()).contains("松开立即刷新"));

        assertEquals(-1, async("ui", "share", "{\"type\":2}").getInt("errno"));
        send("ui", "share", "{\"title\":\"双人火锅\",\"url\":\"http://127.0.0.1/deal\",\"platforms\":[\"copylink\"]}");
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareContainerActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("双人火锅", ShareContainerActivity.currentMessage.getShareContent().getTitle());
    }

    /** ui.actionSheetShow: the sheet lists the choices, the stressed one in its colour; the tapped choice answers its index. */
    @Test
    public void actionSheetAnswersTheTappedChoice() throws Exception {
        open("demo", "index");
        String key = send("ui", "actionSheetShow", "{\"titleList\":[\"拍照\",\"从相册选择\"],\"stressIndex\":1}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        assertTrue(TradeSession.texts(root).contains("拍照|从相册选择|取消|"));
        TextView stressed = AppStartTest.findText(root, "从相册选择");
        assertEquals(page.getResources().getColor(R.color.component_actionsheet_item_highlight), stressed.getCurrentTextColor());
        tap(stressed);
        assertEquals(1, answer(key).getInt("data"));
        assertFalse(sheet.isShowing());
    }

    /** ui.addActionButton: each icon shows on the plain title and on a fading one (pagestyle=1) while it is clear; a tap answers. */
    @Test
    public void actionButtonsShowTheirIconsOnPlainAndFadingTitles() throws Exception {
        for (String style : new String[] {"", "&pagestyle=1"}) {
            open("demo", "index" + style);
            String key = null;
            for (String name : new String[] {"search", "close", "location", "scan", "camera", "delete", "downArrow",
                    "collection", "collected", "share", "more", "arrowdown_red"}) {
                key = send("ui", "addActionButton", "{\"icon\":\"" + name + "\",\"tag\":\"" + name + "\"}");
                assertNotNull(name + style, icon(page.getWindow().getDecorView().findViewWithTag(name)));
            }
            // the last one added stands first
            tap(page.getWindow().getDecorView().findViewWithTag("arrowdown_red"));
            assertEquals(0, answer(key).getInt("errno"));
        }
    }

    /** ui.addBubbleIcon and ui.addShopCartButton: the icon with its count (99+ past 99, whole), on plain and fading titles; a tap answers. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void bubbleAndCartButtonsShowTheirCounts() throws Exception {
        for (String style : new String[] {"", "&pagestyle=1"}) {
            open("demo", "index" + style);
            send("ui", "addShopCartButton", "{\"shopCount\":3,\"tag\":\"cart\"}");
            send("ui", "addShopCartButton", "{\"shopCount\":150,\"tag\":\"full\"}");
            String mail = send("ui", "addBubbleIcon", "{\"icon\":\"email\",\"count\":120,\"tag\":\"mail\"}");
            View root = page.getWindow().getDecorView();
            assertTrue(TradeSession.texts(root.findViewWithTag("cart")).contains("3|"));
            assertTrue(TradeSession.texts(root.findViewWithTag("mail")).contains("99+|"));
            assertNotNull(style, icon(root.findViewWithTag("cart")));
            assertNotNull(style, icon(root.findViewWithTag("mail")));
            assertWhole(root.findViewWithTag("full"), style);
            assertWhole(root.findViewWithTag("mail"), style);
            tap(root.findViewWithTag("mail"));
            assertEquals(0, answer(mail).getInt("errno"));
        }
    }

    /** ui.addTagList and ui.setTitleForClick put tags and a title in the title bar; a tapped tag answers its index, the title its tap. */
    @Test
    public void tagListAndTitleAnswerTheirTaps() throws Exception {
        open("demo", "index");
        String tags = send("ui", "addTagList", "{\"tagList\":\"[\\\"全部\\\",\\\"美食\\\",\\\"电影\\\"]\"}");
        View root = page.getWindow().getDecorView();
        assertTrue(TradeSession.texts(root).contains("全部|美食|电影|"));
        tap(AppStartTest.findText(root, "电影"));
        assertEquals(2, answer(tags).getInt("data"));
        for (int type = 1; type <= 2; type++) {
            String title = send("ui", "setTitleForClick", "{\"title\":\"北京" + type + "\",\"type\":" + type + "}");
            tap(AppStartTest.findText(root, "北京" + type));
            assertEquals(0, answer(title).getInt("errno"));
        }
    }

    /** ui.keyboardShow: the input bar at the page's bottom counts down what may be typed and answers the text typed and sent. */
    @Test
    public void inputBarSendsTheTypedText() throws Exception {
        open("demo", "index");
        String key = send("ui", "keyboardShow", "{\"type\":1,\"placeholder\":\"说点什么\"}");
        EditText input = AppStartTest.find(page.getWindow().getDecorView(), EditText.class);
        assertEquals("说点什么", input.getHint().toString());
        input.setText("好吃");
        assertEquals(1, answer(key).getJSONObject("data").getInt("type"));
        assertTrue(TradeSession.texts(page.getWindow().getDecorView()).contains("好吃|198|发送|"));
        tap(AppStartTest.findText(page.getWindow().getDecorView(), "发送"));
        assertSent(key, "好吃");
    }

    /** ui.showErrorPage 9014 and 9015 show their own pictures, not the default one. */
    @Test
    public void errorPagesShowTheirPictures() throws Exception {
        open("demo", "index");
        int[] pictures = {R.drawable.component_tip_empty_groupon, R.drawable.component_tip_empty_default};
        for (int i = 0; i < 2; i++) {
            assertEquals(0, sync("ui", "showErrorPage", "{\"type\":" + (9014 + i) + ",\"text\":\"暂无\"}").getInt("errno"));
            TipView tip = AppStartTest.find(page.getWindow().getDecorView(), TipView.class);
            Drawable shown = null;
            for (int child = 0; child < tip.getChildCount(); child++) {
                View view = tip.getChildAt(child);
                shown = view instanceof ImageView && view.isShown() ? ((ImageView) view).getDrawable() : shown;
            }
            assertSame(page.getResources().getDrawable(pictures[i]).getConstantState(), shown.getConstantState());
        }
    }

    /** The app's search form (ui.addSearchForm): its search button answers the keyword. */
    @Test
    public void searchFormsButtonSearchesTheKeyword() throws Exception {
        open("demo", "index");
        String key = send("ui", "addSearchForm", "{\"text\":\"火锅\"}");
        tap(AppStartTest.findText(page.getWindow().getDecorView(), "搜索"));
        assertSent(key, "火锅");
    }

    /** Two pictures that a page saves one right after the other are both kept in the album. */
    @Test
    public void twoPicturesSavedAtOnceAreBothKept() throws Exception {
        open("demo", "index");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a 1x1 PNG
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        for (int i = 1; i <= 2; i++) {
            DealScreensFromHomeTest.prompt(web, "callNative", "{\"cmd\":{\"service\":\"page\",\"action\":\"saveImage\"},\"key\":\"save."
                    + i + "\",\"args\":{\"type\":\"base64\",\"imgData\":\"" + png + "\"}}");
        }
        assertEquals(0, answer("save.2").getJSONObject("data").getInt("status"));
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "groupbuy");
        assertEquals(2, album.list().length);
    }

    /** A search form opened with a placeholder shows it as the hint: what the user types is the whole keyword. */
    @Test
    public void searchFormsPlaceholderIsOnlyAHint() throws Exception {
        open("demo", "index");
        String key = send("ui", "addSearchForm", "{\"placeholder\":\"搜索商家\"}");
        EditText input = AppStartTest.find(page.getWindow().getDecorView(), EditText.class);
        assertEquals("搜索商家", String.valueOf(input.getHint()));
        input.append("火锅");
        tap(AppStartTest.findText(page.getWindow().getDecorView(), "搜索"));
        assertSent(key, "火锅");
    }

    /** page.selectImages type 2 and page.nativeAlbumPage ask for the picture's source; 从相册选择 opens the album, the gallery. */
    @Test
    public void pictureSourceDialogOpensTheAlbum() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("demo", "index");
        send("page", "selectImages", "{\"type\":2,\"count\":3}");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TradeSession.texts(dialog).contains("拍照|从相册选择|取消|"));
        tap(AppStartTest.findText(dialog, "从相册选择"));
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("cyvoto://albums", album.getDataString());
        assertEquals(3, album.getIntExtra("limit", 0));

        send("page", "nativeAlbumPage", "{}");
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(AppStartTest.findText(dialog, "从相册选择"));
        assertEquals(Intent.ACTION_PICK, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
    }

    /** A page's file input (type=file) opens the system's chooser, titled by the app. */
    @Test
    public void aPagesFileInputOpensTheChooser() throws Exception {
        // the phone's gallery, where the chooser's camera keeps its shot
        Robolectric.setupContentProvider(AlbumPickTest.Gallery.class, MediaStore.AUTHORITY);
        open("demo", "index");
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> { }, new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[] {"*/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
            }
        });
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("选择要上传的文件", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    /** A page's location prompt: the app's own page and a listed host are let through, a host off the security list is not. */
    @Test
    public void aLocationPromptFollowsTheSecurityList() throws Exception {
        open("demo", "index");
        CyvotoComponent.putConfig("securityLink", new JSONObject("{\"whitelist\":[\"127\\\\.0\\\\.0\\\\.1\"]}"));
        try {
            StringBuilder answers = new StringBuilder();
            for (String origin : new String[] {"file://", "http://127.0.0.1/", "http://other.example/"}) {
                shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin,
                        (asked, allow, retain) -> answers.append(asked).append('=').append(allow).append(';'));
            }
            assertEquals("file://=true;http://127.0.0.1/=true;http://other.example/=false;", answers.toString());
        } finally {
            CyvotoComponent.putConfig("securityLink", null);
        }
    }

    /** A page's video input that the recorder answers without a file: the page hears that nothing was picked. */
    @Test
    public void aFileInputAnsweredWithoutAFileTellsThePage() throws Exception {
        open("demo", "index");
        final java.util.List<Object> heard = new java.util.ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> heard.add(String.valueOf(files)),
                new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[] {"video/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
            }
        });
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        TradeSession.idle(200);
        assertEquals("[null]", heard.toString());
    }

    /** A link that the security list refuses is not loaded: the page says so and shows the link. */
    @Test
    public void aRefusedLinkShowsItsWarning() throws Exception {
        CyvotoComponent.putConfig("securityLink", new JSONObject("{\"whitelist\":[\"127\\\\.0\\\\.0\\\\.1\"],\"blacklist\":[\"evil\\\\.example\"]}"));
        try {
            Activity refused = TradeSession.open("cyvoto://component?url=http%3A%2F%2Fevil.example%2Fpay", null,
                    TradeSession.showing("http://evil.example/pay"));
            assertTrue(TradeSession.texts(refused.getWindow().getDecorView()).contains("此链接不在本应用的安全范围内，无法打开|http://evil.example/pay|"));
        } finally {
            CyvotoComponent.putConfig("securityLink", null);
        }
    }

    /** Device and statistics actions: device data, the password's cipher, the photo setting, ctag, events, logs. */
    @Test
    public void deviceAndUtilsActions() throws Exception {
        open("demo", "index");
        String cheat = sync("device", "cheatInfo", "{\"k\":1}").getJSONObject("data").getString("cheatInfo");
        assertEquals("robolectric", new JSONObject(cheat).getString("model"));
        assertTrue(sync("device", "encryptPassword", "{\"password\":\"abc123\"}").getJSONObject("data").getString("encryptedPwd").length() > 100);
        assertFalse(sync("device", "encryptPassword", "{\"password\":\"\"}").getJSONObject("data").has("encryptedPwd"));
        assertTrue(sync("device", "photoSetting", "{\"k\":1}").getJSONObject("data").getBoolean("showphoto"));

        assertEquals(8001, sync("utils", "addCtag", "{\"s\":\"\",\"k\":\"\"}").getInt("errno"));
        assertEquals(0, sync("utils", "addCtag", "{\"s\":\"bn_home\",\"k\":\"banner\"}").getInt("errno"));
        assertEquals("bn_home", BNApplication.instance().statisticsService().getCtagCookie(page));
        assertEquals(8001, sync("utils", "statEvent", "{\"eventId\":\"\"}").getInt("errno"));
        assertEquals(0, sync("utils", "statEvent", "{\"eventId\":\"comp_share\",\"eventLabel\":\"分享\"}").getInt("errno"));
        assertTrue(StatService.recordedEvents().contains("comp_share:分享"));
        assertEquals(0, sync("utils", "log", "{\"level\":6,\"tag\":\"page\",\"message\":\"shown\"}").getInt("errno"));
    }

    /** 精选 of the standard home in Shanghai: the page asks the like feed of the city that location.getLocation gives. */
    @Test
    public void featuredTabInShanghaiListsShanghaisPicks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 200010000L));
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("cyvoto://home")).setClass(app, HomeTabActivity.class)).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("featured");
        page = home;
        web = DealScreensFromHomeTest.page(home);
        String script = new String(Files.readAllBytes(Paths.get(URI.create(shadowOf(web).getLastLoadedUrl()))), "UTF-8");
        assertTrue(script.contains("callSync(\"location\", \"getLocation\", {}).data.selectCityCode")
                && script.contains("params: {cityid: city,"));
        // what the script does (the test plays the web engine)
        String city = new JSONObject(DealScreensFromHomeTest.prompt(web, "{\"service\":\"location\",\"action\":\"getLocation\"}", "{}"))
                .getJSONObject("data").getString("selectCityCode");
        assertEquals("200010000", city);
        String picks = async("http", "get", "{\"url\":\"" + server.baseUrl() + "/naserver/home/likefeed\",\"params\":{\"cityid\":\""
                + city + "\",\"startIdx\":1,\"reqSize\":20}}").toString();
        assertTrue(picks, picks.contains("本帮菜四人餐") && !picks.contains("双人火锅套餐"));
    }

    /** The component page of the app's link, loaded. */
    private void open(String comp, String pageName) throws Exception {
        page = TradeSession.open("cyvoto://component?compid=" + comp + "&comppage=" + pageName, null, a -> true);
        web = DealScreensFromHomeTest.page(page);
    }

    private static HostContext host(View view) {
        if (view instanceof HostContext) {
            return (HostContext) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            HostContext found = host(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The action's answer: the text that the user sent (type 2; type 1 tells a change). */
    private void assertSent(String key, String text) throws Exception {
        JSONObject sent = answer(key).getJSONObject("data");
        assertEquals(2, sent.getInt("type"));
        assertEquals(text, sent.getString("text"));
    }

    /** A finger's tap on the view, and the time the app takes to answer it. */
    private static void tap(View view) throws InterruptedException {
        CommunityHomeTest.tapOn(view);
        TradeSession.idle(200);
    }

    /** The button's count 99+ shows whole: its view, and the badge behind it on a fading title, at least as wide as the text. */
    private static void assertWhole(View button, String style) {
        java.util.ArrayList<View> counts = new java.util.ArrayList<>();
        button.findViewsWithText(counts, "99+", View.FIND_VIEWS_WITH_TEXT);
        TextView count = (TextView) counts.get(0);
        View badge = ((ViewGroup) count.getParent()).getChildAt(0);
        assertTrue(style + " " + count.getWidth() + " " + badge.getWidth(),
                count.getWidth() >= count.getPaint().measureText("99+") && badge.getWidth() >= count.getWidth());
    }

    /** The picture that a title bar button shows: its icon, or on a fading title while it is clear the icon's low layer. */
    private static Drawable icon(View button) {
        CrossFadeIcon fading = AppStartTest.find(button, CrossFadeIcon.class);
        ImageView shown = fading != null ? (ImageView) fading.getChildAt(0) : AppStartTest.find(button, ImageView.class);
        return shown.isShown() ? shown.getDrawable() : null;
    }

    /** What the page's callSync does: prompt(JSON of service and action, JSON args), answered at once ("{}" stands for no args). */
    private JSONObject sync(String service, String action, String args) throws Exception {
        return new JSONObject(DealScreensFromHomeTest.prompt(web, "{\"service\":\"" + service + "\",\"action\":\"" + action + "\"}", args));
    }

    /** What the page's callAsync does, and its answer. */
    private JSONObject async(String service, String action, String args) throws Exception {
        return answer(send(service, action, args));
    }

    /** prompt("callNative", ...): the call's key, by which its answer comes back through BNJS.callBackJs. */
    private String send(String service, String action, String args) throws Exception {
        String key = service + "." + action + "." + (++calls);
        DealScreensFromHomeTest.prompt(web, "callNative", "{\"cmd\":{\"service\":\"" + service + "\",\"action\":\"" + action
                + "\"},\"key\":\"" + key + "\",\"args\":" + args + "}");
        TradeSession.idle(200);
        return key;
    }

    private JSONObject answer(String key) throws Exception {
        TradeSession.idleUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(key));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue("no answer to " + key, js != null && js.contains(key));
        String json = js.substring(js.indexOf('(') + 1, js.lastIndexOf(','));
        return json.startsWith("\"") ? new JSONObject(new JSONTokener(json).nextValue().toString()) : new JSONObject(json);
    }
}
