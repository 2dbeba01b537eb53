/*
 * Extends a horizontal scroll view so that a listener learns whether the view is being dragged by
 * a finger, is still moving after release, or has stopped. A move event reports TOUCH_SCROLL and
 * cancels any pending check. Lifting the finger starts a runnable on the view's Handler that
 * compares the scroll X with the last one every 50 ms. While the two differ it reports FLING and
 * posts itself again; once they match it reports IDLE and stops. The touch handler and the
 * runnable share the scroll type and the last position, and both run on the thread that built the
 * view.
 */
package com.baidu.cyvoto.actionprovider.uiprovider.socialtaglist;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    /**
     * 滚动类型
     */
    enum ScrollType {
        /** 观察者什么都不做 */
        IDLE
        /** 用户正拖动 */
        , TOUCH_SCROLL
        /** 用户抬起手指后 */
        , FLING
    }

    /**
     * 滚动类型监听器
     */
    public interface ScrollStateListener {
        void onScrollStateChanged(ScrollType scrollType, int scrollX);
    }

    private Handler handler = new Handler();
    /**
     * The initial value lies far outside normal scroll positions, so the first poll after the
     * first release usually sees a change and reports FLING. Later releases compare against the
     * position stored by the previous poll.
     */
    private int lastScrollX = -9999999;
    private ScrollType scrollType = ScrollType.IDLE;
    private ScrollStateListener scrollListener;

    // 每 50ms 检查一次滚动位置，位置不再变化时视为停止
    private Runnable scrollChecker = new Runnable() {
        public void run() {
            // Equal positions 50 ms apart mean the motion has ended, and the IDLE report carries
            // the stored position.
            if (CustomHorizontalScrollView.this.getScrollX() == lastScrollX) {
                scrollType = ScrollType.IDLE;
                if (scrollListener != null) scrollListener.onScrollStateChanged(scrollType, lastScrollX);
                handler.removeCallbacks(scrollChecker);
            } else {
                scrollType = ScrollType.FLING;
                if (scrollListener != null) scrollListener.onScrollStateChanged(scrollType, getScrollX());
                lastScrollX = getScrollX();
                handler.postDelayed(scrollChecker, 50);
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollStateListener(ScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                scrollType = ScrollType.TOUCH_SCROLL;
                if (scrollListener != null) scrollListener.onScrollStateChanged(scrollType, getScrollX());
                // Removing the checker here keeps a poll left over from an earlier release from
                // reporting FLING or IDLE while the finger is down.
                handler.removeCallbacks(scrollChecker);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The checker is posted rather than run directly, so it first runs after
                // super.onTouchEvent below has handled the release and started any fling.
                handler.post(scrollChecker);
                break;
            }
        }

        return super.onTouchEvent(ev);
    }
}
