package com.baidu.cyvoto.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.activity.OldVersionScreensTest;
import com.baidu.bainuo.dex.InstallDexActivity;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.cyvoto.app.AndPatchApplication;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.FirstStartActivity;
import com.baidu.cyvoto.merchant.PageTestSupport;
import com.baidu.cyvoto.mine.MyAccountPageCtrl;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.privacy.PrivacyDialogs;
import com.baidu.tuan.core.accountservice.AccountService;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shopserver.ShopServer;

/**
 * The app's start: the patch shell loads BNApplication by name; the launcher InstallDexActivity asks the
 * privacy consent and the permissions on the first start, then FirstStartActivity asks for the home link and leaves; the splash comes up; the home shows its tabs and the city's feed;
 * signed in, the mine tab shows the user_center component's page, whose user info reaches the header.
 */
@RunWith(RobolectricTestRunner.class)
// a phone whose screen holds the home's header (category entries, tiles) and the feed's first cards
@Config(qualifiers = "h1200dp")
public class AppStartTest {

    @Test
    public void shellLoadsTheAppAndTheLauncherOpensHome() {
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(app instanceof AndPatchApplication);
            assertTrue(BDApplication.instance() instanceof BNApplication);

            CityPreferences.getInstance(app).saveCityInfo(CityRepository.getCurrentCityOrBeijing(app));
            FirstStartActivity first = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals("home", next.getData().getHost());
            assertTrue(first.isFinishing());
            // The route table sends the launcher's link to the home screen.
            assertEquals(HomeTabActivity.class.getName(),
                    BDApplication.instance().urlMap(new Intent(next), true).getComponent().getClassName());
            // Without a city the launcher (and the home) ask for the city select by its whole link.
            assertEquals("cyvoto://cityselect?page_from=firstActivity",
                    ValueUtil.createUri("cyvoto://cityselect", Collections.singletonMap("page_from", "firstActivity")));

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertFalse(splash.isDestroyed());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theLaunchersFirstStartAsksConsentThenPermissionsThenOpensTheFirstStart() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertEquals(InstallDexActivity.class.getName(), launcher.getComponent().getClassName());
            InstallDexActivity install = Robolectric.buildActivity(InstallDexActivity.class, launcher).setup().get();
            Dialog consent = ShadowDialog.getLatestDialog();
            assertTrue(consent.isShowing());
            View agree = consent.findViewById(R.id.ok);
            assertEquals("同意", ((TextView) agree).getText().toString());
            OldVersionScreensTest.tap(agree);
            assertTrue(PrivacyDialogs.isPrivacyShown(app));
            PermissionsRequest asked = shadowOf(install).getLastRequestedPermission();
            assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION),
                    Arrays.asList(asked.requestedPermissions));
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            install.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[2]);
            TradeSession.idleUntil(install::isFinishing);
            assertEquals(FirstStartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // a second start: no consent dialog, the permissions are there: straight on
            InstallDexActivity second = Robolectric.buildActivity(InstallDexActivity.class, launcher).setup().get();
            TradeSession.idleUntil(second::isFinishing);
            assertEquals(consent, ShadowDialog.getLatestDialog());
            assertEquals(FirstStartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRefusedPermissionIsNamedInTheDialog() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            InstallDexActivity install = Robolectric.buildActivity(InstallDexActivity.class, launcher).setup().get();
            OldVersionScreensTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
            PermissionsRequest asked = shadowOf(install).getLastRequestedPermission();
            install.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1, -1});
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("电话授权未开启", "请在系统中开启电话授权")));
        } finally {
            server.stop();
        }
    }

    /** 不同意 twice: 取消 in the second consent dialog closes that dialog and the launcher. */
    @Test
    public void cancelInTheSecondConsentDialogClosesItAndTheLauncher() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            InstallDexActivity install = Robolectric.buildActivity(InstallDexActivity.class, launcher).setup().get();
            OldVersionScreensTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
            Dialog second = ShadowDialog.getLatestDialog();
            assertTrue(second.isShowing());
            OldVersionScreensTest.tap(second.findViewById(R.id.cancel));
            assertTrue(install.isFinishing());
            assertFalse(second.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theLauncherSignedByAnotherKeySaysSoAndAsksNothing() {
        // Robolectric's package has no signatures: the check's lookup fails, which the check lets pass
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082")};
        InstallDexActivity install = Robolectric.buildActivity(InstallDexActivity.class).setup().get();
        assertTrue(TradeSession.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的安装程序已被篡改"));
        assertNull(shadowOf(install).getLastRequestedPermission());
    }

    @Test
    public void homeShowsItsTabsAndTheCitysFeed() throws Exception {
        ShopServer server = ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // A city of the standard home (Beijing opens the community home on its first start).
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 200010000L));
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")).setClass(app, HomeTabActivity.class);
            HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, link).setup().get();

            TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
            assertEquals("home", tabs.getCurrentTabTag());
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < 100 && !texts.contains("欢唱 3 小时"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                texts.clear();
                collectTexts(home.getWindow().getDecorView(), texts);
            }
            // The like feed of Shanghai from the shop server: its most sold deal first, with its shop.
            assertTrue(texts.toString(), texts.indexOf("欢唱 3 小时") + 1 == texts.indexOf("徐汇 KTV"));
            assertFalse(texts.contains("双人火锅套餐"));
            // Signed in, switching tabs: the mine tab's page comes up, the user_center component's page from the
            // shop server's package (its config is asked first; the config service outlives the test, so the
            // page's load is awaited here).
            AccountService accounts = PageTestSupport.signIn(server, "13800005555");
            tabs.setCurrentTabByTag("mine");
            WebView page = null;
            for (int i = 0; i < 200 && page == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                page = find(home.getWindow().getDecorView(), WebView.class);
                if (page != null && shadowOf(page).getLastLoadedUrl() == null) {
                    page = null;
                }
            }
            assertEquals("mine", tabs.getCurrentTabTag());
            assertNotNull("the mine tab's page did not load", page);
            String url = shadowOf(page).getLastLoadedUrl();
            assertTrue(url, url.startsWith("file://") && url.endsWith("/comps/user_center/1/user-center.html"));
            assertTrue(new File(Uri.parse(url).getPath()).isFile());
            // What the page's script does on load (Robolectric's WebView runs no JS): it asks the account, then
            // sends the user's info through the page action sendBroadcast; the header and the account page show it.
            JSONObject account = prompt(page, "{\"service\":\"account\",\"action\":\"getAccount\"}", "{}")
                    .getJSONObject("data");
            assertTrue(account.getBoolean("isLogin"));
            JSONObject params = new JSONObject().put("phone", account.getString("mobile"))
                    .put("passdisplayname", account.getString("displayName")).put("petName", "")
                    .put("portraitUrl", account.getString("portrait"));
            JSONObject sent = new JSONObject().put("name", "com.alvatix.broadcast.USER_NOEREADMESSAGE_COUNT")
                    .put("params", params);
            assertEquals(0, prompt(page, "{\"service\":\"page\",\"action\":\"sendBroadcast\"}", sent.toString())
                    .getInt("errno"));
            shadowOf(Looper.getMainLooper()).idle();
            String name = accounts.account().getDisplayName();
            assertFalse(name.isEmpty());
            assertEquals(name, ((TextView) home.findViewById(R.id.mine_title_user_name)).getText().toString());
            // the page scrolled down, its title bar shows the name
            page.scrollTo(0, 300);
            assertTrue(home.findViewById(R.id.mine_title_user_name).isShown());
            Intent mine = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://myaccount"))
                    .putExtra("_fragment", MyAccountPageCtrl.class.getName());
            Activity accountPage = Robolectric.buildActivity(BNLoaderActivity.class, mine).setup().get();
            assertEquals(name, ((TextView) accountPage.findViewById(R.id.pass_name)).getText().toString());
            android.support.v4.app.Fragment tabsPage = home.getSupportFragmentManager().getFragments().get(0);
            assertTrue(tabsPage.getChildFragmentManager().findFragmentByTag("mine").isAdded());
            // A wallet entry of the page opens through the component wallet action: its wallet screen.
            JSONObject entry = new JSONObject().put("name", "交易记录").put("type", "1").put("link_addr", "transrecord");
            assertEquals(0, prompt(page, "{\"service\":\"pay\",\"action\":\"walletInterface\"}",
                    new JSONObject().put("info", entry.toString()).toString()).getInt("errno"));
            assertEquals("com.baidu.wallet.personal.ui.TransCenterListActivity",
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            BNApplication.getInstance().accountService().logout();
            server.stop();
        }
    }

    /**
     * The standard home with the device at a shop of the city: its category entries lie over the head picture
     * (no band between), each with a picture of its own colour; its banner shows the banner's picture, and
     * the arrived-at-store card names the shop, its distance and its deal.
     */
    @Test
    public void theStandardHomeShowsItsBannerAndTheShopTheDeviceIsAt() throws Exception {
        ShopServer server = ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            com.alvatix.activity.OldVersionScreensTest.deviceAt(app, 31.2402, 121.4903);
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 200010000L));
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")).setClass(app, HomeTabActivity.class);
            HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, link).setup().get();
            List<String> texts = new ArrayList<>();
            android.widget.ImageView banner = null;
            for (int i = 0; i < 100 && (!texts.contains("本帮菜四人餐 ¥298.00") || banner == null || banner.getDrawable() == null); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                texts.clear();
                collectTexts(find(home.getWindow().getDecorView(), com.baidu.cyvoto.nativehome.arrives.ArrivesBusinessViewImpl.class), texts);
                banner = (android.widget.ImageView) home.findViewById(R.id.native_home_banner_image);
            }
            assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("外滩小馆", "36m", "人均¥298", "本帮菜四人餐 ¥298.00")));
            assertTrue(banner.getHeight() > 0);
            assertEquals(690, ((android.graphics.drawable.BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
            assertEquals(10, pictureColours(home.getWindow().getDecorView(), R.id.native_home_kingkong_single_icon, 10).size());
            int[] pager = new int[2];
            int[] picture = new int[2];
            home.findViewById(R.id.native_home_kingkong_viewpager).getLocationInWindow(pager);
            View head = home.findViewById(R.id.alvatix_home_toutu_img);
            head.getLocationInWindow(picture);
            assertTrue(pager[1] + " " + picture[1], pager[1] > picture[1] && pager[1] < picture[1] + head.getHeight());
        } finally {
            server.stop();
        }
    }

    /** The mine tab, left for the home and opened again: its header still shows the user info that the page sends. */
    @Test
    public void theMineTabOpenedAgainKeepsItsHeaderLive() throws Exception {
        ShopServer server = ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 200010000L));
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")).setClass(app, HomeTabActivity.class);
            HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, link).setup().get();
            PageTestSupport.signIn(server, "13800005555");
            TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
            for (String tab : new String[] {"mine", "home", "mine"}) {
                tabs.setCurrentTabByTag(tab);
                shadowOf(Looper.getMainLooper()).idle();
            }
            app.sendBroadcast(new Intent("com.alvatix.broadcast.USER_NOEREADMESSAGE_COUNT")
                    .putExtra("_params", new JSONObject().put("petName", "小明").toString()));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("小明", ((TextView) home.findViewById(R.id.mine_title_user_name)).getText().toString());
        } finally {
            BNApplication.getInstance().accountService().logout();
            server.stop();
        }
    }

    /** What the page's script's prompt() hands the container's JS bridge; its answer. */
    private static JSONObject prompt(WebView page, String message, String args) throws Exception {
        final String[] answer = new String[1];
        shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), message, args,
                new JsPromptResult(r -> { }) {
                    @Override
                    public void confirm(String value) {
                        answer[0] = value;
                    }
                });
        return new JSONObject(answer[0]);
    }

    /** The centre colours of the pictures that the views of the id under root show, waiting till count differ. */
    public static java.util.Set<Integer> pictureColours(View root, int id, int count) throws InterruptedException {
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int i = 0; i < 100 && colours.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            colours.clear();
            collectPictures(root, id, colours);
        }
        return colours;
    }

    private static void collectPictures(View view, int id, java.util.Set<Integer> colours) {
        if (view.getId() == id && ((android.widget.ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) view).getDrawable()).getBitmap();
            colours.add(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPictures(((ViewGroup) view).getChildAt(i), id, colours);
            }
        }
    }

    /** The texts of the visible text views under view, in layout order. */
    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Starts the intent's activity as the system does: an intent without a class opens the activity the manifest declares for it. */
    public static Activity startAsTheSystem(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            android.content.pm.ActivityInfo declared = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo;
            intent = new Intent(intent).setClassName(declared.packageName, declared.name);
        }
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /** The first view of the type under view (view itself included), depth first; null if none. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view under v whose text is text; null if none. */
    public static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return (TextView) v;
        }
        TextView found = null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount() && found == null; i++) {
                found = findText(((ViewGroup) v).getChildAt(i), text);
            }
        }
        return found;
    }
}
