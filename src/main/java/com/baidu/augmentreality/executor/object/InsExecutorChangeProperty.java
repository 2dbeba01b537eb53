/*
 * Base executor for property changes: after a subclass applies its change, performRun triggers the
 * next instruction and marks the run DONE.
 */
package com.baidu.augmentreality.executor.object;

import com.baidu.augmentreality.executor.InstructionExecutor;

import rajawali.b_2;

/**
 * 修改3D object属性的父类指令执行器
 */
public abstract class InsExecutorChangeProperty extends BaseInsExecutorObject {

    @Override
    protected void performRun(b_2 object3D) {
        triggerNewInstruction();
        mRunningStatus = InstructionExecutor.InstructRunningStatus.DONE;
    }
}
