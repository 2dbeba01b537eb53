/*
 * Hosts an H5 page in a WebView inside a fragment, and serves as the host context that the JS
 * bridge calls into. onCreateView inflates the layout and adds a TipView mask to the web layout.
 * onViewCreated then writes the device and account cookies, applies the settings, installs the
 * chrome and view clients, wires the back, forward and refresh buttons, and registers for account
 * and location changes. Loads and reloads become MainHandler messages: they run at once on the
 * main thread and are queued from any other thread. When enableBNJS is true, JS prompts go to
 * JsBridgeFacade, and account or location changes are pushed to the page as BNJS callbacks;
 * changes that arrive before setBnjsReady wait in a pending set.
 */
package com.baidu.cyvoto.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.FakeComponent;
import com.baidu.cyvoto.component.context.JsBridgeFacade;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.LifeCycleListener;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.PageStatistics;
import com.baidu.cyvoto.component.context.TitleBarFragment;
import com.baidu.cyvoto.component.context.view.TipView;
import com.baidu.cyvoto.component.context.view.DialogHelper;
import com.baidu.cyvoto.component.context.view.TipViewCallback;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.cyvoto.component.provider.ActionNotExistException;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.provider.statistics.PerformanceReport;
import com.baidu.cyvoto.component.provider.ui.InputBoxHost;
import com.baidu.cyvoto.component.security.ActionPermissionsException;
import com.baidu.cyvoto.component.security.VersionNotFoundException;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.util.ObjectGuard;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.locationservice.LocationListener;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 承载H5页面的WebView Fragment
 */
public class BNWebFragment extends BNFragment implements HostContext, AccountListener, LocationListener {

    /**
     * Log tag shared by page, script-injection and bridge logging.
     */
    private static final String TAG = "web";
    /**
     * Wraps the webView found in onCreateView; onDestroy disables it and drops the reference
     * before the WebView itself is destroyed.
     */
    protected ObjectGuard<WebView> guardedWebView;
    /**
     * Set in onCreateView and nulled in onDestroy. Click handlers, clients and MainHandler check
     * it for null because they can run after teardown.
     */
    protected WebView webView;
    /**
     * Nothing in this class assigns it. While it is empty, onPageFinished takes the page's own
     * title and calls onWebPageFinished.
     */
    protected String title;
    /**
     * Set only by MainHandler's LOAD case, with the added query parameters included. It is
     * returned by getCompPage and used as the component id in execSync.
     */
    protected String url;
    /**
     * Shown or removed by setNavigationBarEnable.
     */
    ViewGroup navigationBar;
    /**
     * Starts null; the progress handling in both clients skips it until something assigns it.
     */
    private ProgressBar progressBar = null;
    /**
     * 前进后退刷新导航按钮
     */
    View backBtn, forwardBtn, refreshBtn;
    /**
     * Sits in the web layout at zero height with weight 1. It shows loading, errors and retry, and
     * is hidden when a page finishes.
     */
    public TipView mask;
    /**
     * navigation handler
     */
    private final MainHandler mainHandler = new MainHandler(this);
    /**
     * Created on first use by getCompMonitor and then reused.
     */
    protected PerformanceReport apmCompMonitor;

