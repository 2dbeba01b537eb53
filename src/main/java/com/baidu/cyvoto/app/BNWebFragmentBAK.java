/*
 * Shows a web page inside a hybrid container view, with a navigation bar of back, forward and
 * refresh buttons and an optional progress bar. When the view is created it attaches the hybrid
 * view and installs its clients, then takes the web view, writes identity and login cookies for
 * two hosts, applies web settings and wires the buttons. Loads and reloads go through a handler
 * that holds the fragment weakly, so they run on the main thread whichever thread asks. The page
 * client times each load, hides the web view after an error, sends non-web or tagged links to
 * outside activities and reports a page speed event once. Subclasses can change behaviour through
 * startLoader, enableBNJS, setupWebSettings, the two client factories and onWebPageFinished.
 */
package com.baidu.cyvoto.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.context.view.HybridContainerView;
import com.baidu.cyvoto.component.context.webcore.DefaultWebChromeClient;
import com.baidu.cyvoto.component.context.webcore.DefaultWebViewClient;
import com.baidu.cyvoto.component.context.webcore.SslErrorHandler2;
import com.baidu.cyvoto.component.context.webcore.WebChromeClient2;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.cyvoto.component.context.webcore.WebViewSettings;
import com.baidu.cyvoto.component.context.webcore.WebViewClient2;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.util.ObjectGuard;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

