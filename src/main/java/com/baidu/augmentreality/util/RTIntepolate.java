/*
 * Tweens a pose, made of a three-float translation and a rotation held in c objects, from a start
 * to an end, and writes it as a 16-float matrix with the translation in cells 12 to 14.
 * setSrcDstRT or setSrcDstRTMatrix loads both ends and calls calcInterpolateStep, which resets
 * progress and picks a step size from the distance. Each getUpdatedRTMatrix(rot) call then
 * advances mInterpolate by mStep toward 100 and writes the pose at that fraction. The overload
 * taking fd uses a caller-chosen fraction and leaves progress alone. A call made after progress
 * reaches 100, or one with an fd of 1 or more, writes the end pose directly.
 */
package com.baidu.augmentreality.util;

import rajawali.h.c;

/**
 * 位置与朝向的补间动画用
 */
public class RTIntepolate {
    /**
     * Start, end and interpolated translations; only indices 0 to 2, x, y and z, are used.
     */
    private float[] mTSrc = new float[3];
    private float[] mTDst = new float[3];
    private float[] mTInterpolate = new float[3];

    private c mQuaternionSrc = new c();
    private c mQuaternionDst = new c();
    private c mQuaternionInterpolate = new c();

    /**
     * Progress from 0 to mStepEnd; the blend fraction is mInterpolate / 100, e.g. 40 gives 0.4.
     */
    private int mInterpolate = 0; // 目前補間
    private final int mStepEnd = 100;
    private int mStep = 1; // Animation步幅
    /**
     * calcInterpolateStep keeps mStep between mMinStep and mStepEnd, so an animation takes from 1
     * to 10 updates.
     */
    private int mMinStep = 10; // 最小步幅

    /**
     * 构造函数
     */
    public RTIntepolate() {
    }

    /**
     * 算出所需补间步骤
     */
    private void calcInterpolateStep() {
        // 步幅与移动距离成反比
        mStep = (int) (1000.0 / Math.sqrt(Math.pow(mTSrc[0] - mTDst[0], 2) + Math.pow(mTSrc[1] - mTDst[1], 2) + Math.pow(
                mTSrc[2] - mTDst[2], 2)));

        // Examples: distance 20 gives 50, finishing in two updates; distance 200 gives 5, raised
        // to 10; distance 5 gives 200, cut to 100. A zero distance divides to infinity, which the
        // int cast turns into Integer.MAX_VALUE, so it also ends at 100.
        if (mStep < mMinStep) {
            mStep = mMinStep;
        }
        else if (mStep > mStepEnd) {
            mStep = mStepEnd;
        }

        // 补间初期化
        mInterpolate = 0;
    }

    /**
     * FPS 参数更新
     * <p>
     * 
     * @param translate
     *            目的地坐标
     * @param rotate
     *            目的地朝向
     * @param bKeepDst
     *            更新基准点
     */
    private void setDstRT(float[] translate, c rotate, boolean bKeepDst) {
        // With bKeepDst, mQuaternionInterpolate and mTInterpolate become the new start; without it
        // the old start stays. Progress is not reset here.
        if (bKeepDst) {
            mQuaternionSrc.b = mQuaternionInterpolate.b;
            mQuaternionSrc.c = mQuaternionInterpolate.c;
            mQuaternionSrc.d_3 = mQuaternionInterpolate.d_3;
            mQuaternionSrc.a = mQuaternionInterpolate.a;

            mTSrc[0] = mTInterpolate[0];
            mTSrc[1] = mTInterpolate[1];
            mTSrc[2] = mTInterpolate[2];
        }
        mQuaternionDst.b = rotate.b;
        mQuaternionDst.c = rotate.c;
        mQuaternionDst.d_3 = rotate.d_3;
        mQuaternionDst.a = rotate.a;

        mTDst[0] = translate[0];
        mTDst[1] = translate[1];
        mTDst[2] = translate[2];
    }

    /**
     * FPS 目的参数更新
     * <p>
     * 
     * @param translate
     *            目的地矩阵
     * @param bKeepDst
     *            更新基准点
     */
    private void setDstRTMatrix(float[] translate, boolean bKeepDst) {
        if (bKeepDst) {
            mQuaternionSrc.b = mQuaternionInterpolate.b;
            mQuaternionSrc.c = mQuaternionInterpolate.c;
            mQuaternionSrc.d_3 = mQuaternionInterpolate.d_3;
            mQuaternionSrc.a = mQuaternionInterpolate.a;

            mTSrc[0] = mTInterpolate[0];
            mTSrc[1] = mTInterpolate[1];
            mTSrc[2] = mTInterpolate[2];
        }

        // 旋转矩阵转换为四元数
        mQuaternionDst.a(translate);

        // Cells 12 to 14 of the matrix hold the translation, the same cells that
        // getUpdatedRTMatrix writes.
        mTDst[0] = translate[12];
        mTDst[1] = translate[13];
        mTDst[2] = translate[14];

        // Unlike setDstRT, the matrix form restarts progress, with a step size taken from the new
        // distance.
        calcInterpolateStep();
    }

    /**
     * FPS 参数更新
     * <p>
     * 
     * @param translate
     *            目的地坐标
     * @param rotate
     *            目的地朝向
     */
    private void updateDstRT(float[] translate, c rotate) {
        setDstRT(translate, rotate, true);
    }

