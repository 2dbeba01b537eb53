/*
 * Lets code that knows only CustomViewCallback tell the Sailor engine the custom view is gone, by
 * forwarding the single call to the wrapped SDK callback.
 */
package com.baidu.cyvoto.component.context.webcore.bdcore;

import com.baidu.cyvoto.component.context.webcore.CustomViewCallback;
import com.baidu.webkit.sdk.WebChromeClient;

public class CustomViewCallbackWrapper implements CustomViewCallback {

    private WebChromeClient.CustomViewCallback callback;

    public CustomViewCallbackWrapper(WebChromeClient.CustomViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCustomViewHidden() {
        callback.onCustomViewHidden();
    }
}
