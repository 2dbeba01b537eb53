/*
 * Lets a layout take a listener for intercepting touch events; the listener returns a boxed
 * Boolean, which may be null.
 */
package com.baidu.cyvoto.view;

import android.view.MotionEvent;

public interface LayoutWithTouchIntercept {
    public interface OnInterceptTouchListener {
        public Boolean onInterceptTouchEvent(MotionEvent ev);
    }

    public void setInterceptTouchListener(OnInterceptTouchListener listener);
}
