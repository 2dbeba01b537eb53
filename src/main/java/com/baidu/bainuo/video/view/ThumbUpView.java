/*
 * Shows one of two drawables for liked and unliked, starting as unliked when built. The like and
 * unlike animations scale the view down to 0.6 and back to 1 in two steps, and swap the picture at
 * the smallest size. isAnimating reports whether the last pop started is still running.
 */
package com.baidu.bainuo.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alvatix.R;

/**
 * The like button of a video row: the liked or unliked picture, and a short pop when it changes.
 */
public class ThumbUpView extends ImageView {

    /**
     * Holds the last set started, which is all isAnimating reads.
     */
    private AnimatorSet animation;

    public ThumbUpView(Context context) {
        super(context);
        showUnlikedState();
    }

    public ThumbUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showUnlikedState();
    }

    public void showLikedState() {
        setImageResource(R.drawable.video_feed_liked);
    }

    public void showUnlikedState() {
        setImageResource(R.drawable.video_feed_unliked);
    }

    public boolean isAnimating() {
        return animation != null && animation.isRunning();
    }

    public void playLikeAnimation() {
        pop(true);
    }

    public void playUnlikeAnimation() {
        pop(false);
    }

    /** Shrinks, changes the picture, and grows back. */
    private void pop(final boolean liked) {
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.6f);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.6f);
        AnimatorSet shrink = new AnimatorSet();
        shrink.playTogether(shrinkX, shrinkY);
        // The picture changes when the shrink ends, while the view is at its smallest.
        shrink.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (liked) {
                    showLikedState();
                } else {
                    showUnlikedState();
                }
            }
        });
        AnimatorSet grow = new AnimatorSet();
        grow.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 0.6f, 1f), ObjectAnimator.ofFloat(this, "scaleY", 0.6f, 1f));
        animation = new AnimatorSet();
        // Duration on a set applies to each child, so the shrink and grow take 150 ms each, 300 ms
        // for the whole pop.
        animation.setDuration(150);
        animation.playSequentially(shrink, grow);
        animation.start();
    }
}
