/*
 * A frame holding two stacked TextViews that cross-fades through a list of strings. start writes
 * the current string into whichever child is opaque and the next one into the hidden child,
 * advances pos with wrap-around, notifies the selection listener and posts a SwitchRunnable after
 * switchInterval. The runnable fades the two children in opposite directions and calls start again
 * when the fade ends, which forms the loop. After window focus is lost the loop stops at its next
 * start call, and regaining focus resumes it. setData and setNotAnimData cancel a pending switch
 * and reset the children's alpha.
 */
package com.baidu.cyvoto.nativehome.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 交叉淡入淡出的TextView
 */
public class CrossTextView extends FrameLayout {

    public interface OnSelectedListener {
        public void onSelected(int position);
    }

    private OnSelectedListener selectedCallback;

    /**
     * Fade length in milliseconds.
     */
    private int animDuration = 1000;

    /**
     * Time in milliseconds that a text stays shown before the fade starts.
     */
    private int switchInterval = 4000;

    private TextView firstTextView;
    private TextView secondTextView;

    /**
     * 要展示的文本列表
     */
    private List<String> list;

    private Handler handler = new Handler();

    private Runnable switchRunnable;

    private boolean isPaused;

    /**
     * 当前展示文本的位置
     */
    private int pos = 0;

    public CrossTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedCallback(OnSelectedListener callback) {
        selectedCallback = callback;
    }

    public void start() {

        // Fewer than two strings, lost focus or missing children stop the cycle; with a single
        // string nothing is written into the children at all.
        if (list == null || list.size() < 2 || isPaused || firstTextView == null || secondTextView == null) {
            return;
        }

        // Removes the queued switch so a repeated call does not leave an earlier one pending.
        if (handler != null) {
            handler.removeCallbacks(switchRunnable);
        }

        // current is the index now being shown, reported to the listener after pos moves on.
        int current = pos;
        // At the last index the hidden child gets the first string so the cycle wraps: with 3
        // strings, pos 2 shows item 2, preloads item 0, and pos becomes 0.
        if (pos >= list.size() - 1) {
            if (firstTextView.getAlpha() == 1) {
                firstTextView.setText(list.get(pos));
                secondTextView.setText(list.get(0));
            } else {
                secondTextView.setText(list.get(pos));
                firstTextView.setText(list.get(0));
            }
            pos = 0;

        } else {
            // Alpha decides which child is visible, so the current text goes to whichever one the
            // last fade left at exactly 1.
            if (firstTextView.getAlpha() == 1) {
                firstTextView.setText(list.get(pos));
                secondTextView.setText(list.get(pos + 1));
            } else {
                secondTextView.setText(list.get(pos));
                firstTextView.setText(list.get(pos + 1));
            }

            pos++;
        }

        //通知外面更新小点点
        if (selectedCallback != null) {
            selectedCallback.onSelected(current);
        }
        switchRunnable = new SwitchRunnable(this);
        handler.postDelayed(switchRunnable, switchInterval);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            isPaused = false;
            start();
        } else {
            isPaused = true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children and casts the first two to TextView; the first starts
        // visible and the second hidden.
        if (getChildCount() < 2) {
            throw new IllegalArgumentException("CrossTextView must have two elements, and child should be TextView");
        }

        firstTextView = (TextView) getChildAt(0);
        firstTextView.setAlpha(1);

        secondTextView = (TextView) getChildAt(1);
        secondTextView.setAlpha(0);

    }

    public void setNotAnimData(String data) {
        // Stops the cycle, resets alpha and shows data in the first child; list and pos are left
        // as they were.
        recycle();

        if (firstTextView != null) {
            firstTextView.setText(data);
        }
    }

    /**
     * Sets the texts to cycle through and starts again from the first one.
     */
    public void setData(List<String> data) {
        recycle();
        list = data;
        pos = 0;
        start();
    }

    private void recycle() {
        if (handler != null) {
            handler.removeCallbacks(switchRunnable);
        }

        // Re-reads the children on each call, so at least two must be present.
        firstTextView = (TextView) getChildAt(0);
        firstTextView.setAlpha(1);

        secondTextView = (TextView) getChildAt(1);
        secondTextView.setAlpha(0);
    }

    /**
     * Holds the view through a WeakReference, so a queued switch does not keep the view reachable.
     */
    private static class SwitchRunnable implements Runnable {

        private final WeakReference<CrossTextView> viewRef;

        public SwitchRunnable(CrossTextView textView) {
            viewRef = new WeakReference<CrossTextView>(textView);
        }

        @Override
        public void run() {
            final CrossTextView crossTextView = viewRef.get();
            if (crossTextView != null) {
                final AnimatorSet set = new AnimatorSet();
                ObjectAnimator visTo1, visTo0;
                // The child at alpha 1 fades out and the other fades in, each from its current
                // alpha, over animDuration.
                if (crossTextView.firstTextView.getAlpha() == 1) {

                    visTo0 = ObjectAnimator.ofFloat(crossTextView.firstTextView, "alpha",
                            crossTextView.firstTextView.getAlpha(), 0);
                    visTo1 = ObjectAnimator.ofFloat(crossTextView.secondTextView, "alpha",
                            crossTextView.secondTextView.getAlpha(), 1);

                } else {
                    visTo0 = ObjectAnimator.ofFloat(crossTextView.secondTextView, "alpha",
                            crossTextView.secondTextView.getAlpha(), 0);
                    visTo1 = ObjectAnimator.ofFloat(crossTextView.firstTextView, "alpha",
                            crossTextView.firstTextView.getAlpha(), 1);
                }
                set.playTogether(visTo0, visTo1);
                set.setDuration(crossTextView.animDuration);
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    // The next start is chained to the end of the fade, so one full cycle lasts
                    // switchInterval plus animDuration, 4000 + 1000 = 5000 ms by default; a
                    // cancelled fade does not restart it.
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        CrossTextView crossTextView = viewRef.get();
                        if (crossTextView != null) {
                            crossTextView.start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                set.start();
            }
        }
    }
}