    /**
     * FPS 目的参数更新
     * <p>
     * 
     * @param translate
     *            目的地矩阵
     */
    private void updateDstRTMatrix(float[] translate) {
        setDstRTMatrix(translate, true);
    }

    /**
     * 参数取得
     * <p>
     * 
     * @param fd
     *            (0.0 ~ 1.0)之间
     * @param rot
     *            参数
     */
    public void getUpdatedRTMatrix(float fd, float[] rot) {
        // A fraction below 1 blends the two ends; 1 or more writes the end pose.
        if (fd < 1.0f) {
            mQuaternionInterpolate = c.a(fd, mQuaternionSrc, mQuaternionDst, true);
            mQuaternionInterpolate.b(rot);

            // Translation is linear in fd, e.g. start x 0, end x 10 and fd 0.25 give 2.5.
            rot[12] = mTSrc[0] + (mTDst[0] - mTSrc[0]) * fd;
            rot[13] = mTSrc[1] + (mTDst[1] - mTSrc[1]) * fd;
            rot[14] = mTSrc[2] + (mTDst[2] - mTSrc[2]) * fd;

            // These four cells are set to 0, 0, 0 and 1 after c.b has written rot, so rot must
            // hold 16 floats.
            rot[3] = 0.0f;
            rot[7] = 0.0f;
            rot[11] = 0.0f;
            rot[15] = 1.0f;
        }
        else {
            mQuaternionDst.b(rot);

            rot[12] = mTDst[0];
            rot[13] = mTDst[1];
            rot[14] = mTDst[2];

        }
    }

    /**
     * 参数取得
     * <p>
     * 
     * @param rot
     *            参数
     */
    public void getUpdatedRTMatrix(float[] rot) {
        if (isAnimationOn()) {
            // 补间更新
            mInterpolate += mStep;
            // Clamping makes the last fraction exactly 1; e.g. a step of 30 gives 0.3, 0.6, 0.9
            // and then 1.0 on the fourth call, and the fifth call takes the else branch.
            if (mInterpolate > mStepEnd) {
                mInterpolate = mStepEnd;
            }

            float fd = (float) mInterpolate / mStepEnd;
            mQuaternionInterpolate = c.a(fd, mQuaternionSrc, mQuaternionDst, true);
            mQuaternionInterpolate.b(rot);

            rot[12] = mTSrc[0] + (mTDst[0] - mTSrc[0]) * fd;
            rot[13] = mTSrc[1] + (mTDst[1] - mTSrc[1]) * fd;
            rot[14] = mTSrc[2] + (mTDst[2] - mTSrc[2]) * fd;

            rot[3] = 0.0f;
            rot[7] = 0.0f;
            rot[11] = 0.0f;
            rot[15] = 1.0f;
        }
        else {
            // Reached once progress is at 100; every later call writes the same end pose.
            mQuaternionDst.b(rot);

            rot[12] = mTDst[0];
            rot[13] = mTDst[1];
            rot[14] = mTDst[2];
        }
    }

    /**
     * 是否 Animation中
     * <p>
     * 
     * @return Animation中か
     */
    public boolean isAnimationOn() {
        // A new instance starts at 0, so this is true until a setter has run and enough updates
        // bring progress to 100.
        return mInterpolate < mStepEnd;
    }

    /**
     * Animation用参数设定
     * <p>
     * 
     * @param tSrc
     *            最小参数坐标
     * @param qSrc
     *            最小参数朝向转化
     * @param tDst
     *            最大参数坐标
     * @param qDst
     *            最大参数朝向转化
     */
    public void setSrcDstRT(float[] tSrc, c qSrc, float[] tDst, c qDst) {
        mTSrc[0] = tSrc[0];
        mTSrc[1] = tSrc[1];
        mTSrc[2] = tSrc[2];

        mQuaternionSrc.b = qSrc.b;
        mQuaternionSrc.c = qSrc.c;
        mQuaternionSrc.d_3 = qSrc.d_3;
        mQuaternionSrc.a = qSrc.a;

        mTDst[0] = tDst[0];
        mTDst[1] = tDst[1];
        mTDst[2] = tDst[2];

        mQuaternionDst.b = qDst.b;
        mQuaternionDst.c = qDst.c;
        mQuaternionDst.d_3 = qDst.d_3;
        mQuaternionDst.a = qDst.a;

        // Reloading both ends restarts progress from 0 with a step size based on the new distance.
        calcInterpolateStep();
    }

    /**
     * Animation用参数设定
     * <p>
     * 
     * @param src
     *            起点矩阵
     * @param dst
     *            终点矩阵
     */
    public void setSrcDstRTMatrix(float[] src, float[] dst) {
        // Each matrix must hold at least 15 floats, since cells 12 to 14 are read, and the whole
        // array is passed to c.a for the rotation.
        mQuaternionSrc.a(src);
        mTSrc[0] = src[12];
        mTSrc[1] = src[13];
        mTSrc[2] = src[14];

        mQuaternionDst.a(dst);
        mTDst[0] = dst[12];
        mTDst[1] = dst[13];
        mTDst[2] = dst[14];

        calcInterpolateStep();
    }
}
