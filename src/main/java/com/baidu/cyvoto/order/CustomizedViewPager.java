/*
 * Adds a switch to turn off swipe paging. While slidable is false, onInterceptTouchEvent never
 * claims touches, so the pager does not start drags.
 */
package com.baidu.cyvoto.order;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomizedViewPager extends ViewPager {
    protected boolean slidable = true;

    public CustomizedViewPager(Context context) {
        super(context);
    }

    public CustomizedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slidable) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setSlidable(boolean slidable) {
        this.slidable = slidable;
    }

}
