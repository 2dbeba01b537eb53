/*
 * Runs one hybrid web page inside a fragment. It builds a view tree around a HybridView, which may
 * be a preloaded shared one, wrapped in a pull-to-refresh container, and loads the page from the
 * url field or the launching intent. It keeps the activity's top bar style, title and back icon in
 * step with the intent and the page config. Page actions arriving through onHybridActionAsyncCall
 * switch pull-down, the voice-search strip and the back icon. On stop it compares BDUSS web
 * cookies with the native account, then imports the web login, logs out or does nothing. On back
 * it injects the APM script once. onCreateView must run first because it creates hybridView and
 * pullToRefreshAnyView, which the later callbacks check for null.
 */
package com.baidu.cyvoto.common.comp;

import com.baidu.bainuo.common.comp.BNDefaultFadeActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.request.HttpHelper;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.ComponentDelegate;
import com.baidu.cyvoto.component.context.HybridContext;
import com.baidu.cyvoto.component.context.HybridView;
import com.baidu.cyvoto.component.context.LifeCycleListener;
import com.baidu.cyvoto.component.context.TrackingContextWrapper;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.context.webcore.DefaultWebChromeClient;
import com.baidu.cyvoto.component.context.webcore.DefaultWebViewClient;
import com.baidu.cyvoto.component.context.webcore.JsPromptResult2;
import com.baidu.cyvoto.component.context.webcore.ScrollListener;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.search.SearchNavigator;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.PullToRefreshView.OnRefreshListener;
import com.baidu.cyvoto.view.ptr.PullToRefreshView.RefreshType;
import com.baidu.cyvoto.view.ptr.PullToRefreshView.RefreshViewStatus;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView;
import com.baidu.cyvoto.voice.VoiceFeatureConfig;
import com.baidu.bainuolib.util.TopBarHelper;
import com.baidu.bainuolib.loader.TopBarLoaderActivity;
import com.baidu.bainuolib.widget.topbar.TopBar;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.Web2NativeLoginResult;
import com.baidu.tuan.core.dataservice.HttpServiceConfig;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.tuan.core.util.netmonitor.NetworkMonitor;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Runtime for single web page.
 */
public class WebHybridRuntime extends ComponentDelegate {

    /**
     * Web container for the page; null until the first onCreateView, which creates or adopts it in
     * initView and then attaches it to the fragment; onAttach re-attaches it on later attaches.
     */
    protected HybridView hybridView;

    /**
     * Pull-to-refresh wrapper around hybridView and the parent the voice strip is added to;
     * assigned only at the end of the first initView.
     */
    private PullToRefreshAnyView pullToRefreshAnyView;

    /**
     * Current pull-down permission; the isCanDisplay listener reads it on every query, so changing
     * it takes effect on the existing view without registering listeners again; starts false, so
     * pull-down is off until the page enables it.
     */
    private boolean pullToRefreshEnabled;

    /**
     * Chooses which ActionBar2 getTitleView returns; set from the intent in onActivityCreated,
     * turned on by page style 1 in parseCompPage, and cleared in onDestroy.
     */
    protected boolean actionBarFade;

    protected BNDefaultFadeActionBar bnDefaultFadeActionBar;

    /**
     * Root of the view tree, built once; later onCreateView calls detach it from its old parent
     * and return the same view.
     */
    private View rootView;

    private BNDefaultActionBar defaultActionBar;

    /**
     * Title shown in the top bar; a page title only fills it while it is empty, so a title from
     * the intent takes precedence.
     */
    private String mTitle;

    /**
     * When non-empty, loadComp loads this instead of anything from the intent.
     */
    private String url;

    /**
     * Makes exeApmMonitor inject the upload script at most once per runtime.
     */
    protected boolean executeApmUploadJs = false;

    /**
     * True when initView adopted the shared preloaded HybridView; onCreateView then skips
     * loadComp.
     */
    private boolean hybridViewPreloaded = false;

    protected boolean isHideTitle = false;

    /**
     * Category context for voice search; filled by the addSearchForm action and read by
     * onVoiceClick.
     */
    private VoiceInfo voiceInfo;
    /**
     * Voice-search strip, inflated once and added below hybridView by showVoiceButton.
     */
    private View voiceArea;
    /**
     * Return value of the debug WebViewClient's shouldOverrideUrlLoading; a page prompt with
     * service "scheme" and action "intercept" toggles it.
     */
    private boolean isIntercept = false;

