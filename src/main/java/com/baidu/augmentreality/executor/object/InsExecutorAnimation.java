/*
 * Runs an animation instruction on a 3D object. performRun turns the instruction's GLAnimation
 * into an animation through createAnimation3D, which builds the animation for the type, copies
 * timing, repeat and interpolator settings onto it and may recompute its duration from a speed.
 * getAnimation3D then attaches mListener, and the result is stored in mAnimation and started. The
 * pause, resume, cancel and destroy hooks act on that stored animation. performContinueRun polls
 * it and completes the instruction once it has ended.
 */
package com.baidu.augmentreality.executor.object;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.baidu.augmentreality.animation.PlayMatrixAnimation3D;
import com.baidu.augmentreality.animation.PostureAnimation3D;
import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.ARMathUtil;
import com.baidu.augmentreality.widget.GLBaseBean;

import java.io.File;
import java.util.List;

import rajawali.a.a_2;
import rajawali.a.b_2;
import rajawali.a.c;
import rajawali.a.f;
import rajawali.a.g;
import rajawali.a.h;
import rajawali.a.i;
import rajawali.a.k;
import rajawali.h.d;

/**
 * 执行动画指令<br>
 */
public class InsExecutorAnimation extends BaseInsExecutorObject {

    /**
     * Animation owned by this executor. performRun sets it, and cancel and destroy clear it. The
     * pause, resume and continue-run hooks read it, so null here means there is nothing to
     * control.
     */
    private a_2 mAnimation;

    /**
     * getAnimation3D attaches this listener to each animation it returns. All four callbacks are
     * empty, so the end of the animation is found by polling in performContinueRun, not through
     * these hooks.
     */
    protected b_2 mListener = new b_2() {
        @Override
        public void onAnimationUpdate(a_2 animation, float interpolatedTime) {
        }

        @Override
        public void onAnimationStart(a_2 animation) {
        }

        @Override
        public void onAnimationRepeat(a_2 animation) {
        }

        @Override
        public void onAnimationEnd(a_2 animation) {
        }
    };

