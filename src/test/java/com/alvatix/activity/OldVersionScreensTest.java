/*
 * Drives the app's activities, services and home-screen widget under Robolectric against a local
 * ShopServer that setUp starts and tearDown stops around every test, and checks what each screen
 * shows, starts or stores. Static helpers set up device state: a kept city in the default shared
 * preferences, a GPS location with the permission granted, and a geocoder answer through
 * DeviceGeocoderShadow. Other helpers walk the view tree to find, check and tap visible text the
 * way a user would. waitFor polls while idling the main looper so the app's background work can
 * land before assertions, and nextStarted builds on it to catch the next started activity. Several
 * tests call the app's request classes directly (SMS login, order submit, deal info, rating) to
 * put state on the server before opening the screen under test.
 */
package com.alvatix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.AlvatixAppWidget;
import com.alvatix.AlvatixApplication;
import com.alvatix.DeviceDebugShadow;
import com.alvatix.DeviceGeocoderShadow;
import com.alvatix.R;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.Catalog;
import com.alvatix.entity.City;
import com.alvatix.entity.DealFilter;
import com.alvatix.entity.DealSearchResult;
import com.alvatix.entity.FilterItem;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.service.AlvatixAppService;
import com.alvatix.service.AlvatixService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's screens against the shop server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlvatixApplication.class, shadows = {DeviceDebugShadow.class, DeviceGeocoderShadow.class})
public class OldVersionScreensTest {
    // Started in setUp and stopped in tearDown; tests read its baseUrl to build the exact page
    // addresses they expect the app to open.
    private ShopServer server;
    private Application app;
    // The app's default shared preferences, the same store that keepCity and login write and that
    // PrefsHelper reads back in the assertions.
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Started before anything else so that every request a test or an activity makes in this
        // test reaches it.
        server = ShopServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        // The geocoder answer is set through a static call, so it is cleared here so that a test
        // that never calls deviceAt gets no address left over from an earlier one.
        DeviceGeocoderShadow.place(null);
        server.stop();
    }

    /** Keeps the city as the app does after its city choice. */
    static void keepCity(Application app, String name) {
        // Scans every city in AreaDatabase and saves each one whose name matches exactly. A name
        // that matches nothing saves nothing and raises no error, so the screen then behaves as if
        // no city were kept. Duplicate names would be saved in turn, and the last one wins.
        for (City city : AreaDatabase.getCities(app)) {
            if (city.name.equals(name)) {
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(app).edit();
                PrefsHelper.saveCity(edit, city);
                // commit writes synchronously, so the city is already stored when the next
                // activity is built on the same thread and reads it.
                edit.commit();
            }
        }
    }

    /** The device's GPS has this fix (and the app may locate). */
    public static void deviceAt(Application app, double latitude, double longitude) {
        // Granted first so the app's permission check passes; without it, the last known location
        // set below would still exist, but the app would not be allowed to read it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled, or the app may treat GPS as off even though a last known
        // location is present.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current time rather than left at zero, so the location looks like a
        // recent reading.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The device at the fix, its geocoder naming the place. */
    static void deviceAt(Application app, double latitude, double longitude, String address, String city) {
        deviceAt(app, latitude, longitude);
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, address);
        place.setLocality(city);
        DeviceGeocoderShadow.place(place);
    }

    /** Lets the app's threads and main looper run until the condition holds (at most 5 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 10 ms of real time so the app's worker threads can progress, then
        // idles the main looper by 20 ms so the results they post get run. 250 rounds give 5 s of
        // looper time and at least 2.5 s of real time. The loop ends quietly when time runs out,
        // so every caller has to assert its condition again afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    // Depth-first check for an exact, whole-string text match. A view that is not VISIBLE hides
    // its whole subtree, but size and position are not checked, so a zero-size view still counts;
    // onScreen adds that check.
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

    /** The view that shows the text, a tappable one (or one in a tappable row) first; null when none shows. */
    public static View find(View view, String text, boolean tappable) {
        // Same visibility rule as shows: a view that is not VISIBLE hides its subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Climbs from the matching label itself up through its parents and accepts the label
            // as soon as one of them is clickable or is a direct child of an AdapterView, that is,
            // a list row. The loop runs only while tappable is true.
            for (View v = view; tappable && v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.isClickable() || v.getParent() instanceof AdapterView) {
                    return view;
                }
            }
            // When tappable is true and no clickable ancestor was found, the search goes on past
            // this label. For example, "杭州" shown once as a plain header and once in a list row
            // resolves to the row's label.
            if (!tappable) {
                return view;
            }
        }
        // Children are searched in order and the first hit wins, so text shown twice resolves to
        // the earlier one in tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, tappable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the text shows inside the screen with a size (not only set visible). */
    static boolean onScreen(View root, String text) {
        View view = find(root, text, false);
        // Requires a laid-out, non-zero size and a visible rectangle within the window. Only the
        // first match in tree order is checked, so a later visible copy of the same text does not
        // make this true if the first copy is off-screen or empty.
        return view != null && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }

    /** Taps the text as a user does: a list's row through its list, else its clickable self or parent. */
    static void tap(View root, String text) {
        View view = find(root, text, true);
        // Fails the test right here with the text in the message, instead of a
        // NullPointerException inside tap(View).
        assertNotNull("nothing to tap shows " + text, view);
        tap(view);
    }

    /** Taps the view: a list's row through its list, else its clickable self or parent (the start runner's taps too). */
    public static void tap(View view) {
        // At each level the list-row test comes before the clickable test. A row is therefore
        // clicked through its AdapterView with its own position and id, so the list's item
        // listener runs as on a real tap. A clickable view nested inside a row is clicked directly
        // when it is reached first on the way up.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        // Neither a row nor a clickable ancestor exists, so the view's own click is tried.
        view.performClick();
    }

    // The one-element array lets the lambda hand out the intent it polled. Each poll takes the
    // next intent off the application's started-activity queue. The method returns null if none
    // arrives in time, which then fails the caller when it dereferences the result.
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
        // With empty preferences, the first launch opens the guide.
        Robolectric.buildActivity(AlvatixLauncher.class).setup();
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The second launch, with the guide marked shown but still no city kept, opens the city
        // choice.
        PrefsHelper.markGuideShown(prefs, app.getString(R.string.app_version));
        Robolectric.buildActivity(AlvatixLauncher.class).setup();
        assertEquals(SelectCityActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void dealListShowsTheKeptCitysDealsAndWhereTheDeviceIs() throws Exception {
        keepCity(app, "北京");
        deviceAt(app, 39.91, 116.398, "北京市东城区前门大街", "北京");
        Activity list = Robolectric.buildActivity(DealListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        // The deal and the geocoded address arrive independently, so the wait covers both before
        // the assertions.
        waitFor(() -> shows(root, "双人火锅套餐") && shows(root, "北京市东城区前门大街"));
        assertTrue(shows(root, "双人火锅套餐"));
        assertTrue(shows(root, "100 元代金券"));
        assertTrue(shows(root, "北京市东城区前门大街"));
    }

    @Test
    public void dealsMapLocatesTheDeviceOnMyLocationAndShowsTheDealsAroundIt() throws Exception {
        keepCity(app, "北京");
        // The location and the geocoder answer are both set before the map is built, so the map
        // can read them as soon as its location button is tapped.
        deviceAt(app, 39.99, 116.35, "北京市海淀区学院路", "北京");
        DealsMapActivity map = Robolectric.buildActivity(DealsMapActivity.class).setup().get();
        tap(map.getWindow().getDecorView(), "我的位置");
        // The map center is kept in microdegrees: 39.99 becomes 39990000 and 116.35 becomes
        // 116350000. The wait also requires a loaded deal list whose every latitude lies within
        // 0.01 degrees of the device.
        waitFor(() -> map.center != null && map.center.getLatitudeE6() == 39990000 && !map.dealStore.deals.isEmpty()
                && map.dealStore.deals.stream().allMatch(d -> Math.abs(d.latitude - 39.99) < 0.01));
        assertEquals(116350000, map.center.getLongitudeE6());
        // the cinema's deals (39.991, 116.352): all that the map shows are around the device
        assertFalse(map.dealStore.deals.isEmpty());
        assertTrue(map.dealStore.deals.stream().allMatch(d -> Math.abs(d.latitude - 39.99) < 0.01));
    }

    @Test
    public void searchOpensTheResultListWithTheDealsFound() throws Exception {
        keepCity(app, "北京");
        DealSearchActivity search = Robolectric.buildActivity(DealSearchActivity.class).setup().get();
        // The keyword is set on the field directly and the search button clicked directly, with no
        // typing events.
        search.searchInput.setText("火锅");
        search.findViewById(R.id.searchBtn).performClick();
        Intent result = nextStarted();
        assertEquals(DealsActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("火锅", result.getStringExtra("search"));
        // The results travel to the next screen as a Serializable extra, so the count and order
        // are checked before that screen is built.
        DealSearchResult found = (DealSearchResult) result.getSerializableExtra("deals");
        // both deals of the hot-pot restaurant: by title and by the merchant's name
        assertEquals(2, found.getDeals().size());
        assertEquals("双人火锅套餐", found.getDeals().get(0).title);
        // the keyword is kept in the history
        assertEquals("火锅", PrefsHelper.getSearchHistory(prefs)[0]);
        // The results screen is built from the very intent the search started, so it receives the
        // same extras.
        View results = Robolectric.buildActivity(DealsActivity.class, result).setup().get().getWindow().getDecorView();
        waitFor(() -> shows(results, "100 元代金券"));
        assertTrue(shows(results, "双人火锅套餐"));
        // with its original price
        assertTrue(shows(results, "¥198"));
        assertTrue(shows(results, "100 元代金券"));
        // the first result's page offers the next one
        tap(results, "双人火锅套餐");
        View page = Robolectric.buildActivity(DealGallery.class, nextStarted()).setup().get().getWindow().getDecorView();
        assertTrue(shows(page, "下一个"));
        assertFalse(shows(page, "上一个"));
    }

    @Test
    public void galleryShowsTheDealOpenedById() throws Exception {
        keepCity(app, "北京");
        // The deal is chosen by id alone, with no deal object in the intent, so the gallery has to
        // load it from the server before the shop name can show.
        Intent intent = new Intent(app, DealGallery.class).putExtra("deal_id", 1L);
        Activity gallery = Robolectric.buildActivity(DealGallery.class, intent).setup().get();
        View root = gallery.getWindow().getDecorView();
        waitFor(() -> shows(root, "老街火锅"));
        assertTrue(shows(root, "老街火锅"));
    }

    @Test
    public void dealPageBadgesADealPutOnSaleInTheLastThreeDaysNew() throws Exception {
        keepCity(app, "北京");
        // Deal 8 is expected to carry new_tag and deal 1 promise_tag; the inline notes give their
        // days on sale.
        assertEquals(R.drawable.new_tag, badgeOf(8)); // on sale for a day
        assertEquals(R.drawable.promise_tag, badgeOf(1)); // for 120 days
    }

    // Builds a gallery for the deal and waits until its badge view exists and is VISIBLE. It
    // returns the resource id the badge drawable was created from, which the caller compares with
    // R.drawable values.
    private int badgeOf(long dealId) throws Exception {
        Intent intent = new Intent(app, DealGallery.class).putExtra("deal_id", dealId);
        Activity gallery = Robolectric.buildActivity(DealGallery.class, intent).setup().get();
        waitFor(() -> gallery.findViewById(R.id.badge) != null && gallery.findViewById(R.id.badge).getVisibility() == View.VISIBLE);
        return shadowOf(((android.widget.ImageView) gallery.findViewById(R.id.badge)).getDrawable()).getCreatedFromResId();
    }

    // Logs in as the app would, but without screens. It strips every non-digit from the SMS reply
    // to get the password, so the reply must hold no digits other than the password's. It then
    // sends the hashed password and saves the returned user to preferences, after which every
    // screen sees a signed-in user.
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

    /** An order of the hot pot deal (deal 1) for the user's phone, unpaid. */
    private com.alvatix.entity.CheckedOrder order(com.alvatix.entity.UserInfo user, int count) throws Exception {
        com.alvatix.api.OrderSubmitRequest buy = new com.alvatix.api.OrderSubmitRequest(app);
        buy.setParams(user.userId, user.token, 1, 0, 100010000, count, 0, null, null, null, 0, user.userName, null,
                null, 0, null, 0, 0, 0, null, 0, 0, 0);
        return buy.call();
    }

    /** The cashier of two hot pot deals (deal 1, ¥256) as the buy screen opens it, offering these pay modes. */
    private OrderCheckActivity cashier(String... modeNames) {
        keepCity(app, "北京");
        com.alvatix.entity.CheckedOrder order = new com.alvatix.entity.CheckedOrder();
        order.dealId = 1;
        order.quantity = 2;
        order.amount = 256;
        order.payAmount = 256;
        order.mobile = PrefsHelper.getUserName(prefs);
        com.alvatix.entity.OrderItem item = new com.alvatix.entity.OrderItem();
        item.name = "双人火锅套餐";
        item.count = 2;
        item.price = 128;
        order.items = new java.util.ArrayList<com.alvatix.entity.OrderItem>(java.util.Collections.singletonList(item));
        com.alvatix.entity.OrderCheckInfo check = new com.alvatix.entity.OrderCheckInfo();
        check.couponDisabled = 1;
        check.giftDisabled = 1;
        java.util.ArrayList<com.alvatix.entity.PayMode> modes = new java.util.ArrayList<com.alvatix.entity.PayMode>();
        for (int i = 0; i < modeNames.length; i++) {
            com.alvatix.entity.PayMode mode = new com.alvatix.entity.PayMode();
            mode.type = i + 1;
            mode.name = modeNames[i];
            modes.add(mode);
        }
        // The visible-count extra equals the number of modes, so every mode offered is listed.
        Intent intent = new Intent(app, OrderCheckActivity.class).putExtra("checked_order", order)
                .putExtra("deal_title", "双人火锅套餐").putExtra("need_check", check).putExtra("paymode_list", modes)
                .putExtra("extra_visible_count", modes.size());
        return Robolectric.buildActivity(OrderCheckActivity.class, intent).setup().get();
    }

    @Test
    public void cashierMakesTheOrderAndItStaysUnpaid() throws Exception {
        // The cashier is opened for a logged-in user, offering only the first pay mode.
        com.alvatix.entity.UserInfo user = login("13800000012");
        OrderCheckActivity cashier = cashier("支付宝客户端");
        assertTrue(shows(cashier.getWindow().getDecorView(), "支付宝客户端"));
        cashier.findViewById(R.id.button_confirm_pay).performClick();
        // Waits for a server-assigned orderId while payResult still reads 0.
        waitFor(() -> cashier.orderId != 0 && cashier.payResult == 0);
        assertTrue(cashier.orderId != 0);
        assertEquals(0, cashier.payResult);
        // Asks the server, not the screen, so the assertion shows the order was recorded for this
        // user as one awaiting payment.
        com.alvatix.request.UserInfoRequest info = new com.alvatix.request.UserInfoRequest(app);
        info.setParams(user.userId, user.token);
        assertEquals(1, info.call().payOrderCount);
    }

    /**
     * 支付宝网页支付 (pay mode 2) opens the pay page on the web cashier's address, the shop server's stand-in page,
     * which never reports the order paid: back from it, the cashier tells that the pay is not done.
     */
    @Test
    public void webPayOpensThePayPageAndBackFromItLeavesTheOrderUnpaid() throws Exception {
        login("13800000018");
        OrderCheckActivity cashier = cashier("支付宝客户端", "支付宝网页支付");
        // The web pay mode must be picked before confirming, otherwise the first listed mode is
        // used.
        tap(cashier.getWindow().getDecorView(), "支付宝网页支付");
        cashier.findViewById(R.id.button_confirm_pay).performClick();
        Intent opened = nextStarted();
        assertEquals(PayActivity.class.getName(), opened.getComponent().getClassName());
        // Request code 1 is what the cashier later gets back through receiveResult.
        assertEquals(1, shadowOf(cashier).getNextStartedActivityForResult().requestCode);
        assertEquals(cashier.orderId, opened.getLongExtra("orderId", 0));
        // The address must be exactly the server's base URL plus the pay path with this order's
        // id.
        assertEquals(server.baseUrl() + "/alvatix/page/pay?order_id=" + cashier.orderId, opened.getStringExtra("url"));
        // Fetched over real HTTP from the running server; the amount due must match the cashier's
        // 256.
        String page = new String(new URL(opened.getStringExtra("url")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("这是支付宝网页收银台的替身页面") && page.contains("应付 ¥256.00"));

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, opened).setup().get();
        // The pay screen loads the very URL it was given into its WebView.
        assertEquals(opened.getStringExtra("url"), shadowOf((android.webkit.WebView) pay.findViewById(R.id.webView)).getLastLoadedUrl());
        tap(pay.getWindow().getDecorView(), "返回");
        assertTrue(pay.isFinishing());
        // Robolectric does not route a finished activity's result back to its caller, so the pay
        // screen's result code and intent are handed to the cashier by hand.
        shadowOf(cashier).receiveResult(opened, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The day's check of the user (the service that the app's alarm starts) finds an order to pay: the main screen's
     * 我的 tab shows its badge; signing out hides it, and it stays hidden on the next start.
     */
    @Test
    public void anOrderToPayBadgesTheUserTabUntilSignOut() throws Exception {
        keepCity(app, "北京");
        // An unpaid order must exist on the server before the service checks.
        order(login("13800000019"), 1);
        // The service is run directly, with param 2 in its start intent, rather than through an
        // alarm.
        Robolectric.buildService(AlvatixService.class, new Intent(app, AlvatixService.class).putExtra("param", 2))
                .create().startCommand(0, 1);
        // The service records the badge in preferences, and the next MainActivity reads that flag.
        waitFor(() -> PrefsHelper.hasAlvatixTabBadge(prefs));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The badge is reached through a static getter, so the assertion reads whatever view the
        // latest MainActivity set up.
        assertEquals(View.VISIBLE, MainActivity.getAlvatixTabBadge().getVisibility());

        SettingAccountActivity account = Robolectric.buildActivity(SettingAccountActivity.class).setup().get();
        tap(account.getWindow().getDecorView(), "退出登录");
        // Sign-out asks for confirmation in a dialog; the latest dialog's button is tapped.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Runs the main-thread work the confirmation posted before the badge is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, MainActivity.getAlvatixTabBadge().getVisibility());
        // A fresh MainActivity must not bring the badge back after sign-out.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.GONE, MainActivity.getAlvatixTabBadge().getVisibility());
    }

    @Test
    public void reviewsShowWhatBuyersWroteOfTheDeal() throws Exception {
        com.alvatix.entity.UserInfo user = login("13800000011");
        com.alvatix.request.RateDealRequest rate = new com.alvatix.request.RateDealRequest(app);
        // The rating needs a real order of deal 1 by this user, so one is placed first and its
        // orderId used; the score is 5.
        rate.setParams(user.userId, user.token, 1, order(user, 1).orderId, 5, "锅底很香");
        rate.call();

        Intent intent = new Intent(app, CommentsActivity.class).putExtra("dealId", 1L);
        View root = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get().getWindow().getDecorView();
        waitFor(() -> shows(root, "锅底很香"));
        assertTrue(shows(root, "锅底很香"));
        // The reviewer is shown by phone number, the name the user logged in with.
        assertTrue(shows(root, "13800000011"));
    }

    @Test
    public void shopListShowsTheDealsShops() throws Exception {
        com.alvatix.api.DealInfoRequest info = new com.alvatix.api.DealInfoRequest(app);
        info.setDealId(1);
        // Loaded from the server, so the shops the screen lists are the server's shops of deal 1.
        com.alvatix.entity.DealDetail deal = info.call();
        Intent intent = new Intent(app, BusinessActivity.class).putExtra("type", 3).putExtra("deal", deal)
                .putExtra("business", new java.util.ArrayList<com.alvatix.entity.Business>(deal.shops));
        View root = Robolectric.buildActivity(BusinessActivity.class, intent).setup().get().getWindow().getDecorView();
        assertTrue(shows(root, "老街火锅"));
        assertTrue(shows(root, "东城区前门大街 12 号"));
    }

    @Test
    public void widgetStartsItsServiceForTheWidget() {
        // Creating the widget runs the provider's update, which is expected to start the service
        // with the new widget's id in widgetId.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(AlvatixAppWidget.class, R.layout.base_widget);
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(AlvatixAppService.class.getName(), service.getComponent().getClassName());
        assertEquals(id, service.getIntExtra("widgetId", 0));
    }

    /** Two deal widgets put up at once: the service, started for each, shows a viewed deal on both. */
    @Test
    public void everyWidgetShowsAViewedDeal() throws Exception {
        com.alvatix.api.DealInfoRequest info = new com.alvatix.api.DealInfoRequest(app);
        info.setDealId(1);
        // Called only for its effect on the app; the returned detail is discarded.
        info.call();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int[] ids = shadowOf(manager).createWidgets(AlvatixAppWidget.class, R.layout.base_widget, 2);
        // One service instance is created, and every start queued by the two widgets is then
        // handed to it, the way the system reuses a running service.
        AlvatixAppService service = Robolectric.buildService(AlvatixAppService.class).create().get();
        int starts = 0;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
            // Start ids count up from 1, one for each queued start intent.
            service.onStartCommand(started, 0, ++starts);
        }
        // Five seconds of main looper time let the service's posted widget updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String first = ((TextView) shadowOf(manager).getViewFor(ids[0]).findViewById(R.id.ntshopname)).getText().toString();
        assertFalse(first.isEmpty());
        // Both widgets must show the same shop name, and the first must not be empty.
        assertEquals(first, ((TextView) shadowOf(manager).getViewFor(ids[1]).findViewById(R.id.ntshopname)).getText().toString());
    }
    @Test
    public void cityChoiceListsTheCitiesFindsOneAndKeepsThePickedOne() throws Exception {
        deviceAt(app, 31.23, 121.47, "上海市黄浦区南京东路", "上海");
        // The locate extra asks the city choice to look up the device's own city.
        Intent intent = new Intent(app, SelectCityActivity.class).putExtra("locate", true);
        SelectCityActivity choice = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
        View root = choice.getWindow().getDecorView();
        // "上海" and "我在: 上海" are distinct texts because matching is exact, so each is checked
        // separately.
        waitFor(() -> onScreen(root, "上海") && onScreen(root, "我在: 上海"));
        assertTrue(onScreen(root, "上海"));
        // the device's city among the cities loaded
        assertTrue(onScreen(root, "我在: 上海"));
        ((TextView) choice.findViewById(R.id.city_search_box)).setText("hang");
        waitFor(() -> onScreen(root, "杭州") && !onScreen(root, "上海"));
        tap(root, "杭州");
        // The pick is stored in preferences before MainActivity opens.
        assertEquals("杭州", PrefsHelper.getCityName(prefs));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A list whose first filter has no options: the page shows the others, and opens again with what was picked. */
    @Test
    public void filterPageShowsTheFiltersWithOptionsWhenTheFirstHasNone() {
        // The area filter has no items at all, while the free-booking filter has two items, values
        // 0 and 1.
        DealFilter area = new DealFilter();
        area.key = "area";
        area.name = "商圈";
        area.type = 2;
        DealFilter free = new DealFilter();
        free.key = "free_booking";
        free.name = "免预约";
        free.type = 1;
        free.items = new ArrayList<FilterItem>();
        for (int value = 0; value < 2; value++) {
            FilterItem item = new FilterItem();
            item.value = value;
            free.items.add(item);
        }
        ArrayList<DealFilter> filters = new ArrayList<DealFilter>();
        filters.add(area);
        filters.add(free);
        // keys and values run parallel to the filter list. Null at index 0 means nothing was
        // picked for area, and "1" at index 1 is the picked free-booking value.
        Intent intent = new Intent(app, DealFilterActivity.class).putExtra("dealfilter", filters)
                .putExtra("keys", new String[] {null, "free_booking"}).putExtra("values", new String[] {null, "1"});
        DealFilterActivity page = Robolectric.buildActivity(DealFilterActivity.class, intent).setup().get();
        // The page must stay open even though its first filter has nothing to offer.
        assertFalse(page.isFinishing());
        assertTrue(onScreen(page.getWindow().getDecorView(), "免预约"));
        // The stored value "1" is shown as a checked box when the page opens again.
        assertTrue(((CheckBox) page.findViewById(R.id.select_filter_checkbox)).isChecked());
    }

    @Test
    public void addressPhoneKeepsTheDigitsOfANumberPastedWithANote() {
        AddrAddActivity add = Robolectric.buildActivity(AddrAddActivity.class).setup().get();
        EditText phone = (EditText) add.findViewById(R.id.phone_edit);
        // The text is set at once, as a paste would be; only the digits remain, so
        // "13800005555（手机）" becomes "13800005555".
        phone.setText("13800005555（手机）");
        assertEquals("13800005555", phone.getText().toString());
    }

    @Test
    public void nearbyListLoadsTheDealsAroundTheDeviceAndItsCategoryPopupShowsSubcategories() throws Exception {
        keepCity(app, "北京");
        deviceAt(app, 39.91, 116.398, "北京市东城区前门大街", "北京");
        // Opens the nearby list on the FOOD catalog.
        Intent intent = new Intent(app, DealListNearActivity.class).putExtra("cata", Catalog.FOOD);
        DealListNearActivity near = Robolectric.buildActivity(DealListNearActivity.class, intent).setup().get();
        View root = near.getWindow().getDecorView();
        waitFor(() -> onScreen(root, "双人火锅套餐") && onScreen(root, "北京市东城区前门大街"));
        assertTrue(onScreen(root, "北京市东城区前门大街"));
        // The distance label is checked as the exact string "1.2km".
        assertTrue(onScreen(root, "1.2km"));
        // Opens the category popup; its content view is searched separately because it is not
        // inside the activity's own decor view.
        near.findViewById(R.id.query_category_button).performClick();
        View popup = near.filterPopup.getContentView();
        waitFor(() -> onScreen(popup, "美食"));
        tap(popup, "美食");
        // Tapping a category opens its subcategories in the same popup.
        waitFor(() -> onScreen(popup, "火锅"));
        assertTrue(onScreen(popup, "火锅"));
    }

    @Test
    public void accountTabAndSettingsLayOutTheirRowsWhichOpenTheirScreens() throws Exception {
        // Each screen below is built after login, so each one sees the signed-in user.
        login("13800000013");
        View my = Robolectric.buildActivity(MyAlvatixActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(onScreen(my, "13800000013"));
        assertTrue(onScreen(my, "全部订单"));
        tap(my, "13800000013");
        assertEquals(SettingAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        View account = Robolectric.buildActivity(SettingAccountActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(onScreen(account, "退出登录"));
        // The account view built above is tapped again after the started intent has been consumed;
        // each tap yields one new started activity.
        tap(account, "冻结金额");
        assertEquals(AccountsActivity.class.getName(), nextStarted().getComponent().getClassName());
        View history = Robolectric.buildActivity(AccountsActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> onScreen(history, "暂无收支记录"));
        assertTrue(onScreen(history, "暂无收支记录"));
        tap(account, "账户余额");
        assertEquals(RechargeActivity.class.getName(), nextStarted().getComponent().getClassName());
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        View top = recharge.getWindow().getDecorView();
        // The recharge screen's back, title and submit labels must all be laid out on screen.
        assertTrue(onScreen(top, "返回") && onScreen(top, "充值") && onScreen(top, "去充值"));
        assertEquals("请输入充值金额", recharge.amountInput.getHint().toString());

        View more = Robolectric.buildActivity(SettingActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(onScreen(more, "关于"));
        View about = Robolectric.buildActivity(AboutActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(onScreen(about, "意见反馈"));
        View remind = Robolectric.buildActivity(SettingRemindActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(onScreen(remind, "声音提醒"));
        // The share site's row opens a web view on an address the test then fetches from the
        // server.
        tap(remind, "新浪微博");
        // the share site's grant page: the shop server answers it, saying that it can't be bound here
        Intent grant = nextStarted();
        assertEquals(WebViewActivity.class.getName(), grant.getComponent().getClassName());
        // A plain HTTP GET of the address the app was given; the 200 shows the server serves it.
        HttpURLConnection page = (HttpURLConnection) new URL(grant.getStringExtra("web_view_url")).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("暂不支持绑定新浪微博"));
    }

    /** A partner's login (QQ) opens the shop server's stand-in page; its link hands on to the partner login, which refuses. */
    @Test
    public void partnerLoginStandInPageLeadsToTheRefusedPartnerLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The QQ button is clicked directly, and the partner screen is built from the intent it
        // started.
        login.findViewById(R.id.login_qq).performClick();
        UnionLoginActivity partner = Robolectric.buildActivity(UnionLoginActivity.class, nextStarted()).setup().get();
        String url = shadowOf(partner.webView).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/alvatix/page/union_login?channel=qq", url);
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("这是QQ登录的替身页面"));
        // Takes the page's link with a regex whose greedy leading part picks the last href in the
        // page. The link is resolved against the page's own URL, so a relative link becomes
        // absolute.
        String done = new URL(new URL(url), page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1")).toString();
        assertTrue(done.contains("union_login_done"));
        assertEquals(200, ((HttpURLConnection) new URL(done).openConnection()).getResponseCode());
        // The WebView shadow loads nothing, so the page-finished callback is fed the done address
        // by hand, as if the link had been followed.
        shadowOf(partner.webView).getWebViewClient().onPageFinished(partner.webView, done);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂不支持第三方账号登录", ShadowToast.getTextOfLatestToast());
        // The refusal is reported by a toast only; the partner screen stays open.
        assertFalse(partner.isFinishing());
    }

    @Test
    public void loginScreenLogsInWithThePasswordThatTheSmsBrought() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        // Switches the login screen to SMS login first.
        tap(root, "手机短信登录");
        ((TextView) login.findViewById(R.id.sms_code_input)).setText("13800000014");
        tap(root, "获取验证码");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the password: every non-digit is stripped, as in login.
        String password = ShadowToast.getTextOfLatestToast().replaceAll("[^0-9]", "");
        tap(root, "用短信密码登录");
        // Switching back to password login prefills the user name with the phone number.
        assertEquals("13800000014", ((TextView) login.findViewById(R.id.username_input)).getText().toString());
        ((TextView) login.findViewById(R.id.password_input)).setText(password);
        assertTrue(onScreen(root, "注册"));
        tap(root, "登录");
        // A successful login finishes the screen with RESULT_OK and stores the user name.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800000014", PrefsHelper.getUserName(prefs));
    }

    @Test
    public void buyScreenShowsItsSubmitButtonToASignedInUserAndOpensTheCashierWithTheOriginalPrice() throws Exception {
        keepCity(app, "北京");
        login("13800000015");
        com.alvatix.api.DealInfoRequest info = new com.alvatix.api.DealInfoRequest(app);
        info.setDealId(1);
        // The buy screen receives the deal detail loaded from the server, so the purchase limits
        // come from there.
        Intent intent = new Intent(app, BuyActivity.class).putExtra("detail", info.call());
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
        View root = buy.getWindow().getDecorView();
        // The limit line shows once the screen's own loading is done; the assertions after it
        // depend on that.
        waitFor(() -> onScreen(root, "每人限购10份，还可购买90份"));
        assertTrue(shows(root, "当前已登录"));
        // A signed-in user is not asked for an SMS code.
        assertFalse(shows(root, "获取验证码"));
        View submit = buy.findViewById(R.id.buy_view_buy_btn);
        // The submit button must be both within the visible window and laid out with height.
        assertTrue(submit.getGlobalVisibleRect(new Rect()) && submit.getHeight() > 0);
        submit.performClick();
        Intent cashier = nextStarted();
        assertEquals(OrderCheckActivity.class.getName(), cashier.getComponent().getClassName());
        // one at the market price of 198
        assertEquals(198.0, ((com.alvatix.entity.CheckedOrder) cashier.getSerializableExtra("checked_order")).marketPrice, 0.001);
    }

    @Test
    public void buyScreenSignsInThePhoneWithItsSmsCodeThenOrders() throws Exception {
        keepCity(app, "北京");
        com.alvatix.api.DealInfoRequest info = new com.alvatix.api.DealInfoRequest(app);
        info.setDealId(1);
        Intent intent = new Intent(app, BuyActivity.class).putExtra("detail", info.call());
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
        View root = buy.getWindow().getDecorView();
        // No login this time; the screen itself has to sign the phone in.
        waitFor(() -> onScreen(root, "每人限购10份，还可购买90份"));
        ((TextView) buy.findViewById(R.id.buy_view_phone_edittext)).setText("13800000017");
        tap(root, "获取验证码");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        ((TextView) buy.findViewById(R.id.buy_view_code_edittext)).setText(ShadowToast.getTextOfLatestToast().replaceAll("[^0-9]", ""));
        buy.findViewById(R.id.buy_view_buy_btn).performClick();
        assertEquals(OrderCheckActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Submitting signs the phone in, which stores it as the user name.
        assertEquals("13800000017", PrefsHelper.getUserName(prefs));
    }

    @Test
    public void orderListShowsEachOrdersSum() throws Exception {
        // Two units of deal 1 at 128 each give the ¥256 the list shows.
        order(login("13800000016"), 2);
        View root = Robolectric.buildActivity(AllOrderListActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> shows(root, "双人火锅套餐"));
        assertTrue(shows(root, "¥256"));
        // unpaid: no coupons yet
        assertFalse(shows(root, "0张券"));
    }
}
