/*
 * Shows an H5 payment page in a WebView and turns the page's custom-scheme links into payment
 * callbacks and statistics. onCreate reads the URL, the statistics list and the pay type from the
 * intent extras. For the normal h5 type it appends ua and minisdk_ver query parameters and hides
 * the title bar; for any other type it shows a loading dialog until a page finishes. Both web
 * clients inject a marker script into the page, each guarding it with its own jsInjected flag. A
 * success_notify link reports result 0. The close_view link, or the back button at the root of
 * history, reaches finishPay, which reports success or cancel to PayCallBackManager and closes the
 * activity.
 */
package com.baidu.android.minipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.baidu.android.minipay.stastics.MiniSyncHttpImpl;
import com.baidu.android.minipay.stastics.StatSettings;
import com.baidu.android.minipay.utils.BeanConstants;
import com.baidu.android.minipay.utils.PhoneUtils;
import com.baidu.android.minipay.utils.ResUtils;
import com.baidu.apollon.statistics.PayStatisticsUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 内置webView
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class MiniWebViewActivity extends Activity {

    public static final String AUTH_H5_PAY = "auth_h5";
    public static final String CHANNEL_DISCOUNT_PARAMS = "channel_discount_params";
    public static final String NORMAL_H5_PAY = "h5";
    public static final String JUMP_URL = "jump_url";
    public final static String WEBVIEW_TITLE = "webview_title";
    public static final String WEBVIEW_TITLE_STRING = "webview_title_string";
    public static final String H5_PAY_TYPE = "h5_pay_type";
    private WebView webView;
    private LoadingDialog loadingDialog;

    /**
     * The statistics value list from the intent; reported results are appended to it, so it grows
     * with each report.
     */
    public ArrayList<String> mAl;
    public static final String STATIS = "sta";
    public static final String STATIS_ORDER_INFO = "sta_order_info";
    public static final String STATIS_PARAMS = "sta_params";

    String staOrderInfo;
    String staParams;

    private View titleBackView;
    private View progressLine;

    PayStatisticsUtil statisticsUtil;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The statistics module is set up first because onResume and reportPayResult send events
        // through it.
        statisticsUtil = PayStatisticsUtil.getInstance();
        PayStatisticsUtil.initStatisticsModule(getApplicationContext(),
                StatSettings.getInstance(getApplicationContext()));
        PayStatisticsUtil.setHttpImpl(new MiniSyncHttpImpl());
        setContentView(ResUtils.layout(this, "bd_wallet_mini_layout_webview"));

        Bundle extras = getIntent().getExtras();
        String jumpUrl = "";

        // Without extras, jumpUrl stays empty and h5PayType keeps its NORMAL_H5_PAY default. With
        // extras but no pay-type key, h5PayType becomes null and the loading dialog branch runs.
        if (extras != null) {
            jumpUrl = extras.getString(JUMP_URL);

            mAl = extras.getStringArrayList(STATIS);
            staOrderInfo = extras.getString(STATIS_ORDER_INFO);
            staParams = extras.getString(STATIS_PARAMS);
            h5PayType = extras.getString(H5_PAY_TYPE);
        }
        mIsSuccessFlag = false;
        if (!TextUtils.isEmpty(h5PayType) && h5PayType.equals(NORMAL_H5_PAY)) {
            //普通h5支付
            String ua = PhoneUtils.getUA(this);
            if (!TextUtils.isEmpty(jumpUrl)) {
                // For example, "p?o=1" becomes "p?o=1&ua=U" and "p" becomes "p?ua=U"; in both
                // cases a query string now exists, so minisdk_ver is joined with "&".
                if (jumpUrl.contains("?")) {
                    jumpUrl = jumpUrl + "&ua=" + ua;
                } else {
                    jumpUrl = jumpUrl + "?ua=" + ua;
                }
                jumpUrl = jumpUrl + "&minisdk_ver=" + BeanConstants.OUTSIDE_VERSION_NO;
                setTitleBar(false);
            }
        } else {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }

        webView = (WebView) findViewById(ResUtils.id(this, "cust_webview"));
        titleBackView = findViewById(ResUtils.id(this, "title_back"));
        progressLine = findViewById(ResUtils.id(this, "progress_line"));

        webView.setWebChromeClient(new PayWebChromeClient());
        webView.setWebViewClient(new PayWebViewClient());



        // setSavePassword is called only on API 18 and below.
        if (Build.VERSION.SDK_INT <= 18) {
            webView.getSettings().setSavePassword(false);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Passing false clears only the in-memory cache and keeps disk cache files.
        webView.clearCache(false);
        webView.resumeTimers();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes these named JavaScript interfaces so page scripts cannot call them.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        titleBackView.setOnClickListener(new BackClickListener(this));

        // An empty jumpUrl is still loaded when no extras were passed.
        webView.loadUrl(jumpUrl);
    }

    public void setTitleBar(boolean isShow) {
        RelativeLayout bdActionLayout = (RelativeLayout) findViewById(ResUtils.id(this, "bdactionbar"));
        // A layout without the action bar is left unchanged.
        if (bdActionLayout != null) {
            if (isShow) {
                bdActionLayout.setVisibility(View.VISIBLE);
            } else {
                bdActionLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showProgressBar() {
        progressLine.setVisibility(View.VISIBLE);
        progressLine.setBackgroundColor(ResUtils.getColor(this, "ebpay_red"));
        // The bar starts at 5% of the screen width so it is visible before the first progress
        // callback.
        updateProgress(5);
    }

    private void hideProgressBar() {
        progressLine.setBackgroundColor(ResUtils.getColor(this, "ebpay_transparent"));
        progressLine.setVisibility(View.GONE);
    }

    private void updateProgress(int progress) {
        progressLine.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = progressLine.getLayoutParams();
        // The width scales with progress; for example, a 1080-pixel-wide screen at progress 40
        // gives 432 pixels.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * progress / 100f);
        progressLine.setLayoutParams(layoutParams);
    }

    /**
     * 注入页面的js标识，表明请求来自小钱包简版
     */
    private final String signScript = "javascript:window._SIGN_FROM_BAIDUWALLETSIMPLEPAY=1";
    /**
     * evaluateJavascript takes a bare script, so the prefix is stripped on KitKat and later. Older
     * versions load the full javascript: URL instead.
     */
    private final String jsPrefix = "javascript:";
    protected boolean mIsSuccessFlag = false;

    /**
     * This default is overwritten in onCreate whenever extras exist, and can become null there.
     */
    String h5PayType = NORMAL_H5_PAY;
    /**
     * jsInjected is set by onPageStarted, doUpdateVisitedHistory and onLoadResource, and cleared
     * by onPageFinished. The marker is therefore injected again at most once for each new
     * navigation.
     */
    private class PayWebViewClient extends WebViewClient {
        // 避免重定向可能出现的执行多次js
        private boolean jsInjected;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean backHome = false;
            Uri uri = Uri.parse(url);
            if (uri != null && "baiduwalletsimplepay".equals(uri.getScheme())) {
                String directURLString = uri.getHost();
                if (directURLString != null) {
                    if (directURLString.startsWith("success_notify")) {
                        mIsSuccessFlag = true;
                        reportPayResult(String.valueOf(0));
                    } else if (directURLString.startsWith("close_view")) {
                        finishPay();
                    }
                    backHome = true;
                }
            }

            return backHome;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!jsInjected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(signScript.substring(jsPrefix.length()), null);
                } else {
                    webView.loadUrl(signScript);
                }
            }
            showProgressBar();
            super.onPageStarted(view, url, favicon);
            // The flag is set after super, so a resource load or redirect later in the same
            // navigation does not inject the script again.
            jsInjected = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!jsInjected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(signScript.substring(jsPrefix.length()), null);
                } else {
                    webView.loadUrl(signScript);
                }
            }
            hideProgressBar();
            super.onPageFinished(view, url);
            // Clearing the flag lets the next page start inject the marker again.
            jsInjected = false;
            // The dialog exists only for non-h5 pay types and is dismissed only while the activity
            // is still alive.
            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (!jsInjected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(signScript.substring(jsPrefix.length()), null);
                } else {
                    webView.loadUrl(signScript);
                }
            }
            super.doUpdateVisitedHistory(view, url, isReload);
            jsInjected = true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            jsInjected = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Filtering happens only on API 14 and 15; every other version defers to the default
            // handling.
            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 16) {
                boolean allowFileAccess = false;
                try {
                    allowFileAccess = view.getSettings().getAllowFileAccess();
                } catch (Exception e) {

                }

                String mUrl = (url == null ? null : url.toLowerCase(Locale.ENGLISH));
                if (mUrl != null && !mUrl.startsWith("file:///android_asset/")
                        && !mUrl.startsWith("file:///android_res/")) {

                    if (!allowFileAccess) {
                        // 拦截本地文件访问
                        if (mUrl.startsWith("file://")) {
                            WebResourceResponse reso = new WebResourceResponse(null, null, null);
                            return reso;
                        }
                    }
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

    private class PayWebChromeClient extends WebChromeClient {
        // 避免重定向可能出现的执行多次js
        private boolean jsInjected;

        /**
         * Progress of 25 or below re-arms the flag, and the first update above 25 injects once.
         * For example, 10 re-arms, 30 injects, and 60 does nothing.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress <= 25) {
                jsInjected = false;
            } else if (!jsInjected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(signScript.substring(jsPrefix.length()), null);
                } else {
                    webView.loadUrl(signScript);
                }
                jsInjected = true;
            }
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!jsInjected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(signScript.substring(jsPrefix.length()), null);
                } else {
                    webView.loadUrl(signScript);
                }
            }
            super.onReceivedTitle(view, title);
            jsInjected = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page-time event that onPause ends under the same name.
        PayStatisticsUtil.onEventStart("MiniWebViewActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onEventEnd("MiniWebViewActivity", 0);
    }

    @Override
    public void onBackPressed() {
        // 监听到返回按钮，判断webView是否可返回
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // 返回上层页面
            finishPay();
            super.onBackPressed();
        }
    }

    private void finishPay() {
        // On success the "0" is appended to the statistics list without a new report and the flag
        // is reset; otherwise the caller is told the payment was cancelled and "2" is reported.
        if (mIsSuccessFlag) {
            PayCallBackManager.callBackSuccess("");
            if (mAl != null) {
                mAl.add("0");
            }
            mIsSuccessFlag = false;
        } else {
            PayCallBackManager.callBackCancel();

            reportPayResult(String.valueOf(2));
        }
        finish();
    }

    private void reportPayResult(String result) {
        if (mAl != null) {
            // The event carries every value appended so far, not only this result.
            mAl.add(result);
            PayStatisticsUtil.onEventWithValues("miniSDKSchemePayEnd", mAl);
        }
        // The report task runs on its own thread whether or not a statistics list was supplied.
        new Thread(new StatReportTask(this, result)).start();
    }

    @Override
    protected void onDestroy() {

        if (webView != null) {
            // The WebView is detached from its parent before destroy.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

}