    /**
     * Values copied from the addSearchForm JSON and passed unchanged to the category search
     * launch; optString stores "" for absent keys.
     */
    public static class VoiceInfo {
        public String sourceFirstCateId;
        public String sourceSecondCateId;
        public String queryOrigin;
        public String vtcat;
        public String extinfo;
    }

    /**
     * Receives a pull-to-refresh view along with its previous and new status.
     */
    public interface PullStateNoticing {
        void notice(PullToRefreshView<? extends View> refresh, RefreshViewStatus oldState, RefreshViewStatus nowState);
    }

    public WebHybridRuntime(HybridContext context) {
        super(context);
    }

    /**
     * Injects the APM upload script once and passes the monitor parameters to it.
     */
    protected void exeApmMonitor() {

        // Runs only when the script has not yet been injected, a web view exists and the HTTP
        // layer is configured for OkHttp; otherwise the call does nothing, and back() retries on
        // the next back press.
        if (!executeApmUploadJs && hybridView != null && hybridView
                .getWebView() != null && HttpServiceConfig.getInstance().useOkHttp()) {
            // Config values are converted with toString and parsed, so only a value whose text is
            // "true" (in any case) enables APM; an absent config leaves it off.
            boolean enable = false;
            Object value = CyvotoComponent.getConfig("apmStatistics", Boolean.class);
            if (value != null) {
                enable = Boolean.valueOf(value.toString());
            }

            if (enable) {
                String upLoadJs = "";
                Object jsObject = CyvotoComponent.getConfig("apmUpLoad", String.class);
                if (jsObject != null) {
                    upLoadJs = jsObject.toString();
                }

                // An empty script skips injection and leaves executeApmUploadJs false, so a later
                // back press checks the config again.
                if (!TextUtils.isEmpty(upLoadJs)) {

                    // Injection needs a monitor because the setParam call below sends its data;
                    // the flag is set right after the script load, so the steps that follow never
                    // cause a second injection.
                    if (hybridView.getCompMonitor() != null) {
                        hybridView.getWebView().loadUrl(
                                "javascript:" + upLoadJs);
                        executeApmUploadJs = true;

                        // Empty component id and version are reported when the view has no
                        // component.
                        String compID = "";
                        String version = "";

                        if (hybridView.getComp() != null) {
                            compID = hybridView.getComp().getID();
                            version = hybridView.getComp().getVersion();
                        }

                        // 网络类型
                        hybridView.getCompMonitor().setNetwork(HttpHelper.getNetworkType().toString(), "",
                                NetworkMonitor.getInstance().getDownloadSpeed());

                        hybridView.getCompMonitor()
                                .setComponent(compID,
                                        version);

                        // hybridview performance log
                        if (hybridView.getPageSpeedMonitor() != null) {
                            // The two load times from the page-speed monitor are passed to the
                            // component monitor in order, first then second.
                            Pair<Long, Long> downloadAndIncject = hybridView.getPageSpeedMonitor().getLoadTimes();
                            hybridView.getCompMonitor().setCompTime(downloadAndIncject.first, downloadAndIncject.second);
                        }
                        String logParam = "";
                        if (hybridView.getCompMonitor() != null) {

                            // The monitor's toString form is embedded in the single-quoted fourth
                            // argument of setParam.
                            logParam = hybridView.getCompMonitor().toString();
                        }

                        // Issued after the script load, so it runs after the code that defines
                        // window.APM.
                        hybridView.getWebView()
                                .loadUrl("javascript:window.APM.setParam('" + "YOUR_APM_APP_ID" + "', '" + "1.2.3"
                                        + "', " + "1" + ",'" + logParam + "');");

                    }
                }
            }
        }
    }

    @Override
    public boolean back(boolean closeCurrentRuntime, boolean byUser) {
        // APM injection comes first on every back attempt, before the page may be left.
        exeApmMonitor();

        // When the runtime is being closed, the JS bridge status is set to true before delegating;
        // it is set back to false only when the user's own back succeeded, and otherwise it stays
        // as set here.
        if (closeCurrentRuntime && hybridView != null) {
            hybridView.setJSBridgeStatus(true);
        }
        boolean result = super.back(closeCurrentRuntime, byUser);

        if (result &&
                byUser &&
                hybridView != null) {
            hybridView.setJSBridgeStatus(false);
        }
        return result;
    }

