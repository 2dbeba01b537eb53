/*
 * Changes a 3D object's scale from a number parameter. It can set a target, add a step, or add a
 * random amount between the random bounds. The LIMIT variants also pass the sum, with the low and
 * high limits, to ARMathUtil.clampNumber before applying it. The base class then triggers the next
 * instruction and marks the run DONE.
 */
package com.baidu.augmentreality.executor.object;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.util.ARMathUtil;

import rajawali.b_2;
import rajawali.h.d;

/**
 * 修改3D Object的缩放比例指令执行器
 */
public class InsExecutorChangeScale extends InsExecutorChangeProperty {
    @Override
    protected void performRun(b_2 object3D) {
        BaseBean.GLChangeNumberInstructParam<d> np =
                ((BaseBean.GLChangePropertyInstruction)mInstructBean).getParam().getNumberParam();

        AttrData.ChangeNumberPropertyType type = np.getChangeType();
        switch (type) {
            case ABSOLUTE:
                // Unlike the position and rotation executors, this one wraps the absolute target
                // in a new d before setScale.
                object3D.setScale(new d(np.getmToNumber()));
                break;
            case INCREASE:
                object3D.setScale(d.add(new d(object3D.getScale()), np.getmStepNumber()));
                break;
            case LIMIT_INCREASE:
                d temp =
                        d.add(new d(object3D.getScale()), np.getmStepNumber());
                // The return value of clampNumber is unused, so the sum held in temp is what
                // setScale receives.
                ARMathUtil.clampNumber(temp, np.getmLowLimit(), np.getmHighLimit());
                object3D.setScale(temp);
                break;
            case RANDOM_INCREASE:
                object3D.setScale(d.add(new d(object3D.getScale()),
                        ARMathUtil.getRandomNumber(np.getmRandomLow(), np.getmRandomHigh())));
                break;
            case RANDOM_LIMIT_INCREASE:
                d scale =
                        d.add(new d(object3D.getScale()),
                                ARMathUtil.getRandomNumber(np.getmRandomLow(), np.getmRandomHigh()));
                ARMathUtil.clampNumber(scale, np.getmLowLimit(), np.getmHighLimit());
                object3D.setScale(scale);
                break;
            default:
                break;
        }
        super.performRun(object3D);
        mRunningStatus = InstructionExecutor.InstructRunningStatus.DONE;
    }
}
