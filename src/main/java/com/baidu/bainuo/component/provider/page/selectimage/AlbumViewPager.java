/*
 * Adds two changes to ViewPager: an IllegalArgumentException during touch interception is logged
 * and treated as no interception, and setCurrentItem(0) while already on page 0 still reports
 * onPageSelected(0).
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AlbumViewPager extends ViewPager {
    /**
     * Kept from the last setOnPageChangeListener call so setCurrentItem can notify it directly.
     */
    protected ViewPager.OnPageChangeListener pageChangeListener;

    public AlbumViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
        this.pageChangeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays false when the superclass throws, so the event then goes to the children.
        boolean ret = false;
        try {
            ret = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void setCurrentItem(int item) {
        // Re-selecting page 0 fires no page change, so notify the listener manually
        boolean invokeForFirst = (super.getCurrentItem() == 0 && item == 0);
        super.setCurrentItem(item);
        if (invokeForFirst && pageChangeListener != null) {
            pageChangeListener.onPageSelected(0);
        }
    }
}
