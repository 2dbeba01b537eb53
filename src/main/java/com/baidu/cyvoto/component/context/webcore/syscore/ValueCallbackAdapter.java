/*
 * Wraps a platform ValueCallback as a ValueCallback2 so file chooser proxies can return chosen Uri
 * values without touching platform types.
 */
package com.baidu.cyvoto.component.context.webcore.syscore;

import android.webkit.ValueCallback;

import com.baidu.cyvoto.component.context.webcore.ValueCallback2;

public class ValueCallbackAdapter<T> implements ValueCallback2<T> {
    private ValueCallback<T> callback;

    public ValueCallbackAdapter(ValueCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue( T value) {
        // A null wrapped callback is allowed; the value is then dropped.
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
