/*
 * Relays system WebView chrome events to an optional WebChromeClient2 proxy, giving it the
 * WebViewWrapper and the adapter classes of this package instead of platform types. The proxy can
 * be swapped at any time and may be null. Progress, geolocation and string console messages reach
 * the proxy and then the superclass; alerts, prompts and console message objects go to the
 * superclass unless the proxy returns true; custom views go to the proxy or the superclass, never
 * both. The file chooser methods reach only the proxy, so with no proxy they do nothing or report
 * false.
 */
package com.baidu.cyvoto.component.context.webcore.syscore;

import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.cyvoto.component.context.webcore.WebChromeClient2;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;

public class SysWebChromeClient extends WebChromeClient {

    private WebChromeClient2 webChromeClient;
    /**
     * Passed to the proxy in place of the platform WebView.
     */
    private WebViewWrapper webCore;

    public SysWebChromeClient (WebViewWrapper webCore) {
        this(webCore, null);
    }

    public SysWebChromeClient (WebViewWrapper webCore, WebChromeClient2 webChromeClient) {
        this.webCore = webCore;
        this.webChromeClient = webChromeClient;
    }

    /**
     * May be called after this client is attached to the WebView; null restores the default
     * behaviour.
     */
    public void setWebChromeClientProxy(WebChromeClient2 chromeClient) {
        this.webChromeClient = chromeClient;
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (webChromeClient != null) {
            webChromeClient.onProgressChanged(webCore, newProgress);
        }
        // The proxy sees the progress first; the superclass runs in both cases.
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (webChromeClient != null) {
            // With a proxy the superclass is skipped, so the proxy must show the view and later
            // call onCustomViewHidden through the adapter.
            webChromeClient.onShowCustomView(view, new CustomViewCallbackAdapter(callback));
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (webChromeClient != null) {
            webChromeClient.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Only a true return claims the alert; false or no proxy falls back to the platform
        // default.
        if (webChromeClient != null && webChromeClient.onJsAlert(webCore, url, message, new JsResultAdapter(result))) {
            return true;
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // When the proxy claims the prompt it must answer it through the JsPromptResult2 adapter.
        if (webChromeClient != null && webChromeClient.onJsPrompt(webCore, url, message, defaultValue, new JsPromptResultAdapter(result))) {
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (webChromeClient != null) {
            webChromeClient.onGeolocationPermissionsShowPrompt(origin, new GeolocationCallbackAdapter(callback));
        }

        // Runs even when a proxy exists, so both see the request.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (webChromeClient != null) {
            webChromeClient.onConsoleMessage(message, lineNumber, sourceID);
        }
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // A true return marks the message handled; otherwise the superclass decides.
        if (webChromeClient != null && webChromeClient.onConsoleMessage(new ConsoleMessageAdapter(consoleMessage))) {
            return true;
        }
        return super.onConsoleMessage(consoleMessage);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        if (webChromeClient != null) {
            webChromeClient.openFileChooser(webCore, new ValueCallbackAdapter<Uri>(uploadFile));
        }
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        if (webChromeClient != null) {
            webChromeClient.openFileChooser(webCore, new ValueCallbackAdapter<Uri>(uploadFile), acceptType);
        }
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if (webChromeClient != null) {
            webChromeClient.openFileChooser(webCore, new ValueCallbackAdapter<Uri>(uploadFile), acceptType, capture);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (webChromeClient != null) {
            // Returns the proxy's answer as is; true commits the proxy to call the callback later.
            // Without a proxy false tells the WebView no chooser is shown.
            return webChromeClient.onShowFileChooser(webCore, new ValueCallbackAdapter<Uri[]>(filePathCallback), new FileChooserParamsAdapter(fileChooserParams));
        }
        return false;
    }


}