    @Override
    public void onBack() {
        // Logs a "clicklog" event with id "4". The page goes under "url" when it starts with
        // "http" (for example an https address) and under "comppage" otherwise, including when it
        // is empty. Component id and version are added only when a component is loaded.
        if (hybridView != null) {
            Map<String, Object> attributes = new HashMap<String, Object>();

            String s = hybridView.getCompPage();
            if (TextUtils.isEmpty(s) || (!s.startsWith("http"))) {
                attributes.put("comppage", hybridView.getCompPage());
            } else {
                attributes.put("url", hybridView.getCompPage());
            }
            if (hybridView.getComp() != null) {
                attributes.put("compid", hybridView.getComp().getID());
                attributes.put("compv", hybridView.getComp().getVersion());
            }

            BNApplication.instance().statisticsService().onEvent("clicklog",
                    "4", null, attributes);
        }

    }

    @Override
    public ActionBar2 getTitleView() {
        // Both bars are created lazily. The fade bar comes from initCustomTitleView, which also
        // hooks the scroll listener; the plain bar forwards to the activity's TopBar. When
        // actionBarFade changes, later calls go to the other instance.
        if (this.actionBarFade) {
            if (this.bnDefaultFadeActionBar == null) {
                initCustomTitleView();
            }
            return this.bnDefaultFadeActionBar;
        } else {
            if (null == defaultActionBar) {
                defaultActionBar = new BNDefaultActionBar();
            }
            return defaultActionBar;
        }
    }

    @Override
    public void onHybridActionAsyncCall(String action, JSONObject data, Action.ResultCallback callback) {
        // A missing "pullDown" key reads as false, and enabling only happens when the pull view
        // already exists; a null payload leaves the current state unchanged.
        if ("enablePullToRefresh".equals(action)) {
            if (data != null) {
                boolean enable = data.optBoolean("pullDown");
                if (null != this.pullToRefreshAnyView && enable) {
                    this.pullToRefreshEnabled = true;
                    pullToRefreshAnyView.setRefreshEnabled(true);
                } else {
                    this.pullToRefreshEnabled = false;
                    pullToRefreshAnyView.setRefreshEnabled(false);
                }
            }

        } else if ("addSearchForm".equals(action)) {
            // Entering search mode hides the back icon and shows or hides the voice strip by
            // feature flag; repeated calls overwrite the same VoiceInfo instead of creating a new
            // one.
            setBackIconGone();
            if (VoiceFeatureConfig.isSearchPageVoiceEnabled()) {
                showVoiceButton();
            } else {
                hideVoiceButton();
            }
            if (data != null) {
                if (voiceInfo == null) {
                    voiceInfo = new VoiceInfo();
                }
                voiceInfo.sourceFirstCateId = data.optString("sourceFirstCateId");
                voiceInfo.sourceSecondCateId = data.optString("sourceSecondCateId");
                voiceInfo.queryOrigin = data.optString("queryOrigin");
                voiceInfo.vtcat = data.optString("vt_cat");
                voiceInfo.extinfo = data.optString("extinfo");
            }
        } else if ("setBackIcon".equals(action)) {
            // A missing "isDisplay" key reads as false and hides the back icon.
            if (data != null) {
                if (data.optBoolean("isDisplay")) {
                    setBackIconVisable();
                } else {
                    setBackIconGone();
                }
            }
        }
    }

    @Override
    public void onLoadCompDone(Component comp, CompPage page) {
        // The order matters: parseCompPage may turn on actionBarFade and fill mTitle,
        // resetActionBar needs that flag, and setTitleName needs the title.
        if (null != page) {
            parseCompPage(page);
            resetActionBar();
            setTitleName();
        }
    }

    @Override
    public void onFullscreenVideoChange(boolean fullscreen) {

        // Entering fullscreen video hides the top bar and leaving it shows the bar again; without
        // a top bar both are no-ops.
        TopBar topBar = TopBarHelper.getTopBar2(getActivity());
        if (fullscreen) {
            if (topBar != null) {
                topBar.hide();
            }
        } else {
            if (topBar != null) {
                topBar.show();
            }
        }
    }

    /**
     * A null title is sent as a single space; the plain bar itself skips a title equal to the last
     * one it set.
     */
    private void setTitleName() {
        if (getTitleView() != null) {
            if (mTitle != null) {
                getTitleView().setTitle(mTitle);
            } else {
                getTitleView().setTitle(" ");
            }
        }
    }

    /**
     * Style 1 can only turn fading on and never turns it off; the page title is used only when no
     * title has been set yet.
     */
    private void parseCompPage(CompPage page) {
        if (page != null) {
            String title = page.getTitle();
            int style = page.getPageStyle();
            if (style == 1) {
                actionBarFade = true;
            }
            if ((TextUtils.isEmpty(mTitle)) && (!TextUtils.isEmpty(title))) {
                mTitle = title;
            }
        }
    }

