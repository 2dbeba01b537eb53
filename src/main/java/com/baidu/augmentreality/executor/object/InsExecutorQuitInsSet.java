/*
 * Expands a quit instruction set the same way its parent does, then makes sure the spawned list
 * ends with a finish-quit instruction. The appended instruction cannot be cancelled, waits for all
 * forward instructions and carries the set's object id. Its FINISH_QUIT_INSTRUCT category selects
 * the finish-quit executor in the factory.
 */
package com.baidu.augmentreality.executor.object;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;

import rajawali.b_2;

/**
 * 预留对退出指令组的处理:
 * 如果是退出的指令，那么在指令池中加入回退指令组，加入了结束回退指令
 */
public class InsExecutorQuitInsSet extends InsExecutorObjectInsSet {
	
	@Override
	protected void performRun(b_2 mObject) {
		super.performRun(mObject);
		
		//必须保证是最后的指令
		if(mInstructSpawn.size() == 0 || !(mInstructSpawn.get(mInstructSpawn.size() - 1) instanceof BaseBean.GLQuitFinishInstruct)){
			BaseBean.GLQuitFinishInstruct instruct = new BaseBean.GLQuitFinishInstruct();
			
			instruct.setBacklogic(AttrData.BackwardLogic.CANNOT_BE_CANCLED);
			instruct.setForwardlogic(AttrData.ForwardLogic.WAIT_ALL_FORWARD);
			instruct.setObjID(mInstructBean.getObjID());
			instruct.setType(AttrData.InstructionType.ATOM_INSTRUCTION);
			instruct.setCategory(AttrData.InstructionCategory.FINISH_QUIT_INSTRUCT);
			
			instruct.setInstructID("instructIdQuitParam");	
			mInstructSpawn.add(instruct);
		}
	}

}
