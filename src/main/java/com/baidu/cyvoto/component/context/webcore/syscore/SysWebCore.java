/*
 * Implements WebViewWrapper over a platform WebView so callers can drive the system kernel through
 * the same interface as other cores. The constructor allows third-party cookies where supported,
 * wraps the settings, and installs its own view and chrome clients; setWebViewClient and
 * setWebChromeClient later only swap the proxy inside those clients. Most methods forward straight
 * to the WebView. After destroy, methods that touch the view or the clients throw
 * NullPointerException, while getContext returns null.
 */
package com.baidu.cyvoto.component.context.webcore.syscore;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.baidu.cyvoto.component.context.view.ScrollWebView;
import com.baidu.cyvoto.component.context.webcore.ScrollListener;
import com.baidu.cyvoto.component.context.webcore.WebChromeClient2;
import com.baidu.cyvoto.component.context.webcore.WebViewClient2;
import com.baidu.cyvoto.component.context.webcore.WebViewSettings;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;

import java.util.Map;

@SuppressWarnings("unused")
public class SysWebCore implements WebViewWrapper {
    private WebView webView;

    private SysWebChromeClient webChromeClient;
    private SysWebViewClient webViewClient;

    private SysWebSettings settingsAdapter;

    public SysWebCore(WebView webView) {
        // Fails at once, since almost every other method dereferences the view.
        if (webView == null) {
            throw new NullPointerException("WebView cannot be null");
        }
        this.webView = webView;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie acceptance is set per WebView and the method exists only from
            // Lollipop; older versions keep the platform default.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // Wrapped once, so getSettings always returns the same adapter.
        settingsAdapter = new SysWebSettings(webView.getSettings());

        // The clients receive this wrapper rather than the WebView and are registered here, so
        // proxies attached later take effect without touching the WebView again.
        webViewClient = new SysWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webChromeClient = new SysWebChromeClient(this);
        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    public Context getContext() {
        // Returns null instead of throwing once destroy has run.
        return webView != null ? webView.getContext() : null;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> params) {
        webView.loadUrl(url, params);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public View getWebView() {
        return webView;
    }

    @Override
    public ViewGroup getContainerView() {
        // The parent is cast without a check, so it must be a ViewGroup; it is null while the view
        // is detached.
        return (ViewGroup) webView.getParent();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return webView.getLayoutParams();
    }

    @Override
    public void setScrollBarStyle(int styleId) {
        webView.setScrollBarStyle(styleId);
    }

    @Override
    public void setVisibility(int visibility) {
        webView.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void destroy() {
        // The view is destroyed before the references are dropped; the settings adapter is kept.
        webView.destroy();
        webView = null;
        webChromeClient = null;
        webViewClient = null;
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void removeAllViews() {
        webView.removeAllViews();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public void scrollTo(int x, int y) {
        webView.scrollTo(x, y);
    }

    @Override
    public int getScrollY() {
        return webView.getScrollY();
    }

    @Override
    public void setOnScrollListener(ScrollListener listener) {
        // Scroll events exist only on ScrollWebView; for any other WebView the listener is
        // ignored.
        if (webView instanceof ScrollWebView)
            ((ScrollWebView) webView).setOnScrollListener(listener);
    }

    @Override
    public void setWebViewClient(WebViewClient2 webViewClient) {
        // Passing null clears the proxy and returns page events to the default handling.
        this.webViewClient.setWebViewClientProxy(webViewClient);
    }

    @Override
    public void setWebChromeClient(WebChromeClient2 webChromeClient) {
        this.webChromeClient.setWebChromeClientProxy(webChromeClient);
    }

    @Override
    public String getCurrentUrl() {
        // Reads the current entry of a copy of the history; null when there is no history or no
        // current item, as before the first load.
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        return backForwardList != null && backForwardList.getCurrentItem() != null ? backForwardList.getCurrentItem().getUrl() : null;
    }

    @Override
    public void evaluateJavascript(String script) {
        // evaluateJavascript exists only from KitKat; the older path runs the string through
        // loadUrl, which executes it only when it is a javascript: URL. The result is discarded
        // either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }

    @Override
    public WebViewSettings getSettings() {
        return settingsAdapter;
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void setTag(String tag) {
        webView.setTag(tag);
    }

    @Override
    public String getOriginalUrl() {
        // Unlike getCurrentUrl, this is the URL that started the current page, before any
        // redirects.
        return webView.getOriginalUrl();
    }
}
