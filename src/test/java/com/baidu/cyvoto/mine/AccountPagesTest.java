package com.baidu.cyvoto.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.bainuo.view.VipUpdateDialog;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.splash.AppStartTest;
import com.baidu.cyvoto.web.SimpleWebFragment;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.TradeRoutes;

/** Account pages by their routes, signed in: the account page closes signed out, binds and verifies the phone, a signed-in start tells the member grade, 拍照 on the portrait opens the camera, a closed web or component page keeps the user signed in, the account sign-in page opens, hotel orders load their page. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        TradeSession.signIn(server, "13800000071");
    }

    @After
    public void tearDown() {
        TradeSession.end(server);
    }

    @Test
    public void accountPageClosesSignedOut() throws Exception {
        // a link opens it while nobody is signed in: the page closes (signed in, it names the user that
        // the mine tab's page told it: AppStartTest)
        BNApplication.instance().accountService().logout();
        assertTrue(TradeSession.open("cyvoto://myaccount", null, Activity::isFinishing).isFinishing());
    }

    /** The account page's phone row: no phone bound yet, the user takes the sign-in phone; then the phone is verified by its code (route antispam), a wrong code refused. */
    @Test
    public void phoneIsBoundFromTheSignInPhoneAndVerified() throws Exception {
        Activity page = TradeSession.open("cyvoto://myaccount", null, TradeSession.showing("我的账户"));
        page.findViewById(R.id.bind_phone_container).performClick();
        TradeSession.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && AppStartTest.findText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "使用已绑定手机号") != null);
        AppStartTest.findText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "使用已绑定手机号").performClick();
        TradeSession.idleUntil(() -> BNApplication.instance().accountService().account().getAlvatixTel() != null);
        assertEquals("13800000071", BNApplication.instance().accountService().account().getAlvatixTel());

        Activity verify = TradeSession.open("cyvoto://antispam", null, TradeSession.showing("13800000071"));
        verify.findViewById(R.id.order_verify_bt).performClick();
        TradeSession.idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = ((String[]) server.store("verifycodes").values().iterator().next())[1];
        ((EditText) verify.findViewById(R.id.order_verify_code_input)).setText("000000".equals(code) ? "111111" : "000000");
        verify.findViewById(R.id.order_phone_verify_submit).performClick();
        TradeSession.idleUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
        assertEquals("您输入的验证码不正确，请重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) verify.findViewById(R.id.order_verify_code_input)).setText(code);
        verify.findViewById(R.id.order_phone_verify_submit).performClick();
        TradeSession.idleUntil(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    /** 拍照 on the account page's portrait asks the camera and storage through the page's activity: granted, the camera opens. */
    @Test
    public void theGrantedCameraTakesTheNewPortrait() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = TradeSession.open("cyvoto://myaccount", null, TradeSession.showing("我的账户"));
        page.findViewById(R.id.alvatix_avatar_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.baidu.cyvoto.R.id.comp_select_capture).performClick();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page).getNextStartedActivity().getAction());
    }

    /** A signed-in start after 200 yuan paid: the home tells the member grade reached (upgradetips), once. */
    @Test
    public void aSignedInStartTellsTheNewMemberGrade() throws Exception {
        String bduss = BNApplication.instance().accountService().account().getBduss();
        String created = new String(new URL(server.baseUrl() + "/naserver/trade/ordercreate?deal_id=903&count=1&bduss=" + bduss)
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        TradeRoutes.paid(server, new JSONObject(created).getJSONObject("data").getString("orderId"));
        // a city kept (the other tests' default), so that no city choice covers the home
        CityPreferences.getInstance(RuntimeEnvironment.getApplication()).saveCityInfo(
                CityRepository.findCityById(RuntimeEnvironment.getApplication(), 100010000L));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")).setClass(RuntimeEnvironment.getApplication(), HomeTabActivity.class);
        Robolectric.buildActivity(HomeTabActivity.class, link).setup();
        TradeSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof VipUpdateDialog);
        assertEquals("5.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.vip_update_value)).getText().toString());
        assertEquals(1, ((Map<?, ?>) server.store("users").get("13800000071")).get("vipGrade"));
    }

    @Test
    public void closingAWebPageKeepsTheUserSignedIn() throws Exception {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://innerweb?url=" + Uri.encode(server.baseUrl() + "/static/help/order.html")))
                .putExtra("_fragment", SimpleWebFragment.class.getName());
        Robolectric.buildActivity(BNLoaderActivity.class, web).setup().pause().stop();
        assertTrue(BNApplication.instance().accountService().isLogin());
    }

    /** A component page (route component), once its page is loaded, is left: the user stays signed in (its runtime reads the sign-in's cookies). */
    @Test
    @SuppressWarnings("unchecked")
    public void leavingAComponentPageKeepsTheUserSignedIn() throws Exception {
        Intent page = com.baidu.bainuolib.app.BDApplication.instance().urlMap(
                new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://component?compid=movie&comppage=orderList")), true);
        org.robolectric.android.controller.ActivityController<Activity> shown = TradeSession.show((Class<Activity>) Class.forName(page.getComponent().getClassName()), page);
        TradeSession.idleUntil(() -> AppStartTest.find(shown.get().getWindow().getDecorView(), WebView.class) != null
                && shadowOf(AppStartTest.find(shown.get().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl() != null);
        shown.pause().stop();
        assertTrue(BNApplication.instance().accountService().isLogin());
    }

    @Test
    public void accountSignInPageOpens() throws Exception {
        assertEquals("账号登录", TradeSession.open("cyvoto://nuomilogin", null, p -> true).getTitle().toString());
    }

    @Test
    public void hotelOrdersLoadTheirPage() throws Exception {
        String url = server.baseUrl() + "/static/hotel/orders.html";
        Activity page = TradeSession.open("cyvoto://myhotel?title=" + Uri.encode("酒店订单") + "&url=" + Uri.encode(url), null, p -> true);
        assertEquals(url, shadowOf(AppStartTest.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }
}
