/*
 * Small animation helpers built on ObjectAnimator; below Honeycomb, where that API is missing,
 * both do nothing.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

public class ViewAnimations {

    public static void playScaleAnimation(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AnimatorSet animatorSet = new AnimatorSet();
            // Both axes grow from zero, overshoot to 1.2 and settle at 1.0 over 500 ms, giving a
            // pop-in effect.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.2f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.2f, 1.0f);
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.setDuration(500);
            animatorSet.start();
        }
    }

    public static ObjectAnimator startRotateAnimation(final View view) {
        ObjectAnimator animator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animator = ObjectAnimator.ofFloat(view, "rotation", 0.0f, 360.0f);
            animator.setDuration(600l);
            // Repeating Integer.MAX_VALUE times spins one turn per 600 ms with no practical end.
            // Callers stop it through the returned animator, which is null below Honeycomb.
            animator.setRepeatCount(Integer.MAX_VALUE);
            animator.start();
        }

        return animator;
    }
}
