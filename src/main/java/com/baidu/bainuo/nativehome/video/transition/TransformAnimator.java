/*
 * Animates an AnimatedVideoView's video transform from a source rectangle and rotation to a target
 * one over 300 ms. Callers chain setSource and setTarget, then call start. Start applies the
 * source transform at once and computes the target transform. An ObjectAnimator then moves scale,
 * translation and rotation on a scratch TransformValue. Each frame, and again at end or cancel,
 * the scratch value is copied into the view's transform, applied and redrawn.
 */
package com.baidu.bainuo.nativehome.video.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.baidu.bainuo.common.animation.AnimatorAdapter;
import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;
import com.baidu.cyvoto.lib.animvideoview.VideoTransform;
import com.baidu.cyvoto.lib.animvideoview.VideoTransform.TransformValue;

public class TransformAnimator {
    /**
     * Filled with Rect.set, so later changes to the caller's rectangles do not affect the
     * animation.
     */
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private int srcRotation;
    private int dstRotation;

    private AnimatedVideoView videoView;

    public TransformAnimator(AnimatedVideoView videoView) {
        this.videoView = videoView;
    }

    public TransformAnimator setSource(Rect rect, int rotation) {
        srcRect.set(rect);
        srcRotation = rotation;
        return this;
    }

    public TransformAnimator setTarget(Rect rect, int rotation) {
        dstRect.set(rect);
        dstRotation = rotation;
        return this;
    }

    public void start() {
        VideoTransform transform = this.videoView.getVideoTransform();
        TransformValue value1 = transform.computeTransform(srcRect, srcRotation);
        // Applying the source first makes the view show the start state before the first animation
        // frame arrives.
        transform.setTransformValue(value1);
        transform.apply();
        TransformValue value2 = transform.computeTransform(dstRect, dstRotation);
        // The animator drives this scratch object through properties named scaleX, scaleY,
        // translateX, translateY and rotation. It starts equal to the source values, matching what
        // was just applied.
        final TransformValue tmp = new TransformValue();
        tmp.scaleX = value1.scaleX;
        tmp.scaleY = value1.scaleY;
        tmp.translateX = value1.translateX;
        tmp.translateY = value1.translateY;
        tmp.rotation = value1.rotation;
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(tmp, PropertyValuesHolder.ofFloat("scaleX", value1.scaleX, value2.scaleX),
                PropertyValuesHolder.ofFloat("scaleY", value1.scaleY, value2.scaleY),
                PropertyValuesHolder.ofFloat("translateX", value1.translateX, value2.translateX),
                PropertyValuesHolder.ofFloat("translateY", value1.translateY, value2.translateY),
                PropertyValuesHolder.ofFloat("rotation", value1.rotation, value2.rotation));
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame pushes the interpolated values into the view's transform, applies
                // them and invalidates the view so it redraws.
                videoView.getVideoTransform().setTransformValue(tmp);
                videoView.getVideoTransform().apply();
                videoView.invalidate();
            }
        });
        objectAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // End and cancel repeat the final write so the view keeps whatever values tmp
                // holds when the animator stops. On cancel, that can be a point midway through the
                // animation.
                videoView.getVideoTransform().setTransformValue(tmp);
                videoView.getVideoTransform().apply();
                videoView.invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                videoView.getVideoTransform().setTransformValue(tmp);
                videoView.getVideoTransform().apply();
                videoView.invalidate();
            }
        });
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }
}
