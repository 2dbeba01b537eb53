/*
 * Horizontal scroll view that reports scroll state to one listener. A touch move reports
 * TOUCH_SCROLL. After the finger lifts, a runnable polls scrollX every 50 ms, reporting FLING
 * while the value keeps changing and IDLE once two successive reads match. Polling runs only on a
 * handler supplied through setHandler; without one, only move reports occur. Each report carries
 * the scrollX captured at ACTION_DOWN and the current scrollX.
 */
package com.baidu.cyvoto.nativehome.arrives;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewImpl extends HorizontalScrollView {
    enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollType scrollType, int startScrollX, int endScrollX);
    }

    private Handler mHandler;
    private OnScrollStateChangedListener scrollListener;
    /**
     * Set only during polling and never reset on touch. If the view last settled at 300 and a drag
     * ends at 500, the first poll reports FLING and the next, still at 500, reports IDLE.
     */
    private int lastScrollX = 0;
    private int touchStartX = 0;
    /**
     * The current scrollX minus the scrollX at touch-down, recomputed on each poll.
     */
    private int scrollDelta = 0;
    private ScrollType scrollType = ScrollType.IDLE;
    private Runnable scrollChecker = new Runnable() {

        @Override
        public void run() {
            int scrollX = getScrollX();
            scrollDelta = scrollX - touchStartX;

            // No movement since the previous poll counts as settled.
            if (getScrollX() == lastScrollX) {
                scrollType = ScrollType.IDLE;
                if (null != scrollListener) {
                    scrollListener.onScrollStateChanged(scrollType, touchStartX,
                            getScrollX());
                }
                if (null != mHandler) {
                    // Polling stops here because the runnable is not posted again.
                    mHandler.removeCallbacks(this);
                }
            } else {
                scrollType = ScrollType.FLING;
                if (null != scrollListener) {
                    scrollListener.onScrollStateChanged(scrollType, touchStartX,
                            getScrollX());
                }
                lastScrollX = getScrollX();
                if (null != mHandler) {
                    mHandler.postDelayed(this, scrollCheckInterval);
                }
            }
        }
    };
    /**
     * In milliseconds, the unit that postDelayed takes.
     */
    private int scrollCheckInterval = 50;

    public HorizontalScrollViewImpl(Context context) {
        super(context);
    }

    public HorizontalScrollViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollViewImpl(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Start point passed with every later report until the next touch-down.
                touchStartX = getScrollX();
                break;

            case MotionEvent.ACTION_MOVE:
                scrollType = ScrollType.TOUCH_SCROLL;
                if (null != scrollListener) {
                    scrollListener.onScrollStateChanged(scrollType, touchStartX,
                            getScrollX());
                }
                if (null != mHandler) {
                    // A held finger must not be reported as IDLE, so any pending poll is dropped
                    // while the finger moves.
                    mHandler.removeCallbacks(scrollChecker);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (null != mHandler) {
                    // Posting without delay makes the first check run on the handler's next pass.
                    mHandler.post(scrollChecker);
                }
                break;
        }

        // The superclass still handles every event, so normal scrolling and flinging are
        // unchanged.
        return super.onTouchEvent(ev);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setOnScrollStateChangedListener(
            OnScrollStateChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
