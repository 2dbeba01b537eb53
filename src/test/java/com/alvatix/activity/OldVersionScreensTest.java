package com.alvatix.activity;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.AlvatixAppWidget;
import com.alvatix.AlvatixApplication;
import com.alvatix.DeviceDebugShadow;
import com.alvatix.R;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.City;
import com.alvatix.entity.DealSearchResult;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.service.AlvatixAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's screens against the shop server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlvatixApplication.class, shadows = DeviceDebugShadow.class)
public class OldVersionScreensTest {
    private ShopServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = ShopServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Keeps the city as the app does after its city choice. */
    static void keepCity(Application app, String name) {
        for (City city : AreaDatabase.getCities(app)) {
            if (city.name.equals(name)) {
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(app).edit();
                PrefsHelper.saveCity(edit, city);
                edit.commit();
            }
        }
    }

    /** Lets the app's threads and main looper run until the condition holds (at most 5 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void launcherOpensMainScreenWhenACityIsKept() throws Exception {
        PrefsHelper.markGuideShown(prefs, app.getString(R.string.app_version));
        keepCity(app, "北京");
        Robolectric.buildActivity(AlvatixLauncher.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void launcherOpensGuideThenCityChoiceOnFirstStart() throws Exception {
        Robolectric.buildActivity(AlvatixLauncher.class).setup();
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        PrefsHelper.markGuideShown(prefs, app.getString(R.string.app_version));
        Robolectric.buildActivity(AlvatixLauncher.class).setup();
        assertEquals(SelectCityActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void dealListShowsTheKeptCitysDeals() throws Exception {
        keepCity(app, "北京");
        Activity list = Robolectric.buildActivity(DealListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> shows(root, "双人火锅套餐"));
        assertTrue(shows(root, "双人火锅套餐"));
        assertTrue(shows(root, "100 元代金券"));
    }

    @Test
    public void searchOpensTheResultListWithTheDealsFound() throws Exception {
        keepCity(app, "北京");
        DealSearchActivity search = Robolectric.buildActivity(DealSearchActivity.class).setup().get();
        search.searchInput.setText("火锅");
        search.findViewById(R.id.searchBtn).performClick();
        Intent result = nextStarted();
        assertEquals(DealsActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("火锅", result.getStringExtra("search"));
        DealSearchResult found = (DealSearchResult) result.getSerializableExtra("deals");
        // both deals of the hot-pot restaurant: by title and by the merchant's name
        assertEquals(2, found.getDeals().size());
        assertEquals("双人火锅套餐", found.getDeals().get(0).title);
        // the keyword is kept in the history
        assertEquals("火锅", PrefsHelper.getSearchHistory(prefs)[0]);
        View results = Robolectric.buildActivity(DealsActivity.class, result).setup().get().getWindow().getDecorView();
        waitFor(() -> shows(results, "100 元代金券"));
        assertTrue(shows(results, "双人火锅套餐"));
        assertTrue(shows(results, "100 元代金券"));
    }

    @Test
    public void galleryShowsTheDealOpenedById() throws Exception {
        keepCity(app, "北京");
        Intent intent = new Intent(app, DealGallery.class).putExtra("deal_id", 1L);
        Activity gallery = Robolectric.buildActivity(DealGallery.class, intent).setup().get();
        View root = gallery.getWindow().getDecorView();
        waitFor(() -> shows(root, "老街火锅"));
        assertTrue(shows(root, "老街火锅"));
    }

    private com.alvatix.entity.UserInfo login(String phone) throws Exception {
        com.alvatix.api.SmsRequest sms = new com.alvatix.api.SmsRequest(app);
        sms.setPhoneNumber(phone);
        String password = sms.call().replaceAll("[^0-9]", "");
        com.alvatix.api.LoginRequest login = new com.alvatix.api.LoginRequest(app);
        login.setCredentials(phone, com.alvatix.util.HashUtil.hash(password.getBytes()), null, null);
        com.alvatix.entity.UserInfo user = login.call();
        SharedPreferences.Editor edit = prefs.edit();
        PrefsHelper.saveUser(edit, user);
        edit.commit();
        return user;
    }

    @Test
    public void cashierMakesTheOrderAndItStaysUnpaid() throws Exception {
        keepCity(app, "北京");
        com.alvatix.entity.UserInfo user = login("13800000012");
        com.alvatix.entity.CheckedOrder order = new com.alvatix.entity.CheckedOrder();
        order.dealId = 1;
        order.quantity = 2;
        order.amount = 256;
        order.payAmount = 256;
        order.mobile = "13800000012";
        com.alvatix.entity.OrderItem item = new com.alvatix.entity.OrderItem();
        item.name = "双人火锅套餐";
        item.count = 2;
        item.price = 128;
        order.items = new java.util.ArrayList<com.alvatix.entity.OrderItem>(java.util.Collections.singletonList(item));
        com.alvatix.entity.OrderCheckInfo check = new com.alvatix.entity.OrderCheckInfo();
        check.couponDisabled = 1;
        check.giftDisabled = 1;
        java.util.ArrayList<com.alvatix.entity.PayMode> modes = new java.util.ArrayList<com.alvatix.entity.PayMode>();
        com.alvatix.entity.PayMode alipay = new com.alvatix.entity.PayMode();
        alipay.type = 1;
        alipay.name = "支付宝客户端";
        modes.add(alipay);
        Intent intent = new Intent(app, OrderCheckActivity.class).putExtra("checked_order", order)
                .putExtra("deal_title", "双人火锅套餐").putExtra("need_check", check).putExtra("paymode_list", modes)
                .putExtra("extra_visible_count", 1);
        OrderCheckActivity cashier = Robolectric.buildActivity(OrderCheckActivity.class, intent).setup().get();
        assertTrue(shows(cashier.getWindow().getDecorView(), "支付宝客户端"));
        cashier.findViewById(R.id.button_confirm_pay).performClick();
        waitFor(() -> cashier.orderId != 0 && cashier.payResult == 0);
        assertTrue(cashier.orderId != 0);
        assertEquals(0, cashier.payResult);
        com.alvatix.request.UserInfoRequest info = new com.alvatix.request.UserInfoRequest(app);
        info.setParams(user.userId, user.token);
        assertEquals(1, info.call().payOrderCount);
    }

    @Test
    public void reviewsShowWhatBuyersWroteOfTheDeal() throws Exception {
        com.alvatix.entity.UserInfo user = login("13800000011");
        com.alvatix.api.OrderSubmitRequest buy = new com.alvatix.api.OrderSubmitRequest(app);
        buy.setParams(user.userId, user.token, 1, 0, 100010000, 1, 0, null, null, null, 0, "13800000011", null,
                null, 0, null, 0, 0, 0, null, 0, 0, 0);
        com.alvatix.request.RateDealRequest rate = new com.alvatix.request.RateDealRequest(app);
        rate.setParams(user.userId, user.token, 1, buy.call().orderId, 5, "锅底很香");
        rate.call();

        Intent intent = new Intent(app, CommentsActivity.class).putExtra("dealId", 1L);
        View root = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get().getWindow().getDecorView();
        waitFor(() -> shows(root, "锅底很香"));
        assertTrue(shows(root, "锅底很香"));
        assertTrue(shows(root, "13800000011"));
    }

    @Test
    public void shopListShowsTheDealsShops() throws Exception {
        com.alvatix.api.DealInfoRequest info = new com.alvatix.api.DealInfoRequest(app);
        info.setDealId(1);
        com.alvatix.entity.DealDetail deal = info.call();
        Intent intent = new Intent(app, BusinessActivity.class).putExtra("type", 3).putExtra("deal", deal)
                .putExtra("business", new java.util.ArrayList<com.alvatix.entity.Business>(deal.shops));
        View root = Robolectric.buildActivity(BusinessActivity.class, intent).setup().get().getWindow().getDecorView();
        assertTrue(shows(root, "老街火锅"));
        assertTrue(shows(root, "东城区前门大街 12 号"));
    }

    @Test
    public void widgetStartsItsServiceForTheWidget() {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(AlvatixAppWidget.class, R.layout.base_widget);
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(AlvatixAppService.class.getName(), service.getComponent().getClassName());
        assertEquals(id, service.getIntExtra("widgetId", 0));
    }
}
