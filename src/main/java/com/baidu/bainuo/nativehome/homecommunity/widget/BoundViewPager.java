/*
 * A ViewPager that plays a short peek animation only when the last recorded play, kept in
 * CommunityCache, was not earlier today. The animation nudges the content right by half the screen
 * width and back, then reports completion through AnimationCallback. playDailyAnimation decides
 * whether to run it, and scrollStep then drives it as a chain of delayed runnables on the
 * main-thread handler. Any touch clears autoScrollEnabled, and the next step sees this and ends
 * the animation. Page scroll positions are posted through Messenger as normalized offsets, except
 * while the animation runs.
 */
package com.baidu.bainuo.nativehome.homecommunity.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.cyvoto.common.util.RetailLog;
import com.baidu.cyvoto.nativehome.homecommunity.CommunityCache;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.toutu.ToutuKkMoveMessageEvent;

import java.util.Calendar;
import java.util.Date;

public class BoundViewPager extends ViewPager {
    public BoundViewPager(Context context) {
        super(context);
        init();
    }

    public BoundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public interface AnimationCallback {
        void onAnimationEnd();
    }

    private AnimationCallback animationCallback;

    private float pageOffset = 0;
    /**
     * Main-looper handler; scrollStep posts its runnables here, so every animation step runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (animationCallback != null) {
                animationCallback.onAnimationEnd();
            }
        }
    };

    /**
     * Page last set through setCurrentItem; it is sent along with each scroll move event.
     */
    private int currentPage = 0;
    /**
     * Peek distance in pixels, set in init to half the display width.
     */
    private int scrollLimit;
    private boolean autoScrollEnabled;
    /**
     * Cleared while the daily animation runs so its scrolling is not posted as page movement; set
     * again when the animation ends.
     */
    private boolean shouldReportScroll = true;
    private int scrollDirection = 0; // 0: from left to right
    // 1: from right to left
    private int interval = 3;

    public void setAnimationCallback(AnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
            if (shouldReportScroll && getAdapter() != null && getAdapter().getCount() != 0) {
                // Normalizes the position to 0..1 across all pages: with 3 pages, position 1 and
                // offset 0.5 give 1.5 / 2 = 0.75. A single page yields 0 instead of dividing by
                // zero.
                float offset = getAdapter().getCount() > 1 ? (position + positionOffset) / (getAdapter().getCount() - 1) : 0;
                Messenger.post(new ToutuKkMoveMessageEvent(new ToutuKkMoveMessageEvent.MoveData(offset, currentPage)));
            }

        }

        @Override
        public void onPageSelected(int position) {
            // Logs a show event for each of the ten icon indices on the selected page: page 2 logs
            // indices 21 to 30.
            for (int i = 1; i <= 10; i++) {
                RetailLog.log("金刚" + String.valueOf(position * 10 + i) + "展示", "mvp_index_icon" + String.valueOf(position * 10 + i) + "_show", null, null);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void init() {
        setOnPageChangeListener(new PageChangeListener());
        scrollLimit = getResources().getDisplayMetrics().widthPixels / 2;
        autoScrollEnabled = true;

        // Logs the first page's ten icons, indices 1 to 10, once at construction.
        for (int i = 1; i <= 10; i++) {
            RetailLog.log("金刚" + String.valueOf(i) + "展示", "mvp_index_icon" + String.valueOf(i) + "_show", null, null);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        // Recorded so move events carry the page that was last requested here.
        currentPage = item;
    }

    /**
     * Compares year, month and day in the default time zone, so two times on either side of local
     * midnight count as different days.
     */
    private boolean isSameDay(long day1, long day2) {
        Date date1 = new Date(day1);
        Date date2 = new Date(day2);
        Calendar gc1 = Calendar.getInstance();
        gc1.setTime(date1);
        Calendar gc2 = Calendar.getInstance();
        gc2.setTime(date2);
        return gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR) &&
                         gc1.get(Calendar.MONTH) == gc2.get(Calendar.MONTH) &&
                         gc1.get(Calendar.DAY_OF_MONTH) == gc2.get(Calendar.DAY_OF_MONTH);
    }

    public void playDailyAnimation() {
        long last = CommunityCache.getInstance().getToutuAnimTime();
        long now = (new Date()).getTime();
        boolean shouldAnimate;
        // -1 is treated as no recorded play, so the animation runs.
        if (last == -1) {
            shouldAnimate = true;
        } else {
            shouldAnimate = !(isSameDay(last, now));
        }

        if (shouldAnimate) {
            // Stored before starting, so a later call on the same day skips the animation even if
            // this run is interrupted by a touch.
            CommunityCache.getInstance().setToutuAnimTime(now);
            shouldReportScroll = false;
            scrollStep();
        } else {
            // The skipped path still ends with the callback, so the caller gets onAnimationEnd
            // either way.
            autoScrollEnabled = false;
            finishAnimation();
        }
    }

    private void finishAnimation() {
        if (animationCallback != null) {
            animationCallback.onAnimationEnd();
        }
    }

    /**
     * Each run schedules the next and moves 2 px per step. With a 1080 px wide display,
     * scrollLimit is 540: the content moves right until scrollX reaches 542, reverses, moves left
     * until scrollX reaches -2, then snaps to 0 and calls onAnimationEnd.
     */
    private void scrollStep() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A touch since the last step has cleared autoScrollEnabled; the animation stops
                // here but still resets the scroll and its state.
                if (!autoScrollEnabled) {
                    // stop animation: reset and finish
                    scrollDirection = 0;
                    shouldReportScroll = true;
                    interval = 3;
                    scrollTo(0, 0);
                    if (animationCallback != null) {
                        animationCallback.onAnimationEnd();
                    }
                    return;
                }
                if (scrollDirection == 0 && getScrollX() <= scrollLimit) {
                    // 0 - 1/2
                    scrollBy(2, 0);
                    interval = 3;
                    scrollStep();
                } else if (scrollDirection == 1 && getScrollX() >= 0) {
                    // 1/2 - 0
                    scrollBy(-2, 0);
                    interval = 3;
                    scrollStep();
                } else if (scrollDirection == 0) {
                    // reverse direction
                    scrollDirection = 1;
                    scrollStep();
                } else if (scrollDirection == 1) {
                    // back at the start: reset and finish
                    scrollDirection = 0;
                    shouldReportScroll = true;
                    interval = 3;
                    scrollTo(0, 0);
                    if (animationCallback != null) {
                        animationCallback.onAnimationEnd();
                    }
                }
            }
        }, interval);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any touch cancels the daily animation at its next step.
        if (autoScrollEnabled) {
            autoScrollEnabled = false;
        }
        boolean eaten = false;
        // Throwables from the pager's own touch handling are swallowed, and the event is then
        // reported as not consumed.
        try {
            eaten = super.onTouchEvent(ev);
        } catch (Throwable e) {
            // defensive code, ignore
        }
        return eaten;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Also cancels on intercept, so touches that go on to child views stop the animation too.
        if (autoScrollEnabled) {
            autoScrollEnabled = false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
