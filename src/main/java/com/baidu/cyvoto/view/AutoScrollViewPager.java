/*
 * Turns a ViewPager into a looping carousel that moves on one page every five seconds while it is
 * attached, visible and untouched. setAdapter wraps the caller's adapter in MyPagerAdapter, which
 * reports ITEM_COUNT virtual pages and maps each one to its position modulo the real count. The
 * view is its own Runnable: start() posts run(), and run() reposts itself until detach.
 * dispatchTouchEvent records isTouching and lastTouchTime, which run() reads to hold paging off
 * for five seconds after the last touch.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动滚动的viewpager
 * 
 */
public class AutoScrollViewPager extends ViewPager implements Runnable {
    /**
     * Virtual page count used when the inner adapter has two or more items; scrollToFirstItem and
     * the wrap in run() aim at its middle so both directions have room.
     */
    public final static int ITEM_COUNT = 4000;
    /**
     * Time of the last down, move, up or cancel event, in epoch milliseconds.
     */
    private long lastTouchTime = 0;

    private MyPagerAdapter wrappedAdapter;
    private PagerAdapter pagerAdapter;
    private MyDataSetObserver dataSetObserver = new MyDataSetObserver();
    private boolean isAttached;
    private boolean isTouching;

    /**
     * Keeps the wrapper in step with the caller's adapter and restarts paging once the data has
     * two or more items while the view is attached.
     */
    private class MyDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            wrappedAdapter.notifyDataSetChanged();
            if (pagerAdapter == null) {
                return;
            }
            if (pagerAdapter.getCount() >= 2 && isAttached) {
                start();
            }
        };
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (wrappedAdapter != null && wrappedAdapter.innerAdapter != null) {
            // 旧的adapter停止自动滚动
            wrappedAdapter.innerAdapter.unregisterDataSetObserver(dataSetObserver);
            if (wrappedAdapter.innerAdapter.getCount() >= 2) {
                stop();
            }
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        wrappedAdapter = adapter == null ? null : new MyPagerAdapter(adapter);
        super.setAdapter(wrappedAdapter);
        pagerAdapter = adapter;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stop();
        } else if (pagerAdapter != null && pagerAdapter.getCount() >= 2 && isAttached) {
            start();
        }
        super.setVisibility(visibility);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter, not the wrapper the ViewPager uses; getCurrentItem() still
        // counts wrapper positions up to ITEM_COUNT.
        return pagerAdapter;
    }

    public PagerAdapter getMyPagerAdapter() {
        return wrappedAdapter;
    }

    @Override
    public void run() {
        if (getAdapter() != null && getAdapter().getCount() > 1 && !isTouching) {
            final long nowTime = System.currentTimeMillis();
            if (nowTime - lastTouchTime > 5000) {
                int next = getCurrentItem() + 1;
                if (next == ITEM_COUNT && wrappedAdapter.getCount() > 0) {
                    // Jumps without animation to the middle page that shows the same inner page,
                    // then moves one page on.
                    int innerCount = pagerAdapter.getCount();
                    // With 3 inner pages: ITEM_COUNT / 2 = 2000, minus 2000 % 3 = 2, gives 1998,
                    // and next 4000 % 3 = 1 makes next 1999; pages 1998 and 3999 both show inner
                    // page 0.
                    next = ITEM_COUNT / 2 - ITEM_COUNT / 2 % innerCount + next % innerCount;
                    setCurrentItem(next - 1, false);
                }
                setCurrentItem(next, true);
            }
        }
        if (isAttached) {
            long nowTime = System.currentTimeMillis();
            long time = nowTime - lastTouchTime;
            // The next check lands five seconds after the last touch: a touch 2000 ms ago gives a
            // 3000 ms delay, and an older one gives a full 5000 ms.
            if (time > 5000) {
                postDelayed(this, 5000);
            } else {
                postDelayed(this, 5000 - time);
            }
        }
    }

    public void scrollToFirstItem() {
        int next = 0;
        if (pagerAdapter.getCount() > 0) {
            // Middle virtual page that maps to inner page 0; with 3 inner pages it is 1998.
            next = ITEM_COUNT / 2 - ITEM_COUNT / 2 % pagerAdapter.getCount();
        }
        setCurrentItem(next, true);
    }

    @Override
    protected void onAttachedToWindow() {
        isAttached = true;
        if (pagerAdapter != null && pagerAdapter.getCount() >= 2) {
            start();
        }

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        isAttached = false;
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isTouching = false;
                lastTouchTime = System.currentTimeMillis();
                break;
        }
        // Exceptions thrown by ViewPager's dispatch are dropped, and the event is then reported as
        // unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return false;
    }

    private class MyPagerAdapter extends PagerAdapter {

        private PagerAdapter innerAdapter;

        public MyPagerAdapter(PagerAdapter innerAdapter) {
            this.innerAdapter = innerAdapter;
        }

        @Override
        public int getCount() {
            // One or zero items are reported as they are, so a single page neither loops nor
            // auto-scrolls.
            return innerAdapter.getCount() > 1 ? ITEM_COUNT : innerAdapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return innerAdapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int nextPosition = 0;
            if (innerAdapter.getCount() > 0) {
                nextPosition = position % innerAdapter.getCount();
            }

            return innerAdapter.instantiateItem(container, nextPosition);
        }

        public void destroyItem(ViewGroup container, int position, Object object) {

            if (innerAdapter.getCount() > 0) {
                int nowPosition = AutoScrollViewPager.this.getCurrentItem() % innerAdapter.getCount();
                int isThisPosition = 0;
                if (innerAdapter.getCount() > 0) {
                    isThisPosition = position % innerAdapter.getCount();
                }

                // The inner item is destroyed only when its inner index is more than one away from
                // the current page's inner index; with 5 inner pages and current 2002 (index 2),
                // position 2005 (index 0) is destroyed while 2003 (index 3) is kept.
                if (nowPosition - 1 > isThisPosition || (nowPosition + 1) < isThisPosition) {
                    innerAdapter.destroyItem(container, isThisPosition, object);
                }
            }

        }

    }

    public void start() {
        if (pagerAdapter != null && pagerAdapter.getCount() >= 2 && isAttached) {
            // Removing first keeps at most one pending callback, however often start() is called.
            removeCallbacks(this);
            postDelayed(this, 5000);
        }
    }

    public void stop() {
        removeCallbacks(this);
    }

}
