/*
 * Runs a countdown on a RelativeLayout. startCountdown stores a listener, starts a linear
 * animation that lasts the countdown time plus 100 ms and redraws on every frame, and starts a
 * handler loop that reports the whole seconds left through onTick. When the animation ends, the
 * listener gets onCountdownFinish, pending handler messages are dropped and clickability is set
 * from the time left. countdownTime is static, so every instance shares it, and the tick loop uses
 * it up.
 */
package com.baidu.cyvoto.splash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.baidu.bainuo.view.WeakHandler;

public class CountDownRectProgress extends RelativeLayout{

    public CountDownRectProgress(Context context) {
        super(context);
    }

    public CountDownRectProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownRectProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * While time remains, message 101 reports it, subtracts 1000 and reposts itself after 950 ms;
     * once the time is 0 or less it posts 102, which reports 0. The owner is held weakly, so
     * messages are ignored once it has been collected.
     */
    static class CountDownRectProgressHandler extends WeakHandler<CountDownRectProgress> {

        CountDownRectProgressHandler(CountDownRectProgress owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            CountDownRectProgress owner = getOwner();
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case 101:
                    if (countdownTime > 0) {
                        if (owner.listener != null) {
                            owner.listener.onTick((int) countdownTime / 1000);
                            owner.invalidate();
                        }
                        countdownTime = countdownTime - 1000;
                        owner.handler.sendEmptyMessageDelayed(101, 950);
                    } else {
                        owner.handler.sendEmptyMessage(102);
                    }
                    break;

                case 102:
                    if (owner.listener != null) {
                        owner.listener.onTick(0);
                        owner.invalidate();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private final CountDownRectProgressHandler handler = new CountDownRectProgressHandler(this);
    private CountDownRectListener listener;
    private static long countdownTime;

    /**
     * Call this before startCountdown, which reads the value both for the animation length and for
     * the tick loop.
     */
    public void setCountdownTime(long countdownTime) {
        CountDownRectProgress.countdownTime = countdownTime;
    }

    public void startCountdown(final CountDownRectListener listener) {
        this.listener = listener;
        // The view is not clickable while counting, and becomes clickable again only if time
        // remains when the animation ends.
        setClickable(false);
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        // With the extra 100 ms, a 3000 ms countdown animates for 3100 ms, while the ticks report
        // 3, 2 and 1 at about 0, 950 and 1900 ms and 0 at about 2850 ms.
        animator.setDuration(countdownTime + 100);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (CountDownRectProgress.this.listener != null) {
                    CountDownRectProgress.this.listener.onCountdownFinish();
                }
                // In the 3000 ms example countdownTime is already 0 here, so the view stays
                // unclickable.
                if (countdownTime > 0) {
                    setClickable(true);
                } else {
                    setClickable(false);
                }
                // Removes any pending tick so that no onTick arrives after onCountdownFinish.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Starts the tick loop immediately, so the first onTick reports the full number of seconds
        // at once.
        handler.sendEmptyMessage(101);
    }

    public interface CountDownRectListener {
        void onCountdownFinish();

        void onTick(int time);
    }
}
