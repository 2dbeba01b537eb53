/*
 * Empty interface; WebChromeListener.onJsAlert receives an instance of it as its result argument.
 */
package com.baidu.cyvoto.component.context.webcore;

public interface JsResult2 {
}
