/*
 * Completes a JavaScript prompt dialog with the given result string.
 */
package com.baidu.cyvoto.component.context.webcore;

public interface JsPromptResult2 {

    public void confirm(String result);
}
