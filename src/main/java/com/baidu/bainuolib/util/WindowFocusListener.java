/*
 * Defines a single-method callback that receives a window focus flag.
 */
package com.baidu.bainuolib.util;

public interface WindowFocusListener {
    void onWindowFocusChanged(boolean hasFocus);

}
