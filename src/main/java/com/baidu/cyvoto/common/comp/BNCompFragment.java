/*
 * Hosts a hybrid web component inside a native fragment: it builds or adopts a HybridView, wraps
 * it in a pull-to-refresh container and loads a component page taken from a set URL or from the
 * launching intent. The order is onCreateView, which calls initView and then loadComp, followed by
 * onActivityCreated, which reads title and page style from the intent; onLoadCompDone later
 * repeats the title and bar setup with the loaded page. Fragment lifecycle events, back presses
 * and pull-to-refresh state changes are passed to registered LifeCycleListeners under a read-write
 * lock. The title bar is either a plain top-bar adapter or a fading bar whose opacity follows web
 * scrolling. On stop, the web login cookie is reconciled with the native account.
 */
package com.baidu.cyvoto.common.comp;

import com.baidu.bainuo.common.comp.BNDefaultFadeActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.request.HttpHelper;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HybridView;
import com.baidu.cyvoto.component.context.LifeCycleListener;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.PageStatistics;
import com.baidu.cyvoto.component.context.TrackingContextWrapper;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.context.view.HybridContainerView;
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
import com.baidu.cyvoto.view.ptr.PullToRefreshView.OnPullStateListener;
import com.baidu.cyvoto.view.ptr.PullToRefreshView.OnRefreshListener;
import com.baidu.cyvoto.view.ptr.PullToRefreshView.RefreshType;
import com.baidu.cyvoto.view.ptr.PullToRefreshView.RefreshViewStatus;
import com.baidu.cyvoto.view.ptr.PulldownViewProvider;
import com.baidu.bainuo.view.ptr.impl.NativeHomePulldownViewProvider;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView.CanDisplayPulldownViewListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * 原生视角容器基类
 */
@Deprecated
public class BNCompFragment extends BNFragment implements HybridContainerView.ContainerEventHandler {

    private static final String TAG = "comp_bnfragment";
    /**
     * When non-empty, loadComp loads this URL and ignores the intent entirely; it must be set
     * through setUrl before preloadComp or onCreateView runs to take effect.
     */
    protected String url;

    /**
     * Only checked for null in onActivityCreated; while it is null, page style, hide-title flag
     * and title are read from the activity intent there.
     */
    protected Uri uri;
    /**
     * Built once by the first initView call and reused afterwards; later calls only detach it from
     * its old parent, which lets a view built by preloadComp be returned again from onCreateView.
     */
    private View rootView;

    /**
     * Either the shared instance from CyvotoComponent, when initView can adopt it, a new
     * HybridView, or the one tagged comp_hybridview in a subclass layout.
     */
    private HybridView hybridView;
    private String mTitle;

    /**
     * Guarded by lifecycleLock: every iteration holds the read lock, while add, remove and clear
     * hold the write lock. Registration skips listeners already present, so each one is notified
     * once per event, in registration order.
     */
    private List<LifeCycleListener> lifeCycleListeners = new ArrayList<LifeCycleListener>();

    private ActivityResultListener onActivityResultListener;
    private PullToRefreshAnyView pullToRefreshAnyView;
    private PulldownViewProvider provider;

    /**
     * ReentrantReadWriteLock cannot upgrade a held read lock to a write lock, so a listener must
     * not register or remove listeners from inside one of its callbacks on the same thread.
     */
    private ReadWriteLock lifecycleLock = new ReentrantReadWriteLock();

    private Lock lifecycleReadLock = lifecycleLock.readLock();
    private Lock lifecycleWriteLock = lifecycleLock.writeLock();

    /**
     * Set when initView adopts the shared HybridView; preloadComp and onCreateView then skip
     * loadComp, so the adopted view is not asked to load a page again.
     */
    private boolean hybridViewPreloaded = false;
    private boolean cleanAllMenus = false;
    /**
     * Only read when the debug preference extJs is on: it is returned from
     * shouldOverrideUrlLoading and switched by a scheme/intercept prompt from page script.
     */
    private boolean isIntercept = false;

    /**
     * Created lazily by getJournalRecorder; the same instance is returned for the fragment's whole
     * life.
     */
    private PageStatistics mRuntimeJournalRecorder;

    /**
     * Read from the intent in onActivityCreated; when true the top bar is hidden there.
     */
    protected boolean isHideTitle = false;

    /**
     * Taken from the monotonic elapsed-realtime clock at construction; it becomes the end-to-end
     * start time when the intent carries no positive _startTime.
     */
    private long fragmentCreateTime = SystemClock.elapsedRealtime();

    /**
     * Starts false, so the pull-down view stays disabled and hidden until page script sends
     * enablePullToRefresh with pullDown true; the display listener in initView reads this flag
     * each time.
     */
    private boolean pullToRefreshEnabled;

    // 语音按钮区域
    private View voiceArea;
    // 来源入口信息
    private VoiceInfo voiceInfo;

