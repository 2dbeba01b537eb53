/*
 * Changes a 3D object's position where the target and the limits are given in screen terms. These
 * go through GLUtil.transformScreenToWorld, using the projection manager's screen size and the
 * container's camera frustum parameters. Step and random amounts are added to the world position
 * as given, with no conversion. Each case first checks that the values it reads are non-null and
 * otherwise leaves the position unchanged; the base class then triggers the next instruction.
 */
package com.baidu.augmentreality.executor.object;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.util.ARMathUtil;
import com.baidu.augmentreality.util.GLUtil;
import com.baidu.augmentreality.widget.GLBaseBean;

import rajawali.b_2;
import rajawali.h.d;

/**
 * 修改3D Object的位置指令执行器
 */
public class InsExecutorChangePosScreen extends InsExecutorChangeProperty {
    @Override
    protected void performRun(b_2 object3D) {
        BaseBean.GLChangeNumberInstructParam<d> np =
                ((BaseBean.GLChangePropertyInstruction)mInstructBean).getParam().getNumberParam();

        AttrData.ChangeNumberPropertyType type = np.getChangeType();
        ProjectionManager.ScreenSize ss = ProjectionManager.getProjectionManagerInstance().getScreenSize();
        // The container is cast to GLBaseBean to get its frustum parameters, so this executor
        // expects that kind of container.
        float[] cameraParams =
                ((GLBaseBean)object3D.getmContainer()).getCameraFrustumParam();
        switch (type) {
            case ABSOLUTE:
                if (np.getmToNumber() != null)
                    object3D.setPosition(GLUtil.transformScreenToWorld(ss, cameraParams, np.getmToNumber()));
                break;
            case INCREASE:
                if (np.getmStepNumber() != null)
                    object3D.setPosition(d.add(new d(object3D.getPosition()), np.getmStepNumber()));
                break;
            case LIMIT_INCREASE:
                if (np.getmStepNumber() != null && np.getmLowLimit() != null && np.getmHighLimit() != null) {
                    d temp =
                            d.add(new d(object3D.getPosition()), np.getmStepNumber());
                    // The step sum stays in world units, while both limits are converted from
                    // screen units before clampNumber receives them along with temp, which is what
                    // gets set.
                    ARMathUtil.clampNumber(temp, GLUtil.transformScreenToWorld(ss, cameraParams,
                            np.getmLowLimit()), GLUtil.transformScreenToWorld(ss, cameraParams, np.getmHighLimit()));
                    object3D.setPosition(temp);
                }
                break;
            case RANDOM_INCREASE:
                if (np.getmRandomLow() != null && np.getmRandomHigh() != null) {
                    object3D.setPosition(d.add(new d(object3D.getPosition()),
                            ARMathUtil.getRandomNumber(np.getmRandomLow(), np.getmRandomHigh())));
                }
                break;
            case RANDOM_LIMIT_INCREASE:
                // All four values (both random bounds and both limits) must be present; if any is
                // missing, the change is skipped entirely.
                if (np.getmRandomLow() != null && np.getmRandomHigh() != null && np.getmLowLimit() != null
                        && np.getmHighLimit() != null) {
                    d newTemp =
                            d.add(new d(object3D.getPosition()),
                                    ARMathUtil.getRandomNumber(np.getmRandomLow(), np.getmRandomHigh()));
                    ARMathUtil.clampNumber(newTemp, GLUtil.transformScreenToWorld(ss, cameraParams,
                            np.getmLowLimit()), GLUtil.transformScreenToWorld(ss, cameraParams, np.getmHighLimit()));
                    object3D.setPosition(newTemp);
                }
                break;
            default:
                break;
        }
        super.performRun(object3D);
        mRunningStatus = InstructionExecutor.InstructRunningStatus.DONE;
    }
}
