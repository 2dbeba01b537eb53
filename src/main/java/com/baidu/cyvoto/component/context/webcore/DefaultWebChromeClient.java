/*
 * No-op WebChromeClient2. Every void callback does nothing and every boolean callback returns
 * false, so a caller can subclass it and override only the hooks it needs. None of the passed
 * callbacks or results (geolocation, custom view, file chooser, JS dialogs) are ever invoked here.
 */
package com.baidu.cyvoto.component.context.webcore;

import android.net.Uri;
import android.view.View;

public class DefaultWebChromeClient implements WebChromeClient2 {

    /**
     * The callback is never invoked, so no geolocation decision is delivered from this default.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }


    @Override
    public void onProgressChanged(WebViewWrapper view, int newProgress) {

    }

    @Override
    public boolean onShowCustomView(View view, CustomViewCallback callback) {
        return false;
    }

    @Override
    public boolean onHideCustomView() {
        return false;
    }

    @Override
    public boolean openFileChooser(WebViewWrapper view, ValueCallback2<Uri> callback) {
        return false;
    }

    @Override
    public boolean openFileChooser(WebViewWrapper view, ValueCallback2<Uri> callback, String title) {
        return false;
    }

    @Override
    public boolean openFileChooser(WebViewWrapper view, ValueCallback2<Uri> callback, String title, String path) {
        return false;
    }

    @Override
    public boolean onJsAlert(WebViewWrapper view, String url, String message, JsResult2 result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebViewWrapper view, String url, String message, String defaultValue, JsPromptResult2 result) {
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage2 consoleMessage) {
        return false;
    }

    /**
     * The legacy three-argument console form is void, so unlike the ConsoleMessage2 form it has no
     * result to return.
     */
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {

    }

    @Override
    public boolean onShowFileChooser(WebViewWrapper webViewWrapper, ValueCallback2<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }
}
