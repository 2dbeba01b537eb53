/*
 * Carries the proxy's answer to a JavaScript prompt back to the Sailor JsPromptResult unchanged.
 * This class overrides only confirm.
 */
package com.baidu.cyvoto.component.context.webcore.bdcore;

import com.baidu.cyvoto.component.context.webcore.JsPromptResult2;

public class JsPromptResultWrapper implements JsPromptResult2 {

    private com.baidu.webkit.sdk.JsPromptResult result;

    public JsPromptResultWrapper(com.baidu.webkit.sdk.JsPromptResult result) {
        this.result = result;
    }

    @Override
    public void confirm(String result) {
        this.result.confirm(result);
    }
}
