/*
 * Lets a WebChromeClient2 proxy dismiss a custom view shown for the page by forwarding
 * onCustomViewHidden to the platform callback.
 */
package com.baidu.cyvoto.component.context.webcore.syscore;

import android.webkit.WebChromeClient;

import com.baidu.cyvoto.component.context.webcore.CustomViewCallback;

@SuppressWarnings("unused")
public class CustomViewCallbackAdapter implements CustomViewCallback {
    private WebChromeClient.CustomViewCallback callback;
    public CustomViewCallbackAdapter (WebChromeClient.CustomViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCustomViewHidden() {
        callback.onCustomViewHidden();
    }
}
