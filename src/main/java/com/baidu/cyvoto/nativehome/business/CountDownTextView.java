/*
 * Shows the time left until an end time as two-digit hour, minute and second fields and counts it
 * down once per second. setTime computes the remaining count and restarts ticking. Each tick
 * refreshes the text and schedules the next one through a static runnable that holds the view
 * weakly. Detaching cancels pending ticks, and re-attaching recomputes the count from the current
 * clock.
 */
package com.baidu.cyvoto.nativehome.business;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tuan.core.util.DateUtil;
import com.alvatix.R;

import java.lang.ref.WeakReference;

/**
 * 倒计时显示view
 */
public class CountDownTextView extends LinearLayout {

    protected TextView hourText;
    protected TextView minuteText;
    protected TextView secondText;

    /**
     * Remaining count in seconds, decremented once per tick.
     */
    private long time;
    /**
     * Kept so onAttachedToWindow can recompute the remaining time after a detach.
     */
    private long endTime;
    private CountDownTicker ticker;

    private Handler handler = new Handler();

    public CountDownTextView(Context context) {
        super(context);
        init(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * With no attributes (built in code) or in the layout editor, nothing is inflated; the text
     * fields stay null and refreshText does nothing.
     */
    protected void init(Context context, AttributeSet attrs) {
        if (attrs == null || isInEditMode()) {
            return;
        }

        inflate(context, R.layout.home_business_count_down_text, this);
        hourText = (TextView) findViewById(R.id.count_down_hour);
        minuteText = (TextView) findViewById(R.id.count_down_minute);
        secondText = (TextView) findViewById(R.id.count_down_second);

    }

    public void setTime(long endTime) {
        this.endTime = endTime;

        // For example, endTime 10000 with the clock at 9,990,000 ms gives 10; an end time already
        // past gives a count of zero or less, which start does not tick.
        time = endTime - DateUtil.serverTimeMillis() / 1000;
        refreshText();
        if (null != handler) {
            // Drops any pending tick so repeated calls do not run two chains at once, which would
            // count down twice per second.
            handler.removeCallbacks(ticker);
        }
        start();
    }

    public void start() {
        // The count goes down before the tick is posted, so the next refresh shows one second
        // less. Ticking stops once the count reaches zero.
        if (this.time > 0) {
            this.time--;
            if (null == ticker) {
                ticker = new CountDownTicker(this);
            }
            this.handler.postDelayed(ticker, 1 * 1000);
        }
    }

    public void refreshText() {
        if (hourText == null || minuteText == null || secondText == null) {
            return;
        }
        // For example, 3725 shows as 01:02:05. Hours wrap at 100, so the field always stays two
        // digits.
        hourText.setText(String.format("%02d", (int) this.time / 3600 % 100));
        minuteText.setText(String.format("%02d", (int) (this.time % 3600) / 60));
        secondText.setText(String.format("%02d", (int) this.time % 60));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking while the view is off screen.
        this.handler.removeCallbacks(ticker);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTime(this.endTime);
    }

    /**
     * Static and weakly referencing the view, so a pending post does not keep a detached view
     * reachable; once the view is collected, the tick does nothing and the chain ends.
     */
    private static class CountDownTicker implements Runnable {

        private final WeakReference<CountDownTextView> viewRef;

        public CountDownTicker(CountDownTextView view) {
            viewRef = new WeakReference<CountDownTextView>(view);
        }

        @Override
        public void run() {
            CountDownTextView view = viewRef.get();

            if (view != null) {
                view.refreshText();
                view.start();
            }
        }
    }

}
