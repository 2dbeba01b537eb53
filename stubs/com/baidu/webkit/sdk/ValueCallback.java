/* Stand-in for Baidu's webkit SDK (com.baidu.webkit.sdk, not served by any registry): a thin layer over Android's android.webkit. */
package com.baidu.webkit.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