    /**
     * Only the fading case changes anything: top bar style 1 plus a fade bar created once. In the
     * plain case the top bar style is left as it was.
     */
    protected void resetActionBar() {
        if (actionBarFade) { // title渐变
            TopBar topBar = TopBarHelper.getTopBar2(getActivity());
            if (topBar != null) {
                topBar.setStyle(1);
            }
            initCustomTitleView(); // 使用渐变的 Title
        }
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed after the base teardown, and the fade flag is cleared, so a
        // later view uses the plain bar unless the intent or page sets fading again.
        super.onDestroy();
        if (hybridView != null) {
            hybridView.destory();
        }
        if (actionBarFade) {
            actionBarFade = false;
        }
    }

    @Override
    public void onStop() {
        // Cookies are compared before the base stop handling runs.
        syncCookies();
        super.onStop();
    }

    /**
     * Sync cookies from WebView
     */
    private void syncCookies() {
        // The first domain's BDUSS is checked; the second is checked only when the first matches
        // the native value, so nativeCookie2 holds the combined result. A result of 2 imports the
        // web login; 0 with a non-empty native BDUSS logs out; 1 does nothing. Example: the first
        // cookie matches native "abc" and the second has no BDUSS, so the result is 0 and the
        // account is logged out.
        BNCookieManager cookieManager = BNCookieManager.getInstance(BNApplication.getInstance());
        cookieManager.sync();
        String webCookie1 = cookieManager.getCookie("http://www.baidu.com/");
        String webCookie2 = cookieManager.getCookie("http://m.alvatix.com/");
        String nativeBduss =
                (BNApplication.instance().accountService().account() == null) ? null
                        : BNApplication.instance().accountService().account()
                        .getBduss();
        // webCookie1 : synced to native, nativeCookie = 1; not:nativeCookie = 2; not found:nativeCookie = 0;
        int nativeCookie1 = shouldSyncWebCookie(webCookie1, nativeBduss);
        // Starts as the first cookie's result so that a mismatch or a missing BDUSS on the first
        // domain stands without checking the second.
        int nativeCookie2 = nativeCookie1;
        // webCookie1 matches the native bduss, also check webCookie2
        if (nativeCookie2 == 1) {
            nativeCookie2 = shouldSyncWebCookie(webCookie2, nativeBduss);
        }

        if (nativeCookie2 == 2) {
            // webCookie1 or webCookie2 is different with native bduss
            syncCookieToNa();
        }
        if (nativeCookie2 == 0 && (!TextUtils.isEmpty(nativeBduss))) {
            // no bduss found
            if (BNApplication.instance().accountService() != null) {
                BNApplication.instance().accountService().logout();
            }
        }
    }

    /**
     * Compares the BDUSS of a web cookie with the native bduss.
     *
     * @param webCookie
     * @param nativeBduss
     * @return 1:synced to native;2:not consisted with native; 0: not bduss found
     */
    private int shouldSyncWebCookie(String webCookie, String nativeBduss) {
        // Splits on ';' and only the first segment containing "BDUSS" decides; after trimming, its
        // first 6 characters (the length of "BDUSS=") are dropped. Example: "a=1; BDUSS=xyz" gives
        // "xyz". It returns 1 if this equals the native value, 2 if it differs or the native value
        // is empty, and 0 if the value after the prefix is empty, because the loop stops at that
        // segment either way.
        int nativeCookie = 0;
        if (!TextUtils.isEmpty(webCookie)
                && webCookie.contains("BDUSS")) {
            String contents[] = webCookie.split(";");
            for (String temp : contents) {
                if (temp.contains("BDUSS") && temp.length() > 6) {
                    temp = temp.trim().substring(6);
                    if (!TextUtils.isEmpty(temp)) {
                        if (TextUtils.isEmpty(nativeBduss)
                                || (!temp.equals(nativeBduss))) {
                            nativeCookie = 2;
                        } else { // synced to native
                            nativeCookie = 1;
                        }
                    }
                    break;
                }
            }
        }
        return nativeCookie;
    }


