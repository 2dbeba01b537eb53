/*
 * Runs an animation whose from and to positions are given in screen coordinates. Each time
 * performRun fires, which is after any delay, it maps both positions to world space using the
 * target container's camera frustum parameters and the current screen size. It writes the results
 * over the animation's from and to positions and then hands over to the inherited performRun.
 */
package com.baidu.augmentreality.executor.object;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.util.GLUtil;
import com.baidu.augmentreality.widget.GLBaseBean;

import rajawali.b_2;
import rajawali.h.d;

public class InsExecutorAnimTranslateScreen3D extends InsExecutorAnimation {

    /**
     * The cast needs the target's container to be a GLBaseBean. When a screen-3D input is null,
     * transformPosition returns null and the matching position is set to null.
     */
    private void transformParam(BaseBean.GLAnimation animation, b_2 obj) {
        if (animation == null) {
            return;
        }

        float[] cameraParam = ((GLBaseBean) obj.getmContainer()).getCameraFrustumParam();
        ProjectionManager projectManager = ProjectionManager.getProjectionManagerInstance();
        ProjectionManager.ScreenSize screenSize = projectManager.getScreenSize();

        BaseBean.GLComplexNumber3D position = transformPosition(animation.getFromPositionScreen3D(), cameraParam, screenSize);
        animation.setFromPosition(position);

        position = transformPosition(animation.getToPositionScreen3D(), cameraParam, screenSize);
        animation.setToPosition(position);
    }

    /**
     * Returns null when the factor or its type is missing; otherwise a new object carrying the
     * same type.
     */
    private BaseBean.GLComplexNumber3D transformPosition(BaseBean.GLComplexNumber3D positionFactor, float[] cameraParam, ProjectionManager.ScreenSize screenSize) {
        BaseBean.GLComplexNumber3D positionRet = null;

        if (positionFactor != null) {
            AttrData.AnimationDataType type = positionFactor.getType();
            if (type != null) {
                positionRet = new BaseBean.GLComplexNumber3D();
                positionRet.setType(type);

                switch (type) {
                    // Absolute values are screen points, so the number and each present limit are
                    // converted with transformScreenToWorld.
                    case ABSOLUTE_LIMIT:
                    case ABSOLUTE:
                        if (positionFactor.getNumber() != null) {
                            d vector3 = GLUtil.transformScreenToWorld(screenSize, cameraParam,
                                    positionFactor.getNumber());
                            positionRet.setNumber(vector3);
                        }
                        if (positionFactor.getHighLimitNum() != null) {
                            d vector3 = GLUtil.transformScreenToWorld(screenSize, cameraParam,
                                    positionFactor.getHighLimitNum());
                            positionRet.setHighLimitNum(vector3);
                        }
                        if (positionFactor.getLowLimitNum() != null) {
                            d vector3 = GLUtil.transformScreenToWorld(screenSize, cameraParam,
                                    positionFactor.getLowLimitNum());
                            positionRet.setLowLimitNum(vector3);
                        }
                        break;
                    // For increase types the number is an offset: it is copied unconverted after
                    // its z is set to 0f in place, so the source factor changes as well. The
                    // limits are still converted as absolute points.
                    case INCREASE_LIMIT:
                    case INCREASE:
                        if (positionFactor.getNumber() != null) {
                            positionFactor.getNumber().z = 0f;
                            positionRet.setNumber(new d(positionFactor.getNumber()));
                        }
                        if (positionFactor.getHighLimitNum() != null) {
                            d vector3 = GLUtil.transformScreenToWorld(screenSize, cameraParam, positionFactor.
                                    getHighLimitNum());
                            positionRet.setHighLimitNum(vector3);
                        }
                        if (positionFactor.getLowLimitNum() != null) {
                            d vector3 = GLUtil.transformScreenToWorld(screenSize, cameraParam, positionFactor.
                                    getLowLimitNum());
                            positionRet.setLowLimitNum(vector3);
                        }
                        break;
                    // Any other type gives back an object holding only the type.
                    default:
                        break;
                }
            }
        }
        return positionRet;
    }

    /**
     * The cast requires mInstructBean to be a GLAnimationInstruction. A missing param or animation
     * skips both the conversion and the inherited run.
     */
    @Override
    protected void performRun(b_2 obj) {
        BaseBean.GLAnimationInstruction animInstruct = (BaseBean.GLAnimationInstruction) mInstructBean;
        BaseBean.GLAnimationInstructionParam param = animInstruct.getParam();

        if (param == null || param.getAnimation() == null) {
            return;
        }

        // Doing the conversion here uses the camera parameters and screen size current when the
        // run starts.
        transformParam(param.getAnimation(), obj);
        super.performRun(obj);
    }
}
