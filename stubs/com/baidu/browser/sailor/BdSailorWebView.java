/* Stand-in for Baidu's browser kernel SDK (sailor, not served by any registry): a thin layer over Android's WebView; no T7 kernel here. */
package com.baidu.browser.sailor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * The kernel's web view: a FrameLayout holding one platform WebView, whose events go to the
 * BdSailorWebViewClient and BdSailorWebChromeClient set here.
 */
public class BdSailorWebView extends FrameLayout {

    public enum EMultiStatus {
        EMULTI_SINGLE, EMULTI_MULTI
    }

    private final WebView webView;
    private BdSailorWebViewClient viewClient = new BdSailorWebViewClient();
    private BdSailorWebChromeClient chromeClient = new BdSailorWebChromeClient();
    private BdSailorWebSettings settings;

    public BdSailorWebView(Context context) {
        this(context, null, 0, EMultiStatus.EMULTI_SINGLE);
    }

    public BdSailorWebView(Context context, EMultiStatus status) {
        this(context, null, 0, status);
    }

    public BdSailorWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, EMultiStatus.EMULTI_SINGLE);
    }

    public BdSailorWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, EMultiStatus.EMULTI_SINGLE);
    }

    public BdSailorWebView(Context context, AttributeSet attrs, int defStyleAttr, EMultiStatus status) {
        super(context, attrs, defStyleAttr);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new ViewClientAdapter());
        webView.setWebChromeClient(new ChromeClientAdapter());
    }

    public WebView getCurrentWebView() {
        return webView;
    }

    public BdSailorWebSettings getSettings() {
        if (settings == null) {
            settings = new BdSailorWebSettings(webView);
        }
        return settings;
    }

    public void setWebViewClient(BdSailorWebViewClient client) {
        viewClient = client != null ? client : new BdSailorWebViewClient();
    }

    public void setWebChromeClient(BdSailorWebChromeClient client) {
        chromeClient = client != null ? client : new BdSailorWebChromeClient();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    public void reload() {
        webView.reload();
    }

    public void goBack() {
        webView.goBack();
    }

    public void goForward() {
        webView.goForward();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void destroy() {
        removeView(webView);
        webView.destroy();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    public BdSailorWebBackForwardList copyBackForwardList() {
        return new BdSailorWebBackForwardList(webView.copyBackForwardList());
    }

    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    public int[] getWebScrollXY() {
        return new int[]{webView.getScrollX(), webView.getScrollY()};
    }

    private class ViewClientAdapter extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return viewClient.shouldOverrideUrlLoading(BdSailorWebView.this, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            viewClient.onPageStarted(BdSailorWebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            viewClient.onPageFinished(BdSailorWebView.this, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            com.baidu.webkit.sdk.WebResourceResponse response = viewClient.shouldInterceptRequest(BdSailorWebView.this, url);
            return response != null ? response.toSystem() : null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            viewClient.onReceivedError(BdSailorWebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            viewClient.onReceivedSslError(BdSailorWebView.this, new com.baidu.webkit.sdk.SslErrorHandler(handler), error);
        }
    }

    private class ChromeClientAdapter extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            chromeClient.onProgressChanged(BdSailorWebView.this, newProgress);
        }

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {
            chromeClient.onShowCustomView(BdSailorWebView.this, view, new com.baidu.webkit.sdk.WebChromeClient.CustomViewCallback() {
                @Override
                public void onCustomViewHidden() {
                    callback.onCustomViewHidden();
                }
            });
        }

        @Override
        public void onHideCustomView() {
            chromeClient.onHideCustomView(BdSailorWebView.this);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return chromeClient.onJsAlert(BdSailorWebView.this, url, message, new com.baidu.webkit.sdk.JsResult(result));
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return chromeClient.onJsPrompt(BdSailorWebView.this, url, message, defaultValue,
                    new com.baidu.webkit.sdk.JsPromptResult(result));
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
            chromeClient.onGeolocationPermissionsShowPrompt(BdSailorWebView.this, origin,
                    new com.baidu.webkit.sdk.GeolocationPermissions.Callback() {
                        @Override
                        public void invoke(String o, boolean allow, boolean retain) {
                            callback.invoke(o, allow, retain);
                        }
                    });
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            com.baidu.webkit.sdk.ConsoleMessage.MessageLevel level;
            switch (message.messageLevel()) {
                case DEBUG:
                    level = com.baidu.webkit.sdk.ConsoleMessage.MessageLevel.DEBUG;
                    break;
                case ERROR:
                    level = com.baidu.webkit.sdk.ConsoleMessage.MessageLevel.ERROR;
                    break;
                case WARNING:
                    level = com.baidu.webkit.sdk.ConsoleMessage.MessageLevel.WARNING;
                    break;
                case TIP:
                    level = com.baidu.webkit.sdk.ConsoleMessage.MessageLevel.TIP;
                    break;
                default:
                    level = com.baidu.webkit.sdk.ConsoleMessage.MessageLevel.LOG;
            }
            return chromeClient.onConsoleMessage(BdSailorWebView.this,
                    new com.baidu.webkit.sdk.ConsoleMessage(message.message(), message.sourceId(), message.lineNumber(), level));
        }

        @Override
        public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> callback, FileChooserParams params) {
            return chromeClient.onShowFileChooser(BdSailorWebView.this, new com.baidu.webkit.sdk.ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    callback.onReceiveValue(value);
                }
            }, new com.baidu.webkit.sdk.WebChromeClient.FileChooserParams(params));
        }
    }
}
