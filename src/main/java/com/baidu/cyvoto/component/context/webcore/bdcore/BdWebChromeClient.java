/*
 * Adapts the Baidu Sailor engine's chrome callbacks to the app's engine-neutral WebChromeClient2
 * proxy. Each callback swaps the BdSailorWebView for the WebViewWrapper in webCore and wraps SDK
 * objects (JS results, geolocation, file and custom-view callbacks, console messages) in the
 * bdcore wrapper types, so the proxy never touches Sailor classes. The proxy is optional and can
 * be swapped at any time, because every callback reads the field afresh. For the boolean dialog
 * and console callbacks the proxy decides first, and the superclass runs only if there is no proxy
 * or the proxy returns false.
 */
package com.baidu.cyvoto.component.context.webcore.bdcore;

import android.net.Uri;
import android.view.View;

import com.baidu.cyvoto.component.context.webcore.WebChromeClient2;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.browser.sailor.BdSailorWebChromeClient;
import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.webkit.sdk.ConsoleMessage;
import com.baidu.webkit.sdk.GeolocationPermissions;
import com.baidu.webkit.sdk.JsPromptResult;
import com.baidu.webkit.sdk.JsResult;
import com.baidu.webkit.sdk.ValueCallback;
import com.baidu.webkit.sdk.WebChromeClient;

/**
 * 百度内核的ChromeClient，将回调转发给WebChromeClient2
 */
public class BdWebChromeClient extends BdSailorWebChromeClient {
    private static final String TAG = BdWebChromeClient.class.getSimpleName();
    /**
     * Passed to the proxy in place of the Sailor view, so proxy code sees the same wrapper it was
     * registered on.
     */
    private WebViewWrapper webCore;
    /**
     * Null means no proxy: callbacks with a superclass fallback use it, and the file chooser
     * callbacks do nothing.
     */
    private WebChromeClient2 webChromeClient;

    /**
     * SailorWebCore uses this form while building itself and attaches the real proxy later through
     * setWebChromeClientProxy.
     */
    public BdWebChromeClient(WebViewWrapper webCore) {
        this(webCore, null);
    }

    public BdWebChromeClient(WebViewWrapper webCore, WebChromeClient2 webChromeClient) {
        this.webCore = webCore;
        this.webChromeClient = webChromeClient;
    }

