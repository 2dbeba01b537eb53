/*
 * View pager that keeps its page-change listener so it can report page 0 as selected when asked to
 * show page 0 while already there.
 */
package com.baidu.cyvoto.mitu;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.view.HackyViewPager;

public class MituViewPager extends HackyViewPager {
    protected OnPageChangeListener pageChangeListener;

    public MituViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
        // Kept so setCurrentItem can call the listener directly.
        pageChangeListener = listener;
    }

    @Override
    public void setCurrentItem(int newCurrentItem) {
        final int currentItem = getCurrentItem();
        // Read before the super call, which would make the current item equal the new one; only
        // the 0-to-0 case adds a call.
        boolean update = (currentItem == 0 && newCurrentItem == 0);
        super.setCurrentItem(newCurrentItem);

        if (update && pageChangeListener != null) {
            pageChangeListener.onPageSelected(newCurrentItem);
        }
    }
}
