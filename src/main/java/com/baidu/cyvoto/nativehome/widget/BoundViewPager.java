/*
 * A ViewPager that plays a hint animation, nudging its content right and back, unless one already
 * ran on the same calendar day, and that reports page views and scroll progress. startAutoScroll
 * reads the last animation time from HomePrefs; on the same day it only notifies the finish
 * callback, otherwise it stores the current time and starts a chain of delayed main-thread
 * runnables that scroll 2 px per tick. Any touch clears isAutoScrolling, which makes the next tick
 * reset the scroll and finish. While the hint runs, page tracking is off, so PageChangeListener
 * posts no progress events.
 */
package com.baidu.cyvoto.nativehome.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.cyvoto.nativehome.HomePrefs;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.toutu.ToutuKkMoveMessageEvent;
import com.alvatix.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BoundViewPager extends ViewPager {

    /**
     * 拖动时进行土兔埋点的监听器
     */
    public class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (isPageTracking && getAdapter() != null && getAdapter().getCount() != 0) {
                // Progress spans the whole pager from 0 to 1: with 5 pages, position 2 at offset
                // 0.5 gives 2.5 / 4 = 0.625; a single page always reports 0.
                float progress = getAdapter().getCount() > 1 ? (position + positionOffset) / (getAdapter().getCount() - 1) : 0;

                // currentItem is the last value passed to setCurrentItem; swiping does not change
                // it.
                Messenger.post(new ToutuKkMoveMessageEvent(
                        new ToutuKkMoveMessageEvent.MoveData(progress, currentItem)));
            }

        }

        @Override
        public void onPageSelected(int position) {
            // Each selected page index is logged as the screen shown.
            Map<String, Object> extension = new HashMap<String, Object>();
            extension.put("screen", position);
            NativeHomeStatistics.logEvent(R.string.native_home_kingkong_show_statistics_id,
                    R.string.native_home_kingkong_show_statistics_text, extension);
        }

    }

    public static interface OnScrollFinishListener {
        void onScrollFinished();
    }

    private OnScrollFinishListener animationCallback;

    private int halfScrollWidth;

    private float unusedOffset = 0;

    /**
     * Main-looper handler; scheduleScroll posts its ticks here, and any message sent to it reports
     * the scroll as finished.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (animationCallback != null) {
                animationCallback.onScrollFinished();
            }
        }
    };
    private int currentItem = 0;

    private boolean isPageTracking = true;

    /**
     * 0:向右滚动
     * 1:向左滚动
     */
    private int scrollDirection = 0;

    /**
     * Delay between ticks in milliseconds, as postDelayed expects.
     */
    private int interval = 3;

    private boolean isAutoScrolling;

    public BoundViewPager(Context context) {
        super(context);
        init();
    }

    public BoundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setAnimationCallback(OnScrollFinishListener listener) {
        animationCallback = listener;
    }

    private void init() {
        setOnPageChangeListener(new PageChangeListener());
        // The forward leg of the hint stops once scrollX passes half the screen width.
        halfScrollWidth = getResources().getDisplayMetrics().widthPixels / 2;
        this.isAutoScrolling = true;
        //默认首次进来是第一页，记录一次
        Map<String, Object> extension = new HashMap<String, Object>();
        extension.put("screen", 0);
        NativeHomeStatistics.logEvent(R.string.native_home_kingkong_show_statistics_id,
                R.string.native_home_kingkong_show_statistics_text, extension);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        this.currentItem = item;
    }

    //是否同一天
    private boolean isSameDay(long time1, long time2) {
        // Compares year, month and day of month in the default calendar and time zone.
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        boolean isSameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
        return isSameMonth && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    public void startAutoScroll() {
        long lastAnim = HomePrefs.getInstance().getToutuAnimTime();
        long now = new Date().getTime();
        // -1 means no animation time has been stored yet.
        if (lastAnim != -1 && isSameDay(lastAnim, now)) {
            isAutoScrolling = false;
            notifyCallback();
        } else {
            //设置已经动画过
            HomePrefs.getInstance().setToutuAnimTime(now);
            // Tracking is switched off before scrolling so the hint posts no move events.
            isPageTracking = false;
            scheduleScroll();
        }
    }

    private void notifyCallback() {
        if (animationCallback != null) {
            animationCallback.onScrollFinished();
        }
    }

    /**
     * 安排滚动
     */
    private void scheduleScroll() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A touch clears isAutoScrolling. The next tick then resets scrollX and tracking and
                // reports finished.
                if (!isAutoScrolling) {
                    scrollDirection = 0;
                    isPageTracking = true;
                    interval = 3;
                    BoundViewPager.this.scrollTo(0, 0);
                    if (animationCallback != null) {
                        animationCallback.onScrollFinished();
                    }
                    return;
                }

                // Forward leg: 2 px per tick while scrollX is at most half the width; with half
                // width 540 this takes 271 ticks and ends at 542.
                if (scrollDirection == 0 && BoundViewPager.this.getScrollX() <= halfScrollWidth) {
                    BoundViewPager.this.scrollBy(2, 0);

                    interval = 3;

                    scheduleScroll();
                } else if (scrollDirection == 1 && BoundViewPager.this.getScrollX() >= 0) {
                    BoundViewPager.this.scrollBy(-2, 0);
                    interval = 3;

                    scheduleScroll();
                } else {
                    // The end of the forward leg only flips direction; the end of the back leg
                    // restores tracking, snaps to 0 and reports finished.
                    if (scrollDirection == 0) {
                        scrollDirection = 1;

                        scheduleScroll();
                    } else {
                        scrollDirection = 0;
                        isPageTracking = true;
                        interval = 3;
                        BoundViewPager.this.scrollTo(0, 0);
                        if (animationCallback != null) {
                            animationCallback.onScrollFinished();
                        }

                    }

                }
            }

        }, interval);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Any touch ends the hint; the pending tick then resets and finishes it.
        if (isAutoScrolling) {
            isAutoScrolling = false;
        }
        // Anything thrown by the base touch handling is swallowed and the event is reported as not
        // handled.
        try {
            result = super.onTouchEvent(ev);
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isAutoScrolling) {
            isAutoScrolling = false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
