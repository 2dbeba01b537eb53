/*
 * Holds the platform JsResult of an alert so it can be passed to a proxy as a JsResult2.
 */
package com.baidu.cyvoto.component.context.webcore.syscore;

import android.webkit.JsResult;

import com.baidu.cyvoto.component.context.webcore.JsResult2;

@SuppressWarnings("unused")
public class JsResultAdapter implements JsResult2 {
    private JsResult result;
    public JsResultAdapter (JsResult result) {
        this.result = result;
    }
}
