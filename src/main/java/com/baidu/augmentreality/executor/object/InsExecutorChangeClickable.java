/*
 * Sets, clears, toggles or randomly picks the clickable flag on the bean held by a 3D object's
 * GLBaseBean container, then the base class triggers the next instruction and marks the run DONE.
 */
package com.baidu.augmentreality.executor.object;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.util.ARMathUtil;
import com.baidu.augmentreality.widget.GLBaseBean;

import rajawali.b_2;

/**
 * 修改3D Object的点击事件指令执行器
 */
public class InsExecutorChangeClickable extends InsExecutorChangeProperty {

    @Override
    protected void performRun(b_2 object3D) {
        AttrData.ClickableType type = ((BaseBean.GLChangePropertyInstruction)mInstructBean).getParam().getClickableParam().getClickaleType();
        // The change applies only when the container is a GLBaseBean holding a bean; otherwise
        // nothing changes, but the instruction still completes.
        if (object3D.getmContainer() != null && object3D.getmContainer() instanceof GLBaseBean) {
            GLBaseBean glBean = (GLBaseBean)object3D.getmContainer();
            if (glBean.getBean() != null) {
                switch (type) {
                    case CLICKABLE:
                    	glBean.getBean().setClickable(true);
                        break;
                    case UNCLICKABLE:
                    	glBean.getBean().setClickable(false);
                        break;
                    case SWITCH_CLICKABLE:
                    	// SWITCH_CLICKABLE flips the current flag, and RANDOM_CLICKABLE takes its
                    	// value from ARMathUtil.getRandomBoolean.
                    	glBean.getBean().setClickable(!glBean.getBean().isClickable());
                        break;
                    case RANDOM_CLICKABLE:
                    	glBean.getBean().setClickable(ARMathUtil.getRandomBoolean());
                        break;
                    default:
                        break;
                }
            }
        }
        super.performRun(object3D);
        mRunningStatus = InstructionExecutor.InstructRunningStatus.DONE;
    }
}
