/* Stand-in for Baidu's webkit SDK (com.baidu.webkit.sdk, not served by any registry): a thin layer over Android's android.webkit. */
package com.baidu.webkit.sdk;

/** A JS dialog's result, answering the platform's result. */
public class JsResult {
    protected final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
