/*
 * Draws an image turned about its centre by a stored angle that is kept at a multiple of 90
 * degrees. requestOrientation compares the current angle with the wanted orientation. It either
 * sets the new angle at once or first plays a short rotate animation and sets the angle when that
 * animation ends. setAngle normalises the value and only invalidates, because the turn is applied
 * in onDraw. Orientations map to angles as portrait 0, landscape 90 and landscape reverse 270.
 */
package com.baidu.augmentreality.ui.rotateview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
    /**
     * Rotation in degrees used by onDraw; after setAngle it is a non-negative multiple of 90, and
     * 360 can occur.
     */
    private int angle = 0;

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Negative input gets one full turn added after the remainder, then the value rounds to the
     * nearest multiple of 90: -90 becomes 270, 100 becomes 90 and -360 becomes 360. Positive
     * values are never reduced, so 450 stays 450.
     */
    private int calculateDegree(int degree) {
        degree = degree < 0 ? degree % 360 + 360 : degree;
        degree = Math.round((float) degree / 90.0f) * 90;
        return degree;
    }

    /**
     * When the view is not visible the target is applied at once with no animation. Otherwise
     * actualAngle picks the sweep: 0 is +90, 1 is -90 and 2 is 180. The sweep is a view transform
     * on top of the turn onDraw already draws, so it ends where the target angle will draw; from
     * 90 to portrait, code 1 adds -90 and lands on 0.
     */
    private void startRotateAnimation(int actualAngle, final Orientation orientation) {
        if (getVisibility() != VISIBLE) {
            switch (orientation) {
                case PORTRAIT:
                    setPortrait();
                    break;
                case LANDSCAPE:
                    setLandscape();
                    break;
                case LANDSCAPE_REVERSE:
                    setLandscapeReverse();
                    break;
                default:
                    break;
            }
        } else {
            float fromDegree = 0;
            switch (actualAngle) {
                case 0:
                    fromDegree = 90;
                    break;
                case 1:
                    fromDegree = -90;
                    break;
                case 2:
                    fromDegree = 180;
                default:
                    break;
            }

            final RotateAnimation animation =
                    new RotateAnimation(0, fromDegree, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            // With fill-after off the sweep is not held after it ends; the final pose comes only
            // from the angle set in onAnimationEnd.
            animation.setFillAfter(false);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The finished animation is removed before the new angle is set, so the sweep
                    // and the new angle are never drawn together.
                    clearAnimation();
                    switch (orientation) {
                        case PORTRAIT:
                            setPortrait();
                            break;

                        case LANDSCAPE:
                            setLandscape();
                            break;
                        case LANDSCAPE_REVERSE:
                            setLandscapeReverse();
                            break;
                        default:
                            break;
                    }
                }
            });
            startAnimation(animation);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 0 and 360 draw unturned and skip the canvas save and restore.
        if (angle == 0 || angle == 360) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        // The turn is about the view centre, and the save and restore keep it off anything drawn
        // on this canvas afterwards.
        canvas.rotate(angle, getWidth() / (1.0f * 2), getHeight() / (1.0f * 2));
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void requestOrientation(Orientation orientation) {
        requestOrientation(orientation, false);
    }

    /**
     * Only a change to a different orientation acts; a request for the current one, or a current
     * angle outside these cases, does nothing. Angles 0, 180 and 360 all accept a landscape
     * request. For example, from 270 a landscape request uses code 2, which adds 180 to reach 450
     * and draws like 90.
     */
    public void requestOrientation(Orientation orientation, boolean withAnimation) {
        switch (angle) {
            case 0:
            case 180:
            case 360:
                switch (orientation) {
                    case LANDSCAPE:
                        if (withAnimation) {
                            startRotateAnimation(0, orientation);
                        } else {
                            setLandscape();
                        }
                        break;
                    case LANDSCAPE_REVERSE:
                        if (withAnimation) {
                            startRotateAnimation(1, orientation);
                        } else {
                            setLandscapeReverse();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 90:
                switch (orientation) {
                    case PORTRAIT:
                        if (withAnimation) {
                            startRotateAnimation(1, orientation);
                        } else {
                            setPortrait();
                        }
                        break;
                    case LANDSCAPE_REVERSE:
                        if (withAnimation) {
                            startRotateAnimation(2, orientation);
                        } else {
                            setLandscapeReverse();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 270:
                switch (orientation) {
                    case PORTRAIT:
                        if (withAnimation) {
                            startRotateAnimation(0, orientation);
                        } else {
                            setPortrait();
                        }
                        break;
                    case LANDSCAPE:
                        if (withAnimation) {
                            startRotateAnimation(2, orientation);
                        } else {
                            setLandscape();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only invalidates and does not request layout, since the turn happens at draw time and leaves
     * the measured size as it was.
     */
    public void setAngle(int angle) {
        this.angle = calculateDegree(angle);
        invalidate();
    }

    public void setLandscape() {
        setAngle(90);
    }

    public void setLandscapeReverse() {
        setAngle(-90);
    }

    public void setPortrait() {
        setAngle(0);
    }
}