public class BNWebFragmentBAK extends BNCompFragment implements HybridContainerView.ContainerEventHandler {
    private static final String TAG = "web";
    protected String title;
    protected String url;
    /**
     * Set after the first page finish that has a page name, so the WebSpeed event is sent at most
     * once per fragment instance, even if later pages finish.
     */
    private boolean webSpeedStatDone;
    View backBtn;
    View forwardBtn;
    View refreshBtn;
    ViewGroup navigationBar;
    protected WebViewWrapper webView;
    /**
     * Wraps the web view so it can be disabled in onDestroy before the hybrid view is destroyed.
     */
    protected ObjectGuard<WebViewWrapper> guardedWebView;
    /**
     * Holds the fragment weakly; used for load and reload requests and for the delayed progress
     * bar hide.
     */
    private final MainHandler mainHandler = new MainHandler(this);
    private ProgressBar progressBar = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateCompView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the navigation bar and its buttons are looked up here; the web view itself comes
        // from the hybrid view later, in onViewCreated.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.web_fragmentbak, container, false);
        navigationBar = (ViewGroup) view.findViewById(R.id.navigation_bar);
        backBtn = view.findViewById(R.id.back_btn);
        forwardBtn = view.findViewById(R.id.forward_btn);
        refreshBtn = view.findViewById(R.id.refresh_btn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first so the hybrid view is attached to this fragment and has its clients before
        // the web view is taken and set up below.
        initHybridView();
        // get webview
        webView = getHybridView().getWebView();
        guardedWebView = new ObjectGuard<WebViewWrapper>(webView);

        // The identity cookie is written for both hosts whether or not the user is logged in.
        String cuid = Environment.cuid(BNApplication.instance());
        String dev_CuidCookie = "BAINUOCUID=" + cuid;
        synCookies(getActivity(), "http://www.site-one.example", dev_CuidCookie + "; path=/; domain=site-one.example");
        synCookies(getActivity(), "http://www.site-two.example", dev_CuidCookie + "; path=/; domain=site-two.example");

        // When logged in, BDUSS and UID come from the account and are written as HTTPOnly for each
        // host; when logged out, the same names are written with empty values, so earlier values
        // are overwritten.
        if (accountService().isLogin()) {
            synCookies(getActivity(), "http://www.site-one.example",
                    "BDUSS=" + accountService().account().getBduss()
                            + "; path=/; domain=site-one.example; HTTPOnly");
            synCookies(getActivity(), "http://www.site-two.example",
                    "BDUSS=" + accountService().account().getBduss()
                            + "; path=/; domain=site-two.example; HTTPOnly");
            synCookies(getActivity(), "http://www.site-one.example",
                    "UID=" + accountService().account().getUid() + "; path=/; domain=site-one.example; HTTPOnly");
            synCookies(getActivity(), "http://www.site-two.example",
                    "UID=" + accountService().account().getUid() + "; path=/; domain=site-two.example; HTTPOnly");
        } else {
            synCookies(getActivity(), "http://www.site-one.example", "UID=; path=/; domain=site-one.example; HTTPOnly");
            synCookies(getActivity(), "http://www.site-two.example", "UID=; path=/; domain=site-two.example; HTTPOnly");
            synCookies(getActivity(), "http://www.site-one.example", "BDUSS=; path=/; domain=site-one.example; HTTPOnly");
            synCookies(getActivity(), "http://www.site-two.example", "BDUSS=; path=/; domain=site-two.example; HTTPOnly");
        }
        // Settings are applied after the cookies are written; subclasses can override
        // setupWebSettings to change them.
        setupWebSettings(webView.getSettings());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        UiUtil.fixWebViewBug(webView);
        // Back and forward start disabled; updateNavigationBtnStatus enables them from the web
        // view history when a page starts or finishes.
        backBtn.setEnabled(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) webView.goBack();
            }
        });
        forwardBtn.setEnabled(false);
        forwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) webView.goForward();
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through reload() so the web view is touched only on the main thread.
                reload();
            }
        });
    }

    /**
     * Hook called from onPageStarted on every page load; empty here.
     */
    protected void startLoader() {
    }

    @Override
    public boolean autoLoadCompFromIntent() {
        return false;
    }

    @SuppressWarnings("unchecked")
    protected void initHybridView() {
        getHybridView().attach(this, this);
        // Script injection at page finish follows enableBNJS, which returns false unless a
        // subclass overrides it.
        getHybridView().setInjectJsAtPageFinish(enableBNJS());
        WebChromeClient2 chromeClient = createWebChromeClient();
        // A factory that returns null leaves the hybrid view's current client in place.
        if (chromeClient != null) {
            getHybridView().setWebChromeClient(chromeClient);
        }
        WebViewClient2 webViewClient = createWebViewClient();
        if (webViewClient != null) {
            getHybridView().setWebViewClient(webViewClient);
        }
    }

    protected final void reload() {
        Message msg = new Message();
        msg.what = MainHandler.RELOAD;
        // On the main thread, dispatchMessage runs handleMessage at once, so the reload happens
        // before this returns; on any other thread the message is queued with sendMessage instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mainHandler.dispatchMessage(msg);
        } else {
            mainHandler.sendMessage(msg);
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            StringBuilder sb = new StringBuilder(url);
            // Adds the app parameters with the right separator: "a.html" gets "?", "a.html?x=1"
            // gets "&", and "a.html?" gets nothing, so each result reads
            // "...bn_aid=android&bn_v=...&bn_chn=...".
            sb.append(url.contains("?") ? (!url.endsWith("?") ? "&" : "") : "?");

            sb.append("bn_aid=android");
            sb.append("&bn_v=").append(BNApplication.getInstance().getVersionName());
            sb.append("&bn_chn=").append(BNApplication.getInstance().getChannelID());

            if (!TextUtils.isEmpty(sb)) {
                Message msg = new Message();
                msg.what = MainHandler.LOAD;
                msg.obj = sb.toString();
                // Same thread rule as reload(): handled at once on the main thread, queued
                // otherwise.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    mainHandler.dispatchMessage(msg);
                } else {
                    mainHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Runs RELOAD and LOAD messages against the fragment, which it reaches only through the weak
     * owner reference.
     */
    private static class MainHandler extends WeakHandler<BNWebFragmentBAK> {
        static final int RELOAD = 3;
        static final int LOAD = 4;

        MainHandler(BNWebFragmentBAK owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            final BNWebFragmentBAK owner = getOwner();
            // Once the fragment has been collected the owner is null and the message is dropped.
            if (owner != null) {
                switch (msg.what) {
                    case RELOAD:
                        if (owner.webView != null) {
                            owner.webView.reload();
                        }
                        break;
                    case LOAD:
                        String url = (String) msg.obj;
                        if (!TextUtils.isEmpty(url) && owner.webView != null) {
                            // LOAD goes through the hybrid view's loadCompUrl rather than the web
                            // view directly, and only when the url is non-empty and a web view
                            // exists.
                            owner.getHybridView().loadCompUrl(url, null);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    protected boolean enableBNJS() {
        return false;
    }

    /**
     * Turns on cookie acceptance, writes one cookie string for the url and syncs at once, so each
     * call syncs on its own.
     */
    public void synCookies(Context context, String url, String cookie) {
        BNCookieManager cookieManager = BNCookieManager.getInstance(context);
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        cookieManager.sync();

    }

    public void setNavigationBarEnable(boolean isEnable) {
        if (navigationBar != null) {
            // GONE rather than INVISIBLE, so a hidden bar takes no layout space.
            navigationBar.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebSettings(WebViewSettings webViewSettings) {
        // Enable zooming in web view using zoom controls.
        webViewSettings.setBuiltInZoomControls(true);
        // Form data and passwords are not saved and file access is off, while JavaScript, DOM
        // storage, database, geolocation and script-opened windows are on.
        webViewSettings.setSaveFormData(false);
        webViewSettings.setSavePassword(false);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setSupportZoom(true);
        // Wide viewport with overview mode makes pages start zoomed out to fit the screen width.
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setGeolocationEnabled(true);
        webViewSettings.setAllowFileAccess(false);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    protected WebChromeClient2 createWebChromeClient() {
        // initHybridView installs whatever these factories return; a subclass returning null keeps
        // the hybrid view's default client.
        return new TGWebChromeClient();
    }

    protected WebViewClient2 createWebViewClient() {
        return new TGWebViewClient();
    }

    @Override
    public void onDestroy() {
        // The guard is disabled before the hybrid view is destroyed, and both happen before the
        // base class's onDestroy.
        if (guardedWebView != null) {
            guardedWebView.disable();
            guardedWebView = null;
        }
        if (getHybridView() != null) {
            getHybridView().destory();
        }
        super.onDestroy();
    }

    public void openExternalUrl(String url) {
        try {
            // Any scheme is handed to ACTION_VIEW; if no activity can take it, the exception is
            // caught and a toast shows the url instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), "无法打开链接\n" + url, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inner class, so it reaches the fragment's progressBar and mainHandler; it does nothing to
     * the bar while progressBar is null.
     */
    public class TGWebChromeClient extends DefaultWebChromeClient {
        @Override
        public void onProgressChanged(WebViewWrapper view, int newProgress) {
            if (null != progressBar) {
                progressBar.setProgress(newProgress);
                // At 100 the hide waits 100 ms and checks again, so a new load that brings
                // progress below 100 in the meantime keeps the bar visible.
                if (newProgress >= 100) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar.getProgress() >= 100) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }, 100);
                } else if (!progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public class TGWebViewClient extends DefaultWebViewClient {
        /**
         * Uptime when the current page started, used for the elapsed time log in onPageFinished.
         */
        private long startMillis = 0;
        /**
         * Uptime of the last onReceivedError; 0 until an error occurs.
         */
        private long errorMillis = 0;

        public void onPageStarted(WebViewWrapper view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            startMillis = SystemClock.uptimeMillis();
            Log.i(TAG, "WEB: " + url);
            updateNavigationBtnStatus();
            startLoader();
            if (null != progressBar) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebViewWrapper view, String url) {
            super.onPageFinished(view, url);
            // A finish that comes within 200 ms of an error is ignored, so the web view stays
            // hidden: an error at 1000 and a finish at 1150 give 150 and return here. With no
            // error recorded the difference is the whole uptime, which passes the check.
            long error = SystemClock.uptimeMillis() - errorMillis;
            if (error > 0 && error < 200) {
                // ignore error
                return;
            }
            getHybridView().onCompPageLoaded();
            // The page title is used only when no title was set, and onWebPageFinished is called
            // only in that case.
            if (webView != null && TextUtils.isEmpty(title)) {
                setTitle(webView.getTitle());
                onWebPageFinished();
            }
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            Log.i(TAG, "WEB ELAPSE: " + (SystemClock.uptimeMillis() - startMillis) + "ms");
            updateNavigationBtnStatus();
            if (!webSpeedStatDone && !TextUtils.isEmpty(getPageName())) {
                // The "_startTime" extra is compared with elapsedRealtime, so the starter must
                // stamp it with that clock; a missing extra gives 0 and no event.
                long intentTime = getActivity() == null ? 0 : getActivity().getIntent().getLongExtra("_startTime", 0);
                if (intentTime > 0) {
                    long ehlapseTime = SystemClock.elapsedRealtime() - intentTime;
                    statisticsService().onEventElapseNALog("WebSpeed", getPageName(),
                            ehlapseTime, null);
                }
                // Set even when no event was sent, so a missing start time is not retried on later
                // pages.
                webSpeedStatDone = true;
            }
        }

        @Override
        public void onReceivedError(WebViewWrapper view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            errorMillis = SystemClock.uptimeMillis();
            if (webView != null) {
                webView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebViewWrapper view, String url) {
            // Returning true tells the web view not to load the url itself; this stays true on
            // every branch that opens the url outside.
            boolean result = true;
            // Schemes other than http or https (for example "tel:123"), the listed site prefixes,
            // any ".apk" url and any url with a tag=external query parameter open outside; all
            // others go to the default client.
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                openExternalUrl(url);
            } else if (url.startsWith("http://maps.google.com/")
                    || url.startsWith("http://www.youtube.com/")
                    || url.startsWith("http://market.android.com/") || url.endsWith(".apk")) {
                openExternalUrl(url);
            } else {
                if (url.contains("&tag=external") || url.contains("?tag=external")) {
                    openExternalUrl(url);
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return result;
        }

        @Override
        public void onReceivedSslError(WebViewWrapper view, SslErrorHandler2 handler, SslError error) {
            // Every SSL error cancels the load, so a page with a certificate error is never shown.
            handler.cancel();
        }
    }


    @Override
    protected String getPageName() {
        // The activity title is used as the page name, or null when there is no activity or title;
        // a null name stops the WebSpeed event from being sent.
        return getActivity() != null && getActivity().getTitle() != null ? getActivity()
                .getTitle()
                .toString() : null;
    }

    /**
     * Hook for subclasses, called from onPageFinished only when no title was set.
     */
    protected void onWebPageFinished() {

    }

    private void updateNavigationBtnStatus() {
        if (backBtn != null && webView != null) {
            // Button states follow the web view history; this is called when a page starts and
            // when it finishes.
            backBtn.setEnabled(webView.canGoBack());
        }
        if (forwardBtn != null && webView != null) {
            forwardBtn.setEnabled(webView.canGoForward());
        }
    }
}
