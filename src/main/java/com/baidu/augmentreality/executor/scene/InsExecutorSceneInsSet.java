/*
 * Expands a scene-level instruction set into spawned instructions. For an INSTRUCTION_SET complex
 * bean, it adds the bean's own params, or, if those are null, the params of every stored complex
 * instruction with the same category. It then asks the factory for one instruction per 3D object,
 * built from the bean and its category. All spawned instructions go to mInstructSpawn, and the
 * executor ends as DONE.
 */
package com.baidu.augmentreality.executor.scene;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionFactory;
import com.baidu.augmentreality.scene.RajawaliTrackScene;
import com.baidu.augmentreality.widget.GLBaseObject3D;

import java.util.List;

/**
 * 存在子指令的指令集的Scene级指令封装类
 */
public class InsExecutorSceneInsSet extends BaseInsExecutorScene {

    /**
     * Each object gets a separate factory-built instruction with the object's id set; a null
     * result is skipped, so the count can be lower than the object count.
     */
    private void buildSubInsForObj(RajawaliTrackScene scene) {
        // 从scene拿到所有的3D组件列表
        List<GLBaseObject3D> list = (List<GLBaseObject3D>) (List) scene.get3DObjects();

        // 为所有的组件生成子指令
        for (GLBaseObject3D object : list) {
            BaseBean.GLComplexInstruction instruction =
                    (BaseBean.GLComplexInstruction) InstructionFactory.getInstruction(mInstructBean,
                            mInstructBean.getCategory(), null);
            if (instruction != null) {
                instruction.setObjID(object.getId());
                mInstructSpawn.add(instruction);
            }
        }
    }

    @Override
    protected void performRun(RajawaliTrackScene scene) {
        if (mInstructBean == null) {
            return;
        }

        // 这里多了一个判断条件，即为INSTRUCTION_SET类型的指令
        if (mInstructStore != null && AttrData.InstructionType.INSTRUCTION_SET == mInstructBean.getType()
                && mInstructBean instanceof BaseBean.GLComplexInstruction) {
            // The bean's own params take priority; the store is only searched when they are null.
            if (((BaseBean.GLComplexInstruction) mInstructBean).getParams() != null) {
                // 创建子指令集
                mInstructSpawn.addAll(((BaseBean.GLComplexInstruction) mInstructBean).getParams());
            } else {
                AttrData.InstructionCategory category = mInstructBean.getCategory();
                // Every matching stored set adds all of its params, so two stored complex
                // instructions of the same category both contribute.
                for (BaseBean.GLAtomInstruction instruction : mInstructStore) {
                    if (instruction.getCategory().equals(category)
                            && instruction instanceof BaseBean.GLComplexInstruction) {
                        mInstructSpawn.addAll(((BaseBean.GLComplexInstruction) instruction).getParams());
                    }
                }
            }
        }

        // Runs whether or not the set branch above applied, so a non-INSTRUCTION_SET bean still
        // spawns per-object instructions.
        buildSubInsForObj(scene);

        mRunningStatus = InstructRunningStatus.DONE;
    }
}
