/*
 * Changes a 3D object's position from a number parameter. ABSOLUTE sets the target, and INCREASE
 * adds a step. RANDOM_INCREASE adds a value from ARMathUtil.getRandomNumber between the random
 * bounds. The two LIMIT variants also pass the sum, with the low and high limits, to
 * ARMathUtil.clampNumber. The base class then triggers the next instruction.
 */
package com.baidu.augmentreality.executor.object;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.util.ARMathUtil;

import rajawali.b_2;
import rajawali.h.d;

/**
 * 修改3D Object的位置指令执行器
 */
public class InsExecutorChangePos extends InsExecutorChangeProperty {
    @Override
    protected void performRun(b_2 object3D) {
        BaseBean.GLChangeNumberInstructParam<d> np =
                ((BaseBean.GLChangePropertyInstruction)mInstructBean).getParam().getNumberParam();

        AttrData.ChangeNumberPropertyType type = np.getChangeType();
        switch (type) {
            case ABSOLUTE:
                object3D.setPosition(np.getmToNumber());
                break;
            case INCREASE:
                // The sum is built on a new d made from the current position and only then written
                // back through setPosition.
                object3D.setPosition(d.add(new d(object3D.getPosition()), np.getmStepNumber()));
                break;
            case LIMIT_INCREASE:
                d temp =
                        d.add(new d(object3D.getPosition()), np.getmStepNumber());
                // The return value of clampNumber is not used; temp is what gets set, so any
                // bounding has to act on temp itself.
                ARMathUtil.clampNumber(temp, np.getmLowLimit(), np.getmHighLimit());
                object3D.setPosition(temp);
                break;
            case RANDOM_INCREASE:
                object3D.setPosition(d.add(new d(object3D.getPosition()),
                        ARMathUtil.getRandomNumber(np.getmRandomLow(), np.getmRandomHigh())));
                break;
            case RANDOM_LIMIT_INCREASE:
                d newTemp =
                        d.add(new d(object3D.getPosition()),
                                ARMathUtil.getRandomNumber(np.getmRandomLow(), np.getmRandomHigh()));
                ARMathUtil.clampNumber(newTemp, np.getmLowLimit(), np.getmHighLimit());
                object3D.setPosition(newTemp);
                break;
            default:
                break;
        }
        super.performRun(object3D);
        mRunningStatus = InstructionExecutor.InstructRunningStatus.DONE;
    }
}