    /**
     * Optional hook consulted on every refresh before listeners are told; see OnRefreshInterrupt.
     */
    private OnRefreshInterrupt interrupt;

    /**
     * Optional observer that receives every pull state change, not only the subset forwarded to
     * listeners.
     */
    private PullStateNoticing pullStateNoticing;

    /**
     * 是否执行了apm的js代码注入
     */
    protected boolean executeApmUploadJs = false;

    public void setPullStateNoticing(PullStateNoticing pullStateNoticing) {
        this.pullStateNoticing = pullStateNoticing;
    }

    /**
     * Injects the APM script at most once per fragment, and only when a web view exists, OkHttp is
     * in use, the apmStatistics config reads as true and apmUpLoad holds non-empty script. Since
     * executeApmUploadJs is set only after the script is loaded, a missing config leaves the flag
     * false and the whole check runs again on the next back.
     */
    protected void exeApmMonitor() {
        if (executeApmUploadJs) {
            return;
        }
        if (hybridView != null && hybridView.getWebView() != null && HttpServiceConfig.getInstance().useOkHttp()) {
            Object confApmStatistics = CyvotoComponent.getConfig("apmStatistics", Boolean.class);
            boolean apmStatistics = false;
            if (confApmStatistics != null) {
                // Boolean.valueOf on the text is true only for "true" in any letter case, so any
                // other stored value leaves statistics off.
                apmStatistics = Boolean.valueOf(confApmStatistics.toString());
            }
            if (apmStatistics) {
                Object confApmUpload = CyvotoComponent.getConfig("apmUpLoad", String.class);
                String apmUploadJs = "";
                if (confApmUpload != null) {
                    apmUploadJs = confApmUpload.toString();
                }
                if (!TextUtils.isEmpty(apmUploadJs) && null != hybridView.getCompMonitor()) {
                    hybridView.getWebView().loadUrl("javascript:" + apmUploadJs);
                    // Set immediately after the first load so a later back cannot inject the
                    // script a second time, even if building the parameters below fails.
                    executeApmUploadJs = true;
                    String compId = "";
                    String compVer = "";
                    if (hybridView.getComp() != null) {
                        compId = hybridView.getComp().getID();
                        compVer = hybridView.getComp().getVersion();
                    }
                    hybridView.getCompMonitor().setNetwork(HttpHelper.getNetworkType().toString(), "", NetworkMonitor.getInstance().getDownloadSpeed());
                    hybridView.getCompMonitor().setComponent(compId, compVer);
                    if (hybridView.getPageSpeedMonitor() != null) {
                        // The pair's two timestamps are passed in order to setCompTime; this step
                        // is skipped when the page-speed monitor is absent.
                        Pair<Long, Long> timeStampPair = hybridView.getPageSpeedMonitor().getTotalTimes();
                        hybridView.getCompMonitor().setCompTime(timeStampPair.first, timeStampPair.second);
                    }
                    String js = "";
                    if (hybridView.getCompMonitor() != null) {
                        js = hybridView.getCompMonitor().toString();
                    }
                    // The monitor's text is placed inside single quotes in the generated call, so
                    // it must not contain an unescaped single quote for the script to parse.
                    String finalJs = "window.APM.setParam('YOUR_APM_APP_ID', '1.2.3', 1,'" + js + "');";
                    hybridView.getWebView().loadUrl("javascript:" + finalJs);
                }
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The caller's intent object itself gains the extra, so every activity started from this
        // fragment carries _fromCompForSchema=true.
        intent.putExtra("_fromCompForSchema", true);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("_fromCompForSchema", true);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean back(boolean triggerLifeCycle, boolean isAnim) {
        exeApmMonitor();

        if (triggerLifeCycle && null != hybridView) {
            hybridView.setJSBridgeStatus(true);
            lifecycleReadLock.lock();
            try {
                for (LifeCycleListener liserner : lifeCycleListeners) {
                    if (liserner.onBack()) {
                        return false;
                    }
                }
            } finally {
                lifecycleReadLock.unlock();
            }
        }

        if (null != hybridView) {
            hybridView.setJSBridgeStatus(false);
        }

        if (isAnim) {
            // A no-argument Handler binds to the calling thread's looper, so this path must run on
            // a thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BNCompFragment.this.back();
                }
            }, 400);
        } else {
            back();
        }

        return true;
    }

