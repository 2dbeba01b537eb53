/*
 * Builds a new instruction-set bean for a category, with type INSTRUCTION_SET, the category
 * itself, and backward and forward logic chosen by category. Quit sets always get CANCLE_BACKWARD
 * and CANCLE_ALL_FORWARD. Shake and start sets copy both logic values from the passed instruction
 * when there is one, and otherwise use CAN_BE_CANCLED and CANCLE_FORWARD. Track-lost, click and
 * track-found sets always use those two defaults.
 */
package com.baidu.augmentreality.executor;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;

public class InstructionFactory {

    public static BaseBean.GLAtomInstruction getInstruction(BaseBean.GLAtomInstruction instruction,
            AttrData.InstructionCategory instructionCategory, BaseBean.GLAtomInstructionParam param) {

        BaseBean.GLAtomInstruction glInstruction = null;

        // instructionCategory must be non-null, since a switch on a null enum throws; categories
        // not listed leave glInstruction null.
        switch (instructionCategory) {
            case QUIT_INSTRUCT_SET:
                glInstruction = new BaseBean.GLQuitInstructSet();
                glInstruction.setBacklogic(AttrData.BackwardLogic.CANCLE_BACKWARD);
                glInstruction.setForwardlogic(AttrData.ForwardLogic.CANCLE_ALL_FORWARD);
                glInstruction.setType(AttrData.InstructionType.INSTRUCTION_SET);
                break;
            case SHAKE_INSTRUCT_SET:
            case START_INSTRUCTION_SET:
                glInstruction = new BaseBean.GLComplexInstruction();
                glInstruction.setType(AttrData.InstructionType.INSTRUCTION_SET);
                // A null instruction falls back to the same defaults the track and click sets use.
                if (instruction != null) {
                    glInstruction.setBacklogic(instruction.getBacklogic());
                    glInstruction.setForwardlogic(instruction.getForwardlogic());
                } else {
                    glInstruction.setBacklogic(AttrData.BackwardLogic.CAN_BE_CANCLED);
                    glInstruction.setForwardlogic(AttrData.ForwardLogic.CANCLE_FORWARD);
                }
                break;
            case TRACK_LOST_INSTRUCT_SET:
            case CLICK_INSTRUCT_SET:
            case TRACK_FOUND_INSTRUCT_SET:
                glInstruction = new BaseBean.GLComplexInstruction();
                glInstruction.setBacklogic(AttrData.BackwardLogic.CAN_BE_CANCLED);
                glInstruction.setForwardlogic(AttrData.ForwardLogic.CANCLE_FORWARD);
                glInstruction.setType(AttrData.InstructionType.INSTRUCTION_SET);
                break;
            default:
                break;
        }

        // Skipped for unlisted categories, so the caller gets null rather than a bean with no
        // category.
        if (glInstruction != null) {
            glInstruction.setCategory(instructionCategory);
        }

        return glInstruction;
    }
}