    /**
     * 创建一个动画对象
     */
    private a_2 createAnimation3D(rajawali.b_2 object3D, BaseBean.GLAnimation animation) {
        a_2 animation3D = null;
        switch (animation.getType()) {
            // TRANSLATE has no body and falls through, so it builds the same k animation as
            // TRANSLATE_SCREEN_3D; the two differ only in the speed step below.
            case TRANSLATE:
                // 特殊的translate动画
            case TRANSLATE_SCREEN_3D:
                // ARMathUtil.getToNum resolves the target from the object's current position and
                // the configured target; a null result stops creation and the method returns null.
                d toPostion = ARMathUtil.getToNum(object3D.getPosition(), animation.getToPosition());
                if (toPostion == null) {
                    ARLog.e("translate animation param toPosition is null!");
                    return null;
                }
                animation3D = new k(ARMathUtil.getFromNum(animation.getFromPosition()), toPostion);
                break;
            case SCALE:
                d toScale = ARMathUtil.getToNum(object3D.getScale(), animation.getToScale());
                if (toScale == null) {
                    ARLog.e("Scale animation param toScale is null!");
                    return null;
                }
                animation3D = new i(ARMathUtil.getFromNum(animation.getFromScale()), toScale);
                break;
            case ROTATE:
                d axis = animation.getAxis();
                if (axis == null) {
                    ARLog.e("rotate animation param axis is null!");
                    return null;
                }
                // 需要是单位向量
                axis.normalize();
                d fromRotate = ARMathUtil.getFromNum(animation.getFromRotate());
                float from = 0;

                d totRotate = ARMathUtil.getToNum(object3D.getRotation(), animation.getToRotate());
                // Only the x component of the resolved target is used as the end value, and a
                // missing target gives 0.
                float to = (totRotate == null) ? 0 : (float)totRotate.x;
                // With no configured start, only the axis and end value are passed; otherwise the
                // x component of the start is passed as well.
                if (fromRotate == null) {
                    animation3D = new f(axis, to);
                } else {
                    from = (float)fromRotate.x;
                    animation3D = new f(axis, from, to);
                }
                break;
            case ROTATE_AROUND:
                d center = animation.getCenter();
                if (center == null) {
                    ARLog.e("rotate around animation param center is null!");
                    return null;
                }
                // The second argument is always the Z constant of d.a_2, whatever the bean holds;
                // only center, distance and direction come from the bean.
                animation3D =
                        new g(center, d.a_2.Z, animation.getDistance(),
                                animation.getDirection());
                break;
            case ROTATION:
                if (animation.getRotate() == null) {
                    ARLog.e("rotate animation param rotate is null!");
                    return null;
                }
                animation3D = new h(animation.getRotate());
                break;
            case POSTURE:
                // 特殊的posture动画
            case POSTURE_SCREEN_3D:
                // All three targets (position, scale, rotation) are resolved against the object's
                // current values, and if any of them is null no animation is made.
                d fromPosture = ARMathUtil.getToNum(object3D.getPosition(), animation.getToPosition());
                d fromScale = ARMathUtil.getToNum(object3D.getScale(), animation.getToScale());
                d fromEuler = ARMathUtil.getToNum(object3D.getRotation(), animation.getToRotate());
                if (fromPosture == null || fromScale == null || fromEuler == null) {
                    ARLog.e("posture animation param toPostion|toScale|toRotate is null!");
                    return null;
                }
                animation3D = new PostureAnimation3D(ARMathUtil.getFromNum(animation.getFromPosition()), fromPosture,
                        ARMathUtil.getFromNum(animation.getFromScale()), fromScale,
                        ARMathUtil.getFromNum(animation.getFromRotate()), fromEuler);
                break;
            case MATRIX:
                // The matrix file path joins the container bean's path and the matrix name with
                // File.separator, e.g. a path of res and a name of m1 give res/m1 where the
                // separator is a slash.
                String path = ((GLBaseBean)object3D.getmContainer()).getBean().getPath() + File.separator + animation.getMatrixName();
                animation3D = new PlayMatrixAnimation3D(path);
                break;
            default:
                break;
        }
        // A failed parameter check has already returned, and a type that matches no case leaves
        // animation3D null; either way the caller gets null and no settings are applied.
        if (animation3D == null)
            return null;
        animation3D.setTransformable3D(object3D);
        // The configured duration, start, length, delay, repeat count and update rate are copied
        // as given. The repeat mode is mapped through AttrData.AnimationPlayType, and the
        // interpolator may be null when none is configured.
        animation3D.setDuration(animation.getDuration());
        animation3D.setStart(animation.getStart());
        animation3D.setLength(animation.getLength());
        animation3D.setDelay(animation.getDelay());
        animation3D.setRepeatCount(animation.getRepeatCount());
        animation3D.setRepeatMode(AttrData.AnimationPlayType.getAnimationRepeatMode(animation.getRepeatMode()));
        animation3D.setUpdateRate(animation.getUpdateRate());
        animation3D.setInterpolator(createAnimationInterpolator(animation.getInterpolator()));
        // 添加速度计算的特殊处理
        if (animation.getSpeed() == -1)
            return animation3D;
        // A speed of -1 has already returned with the configured duration; any other speed
        // replaces the duration for TRANSLATE only, and TRANSLATE_SCREEN_3D keeps its configured
        // value.
        float speed = animation.getSpeed();
        switch (animation.getType()) {
            case TRANSLATE:
                long duration = 0l;
                // The distance between the values returned by a() and b() of the k animation is
                // divided by speed and multiplied by 1000, e.g. a distance of 10 at speed 5 gives
                // 10 / 5 * 1000 = 2000; the same value is then written to length as well.
                duration =
                        (long)(((k)animation3D).a().distanceTo(((k)animation3D)
                                .b())
                                / speed
                                * 1000);
                animation3D.setDuration(duration);
                animation3D.setLength(duration);
                break;
            default:
                break;
        }

        return animation3D;
    }

