/*
 * Smooths the pose matrix of a tracked target as tracking is gained and lost. Each frame the
 * caller first passes the tracker result to isTrackStatusValid, which shifts the current status
 * into the previous one. It then calls getRTIntepolate, which uses the (previous, current) status
 * pair to return the live matrix, continue an interpolation through RTIntepolate, or return the
 * center pose. mRTIntepolateResult carries the last returned matrix between frames, so each new
 * interpolation starts where the display was. setRTCenter sets the center pose used while tracking
 * is lost, and needPause and needResume report the two transition frames.
 */
package com.baidu.augmentreality.renderer;

import android.opengl.Matrix;

import com.baidu.augmentreality.bean.TargetBean;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.RTIntepolate;

import rajawali.h.c;
import rajawali.h.d;

/**
 * Class Description: 这个类的作用是在跟踪过程中，
 *                   对跟失、跟上的时候的效果动画进行插值处理，
 *                   在跟丢状态下，修改center和RT矩阵进行动画效果
 */
public class GLTrackStatusHelper {

    /**
     * Values held in mStatusOld and mStatusNow; PRE_TRACK lasts only until the first tracked
     * frame.
     */
    public static final int STATUS_PRE_TRACK = -1;
    public static final int STATUS_TRACKED = 0;
    public static final int STATUS_TRACK_LOST = 1;

    /**
     * Factor applied to z in setRTCenter(d); for example, a center z of -2 is stored as -3.
     */
    private static final float RT_CENTER_Z_RATIO = 1.5f;
    /**
     * Scratch output for RTIntepolate, copied into mRTIntepolateResult so the result array keeps
     * the same identity across frames.
     */
    private float[] mRTIntepolateTmp = new float[16];
    /**
     * Last matrix returned by an interpolating branch and the source of the next interpolation; it
     * is overwritten on each such call, so callers should not keep it across frames.
     */
    private float[] mRTIntepolateResult = new float[16];
    /**
     * Pose shown while tracking is lost; a column-major 4x4 identity until setRTCenter replaces it
     * or writes its translation.
     */
    private float[] mRTCenter = new float[] {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1,
    };
    /**
     * Set only by setRTCenter(bean); when true, needPause and needResume return false.
     */
    private boolean mUseDefaultRTMatrix = false;
    private RTIntepolate mRTIntepolate = new RTIntepolate();

    // 0: track 1: loss track，pre-track: -1
    private int mStatusOld = STATUS_PRE_TRACK;
    private int mStatusNow = STATUS_PRE_TRACK;


    // 是否获取到默认RT矩阵
    public boolean useDefaultRT() {
        return mUseDefaultRTMatrix;
    }

    public GLTrackStatusHelper() {
        Matrix.setIdentityM(mRTIntepolateTmp, 0);
        Matrix.setIdentityM(mRTIntepolateResult, 0);
    }

