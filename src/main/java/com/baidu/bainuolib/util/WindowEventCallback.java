/*
 * Declares boolean-returning callbacks for dispatching generic motion, key, key-shortcut, touch
 * and trackball events, plus onKeyDown with its key code.
 */
package com.baidu.bainuolib.util;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface WindowEventCallback {

    boolean dispatchGenericMotionEvent(MotionEvent event);

    boolean dispatchKeyEvent(KeyEvent event);

    boolean dispatchKeyShortcutEvent(KeyEvent event);

    boolean dispatchTouchEvent(MotionEvent event);

    boolean dispatchTrackballEvent(MotionEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

}