    /**
     * Sync bduss to native.
     */
    private void syncCookieToNa() {
        // Asks the account service to log in natively from the web cookie; every callback only
        // logs, except success, which also broadcasts the account change so listeners see the new
        // login state.
        BNApplication.instance().accountService()
                .web2NativeLogin(new Web2NativeLoginCallback() {
                    @Override
                    public void onBdussEmpty(Web2NativeLoginResult result) {
                        Log.i("SYNC_COOKIE_FROM_WEB", result.getResultMsg());
                    }

                    @Override
                    public void onBdussExpired(Web2NativeLoginResult result) {
                        Log.i("SYNC_COOKIE_FROM_WEB", result.getResultMsg());
                    }

                    @Override
                    public void onFailure(Web2NativeLoginResult result) {
                        Log.i("SYNC_COOKIE_FROM_WEB", result.getResultMsg());
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(
                            Web2NativeLoginResult result) {
                        Log.i("SYNC_COOKIE_FROM_WEB", result.getResultMsg());
                        // 同步到na 后，登录态改变 发送状态改变广播
                        BNApplication.instance().accountService().dispatchAccountChanged();
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        // Clears the component intent flag on each attach and re-attaches an existing hybridView,
        // so a retained view follows the new fragment and activity.
        super.onAttach(activity);
        CyvotoComponent.resetIntentFlag();

        if (hybridView != null) {
            hybridView.attach(getFragment(), this);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked before initView because initView assigns hybridView; only the call that creates
        // the view loads the page. Later calls, such as after the fragment's view is destroyed and
        // rebuilt, reuse the loaded view and the cached root.
        boolean needLoadComp = (hybridView == null);
        View rootView = initView(getActivity(), inflater, container, savedInstanceState);
        hybridView.attach(getFragment(), this);
        hybridView.setE2EStartTime(getE2EStartTS());
        if (!hybridViewPreloaded && needLoadComp && autoLoadCompFromIntent()) {
            loadComp(hybridView, getActivity().getIntent());
        }
        return rootView;
    }

    /**
     * Subclasses return false to skip loading from the intent and load the page themselves.
     */
    public boolean autoLoadCompFromIntent() {
        return true;
    }

    /**
     * Subclasses may return their own layout. It must contain a HybridView tagged
     * "comp_hybridview" or initView throws IllegalStateException; a container tagged
     * "comp_pulltorefresh" is optional and is created around the HybridView when absent.
     */
    protected View onCreateCompView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    private View initView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fetched on every call but used only while the root has not been built yet.
        HybridView preloadHybridView = CyvotoComponent.getHybridView();
        if (rootView == null) {
            View view = onCreateCompView(inflater, container, savedInstanceState);
            PullToRefreshAnyView pullToRefreshView;
            if (view == null) {
                pullToRefreshView =
                        new PullToRefreshAnyView(context);
                if (preloadHybridView != null) {
                    Context hybridViewContext = preloadHybridView.getContext();
                    // The preloaded view is adopted only when its context is a
                    // TrackingContextWrapper that accepts this activity's context as its new base;
                    // otherwise a fresh HybridView is created.
                    if (hybridViewContext instanceof TrackingContextWrapper &&
                            hybridViewContext != null &&
                            ((TrackingContextWrapper) hybridViewContext).replaceBase(context)) {
                        hybridView = preloadHybridView;
                        hybridViewPreloaded = true;
                    } else {
                        // new HybridView
                        hybridView = new HybridView(context);
                    }
                } else {
                    // new HybridView
                    hybridView = new HybridView(context);
                }

                // In the default layout the HybridView fills the pull container; showVoiceButton
                // later changes these LinearLayout params to a weight.
                LinearLayout.LayoutParams layoutParamsMM =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                pullToRefreshView.addView(hybridView, layoutParamsMM);
                pullToRefreshView.setTag("comp_pulltorefresh");
                view = pullToRefreshView;
            } else {
                // Custom layout path: the HybridView is found by its tag.
                hybridView =
                        (HybridView) view.findViewWithTag("comp_hybridview");
                if (null == hybridView) {
                    throw new IllegalStateException(
                            "not found HybridView");
                }

                pullToRefreshView =
                        (PullToRefreshAnyView) view
                                .findViewWithTag("comp_pulltorefresh");
                if (null == pullToRefreshView) {
                    pullToRefreshView =
                            new PullToRefreshAnyView(context);

                    // Moves the HybridView into a new pull container inserted at the same child
                    // index with the same layout params, so sibling order and sizing in the custom
                    // layout are kept; for example, a view at index 1 leaves its wrapper at index
                    // 1.
                    View layoutView =
                            hybridView;
                    ViewGroup parent =
                            (ViewGroup) layoutView
                                    .getParent();
                    ViewGroup.LayoutParams layoutParams =
                            layoutView.getLayoutParams();
                    int i = parent.indexOfChild(layoutView);
                    parent.removeView(layoutView);
                    pullToRefreshView.addView(layoutView);
                    pullToRefreshView.setTag("comp_pulltorefresh");
                    parent.addView(pullToRefreshView, i,
                            layoutParams);
                }
            }

            // Tags the web view "comp_refreshable_view" so it can be found by that tag in the
            // tree.
            hybridView.getWebView().setTag("comp_refreshable_view");

            // 增加拉下刷新功能
            if (pullToRefreshView != null) {
                // Starts from the field, which is false unless the page enabled pull-down before
                // the view was built.
                pullToRefreshView.setRefreshEnabled(pullToRefreshEnabled);
                pullToRefreshView
                        .setOnRefreshListener(new OnRefreshListener() {

                            @Override
                            public void onRefresh(
                                    PullToRefresh<?> refreshView,
                                    RefreshType type) {
                                // Reports a refresh to lifecycle listeners as the REFRESHING
                                // ordinal, holding the read lock while iterating the shared
                                // listener list.
                                lifecycleReadLock.lock();
                                try {
                                    for (LifeCycleListener listener : lifeCycleListeners) {
                                        listener
                                                .onStateChange(PullToRefreshView.RefreshViewStatus.REFRESHING.ordinal());
                                    }
                                } finally {
                                    lifecycleReadLock.unlock();
                                }
                            }

                        });

                pullToRefreshView
                        .setDisplayPulldownView(new PullToRefreshAnyView.CanDisplayPulldownViewListener() {

                            @Override
                            public boolean isCanDisplay() {
                                return pullToRefreshEnabled;
                            }

                        });

                // 监听刷新状态的变化
                pullToRefreshView
                        .setOnPullStateListener(new PullToRefreshView.OnPullStateListener() {

                            @Override
                            public void onStateChanged(PullToRefreshView<? extends View> view, RefreshViewStatus nowState,
                                                       RefreshViewStatus oldState) {
                                // Only PULL_DOWN and READY are forwarded here; a refresh itself is
                                // reported by onRefresh, and all other states are dropped.
                                if (nowState == RefreshViewStatus.PULL_DOWN ||
                                        nowState == RefreshViewStatus.READY) {
                                    lifecycleReadLock.lock();
                                    try {
                                        for (LifeCycleListener listener : lifeCycleListeners) {
                                            listener
                                                    .onStateChange(nowState.ordinal());
                                        }
                                    } finally {
                                        lifecycleReadLock.unlock();
                                    }
                                }
                            }

                        });

            }

            pullToRefreshAnyView = pullToRefreshView;
            this.rootView = view;
        } else {
            // A view can have only one parent, so the cached root is removed from its previous
            // parent before the fragment adds it again.
            ViewGroup parent =
                    (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // The strip is inflated once; later view creations keep the same instance.
        if (voiceArea == null) {
            initVoiceBtn(inflater);
        }

        //判断是否拦截所有url
        SharedPreferences debugSp = BNApplication.getInstance().getSharedPreferences("debug", Activity.MODE_PRIVATE);
        if (debugSp != null && debugSp.getBoolean("extJs", false)) {
            hybridView.setWebViewClient(new DefaultWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebViewWrapper view, String url) {
                    // Under the usual WebViewClient contract, returning true stops the web view
                    // from loading the URL, so with interception on, every navigation is
                    // suppressed.
                    return isIntercept;
                }
            });

            hybridView.setWebChromeClient(new DefaultWebChromeClient() {
                @Override
                public boolean onJsPrompt(WebViewWrapper view, String url, String message,
                                          String defaultValue, JsPromptResult2 result) {
                    // The message must be JSON naming service and action; the default value must
                    // be JSON carrying "enable", which is false when absent.
                    Log.d("111", "---onJsPrompt---" + message + "---" + defaultValue);
                    JSONObject object;
                    try {
                        object = new JSONObject(message);
                        String service = object.optString("service");
                        String action = object.optString("action");
                        // A matching prompt is answered with a success result and reported as
                        // handled; any other prompt, or unparsable JSON, returns false so default
                        // handling applies.
                        if (service.equals("scheme") && action.equals("intercept")) {
                            object = new JSONObject(defaultValue);
                            isIntercept = object.optBoolean("enable", false);
                            result.confirm(ActionResult.success().toString());
                            return true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                    return false;
                }

            });
        }

        return this.rootView;
    }

    private void initVoiceBtn(LayoutInflater inflater) {
        // Inflated without a parent, so its layout params are set by hand: full width and a fixed
        // height from the dimension resource.
        voiceArea = inflater.inflate(R.layout.search_input_voice, null, false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) BNApplication.getInstance().getResources()
                        .getDimension(R.dimen.search_input_voice_height));
        voiceArea.setLayoutParams(lp);
        voiceArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onVoiceClick();
            }
        });
    }

    /**
     * Does nothing without an activity; with no stored VoiceInfo the search is launched with all
     * category values null.
     */
    public void onVoiceClick() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            String sourceFirstCateId = null;
            String sourceSecondCateId = null;
            String queryOrigin = null;
            String vtcat = null;
            String extinfo = null;
            if (voiceInfo != null) {
                sourceFirstCateId = voiceInfo.sourceFirstCateId;
                sourceSecondCateId = voiceInfo.sourceSecondCateId;
                queryOrigin = voiceInfo.queryOrigin;
                vtcat = voiceInfo.vtcat;
                extinfo = voiceInfo.extinfo;
            }
            SearchNavigator.launchSearchByCategory(activity, sourceFirstCateId, sourceSecondCateId, extinfo, queryOrigin, vtcat);
        }
    }

