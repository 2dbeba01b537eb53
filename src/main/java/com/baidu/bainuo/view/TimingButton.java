/*
 * Turns a button into a countdown in seconds. startTiming records the start time and duration, and
 * a handler message every 250 ms calls updateTiming, which redraws the remaining count until time
 * is up, then restores the saved text and, unless turned off, re-enables the button. The handler
 * exists only while the view is attached and its window visible, so ticks stop when hidden.
 * Elapsed time is measured from startTime, so becoming visible again resumes with the correct
 * count. A startTime and duration of -1 mean no countdown is running.
 */
package com.baidu.bainuo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

public class TimingButton extends Button {
    /**
     * Countdown length in milliseconds; -1 when none is running.
     */
    private long duration = -1L;
    private long startTime = -1L;
    private Handler handler;
    private boolean timing = false;
    private boolean enableAfterTiming = true;
    private String formatString;

    /**
     * Text shown before the first countdown, captured once and put back when a countdown ends or
     * is reset.
     */
    private String originalText;

    public TimingButton(final Context context) {
        super(context);
    }

    public TimingButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TimingButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler = new DelayHandler();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseHandler();
    }

    public boolean isTiming() {
        return timing;
    }

    /**
     * Disable button and start timing
     *
     * @param duration     timing time. seconds
     * @param formatString custom text format
     */
    public void disableAndStartTiming(long duration, String formatString) {
        // A null format keeps whatever format was set before.
        if (formatString != null) {
            this.formatString = formatString;
        }

        // disable button
        setEnabled(false);

        // start timing
        startTiming(duration);
    }

    /**
     * Start timing
     *
     * @param duration timing time. seconds
     */
    public void startTiming(long duration) {
        // A negative duration only clears a running countdown and restores the text; timing still
        // becomes true and the enabled state is untouched.
        timing = true;

        // reset state
        reset();

        // validate duration
        if (duration < 0) {
            // no timing
            return;
        }

        this.duration = duration * 1000;

        if (originalText == null) {
            originalText = getText().toString();
        }

        // initialize timing text
        setText(buildText(true));

        // save start timing time
        startTime = System.currentTimeMillis();
        // Before the view is attached there is no handler, so no tick is sent here; updates begin
        // once the window turns visible.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 250);
        }
    }

    public void setFormatString(String formatString) {
        this.formatString = formatString;
    }

    /**
     * Cancel timing and enable the button immediately
     */
    public void cancelTimingAndEnable() {
        // reset state
        reset();
        timing = false;

        if (!isEnabled()) {
            setEnabled(true);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        switch (visibility) {
            case VISIBLE:
                // Recreated here because hiding the window discards it; updateTiming then catches
                // up with the time that passed while hidden.
                if (handler == null) {
                    handler = new DelayHandler();
                }
                updateTiming();
                break;
            case INVISIBLE:
            case GONE:
                releaseHandler();
                break;
        }
    }

    private void releaseHandler() {
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
    }

    private void updateTiming() {
        if (startTime < 0 || duration < 0) {
            // no timing
            return;
        }

        if (System.currentTimeMillis() < startTime + duration) {
            // timing...
            // update remain time
            setText(buildText(false));
            scheduleTick();
        } else {
            if (enableAfterTiming) {
                // enabled
                setEnabled(true);
            }

            timing = false;

            // timing end
            if (originalText != null) {
                setText(originalText);
            }

            clearTiming();
        }
    }

    public void setEnalbeAfterTiming(boolean enable) {
        enableAfterTiming = enable;
    }

    /**
     * Counts round up: with 60 s and 300 ms elapsed, (60000 - 300) / 1000 + 1 gives 60, and with
     * 500 ms left it shows 1 rather than 0. The initial text uses the whole duration, e.g. 60. A
     * set format receives the count as a long, e.g. "%ds".
     */
    private String buildText(boolean initTime) {
        long remainTime;
        if (initTime) {
            remainTime = duration / 1000;
        } else {
            remainTime = (startTime + duration - System.currentTimeMillis()) / 1000 + 1;
        }

        if (TextUtils.isEmpty(formatString)) {
            return remainTime + "";
        } else {
            return String.format(formatString, remainTime);
        }
    }

    private void scheduleTick() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 250);
        }
    }

    private void reset() {
        clearTiming();

        if (originalText != null) {
            setText(originalText);
        }
    }

    private void clearTiming() {
        duration = -1;
        startTime = -1;
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    @SuppressLint("HandlerLeak")
    private class DelayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Drops any other queued tick so that at most one stays pending after
                    // updateTiming schedules the next.
                    removeMessages(1);
                    updateTiming();
                    break;
            }

            super.handleMessage(msg);
        }
    }
}
