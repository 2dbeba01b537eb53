/*
 * Callback contract for page-level events from a WebViewWrapper: load progress, fullscreen custom
 * views, JavaScript alert and prompt dialogs, console messages, geolocation prompts and file
 * choosers. It is attached with setWebChromeClient; DefaultWebChromeClient implements every method
 * as a no-op.
 */
package com.baidu.cyvoto.component.context.webcore;

import android.net.Uri;
import android.view.View;

public interface WebChromeClient2 {

    public void onProgressChanged(WebViewWrapper view, int newProgress);

    public boolean onShowCustomView(View view, CustomViewCallback callback);

    public boolean onHideCustomView();

    /**
     * The three single-Uri chooser forms pass a ValueCallback2<Uri>, the type FileChooserHandler's
     * first two overloads store.
     */
    public boolean openFileChooser(WebViewWrapper view, ValueCallback2<Uri> callback);

    public boolean openFileChooser(WebViewWrapper view, ValueCallback2<Uri> callback, String title);

    public boolean openFileChooser(WebViewWrapper view, ValueCallback2<Uri> callback, String title, String path);

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback);

    //alert()
    public boolean onJsAlert(WebViewWrapper view, String url, String message, JsResult2 result);

    //prompt
    public boolean onJsPrompt(WebViewWrapper view, String url, String message, String defaultValue, JsPromptResult2 result);

    public boolean onConsoleMessage(ConsoleMessage2 consoleMessage);

    public void onConsoleMessage(String message, int lineNumber, String sourceID);

    /**
     * The Uri[] form matches FileChooserHandler's params overload, which keeps the callback for
     * onResult.
     */
    public boolean onShowFileChooser(WebViewWrapper webViewWrapper, ValueCallback2<Uri[]> filePathCallback, FileChooserParams fileChooserParams);

}
