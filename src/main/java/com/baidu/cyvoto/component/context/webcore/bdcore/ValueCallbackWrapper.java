/*
 * Generic adapter passing a picked value back to a Sailor ValueCallback; the chrome client uses it
 * both for a single Uri and for Uri[].
 */
package com.baidu.cyvoto.component.context.webcore.bdcore;

import com.baidu.cyvoto.component.context.webcore.ValueCallback2;

public class ValueCallbackWrapper<T> implements ValueCallback2<T> {
    private com.baidu.webkit.sdk.ValueCallback<T> callback;

    public ValueCallbackWrapper(com.baidu.webkit.sdk.ValueCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(T value) {
        // A null SDK callback is tolerated: the value is simply dropped.
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
