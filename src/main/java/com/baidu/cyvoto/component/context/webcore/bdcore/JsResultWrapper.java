/*
 * Wraps the SDK JsResult that BdWebChromeClient hands to the proxy's onJsAlert as a JsResult2.
 */
package com.baidu.cyvoto.component.context.webcore.bdcore;

import com.baidu.cyvoto.component.context.webcore.JsResult2;
import com.baidu.webkit.sdk.JsResult;

public class JsResultWrapper implements JsResult2 {

    private com.baidu.webkit.sdk.JsResult result;

    public JsResultWrapper(JsResult result) {
        this.result = result;
    }
}
