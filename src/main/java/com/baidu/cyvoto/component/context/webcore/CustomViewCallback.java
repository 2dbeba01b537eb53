/*
 * Passed with a custom view; onCustomViewHidden reports that view was dismissed.
 */
package com.baidu.cyvoto.component.context.webcore;

public interface CustomViewCallback {

    public void onCustomViewHidden();
}