    /**
     * 创建一个动画的插值器对象
     */
    private Interpolator createAnimationInterpolator(BaseBean.GLInterpolator interpolator) {
        // Returns null when no interpolator bean is given or its type matches no case. Factor,
        // tension and cycles are read only by the types whose constructors take them.
        Interpolator in = null;
        if (interpolator != null) {
            switch (interpolator.getType()) {
                case LINEAR:
                    in = new LinearInterpolator();
                    break;
                case ACCELERATE_DECELERATE:
                    in = new AccelerateDecelerateInterpolator();
                    break;
                case ACCELERATE:
                    in = new AccelerateInterpolator(interpolator.getFactor());
                    break;
                case ANTICIPATE:
                    in = new AnticipateInterpolator(interpolator.getTension());
                    break;
                case ANTICIPATE_OVERSHOOT:
                    in = new AnticipateOvershootInterpolator(interpolator.getTension());
                    break;
                case BOUNCE:
                    in = new BounceInterpolator();
                    break;
                case CYCLE:
                    in = new CycleInterpolator(interpolator.getCycles());
                    break;
                case DECELERATE:
                    in = new DecelerateInterpolator(interpolator.getFactor());
                    break;
                case OVERSHOOT:
                    in = new OvershootInterpolator(interpolator.getTension());
                    break;
                default:
                    break;
            }
        }
        return in;
    }

    /**
     * 获取一个动画对象
     */
    private a_2 getAnimation3D(rajawali.b_2 object3D, BaseBean.GLAnimation animation) {
        // Only this path attaches mListener to a single animation, and a creation failure is
        // passed on as null.
        a_2 animation3D = createAnimation3D(object3D, animation);
        if (animation3D != null) {
            animation3D.setAnimationListener(mListener);
        }
        return animation3D;
    }

    /**
     * 获取一个动画组对象
     */
    @Deprecated
    private c getAnimation3DQueue(rajawali.b_2 object3D, List<BaseBean.GLAnimation> animations) {
        // Adds each animation that could be created, skipping those that come back null, then
        // attaches mListener to the set as a whole rather than to each member.
        c animationSet3D = new c();
        for (int i = 0; i < animations.size(); i++) {
            a_2 animation3D = createAnimation3D(object3D, animations.get(i));
            if (animation3D != null) {
                animationSet3D.a(animation3D);
            }
        }
        animationSet3D.a(mListener);
        return animationSet3D;
    }

    public a_2 getAnimation() {
        return mAnimation;
    }

    @Override
    protected void performCancel(rajawali.b_2 object3D) {
        // Runs the base hook first, then cancels the animation and drops it, so later pause,
        // resume or continue-run calls find nothing to act on.
        super.performCancel(object3D);
        if (mAnimation != null) {
            mAnimation.cancel();
            mAnimation = null;
        }
    }

    @Override
    protected void performContinueRun(rajawali.b_2 object3D) {
        super.performContinueRun(object3D);
        // Called while the instruction runs: once the animation reports it has ended, the next
        // instruction is triggered and this one is marked DONE. With no animation, the status is
        // left unchanged.
        if (mAnimation != null && mAnimation.isHasEnded()) {
            triggerNewInstruction();
            mRunningStatus = InstructionExecutor.InstructRunningStatus.DONE;
        }
    }

    @Override
    protected void performDestroy(rajawali.b_2 object3D) {
        // Same teardown as performCancel, after the base destroy hook.
        super.performDestroy(object3D);
        if (mAnimation != null) {
            mAnimation.cancel();
            mAnimation = null;
        }
    }

    @Override
    protected void performPause(rajawali.b_2 object3D) {
        super.performPause(object3D);
        // Pauses only an animation that is running; one that is already paused or has ended is
        // left alone.
        if (mAnimation != null && !mAnimation.isPaused() && !mAnimation.isHasEnded())
            mAnimation.setPaused(true);
    }

    @Override
    protected void performResume(rajawali.b_2 object3D) {
        super.performResume(object3D);
        // Resumes only an animation that is paused and has not ended.
        if (mAnimation != null && mAnimation.isPaused() && !mAnimation.isHasEnded())
            mAnimation.setPaused(false);
    }

    @Override
    protected void performRun(rajawali.b_2 object3D) {
        // The animation is rebuilt from the instruction parameters on each run and replaces any
        // earlier one, even with null when creation fails; start is called only on a non-null
        // result.
        setAnimation(getAnimation3D(object3D, ((BaseBean.GLAnimationInstruction)mInstructBean).getParam().getAnimation()));
        if (getAnimation() != null)
            getAnimation().start();
    }

    public void setAnimation(a_2 animation) {
        this.mAnimation = animation;
    }
}
