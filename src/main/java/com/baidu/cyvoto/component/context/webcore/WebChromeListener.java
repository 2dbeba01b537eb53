/*
 * Callback contract for a CompWebView covering JavaScript alert and prompt dialogs, loading
 * progress, file choosers, geolocation prompts, custom views and console messages.
 */
package com.baidu.cyvoto.component.context.webcore;

import android.net.Uri;
import android.view.View;

public interface WebChromeListener {

    /**
     * The alert hook gets a JsResult2, while the prompt hook gets a JsPromptResult that also
     * carries the prompt's default value.
     */
    public boolean onJsAlert(CompWebView webView, String url, String message, JsResult2 result);

    public boolean onJsPrompt(CompWebView webView, String url, String message, String defaultValue, JsPromptResult result);

    public void onProgressChanged(CompWebView webView, int newProgress);

    /**
     * Takes a callback for an array of URIs, whereas the three openFileChooser overloads below
     * take a single-URI callback and add an accept type and then a capture string.
     */
    public boolean onShowFileChooser(CompWebView webView,
                          ValueCallback<Uri[]> filePathCallback,
                          FileChooserParams fileChooserParams);

    public boolean openFileChooser(CompWebView webView,
                        ValueCallback<Uri> uploadMsg);

    public boolean openFileChooser(CompWebView webView,
                        ValueCallback<Uri> uploadMsg, String acceptType);

    public boolean openFileChooser(CompWebView webView,
                        ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    /**
     * Unlike most hooks here, this one takes no webView, so the origin string alone identifies the
     * requester.
     */
    public void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationCallback callback);

    public boolean onHideCustomView();

    public boolean onShowCustomView(View view, CustomViewCallback callback);

    /**
     * There are two onConsoleMessage overloads: this one takes a message object and returns a
     * boolean, and the next gets the text, a line number and a source id with no result.
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage);

    public void onConsoleMessage(String message, int lineNumber, String sourceID);

}