    @Override
    public void onBackLog() {
        if (null != hybridView) {
            Map<String, Object> args = new HashMap<String, Object>();
            String url = hybridView.getCompPage();
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                args.put("url", hybridView.getCompPage());
            } else {
                args.put("comppage", hybridView.getCompPage());
            }
            if (hybridView.getComp() != null) {
                args.put("compid", hybridView.getComp().getID());
                args.put("compv", hybridView.getComp().getVersion());
            }
            statisticsService().onEvent("clicklog", "4", null, args);
        }
    }

    @Override
    public void setOnActivityResultListener(
            ActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    public void setOnRefreshInterrupte(OnRefreshInterrupt interrupt) {
        this.interrupt = interrupt;
    }

    @Override
    public void registerLifeCycleListener(LifeCycleListener listener) {
        lifecycleWriteLock.lock();
        try {
            if (!lifeCycleListeners.contains(listener)) {
                lifeCycleListeners.add(listener);
            }
        } finally {
            lifecycleWriteLock.unlock();
        }
    }

    @Override
    public void removeLifeCycleListener(LifeCycleListener listener) {
        lifecycleWriteLock.lock();
        try {
            lifeCycleListeners.remove(listener);
        } finally {
            lifecycleWriteLock.unlock();
        }
    }

    @Override
    public ActionBar2 getTitleView() {
        if (actionBarFade) {
            if (null == bnDefaultFadeActionBar) {
                initCustomTitleView();
            }
            return bnDefaultFadeActionBar;
        }
        if (null == bnDefaultActionBar) {
            bnDefaultActionBar = new BNDefaultActionBar();
        }
        return bnDefaultActionBar;
    }

    @Override
    public View getContentView() {
        return getView();
    }

    /**
     * Returns null for every event; subclasses can override to answer synchronous hybrid calls.
     */
    public ActionResult onHybridActionCall(String event, JSONObject params) {
        return null;
    }

    @Override
    public void onHybridActionAsyncCall(String event, JSONObject params, Action.ResultCallback callback) {
        if ("enablePullToRefresh".equals(event) && params != null) {
            boolean enableRefresh = params.optBoolean("pullDown");
            if (pullToRefreshAnyView != null && enableRefresh) {
                pullToRefreshEnabled = true;
                pullToRefreshAnyView.setRefreshEnabled(true);
            } else {
                pullToRefreshEnabled = false;
                pullToRefreshAnyView.setRefreshEnabled(false);
            }
        } else if ("addSearchForm".equals(event)) {
            // Hides the back icon, then shows or hides the voice button by feature config.
            // optString returns an empty string for absent keys, so each call overwrites every
            // stored search field, clearing those it does not send.
            setBackIconGone();
            if (VoiceFeatureConfig.isSearchPageVoiceEnabled()) {
                showVoiceButton();
            } else {
                hideVoiceButton();
            }
            // 保存搜索相关字段
            if (params != null) {
                if (voiceInfo == null) {
                    voiceInfo = new VoiceInfo();
                }
                voiceInfo.sourceFirstCateId = params.optString("sourceFirstCateId");
                voiceInfo.sourceSecondCateId = params.optString("sourceSecondCateId");
                voiceInfo.queryOrigin = params.optString("queryOrigin");
                voiceInfo.vtcat = params.optString("vt_cat");
                voiceInfo.extinfo = params.optString("extinfo");
            }
        } else if ("setBackIcon".equals(event)) {
            if (params != null) {
                // A missing isDisplay key reads as false and hides the back icon.
                boolean isDisplayBackBtn = params.optBoolean("isDisplay");
                if (isDisplayBackBtn) {
                    setBackIconVisable();
                } else {
                    setBackIconGone();
                }
            }

        }

    }

    @Override
    public PageStatistics getJournalRecorder() {
        if (null == mRuntimeJournalRecorder) {
            mRuntimeJournalRecorder = new PageStatistics();
        }
        return mRuntimeJournalRecorder;
    }

    @Override
    public void onLoadCompDone(Component component, CompPage compPage) {
        if (null != compPage) {
            parseCompPage(compPage);
            resetActionBar();
            setTitleName();
        }
    }

    @Override
    public void onFullscreenVideoChange(boolean playing) {

    }

    private void parseCompPage(CompPage compPage) {
        // Page style 1 switches the fading bar on; no value switches it off here. The page title
        // is used only when no title is set yet, so a title from the intent always takes
        // precedence over the page's own title.
        if (null != compPage) {
            String title = compPage.getTitle();
            int pagetype = compPage.getPageStyle();
            if (pagetype == 1) {
                actionBarFade = true;
            }
            if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mTitle)) {
                mTitle = title;
            }
        }
    }

    private void resetActionBar() {
        // Only acts for the fading bar: it sets top-bar style 1 and creates the fading bar, a
        // no-op when one already exists.
        if (actionBarFade) {
            TopBar bar = TopBarHelper.getTopBar2(getActivity());
            if (null != bar) {
                bar.setStyle(1);
            }
            initCustomTitleView();
        }
    }

    private void setTitleName() {
        // A null title becomes a single space; an empty string is passed through unchanged.
        if (null != getTitleView()) {
            if (null != mTitle) {
                getTitleView().setTitle(mTitle);
            } else {
                getTitleView().setTitle(" ");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != onActivityResultListener) {
            onActivityResultListener.onActivityResult(requestCode, resultCode,
                    data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener liserner : lifeCycleListeners) {
                liserner.onDestroy();
            }
        } finally {
            lifecycleReadLock.unlock();
        }
        if (null != hybridView) {
            hybridView.destory();
        }
        lifecycleWriteLock.lock();
        try {
            lifeCycleListeners.clear();
        } finally {
            lifecycleWriteLock.unlock();
        }
        if (actionBarFade) {
            actionBarFade = false;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener liserner : lifeCycleListeners) {
                liserner.onPause();
            }
        } finally {
            lifecycleReadLock.unlock();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        resumeTolifeCycleListeners();
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            resumeToHybridOnAttach();
            resumeTolifeCycleListeners();
        }
    }

    private void resumeTolifeCycleListeners() {
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener liserner : lifeCycleListeners) {
                liserner.onResume();
            }
        } finally {
            lifecycleReadLock.unlock();
        }
    }

    private void resumeToHybridOnAttach() {
        // Uses the intent's _startTime, which defaults to -1 when absent. For example, a missing
        // extra gives -1, which is not positive, so fragmentCreateTime is used instead.
        // getActivity must be non-null here, as it is when called from onCreateView or
        // onHiddenChanged.
        if (null != hybridView) {
            long startTime = getActivity().getIntent().getLongExtra("_startTime", -1);
            if (startTime <= 0 && fragmentCreateTime > 0) {
                // 如果没有startTime，则使用 fragmentCreateTime
                startTime = fragmentCreateTime;
            }
            // The fragment is passed both as the hosting fragment and as the container event
            // handler.
            hybridView.attach(BNCompFragment.this, this);
            hybridView.setE2EStartTime(startTime);
        }
    }

    @Override
    public void onStart() {
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener liserner : lifeCycleListeners) {
                liserner.onStart();
            }
        } finally {
            lifecycleReadLock.unlock();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener liserner : lifeCycleListeners) {
                liserner.onStop();
            }
        } finally {
            lifecycleReadLock.unlock();
        }

        syncCookies();
        super.onStop();
    }

    private void syncCookies() {
        // Status codes from shouldSyncWebCookie are 0 for no usable value, 1 for a value equal to
        // the native one and 2 for a different one. The second cookie is checked only when the
        // first gives 1. Traces: first differs gives 2 and a web-to-native login; first missing
        // with a native login gives 0 and a logout; first matching and second missing also gives 0
        // and a logout; both matching does nothing.
        int syncCookie = 0;
        BNCookieManager cookieManager = BNCookieManager.getInstance(BNApplication.getInstance());
        // Flushing first makes the reads below see the latest web cookies.
        cookieManager.sync();
        String cookieStr = cookieManager.getCookie("http://www.baidu.com/");
        String edmCookieStr = cookieManager.getCookie("http://m.alvatix.com/");
        String bduss = null;
        if (accountService().account() != null) {
            bduss = accountService().account().getBduss();
        }
        syncCookie = shouldSyncWebCookie(cookieStr, bduss);
        if (syncCookie == 1) {
            syncCookie = shouldSyncWebCookie(edmCookieStr, bduss);
        }

        if (syncCookie == 2) {
            syncCookieToNa();
        }

        if (syncCookie == 0 && !TextUtils.isEmpty(bduss)) {
            accountService().logout();
        }
    }

    private int shouldSyncWebCookie(String cookieStr, String bduss) {
        // Scans the ';'-separated segments and stops at the first one containing BDUSS that is
        // longer than 6 characters. The trimmed segment loses its first six characters, so "
        // BDUSS=abc" gives "abc". An empty remainder keeps status 0; otherwise it is 1 only when
        // equal to a non-empty native value, else 2.
        int status = 0;
        if (!TextUtils.isEmpty(cookieStr) && cookieStr.contains("BDUSS")) {
            String[] cookies = cookieStr.split(";");
            for (String cookie : cookies) {
                if (cookie.contains("BDUSS") && cookie.length() > 6) {
                    cookie = cookie.trim().substring(6);
                    if (!TextUtils.isEmpty(cookie)) {
                        if (!TextUtils.isEmpty(bduss) && cookie.equals(bduss)) {
                            status = 1;
                        } else {
                            status = 2;
                        }
                    }
                    break;
                }
            }
        }
        return status;
    }

    private void syncCookieToNa() {
        // Only success announces an account change; every other outcome just logs the result
        // message.
        Web2NativeLoginCallback web2NativeLoginCallback = new Web2NativeLoginCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Web2NativeLoginResult result) {
                Log.i("SYNC_COOKIE_FROM_WEB", result.getResultMsg());
                accountService().dispatchAccountChanged();
            }

            @Override
            public void onFailure(Web2NativeLoginResult result) {
                Log.i("SYNC_COOKIE_FROM_WEB", result.getResultMsg());
            }

            @Override
            public void onBdussExpired(Web2NativeLoginResult result) {
                Log.i("SYNC_COOKIE_FROM_WEB", result.getResultMsg());
            }

            @Override
            public void onBdussEmpty(Web2NativeLoginResult result) {
                Log.i("SYNC_COOKIE_FROM_WEB", result.getResultMsg());
            }

            @Override
            public void onFinish() {

            }
        };
        accountService().web2NativeLogin(web2NativeLoginCallback);
    }

    /**
     * Builds the view tree with the given context and no container, then loads from the given
     * intent unless the shared view was adopted. A later onCreateView reuses this tree and skips
     * loading, because hybridView is already set.
     */
    public void preloadComp(Context context, Intent intent) {
        initView(context, LayoutInflater.from(context), null, null);
        if (!hybridViewPreloaded) {
            loadComp(hybridView, intent);
        }
    }

    public void setPullToRefreshProvider(PulldownViewProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        CyvotoComponent.resetIntentFlag();
        if (null != hybridView) {
            hybridView.attach(BNCompFragment.this, BNCompFragment.this);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean cleanLoad = false;
        if (null == hybridView) {
            cleanLoad = true;
        }
        View view = initView(getActivity(), inflater, container, savedInstanceState);
        resumeToHybridOnAttach();
        if (!hybridViewPreloaded && cleanLoad && autoLoadCompFromIntent()) {
            loadComp(hybridView, getActivity().getIntent());
        }
        return view;
    }

    /**
     * Subclasses return false to skip loading from the activity intent and load the page
     * themselves.
     */
    public boolean autoLoadCompFromIntent() {
        return true;
    }

    /**
     * Returning null gives the default layout. A custom layout must contain a HybridView tagged
     * comp_hybridview, or initView throws IllegalStateException, and may contain a
     * PullToRefreshAnyView tagged comp_pulltorefresh.
     */
    protected View onCreateCompView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    private View initView(Context context, LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        HybridView view = CyvotoComponent.getHybridView();
        if (null == rootView) {
            View compView = onCreateCompView(inflater, container, savedInstanceState);
            PullToRefreshAnyView pullToRefreshView = null;
            if (null == compView) {
                pullToRefreshView = new PullToRefreshAnyView(context);
                if (null != provider) {
                    pullToRefreshView.setPulldownViewProvider(provider);
                } else {
                    pullToRefreshView.setPulldownViewProvider(new NativeHomePulldownViewProvider(context));
                }
                if (null != view) {
                    Context hvContext = view.getContext();
                    if (hvContext != null && hvContext instanceof TrackingContextWrapper) {
                        TrackingContextWrapper tracking = (TrackingContextWrapper) hvContext;
                        if (tracking.replaceBase(context)) {
                            hybridView = view;
                            hybridViewPreloaded = true;
                        } else {
                            hybridView = new HybridView(context);
                        }
                    } else {
                        hybridView = new HybridView(context);
                    }
                } else {
                    hybridView = new HybridView(context);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // The hybrid view fills the new refresh container, which becomes the root view.
                pullToRefreshView.addView(hybridView, layoutParams);
                pullToRefreshView.setTag("comp_pulltorefresh");
                compView = pullToRefreshView;

            } else {
                pullToRefreshView = (PullToRefreshAnyView) compView
                        .findViewWithTag("comp_pulltorefresh");
                hybridView = (HybridView) compView
                        .findViewWithTag("comp_hybridview");

                if (null == hybridView) {
                    throw new IllegalStateException("not found HybridView");
                }

                // 自定义视图中没有下拉刷新容器时，用一个容器替换HybridView原来的位置
                if (null == pullToRefreshView) {
                    pullToRefreshView = new PullToRefreshAnyView(context);
                    if (null != provider) {
                        pullToRefreshView.setPulldownViewProvider(provider);
                    } else {
                        pullToRefreshView.setPulldownViewProvider(new NativeHomePulldownViewProvider(context));
                    }
                    ViewGroup parent = (ViewGroup) hybridView.getParent();
                    ViewGroup.LayoutParams layoutParams = hybridView.getLayoutParams();
                    int index = parent.indexOfChild(hybridView);
                    parent.removeView(hybridView);
                    pullToRefreshView.addView(hybridView);
                    pullToRefreshView.setTag("comp_pulltorefresh");
                    parent.addView(pullToRefreshView, index, layoutParams);
                }
            }
            // Tags the web view as the scrollable content, likely for the refresh container to
            // find.
            hybridView.getWebView().setTag("comp_refreshable_view");
            if (null != pullToRefreshView) {
                // Applies the current flag so a rebuilt container matches what page script last
                // requested.
                pullToRefreshView.setRefreshEnabled(pullToRefreshEnabled);
                pullToRefreshView.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(PullToRefresh<?> refreshView, RefreshType refreshType) {
                        // When the interrupt hook claims the refresh, listeners are not told;
                        // otherwise each one gets the ordinal of REFRESHING.
                        if (interrupt != null && interrupt.isInterrupted(refreshView, refreshType)) {
                            interrupt.onRefreshInterrupt(refreshView);
                        } else {
                            lifecycleReadLock.lock();
                            try {
                                for (LifeCycleListener liserner : lifeCycleListeners) {
                                    liserner.onStateChange(RefreshViewStatus.REFRESHING.ordinal());
                                }
                            } finally {
                                lifecycleReadLock.unlock();
                            }
                        }
                    }
                });

                pullToRefreshView
                        .setDisplayPulldownView(new CanDisplayPulldownViewListener() {

                            @Override
                            public boolean isCanDisplay() {
                                // The pull-down view is shown only while page script has enabled
                                // pull-to-refresh.
                                return pullToRefreshEnabled;
                            }
                        });

                pullToRefreshView
                        .setOnPullStateListener(new OnPullStateListener() {

                            @Override
                            public void onStateChanged(
                                    PullToRefreshView<? extends View> refreshView,
                                    RefreshViewStatus status, RefreshViewStatus oldStatus) {

                                if (pullStateNoticing != null) {
                                    pullStateNoticing.notice(refreshView, status, oldStatus);
                                }

                                // The noticing hook sees every transition, but listeners receive
                                // only the ordinals of PULL_DOWN and READY here; REFRESHING
                                // reaches them through the refresh listener above.
                                if (status == RefreshViewStatus.PULL_DOWN
                                        || status == RefreshViewStatus.READY) {
                                    lifecycleReadLock.lock();
                                    try {
                                        for (LifeCycleListener liserner : lifeCycleListeners) {
                                            liserner.onStateChange(status.ordinal());
                                        }
                                    } finally {
                                        lifecycleReadLock.unlock();
                                    }
                                }
                            }
                        });
            }
            rootView = compView;
            pullToRefreshAnyView = pullToRefreshView;
        } else {
            // Removes the reused root view from its previous parent so the caller can add it to a
            // new container without an already-has-a-parent error.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        // The voice button is inflated once and only added to the layout later by showVoiceButton.
        if (null == voiceArea) {
            initVoiceBtn(inflater);
        }

        // Only with the debug preference extJs set are the web view and chrome clients replaced;
        // this happens on every initView call.
        SharedPreferences preference = BNApplication.getInstance().getSharedPreferences("debug", Context.MODE_PRIVATE);
        if (null != preference && preference.getBoolean("extJs", false)) {
            hybridView.setWebViewClient(new DefaultWebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebViewWrapper view, String url) {
                    return isIntercept;
                }
            });

            hybridView.setWebChromeClient(new DefaultWebChromeClient() {

                @Override
                public boolean onJsPrompt(WebViewWrapper view, String url, String message, String defaultValue,
                                          JsPromptResult2 result) {
                    Log.d("111", "---onJsPrompt---" + message + "---" + defaultValue);
                    boolean handle = false;
                    try {
                        JSONObject params = new JSONObject(message);
                        // A prompt whose message JSON has service "scheme" and action "intercept"
                        // sets isIntercept from the enable field of defaultValue. For example,
                        // defaultValue {"enable":true} makes shouldOverrideUrlLoading return true
                        // from then on. Parse errors are caught and printed, and the prompt is
                        // reported unhandled.
                        if (params.optString("service").equals("scheme") && params.optString("action")
                                .equals("intercept")) {
                            JSONObject object = new JSONObject(defaultValue);
                            isIntercept = object.optBoolean("enable", false);
                            result.confirm(ActionResult.success().toString());
                            handle = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return handle;
                }
            });
        }
        return rootView;
    }

    /**
     * Inflates the button without a parent, full width and with the dimension-defined height; a
     * click goes to onVoiceClick.
     */
    private void initVoiceBtn(LayoutInflater inflater) {
        // 初始化语音按钮
        voiceArea = inflater.inflate(R.layout.search_input_voice, null, false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) BNApplication.getInstance().getResources()
                .getDimension(R.dimen.search_input_voice_height));
        voiceArea.setLayoutParams(lp);
        voiceArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onVoiceClick();
            }
        });
    }

    /**
     * Passes the search fields stored by the last addSearchForm, or all nulls when none arrived
     * yet; nothing happens while the fragment is detached.
     */
    public void onVoiceClick() {
        // 语音按钮的点击
        FragmentActivity fa = getActivity();

        if (fa != null) {
            String sourceSecondCateId = null;
            String sourceFirstCateId = null;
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
            SearchNavigator.launchSearchByCategory(fa, sourceFirstCateId, sourceSecondCateId, extinfo, queryOrigin,
                    vtcat);
        }
    }

    /**
     * On first show, the hybrid view's params are changed to height 0 with weight 1 so it fills
     * the space left above the appended button; this requires LinearLayout params on the hybrid
     * view. Later calls only make it visible. Nothing happens while the button, hybrid view or
     * container is missing.
     */
    public void showVoiceButton() {
        if (hybridView != null && pullToRefreshAnyView != null) {
            if (voiceArea != null) {
                if (voiceArea.getParent() != pullToRefreshAnyView) {
                    ((LinearLayout.LayoutParams) hybridView.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                    ((LinearLayout.LayoutParams) hybridView.getLayoutParams()).height = 0;
                    ((LinearLayout.LayoutParams) hybridView.getLayoutParams()).weight = 1;
                    hybridView.setLayoutParams(hybridView.getLayoutParams());
                    voiceArea.setVisibility(View.VISIBLE);
                    pullToRefreshAnyView.addView(voiceArea);
                } else {
                    voiceArea.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * GONE keeps the button attached, so a later show only changes visibility.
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
     * Sources in priority order: the url field; the intent URI's url query parameter, passed with
     * the _fromComp extra; otherwise the whole intent URI plus fragment arguments as encoded
     * pairs. For example, a URI without '?' and argument id=5 becomes the URI followed by
     * "?&id=5". With no url and no intent data, nothing loads.
     */
    private void loadComp(HybridView hybrid, Intent intent) {
        if (!TextUtils.isEmpty(url)) {
            hybrid.loadCompUrl(url, null);
        } else if (intent != null && intent.getData() != null) {
            Uri intentUri = intent.getData();
            String compPage = intentUri.getQueryParameter("url");
            if (!TextUtils.isEmpty(compPage)) {
                hybrid.loadCompUrl(compPage, intent.getStringExtra("_fromComp"));
            } else {
                String url = intentUri.toString();
                StringBuilder builder = new StringBuilder(url);
                if (!url.contains("?")) {
                    builder.append("?");
                }
                Bundle args = getArguments();
                if (null != args) {
                    Set<String> set = args.keySet();
                    Iterator<String> iterator = set.iterator();
                    String key;
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        builder.append("&").append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(args.get(key))));
                    }
                }
                url = builder.toString();
                hybrid.loadCompUrl(url, null);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (null == uri) {
            TopBar bar = TopBarHelper.getTopBar2(getActivity());
            Activity activity = getActivity();
            Intent intent = activity.getIntent();
            actionBarFade = ValueUtil.parsePageStyle(intent);
            isHideTitle = ValueUtil.parseHideTitle(intent);
            mTitle = ValueUtil.parseTitleName(intent);

            if (null != bar) {
                if (isHideTitle) {
                    bar.hide();
                }
            }
            parseCompPage(null != hybridView ? hybridView.getPage() : null);
        }
        resetActionBar();
        setTitleName();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Does nothing when the activity has no top bar.
     */
    private void setBackIconGone() {
        TopBar bar = TopBarHelper.getTopBar2(getActivity());
        if (null != bar) {
            bar.showBackView(false);
        }
    }

    private void setBackIconVisable() {
        TopBar bar = TopBarHelper.getTopBar2(getActivity());
        if (null != bar) {
            bar.showBackView(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        back(true, true);
        return true;
    }


    /**
     * Holder filled by addSearchForm and read by onVoiceClick; each field is an empty string when
     * its key was absent.
     */
    public static class VoiceInfo {

        public String sourceFirstCateId;
        public String sourceSecondCateId;
        public String queryOrigin;
        public String vtcat;
        public String extinfo;

    }

    /**
     * Must be called before the page loads; see the url field.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 关闭PV统计
     */
    @Override
    protected boolean enablePageViewStatistics() {
        // Page-view statistics are turned off for this container, and no page name is reported.
        return false;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Set from the intent in onActivityCreated or by page style 1 in parseCompPage, and cleared in
     * onDestroy.
     */
    private boolean actionBarFade;
    private BNDefaultFadeActionBar bnDefaultFadeActionBar;
    private BNDefaultActionBar bnDefaultActionBar;

    /**
     * 初始化ActionBar （透明状态）
     */
    private void initCustomTitleView() {
        // Creates the fading bar once with the current title. The scroll listener is installed
        // only if the web view exists at that moment; later calls return early because the bar
        // already exists, so they do not retry.
        if (null == bnDefaultFadeActionBar) {
            bnDefaultFadeActionBar = new BNDefaultFadeActionBar(getActivity(), this,
                    mTitle);
            if (null != hybridView && null != hybridView.getWebView()) {
                hybridView.getWebView().setOnScrollListener(new ScrollListener() {

                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        // Alpha rises linearly from 0 to 1 over a threshold of 0.594 of the screen
                        // width minus the bar height. For example, width 1000 px gives 594; a bar
                        // of 94 px gives 500; scroll 250 gives 0.5; 500 or more gives 1. Negative
                        // scroll counts as 0. When the bar is at least as tall as the scaled
                        // width, the threshold is at most 0 and alpha is always 1, so no division
                        // by zero occurs.
                        if (null != checkActivity()) {
                            int auto = 0;
                            int scrollY = t;
                            float alpha = 0.0f;
                            float ax = getActivity().getResources().getDisplayMetrics().widthPixels * 0.594f;
                            auto = (int) ax - bnDefaultFadeActionBar.getHeight();
                            if (scrollY < 0) {
                                scrollY = 0;
                            }
                            if (scrollY >= auto) {
                                alpha = 1;
                            } else {
                                alpha = (scrollY / ((float) auto));
                            }
                            bnDefaultFadeActionBar.doUpdateAlpha(alpha);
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
     * Plain title bar adapter: each call is forwarded to the activity's top bar only when
     * checkActivity returns non-null and the activity is a TopBarLoaderActivity; otherwise it does
     * nothing, or returns null or 0. hideTitle always returns 1 and getContentView returns null.
     */
    public class BNDefaultActionBar implements ActionBar2 {

        public int hideTitle(int compId, int visability) {
            return 1;
        }

        @Override
        public void setHomeButtonEnable(boolean enabled) {
        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
            if (null != checkActivity() && getActivity() instanceof TopBarLoaderActivity) {
                TopBarHelper.getTopBar2(getActivity()).showBackView(showHomeAsUp);
            }
        }

        @Override
        public void setTitle(String titleString) {
            if (null != checkActivity() && getActivity() instanceof TopBarLoaderActivity) {
                TopBarHelper.getTopBar2(getActivity()).setTitle(titleString);
            }
        }

        @Override
        public void setContentView(View view) {
            if (null != checkActivity() && getActivity() instanceof TopBarLoaderActivity) {
                TopBarHelper.getTopBar2(getActivity()).setContentView(view);
            }
        }

        @Override
        public void setTitleViewVisible(boolean visible) {
            if (null != checkActivity() && getActivity() instanceof TopBarLoaderActivity) {
                TopBar bar = TopBarHelper.getTopBar2(getActivity());
                if (null != bar) {
                    if (visible) {
                        bar.show();
                    } else {
                        bar.hide();
                    }
                }
            }
        }

        @Override
        public void addActioneMenu(ActionMenuItem item) {
            if (null != checkActivity() && getActivity() instanceof TopBarLoaderActivity) {
                TopBarHelper.getTopBar2(getActivity()).addActionMenu(item);
            }
        }

        @Override
        public ActionMenuItem getActionMenu(String id) {
            if (null != checkActivity() && getActivity() instanceof TopBarLoaderActivity) {
                return TopBarHelper.getTopBar2(getActivity()).getActionMenu(id);
            }
            return null;
        }

        @Override
        public void removeActionMenu(String identifier) {
            if (null != checkActivity() && getActivity() instanceof TopBarLoaderActivity) {
                TopBarHelper.getTopBar2(getActivity()).removeActionMenu(identifier);
            }

        }

        @Override
        public void removeAllActionMenu() {
            if (null != checkActivity() && getActivity() instanceof TopBarLoaderActivity) {
                TopBarHelper.getTopBar2(getActivity()).removeAllActionMenus();
            }
        }

        @Override
        public void updateActionBar() {
            if (null != checkActivity() && getActivity() instanceof TopBarLoaderActivity) {
                TopBarHelper.getTopBar2(getActivity()).updateMenus();
            }
        }

        @Override
        public void addTagList(View tagView) {
            if (null != checkActivity() && getActivity() instanceof TopBarLoaderActivity) {
                TopBarHelper.getTopBar2(getActivity()).setContentView(tagView);
            }
        }

        @Override
        public View getContentView() {
            return null;
        }

        @Override
        public int getHeight() {
            // Unlike the other methods this checks getActivity directly; a detached fragment or
            // another activity type yields 0.
            if (null != getActivity() && getActivity() instanceof TopBarLoaderActivity) {
                return ((TopBarLoaderActivity) getActivity()).getTopBar().getTopBarHeight();
            } else {
                return 0;
            }
        }

    }

    /**
     * Receives every pull state change with its previous state, before listeners get the PULL_DOWN
     * and READY subset.
     */
    public interface PullStateNoticing {
        void notice(PullToRefreshView<? extends View> pullToRefreshView, PullToRefreshView.RefreshViewStatus status, PullToRefreshView.RefreshViewStatus oldstatus);

    }

    /**
     * Asked on each refresh; when isInterrupted returns true, onRefreshInterrupt is called instead
     * of telling listeners.
     */
    public interface OnRefreshInterrupt {
        boolean isInterrupted(PullToRefresh<?> refreshView, PullToRefreshView.RefreshType refreshType);

        void onRefreshInterrupt(PullToRefresh<?> refreshView);
    }
}
