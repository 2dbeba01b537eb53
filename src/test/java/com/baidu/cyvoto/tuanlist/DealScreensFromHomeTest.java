package com.baidu.cyvoto.tuanlist;

import static com.baidu.cyvoto.splash.AppStartTest.collectTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvatix.R;

import com.baidu.bainuo.QRCode.QRCodeActivity;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.PinBDPullToRefreshListView;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.dayrecommend.DayRecommendGroup;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.mapapi.map.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/**
 * The deal screens as a user reaches them from the home, by the app's own navigation: each tap's
 * link goes through the route table to its page, which shows what it fetched from the shop server.
 */
@RunWith(RobolectricTestRunner.class)
public class DealScreensFromHomeTest {

    private ShopServer server;
    private HomeTabActivity home;

    @Before
    public void openHome() throws Exception {
        server = ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 100010000L));
        // as after a first start: the standard home (Beijing's first start opens the community home)
        BNApplication.getPreference().setFirstCommunnityLoad(false);
        BNApplication.getPreference().setLastHomeCommunityVersion(false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")).setClass(app, HomeTabActivity.class);
        home = Robolectric.buildActivity(HomeTabActivity.class, link).setup().get();
        waitForText(home, "扫一扫");
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void stopServer() {
        BNApplication.getPreference().setFirstCommunnityLoad(true);
        server.stop();
    }

    @Test
    public void categoryEntriesOpenTheirListsAndADealItsPage() throws Exception {
        tap(findText(home, "美食"));
        Activity list = follow();
        assertEquals("cyvoto://categorylist?category=326&title=美食", list.getIntent().getDataString());
        waitForText(list, "自助晚餐单人");
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("100 元代金券") && texts.contains("双人火锅套餐"));

        // all categories: a sub category opens its list
        tap(findText(home, "全部分类"));
        Activity all = follow();
        waitForText(all, "火锅");
        findText(all, "火锅").performClick();
        Activity hotpot = follow();
        waitForText(hotpot, "100 元代金券");
        assertTrue(texts(hotpot).contains("双人火锅套餐") && !texts(hotpot).contains("自助晚餐单人"));

        findText(list, "双人火锅套餐").performClick();
        // the deal page (the deal component) of that deal
        WebView deal = page(follow());
        assertTrue(prompt(deal, "{\"service\":\"page\",\"action\":\"getData\"}", "{}").contains("\"tuanid\":\"1\""));
    }

    @Test
    public void theHomesEntriesOpenDayRecommendationsTopicMapAndScan() throws Exception {
        tap(findText(home, "每日推荐"));
        Activity days = follow();
        // the city's deals, a turn of them each day: the first one given shows
        ListView dayList = (ListView) ((PinBDPullToRefreshListView) days.findViewById(R.id.day_recommend_list))
                .getRefreshableView();
        for (int i = 0; i < 300 && (dayList.getAdapter().getCount() < 2
                || !(dayList.getAdapter().getItem(1) instanceof DayRecommendGroup)); i++) {
            idle();
        }
        waitForText(days, ((DayRecommendGroup) dayList.getAdapter().getItem(1)).short_title);

        // the banner of the weekend's films opens its topic
        ViewGroup banners = (ViewGroup) home.findViewById(R.id.home_banner_view_pager);
        Intent opened = null;
        for (int i = 0; i < banners.getChildCount() && opened == null; i++) {
            banners.getChildAt(i).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            opened = next != null && "topic".equals(next.getData().getHost()) ? next : null;
        }
        assertNotNull("no banner opens a topic", opened);
        Activity topic = follow();
        waitForText(topic, "2D 电影票一张");
        assertTrue(texts(topic).toString(), texts(topic).contains("双人观影套餐"));

        tap(findText(home, "商户地图"));
        MapView map = (MapView) follow().findViewById(R.id.mapview);
        for (int i = 0; i < 100 && map.getMap().getMapStatus().zoom <= 5.0f; i++) {
            idle();
        }
        // the city's shops (Beijing's span 39.899..39.991 N, 116.316..116.398 E): the map fits them
        assertEquals(39.945, map.getMap().getMapStatus().target.latitude, 0.01);
        assertEquals(116.357, map.getMap().getMapStatus().target.longitude, 0.01);

        // the scanner: the home bar's button (or its menu's scan item)
        home.findViewById(R.id.native_home_actionbar_notify_center).performClick();
        idle();
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.home_view_title_dialog_item_scan).performClick();
        }
        Activity scanner = follow();
        assertEquals(QRCodeActivity.class, scanner.getClass());
    }

    @Test
    public void theNearbyTabListsTheDealsAround() throws Exception {
        // what the tab bar does on a tap (Robolectric's TabHost leaves the indicators out of its TabWidget)
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("nearby");
        // the deals within 5 km of the city's centre (no fix on this device), nearest first
        waitForText(home, "双人火锅套餐");
        List<String> texts = texts(home);
        assertTrue(texts.toString(), texts.indexOf("双人火锅套餐") < texts.indexOf("100 元代金券"));
    }

    @Test
    public void theSearchBoxFindsDealsByKeyword() throws Exception {
        home.findViewById(R.id.native_home_actionbar_searchbox).performClick();
        Activity search = follow();
        EditText input = (EditText) search.findViewById(R.id.search_bussness_key_words);
        // an empty keyword: the page asks for one and searches nothing
        input.setText(" ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(search.getString(R.string.search_tab_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        input.setText("火锅");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the result page is the search list component: it asks the shop server for the keyword's deals
        Activity results = follow();
        WebView web = page(results);
        assertTrue(prompt(web, "{\"service\":\"page\",\"action\":\"getData\"}", "{}").contains("\"keyword\":\"火锅\""));
        String answer = callAsync(web, "http", "get", "{\"url\":\"" + server.baseUrl()
                + "/naserver/search/searchitem\",\"params\":{\"keyword\":\"火锅\"}}");
        assertTrue(answer, answer.contains("双人火锅套餐") && answer.contains("100 元代金券") && !answer.contains("自助晚餐单人"));
    }

    // ---- the app's navigation as a user drives it

    /** A finger's tap: down and up (the home's entries act on the touch itself). */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Starts the activity that the app asked for last (the route table has chosen it). */
    private static Activity follow() throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing opened", next);
        assertNotNull("no page for " + next.getDataString(), next.getComponent());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return TradeSession.show(type, next).get();
    }

    /** The component page's web view once its page has loaded. */
    public static WebView page(Activity activity) {
        for (int i = 0; i < 200; i++) {
            idle();
            List<View> found = new ArrayList<View>();
            collectType(activity.getWindow().getDecorView(), WebView.class, found);
            if (!found.isEmpty() && shadowOf((WebView) found.get(0)).getLastLoadedUrl() != null) {
                return (WebView) found.get(0);
            }
        }
        throw new AssertionError("the component page did not load");
    }

    /** What the page's script asks of the app (the test plays the web engine): prompt(message, args). */
    public static String prompt(WebView web, String message, String args) {
        final String[] answer = new String[1];
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), message, args,
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult r) {
                        answer[0] = ((JsPromptResult) r).getStringResult();
                    }
                }));
        return answer[0];
    }

    /** An asynchronous action of the page: its answer comes back through BNJS.callBackJs. */
    public static String callAsync(WebView web, String service, String action, String args) {
        prompt(web, "callNative", "{\"cmd\":{\"service\":\"" + service + "\",\"action\":\"" + action
                + "\"},\"key\":\"k\",\"args\":" + args + "}");
        for (int i = 0; i < 100 && shadowOf(web).getLastEvaluatedJavascript() == null; i++) {
            idle();
        }
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private static void collectType(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectType(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void waitForText(Activity activity, String text) {
        for (int i = 0; i < 300 && !texts(activity).contains(text); i++) {
            idle();
        }
        assertTrue(text + " not in " + texts(activity), texts(activity).contains(text));
    }

    private static View findText(Activity activity, String text) {
        List<View> found = new ArrayList<View>();
        collect(activity.getWindow().getDecorView(), text, found);
        assertTrue(text + " not on screen", !found.isEmpty());
        return found.get(0);
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The clickable view (or row) on screen that holds a text. */
    private static void collect(View view, String wanted, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            if (((TextView) view).getText().toString().trim().equals(wanted)) {
                View target = view;
                while (target.getParent() instanceof View && !target.isClickable() && !target.hasOnClickListeners()
                        && !(target.getParent() instanceof android.widget.AdapterView)
                        && !(target.getParent() instanceof android.support.v7.widget.RecyclerView)
                        && !(target.getParent() instanceof android.support.v7.widget.GridLayout)) {
                    target = (View) target.getParent();
                }
                found.add(target);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wanted, found);
            }
        }
    }
}
