/*
 * Shows, hides, toggles or randomly sets the visibility of a 3D object according to the
 * instruction's visible type. The base class then triggers the next instruction and marks the run
 * DONE.
 */
package com.baidu.augmentreality.executor.object;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.util.ARMathUtil;

import rajawali.b_2;

/**
 * 修改3D Object的可见性指令执行器
 */
public class InsExecutorChangeVisible extends InsExecutorChangeProperty {

    @Override
    protected void performRun(b_2 object3D) {
        AttrData.VisibleType type = ((BaseBean.GLChangePropertyInstruction)mInstructBean).getParam().getVisibleParam().getVisibleType();
        switch (type) {
            case VISIBLE:
                object3D.setVisible(true);
                break;
            case INVISIBLE:
                object3D.setVisible(false);
                break;
            case SWITCH_VISIBLE:
                // SWITCH_VISIBLE reads the current state, so two runs in a row restore the
                // original visibility.
                object3D.setVisible(!object3D.isVisible());
                break;
            case RANDOM_VISIBLE:
                object3D.setVisible(ARMathUtil.getRandomBoolean());
                break;
            default:
                break;
        }
        super.performRun(object3D);
        mRunningStatus = InstructionExecutor.InstructRunningStatus.DONE;
    }
}
