/*
 * Implements the engine-neutral WebViewWrapper on top of a BdSailorWebView. The constructor
 * installs one BdWebViewClient and one BdWebChromeClient on the view for the wrapper's whole life.
 * App clients passed to setWebViewClient or setWebChromeClient are stored as proxies inside those
 * adapters rather than set on the view, so callbacks reach the app with this wrapper as the view.
 * Most methods delegate straight to the Sailor view, while scrolling goes to the inner view from
 * getCurrentWebView. destroy ends the wrapper's life.
 */
package com.baidu.cyvoto.component.context.webcore.bdcore;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.component.context.webcore.ScrollListener;
import com.baidu.cyvoto.component.context.webcore.WebChromeClient2;
import com.baidu.cyvoto.component.context.webcore.WebViewClient2;
import com.baidu.cyvoto.component.context.webcore.WebViewSettings;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.browser.sailor.BdSailorWebBackForwardList;
import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.browser.sailor.util.BdZeusUtil;
import com.baidu.webkit.sdk.CookieManager;

import java.util.Map;

public class SailorWebCore implements WebViewWrapper {

    /**
     * Set once in the constructor and cleared only by destroy.
     */
    private BdSailorWebView webView;
    private WebSettingsWrapper webSettings;

    /**
     * These adapters stay installed until destroy; swapping app clients changes only the proxies
     * inside them.
     */
    private BdWebViewClient webViewClient;
    private BdWebChromeClient webChromeClient;

    public SailorWebCore(BdSailorWebView bdWebView) {
        // Rejects null up front, since every later delegation dereferences the view without
        // checking.
        if (bdWebView == null) {
            throw new NullPointerException("BdSailorWebView cannot be null");
        }
        this.webView = bdWebView;
        //webkit层面设置接受第三方cookie
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView.getCurrentWebView(), true);

        // Creating WebSettingsWrapper turns over-scroll off as a side effect, so each wrapped view
        // gets that setting here.
        this.webSettings = new WebSettingsWrapper(bdWebView.getSettings());

        // Passing this lets the adapter hand this wrapper, not the Sailor view, to the app's
        // proxy.
        this.webViewClient = new BdWebViewClient(this);
        webView.setWebViewClient(webViewClient);

        this.webChromeClient = new BdWebChromeClient(this);
        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    public Context getContext() {
        // After destroy this returns null; the other methods dereference the view and would throw
        // NullPointerException.
        return webView != null ? webView.getContext() : null;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> map) {
        webView.loadUrl(url, map);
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
        // Returns null when the view has no parent; a parent that is not a ViewGroup throws
        // ClassCastException.
        return (ViewGroup) webView.getParent();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return webView.getLayoutParams();
    }

    @Override
    public void setScrollBarStyle(int style) {
        webView.setScrollBarStyle(style);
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
        // Destroys the engine view before dropping the references, so nothing else may be called
        // on this wrapper afterwards except getContext.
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
        // Targets the inner view from getCurrentWebView, the same view getScrollY reads, so a
        // scrollTo(0, 200) is reported back as 200 by getScrollY.
        webView.getCurrentWebView().scrollTo(x, y);
    }

    @Override
    public int getScrollY() {
        return webView.getCurrentWebView().getScrollY();
    }

    @Override
    public void setOnScrollListener(ScrollListener listener) {
        // Only ScrollBdSailorWebView can report scrolls; with any other view the listener is
        // dropped without notice.
        if (webView instanceof ScrollBdSailorWebView) {
            ((ScrollBdSailorWebView) webView).setOnScrollListener(listener);
        }
    }

    @Override
    public void setWebViewClient(WebViewClient2 client) {
        // Sets the proxy inside the installed adapter rather than replacing the adapter; null
        // restores default handling.
        webViewClient.setWebViewClientProxy(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient2 chromeClient) {
        webChromeClient.setWebChromeClientProxy(chromeClient);
    }

    @Override
    public String getCurrentUrl() {
        BdSailorWebBackForwardList backForwardList = webView.copyBackForwardList();
        // Null when there is no history list or no current entry; otherwise the current entry's
        // URL.
        return backForwardList != null && backForwardList.getCurrentItem() != null
                ? backForwardList.getCurrentItem().getUrl() : null;
    }

    @Override
    public void evaluateJavascript(String script) {
        // Without a loaded Zeus kernel and below API 19, the script goes to loadUrl unchanged.
        // Either way no result comes back, since evaluateJavascript gets a null callback.
        if (BdZeusUtil.isWebkitLoaded() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }

    @Override
    public WebViewSettings getSettings() {
        return webSettings;
    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {
        webView.removeJavascriptInterface(interfaceName);
    }

    @Override
    public void setTag(String tag) {
        webView.setTag(tag);
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }
}
