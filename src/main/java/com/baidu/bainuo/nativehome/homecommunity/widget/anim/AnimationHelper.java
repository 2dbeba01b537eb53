package com.baidu.bainuo.nativehome.homecommunity.widget.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * Page transitions between the home versions (the plain home and the community home).
 * Type 3 turns the page like a card about its vertical axis: the leaving page turns away
 * in the first half, the coming page turns in during the second half. Other types fade.
 */
public class AnimationHelper {

    public static final int TYPE_FLIP = 3;

    public static Animation createAnimation(int type, boolean enter, long duration) {
        if (type != TYPE_FLIP) {
            Animation fade = enter ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(duration);
            return fade;
        }
        long half = duration / 2;
        AnimationSet set = new AnimationSet(false);
        Animation turn = enter ? new FlipAnimation(-90f, 0f) : new FlipAnimation(0f, 90f);
        turn.setDuration(half);
        turn.setInterpolator(enter ? new DecelerateInterpolator() : new AccelerateInterpolator());
        Animation alpha = enter ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        alpha.setDuration(half);
        if (enter) {
            turn.setStartOffset(half);
            alpha.setStartOffset(half);
        }
        set.addAnimation(turn);
        set.addAnimation(alpha);
        set.setFillBefore(true);
        set.setFillAfter(false);
        return set;
    }

    /** Turns the view about its vertical centre line, in perspective. */
    static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private final Camera camera = new Camera();
        private float centerX;
        private float centerY;

        FlipAnimation(float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            centerX = width / 2f;
            centerY = height / 2f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
            Matrix matrix = t.getMatrix();
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
