/*
 * Keeps at most one intercept listener, which each setInterceptTouchListener call replaces;
 * passing null removes it.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that first asks its {@link LayoutWithTouchIntercept.OnInterceptTouchListener}
 * whether to intercept a touch; a null answer (or no listener) leaves the decision to the layout.
 */
public class RelativeLayoutWithTouchIntercept extends RelativeLayout implements LayoutWithTouchIntercept {

    private OnInterceptTouchListener interceptTouchListener;

    public RelativeLayoutWithTouchIntercept(Context context) {
        super(context);
    }

    public RelativeLayoutWithTouchIntercept(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutWithTouchIntercept(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setInterceptTouchListener(OnInterceptTouchListener listener) {
        this.interceptTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchListener != null) {
            // The Boolean has three outcomes: true takes the gesture from the children, false
            // leaves it with them, and null defers to RelativeLayout.
            Boolean intercept = interceptTouchListener.onInterceptTouchEvent(ev);
            if (intercept != null) {
                return intercept;
            }
        }
        // Reached when there is no listener or it answered null.
        return super.onInterceptTouchEvent(ev);
    }
}
