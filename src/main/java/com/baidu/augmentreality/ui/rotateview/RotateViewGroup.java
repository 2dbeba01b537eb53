/*
 * Hosts one child that is laid out and drawn turned by a multiple of 90 degrees, with touch points
 * mapped into the child's frame. setAngle stores a normalised angle and requests layout. onMeasure
 * then reconciles that angle with the child's LayoutParams and swaps the measure specs for quarter
 * turns. onLayout builds rotateMatrix and the turned child bounds, and dispatchDraw turns the
 * canvas back by the same angle so the child fills the group. Landscape is 270 here and landscape
 * reverse 90, the reverse of the image view.
 */
package com.baidu.augmentreality.ui.rotateview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class RotateViewGroup extends ViewGroup {
    /**
     * Sentinel for requestOrientation meaning keep the current angle; -1 is not a multiple of 90,
     * so it cannot equal a normalised angle.
     */
    public static final int INVALIDATE_ANGLE = -1;
    /**
     * Rotation by +angle about the group centre, rebuilt in onLayout and used both to place the
     * child and to map touch points; until the first layout it is the identity.
     */
    private final Matrix rotateMatrix = new Matrix();
    private final Rect viewRectRotated = new Rect();
    private final RectF tempRectF1 = new RectF();
    private final RectF tempRectF2 = new RectF();
    /**
     * Scratch arrays reused on each touch event so the mapping allocates nothing.
     */
    private final float[] viewTouchPoint = new float[2];
    private final float[] childTouchPoint = new float[2];
    private int angle;
    /**
     * False until the first setAngle. While false, onMeasure copies the child's LayoutParams angle
     * into this group; afterwards it writes this group's angle into the LayoutParams.
     */
    private boolean flag;
    /**
     * onMeasure overwrites this with the child's lpRecycle each time a child is present, so a
     * value from setRecycle holds only until the next measure.
     */
    private boolean recycle = true;
    /**
     * Forces onLayout to rebuild viewRectRotated even when the bounds did not change.
     */
    private boolean angleChanged = true;

    public RotateViewGroup(Context context) {
        this(context, null);
    }

    public RotateViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    private static int calculateDegree(int angle) {
        angle = angle < 0 ? angle % 360 + 360 : angle;
        angle = Math.round((float) angle / 90.0f) * 90;
        return angle;
    }

    /**
     * Uses the same sweep codes as the image view: 0 is +90, 1 is -90 and 2 is 180, applied on top
     * of the canvas turn. Because dispatchDraw turns by -angle, the sweep ends where the target
     * draws: from 90 (drawn as -90) to portrait, code 0 ends at 0. When the group is not visible
     * the target is set at once.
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
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass, so the cast in onMeasure holds; other params go
        // through generateLayoutParams(p) when a child is added.
        return p instanceof LayoutParams;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 坐标系旋转
        canvas.save();
        // The turn is the negative of the layout turn, because the child was placed in a box
        // turned by +angle and this brings it back to fill the group.
        canvas.rotate(-angle, getWidth() / (1.0f * 2), getHeight() / (1.0f * 2));

        super.dispatchDraw(canvas);

        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 把touch坐标系由View坐标系转换为ViewGroup坐标系
        viewTouchPoint[0] = event.getX();
        viewTouchPoint[1] = event.getY();

        // rotateMatrix turns by +angle, the inverse of the -angle drawing turn, so a screen point
        // lands on the matching point in the child's laid-out box.
        rotateMatrix.mapPoints(childTouchPoint, viewTouchPoint);
        event.setLocation(childTouchPoint[0], childTouchPoint[1]);

        // 分发
        boolean result = super.dispatchTouchEvent(event);

        // 把MotionEvent恢复原始坐标系，这点很重要
        event.setLocation(viewTouchPoint[0], viewTouchPoint[1]);

        return result;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public View getView() {
        // Only child 0 takes part in measure, layout and touch mapping.
        return getChildAt(0);
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // 刷新整个ViewGroup的范围，包括旋转后的范围（包括原始范围没覆盖到的）
        invalidate();
        return super.invalidateChildInParent(location, dirty);
    }

    public boolean isRecycle() {
        return recycle;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
                            final int b) {
        // 把LayoutParams的范围作为改组件的父布局进行计算得到旋转后的显示范围
        if (angleChanged || changed) {
            final RectF rectF1 = tempRectF1;
            final RectF rectF2 = tempRectF2;
            // Example: a 200x100 group at angle 90 has centre (100,50); turning that box gives
            // left 50, top -50, right 150, bottom 150, a 100x200 area for the child.
            rectF1.set(0, 0, r - l, b - t);
            rotateMatrix.setRotate(angle, rectF1.centerX(), rectF1.centerY());
            rotateMatrix.mapRect(rectF2, rectF1);
            rectF2.round(viewRectRotated);
            // Cleared so later layouts with unchanged bounds reuse the stored rectangle.
            angleChanged = false;
        }
        final View view = getView();
        if (view != null) {
            view.layout(viewRectRotated.left, viewRectRotated.top, viewRectRotated.right,
                    viewRectRotated.bottom);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 把LayoutParams的属性作用于自身
        final View view = getView();
        if (view != null) {
            final LayoutParams lp = (LayoutParams) view.getLayoutParams();
            recycle = lp.lpRecycle;
            // Either branch sets angleChanged on a mismatch so the next layout rebuilds the
            // matrix.
            if (!flag) {
                if (angle != lp.angle) {
                    angle = lp.angle;
                    angleChanged = true;
                }
            } else {
                if (angle != lp.angle) {
                    lp.angle = angle;
                    angleChanged = true;
                }
            }

            // abs is needed because requestOrientation can store a raw negative angle, where -90 %
            // 180 is -90; 270 % 180 also gives 90.
            if (Math.abs(angle % 180) == 90) {
                // 旋转90度或270度的时候，先已反向父布局的约束对子view进行测量，然后h和w反过来，面宽高顺序反过来
                measureChild(view, heightMeasureSpec, widthMeasureSpec);
                // Example: with specs 200 wide and 100 tall at angle 90, the child is measured
                // against width 100 and height 200, and the group reports the child's height as
                // its width.
                setMeasuredDimension(resolveSize(view.getMeasuredHeight(), widthMeasureSpec),
                        resolveSize(view.getMeasuredWidth(), heightMeasureSpec));
            } else {
                measureChild(view, widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(resolveSize(view.getMeasuredWidth(), widthMeasureSpec),
                        resolveSize(view.getMeasuredHeight(), heightMeasureSpec));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void requestOrientation(Orientation orientation) {
        requestOrientation(orientation, false);
    }

    public void requestOrientation(Orientation orientation, int actualAngle, boolean withAnimation) {
        // A raw angle is stored without normalising, setting flag or requesting layout; the switch
        // below then treats it as the current angle.
        if (actualAngle != INVALIDATE_ANGLE) {
            this.angle = actualAngle;
        }

        // Here 0, 180 and 360 act as portrait, 90 as landscape reverse and 270 as landscape; a
        // request for the current orientation, or any other angle, does nothing.
        switch (this.angle) {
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
                            // With recycle on, setAngle passes the current angle through
                            // normalisation, sets flag and requests layout, so a raw angle passed
                            // in is laid out before the sweep starts.
                            if (recycle) {
                                setAngle(this.angle);
                            }
                            startRotateAnimation(0, orientation);
                        } else {
                            setPortrait();
                        }
                        break;
                    case LANDSCAPE:
                        if (withAnimation) {
                            if (recycle) {
                                setAngle(this.angle);
                            }
                            startRotateAnimation(2, orientation);
                        } else {
                            setLandscape();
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
                            if (recycle) {
                                setAngle(this.angle);
                            }
                            startRotateAnimation(1, orientation);
                        } else {
                            setPortrait();
                        }
                        break;
                    case LANDSCAPE_REVERSE:
                        if (withAnimation) {
                            if (recycle) {
                                setAngle(this.angle);
                            }
                            startRotateAnimation(2, orientation);
                        } else {
                            setLandscapeReverse();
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

    public void requestOrientation(Orientation orientation, boolean withAnimation) {
        requestOrientation(orientation, INVALIDATE_ANGLE, withAnimation);
    }

    /**
     * Setting flag makes the next onMeasure push this angle into the child's LayoutParams instead
     * of reading it back; requestLayout leads to onMeasure and onLayout, which rebuild the child
     * bounds.
     */
    public void setAngle(int angle) {
        this.angle = calculateDegree(angle);
        this.flag = true;
        requestLayout();
    }

    public void setLandscape() {
        setAngle(-90);
    }

    public void setLandscapeReverse() {
        setAngle(90);
    }

    public void setPortrait() {
        setAngle(0);
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    /**
     * Holds the per-child angle and recycle setting that onMeasure reads. Params parsed from
     * attributes start at angle 0 with lpRecycle true. Params copied from another LayoutParams
     * keep the Java defaults, angle 0 and lpRecycle false, so recycle turns false once the group
     * measures that child.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int angle;
        public boolean lpRecycle;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.angle = calculateDegree(0);
            this.lpRecycle = true;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
