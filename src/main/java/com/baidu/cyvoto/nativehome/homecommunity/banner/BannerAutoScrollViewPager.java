/*
 * Wraps a pager adapter so its pages repeat across a fixed range of 4000 positions, and advances
 * one page at a time on a timer. The view is itself the Runnable it posts. start() schedules
 * run(), run() moves to the next page and reposts itself while attached, and stop() or detaching
 * removes the pending call. Touch events record the last touch time, which run() uses to skip
 * advancing and to shorten the next delay. start() only schedules when auto scroll is on, the
 * caller's adapter has at least two pages and the view is attached.
 */
package com.baidu.cyvoto.nativehome.homecommunity.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class BannerAutoScrollViewPager extends ViewPager implements Runnable {
    /**
     * Page count the wrapper reports for any adapter with more than one page; run() jumps back
     * toward the middle of this range before passing its end.
     */
    private static final int DELAYED_CYCLE_NUM = 4000;
    /**
     * 自动滚动的时间间隔
     */
    private volatile int postDelayedTime = 5000;
    private PagerAdapter adapter;
    /**
     * 是否自动滚动
     */
    private boolean autoScroll = true;
    private boolean touching;
    private boolean attached;
    private long lastTouchTime = 0;
    /**
     * Wrapper handed to the superclass, while the field adapter keeps the caller's own adapter,
     * which getAdapter() returns.
     */
    private WrappedPagerAdapter loopAdapter;
    /**
     * Registered on the caller's adapter so that its data changes reach the wrapper and can
     * restart the timer.
     */
    private DataSetChangeObserver dataSetObserver = new DataSetChangeObserver();

    public BannerAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stopping first drops any pending run, so the new interval applies from now.
     */
    public void setPostDelayedTimeAndReStart(int postDelayedTime) {
        this.postDelayedTime = postDelayedTime;
        stop();
        start();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {

        // Detach from the previous adapter first; its timer could only have been started if it had
        // two or more pages.
        if (loopAdapter != null) {
            if (loopAdapter.wrappedAdapter != null) {
                loopAdapter.wrappedAdapter.unregisterDataSetObserver(dataSetObserver);
                if (loopAdapter.wrappedAdapter.getCount() >= 2) {
                    stop();
                }
            }
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        loopAdapter = (adapter == null ? null : new WrappedPagerAdapter(adapter));
        super.setAdapter(loopAdapter);
        this.adapter = adapter;
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding stops the timer; showing again restarts it only when there is something to scroll
        // and the view is attached.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stop();
        } else if (adapter != null && adapter.getCount() >= 2 && attached) {
            start();
        }
        super.setVisibility(visibility);
    }

    @Override
    public PagerAdapter getAdapter() {
        return adapter;
    }

    public PagerAdapter getMyPagerAdapter() {
        return loopAdapter;
    }

    @Override
    public void run() {
        if (!autoScroll) {
            return;
        }
        if ((getAdapter() != null) && (getAdapter().getCount() > 1)) {
            if (!touching) {
                // A page only advances once the last touch is older than one interval, so a recent
                // swipe is not followed at once by an automatic one.
                if (System.currentTimeMillis() - lastTouchTime > postDelayedTime) {
                    int nextChild = getCurrentItem() + 1;
                    int realChild = nextChild;
                    // At the wrapper's last position, snap without animation to the same real page
                    // near the middle, then animate onward. With 3 pages: nextChild 4000,
                    // realChild = 2000 - 2 + 4000 % 3 = 1999, so the pager jumps to 1998 and
                    // scrolls to 1999, and 1999 % 3 equals 4000 % 3.
                    if (realChild == DELAYED_CYCLE_NUM && loopAdapter.getCount() > 0) {
                        int realCount = loopAdapter.wrappedAdapter.getCount();
                        realChild = DELAYED_CYCLE_NUM / 2 - (DELAYED_CYCLE_NUM / 2) % realCount + nextChild % realCount;
                        setCurrentItem(realChild - 1, false);
                    }
                    setCurrentItem(realChild, true);
                }
            }
        }
        // Repost while attached. With a 5000 ms interval and a touch 2000 ms ago, the next run
        // comes in 3000 ms.
        if (attached) {
            long timeInterval = System.currentTimeMillis() - lastTouchTime;
            if (timeInterval > postDelayedTime) {
                postDelayed(this, postDelayedTime);
            } else {
                postDelayed(this, postDelayedTime - timeInterval);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        attached = true;
        if (adapter != null && adapter.getCount() >= 2) {
            start();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and move mark a drag in progress, up and cancel end it, and all four refresh
        // lastTouchTime.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 当前拖拽
                touching = true;
                lastTouchTime = System.currentTimeMillis();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                lastTouchTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    public void start() {
        if (autoScroll) {
            if (adapter != null && adapter.getCount() >= 2 && attached) {
                // Removing first keeps at most one pending callback however often start() is
                // called.
                removeCallbacks(this);
                postDelayed(this, postDelayedTime);
            }
        }
    }

    public void stop() {
        removeCallbacks(this);
    }

    public void setAutoScroll(boolean newValue) {
        autoScroll = newValue;
    }

    /**
     * Maps wrapper positions onto the caller's adapter by taking them modulo its page count.
     */
    private class WrappedPagerAdapter extends PagerAdapter {

        private PagerAdapter wrappedAdapter;

        public WrappedPagerAdapter(PagerAdapter adapter) {
            wrappedAdapter = adapter;
        }

        @Override
        public int getCount() {
            // With zero or one page there is no looping, and the real count is reported.
            return wrappedAdapter.getCount() > 1 ? DELAYED_CYCLE_NUM : wrappedAdapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = wrappedAdapter.getCount() > 0 ? position % wrappedAdapter.getCount() : 0;
            return wrappedAdapter.instantiateItem(container, realPosition);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 只销毁当前页及相邻页以外的页面
            if (wrappedAdapter.getCount() > 0) {
                // Only pages more than one position away from the current item are passed on to be
                // destroyed. Positions are compared as wrapper positions and reduced to real ones
                // only for the call.
                int current = getCurrentItem() % getCount();
                position = getCount() > 0 ? position % getCount() : 0;
                if (current - 1 > position || current + 1 < position) {
                    wrappedAdapter.destroyItem(container, position % wrappedAdapter.getCount(), object);
                }
            }

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return wrappedAdapter.isViewFromObject(view, object);
        }

    }

    private class DataSetChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // The wrapper is told first so the pager re-reads the count; then the timer restarts
            // if there are two or more pages.
            loopAdapter.notifyDataSetChanged();
            if (adapter != null && adapter.getCount() >= 2 && attached) {
                start();
            }
        }
    }

}
