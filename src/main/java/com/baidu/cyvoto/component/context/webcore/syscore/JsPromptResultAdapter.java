/*
 * Hands the text a proxy picks as the answer to a page's JavaScript prompt back to the platform
 * JsPromptResult, which completes the prompt.
 */
package com.baidu.cyvoto.component.context.webcore.syscore;

import android.webkit.JsPromptResult;

import com.baidu.cyvoto.component.context.webcore.JsPromptResult2;

@SuppressWarnings("unused")
public class JsPromptResultAdapter implements JsPromptResult2 {
    private JsPromptResult result;
    public JsPromptResultAdapter (JsPromptResult result) {
        this.result = result;
    }
    @Override
    public void confirm(String result) {
        this.result.confirm(result);
    }
}
