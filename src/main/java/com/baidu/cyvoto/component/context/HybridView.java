/*
 * Hosts a web view that shows one of two kinds of page. The first is a packaged component page,
 * named by compid and comppage query parameters and synced through a ComponentLoader. The second
 * is a plain web page, whose host is checked against a configured whitelist and blacklist.
 * Component urls go from loadCompUrl through loadComp and loadComponentWith to loadCompPage, web
 * urls go through loadPageUrl, and both end in loadWebUrl when they succeed. The inner
 * ComponentWebViewClient and ComponentWebChromeClient inject the JS bridge, send tapped links back
 * into loadPage and answer bridge calls made through JS prompts, always asking the optional
 * delegate clients first. Account and location changes are pushed into the page once the bridge
 * reports ready and are queued before that; destory tears everything down, and checkLifecycle
 * fails from then on.
 */
package com.baidu.cyvoto.component.context;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.compmanager.repository.DebugComponent;
import com.baidu.cyvoto.component.config.Account;
import com.baidu.cyvoto.component.config.AppConfig;
import com.baidu.cyvoto.component.config.LocalChangeListener;
import com.baidu.cyvoto.component.context.regex.RegexMatcher;
import com.baidu.cyvoto.component.context.view.BaseWebHybridContainerView;
import com.baidu.cyvoto.component.context.view.DebugLinearLayout;
import com.baidu.cyvoto.component.context.view.HybridContainerView;
import com.baidu.cyvoto.component.context.view.ScrollWebView;
import com.baidu.cyvoto.component.context.view.WarnTipView;
import com.baidu.cyvoto.component.context.view.TipView;
import com.baidu.cyvoto.component.context.view.TipViewCallback;
import com.baidu.cyvoto.component.context.webcore.ConsoleMessage2;
import com.baidu.cyvoto.component.context.webcore.CustomViewCallback;
import com.baidu.cyvoto.component.context.webcore.DefaultWebChromeClient;
import com.baidu.cyvoto.component.context.webcore.DefaultWebViewClient;
import com.baidu.cyvoto.component.context.webcore.FileChooserHandler;
import com.baidu.cyvoto.component.context.webcore.FileChooserParams;
import com.baidu.cyvoto.component.context.webcore.GeolocationPermissionsCallback;
import com.baidu.cyvoto.component.context.webcore.JsPromptResult2;
import com.baidu.cyvoto.component.context.webcore.JsResult2;
import com.baidu.cyvoto.component.context.webcore.SslErrorHandler2;
import com.baidu.cyvoto.component.context.webcore.ValueCallback2;
import com.baidu.cyvoto.component.context.webcore.WebChromeClient2;
import com.baidu.cyvoto.component.context.webcore.WebResponse;
import com.baidu.cyvoto.component.context.webcore.WebViewClient2;
import com.baidu.cyvoto.component.context.webcore.WebViewSettings;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.cyvoto.component.context.webcore.bdcore.SailorWebCore;
import com.baidu.cyvoto.component.context.webcore.bdcore.ScrollBdSailorWebView;
import com.baidu.cyvoto.component.context.webcore.bdcore.WebkitManager;
import com.baidu.cyvoto.component.context.webcore.syscore.SysWebCore;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionManagerRegistry;
import com.baidu.cyvoto.component.provider.ActionNotExistException;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.provider.statistics.PerformanceReport;
import com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor;
import com.baidu.cyvoto.component.provider.monitor.PageSpeedTracker;
import com.baidu.cyvoto.component.security.ActionPermissionsException;
import com.baidu.cyvoto.component.security.VersionNotFoundException;
import com.baidu.cyvoto.component.service.JsbPreloadManager;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.service.resources.WebResourceLoader;
import com.baidu.cyvoto.component.utils.DimenUtils;
import com.baidu.cyvoto.component.utils.WebViewChecker;
import com.baidu.browser.sailor.util.BdZeusUtil;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class HybridView extends BaseWebHybridContainerView {

    private static String TAG = "comp_hybridview";
    /**
     * Shared by every instance: it holds the default user agent of the first web view that was set
     * up, and every later UA string is this value followed by a space and EnvInfo.userAgent().
     */
    private static String userAgent = null;

    /**
     * Read again by reload, by the page-load report in onStop and by the journal reports of the
     * page stack.
     */
    private String url; // 原始的url（enter的）
    private String compId;

    private TipViewCallback tipView;

    private Component component; // 组件
    private CompPage compPage; // 组件页面

    /**
     * compPageName and pageUrl are kept apart. loadCompPage sets the name and clears the url,
     * while loadPageUrl and the blocked-link path do the reverse. getCompPage prefers the name and
     * falls back to the url.
     */
    private String compPageName;
    private String pageUrl;

    /**
     * Set by loadComp; reportLoadDuration measures wall-clock milliseconds from this value.
     */
    private Long startTime;

    /**
     * Limits reportNoSpace to one storage report for the life of this view.
     */
    private boolean noSpaceReported = false;

    /**
     * jsInjectPending means injection became due during progress while the view was not attached,
     * and attach performs it. jsInjectAllowed can only be changed through setInjectEnabled before
     * the current page is injected. jsInjected is reset by each loadWebUrl.
     */
    private boolean jsInjectPending;
    private boolean jsInjectAllowed = true;
    private boolean jsInjected;
    /**
     * Becomes null in destory, which makes checkLifecycle return false, so most handlers return
     * early from then on.
     */
    private WebViewWrapper webView;
    /**
     * Optional delegates set through the public setters. The inner clients call them first, and
     * several of their answers cut the default handling short.
     */
    private WebViewClient2 webViewClient;
    private WebChromeClient2 webChromeClient;

    private boolean injectJsAtPageFinish = false; // 是否在PageFinish时注入JS代码
    /**
     * Cleared by loadWebUrl and set by setBnjsReady. While it is false, service changes are queued
     * and bridge status updates are skipped unless forced.
     */
    private boolean bnjsReady;
    /**
     * Set by markLoginRequested. The next load of a login page while logged out then stops with
     * loginRequired set to true, instead of starting another login call.
     */
    private boolean loginRequested = false;
    public boolean loginRequired = false;

    /**
     * Reached from the config listener and from setBnjsReady, and guarded by its own lock in both
     * places.
     */
    private HashSet<String> delayPostServiceChange; // 在BNJS处理生命周期中时，暂时缓存下收到的高层事件

    /**
     * Registered for the account and location keys in init and removed in destory.
     */
    private LocalChangeListener serviceChangeListener;

    @Override
    public PerformanceReport getCompMonitor() {
        if (apmCompMonitor == null) {
            apmCompMonitor = new PerformanceReport();
        }
        return apmCompMonitor;
    }

    public PageSpeedTracker pageSpeedMonitor;
    public PageLoadMonitor pageLandedMonitor;
    private PerformanceReport apmCompMonitor;

    /**
     * Journal of shown pages as component and page-name pairs. A push reports preload and a pop
     * reports install to the journal recorder, and the lifecycle listener pushes on resume and
     * pops on pause.
     */
    private Stack<Pair<Component, String>> pageStack = null;

    /**
     * While set, checkSecurityLink ignores the redirect-trust parameter; only a call that passes a
     * callback clears it.
     */
    private boolean firstSecurityCheck = true;

    /**
     * Warning bar placed above the web view. Its warn visibility also decides, through
     * getInjectPromiseFromSecurity, whether the JS bridge may be injected.
     */
    private WarnTipView titleBar;

    private TipView tipViewWidget;

    /**
     * Created once by loadCompUrl; it resets the title bar whenever a link is rejected.
     */
    private RedirectCallback redirectCallback;

    /**
     * While the blocked-link view is shown, this puts the prompt title back on every resume.
     */
    private LifeCycleListener errorTitleListener;

    /**
     * Called by checkSecurityLink when a host is on neither list, and when a later check finds
     * __redirect_trust set to 1.
     */
    public interface RedirectCallback {
        void onRedirectRejected();
    }

    /**
     * 定义加载标志
     */
    public static class LoadFlags {
        /**
         * Bit flags ORed into loadFlags while a component loads. For example, SYNCING followed by
         * SUCCESS gives 0x1 | 0x8 = 0x9, for which isSyncing and isSuccess are both true.
         */
        public static int FLAG_NONE = 0;
        public static int FLAG_SYNCING = 0x1;
        public static int FLAG_OLD_VERSION = 0x2;
        public static int FLAG_CANCEL_UPDATE = 0x4;
        public static int FLAG_SUCCESS = 0x8;

        public static boolean isSuccess(int flags) {
            return (FLAG_SUCCESS & flags) == FLAG_SUCCESS;
        }

        public static boolean isSyncing(int flags) {
            return (FLAG_SYNCING & flags) == FLAG_SYNCING;
        }

        public static boolean isOldVersionExist(int flags) {
            return ((FLAG_OLD_VERSION & flags) == FLAG_OLD_VERSION);
        }

        public static boolean isCancelUpdate(int flags) {
            return ((FLAG_CANCEL_UPDATE & flags) == FLAG_CANCEL_UPDATE);
        }

        public static boolean hasNoFlags(int flags) {
            // (0 | flags) == 0 holds only when flags is 0, so this is true only for an empty set.
            return ((FLAG_NONE | flags) == FLAG_NONE);
        }
    }

    /**
     * loadFlags gathers the states of the current load for reportLoadDuration, which clears it
     * after sending. pendingFlags keeps only the syncing bit until preloadIfSyncing uses it up on
     * success.
     */
    private int loadFlags = LoadFlags.FLAG_NONE;
    private int pendingFlags = LoadFlags.FLAG_NONE;

    /**
     * Package-private switch; see loginRequested for its effect on the next login page.
     */
    void markLoginRequested() {
        loginRequested = true;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    /**
     * Records the page currently shown. If the view has no page name or url yet, it falls back to
     * the activity intent and does nothing when that has no page either. A page equal to the top
     * entry is not pushed again, so repeated resumes on the same page add nothing.
     */
    private void pushPageRecord() {
        Component _component = null;
        String compPage = "";
        Pair<String, String> compPageInfo = null;
        if (getCompPage() == null) {
            compPageInfo = getCompPageFromIntent();
            if (compPageInfo != null) {
                compPage = compPageInfo.second;
                if (TextUtils.isEmpty(compPage)) {
                    return;
                }
            } else {
                return;
            }
        }
        if (pageStack == null) {
            pageStack = new Stack<>();
        }
        // A page known to the view takes precedence over the value from the intent.
        compPage = getCompPage() != null ? getCompPage() : compPage;
        Pair<Component, String> peek = null;
        if (pageStack.size() >= 1) {
            peek = pageStack.peek();
        }
        // Compares against the top entry only, so a page further down the stack can still be
        // pushed again.
        if (peek != null && !TextUtils.isEmpty(compPage) && compPage.equals(peek.second)) {
            return;
        }
        _component = component;
        // With no loaded component, the component is looked up by the compid from the intent, when
        // one is present.
        if ((_component == null) && (compPageInfo != null) && !TextUtils.isEmpty(compPageInfo.first)) {
            _component = ServiceManager2.getInstance().getComponentManager().getComponent(compPageInfo.first);
        }
        Pair<Component, String> id = new Pair<>(_component, compPage);
        pageStack.push(id);
        getJournalRecorder().reportPreload(getActivityContext(), _component,
                compPage, url);
    }

    /**
     * Pops the top page and reports it as installed; an empty or null stack does nothing.
     */
    private void popPageRecord() {
        Pair<Component, String> peek = null;
        if (pageStack != null && pageStack.size() > 0) {
            peek = pageStack.pop();
        }
        if (peek != null) {
            getJournalRecorder().reportInstall(getActivityContext(), peek.first, peek.second, url);
        }
    }

    /**
     * Returns (compid, comppage) when the intent data has a compid, and otherwise (compid, url).
     * For example, ?compid=a&comppage=b gives (a, b), while ?url=x gives (null, x). The result is
     * null when both values are empty or the intent has no data.
     */
    private Pair<String, String> getCompPageFromIntent() {
        String compId = null, compPage = null;
        if (getActivityContext() != null && getActivityContext().getIntent() != null) {
            Intent intent = getActivityContext().getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
                compId = uri.getQueryParameter("compid");
                if (!TextUtils.isEmpty(compId)) {
                    compPage = uri.getQueryParameter("comppage");
                } else {
                    compPage = uri.getQueryParameter("url");
                }
                if (TextUtils.isEmpty(compId) && TextUtils.isEmpty(compPage)) {
                    return null;
                }
                return new Pair<>(compId, compPage);
            }
        }
        return null;
    }

    @Override
    public void attach(Fragment fragment, HybridContainerView.ContainerEventHandler eventHandler) {
        if (jsInjectPending) {
            JsBridge.getInstance().injectScript(this, null);
            jsInjected = true;
            Log.i(TAG, "timeline inject js interface completely on attach");
            jsInjectPending = false;
        }
        super.attach(fragment, eventHandler);
        registerLifeCycleListener(lifecycleListener);
    }

    public HybridView(Context context) {
        super(context);
        init();
    }

    public HybridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HybridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds the views first, so that setupWebSettings receives the web view, and then subscribes
     * to account and location changes.
     */
    private void init() {
        setupView();
        this.setupWebSettings(webView);
        AppConfig appConfig = ServiceManager2.getInstance().getCompConfig();
        this.serviceChangeListener = new LocalChangeListener() {
            @Override
            public void onLocalChanged(final String key, Object oldValue, Object newValue) {
                // For an account change while a component is loaded, the stoken is fetched first
                // and the page is notified only when that task runs. Every other change notifies
                // the page at once.
                boolean dropped = false;
                if (component != null) {
                    if ("account".equals(key) && newValue != null && newValue instanceof Account) {
                        final Account account = (Account) newValue;
                        if (component != null) {
                            component.fetchStoken(account.isLogin, new Component.ComponentTask() {
                                @Override
                                public void exec() {
                                    onServiceChanged(key);
                                }
                            });
                            dropped = true;
                        }
                    }
                }
                if (!dropped) {
                    onServiceChanged(key);
                }
            }
        };
        appConfig.addComponentListener("account", serviceChangeListener);
        appConfig.addComponentListener("location", serviceChangeListener);
        // Starts this view with an empty page journal.
        pageStack = new Stack<>();
    }

    /**
     * Stacks a 35 dp warning bar over the web view in a vertical layout that fills this view. The
     * tip overlay and the blocked-link view are added on top of it later.
     */
    protected void setupView() {
        LinearLayout framelayout = new LinearLayout(getContext());
        framelayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lpFrame = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        titleBar = new WarnTipView(getContext());
        if (titleBar != null && titleBar.getWarnView() != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenUtils.dp2px(getContext(), 35));
            framelayout.addView(titleBar.getWarnView(), lp);
        }
        addView(framelayout, lpFrame);

        webView = createWebView();
        FrameLayout.LayoutParams lpWeb = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        framelayout.addView(webView.getWebView(), lpWeb);

        // Debug builds get an overlay that names the active web core, plus a button that steps
        // WebkitManager's mode through 0, 1 and 2 and back. For example, mode 2 gives (2 + 1) % 3
        // = 0; the toast tells the user the change applies after a restart.
        if (EnvInfo.isDebug()) {
            LinearLayout debugLlay = new DebugLinearLayout(getContext());
            debugLlay.setBackgroundColor(Color.argb(0x88, 0xff, 0xff, 0xff));
            debugLlay.setOrientation(LinearLayout.VERTICAL);
            debugLlay.setGravity(Gravity.CENTER_HORIZONTAL);
            debugLlay.setPadding(20, 20, 20, 20);
            TextView text = new TextView(getContext());
            text.setTextColor(Color.RED);
            boolean shouldUseT7 = WebkitManager.shouldUseT7();
            text.setText("当前内核：\n" + (shouldUseT7 ? (BdZeusUtil.isWebkitLoaded() ? "浏览器内核（T7）" : "浏览器内核（系统）") : "组件化内核"));
            Button button = new Button(getContext());
            button.setText("点击切换");
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.RED);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebkitManager.setMode((WebkitManager.getMode() + 1) % 3);
                    Toast.makeText(getContext(), "重启后生效", Toast.LENGTH_SHORT).show();
                }
            });
            debugLlay.addView(text);
            debugLlay.addView(button);
            FrameLayout.LayoutParams lpDebug = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lpDebug.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            addView(debugLlay, lpDebug);
        }
    }

    /**
     * Picks the wrapper and scrolling web view for the core that WebkitManager selects. The rest
     * of the class works only through WebViewWrapper.
     */
    protected WebViewWrapper createWebView() {
        Context context = getContext();
        if (WebkitManager.shouldUseT7()) {
            ScrollBdSailorWebView sailorWebView = new ScrollBdSailorWebView(context);
            return new SailorWebCore(sailorWebView);
        } else {
            ScrollWebView sysWebView = new ScrollWebView(context);
            return new SysWebCore(sysWebView);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void setupWebSettings(WebViewWrapper webView) {
        // Nothing is configured when the wrapper is null.
        if (webView == null) {
            return;
        }
        WebViewSettings settings = webView.getSettings();
        // Only the first web view's default UA is captured, before it is overwritten below. For
        // example, default D and env E give "D E"; if capturing yields null, the env UA is used
        // alone.
        if (userAgent == null) {
            userAgent = settings.getUserAgentString();
        }
        //set web view configures
        settings.setBuiltInZoomControls(false);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        String cachedUA = EnvInfo.userAgent();
        if (userAgent != null) {
            settings.setUserAgentString(userAgent + " " + cachedUA);
        } else {
            settings.setUserAgentString(cachedUA);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        if (EnvInfo.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The inner clients are always installed on the web view; the public setters only replace
        // the delegates those clients call.
        WebChromeClient2 chromeClient = createWebChromeClient();
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }
        WebViewClient2 wvcc = createWebViewClient();
        if (wvcc != null) {
            // 设置判断生命周期的WebViewClient
            webView.setWebViewClient(wvcc);
        }
    }

    private WebChromeClient2 createWebChromeClient() {
        return new ComponentWebChromeClient();
    }

    private WebViewClient2 createWebViewClient() {
        return new ComponentWebViewClient();
    }

    /**
     * 设置WebChromeClient
     */
    public void setWebChromeClient(WebChromeClient2 webChromeClient) {
        // The inner client reads this field on each callback, so the change applies to the next
        // event, and null removes the delegate.
        this.webChromeClient = webChromeClient;
    }

    /**
     * 设置WebViewClient
     */
    public void setWebViewClient(WebViewClient2 webViewClient) {
        // Same as the chrome delegate: read on each callback, and null removes it.
        this.webViewClient = webViewClient;
    }

    /**
     * 通过url加载组件
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void loadCompUrl(String url, String compId) {
        // Does nothing once the view is destroyed; an empty url throws IllegalArgumentException.
        if (!checkLifecycle()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is null");
        }
        if (Log.isLoggable(3)) {
            Log.d(TAG, "load url:" + url + ", compId:" + compId);
        }
        this.url = url;
        this.compId = compId;
        getPageLandedMonitor().start();

        // Component urls are not link-checked, so the warning bar is hidden.
        if (!url.toLowerCase().startsWith("http")) {
            if (titleBar != null) {
                titleBar.hide();
            }
            Uri uri = Uri.parse(url);
            String uriCompId = uri.getQueryParameter("compid");
            String compPage = uri.getQueryParameter("comppage");

            if (!TextUtils.isEmpty(uriCompId) && !TextUtils.isEmpty(compPage)) {
                loadComp(uriCompId, compPage);
            } else {
                showErrorTip(413, "compId or compPage is null", 0);
            }
        } else {
            if (redirectCallback == null) {
                redirectCallback = new RedirectCallback() {
                    @Override
                    public void onRedirectRejected() {
                        resetTitleBar();
                    }
                };
            }
            if (checkSecurityLink(url, redirectCallback) == 1) {
                // The blocked-link view needs the host activity and its intent; without them a
                // generic error tip is shown.
                if (getActivityContext() == null || getActivityContext().getIntent() == null) {
                    showErrorTip(-1, "页面出错了", 0);
                    return;
                }
                if (getTitleView() != null) {
                    getTitleView().setTitle("提示");
                }
                FrameLayout.LayoutParams lpFrame = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                        .LayoutParams.MATCH_PARENT);
                View view = titleBar.createErrorView(getContext(), url);
                if (view != null) {
                    if (errorTitleListener == null) {
                        errorTitleListener = new HostContext.LifeCycleAdapter() {
                            @Override
                            public void onResume() {
                                if (getTitleView() != null) {
                                    getTitleView().setTitle("提示");
                                }
                            }
                        };
                    }
                    registerLifeCycleListener(errorTitleListener);

                    // Clears the page identity so that bridge calls and reports stop pointing at
                    // the previous page. It also forces the bridge status off even when the bridge
                    // has not reported ready.
                    pageUrl = "";
                    compPageName = null;
                    component = null;
                    updateBridgeStatus(false, true);
                    addView(view, lpFrame);
                } else {
                    showErrorTip(-1, "页面出错了", 0);
                }
            } else {
                loadPageUrl(compId, url);
            }
        }
    }

    /**
     * Returns 0 to allow a host, 1 to block it and 2 when it is on neither list. RegexMatcher
     * tests the host against the whitelist first and then against the optional blacklist. The
     * result is also 0 with no securityLink config, with an empty whitelist, or when anything
     * throws, including a missing whitelist key. For example, whitelist [a], blacklist [b] and
     * host c give 2 after the callback runs.
     */
    public int checkSecurityLink(String url, RedirectCallback redirectCallback) {
        try {
            Object jsonObject = CyvotoComponent.getConfig("securityLink", JSONObject.class);
            if (jsonObject != null) {
                // Skips __redirect_trust on the first checks and whenever EnvInfo asks for a
                // recheck. Later checks honour it: 1 fires the rejection callback and goes on to
                // the lists, and 2 blocks at once.
                if (firstSecurityCheck || EnvInfo.shouldRecheckLinks()) {
                    if (redirectCallback != null) {
                        firstSecurityCheck = false;
                    }
                } else {
                    int redirectTrust = parseRedirectTrust(url);
                    if (redirectTrust == 1) {
                        if (redirectCallback != null) {
                            redirectCallback.onRedirectRejected();
                        }
                    }
                    if (redirectTrust == 2) {
                        return 1;
                    }
                }
                {
                    JSONObject json = (JSONObject) jsonObject;
                    if (!TextUtils.isEmpty(json.toString())) {
                        JSONArray whitelist = json.getJSONArray("whitelist");
                        int whiteSize = whitelist == null ? 0 : whitelist.length();
                        if (whiteSize != 0) {
                            //循环白名单，在白名单中，跳出循环
                            for (int i = 0; i < whiteSize; i++) {
                                if (RegexMatcher.matches(whitelist.get(i).toString(), Uri.parse(url).getHost())) {
                                    return 0;
                                }
                            }
                            JSONArray blacklist = json.optJSONArray("blacklist");
                            int blackSize = blacklist == null ? 0 : blacklist.length();
                            // 循环黑名单，命中黑名单，舍弃该链接
                            for (int i = 0; i < blackSize; i++) {
                                if (RegexMatcher.matches(blacklist.get(i).toString(), Uri.parse(url).getHost())) {
                                    return 1;
                                }
                            }
                            // 不在白名单，不在黑名单
                            if (redirectCallback != null) {
                                redirectCallback.onRedirectRejected();
                            }
                            return 2;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void resetTitleBar() {
        if (titleBar != null) {
            titleBar.markWarnPending();
            titleBar.setWarnVisible(false);
        }
    }

    /**
     * True when there is no warning bar, and otherwise the bar's warn visibility.
     * onProgressChanged and onPageFinished inject the bridge only while this is true.
     */
    private boolean getInjectPromiseFromSecurity() {
        return titleBar == null ? true : titleBar.isWarnVisible();
    }

    /**
     * Reads __redirect_trust from the url after trimming. "1" gives 1 and "2" gives 2; any other
     * value, an absent parameter or a parse failure gives -1.
     */
    private int parseRedirectTrust(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri r = Uri.parse(url);
                if (r != null) {
                    String needTrust = r.getQueryParameter("__redirect_trust");
                    if (!TextUtils.isEmpty(needTrust)) {
                        if (needTrust.trim().equals("1")) {
                            return 1;
                        } else if (needTrust.trim().equals("2")) {
                            return 2;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Resets both monitors and repeats loadCompUrl with the stored url and compId. Before the
     * first load the url is empty, so nothing happens.
     */
    public void reload() {
        if (!TextUtils.isEmpty(url)) {
            getTipView().showLoading();
            if (getPageSpeedMonitor() != null) {
                getPageSpeedMonitor().reset();
                getPageSpeedMonitor().setWebStart(SystemClock.elapsedRealtime());
            }
            if (getPageLandedMonitor() != null) {
                getPageLandedMonitor().reset();
                getPageLandedMonitor().recordResult(false, "[reload url:" + url + "]");
            }
            if (Log.isLoggable(3)) {
                Log.d(TAG, "reload url:" + url);
            }
            loadCompUrl(url, compId);
        }
    }

    /**
     * Starts a component load: it clears loadFlags and records the start time that
     * reportLoadDuration measures from. Debug builds try a local page first and fall back to the
     * regular loader for any state other than success.
     */
    private void loadComp(final String compId, final String compPage) {
        if (TextUtils.isEmpty(compId) || TextUtils.isEmpty(compPage)) {
            throw new IllegalArgumentException("compId or compPage is null");
        }
        getTipView().showLoading();
        startTime = System.currentTimeMillis();
        loadFlags = LoadFlags.FLAG_NONE;
        getPageLandedMonitor().setPageInfo(compId, compPage, "unknown");
        getPageLandedMonitor().recordResult(false, "[resolve comp:" + compId + "," + compPage + "]");

        getPageSpeedMonitor().startNavigation();
        final ComponentLoader loader = new ComponentLoader();
        if (EnvInfo.isDebug()) {
            loader.loadLocalPage(compId, compPage, new ComponentLoader.LoadCallback() {
                @Override
                public void onStateChanged(Component component, CompPage page,
                                           ComponentLoader.LoaderState state, int percentage, long current, long total) {
                    if (state == ComponentLoader.LoaderState.SUCCESS) {
                        getTipView().initZero();
                        getTipView().showLoading();
                        loadCompPage(component, page, true);
                    } else {
                        loadComponentWith(loader, compId, compPage);
                    }
                }
            });
        } else {
            loadComponentWith(loader, compId, compPage);
        }
    }

    /**
     * The loader reports through repeated state callbacks. Each error shows a tip with an errno
     * from 404 to 413; type 1 offers a retry that calls reload, and type 0 does not. finished
     * ignores every later callback once the page is entered through SUCCESS or the old-version
     * button, so a late state cannot replace a loaded page.
     */
    private void loadComponentWith(final ComponentLoader loader, final String compId, final String compPage) {
        loader.loadPage(compId, compPage, new ComponentLoader.LoadCallback() {
            // Kept per load, because each loadComponentWith call creates its own callback.
            boolean finished = false;

            @Override
            public void onStateChanged(final Component component, final CompPage page,
                                       final ComponentLoader.LoaderState state,
                                       final int percentage, final long current, final long total) {
                if (!checkLifecycle()) {
                    return;
                }
                if (finished) {
                    return;
                }
                // Any state other than success marks the load as not direct for the speed tracker.
                if (state != ComponentLoader.LoaderState.SUCCESS) {
                    getPageSpeedMonitor().setDirectLoad(false);
                }
                switch (state) {
                    case SUCCESS:
                        // Uses up a syncing bit that earlier SYNCING callbacks left in
                        // pendingFlags, before the page itself loads.
                        preloadIfSyncing(pendingFlags);
                        loadFlags |= LoadFlags.FLAG_SUCCESS;
                        getTipView().initZero();
                        getTipView().showLoading();
                        getPageLandedMonitor().recordResult(false, "[loadComp suc]");
                        // loadCompPage sets the component field that reportLoadDuration reads, so
                        // it has to run before the report.
                        loadCompPage(component, page, false);
                        finished = true;
                        long interval = System.currentTimeMillis() - startTime;
                        reportLoadDuration(interval);
                        break;
                    case ERROR_MISS_PAGE:
                        showErrorTip(404, "页面有些问题，请稍后再试", 0);
                        break;
                    case ERROR_REFRESH_MANIFEST_FAILED:
                        showErrorTip(405, "页面有些问题，请稍后再试", 1);
                        break;
                    case ERROR_SYNCING_FAIL_ASSEMBLE:
                        showErrorTip(406, "页面有些问题，请稍后再试", 1);
                        break;
                    case ERROR_SYNCING_FAIL_ASSEMBLE_NOSPACE:
                        reportNoSpace();
                        showErrorTip(407, "页面有些问题，请稍后再试", 1);
                        break;
                    case ERROR_SYNCING_FAIL_UNKNOWN:
                        showErrorTip(411, "页面有些问题，请稍后再试", 1);
                        break;
                    case ERROR_SYNCING_FAIL_AND_RETRY:
                        getPageLandedMonitor().recordResult(false, "[loadComp fail and retry]");
                        break;
                    case ERROR_SYNCING_FAIL_DOWNLOAD:
                        showErrorTip(408, "页面有些问题，请稍后再试", 1);
                        break;
                    case ERROR_SYNCING_FAIL_DOWNLOAD_NOSPACE:
                        reportNoSpace();
                        showErrorTip(413, "页面有些问题，请稍后再试", 1);
                        break;
                    case ERROR_SYNCING_SERVER_COMPUNEXIST:
                        showErrorTip(409, "页面有些问题，请稍后再试", 1);
                        break;
                    case ERROR_SYNCING_SERVER_ERROR:
                        showErrorTip(410, "页面有些问题，请稍后再试", 1);
                        break;
                    // The sync failed but an older version exists, so that version loads. finished
                    // stays false and no duration is reported.
                    case ERROR_SYNCING_EXISTOLDVERSION:
                        getPageLandedMonitor().recordResult(false, "[loadComp sync fail and exist old version]");
                        Toast.makeText(getContext(), "更新失败，进入旧版页面...", Toast.LENGTH_SHORT).show();
                        loadCompPage(component, page, false);
                        break;
                    // Sets the syncing bit in both flag sets: loadFlags decides the download event
                    // type, and pendingFlags triggers the preload on success.
                    case SYNCING:
                        getTipView().publishProcess(percentage, total);
                        loadFlags |= LoadFlags.FLAG_SYNCING;
                        pendingFlags |= LoadFlags.FLAG_SYNCING;
                        break;
                    case SYNCING_AFTER_REFRESHMANIFEST:
                        getPageLandedMonitor().recordResult(false, "[loadComp sync after refresh manifest]");
                        getTipView().publishProcess(percentage, total);
                        break;
                    case REFRESH_MANIFEST:
                        getPageLandedMonitor().recordResult(false, "[loadComp refresh manifest]");
                        break;
                    // Offers the old version while syncing goes on. Tapping it marks
                    // cancel-update, loads the old page and ends the load, so the duration report
                    // is sent as cancelUpdate.
                    case SYNCING_AND_EXISTOLDVERSION:
                        loadFlags |= LoadFlags.FLAG_OLD_VERSION;
                        getPageLandedMonitor().recordResult(false, "[loadComp sync and exist old version]");
                        getTipView().showOldCompEntrance(component, page, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadFlags |= LoadFlags.FLAG_CANCEL_UPDATE;
                                getTipView().initZero();
                                getTipView().showLoading();
                                loadCompPage(component, page, false);
                                finished = true;
                                long interval = System.currentTimeMillis() - startTime;
                                reportLoadDuration(interval);
                                getPageLandedMonitor().recordResult(false, "[loadComp enter old version]");
                            }
                        });
                        getTipView().publishProcess(percentage, total);
                        break;
                    default:
                        showErrorTip(412, "页面有些问题，请稍后再试", 1);
                        break;
                }
            }
        });
    }

    /**
     * Acts only when the syncing bit is set. It preloads bridge data from the host intent, adding
     * the fragment arguments when attached to a fragment, and then clears pendingFlags. With no
     * host the flags are still cleared.
     */
    private void preloadIfSyncing(int flags) {
        if (LoadFlags.isSyncing(flags)) {
            if (getAttachFragment() != null && getActivityContext() != null) {
                JsbPreloadManager.getInstance().preloadFromIntent(getActivityContext().getIntent(),
                        getAttachFragment().getArguments());
            } else if (getAttachActivity() != null && getActivityContext() != null) {
                JsbPreloadManager.getInstance().preloadFromIntent(getActivityContext().getIntent(), null);
            }
            pendingFlags = LoadFlags.FLAG_NONE;
        }
    }

    private void reportNoSpace() {
        if (!noSpaceReported) {
            getJournalRecorder().reportStorage();
            noSpaceReported = true;
        }
    }

    /**
     * Sends one elapsed-time event for a component that has an id and a version. The event type
     * follows a priority of cancelUpdate, then update, then download, then exist. For example, 0xB
     * (old version, syncing, success) gives update, and 0x9 gives download. Empty flags or a
     * tracker that has already reported skip the event, and loadFlags is cleared only when an
     * event is sent.
     */
    private void reportLoadDuration(long interval) {
        if ((component != null) && (component.getID() != null) && (component.getVersion() != null)
                && (component.getVersion() != null)) {
            // 初始状态时不测量
            if (LoadFlags.hasNoFlags(loadFlags)) {
                return;
            }
            // 非第一次进入同一个组件页面的迂回不测量
            if (getJournalRecorder().getLoadTracker().isReported()) {
                return;
            }
            String eventType = "";
            if (LoadFlags.isCancelUpdate(loadFlags)) {
                eventType = "cancelUpdate";
            } else if (LoadFlags.isOldVersionExist(loadFlags)) {
                eventType = "update";
            } else if (LoadFlags.isSyncing(loadFlags)) {
                eventType = "download";
            } else if (LoadFlags.isSuccess(loadFlags)) {
                eventType = "exist";
            }
            loadFlags = LoadFlags.FLAG_NONE;
            Map<String, Object> extras = new ArrayMap<>();
            extras.put("compid", component.getID());
            extras.put("compv", component.getVersion());
            extras.put("down", component.getDown());
            ((StatisticsService) ServiceManager2.getInstance().getService("statistics")).onEventElapseNALog("CompDownloadLoading", eventType, interval,
                    extras);
        }
    }

    /**
     * Loads a plain web page. It keeps the previous component unless a compId is given, makes the
     * url the page identity, and restores the default-plus-env user agent that a component may
     * have replaced.
     */
    private void loadPageUrl(final String compId, final String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is null");
        }
        getTipView().showLoading();
        if (!TextUtils.isEmpty(compId)) {
            this.component = ServiceManager2.getInstance().getComponentManager().getComponent(compId);
        }
        this.pageUrl = url;
        this.compPageName = null;
        WebViewWrapper webView = this.getWebView();
        if (webView != null && userAgent != null) {
            String cachedUA = EnvInfo.userAgent();
            webView.getSettings().setUserAgentString(userAgent + " " + cachedUA);
        }
        loadWebUrl(url);
    }

    /**
     * Makes the component and page current and picks the file url, using the debug id for local
     * debug pages. It then refreshes the stoken and sets the UA, adding the default UA in front
     * only for components that use it. Login pages opened while logged out go through the account
     * login bridge action before loading, and debug loads are not saved.
     */
    private void loadCompPage(final Component component, final CompPage page, final boolean isDebug) {
        if (!checkLifecycle()) {
            return;
        }
        // A null component or page shows the retryable error 413 instead.
        if (component == null || page == null) {
            showErrorTip(413, "页面有些问题，请稍后再试", 1);
            return;
        }
        this.component = component;
        this.compPage = page;
        this.onLoadCompDone(component, page);

        this.compPageName = page.getName();
        this.pageUrl = null;

        String fileUrl = page.getFileUrl();
        if (isDebug) {
            DebugComponent debugComponent = (DebugComponent) component;
            fileUrl = page.buildFileUrl(debugComponent.getDebugId());
        }

        if (this.component != null) {
            Log.i("domain", "Stoken set cookie when comp is load");
            this.component.refreshStoken(ServiceManager2.getInstance().getCompConfig().getAccount().isLogin);
            WebViewWrapper webView = this.getWebView();
            getJournalRecorder().forwardAction(this, this.component.getID(), this.compPageName);
            if (webView != null) {
                webView.getSettings()
                        .setUserAgentString((this.component.isDefaultUa() ? userAgent + " " : "") + EnvInfo.userAgent());
            }
        }
        // loginRequired is cleared first and set again only when markLoginRequested was called;
        // the load then stops here without asking for login a second time.
        if (page.isLogin() && !ServiceManager2.getInstance().getCompConfig().getAccount().isLogin) {
            loginRequired = false;
            if (loginRequested) {
                loginRequired = true;
                loginRequested = false;
                return;
            }
            String finalFileUrl = fileUrl;

            // Login result handling: errno 0 with isLogin true saves the component and loads the
            // page, and errno 0 with isLogin false returns without loading. An error or unreadable
            // data goes back. In every case, bridge data is preloaded and the account result
            // stored first.
            try {
                JsBridge.getInstance().invokeAsync(this, "account", "login", null, this.component, page.getName(),
                        new Action.ResultCallback() {
                            @Override
                            public void onResult(ActionResult actionResult) {
                                loginRequired = false;
                                JsbPreloadManager.getInstance().preloadFromIntent(getActivityContext().getIntent(),
                                        null);
                                JsbPreloadManager.getInstance().setAccountData(actionResult);
                                if (actionResult.getErrno() == 0L) {
                                    try {
                                        String json = ((String) actionResult.getData()).trim();
                                        if (new JSONObject(json).getBoolean("isLogin")) {
                                            if (!isDebug) {
                                                ServiceManager2.getInstance().getComponentManager().saveComponent(component);
                                            }
                                            loadWebUrl(finalFileUrl);
                                        }
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                back(false, false);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                destory();
                back(false, true);
            }
        } else {
            if (!isDebug) {
                ServiceManager2.getInstance().getComponentManager().saveComponent(this.component);
            }
            loadWebUrl(fileUrl);
        }
        // Reached on every path except the loginRequested stop, which has already cleared the
        // flag.
        loginRequested = false;
    }

    /**
     * Final step of every successful load. Resetting bnjsReady and jsInjected makes the new page
     * queue service changes and receive a fresh injection.
     */
    private void loadWebUrl(String url) {
        if (!checkLifecycle()) {
            return;
        }
        ActionManagerRegistry.getInstance().handleBackClick(this);
        this.webView.stopLoading();
        bnjsReady = false;
        jsInjected = false;
        if (!TextUtils.isEmpty(this.compPageName)) {
            if (getPageSpeedMonitor() != null) {
                getPageSpeedMonitor().markLoadStart(this.getComp(), this.compPageName);
            }
        }

        if (getPageLandedMonitor() != null) {
            getPageLandedMonitor().setComponent(this.getComp(), this.getCompPage());
            getPageLandedMonitor().recordResult(false, "[load url:" + url + "]");
        }
        JsbPreloadManager.getInstance().update(this.getComp(), this.getCompPage());
        // http targets send the current http page as Referer when there is one. Other targets,
        // such as component file urls, always send a fixed Referer.
        if (url.toLowerCase().startsWith("http")) {
            String curUrl = webView.getCurrentUrl();
            if (!TextUtils.isEmpty(curUrl) && curUrl.startsWith("http")) {
                Map<String, String> extraHeaders = new ArrayMap<>();
                extraHeaders.put("Referer", curUrl);
                webView.loadUrl(url, extraHeaders);
            } else {
                webView.loadUrl(url);
            }
        } else {
            Map<String, String> extraHeaders = new ArrayMap<>();
            extraHeaders.put("Referer", "http://www.portal.example");
            webView.loadUrl(url, extraHeaders);
        }
    }

    /**
     * Formats the tip as the message followed by the errno in parentheses; for example, (404,
     * "msg", 0) gives "msg (404)". type is passed on as clickRetry, so a non-zero value adds a
     * retry button. Nothing happens after destory.
     */
    private void showErrorTip(final int errno, String errmsg, final int type) {
        if (!checkLifecycle()) {
            return;
        }
        if (getPageLandedMonitor() != null) {
            getPageLandedMonitor().markError(errno, errmsg);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(errmsg).append(" (").append(errno).append(")");
        String tip = sb.toString();
        getTipView().showError(tip, type, errno);
        sb.delete(0, tip.length());
    }

    @Override
    public void setBnjsReady() {
        this.bnjsReady = true;
        if (this.delayPostServiceChange != null && this.delayPostServiceChange.size() != 0) {
            synchronized (this.delayPostServiceChange) {
                Iterator<?> it = this.delayPostServiceChange.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String key = it.next().toString();
                    this.onServiceChanged(key);
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onCompPageLoaded() {
        if (getPageSpeedMonitor() != null) {
            getPageSpeedMonitor().end();
        }
        if (getPageLandedMonitor() != null) {
            getPageLandedMonitor().finishSuccess();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWebView().getSettings().setBlockNetworkImage(false);
        }

        if (HybridViewPreloader.isEnabled()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    HybridViewPreloader.warmUp(CyvotoComponent.getApplication());
                }
            }, 1000L);
        }
    }

    @Override
    public boolean checkLifecycle() {
        if (this.webView == null) {
            return false;
        } else {
            return super.checkLifecycle();
        }
    }

    /**
     * Returns the previous value so callers can swap the flag and restore it afterwards.
     */
    public boolean setInjectJsAtPageFinish(boolean enabled) {
        boolean orig = injectJsAtPageFinish;
        this.injectJsAtPageFinish = enabled;
        return orig;
    }

    @Override
    public void loadPage(String url) {
        if (pageStack != null && pageStack.size() > 1) {
            popPageRecord();
        }
        pushPageRecord();
        if (getPageSpeedMonitor() != null) {
            getPageSpeedMonitor().reset();
            getPageSpeedMonitor().setWebStart(SystemClock.elapsedRealtime());
        }
        setInjectJsAtPageFinish(true);
        loadCompUrl(url, null);
    }

    @Override
    public Component getComp() {
        return this.component;
    }

    /**
     * Set only by loadCompPage and left as it was when a web page loads afterwards.
     */
    public CompPage getPage() {
        return compPage;
    }

    @Override
    public String getCompPage() {
        return !TextUtils.isEmpty(compPageName) ? compPageName : pageUrl;
    }

    /**
     * True while a plain web page is current; onJsPrompt then passes no component to the bridge.
     */
    private boolean hasPageUrl() {
        return !TextUtils.isEmpty(this.pageUrl);
    }

    @Override
    public WebViewWrapper getWebView() {
        return this.webView;
    }

    @Override
    public TipViewCallback getTipView() {
        if (tipView == null) {
            tipView = new TipViewCallback() {
                @Override
                public void initZero() {
                    if (tipViewWidget != null) {
                        tipViewWidget.initZero();
                    }
                }

                @Override
                public void showLoading() {
                    if (tipViewWidget != null) {
                        tipViewWidget.showLoading();
                    }
                }

                // Unlike the showError variants, this does not end the landed monitor.
                @Override
                public void showTips(String tips, final int clickRetry, int errno) {
                    if (tipViewWidget != null) {
                        tipViewWidget.showError(
                                tips,
                                clickRetry == 0 ? null : new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.d(TAG, "set click retry");
                                        showLoading();
                                        reload();
                                    }
                                }, errno);
                    }
                }

                @Override
                public void showError(String message, final View.OnClickListener retryListener, int errno) {
                    if (tipViewWidget != null) {
                        // Wraps the caller's listener so that loading shows before its retry runs;
                        // a null listener gives no button.
                        tipViewWidget.showError(message, retryListener == null ? null : new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(TAG, "set click retry");
                                showLoading();
                                retryListener.onClick(v);
                            }
                        }, errno);
                    }
                    if (getPageLandedMonitor() != null) {
                        getPageLandedMonitor().finishWithError(message);
                    }
                }

                @Override
                public void showError(String message, final int clickRetry, int errno) {
                    if (tipViewWidget != null) {
                        tipViewWidget.showError(
                                message,
                                clickRetry == 0 ? null : new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.d(TAG, "set click retry");
                                        showLoading();
                                        reload();
                                    }
                                }, errno);
                    }
                    if (getPageLandedMonitor() != null) {
                        getPageLandedMonitor().finishWithError(message);
                    }
                }

                @Override
                public void showOldCompEntrance(Component component, CompPage page, OnClickListener listener) {
                    if (tipViewWidget != null) {
                        tipViewWidget.showEnterButton(listener);
                    }
                }

                @Override
                public void publishProcess(int percentage, long current) {
                    if (tipViewWidget != null) {
                        tipViewWidget.publishProcess(percentage, current);
                    }
                }

                @Override
                public void hide(int duration) {
                    if (tipViewWidget != null) {
                        tipViewWidget.hide(duration);
                    }
                }
            };
            TipView tipView = new TipView(getContext());
            this.addView(tipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            tipView.hide(200);
            this.tipViewWidget = tipView;
        }
        return tipView;
    }

    /**
     * 高层 event 的处理接口。
     */
    private void onServiceChanged(final String key) {
        // When the bridge is ready, account and location changes are pushed to the page, and any
        // other key is ignored. Before that, keys are queued in a set, so several changes to the
        // same key become a single replay.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (bnjsReady) {
            if ("account".equals(key)) {
                notifyServiceUpdate("account", "getAccount", "_updateAccount");
            } else if ("location".equals(key)) {
                notifyServiceUpdate("location", "getLocation", "_updateLocation");
            }
        } else {
            if (delayPostServiceChange == null) {
                delayPostServiceChange = new HashSet<String>();
            }
            // Uses the same lock as setBnjsReady, which empties this set.
            synchronized (delayPostServiceChange) {
                delayPostServiceChange.add(key);
            }
        }
    }

    /**
     * Calls the native service method through the bridge and passes its result to
     * window.BNJS.bnjsMethod. Web pages without a component use a FakeComponent whose id is the
     * current page url. Failures are only logged.
     */
    private void notifyServiceUpdate(String serviceName, String methodName, String bnjsMethod) {
        if (bnjsReady) {
            try {
                ActionResult result;
                if (component == null) {
                    FakeComponent fakeComponent = FakeComponent.create();
                    fakeComponent.reset();
                    fakeComponent.setId(getCompPage());
                    result = JsBridge.getInstance().invokeService(this, serviceName, methodName, null,
                            fakeComponent, getCompPage(), true);
                } else {
                    result = JsBridge.getInstance().invokeService(this, serviceName, methodName, null,
                            getComp(), getCompPage(), true);
                }
                JsBridge.getInstance().loadJavascript(this,
                        "javascript:window.BNJS." + bnjsMethod + "(" + result.toString() + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has effect only once the bridge has reported ready.
     */
    public void setJSBridgeStatus(boolean enable) {
        updateBridgeStatus(enable, false);
    }

    /**
     * forceEnable sends the status even before the bridge has reported ready.
     */
    private void updateBridgeStatus(boolean enable, boolean forceEnable) {
        if (bnjsReady || forceEnable) {
            if (enable) {
                JsBridge.getInstance().loadJavascript(this, "javascript:window.BNJS._setStatus(true)");
            } else {
                JsBridge.getInstance().loadJavascript(this, "javascript:window.BNJS._setStatus(false)");
            }
        }
    }

    /**
     * Stores the choice and returns true only while the current page has not been injected; after
     * that it returns false and changes nothing.
     */
    public boolean setInjectEnabled(boolean enable) {
        if (!jsInjected) {
            jsInjectAllowed = enable;
            return true;
        }
        return false;
    }

    /**
     * Replaces the start time that the speed tracker measures from.
     */
    public void setE2EStartTime(long startTime) {
        getPageSpeedMonitor().setWebStart(startTime);
    }

    /**
     * Registered in attach and removed in destory. It ties web view pause and resume, the page
     * journal and the load reports to the host lifecycle.
     */
    private LifeCycleListener lifecycleListener = new HostContext.LifeCycleAdapter() {

        // Stays -1 until the first onStart; the stop report needs a positive value.
        private long startedAt = -1;

        @Override
        public void onStart() {
            super.onStart();
            startedAt = SystemClock.elapsedRealtime();
        }

        @Override
        public void onStop() {
            super.onStop();
            try {
                // If the landed monitor has not reported yet, stopping sends a page-load report.
                // It covers the time since onStart, with compid and comppage read from the
                // original url.
                if (getPageLandedMonitor() != null && !getPageLandedMonitor().isReported()) {
                    if (startedAt > 0 && !TextUtils.isEmpty(url)) {
                        long elapsed = SystemClock.elapsedRealtime() - startedAt;
                        Uri uri = Uri.parse(url);
                        String queryCompId = uri.getQueryParameter("compid");
                        String queryCompPage = uri.getQueryParameter("comppage");
                        HybridView.this.getJournalRecorder().reportPageLoad(getActivityContext(), component,
                                queryCompId, null, queryCompPage, elapsed, url);
                    }
                }
                if (getPageLandedMonitor() != null) {
                    getPageLandedMonitor().finishLoad();
                }
            } catch (Exception ex) {
                Log.d(TAG, "catch exception : " + ex);
            }
            // Saves the component on every stop, even after an exception above.
            if (component != null) {
                ServiceManager2.getInstance().getComponentManager().saveComponent(component);
            }
        }

        @Override
        public void onResume() {
            try {
                if (webView != null) {
                    // Below API 11, onResume is called by reflection, and failures are only
                    // logged.
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        webView.onResume();
                    } else {
                        Class<?> c = webView.getClass();
                        Method m = c.getMethod("onResume");
                        m.invoke(webView, (Object[]) null);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "恢复webView失败");
                e.printStackTrace();
            }
            // Pushes the shown page after resuming, and onPause pops it.
            pushPageRecord();
            super.onResume();
        }

        @Override
        public void onPause() {
            try {
                if (webView != null) {
                    final Activity activity = getAttachActivity();
                    // Pausing is skipped only when WebViewChecker needs the patch and the activity
                    // is finishing.
                    if (!WebViewChecker.needsWebViewPatch(webView.getContext()) || activity == null || !activity.isFinishing()) {
                        int currentapiVersion = Build.VERSION.SDK_INT;
                        if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                            webView.onPause();
                        } else {
                            Class<?> c = webView.getClass();
                            Method m = c.getMethod("onPause");
                            m.invoke(webView, (Object[]) null);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "暂停webView失败");
                e.printStackTrace();
            }
            popPageRecord();
            super.onPause();
        }
    };

    /**
     * Disables the bridge and installs clients that answer any JS prompt with failure. It loads
     * about:blank and destroys the view at once, or after about:blank finishes when WebViewChecker
     * needs the patch. It then clears webView so checkLifecycle fails, and removes child views and
     * both listeners.
     */
    public void destory() {
        setJSBridgeStatus(false);
        if (webView != null) {
            // Captured because webView is set to null at the end of this method.
            final WebViewWrapper webViewRef = webView;

            webView.stopLoading();
            webView.setWebViewClient(new DefaultWebViewClient() {
                @Override
                public void onPageFinished(WebViewWrapper view, String url) {
                    if (WebViewChecker.needsWebViewPatch(webViewRef.getContext())
                            && !TextUtils.isEmpty(url) && url.contains("about:blank"))
                        try {
                            webViewRef.destroy();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                }
            });
            webView.setWebChromeClient(new DefaultWebChromeClient() {
                @Override
                public boolean onJsPrompt(WebViewWrapper view, String url, String message, String defaultValue,
                                          JsPromptResult2 result) {
                    result.confirm(ActionResult.fail().toString());
                    return true;
                }
            });
            webView.removeAllViews();
            try {
                webView.loadUrl("about:blank");
                if (!WebViewChecker.needsWebViewPatch(webView.getContext())) {
                    webView.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView = null;
        }
        this.removeAllViews();
        ServiceManager2.getInstance().getCompConfig().removeComponentListener(serviceChangeListener);
        removeLifeCycleListener(lifecycleListener);
    }

    /**
     * Installed by setupWebSettings. It routes navigations, times page loads, injects the bridge
     * at page finish and serves resources through WebResourceLoader.
     */
    public class ComponentWebViewClient implements WebViewClient2 {
        /**
         * errorMillis holds the time of the last load error; onPageFinished treats a finish within
         * 200 ms of it as failed.
         */
        private long errorMillis = 0;
        private long startMillis = 0;

        public ComponentWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebViewWrapper view, String url) {
            if (isExcludedUrl(url)) {
                return false;
            }
            // 最高优先级的劫持，走注册的WebViewClient
            if (webViewClient != null && webViewClient.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            if (!checkLifecycle()) {
                return true;
            }
            if (url.startsWith("about:blank")) {
                return true;
            }
            if (url.startsWith("file://")) {
                loadWebUrl(url);
                return true;
            }
            if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                if (url.toLowerCase().startsWith("http://maps.google.com/")
                        || url.toLowerCase().startsWith("http://www.youtube.com/")
                        || url.toLowerCase().startsWith("http://market.android.com/")
                        || url.toLowerCase().endsWith(".apk")) {
                    openExternalUrl(url);
                    return true;
                } else if (url.contains("&tag=external") || url.contains("?tag=external")) {
                    // 带tag=external参数，使用外部浏览器打开
                    openExternalUrl(url);
                    return true;
                } else if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                    loadPage(url);
                    return true;
                }
                return false;
            }
            openExternalUrl(url);
            return true;
        }

        /**
         * 部分payloadlist需要在webview跳转的过程中拦截
         */
        private boolean isExcludedUrl(String url) {
            try {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && url.startsWith("http")) {
                    Object jsonArray = CyvotoComponent.getConfig("payloadlist", JSONArray.class);
                    if (jsonArray != null) {
                        JSONArray json = (JSONArray) jsonArray;
                        int size = json.length();
                        for (int i = 0; i < size; i++) {
                            if (url.startsWith(json.get(i).toString())) {
                                return true;
                            }
                        }
                    } else {
                        String wechatPay = "http://wx.tenpay.com";
                        String wechatPayHttps = "https://wx.tenpay.com";
                        if (url.startsWith(wechatPay) || url.startsWith(wechatPayHttps)) {
                            return true;
                        }
                    }
                    if (url.contains("&loadtag=webview") || url.contains("?loadtag=webview")) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onPageStarted(WebViewWrapper view, String url, Bitmap favicon) {
            if (webViewClient != null) {
                webViewClient.onPageStarted(view, url, favicon);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.getSettings().setBlockNetworkImage(true);
            }
            startMillis = SystemClock.uptimeMillis();
            Log.i(TAG, "WEB: " + url);
        }

        @Override
        public void onPageFinished(WebViewWrapper view, String url) {
            if (webViewClient != null) {
                webViewClient.onPageFinished(view, url);
            }
            if (!checkLifecycle()) {
                return;
            }
            boolean should = false;
            // should is true when an injection at finish was requested, or when the page has none
            // yet and none is waiting for attach. It is stored back into the flag, so a request
            // held back by getInjectPromiseFromSecurity stays for the next finish.
            if (jsInjectAllowed) {
                should = setInjectJsAtPageFinish(false);
                // 没有注入过
                should |= !jsInjected && !jsInjectPending;
                // 注入时机已到
                if (should && getInjectPromiseFromSecurity()) {
                    JsBridge.getInstance().injectScript(HybridView.this, null);
                    jsInjected = true;
                    Log.i(TAG, "timeline inject js interface completely on pagefinish");
                }
            }
            setInjectJsAtPageFinish(should);

            // 页面同步完毕后URL不带http协议则为compId/compPage本地页面，否则是普通H5页面
            if (url.toLowerCase().startsWith("http")) {
                onCompPageLoaded();
                getTipView().hide(200);
                if (titleBar != null) {
                    titleBar.showPendingWarn();
                }
            }

            long dt = SystemClock.uptimeMillis() - errorMillis;
            // Example: an error at 1000 ms and a finish at 1150 ms give dt 150, so the time is not
            // logged. With errorMillis still 0, dt is large and the time is logged.
            boolean hasError = dt > 0 && dt < 200;
            if (!hasError) {
                long elapsed = SystemClock.uptimeMillis() - startMillis;
                Log.i(TAG, "WEB ELAPSE: " + elapsed + "ms");
            }
        }

        @Override
        public void onReceivedSslError(WebViewWrapper view, SslErrorHandler2 handler, SslError error) {
            if (webViewClient != null) {
                webViewClient.onReceivedSslError(view, handler, error);
            }
            SslErrorListener sslErrorListener = CyvotoComponent.getHybridCallback();
            if (sslErrorListener != null) {
                sslErrorListener.onSslError(view, handler, error);
            }
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebViewWrapper view, final int errorCode, String description, String failingUrl) {
            if (webViewClient != null) {
                webViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
            if (!checkLifecycle()) {
                return;
            }
            errorMillis = SystemClock.uptimeMillis();
            if (!TextUtils.isEmpty(failingUrl) && failingUrl.toLowerCase().startsWith("http")) {
                getWebView().loadUrl("about:blank");
            }
            getTipView().showError("加载失败(" + errorCode + ":" + description + ")", 1, -1);
        }

        @Override
        public WebResponse shouldInterceptRequest(WebViewWrapper view, String url) {
            // Both overloads pass the current component and page url, read when the request
            // arrives.
            return WebResourceLoader.responseForUrl(component, pageUrl, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResponse shouldInterceptRequest(WebViewWrapper view, WebResourceRequest request) {
            return WebResourceLoader.responseFromRequest(component, pageUrl, request);
        }

        /**
         * Hands the url to an ACTION_VIEW intent; if no activity can handle it, a toast shows the
         * url.
         */
        private void openExternalUrl(String url) {
            try {
                // 有些URL系统的浏览器打不开
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            } catch (Exception e) {
                Toast.makeText(getContext(), "无法打开链接" + "\n" + url, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * False after destory.
     */
    public boolean canGoBack() {
        if (this.webView != null) {
            return this.webView.canGoBack();
        }
        return false;
    }

    public void goBack() {
        if (this.webView != null) {
            this.webView.goBack();
        }
    }

    /**
     * Handles bridge calls sent as JS prompts, injects the bridge as the page loads, shows
     * fullscreen custom views, answers geolocation requests and runs file choosers with request
     * code 11. Each callback tries the delegate first.
     */
    public class ComponentWebChromeClient implements ActivityResultListener, WebChromeClient2 {
        private View customView;
        private Drawable savedBackground;

        private FileChooserHandler fileChooserHandler;
        private CustomViewCallback customViewCallback;

        /**
         * Registered while a custom view is shown, so that back closes the view first.
         */
        private LifeCycleListener backKeyListener = new HostContext.LifeCycleAdapter() {
            @Override
            public boolean onBack() {
                if (customViewCallback != null && customView != null) {
                    onHideCustomView();
                    return true;
                }
                return false;
            }
        };

        @Override
        public boolean onJsAlert(WebViewWrapper view, String url, String message, JsResult2 result) {
            return webChromeClient != null && webChromeClient.onJsAlert(view, url, message, result)
                    || !checkLifecycle();
        }

        @Override
        public boolean onJsPrompt(WebViewWrapper view, String url, String message, String defaultValue,
                                  JsPromptResult2 result) {
            if (webChromeClient != null && webChromeClient.onJsPrompt(view, url, message, defaultValue, result)) {
                return true;
            }
            if (!checkLifecycle()) {
                result.confirm(ActionResult.fail().toString());
                return true;
            }
            ActionResult actionResult = null;
            try {
                JSONObject args = null;
                if (defaultValue != null && !defaultValue.equals("")
                        && !defaultValue.equals("{}") && !defaultValue.equals("undefined")) {
                    try {
                        args = new JSONObject(defaultValue);
                    } catch (Exception e) {
                        Log.w(TAG, "read args fail, defaultValue: " + defaultValue, e);
                    }
                }

                Component comp1 = getComp();
                // Web pages call the bridge with a null component.
                Component fakeComponent = hasPageUrl() ? null : comp1;
                actionResult = JsBridge.getInstance().invoke(HybridView.this, message,
                        args, fakeComponent, getCompPage());
            } catch (VersionNotFoundException e) {
                actionResult = ActionResult.createError(1L, "");
                e.printStackTrace();
            } catch (ActionPermissionsException e) {
                actionResult = ActionResult.createError(1L, "");
            } catch (ActionNotExistException e) {
                actionResult = ActionResult.createError(2L, "");
            } catch (Exception e) {
                e.printStackTrace();
                actionResult = ActionResult.fail();
            }
            if (actionResult != null) {
                result.confirm(actionResult.toString());
                return true;
            }
            // Reached only when the bridge returned no result.
            return false;
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            final String info = message + ",source:" + sourceID + "(" + lineNumber + ")";
            Map<String, Object> extras = new ArrayMap<>();
            if ((getComp() != null) && (!TextUtils.isEmpty(getComp().getID()))) {
                getJournalRecorder().reportPageError(getComp(), null, getCompPage(), info);
                if (pageLandedMonitor != null) {
                    pageLandedMonitor.recordStep(info);
                }
            }

            if (webChromeClient != null) {
                webChromeClient.onConsoleMessage(message, lineNumber, sourceID);
            }

            final String logInfo = "[console]" + info;
            if (EnvInfo.isDebug()) {
                Log.d(TAG, logInfo);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage2 consoleMessage) {
            final String info = consoleMessage.message() + ",source:" + consoleMessage.sourceId() + "("
                    + consoleMessage.lineNumber() + ")";
            // level 2 is an error message
            if (consoleMessage.messageLevel() == 2) {
                Map<String, Object> extras = new ArrayMap<>();
                if ((getComp() != null) && (!TextUtils.isEmpty(getComp().getID()))) {
                    getJournalRecorder().reportPageError(getComp(), null, getCompPage(), info);
                    if (pageLandedMonitor != null) {
                        pageLandedMonitor.recordStep(info);
                    }
                }
            }
            if (webChromeClient != null) {
                if (webChromeClient.onConsoleMessage(consoleMessage)) {
                    return true;
                }
            }
            if (EnvInfo.isDebug()) {
                final String logInfo = "[console]" + info;

                switch (consoleMessage.messageLevel()) {
                    case 1:
                    case 3:
                    case 4:
                        Log.d(TAG, logInfo);
                        break;
                    case 2:
                        Log.e(TAG, logInfo);
                        break;
                    case 5:
                        Log.w(TAG, logInfo);
                        break;
                    default:
                        Log.d(TAG, logInfo);
                        break;
                }
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebViewWrapper view, int newProgress) {
            Log.i(TAG, "onProgressChanged 加载进度条：" + newProgress);
            if (webChromeClient != null) {
                webChromeClient.onProgressChanged(view, newProgress);
            }

            if (jsInjectAllowed) {
                if (!jsInjected && newProgress > 10 && getInjectPromiseFromSecurity()) {
                    boolean should = setInjectJsAtPageFinish(false);
                    if (!should) {
                        if (!isAttached()) {
                            jsInjectPending = true;
                            Log.i(TAG, "timeline inject js interface wait for attach" + newProgress);
                        } else {
                            JsBridge.getInstance().injectScript(HybridView.this, null);
                            jsInjected = true;
                            Log.i(TAG, "timeline inject js interface completely on progress " + newProgress);
                        }
                    }
                    setInjectJsAtPageFinish(should); // restore orignal value;
                }
            }
        }

        @Override
        public boolean onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists then hide it and do not show the new one
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                customView = null;
                return false;
            }
            if (!checkLifecycle()) {
                return false;
            }
            Activity activity = getActivityContext();
            ViewGroup parent = webView.getContainerView();
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            webView.setVisibility(View.GONE); // 把主体隐藏
            parent.addView(view, params);
            // set the background to black to keep theme
            savedBackground = parent.getBackground();
            parent.setBackgroundColor(Color.BLACK);
            customView = view;
            customViewCallback = callback;

            // set fullscreen
            Window window = activity.getWindow();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            registerLifeCycleListener(backKeyListener);
            if (getTitleView() != null) {
                getTitleView().setTitleViewVisible(false);
            }
            onFullscreenVideoChange(true);
            return true;
        }

        @Override
        public boolean onHideCustomView() {
            if (customView != null) {
                if (!checkLifecycle()) {
                    return false;
                }
                Activity activity = getActivityContext();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ViewGroup parent = (ViewGroup) customView.getParent();
                if (parent != null) {
                    parent.removeView(customView);
                    if (savedBackground != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            parent.setBackground(savedBackground);
                        } else {
                            parent.setBackgroundDrawable(savedBackground);
                        }
                        savedBackground = null;
                    }
                }
                webView.setVisibility(View.VISIBLE);
                customView = null;
                Window window = activity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(lp);
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
            }
            // Cleared even when no view was shown, since a leftover callback would make the next
            // onShowCustomView hide it and refuse the new view.
            customViewCallback = null;
            if (getTitleView() != null) {
                getTitleView().setTitleViewVisible(true);
            }
            onFullscreenVideoChange(false);
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissionsCallback callback) {
            // answered is an array so that the inner callback can set it. A delegate that answers
            // synchronously prevents the default answer, which is never retained. For example, an
            // http origin on neither list gets 2 and is denied.
            final boolean[] answered = new boolean[1];
            if (webChromeClient != null) {
                webChromeClient.onGeolocationPermissionsShowPrompt(origin, new GeolocationPermissionsCallback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answered[0] = true;
                        callback.invoke(origin, allow, retain);
                    }
                });
            }
            // Only web links are checked against the security list, as in loadCompUrl.
            if (!answered[0]) {
                callback.invoke(origin, !origin.toLowerCase().startsWith("http") || checkSecurityLink(origin, null) == 0, false);
            }
        }

        @Override
        public boolean openFileChooser(WebViewWrapper view, ValueCallback2<Uri> callback) {
            if (webChromeClient != null && webChromeClient.openFileChooser(view, callback)) {
                return true;
            }
            replaceOnActivityResultListener(this);
            fileChooserHandler = new FileChooserHandler();
            Intent intent = fileChooserHandler.createFileChooserIntent(callback, "");
            startActivity(intent);
            return true;
        }

        @Override
        public boolean openFileChooser(WebViewWrapper view, ValueCallback2<Uri> callback, String acceptType) {
            if (webChromeClient != null && webChromeClient.openFileChooser(view, callback, acceptType)) {
                return true;
            }
            replaceOnActivityResultListener(this);
            fileChooserHandler = new FileChooserHandler();
            startActivity(fileChooserHandler.createFileChooserIntent(callback, acceptType));
            return true;
        }

        @Override
        public boolean openFileChooser(WebViewWrapper view, ValueCallback2<Uri> callback, String acceptType,
                                       String capture) {
            if (webChromeClient != null && webChromeClient.openFileChooser(view, callback, acceptType, capture)) {
                return true;
            }

            replaceOnActivityResultListener(this);
            fileChooserHandler = new FileChooserHandler();
            startActivity(fileChooserHandler.createFileChooserIntent(callback, acceptType, capture));
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebViewWrapper webView, ValueCallback2<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (webChromeClient != null && webChromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                return true;
            }
            replaceOnActivityResultListener(this);
            fileChooserHandler = new FileChooserHandler();
            Intent intent = fileChooserHandler.createFileChooserIntent(filePathCallback, fileChooserParams);
            startActivity(intent);
            return true;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (fileChooserHandler != null) {
                fileChooserHandler.onResult(resultCode, data);
            }
            fileChooserHandler = null;
        }

        /**
         * Starts the chooser with request code 11, from the attached fragment when there is one
         * and otherwise from the activity. A null intent or a launch failure reports a cancel at
         * once, so the pending chooser still receives a result.
         */
        private void startActivity(Intent intent) {
            if (intent == null) {
                onActivityResult(11, Activity.RESULT_CANCELED, null);
            } else {
                try {
                    Fragment fragment = getAttachedFragment();
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 11);
                    } else {
                        getActivityContext()
                                .startActivityForResult(intent, 11);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    onActivityResult(11, Activity.RESULT_CANCELED, null);
                }
            }
        }
    }

    /**
     * Lazily taken from the journal recorder and kept in the public field.
     */
    public PageSpeedTracker getPageSpeedMonitor() {
        if (pageSpeedMonitor == null) {
            pageSpeedMonitor = getJournalRecorder().getPageSpeedMonitor();
        }
        return pageSpeedMonitor;
    }

    @Override
    public PageLoadMonitor getPageLandedMonitor() {
        if (pageLandedMonitor == null) {
            pageLandedMonitor = getJournalRecorder().getPageLandedMonitor();
        }
        return pageLandedMonitor;
    }
}
