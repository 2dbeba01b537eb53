/* Stand-in for Baidu's webkit SDK (com.baidu.webkit.sdk, not served by any registry): a thin layer over Android's android.webkit. */
package com.baidu.webkit.sdk;

public class JsPromptResult extends JsResult {
    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
    }

    public void confirm(String value) {
        ((android.webkit.JsPromptResult) result).confirm(value);
    }
}
