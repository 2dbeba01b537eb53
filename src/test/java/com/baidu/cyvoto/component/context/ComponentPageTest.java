/*
 * Robolectric tests of a component page opened from its link against a fresh shop server. Before
 * each test, openPage resolves the link's host through the route table and opens CompWebActivity
 * with TradeSession.show. It then polls until a WebView has loaded a URL. The bridge tests act as
 * the page's script. callSync calls the WebChromeClient's onJsPrompt and reads the value passed to
 * confirm. callAsync sends "callNative" with a key, then polls the last evaluated JavaScript for
 * the call carrying that key and parses its first argument. Other tests drive CityCodeResolver,
 * MajorCompManager's bridge and the speed and landing monitors directly, and read the statistics
 * log.
 */
package com.baidu.cyvoto.component.context;

import static com.baidu.cyvoto.splash.AppStartTest.find;
import static com.baidu.cyvoto.splash.AppStartTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.compmanager.parser.IntegrityChecker;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.compmanager.repository.SqliteComponentRepository;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor;
import com.baidu.cyvoto.component.provider.monitor.PageSpeedTracker;
import com.baidu.cyvoto.component.servicebridge.compmanager.MajorCompManager;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.cyvoto.component.utils.CityCodeResolver;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

/**
 * A component page opened by its link: the component comes from the repository that the shop
 * server packages, its page loads into the web container, and what the page's script asks through
 * the JS bridge (prompt) reaches the app's actions, one family a test.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentPageTest {

    /**
     * Replaced in aFailedLookupIsMadeAgain, so stopServer stops the last one started.
     */
    private ShopServer server;
    private Activity page;
    /**
     * Stays null until openPage finds a WebView whose shadow records a loaded URL.
     */
    private WebView webView;

    @Before
    public void openPage() throws Exception {
        server = ShopServer.start();
        // the component module's route table: "component" opens the web container page
        Uri link = Uri.parse("bainuo://component?compid=demo&comppage=index");
        // Looks up the route for the host "component" and takes the activity class it opens.
        Class<?> activity = ServiceManager2.getInstance().getMappingManager().getRouteTable()
                .findRoute(link.getHost()).activity;
        assertEquals(CompWebActivity.class, activity);
        Intent intent = new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), activity);

        page = TradeSession.show(CompWebActivity.class, intent).get();
        // At most 200 rounds: idle the looper, search the window for a WebView, and accept it only
        // once a URL has been loaded; otherwise sleep 50 ms.
        for (int i = 0; i < 200 && webView == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            WebView found = find(page.getWindow().getDecorView(), WebView.class);
            if (found != null && Shadows.shadowOf(found).getLastLoadedUrl() != null) {
                webView = found;
            } else {
                Thread.sleep(50);
            }
        }
        assertNotNull("the component page did not load", webView);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A map's location (with the map's own city code) is the app's city that the shop server names for it. */
    @Test
    public void aMapsLocationResolvesToTheAppsCity() throws Exception {
        DcpsLocation map = new DcpsLocation(new JSONObject().put("cityType", "1").put("cityCode", "289")
                .put("latitude", "31.23").put("longitude", "121.47"));
        DcpsLocation[] resolved = new DcpsLocation[1];
        // The callback receives the resolved location; idleUntil runs the looper until it is set.
        CityCodeResolver.locateCity(map, location -> resolved[0] = location);
        TradeSession.idleUntil(() -> resolved[0] != null);
        assertEquals("200010000", resolved[0].getCityCode());
        assertEquals("上海", resolved[0].getCityName());
    }

    /** A map city whose lookup failed (the server out of reach) is looked up again when it is located next. */
    @Test
    public void aFailedLookupIsMadeAgain() throws Exception {
        DcpsLocation map = new DcpsLocation(new JSONObject().put("cityType", "1").put("cityCode", "75")
                .put("latitude", "30.66").put("longitude", "104.07"));
        int[] answered = new int[1];
        // With the server stopped, the first lookup fails, yet the callback is still called once.
        server.stop();
        CityCodeResolver.locateCity(map, location -> answered[0]++);
        TradeSession.idleUntil(() -> answered[0] == 1);
        assertEquals(1, answered[0]);
        // The new server must be asked again. The wait requires the resolved code to be 400010000,
        // so an answer without it keeps the wait going.
        server = ShopServer.start();
        DcpsLocation[] resolved = new DcpsLocation[1];
        CityCodeResolver.locateCity(map, location -> resolved[0] = location);
        TradeSession.idleUntil(() -> resolved[0] != null && "400010000".equals(resolved[0].getCityCode()));
        assertNotNull("the map city was not looked up again", resolved[0]);
        assertEquals("成都", resolved[0].getCityName());
    }

    @Test
    public void pageLoadsFromTheRepository() throws Exception {
        String url = Shadows.shadowOf(webView).getLastLoadedUrl();
        // The page must come from a file URL ending in comps/demo/1/index.html, and that file must
        // exist.
        assertTrue(url, url.startsWith("file://") && url.endsWith("/comps/demo/1/index.html"));
        assertTrue(new java.io.File(Uri.parse(url).getPath()).isFile());
        // The page's own text must show in the window.
        assertNotNull(findText(page.getWindow().getDecorView(), "Component demo"));
        // the installed folder matches the fingerprint kept in it: the next visit takes it as it is
        java.io.File folder = new java.io.File(Uri.parse(url).getPath()).getParentFile();
        assertTrue(new java.io.File(folder, "dcpscompfingerprint").isFile());
        assertTrue(IntegrityChecker.checkFingerprint(folder));
    }

    @Test
    public void accountActions() throws Exception {
        // nobody has signed in: the page gets no account token
        assertEquals(1003, callAsync("account", "getSecretAccount", "{}").getInt("errno"));
    }

    @Test
    public void cacheActions() throws Exception {
        // setItem on key "visits", then getItem: errno 0 and data "1".
        assertEquals(0, callAsync("localStorage", "setItem", "{\"k\":\"visits\",\"v\":\"1\"}").getInt("errno"));
        JSONObject got = callAsync("localStorage", "getItem", "{\"k\":\"visits\"}");
        assertEquals(0, got.getInt("errno"));
        assertEquals("1", got.getString("data"));
    }

    @Test
    public void httpActions() throws Exception {
        // the app's http actions (proxy providers; newHttp: the prefetching ones) answer with the server's reply
        String args = "{\"url\":\"" + server.baseUrl() + "/naserver/common/citylist\"}";
        // Both actions get the same arguments. The server's reply is nested under the answer's
        // data, so its first city_list entry is read from data.data.
        for (JSONObject got : new JSONObject[] {callAsync("http", "get", args), callAsync("newHttp", "getNA", args)}) {
            assertEquals(0, got.getInt("errno"));
            assertEquals("北京", got.getJSONObject("data").getJSONObject("data").getJSONArray("city_list")
                    .getJSONObject(0).getString("city_name"));
        }
    }

    @Test
    public void aGetWhoseParamsAreAllNullIsSent() throws Exception {
        // The only param is null; the request must still go out and answer errno 0.
        JSONObject got = callAsync("http", "get",
                "{\"url\":\"" + server.baseUrl() + "/naserver/common/citylist\",\"params\":{\"from\":null}}");
        assertEquals(0, got.getInt("errno"));
    }

    @Test
    public void unknownActionAnswersAnError() throws Exception {
        // a service that no manager holds: errno 2; an action that its manager lacks: the plain failure
        assertEquals(2, callSync("noSuchService", "get", "{}").getInt("errno"));
        assertEquals(-1, callSync("http", "noSuchAction", "{}").getInt("errno"));
    }

    @Test
    public void pageActions() throws Exception {
        // page.start must open the given link; the application's next started activity carries
        // exactly that link as data, still encoded.
        assertEquals(0, callAsync("page", "start",
                "{\"url\":\"bainuo://innerweb?url=http%3A%2F%2F127.0.0.1%2Fhelp.html\"}").getInt("errno"));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("bainuo://innerweb?url=http%3A%2F%2F127.0.0.1%2Fhelp.html", next.getDataString());
    }

    @Test
    public void systemActions() throws Exception {
        // getEnv reports the compid from the link, "demo", and the app's package name.
        JSONObject env = callSync("env", "getEnv", "{}");
        assertEquals(0, env.getInt("errno"));
        assertEquals("demo", env.getJSONObject("data").getString("compId"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                env.getJSONObject("data").getString("packageName"));
    }

    @Test
    public void uiActions() throws Exception {
        // The title text set through the bridge must appear in the window, and the toast text must
        // be the latest toast.
        assertEquals(0, callSync("ui", "setTitleText", "{\"title\":\"My visits\"}").getInt("errno"));
        assertNotNull(findText(page.getWindow().getDecorView(), "My visits"));
        assertEquals(0, callSync("ui", "showToast", "{\"text\":\"saved\"}").getInt("errno"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // the loading cover stays until the page's script hides it
        assertNotNull(findText(page.getWindow().getDecorView(), "努力加载中…"));
        // After hiding, one idle lets the cover leave the view tree.
        assertEquals(0, callSync("ui", "hideLoadingPage", "{}").getInt("errno"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(findText(page.getWindow().getDecorView(), "努力加载中…"));
    }

    /** A child process's deleteComponent (action 8 over the bridge) deletes the component in the main process. */
    @Test
    public void aChildsDeleteRemovesTheComponent() throws Exception {
        // A MajorCompManager is built directly from the shared config and statistics services.
        MajorCompManager major = new MajorCompManager(RuntimeEnvironment.getApplication(),
                ServiceManager2.getInstance().getCompConfig(), ServiceManager2.getInstance().getStatistics());
        // A component "old" at version 1 with no pages, saved through the repository so that
        // findLocal can see it.
        Component old = new Component(new JSONObject("{\"id\":\"old\",\"url\":\"\",\"version\":\"1\"}"),
                "{\"id\":\"old\",\"version\":\"1\",\"pages\":[]}");
        new SqliteComponentRepository(RuntimeEnvironment.getApplication(), ServiceManager2.getInstance().getCompConfig())
                .saveComponent(old); // installed, as a sync installs it
        assertNotNull(major.findLocal("old"));
        // Action 8 carries the serialized id; the serialized reply must be TRUE, and afterwards
        // findLocal finds nothing.
        byte[] reply = major.getBridge().dispatch(null, 8, ObjectParser.objectToBytes("old"));
        assertEquals(Boolean.TRUE, ObjectParser.bytesToObject(reply));
        assertNull(major.findLocal("old"));
    }

    /** The load speed and the landing of a component's React Native page (page type 2) are reported as an RN page's. */
    @Test
    public void anRnPagesLoadIsReportedAsRn() throws Exception {
        // One page "list" of pageType 2, from which the tracker and the monitor report.
        Component rn = new Component(new JSONObject("{\"id\":\"rnlist\",\"url\":\"\",\"version\":\"1\"}"),
                "{\"id\":\"rnlist\",\"version\":\"1\",\"pages\":[{\"name\":\"list\",\"file\":\"/list.js\",\"pageType\":2}]}");
        PageSpeedTracker speed = new PageSpeedTracker();
        PageLoadMonitor landed = new PageLoadMonitor();
        // The old level is kept so the finally block can restore it for later tests.
        int level = Log.LEVEL;
        Log.LEVEL = android.util.Log.DEBUG; // the statistics service logs each event that it takes
        // Maps each action id to the latest log message that names it.
        Map<String, String> events = new HashMap<String, String>();
        try {
            // Order used: the tracker starts and marks the page before end, and the monitor is
            // given the component before finishSuccess.
            speed.startNavigation();
            speed.markLoadStart(rn, "list");
            landed.setComponent(rn, "list");
            speed.end();
            landed.finishSuccess();
            // At most 100 rounds of 50 ms. Each round scans every "statistics" log line for either
            // action id, until both are found.
            for (int i = 0; i < 100 && events.size() < 2; i++) {
                Thread.sleep(50);
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("statistics")) {
                    for (String id : new String[] {"CompPageSpeed", "CompPageLanded"}) {
                        if (item.msg.contains("\"actionid\":\"" + id + "\"")) {
                            events.put(id, item.msg);
                        }
                    }
                }
            }
        } finally {
            Log.LEVEL = level;
        }
        // Both events must be logged, and each must carry the action rnhybrid.
        assertEquals(events.keySet().toString(), 2, events.size());
        for (String event : events.values()) {
            assertTrue(event, event.contains("\"action\":\"rnhybrid\""));
        }
    }

    /** What the page's callSync does: prompt(JSON of service and action, JSON args). */
    private JSONObject callSync(String service, String action, String args) throws Exception {
        // confirm is overridden to store the value in answer[0] instead of passing it to a
        // receiver.
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        }) {
            @Override
            public void confirm(String value) {
                answer[0] = value;
            }
        };
        // The message is JSON of service and action, and the default value holds the args.
        // answer[0] is read right after the call, so the answer must come through confirm before
        // onJsPrompt returns.
        chrome().onJsPrompt(webView, webView.getUrl(), "{\"service\":\"" + service + "\",\"action\":\"" + action + "\"}",
                args, result);
        return new JSONObject(answer[0]);
    }

    /** What the page's callAsync does: prompt("callNative", ...); the answer comes back through BNJS.callBackJs. */
    private JSONObject callAsync(String service, String action, String args) throws Exception {
        // The key, for example "localStorage.getItem.1", marks the callback call this request is
        // waiting for.
        String key = service + "." + action + ".1";
        callSync0("callNative", "{\"cmd\":{\"service\":\"" + service + "\",\"action\":\"" + action + "\"},\"key\":\""
                + key + "\",\"args\":" + args + "}");
        String js = null;
        // At most 200 rounds of idling and a 20 ms sleep, until the last evaluated JavaScript
        // contains the key.
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            String last = Shadows.shadowOf(webView).getLastEvaluatedJavascript();
            if (last != null && last.contains(key)) {
                js = last;
                break;
            }
            Thread.sleep(20);
        }
        assertNotNull("no answer to " + service + "." + action, js);
        // Takes the text between the first '(' and the last ','; for f({"errno":0},"k") that
        // yields {"errno":0}.
        String json = js.substring(js.indexOf('(') + 1, js.lastIndexOf(','));
        // When that argument is a quoted string, JSONTokener reads it as a string and the
        // unescaped text is parsed again; otherwise it is parsed as it stands.
        return json.startsWith("\"") ? new JSONObject(new org.json.JSONTokener(json).nextValue().toString())
                : new JSONObject(json);
    }

    /**
     * Sends a prompt and discards any value given to confirm.
     */
    private void callSync0(String message, String args) {
        chrome().onJsPrompt(webView, webView.getUrl(), message, args, new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        }) {
            @Override
            public void confirm(String value) {
            }
        });
    }

    /**
     * The chrome client that the WebView's shadow records as set, through which every bridge call
     * here passes.
     */
    private WebChromeClient chrome() {
        return Shadows.shadowOf(webView).getWebChromeClient();
    }
}
