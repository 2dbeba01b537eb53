/*
 * Changes a 3D object's rotation from a number parameter, using the same five modes as the
 * position executor. These are an absolute target, a step, a step clamped to limits, a random step
 * between the random bounds, or a random step that is then clamped. Sums start from a new d built
 * from the current rotation, and the base class then triggers the next instruction.
 */
package com.baidu.augmentreality.executor.object;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.util.ARMathUtil;

import rajawali.b_2;
import rajawali.h.d;

/**
 * 修改3D Object的旋转角度指令执行器
 */
public class InsExecutorChangeRotate extends InsExecutorChangeProperty {

    @Override
    protected void performRun(b_2 object3D) {
        BaseBean.GLChangeNumberInstructParam<d> np =
                ((BaseBean.GLChangePropertyInstruction)mInstructBean).getParam().getNumberParam();

        AttrData.ChangeNumberPropertyType type = np.getChangeType();
        switch (type) {
            case ABSOLUTE:
                // ABSOLUTE passes the configured target straight to setRotation without wrapping
                // it in a new d.
                object3D.setRotation(np.getmToNumber());
                break;
            case INCREASE:
                object3D.setRotation(d.add(new d(object3D.getRotation()), np.getmStepNumber()));
                break;
            case LIMIT_INCREASE:
                d temp =
                        d.add(new d(object3D.getRotation()), np.getmStepNumber());
                ARMathUtil.clampNumber(temp, np.getmLowLimit(), np.getmHighLimit());
                object3D.setRotation(temp);
                break;
            case RANDOM_INCREASE:
                object3D.setRotation(d.add(new d(object3D.getRotation()),
                        ARMathUtil.getRandomNumber(np.getmRandomLow(), np.getmRandomHigh())));
                break;
            case RANDOM_LIMIT_INCREASE:
                d rotation =
                        d.add(new d(object3D.getRotation()),
                                ARMathUtil.getRandomNumber(np.getmRandomLow(), np.getmRandomHigh()));
                // The return value of clampNumber is ignored; the rotation sum passed to it is
                // what gets applied.
                ARMathUtil.clampNumber(rotation, np.getmLowLimit(), np.getmHighLimit());
                object3D.setRotation(rotation);
                break;
            default:
                break;
        }
        super.performRun(object3D);
        mRunningStatus = InstructionExecutor.InstructRunningStatus.DONE;
    }
}
