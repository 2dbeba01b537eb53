/*
 * Marks the current instruction as a scene-finish instruction by setting its object id to "scene",
 * queues it for spawning, and finishes at once.
 */
package com.baidu.augmentreality.executor.object;

import com.baidu.augmentreality.executor.InstructionExecutor;

import rajawali.b_2;

/**
 * 对于结束场景的处理
 *
 */
public class InsExecutorFinishQuitObject extends BaseInsExecutorObject {
		
	@Override
	protected void performRun(b_2 mObject) {
		//存储当前的结束场景的指令
		mInstructBean.setObjID("scene");//场景id
		mInstructSpawn.add(mInstructBean);
		
		mRunningStatus = InstructionExecutor.InstructRunningStatus.DONE;
	}

}
