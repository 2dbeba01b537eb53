/*
 * Operations callers use on the underlying web view without depending on its engine: loading URLs
 * and scripts, history navigation, pause, resume and destroy, layout and scrolling, and settings.
 * Page events reach callers through the WebViewClient2 and WebChromeClient2 attached here.
 */
package com.baidu.cyvoto.component.context.webcore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * 专门用来做WebView底层的包装
 */
public interface WebViewWrapper {

    void loadUrl(String url);

    /**
     * Takes no result callback, so a script's return value cannot be read through this method.
     */
    void evaluateJavascript(String script);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void reload();

    String getCurrentUrl();

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    void stopLoading();

    void setVisibility(int visibility);

    void setTag(String tag);

    Context getContext();

    void onPause();

    void onResume();

    ViewGroup.LayoutParams getLayoutParams();

    void scrollTo(int x, int y);

    void setScrollBarStyle(int scrollStyle);

    ViewGroup getContainerView();

    WebViewSettings getSettings();

    void destroy();

    String getOriginalUrl();

    int getScrollY();

    /**
     * The listener is given the x offset once scrolling comes to rest.
     */
    void setOnScrollListener(ScrollListener listener);

    void removeJavascriptInterface(String key);

    String getTitle();

    void setWebViewClient(WebViewClient2 client);

    void setWebChromeClient(WebChromeClient2 client);

    /**
     * Returns the engine's actual view, as distinct from getContainerView's ViewGroup.
     */
    View getWebView();

    void removeAllViews();
}
