/*
 * Cycles a list of strings through two stacked child TextViews by cross-fading their alpha.
 * setData resets both views and calls start. start writes the current item onto whichever view is
 * opaque and the next item, wrapping to index 0, onto the hidden one, reports the current index,
 * and posts a SwitchRunnable after switchInterval. That runnable fades the two views in opposite
 * directions over animDuration and calls start again when the fade ends. The loop runs until
 * recycle removes the queued post or window focus is lost.
 */
package com.baidu.cyvoto.nativehome.travel.widget;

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

public class CrossTextView extends FrameLayout {

    private TextView frontText;
    private TextView backText;
    private int animDuration = 1000;
    private int switchInterval = 4000;
    private Handler handler = new Handler();
    private Runnable switchRunnable;
    private boolean paused;
    private int pos = 0;
    private SelectedCallback selectedCallback;
    private List<String> list;

    public CrossTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedCallback(SelectedCallback callback) {
        selectedCallback = callback;
    }

    /**
     * 启动切换runnable
     */
    public void start() {
        // Nothing cycles with a null list or fewer than two items, and setData then leaves both
        // views' text as it was.
        if (list == null || list.size() < 2) {
            return;
        }
        // While the window lacks focus the chain stops here, and onWindowFocusChanged calls start
        // again when focus returns.
        if (this.paused) {
            return;
        }
        if (frontText == null || backText == null)
            return;

        // Drops the queued switch first so repeated calls keep at most one switch pending.
        if (this.handler != null) {
            this.handler.removeCallbacks(switchRunnable);
        }

        // Worked example with [A, B, C] and pos 0: the opaque front gets A and back gets B, pos
        // becomes 1 and onSelected(0) fires. After the fade back is opaque, so the else branch
        // rewrites back with B, which it already shows, and puts C on front, and pos becomes 2.
        // Next time pos is the last index, so front gets C, back wraps to A and pos returns to 0.
        int selected = pos;
        int poss = 0;
        if (pos >= list.size() - 1) {
            if (frontText.getAlpha() == 1f) {
                frontText.setText(list.get(pos));
                backText.setText(list.get(0));
            } else {
                backText.setText(list.get(pos));
                frontText.setText(list.get(0));
            }
            poss = 0;
        } else {

            if (frontText.getAlpha() == 1f) {
                frontText.setText(list.get(pos));
                backText.setText(list.get(pos + 1));
            } else {
                backText.setText(list.get(pos));
                frontText.setText(list.get(pos + 1));
            }
            poss = pos + 1;
        }
        pos = poss;

        // The reported index is the item on the opaque view when this call ran, not the one about
        // to fade in.
        if (selectedCallback != null) {
            selectedCallback.onSelected(selected);
        }
        switchRunnable = new SwitchRunnable(this);
        this.handler.postDelayed(switchRunnable, switchInterval);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus only sets the flag, so a switch already posted still fades, but its
        // follow-up start returns early.
        if (hasFocus) {
            this.paused = false;
            start();
        } else {
            this.paused = true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first two children are used, and each is cast to TextView, so any other view
        // type fails with ClassCastException.
        if (getChildCount() < 2) {
            throw new IllegalArgumentException(
                    "CrossTextView must have two elements, and child should be TextView");
        }
        frontText = (TextView) getChildAt(0);
        // Front starts opaque and back transparent, because start and SwitchRunnable tell the
        // showing view apart by front alpha being exactly 1.
        frontText.setAlpha(1.0f);
        backText = (TextView) getChildAt(1);
        backText.setAlpha(0f);
    }

    /**
     * Stops switching and shows the given text on the front view.
     */
    public void setNotAnimData(String passText) {
        recycle();
        if (frontText != null) {
            frontText.setText(passText);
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

    /**
     * Removes the queued switch and restores front opaque and back transparent. It re-reads the
     * first two children, so it needs the view to be inflated already.
     */
    private void recycle() {
        if (this.handler != null) {
            this.handler.removeCallbacks(switchRunnable);
        }
        frontText = (TextView) getChildAt(0);
        frontText.setAlpha(1.0f);
        backText = (TextView) getChildAt(1);
        backText.setAlpha(0f);
    }

    private static class SwitchRunnable implements Runnable {

        /**
         * Held weakly so a queued runnable or running animation does not keep the view reachable,
         * and a collected view makes the switch a no-op.
         */
        private final WeakReference<CrossTextView> viewRef;

        public SwitchRunnable(CrossTextView view) {
            this.viewRef = new WeakReference<CrossTextView>(view);
        }

        @Override
        public void run() {
            CrossTextView crossTextView = viewRef.get();
            if (crossTextView == null) {
                return;
            }

            AnimatorSet set = new AnimatorSet();
            ObjectAnimator l1Ani;
            ObjectAnimator l2Ani;

            // Fades out whichever view is currently opaque and fades in the other, each from its
            // present alpha, over animDuration.
            if (crossTextView.frontText.getAlpha() == 1.0f) {
                l1Ani = ObjectAnimator.ofFloat(crossTextView.frontText, "alpha",
                        new float[] {crossTextView.frontText.getAlpha(), 0f});
                l2Ani = ObjectAnimator.ofFloat(crossTextView.backText, "alpha",
                        new float[] {crossTextView.backText.getAlpha(), 1.0f});

            } else {
                l1Ani = ObjectAnimator.ofFloat(crossTextView.backText, "alpha",
                        new float[] {crossTextView.backText.getAlpha(), 0f});
                l2Ani = ObjectAnimator.ofFloat(crossTextView.frontText, "alpha",
                        new float[] {crossTextView.frontText.getAlpha(), 1.0f});
            }

            set.playTogether(l1Ani, l2Ani);
            set.setDuration(crossTextView.animDuration);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // The weak reference is read again because the view may be gone by the time the
                // fade ends. start then relabels the views and queues the next switch.
                @Override
                public void onAnimationEnd(Animator animation) {
                    CrossTextView crossTextView = viewRef.get();
                    if (crossTextView != null) {
                        crossTextView.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }
    }

    public interface SelectedCallback {

        /**
         * 返回当前异步轮播到当前项目的position，（从0开始）
         */
        void onSelected(int position);
    }
}