    /**
     * Replacing the proxy affects only callbacks that arrive afterwards; passing null restores the
     * superclass behaviour described on the field.
     */
    public void setWebChromeClientProxy(WebChromeClient2 webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

    /**
     * The proxy is told first, and the superclass always runs afterwards, with or without a proxy.
     */
    @Override
    public void onProgressChanged(BdSailorWebView bdSailorWebView, int newProgress) {
        if (webChromeClient != null) {
            webChromeClient.onProgressChanged(webCore, newProgress);
        }
        super.onProgressChanged(bdSailorWebView, newProgress);
    }

    /**
     * With a proxy, the superclass never sees the custom view: the proxy's answer is returned as
     * is, and the wrapper lets it call onCustomViewHidden back into the engine.
     */
    @Override
    public boolean onShowCustomView(BdSailorWebView bdSailorWebView, View view,
                                    WebChromeClient.CustomViewCallback customViewCallback) {
        if (webChromeClient != null) {
            return webChromeClient.onShowCustomView(view, new CustomViewCallbackWrapper(customViewCallback));

        } else {
            return super.onShowCustomView(bdSailorWebView, view, customViewCallback);
        }
    }

    /**
     * Mirrors onShowCustomView, so the same party that showed the custom view handles hiding it.
     */
    @Override
    public boolean onHideCustomView(BdSailorWebView bdSailorWebView) {
        if (webChromeClient != null) {
            return webChromeClient.onHideCustomView();
        } else {
            return super.onHideCustomView(bdSailorWebView);
        }
    }

    /**
     * True from the proxy means it took over the alert and ends handling here. False, or no proxy,
     * gives the superclass the original jsResult and returns its answer.
     */
    @Override
    public boolean onJsAlert(BdSailorWebView bdSailorWebView, String url, String message,
                             JsResult jsResult) {
        if (webChromeClient != null) {
            if (webChromeClient.onJsAlert(webCore, url, message, new JsResultWrapper(jsResult))) {
                return true;
            } else {
                return super.onJsAlert(bdSailorWebView, url, message, jsResult);
            }
        } else {
            return super.onJsAlert(bdSailorWebView, url, message, jsResult);
        }
    }

    /**
     * Same decision order as onJsAlert. The proxy answers through JsPromptResultWrapper.confirm,
     * and defaultValue reaches it unchanged.
     */
    @Override
    public boolean onJsPrompt(BdSailorWebView bdSailorWebView, String url, String message,
                              String defaultValue,
                              JsPromptResult jsPromptResult) {
        if (webChromeClient != null) {
            if (webChromeClient.onJsPrompt(webCore, url, message, defaultValue, new JsPromptResultWrapper(jsPromptResult))) {
                return true;
            } else {
                return super.onJsPrompt(bdSailorWebView, url, message, defaultValue, jsPromptResult);
            }
        } else {
            return super.onJsPrompt(bdSailorWebView, url, message, defaultValue, jsPromptResult);
        }
    }

    /**
     * Unlike the dialog callbacks, the superclass runs here even when a proxy exists, and it
     * receives the same underlying callback that the proxy got wrapped.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(BdSailorWebView bdSailorWebView, String origin,
                                                   GeolocationPermissions.Callback callback) {
        if (webChromeClient != null) {
            webChromeClient.onGeolocationPermissionsShowPrompt(origin, new GeolocationCallbackWrapper(callback));
        }
        super.onGeolocationPermissionsShowPrompt(bdSailorWebView, origin, callback);
    }

    /**
     * Returning true from the proxy keeps the message from the superclass's default console
     * handling.
     */
    @Override
    public boolean onConsoleMessage(BdSailorWebView bdSailorWebView,
                                    ConsoleMessage consoleMessage) {
        if (webChromeClient != null) {
            if (webChromeClient.onConsoleMessage(new ConsoleMessageWrapper(consoleMessage))) {
                return true;
            } else {
                return super.onConsoleMessage(bdSailorWebView, consoleMessage);
            }
        } else {
            return super.onConsoleMessage(bdSailorWebView, consoleMessage);
        }
    }

    /**
     * None of the three openFileChooser overloads calls the superclass, so without a proxy nothing
     * here ever invokes uploadFile.
     */
    @Override
    public void openFileChooser(BdSailorWebView webView, ValueCallback<Uri> uploadFile) {
        if (webChromeClient != null) {
            webChromeClient.openFileChooser(webCore, new ValueCallbackWrapper(uploadFile));
        }
    }

    @Override
    public void openFileChooser(BdSailorWebView webView, ValueCallback<Uri> uploadFile, String acceptType) {
        if (webChromeClient != null) {
            // acceptType is handed to the proxy unchanged, including null.
            webChromeClient.openFileChooser(webCore, new ValueCallbackWrapper(uploadFile), acceptType);
        }
    }

    @Override
    public void openFileChooser(BdSailorWebView webView, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if (webChromeClient != null) {
            // acceptType and capture both pass through unchanged; the proxy must deliver its
            // result through the wrapper.
            webChromeClient.openFileChooser(webCore, new ValueCallbackWrapper(uploadFile), acceptType, capture);
        }
    }


    /**
     * With a proxy, its return value tells the engine whether a chooser is being shown, and the
     * proxy then owns filePathCallback. Without one, false reports that no chooser was shown.
     */
    @Override
    public boolean onShowFileChooser(BdSailorWebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (webChromeClient != null) {
            return webChromeClient.onShowFileChooser(webCore, new ValueCallbackWrapper<Uri[]>(filePathCallback), new FileChooserParamsWrapper(fileChooserParams));
        }
        return false;
    }
}