    /**
     * Needs the view tree built. On the first show, hybridView's LinearLayout params become height
     * 0 with weight 1 so it shares the vertical space with the strip added under it. Later calls
     * only make the strip visible, because the parent check keeps it from being added twice, which
     * would throw.
     */
    public void showVoiceButton() {
        if (hybridView != null && pullToRefreshAnyView != null
                && voiceArea != null) {
            // 注意判断之前是否已经add了，不然会重复add
            if (voiceArea.getParent() != pullToRefreshAnyView) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hybridView
                        .getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = 0;
                params.weight = 1f;
                hybridView.setLayoutParams(params);

                voiceArea.setVisibility(View.VISIBLE);
                pullToRefreshAnyView.addView(voiceArea);
            } else {
                voiceArea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hiding only sets GONE; the strip stays in the tree, and since GONE takes no space the
     * weighted HybridView fills the area.
     */
    public void hideVoiceButton() {
        if (voiceArea != null) {
            voiceArea.setVisibility(View.GONE);
        }
    }

    public PullToRefreshAnyView getPullToRefreshView() {
        return pullToRefreshAnyView;
    }

    public HybridView getHybridView() {
        return hybridView;
    }

    /**
     * Sources in priority order: the url field; then the intent data's "url" query parameter, sent
     * with the "_fromComp" extra; then the whole data URI with the fragment arguments appended as
     * encoded query pairs. Example: a URI without '?' and arguments {id=5} becomes that URI plus
     * "?&id=5". Without intent data nothing loads.
     */
    private void loadComp(HybridView hybridView, Intent intent) {
        if (!TextUtils.isEmpty(url)) {
            hybridView.loadCompUrl(url, null);
        } else if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String urlString = uri.getQueryParameter("url");

            if (!TextUtils.isEmpty(urlString)) {
                hybridView.loadCompUrl(urlString, intent.getStringExtra("_fromComp"));
            } else {
                urlString = uri.toString();
                StringBuilder sb = new StringBuilder(urlString);
                if (!urlString.contains("?")) {
                    sb.append("?");
                }
                Bundle bundle = getArguments();
                if (bundle != null) {
                    Set<String> keys = bundle.keySet();
                    for (String key : keys) {
                        sb.append("&").append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(bundle.get(key))));
                    }
                }
                hybridView.loadCompUrl(sb.toString(), null);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Intent values override what was set earlier, so fading can be turned off and the title
        // replaced here. A page that is already loaded can then only add fading or fill an empty
        // title, because parseCompPage runs after these assignments.
        TopBar topBar =  TopBarHelper.getTopBar2(getActivity());
        Intent intent = getActivity().getIntent();
        actionBarFade = ValueUtil.parsePageStyle(intent);
        isHideTitle = ValueUtil.parseHideTitle(intent);
        mTitle = ValueUtil.parseTitleName(intent);

        if (topBar != null && isHideTitle) {
            topBar.hide();
        }

        // comp page already loaded
        if (hybridView != null && hybridView.getPage() != null) {
            parseCompPage(hybridView.getPage());
        }
        resetActionBar();
        setTitleName();

    }

    /**
     * Both back-icon helpers act on the activity's top bar and do nothing when there is none.
     */
    private void setBackIconGone() {
        TopBar topBar = TopBarHelper.getTopBar2(getActivity());
        if (topBar != null) {
            topBar.showBackView(false);
        }
    }

    private void setBackIconVisable() {
        TopBar topBar = TopBarHelper.getTopBar2(getActivity());
        if (topBar != null) {
            topBar.showBackView(true);
        }
    }

    /**
     * Only takes effect when called before the first onCreateView, because loadComp runs only when
     * the view is first created.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds the fade bar once with the current title. The scroll hook is added only if a web view
     * exists at that moment. Opacity rises linearly from 0 at the top to 1 at the fade point,
     * which is 0.594 of the screen width minus the bar height. Example: width 1080 gives int 641;
     * a bar height of 150 gives point 491, so a scroll of 245.5 gives 0.5 and any scroll of 491 or
     * more gives 1. Negative scroll counts as 0.
     */
    protected void initCustomTitleView() {
        if (this.bnDefaultFadeActionBar == null) {
            this.bnDefaultFadeActionBar = new BNDefaultFadeActionBar(
                    getActivity(), getFragment(), mTitle
            );
            if (hybridView != null && hybridView.getWebView() != null) {
                hybridView.getWebView().setOnScrollListener(new ScrollListener() {

                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        if (getRuntimeContext().checkLifecycle()) {
                            int ratio = (int) (getActivity().getResources().getDisplayMetrics()
                                    .widthPixels * 0.594f);
                            //渐变基准值
                            float point = (float) ratio - bnDefaultFadeActionBar.getHeight();
                            float scrollTo;

                            if (t < 0) {
                                scrollTo = 0f;
                            } else {
                                scrollTo = t;
                            }
                            float radio;
                            if (scrollTo >= point) {
                                radio = 1f;

                            } else {
                                radio = scrollTo / point;
                            }
                            bnDefaultFadeActionBar.doUpdateAlpha(radio);
                        }
                    }

                    @Override
                    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

                    }
                });
            }
        }
    }

    /**
     * Plain bar that forwards each call to the activity's TopBar only while the runtime's
     * lifecycle check passes and the activity is a TopBarLoaderActivity; otherwise the calls do
     * nothing, and getActionMenu returns null.
     */
    public class BNDefaultActionBar implements ActionBar2 {

        /**
         * Last title sent to the top bar, used to skip duplicate setTitle calls; setContentView
         * resets it to "" so the next non-empty title is sent again.
         */
        private String title;

        /**
         * Always returns 1 and ignores both arguments.
         */
        public int hideTitle(int transViewLoc, int headerViewHeight) {
            return 1;
        }

        @Override
        public View getContentView() {
            return null;
        }

        @Override
        public int getHeight() {
            // 48dp by default; a TopBarLoaderActivity's own bar height replaces it, with no
            // lifecycle check.
            int height = DpUtils.dp(48);
            if (getActivity() instanceof TopBarLoaderActivity) {
                height = ((TopBarLoaderActivity) getActivity()).getTopBar().getTopBarHeight();
            }
            return height;
        }

        @Override
        public void setHomeButtonEnable(boolean enable) {
        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    topBar.showBackView(showHomeAsUp);
                }
            }
        }

        @Override
        public void addActioneMenu(ActionMenuItem menuItem) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    topBar.addActionMenu(menuItem);
                }
            }
        }

        @Override
        public com.baidu.cyvoto.component.context.view.ActionMenuItem getActionMenu(String menuId) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {

                    TopBarLoaderActivity activity = ((TopBarLoaderActivity) getActivity());
                    TopBar topBar = activity.getTopBar();

                    return topBar.getActionMenu(menuId);
                }
            }

            return null;
        }

        @Override
        public void removeActionMenu(String menuId) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBarLoaderActivity activity = ((TopBarLoaderActivity) getActivity());
                    TopBar topBar = activity.getTopBar();
                    topBar.removeActionMenu(menuId);
                }
            }

        }

        @Override
        public void removeAllActionMenu() {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    ((TopBarLoaderActivity) getActivity()).getTopBar().removeAllActionMenus();
                }
            }
        }

        @Override
        public void updateActionBar() {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    ((TopBarLoaderActivity) getActivity()).getTopBar().updateMenus();
                }
            }
        }

        @Override
        public void addTagList(View view) {
            // Hides the title text and puts the given view in its place in the top bar.
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    topBar.showTitleView(false);
                    topBar.setContentView(view);
                }
            }
        }

        @Override
        public void setTitle(String newTitle) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {

                    // Null titles are ignored and an unchanged title is skipped; the cached title
                    // is updated before checking whether a top bar exists.
                    if (newTitle != null) {
                        if (!(newTitle.equals(title))) {
                            title = newTitle;
                            TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                            if (topBar != null) {
                                topBar.setTitle(newTitle);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void setContentView(View view) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    title = "";
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    topBar.setContentView(view);

                }
            }
        }

        @Override
        public void setTitleViewVisible(boolean visible) {
            // Shows or hides the whole top bar, not just the title text.
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    if (topBar != null) {
                        if (visible) {
                            topBar.show();
                        } else {
                            topBar.hide();
                        }
                    }
                }
            }
        }
    }
}
