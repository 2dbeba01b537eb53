/*
 * One-method callback; FileChooserHandler delivers chosen Uris or null through it.
 */
package com.baidu.cyvoto.component.context.webcore;

public interface ValueCallback2<T> {

    void onReceiveValue(T value);
}
