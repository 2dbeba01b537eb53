/*
 * Turns a ViewPager into an endlessly looping banner that advances by itself. setAdapter wraps the
 * given adapter in WrappedPagerAdapter, which reports 4000 pages when there are two or more items
 * and maps each page to page % count, while getAdapter still returns the unwrapped adapter. The
 * view is its own Runnable: start posts it, and run moves one page on and posts itself again.
 * Attach, detach, visibility, data changes and touches decide when that posting starts, stops or
 * waits, and the attached, touching and lastTouchTime fields are shared between the touch path and
 * run.
 */
package com.baidu.cyvoto.nativehome.homecommunity.sale.special;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SpecialBannerAutoScrollViewPager extends ViewPager implements Runnable {

    private WrappedPagerAdapter wrapperAdapter;
    private PagerAdapter rawAdapter;
    private ScrollDataObserver dataSetObserver;
    // Default scroll delay in milliseconds
    private volatile int scrollDelay = 5000;
    /**
     * When false, start posts nothing and run returns before advancing or reposting, so the loop
     * ends.
     */
    private boolean autoScroll = true;
    /**
     * True from a DOWN or MOVE until the next UP or CANCEL; together with lastTouchTime it holds
     * the banner still for a full delay after the last touch.
     */
    private boolean touching;
    private long lastTouchTime = 0;
    /**
     * Set on attach and cleared on detach; start, run and the data observer post nothing while it
     * is false.
     */
    private boolean attached;

    public SpecialBannerAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        dataSetObserver = new ScrollDataObserver();
    }

    public void setPostDelayedTimeAndReStart(int delayAtTime) {

        this.scrollDelay = delayAtTime;
        // Stopping first removes the callback already queued with the old delay before start
        // queues one with the new delay.
        stop();
        start();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {

        if (wrapperAdapter != null && wrapperAdapter.wrappedAdapter != null) {
            // Detaching the observer from the previous adapter keeps its changes from restarting
            // scrolling here.
            wrapperAdapter.wrappedAdapter.unregisterDataSetObserver(dataSetObserver);
            if (wrapperAdapter.wrappedAdapter.getCount() >= 2) {
                stop();
            }
        }

        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }

        // A null adapter stays null rather than being wrapped, so the pager shows no pages.
        wrapperAdapter = adapter == null ? null : new WrappedPagerAdapter(adapter);

        super.setAdapter(wrapperAdapter);

        // Scrolling for a new adapter does not begin here; it begins on attach, on becoming
        // visible, on a data change or through an explicit start.
        rawAdapter = adapter;
    }

    @Override
    public void setVisibility(int visibility) {

        // Hiding cancels the pending advance; showing restarts only with at least two items while
        // attached, the same checks start makes.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stop();
        } else {
            if (rawAdapter != null && rawAdapter.getCount() >= 2) {
                if (attached) {
                    start();
                }
            }
        }

        super.setVisibility(visibility);
    }

    /**
     * Returns the adapter that was set, not the looping wrapper.
     */
    @Override
    public PagerAdapter getAdapter() {

        return rawAdapter;
    }

    /**
     * Returns the looping wrapper, whose positions run from 0 to 3999 when there are two or more
     * items.
     */
    public PagerAdapter getMyPagerAdapter() {
        return wrapperAdapter;
    }

    @Override
    public void run() {
        if (!autoScroll) {
            return;
        }

        // The ViewPager may be being touched, skipping.
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            if (!touching) {
                // The advance is skipped until a full delay has passed since the last touch.
                if ((System.currentTimeMillis() - lastTouchTime) > scrollDelay) {
                    int position = getCurrentItem() + 1;
                    int max = 2000 * 2;
                    // Page 3999 is the wrapper's last, so jump without animation to the page after
                    // the multiple of the item count just below 2000 that shows the same item, then
                    // move one page on. With 3 items: 2000 % 3 = 2, so the base is position 1998.
                    if (position == max) {
                        int realCount = rawAdapter.getCount();
                        if (realCount > 0) {
                            int center = max / 2;
                            int left = center % realCount;
                            int current = center - left + getCurrentItem() % realCount;
                            setCurrentItem(current, false);
                            position = current + 1;
                        }

                    }
                    // This will support infinity loop.
                    setCurrentItem(position, true);
                }
            }
        }

        // Reposts for the time left until one delay after the last touch: with a 5000 ms delay and
        // a touch 2000 ms ago, the next run comes in 3000 ms; otherwise it comes after a full
        // delay.
        if (attached) {
            long diff = System.currentTimeMillis() - lastTouchTime;
            if (diff > scrollDelay) {
                postDelayed(this, scrollDelay);
            } else {
                postDelayed(this, scrollDelay - diff);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {

        // Set before start, which posts only when attached is already true.
        attached = true;
        if (rawAdapter != null && rawAdapter.getCount() >= 2) {
            start();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {

        attached = false;
        // Removing the callback keeps the posted Runnable from running on a detached view.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Touch state is recorded before dispatch, so run sees it even when the pager throws.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                lastTouchTime = System.currentTimeMillis();
                break;
        }
        // Exceptions thrown by the ViewPager while handling the event are caught, and the event is
        // then reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }

        return false;
    }

    public void start() {

        if (autoScroll) {
            // only scroll more than two banners
            if (rawAdapter != null && rawAdapter.getCount() >= 2) {

                if (attached) {
                    // Removing first keeps only one run pending, so repeated start calls do not
                    // stack up and speed up the advances.
                    removeCallbacks(this);
                    postDelayed(this, scrollDelay);
                }
            }
        }
    }

    public void stop() {

        removeCallbacks(this);
    }

    public void setAutoScroll(boolean autoScroll) {

        this.autoScroll = autoScroll;
    }

    private class ScrollDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {

            // Makes the ViewPager re-read the wrapper's count, which jumps from the real count to
            // 4000 once a second item appears.
            wrapperAdapter.notifyDataSetChanged();
            // only scroll more than two banners
            if (rawAdapter != null && rawAdapter.getCount() >= 2) {
                if (attached) {
                    start();
                }
            }
        }
    }

    private class WrappedPagerAdapter extends PagerAdapter {

        private PagerAdapter wrappedAdapter;

        public WrappedPagerAdapter(PagerAdapter adapter) {

            wrappedAdapter = adapter;
        }

        @Override
        public int getCount() {

            // One item or none passes through unchanged, so a single banner cannot be swiped; two
            // or more become 4000 virtual pages.
            return wrappedAdapter.getCount() > 1 ? 4000 : wrappedAdapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Page 7 with 3 items loads item 1; an empty adapter falls back to index 0.
            int realCount = wrappedAdapter.getCount();
            int realPosition = 0;
            if (realCount > 0) {
                realPosition = position % realCount;
            }
            return wrappedAdapter.instantiateItem(container, realPosition);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            if (wrappedAdapter.getCount() > 0) {
                // Both indexes are taken modulo the wrapper's count rather than the item count, so
                // with 4000 pages they stay raw positions. A page within one of the current page
                // is kept, and only pages farther away are passed on, mapped to position % item
                // count.
                int realNumBeforeDestory = getCurrentItem() % getCount();
                int realNumAfterDestory = 0;
                if (getCount() > 0) {
                    realNumAfterDestory = position % getCount();
                }
                if (realNumBeforeDestory - 1 <= realNumAfterDestory
                        && ((realNumBeforeDestory + 1) >= realNumAfterDestory)) {
                    return;
                } else {
                    wrappedAdapter.destroyItem(container, realNumAfterDestory % wrappedAdapter.getCount(), object);
                }
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return wrappedAdapter.isViewFromObject(view, object);
        }
    }

}