    /**
     * Needs isTrackStatusValid to have run for this frame, because it branches only on mStatusOld
     * and mStatusNow. The returned array may be mRTNow itself, mRTCenter or mRTIntepolateResult,
     * so treat it as read-only.
     */
    public float[] getRTIntepolate(boolean isTracked, float[] mRTNow) {

        // Reached on the first tracked frame, since isTrackStatusValid moves PRE_TRACK into
        // mStatusOld only when it first sets TRACKED.
        if(mStatusOld == STATUS_PRE_TRACK) {
            if(mStatusNow == STATUS_TRACKED) {
                // Seeds the result with the live pose, so a later loss animates from where the
                // target was last drawn.
                System.arraycopy(mRTNow, 0, mRTIntepolateResult, 0, mRTNow.length);
                return mRTNow;
            } else if(mStatusNow == STATUS_TRACK_LOST) {
                ARLog.d("mStatusNow == STATUS_TRACK_LOST, should not be hear.");
            }  else if (mStatusNow == STATUS_PRE_TRACK){
                ARLog.d("mStatusNow == STATUS_PRE_TRACK, should not be hear.");
                // Tracking has not started, so the center pose is the only pose available.
                return mRTCenter;
            }
        } else if(mStatusOld == STATUS_TRACKED) {
            if(mStatusNow == STATUS_TRACKED) {
                // A running animation is retargeted at the new live pose each frame, so the object
                // does not jump to it.
                if (mRTIntepolate.isAnimationOn()) {
                    mRTIntepolate.setSrcDstRTMatrix(mRTIntepolateResult, mRTNow);
                    mRTIntepolate.getUpdatedRTMatrix(mRTIntepolateTmp);
                    System.arraycopy(mRTIntepolateTmp, 0, mRTIntepolateResult, 0, mRTIntepolateTmp.length);
                } else {
                    System.arraycopy(mRTNow, 0, mRTIntepolateResult, 0, mRTNow.length);
                    return mRTNow;
                }
                return mRTIntepolateResult;
            } else if(mStatusNow == STATUS_TRACK_LOST) {
                if(mRTIntepolate.isAnimationOn()) {
                    // Both branches start or continue an interpolation from the last displayed
                    // pose toward the center, so the loss frame itself already moves toward
                    // mRTCenter.
                    mRTIntepolate.setSrcDstRTMatrix(mRTIntepolateResult, mRTCenter);
                    mRTIntepolate.getUpdatedRTMatrix(mRTIntepolateTmp);
                    System.arraycopy(mRTIntepolateTmp, 0, mRTIntepolateResult, 0, mRTIntepolateTmp.length);
                } else {
                    mRTIntepolate.setSrcDstRTMatrix(mRTIntepolateResult, mRTCenter);
                    mRTIntepolate.getUpdatedRTMatrix(mRTIntepolateTmp);
                    System.arraycopy(mRTIntepolateTmp, 0, mRTIntepolateResult, 0, mRTIntepolateTmp.length);
                }
                return mRTIntepolateResult;
            }
        } else if(mStatusOld == STATUS_TRACK_LOST) {
            if(mStatusNow == STATUS_TRACKED) {
                if (mRTIntepolate.isAnimationOn()) {
                    // A loss animation still running is redirected from its current displayed
                    // point toward the live pose.
                    mRTIntepolate.setSrcDstRTMatrix(mRTIntepolateResult, mRTNow);
                    mRTIntepolate.getUpdatedRTMatrix(mRTIntepolateTmp);
                    System.arraycopy(mRTIntepolateTmp, 0, mRTIntepolateResult, 0, mRTIntepolateTmp.length);
                } else {
                    // Otherwise the object already rests at the center, so the regain animation
                    // starts from mRTCenter.
                    mRTIntepolate.setSrcDstRTMatrix(mRTCenter, mRTNow);
                    mRTIntepolate.getUpdatedRTMatrix(mRTIntepolateTmp);
                    System.arraycopy(mRTIntepolateTmp, 0, mRTIntepolateResult, 0, mRTIntepolateTmp.length);
                }
                return mRTIntepolateResult;
            } else if(mStatusNow == STATUS_TRACK_LOST) {
                // While lost, no new target is set: a running animation keeps advancing toward the
                // center set on the loss frame, and once it stops the center is returned directly.
                if(mRTIntepolate.isAnimationOn()) {
                    mRTIntepolate.getUpdatedRTMatrix(mRTIntepolateTmp);
                    System.arraycopy(mRTIntepolateTmp, 0, mRTIntepolateResult, 0, mRTIntepolateTmp.length);
                } else {
                    return mRTCenter;
                }
                return mRTIntepolateResult;
            }
        }

        // Reached for the PRE_TRACK/TRACK_LOST pair, which isTrackStatusValid never produces, or
        // for an unknown status.
        ARLog.e("ERROR status in getRTNow() !!!");
        return mRTCenter;
    }

    // 更新跟踪状态，返回是否已经开始跟踪
    public boolean isTrackStatusValid(boolean isTracked) {
        // 更新状态
        if(mStatusNow == STATUS_PRE_TRACK) {
            // Before the first tracked frame, untracked frames leave both statuses at PRE_TRACK
            // and the method returns false.
            if(isTracked) {
                mStatusOld = mStatusNow;
                mStatusNow = STATUS_TRACKED;
            }
        } else {
            // After that, every call shifts the status, so a transition pair such as TRACKED then
            // TRACK_LOST is visible for exactly one frame.
            mStatusOld = mStatusNow;
            mStatusNow = isTracked ? STATUS_TRACKED: STATUS_TRACK_LOST;
        }
        // 是否进入渲染管线
        return mStatusNow != STATUS_PRE_TRACK;
    }

