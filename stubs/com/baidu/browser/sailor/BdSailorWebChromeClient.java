/* Stand-in for Baidu's browser kernel SDK (sailor, not served by any registry): a thin layer over Android's WebView; no T7 kernel here. */
package com.baidu.browser.sailor;

import android.net.Uri;
import android.view.View;

import com.baidu.webkit.sdk.ConsoleMessage;
import com.baidu.webkit.sdk.GeolocationPermissions;
import com.baidu.webkit.sdk.JsPromptResult;
import com.baidu.webkit.sdk.JsResult;
import com.baidu.webkit.sdk.ValueCallback;
import com.baidu.webkit.sdk.WebChromeClient;

/** Chrome events of a BdSailorWebView; false means the platform's default handling. */
public class BdSailorWebChromeClient {
    public void onProgressChanged(BdSailorWebView view, int newProgress) {
    }

    public boolean onShowCustomView(BdSailorWebView view, View customView, WebChromeClient.CustomViewCallback callback) {
        return false;
    }

    public boolean onHideCustomView(BdSailorWebView view) {
        return false;
    }

    public boolean onJsAlert(BdSailorWebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(BdSailorWebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public void onGeolocationPermissionsShowPrompt(BdSailorWebView view, String origin, GeolocationPermissions.Callback callback) {
    }

    public boolean onConsoleMessage(BdSailorWebView view, ConsoleMessage consoleMessage) {
        return false;
    }

    public void openFileChooser(BdSailorWebView view, ValueCallback<Uri> uploadFile) {
    }

    public void openFileChooser(BdSailorWebView view, ValueCallback<Uri> uploadFile, String acceptType) {
    }

    public void openFileChooser(BdSailorWebView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }

    public boolean onShowFileChooser(BdSailorWebView view, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams params) {
        return false;
    }
}