    /**
     * Set true only by setBnjsReady and reset to false by onProgressChanged while progress is 25
     * or less. While false, account and location changes are queued in delayPostServiceChange
     * instead of being sent.
     */
    private boolean bnjsReady;
    /**
     * Limits the WebSpeed event to one per fragment. It is set after the first finished page that
     * has a non-empty page name.
     */
    private boolean webSpeedStatDone;
    /**
     * Created on first need. It holds the names "account" and "location" for changes that arrived
     * before bnjs was ready. Being a set, repeated changes to one service collapse into one
     * pending update.
     */
    private HashSet<String> delayPostServiceChange;
    /**
     * Created lazily by getJournalRecorder.
     */
    private PageStatistics mRuntimeJournalRecorder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Final, so every subclass gets the same views that the rest of the class looks up: webView,
     * the navigation bar, the buttons and the mask.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.web_fragment, container, false);
        webView = (WebView) root.findViewById(com.baidu.cyvoto.R.id.webview);
        guardedWebView = new ObjectGuard<WebView>(webView);
        navigationBar = (ViewGroup) root.findViewById(R.id.navigation_bar);
        backBtn = root.findViewById(R.id.back_btn);
        forwardBtn = root.findViewById(R.id.forward_btn);
        refreshBtn = root.findViewById(R.id.refresh_btn);

        // 添加error mask
        getActivity();
        LinearLayout warp = (LinearLayout) root.findViewById(R.id.webLayout);
        // getActivityContext returns getActivity(), so the mask is built on the attached activity.
        mask = new TipView(getActivityContext());
        // Zero height with weight 1 makes the mask share the LinearLayout's height by weight
        // instead of by its own measured size.
        LinearLayout.LayoutParams layoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutLayoutParams.weight = 1.0f;
        warp.addView(mask, layoutLayoutParams);
        // Starts hidden. The argument is an animation duration, the same value that
        // TipViewCallback.hide passes through.
        mask.hide(300);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The device id cookie is written to both domains whether or not the user is logged in.
        String cuidStr = "BAINUOCUID=" + Environment.cuid(BNApplication.instance());
        synCookies(getActivity(), "http://www.groupbuy.example", cuidStr + "; path=/; domain=groupbuy.example");
        synCookies(getActivity(), "http://www.portal.example", cuidStr + "; path=/; domain=portal.example");

        // When logged in, the session and user id go to both domains as HTTPOnly cookies. When
        // logged out, the same names are written with empty values, so an earlier user's values
        // are replaced instead of being left in the store.
        if (accountService().isLogin()) {
            synCookies(getActivity(), "http://www.groupbuy.example", "BDUSS=" + accountService().account().getBduss() + "; path=/; domain=groupbuy.example; HTTPOnly");
            synCookies(getActivity(), "http://www.portal.example", "BDUSS=" + accountService().account().getBduss() + "; path=/; domain=portal.example; HTTPOnly");

            synCookies(getActivity(), "http://www.groupbuy.example", "UID=" + accountService().account().getUid() + "; path=/; domain=groupbuy.example; HTTPOnly");
            synCookies(getActivity(), "http://www.portal.example", "UID=" + accountService().account().getUid() + "; path=/; domain=portal.example; HTTPOnly");
        } else {
            synCookies(getActivity(), "http://www.groupbuy.example", "UID=; path=/; domain=groupbuy.example; HTTPOnly");
            synCookies(getActivity(), "http://www.portal.example", "UID=; path=/; domain=portal.example; HTTPOnly");

            synCookies(getActivity(), "http://www.groupbuy.example", "BDUSS=; path=/; domain=groupbuy.example; HTTPOnly");
            synCookies(getActivity(), "http://www.portal.example", "BDUSS=; path=/; domain=portal.example; HTTPOnly");
        }

        // Settings and clients come from overridable methods. A null client leaves the WebView's
        // current client in place.
        setupWebSettings(webView.getSettings());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebChromeClient webChromeClient = createWebChromeClient();
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        WebViewClient webViewClient = createWebViewClient();
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        // Fix BUG for web view
        UiUtil.fixWebViewBug(webView);

        // Back and forward start disabled. updateNavigationBtnStatus enables them from canGoBack
        // and canGoForward as pages start and finish.
        backBtn.setEnabled(false);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.goBack();
                }
            }
        });
        forwardBtn.setEnabled(false);
        forwardBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.goForward();
                }
            }
        });
        // Refresh goes through reload(), so it takes the same MainHandler path and null check as
        // other reloads.
        refreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // Both listeners are removed in onDestroy. Their callbacks arrive in onAccountChanged and
        // onLocationChanged.
        accountService().addListener(this);
        locationService().addListener(this);

    }

    /**
     * 触发页面重新加载
     */
    protected final void reload() {
        // When already on the main looper, the message is handled synchronously through
        // dispatchMessage. From any other thread it is queued with sendMessage. Either way,
        // MainHandler reloads webView only if it still exists.
        Message msg = new Message();
        msg.what = MainHandler.RELOAD;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mainHandler.dispatchMessage(msg);
        } else {
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * Appends the platform, app version name and channel as query parameters, then sends a LOAD
     * message the same way reload does. The delimiter depends on the existing query. "a/b" becomes
     * "a/b?bn_aid=android&bn_v=…&bn_chn=…". "a/b?x=1" gets "&bn_aid=android…". "a/b?" gets
     * "bn_aid=android…" with nothing in front. Nothing happens when webView is null, and url must
     * be non-null because contains is called on it.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            StringBuilder sb = new StringBuilder(url);

            //需要注意url中可能已包含？号的情况
            String paramDelimiter = "";
            if (url.contains("?")) {
                if (!url.endsWith("?")) {
                    paramDelimiter = "&";
                }
            } else {
                paramDelimiter = "?";
            }
            sb.append(paramDelimiter).append("bn_aid=android");
            sb.append("&bn_v=").append(BNApplication.getInstance().getVersionName());
            sb.append("&bn_chn=").append(BNApplication.getInstance().getChannelID());

            if (!TextUtils.isEmpty(sb)) {
                Message msg = new Message();
                msg.what = MainHandler.LOAD;
                msg.obj = sb.toString();
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    mainHandler.dispatchMessage(msg);
                } else {
                    mainHandler.sendMessage(msg);
                }

            }

        }
    }


    /**
     * Returns null: this host has no component. onJsPrompt passes that null to
     * JsBridgeFacade.invoke.
     */
    @Override
    public Component getComp() {
        return null;
    }

    public CompPage getPage() {
        return null;
    }


    /**
     * Returns the last URL sent to the WebView through loadUrl. It serves as the page id for
     * bridge calls, execSync and the back click log.
     */
    @Override
    public String getCompPage() {
        return url;
    }

    /**
     * Returns null, so this host answers no hybrid action itself.
     */
    public ActionResult onHybridActionCall(String name, JSONObject jsonObject) {
        return null;
    }

    @Override
    public void onHybridActionAsyncCall(String name, JSONObject jsonObject, Action.ResultCallback callback) {
    }

    /**
     * Returns the root from onCreateView through getView(), which is null before the view exists
     * and after it is destroyed.
     */
    @Override
    public View getContentView() {
        return getView();
    }


    @Override
    public PerformanceReport getCompMonitor() {

        // Lazily creates a single PerformanceReport and returns it on this and every later call.
        if (apmCompMonitor == null) {
            apmCompMonitor = new PerformanceReport();
        }

        return apmCompMonitor;
    }

    /**
     * WebView 是否启用bnjs
     */
    protected boolean enableBNJS() {
        // Returns false here, which turns off prompt routing, jsb.js injection and the account and
        // location pushes. A subclass that returns true turns all of them on.
        return false;
    }


    /**
     * 注入脚本
     */
    public void injectScriptFile(WebView webView, String scriptFile) {
        // Reads the asset into a buffer sized by available() and runs it in the given WebView as a
        // javascript: URL. An IOException is logged and the script is skipped. getActivity() must
        // be non-null here, because its assets are read.
        InputStream input;
        try {
            input = getActivity().getAssets().open(scriptFile);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);

            input.close();
            // new String decodes the bytes with the platform default charset.
            webView.loadUrl("javascript:" + (new String(buffer)));
        } catch (IOException e) {
            Log.e(TAG, "inject script:'" + scriptFile + "' failed", e);
        }
    }

    /**
     * 同步cookie
     */
    public void synCookies(Context context, String url, String cookies) {
        // Sets one cookie string for url and syncs right away, so each call is written before the
        // next one. Accepting cookies is switched on with every call.
        BNCookieManager cookieManager = BNCookieManager.getInstance(context);
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookies);
        cookieManager.sync();
    }

    /**
     * 是否显示 navigationBar
     */
    public void setNavigationBarEnable(boolean enable) {
        // GONE instead of INVISIBLE frees the bar's space. This does nothing before onCreateView
        // has found the bar.
        if (null != navigationBar) {
            navigationBar.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * JavaScript must stay on for jsb.js injection, the javascript: callbacks in execSync and the
     * prompt bridge. File access is off, form data and passwords are not saved, and the user agent
     * is replaced by Environment.userAgent().
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebSettings(WebSettings webSettings) {
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUserAgentString(Environment.userAgent());
    }

    /**
     * Factory hooks called from onViewCreated. Returning null from either one keeps the WebView's
     * existing client.
     */
    protected WebChromeClient createWebChromeClient() {
        return new TGWebChromeClient();
    }


    protected WebViewClient createWebViewClient() {
        return new TGWebViewClient();
    }

    @Override
    public void onDestroy() {
        // The listeners are removed before the WebView is torn down. Default clients replace
        // TGWebChromeClient and TGWebViewClient before destroy, so later WebView callbacks no
        // longer run fragment code. Nulling webView afterwards is what the null checks elsewhere
        // rely on.
        super.onDestroy();
        accountService().removeListener(this);
        locationService().removeListener(this);
        if (guardedWebView != null) {
            guardedWebView.disable();
            guardedWebView = null;
        }
        if (webView != null) {
            webView.stopLoading();
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Hands the URL to any activity that handles ACTION_VIEW. If there is none, or starting it
     * throws, a short toast shows the URL instead.
     */
    public void openExternalUrl(String url) {
        try {
            // Start and intent with the native app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "无法打开链接\n" + url, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An inner class, so it reads the fragment's progressBar, bnjsReady and webView directly.
     */
    public class TGWebChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * When enableBNJS is true, this is the JS bridge. message names the action, defaultValue
         * carries JSON arguments, and the result's string goes back to the page through
         * result.confirm. Version and permission failures give error code 1, a missing action
         * gives 2, and runtime exceptions give the plain fail result.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            boolean isHandled = true;
            if (enableBNJS()) {
                // 假如fragment 已经销毁，直接返回fail
                if (!TitleBarFragment.isFragmentAlive(BNWebFragment.this)) {
                    result.confirm(ActionResult.fail().toString());
                } else {
                    ActionResult invokeResult = null;
                    try {
                        JSONObject args = null;
                        // An empty value, "{}" or "undefined" means no arguments, so args stays
                        // null. Unparsable JSON is logged, also leaves args null, and the action
                        // is still invoked.
                        if (defaultValue != null && !defaultValue.equals("") && !defaultValue.equals("{}") && !defaultValue.equals("undefined")) {
                            try {
                                args = new JSONObject(defaultValue);
                            } catch (Exception e) {
                                android.util.Log.w(TAG, "read args fail, defaultValue: " + defaultValue, e);
                            }
                        }
                        invokeResult = JsBridgeFacade.invoke(BNWebFragment.this, message, args, BNWebFragment.this.getComp(), BNWebFragment.this.getCompPage());

                    } catch (VersionNotFoundException e) {
                        invokeResult = ActionResult.createError(1L, "");
                        e.printStackTrace();
                    } catch (ActionPermissionsException e) {
                        invokeResult = ActionResult.createError(1L, "");
                    } catch (ActionNotExistException e) {
                        invokeResult = ActionResult.createError(2L, "");
                    } catch (RuntimeException e) {
                        invokeResult = ActionResult.fail();
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (invokeResult != null) {
                        result.confirm(invokeResult.toString());
                    } else {
                        isHandled = super.onJsPrompt(view, url, message, defaultValue, result);
                    }
                }
            } else {
                isHandled = super.onJsPrompt(view, url, message, defaultValue, result);
            }

            return isHandled;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // With no activity, or a finishing one, the origin is denied without asking. Otherwise
            // the allow, deny and cancel paths of the dialog each answer the callback once, with
            // retain false so the choice is not remembered.
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                callback.invoke(origin, false, false);
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage(origin + "\n请求获取您的位置信息")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden after 100 ms. The progress is checked again when the
                // delay runs, so a new load that pushed it back below 100 keeps the bar visible.
                if (newProgress >= 100) {
                    // 延迟100ms关闭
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

            // 进度未过25时重置标志位，之后注入jsb.js
            if (enableBNJS()) {
                if (newProgress <= 25) {
                    bnjsReady = false;
                } else if (!bnjsReady) {
                    injectScriptFile(webView, "bnjs/jsb.js");
                    Log.i(TAG, "inject js interface completely on progress " + newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Keeps per-client timings: startMillis for the load-time log, and errorMillis for skipping
     * the finish that follows an error.
     */
    public class TGWebViewClient extends WebViewClient {
        private long startMillis = 0;
        private long errorMillis = 0;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // uptimeMillis is used both here and in onPageFinished, so the elapsed time in the log
            // is on one clock.
            startMillis = SystemClock.uptimeMillis();

            Log.i(TAG, "WEB: " + url);
            updateNavigationBtnStatus();
            startLoader();
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // A finish within 200 ms of onReceivedError is taken as the error page's finish and
            // skipped, so the mask and the hidden WebView stay as the error left them. Example: an
            // error at 5000 and a finish at 5150 give 150, so it returns; a finish at 5300 gives
            // 300 and continues. errorMillis starts at 0, so before any error the difference is
            // large and the check passes.
            long sinceError = SystemClock.uptimeMillis() - errorMillis;
            if (sinceError > 0 && sinceError < 200) {
                return;
            }

            if (webView != null) {
                // 设置title
                if (TextUtils.isEmpty(title)) {
                    setTitle(webView.getTitle());
                    onWebPageFinished();
                }
            }
            if (mask != null) {
                mask.hide(300);
            }
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }

            Log.i(TAG, "WEB ELAPSE: " + (SystemClock.uptimeMillis() - startMillis) + "ms");

            // Runs again after the load because canGoBack can change once the new page is
            // committed.
            updateNavigationBtnStatus();

            // 统计webview的打开速度

            if (!webSpeedStatDone && !TextUtils.isEmpty(getPageName())) {
                // The "_startTime" extra from the activity's intent is compared with
                // elapsedRealtime, so the sender must use the same clock. A missing or zero extra
                // skips the event but still marks it done.
                long startTime = getActivity() == null ? 0 : getActivity().getIntent().getLongExtra("_startTime", 0);
                if (startTime > 0) {
                    long elapse = SystemClock.elapsedRealtime() - startTime;
                    statisticsService().onEventElapseNALog("WebSpeed", getPageName(), elapse, null);
                }

                webSpeedStatDone = true;
            }
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            // Records the error time, hides the WebView with INVISIBLE so it keeps its space, and
            // shows the retry mask. Retry hides the mask and reloads webView directly, not through
            // MainHandler.
            super.onReceivedError(view, errorCode, description, failingUrl);
            errorMillis = SystemClock.uptimeMillis();
            if (webView != null) {
                webView.setVisibility(View.INVISIBLE);
            }

            //只显示一个可重试图标
            mask.showError("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mask.hide(300);
                    if (webView != null) {
                        webView.reload();
                    }
                }
            }, -1);
        }

        /**
         * Returns true, so the WebView does not load, for every URL it sends out: non-http(s)
         * schemes, the three fixed hosts, .apk links, and URLs with a tag=external query
         * parameter. Any other http(s) URL goes to the default, which lets the WebView load it.
         * Example: a tel: URL and ".../x?tag=external" both open externally, while a plain https
         * page stays in the WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isHandle = true;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (url.startsWith("http://maps.google.com/")
                        || url.startsWith("http://www.youtube.com/")
                        || url.startsWith("http://market.android.com/")
                        || url.endsWith(".apk")) {
                    openExternalUrl(url);
                } else if (url.contains("&tag=external") || url.contains("?tag=external")) {
                    openExternalUrl(url);
                } else {
                    isHandle = super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                openExternalUrl(url);
            }
            return isHandle;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    }

    /**
     * Called from onPageStarted and onPageFinished. It does nothing once onDestroy has nulled
     * webView.
     */
    private void updateNavigationBtnStatus() {
        if (backBtn != null && webView != null) {
            backBtn.setEnabled(webView.canGoBack());
        }
        if (forwardBtn != null && webView != null) {
            forwardBtn.setEnabled(webView.canGoForward());
        }
    }

    @Override
    public void setBnjsReady() {
        this.bnjsReady = true;
        if (delayPostServiceChange != null && delayPostServiceChange.size() != 0) {
            synchronized (delayPostServiceChange) {
                Iterator<String> it = delayPostServiceChange.iterator();
                String service;
                while (it.hasNext()) {
                    service = it.next().toString();
                    if ("account".equals(service) && enableBNJS()) {
                        mainHandler.sendEmptyMessage(MainHandler.ACCOUNT_CHANGED);
                    } else if ("location".equals(service)) {
                        mainHandler.sendEmptyMessage(MainHandler.LOCATION_CHANGED);
                    }
                    it.remove();
                }
            }
        }
    }

    /**
     * Left empty, like the lifecycle, back, page-loaded, load-page and input-box methods below, so
     * this host takes no action on those calls.
     */
    @Override
    public void replaceOnActivityResultListener(ActivityResultListener listener) {

    }

    /**
     * webView加载页面进度
     * 如果需要，扩展增加progress提示页面
     */
    protected void startLoader() {

    }

    @Override
    public void registerLifeCycleListener(LifeCycleListener listener) {

    }

    @Override
    public void removeLifeCycleListener(LifeCycleListener listener) {

    }

    @Override
    public void back(boolean isRealCancel, boolean isRefresh) {

    }

    @Override
    public Activity getActivityContext() {
        // Null while the fragment is detached. onCreateView relies on it being non-null when it
        // builds the mask.
        return this.getActivity();
    }

    @Override
    public void onCompPageLoaded() {

    }

    public boolean setInjectJsAtPageFinish(boolean inject) {
        return false;
    }

    @Override
    public void loadPage(String compPageUri) {

    }

    @Override
    public ActionBar2 getTitleView() {
        return null;
    }

    @Override
    public DialogHelper getDialogView() {
        return null;
    }

    /**
     * Each call returns a new adapter over the same mask, so every adapter acts on one TipView.
     * Retry handlers switch the mask to loading before they reload. A reloadType of 0, or a null
     * listener, shows the error with no retry action.
     */
    @Override
    public TipViewCallback getTipView() {
        return new TipViewCallback() {

            @Override
            public void showLoading() {
                mask.showLoading();
            }

            public void showProgressBar() {
                mask.showUpdating();
            }

            @Override
            public void publishProcess(int percent, long elapse) {
                mask.publishProcess(percent, elapse);
            }

            @Override
            public void showOldCompEntrance(Component oldComp, CompPage page, View.OnClickListener btnListener) {

            }

            @Override
            public void hide(int animationDuration) {
                mask.hide(animationDuration);
            }

            @Override
            public void showError(String msg, final int reloadType, int type) {
                mask.showError(msg, reloadType == 0 ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "set click retry");
                        showLoading();
                        // Reloads directly and does not go through MainHandler.
                        webView.reload();
                    }
                }, type);
            }

            @Override
            public void showError(String msg, final View.OnClickListener reloadListener, int type) {
                mask.showError(msg, reloadListener == null ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        reloadListener.onClick(v);
                    }
                }, type);
            }

            @Override
            public void showTips(String msg, final int reloadType, int type) {
                // Tips use the same error view and the same reloadType rule as showError.
                mask.showError(msg, reloadType == 0 ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "set click retry");
                        showLoading();
                        webView.reload();
                    }
                }, type);
            }

            @Override
            public void initZero() {
                mask.initZero();
            }
        };
    }

    @Override
    public com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor getPageLandedMonitor() {
        // Delegates to the PageStatistics that getJournalRecorder creates on first use.
        return getJournalRecorder().getPageLandedMonitor();
    }

    public PageStatistics getJournalRecorder() {

        if (mRuntimeJournalRecorder == null) {

            mRuntimeJournalRecorder = new PageStatistics();
        }

        return mRuntimeJournalRecorder;
    }

    @Override
    public WebViewWrapper getWebView() {
        // Wraps the current webView in a new SysWebCore on each call. After onDestroy the wrapper
        // holds null.
        return new com.baidu.cyvoto.component.context.webcore.syscore.SysWebCore(webView);
    }

    @Override
    public Fragment getAttachedFragment() {
        return this;
    }

    @Override
    public boolean checkLifecycle() {
        // Returns false when the activity is missing, finishing or restricted, or destroyed on API
        // 17 and later, where isDestroyed exists. Anything thrown by that last check is printed,
        // and the answer stays true.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isRestricted()) {
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (getActivity().isDestroyed()) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected String getPageName() {
        // Uses the activity title, or null when there is none. A null or empty name keeps the
        // WebSpeed event from being sent.
        String name = null;
        if (getActivity() != null && getActivity().getTitle() != null) {
            name = getActivity().getTitle().toString();
        }

        return name;
    }

    protected void onWebPageFinished() {

    }

    @Override
    public void showInputBox(int type, String dataType, String option, InputBoxHost.InputListener input) {

    }

    @Override
    public void onBackLog() {
        // Logs a "clicklog" event with the current page URL under the "url" key.
        Map<String, Object> l_map = new HashMap<String, Object>();
        l_map.put("url", getCompPage());
        statisticsService().onEvent("clicklog", "4", null, l_map);
    }

    /**
     * Reaches the fragment through getOwner(). When that returns null, the message is dropped,
     * including the base class handling.
     */
    private static class MainHandler extends WeakHandler<BNWebFragment> {
        /**
         * Message codes. Only LOAD carries data: the URL string in obj.
         */
        static final int ACCOUNT_CHANGED = 1;
        static final int LOCATION_CHANGED = 2;
        static final int RELOAD = 3;
        static final int LOAD = 4;

        MainHandler(BNWebFragment reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            BNWebFragment fragment = getOwner();
            if (fragment != null) {
                switch (msg.what) {
                    case ACCOUNT_CHANGED:
                        execSync(fragment, "account", "getAccount", "_updateAccount");
                        break;
                    case LOCATION_CHANGED:
                        execSync(fragment, "location", "getLocation", "_updateLocation");
                        break;
                    case RELOAD:
                        if (fragment.webView != null) {
                            fragment.webView.reload();
                        }
                        break;
                    case LOAD:

                        String urlString = (String) msg.obj;
                        if (!TextUtils.isEmpty(urlString)) {
                            if (fragment.webView != null) {
                                // url is updated only when the load is really issued, so
                                // getCompPage reflects the last URL sent to the WebView.
                                fragment.url = urlString;
                                fragment.webView.loadUrl(urlString);
                            }
                        }
                        break;

                }
                super.handleMessage(msg);
            }
        }

        /**
         * Fetches the service's current data through the bridge, using a fresh FakeComponent whose
         * id is the page url. It then calls window.BNJS.<callback> in the page with the result's
         * JSON. For example, "account" runs getAccount and passes its result to _updateAccount.
         * Failures are printed, and the page gets no update.
         */
        private void execSync(BNWebFragment fragment, String service, String action, String callback) {
            if (fragment == null || fragment.webView == null) {
                return;
            }
            try {
                FakeComponent tempFake = FakeComponent.create();
                tempFake.reset();
                tempFake.setId(fragment.url);
                ActionResult result = JsBridgeFacade.invokeService(fragment, service, action, null, tempFake, fragment.url, true);
                fragment.webView.loadUrl("javascript:window.BNJS." + callback + "(" + result.toString() + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAccountChanged(AccountService accountService) {
        if (enableBNJS()) {
            if (bnjsReady) {
                mainHandler.sendEmptyMessage(MainHandler.ACCOUNT_CHANGED);
            } else {
                if (delayPostServiceChange == null) {
                    delayPostServiceChange = new HashSet<String>();
                }
                synchronized (delayPostServiceChange) {
                    delayPostServiceChange.add("account");
                }
            }
        }
    }

    @Override
    public void onLocationChanged(LocationService locationService) {
        if (enableBNJS()) {
            if (bnjsReady) {
                mainHandler.sendEmptyMessage(MainHandler.LOCATION_CHANGED);
            } else {
                if (delayPostServiceChange == null) {
                    delayPostServiceChange = new HashSet<String>();
                }
                synchronized (delayPostServiceChange) {
                    delayPostServiceChange.add("location");
                }
            }
        }
    }

}