    // 从跟踪变为跟丢时需要暂停
    public boolean needPause() {
        // True only on the single frame where tracking is lost, and only when no default transform
        // was set.
        if(!mUseDefaultRTMatrix && mStatusOld == STATUS_TRACKED && mStatusNow == STATUS_TRACK_LOST) {
            return true;
        } else {
            return false;
        }
    }

    // 从跟丢变为跟踪时需要恢复
    public boolean needResume() {
        if(!mUseDefaultRTMatrix && mStatusOld == STATUS_TRACK_LOST && mStatusNow == STATUS_TRACKED) {
            return true;
        } else {
            return false;
        }
    }

    // 设置RT默认初始状态
    public void setRTCenter(TargetBean.DefaultTransformBean defaultTransformBean) {
        // A null bean only clears the flag; mRTCenter keeps its previous contents.
        if(defaultTransformBean == null) {
            mUseDefaultRTMatrix = false;
        } else {
            mUseDefaultRTMatrix = true;

            if(defaultTransformBean.getCenterMatrix() != null) {
                // The array reference is stored, so setRTCenter(d) later writes into this same
                // array.
                mRTCenter = defaultTransformBean.getCenterMatrix();
            } else {
                // A separate product buffer is needed because Matrix.multiplyMM gives undefined
                // results when the result overlaps an input.
                float[] tempMatrixTranslate = new float[16];
                float[] tempMatrixScale = new float[16];
                float[] tempMatrixRotate = new float[16];
                float[] tempMatrixMul = new float[16];
                Matrix.setIdentityM(tempMatrixTranslate, 0);
                Matrix.setIdentityM(tempMatrixScale, 0);
                Matrix.setIdentityM(tempMatrixRotate, 0);
                Matrix.setIdentityM(tempMatrixMul, 0);

                d translate = defaultTransformBean.getPosition();
                d scale = defaultTransformBean.getScale();
                d rotate = defaultTransformBean.getRotation();
                // The product is identity x T x S x R, so a point is rotated first, then scaled,
                // then translated. For example, scale 2 and position (1,0,0) map local (1,0,0) to
                // (3,0,0).
                Matrix.setIdentityM(mRTCenter, 0);

                if(translate != null) {
                    Matrix.translateM(tempMatrixTranslate, 0, translate.x, translate.y, translate.z);
                    Matrix.multiplyMM(tempMatrixMul,0, mRTCenter, 0/*offset*/, tempMatrixTranslate, 0);
                    System.arraycopy(tempMatrixMul, 0, mRTCenter, 0, 16);
                }

                if(scale != null) {
                    Matrix.scaleM(tempMatrixScale, 0, scale.x, scale.y, scale.z);
                    Matrix.multiplyMM(tempMatrixMul,0, mRTCenter, 0/*offset*/, tempMatrixScale, 0);
                    System.arraycopy(tempMatrixMul, 0, mRTCenter, 0, 16);
                }

                if(rotate != null) {
                    c _qRotate = c.h();
                    _qRotate.a(rotate.y, rotate.z, rotate.x);
                    _qRotate.b(tempMatrixRotate);
                    Matrix.multiplyMM(tempMatrixMul,0, mRTCenter, 0/*offset*/, tempMatrixRotate, 0);
                    System.arraycopy(tempMatrixMul, 0, mRTCenter, 0, 16);
                }
            }
        }
    }

    // 设置中心点的平移，z方向按RT_CENTER_Z_RATIO放大
    public void setRTCenter(d center) {
        // Overwrites only translation elements 12-14 of the column-major matrix, keeping rotation
        // and scale, and leaves mUseDefaultRTMatrix unchanged. A null center throws
        // NullPointerException.
        mRTCenter[12] = center.x;
        mRTCenter[13] = center.y;
        mRTCenter[14] = center.z * RT_CENTER_Z_RATIO;
    }
}
