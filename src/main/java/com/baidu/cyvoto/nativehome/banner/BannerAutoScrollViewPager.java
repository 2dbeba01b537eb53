/*
 * A ViewPager that loops and turns its pages on its own. setAdapter wraps the caller's adapter in
 * LoopPagerAdapter, which reports 4000 virtual pages when there are two or more items and maps
 * each page to an item by remainder, so scrolling seems endless; getAdapter still returns the
 * caller's adapter. The pager is its own Runnable: start posts run after the interval, and run
 * advances one page and reposts itself. The chain ends on stop, on detach, when the view is hidden
 * or when autoScroll is turned off. Touches record the time, and an observer on the caller's
 * adapter refreshes the wrapper and restarts the timer when the data changes.
 */
package com.baidu.cyvoto.nativehome.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Banner ViewPager
 *
 */
public class BannerAutoScrollViewPager extends ViewPager implements
        Runnable {

    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private volatile int intervalMillis = 5000;
    private boolean autoScroll = true;

    public BannerAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stopping first removes the pending run, so the new interval counts from now; start posts
     * again only when its conditions hold.
     */
    public void setPostDelayedTimeAndReStart(int mills) {
        this.intervalMillis = mills;
        stop();
        start();
    }

    private PagerAdapter adapter;
    private LoopPagerAdapter loopAdapter;
    private long lastTouchTime = 0L;
    private boolean touching;

    private AdapterDataObserver dataObserver = new AdapterDataObserver();


    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The observer moves from the old adapter to the new one and the old timer stops.
        // setAdapter does not start a new timer itself; that happens on attach, on becoming
        // visible or on a data change.
        if (loopAdapter != null && loopAdapter.wrappedAdapter != null) {
            loopAdapter.wrappedAdapter.unregisterDataSetObserver(dataObserver);
            if (loopAdapter.wrappedAdapter.getCount() >= 2) {
                stop();
            }
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(this.dataObserver);
        }

        loopAdapter = adapter == null ? null : new LoopPagerAdapter(adapter);
        super.setAdapter(loopAdapter);
        this.adapter = adapter;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.GONE
                || visibility == View.INVISIBLE) {
            this.stop();
        } else {
            // Restarting needs at least two items and an attached view, the same conditions that
            // start checks.
            if (this.adapter != null && this.adapter.getCount() >= 2 &&
                    attached) {
                this.start();
            }
        }
        super.setVisibility(visibility);
    }

    @Override
    public PagerAdapter getAdapter() {
        return this.adapter;
    }

    public PagerAdapter getMyPagerAdapter() {
        return this.loopAdapter;
    }

    @Override
    public void run() {
        // Returning here skips the repost, so turning autoScroll off ends the chain until start is
        // called again.
        if (!autoScroll) {
            return;
        }

        if (getAdapter() != null && getAdapter().getCount() > 1) {
            // While a finger is down, or within one interval of the last touch, the page stays put
            // but the timer still reposts.
            if (!touching
                    && System.currentTimeMillis() - lastTouchTime > intervalMillis) {
                int current = this.getCurrentItem();
                // On reaching the end of the 4000 virtual pages, the pager jumps back near the
                // middle to the page that shows the same item, then scrolls one page on to the next
                // item. With 3 items that is 1998, then 1999, which shows item 1.
                if (++current == 2000 * 2 &&
                        loopAdapter.getCount() > 0) {
                    current = 2000 - 2000 % getAdapter().getCount()
                            + current % getAdapter().getCount();
                    this.setCurrentItem(current - 1, false);
                }
                this.setCurrentItem(current, true);
            }
        }
        // Reposts while attached and auto scroll is on. After a recent touch the wait is shortened so a full interval
        // passes after that touch: with a 5000 ms interval and a touch 2000 ms ago, the next run
        // comes in 3000 ms.
        if (attached) {
            long delta = System.currentTimeMillis() - lastTouchTime;
            if (delta > intervalMillis) {
                postDelayed(this, intervalMillis);
            } else {
                postDelayed(this, intervalMillis - delta);
            }
        }
    }

    private boolean attached = false;

    @Override
    protected void onAttachedToWindow() {
        // attached is set before start is called, because start does nothing while attached is
        // false.
        attached = true;
        this.start();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared so that a run already executing does not repost.
        attached = false;
        this.stop();
        super.onDetachedFromWindow();
    }

    private class LoopPagerAdapter extends PagerAdapter {

        private PagerAdapter wrappedAdapter;

        public LoopPagerAdapter(PagerAdapter adapter) {
            this.wrappedAdapter = adapter;
        }

        @Override
        public int getCount() {
            // A count of one or zero passes through unchanged, so a single banner neither loops
            // nor scrolls.
            return wrappedAdapter.getCount() > 1 ? 2000 * 2
                    : wrappedAdapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With three items, virtual page 1999 maps to item 1; an empty adapter maps every page
            // to 0.
            int p = wrappedAdapter.getCount() > 0 ? position
                    % wrappedAdapter.getCount() : 0;
            return wrappedAdapter.instantiateItem(container, p);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (wrappedAdapter.getCount() > 0) {
                // The current rotation index
                int index = getCurrentItem() % getCount();
                // The position of the cache to be destroyed
                int p = getCount() > 0 ? position % getCount() : 0;
                // Only the current rotation index of one of the images remain
                // in the cache
                if (index - 1 > p || index + 1 < p)
                    wrappedAdapter.destroyItem(container, p
                            % wrappedAdapter.getCount(), object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return wrappedAdapter.isViewFromObject(view, obj);
        }

    }

    private class AdapterDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // Lets the ViewPager recount its virtual pages after the wrapped data changes.
            loopAdapter.notifyDataSetChanged();
            if (adapter != null &&
                    adapter.getCount() >= 2 && attached) {
                start();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Both down and move mark a touch in progress and record the time.
                touching = true;
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release also records the time, so the pause is measured from when the finger
                // lifts.
                touching = false;
                lastTouchTime = System.currentTimeMillis();
                break;
            default:
        }

        boolean result = false;
        try {
            result = super.dispatchTouchEvent(event);
        } catch (Exception e) {

        }
        return result;
    }

    public void start() {
        if (this.autoScroll &&
                this.adapter != null && this.adapter.getCount() >= 2 && this.attached) {
            // Removing the pending run first keeps repeated start calls from stacking several
            // posted runs.
            this.removeCallbacks(this);
            this.postDelayed(this, intervalMillis);
        }
    }

    public void stop() {
        this.removeCallbacks(this);
    }

    /**
     * Only sets the flag; it neither posts nor cancels anything, and run reads it on its next
     * call.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }
}
