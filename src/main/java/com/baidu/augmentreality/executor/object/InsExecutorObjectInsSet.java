/*
 * Expands an instruction-set instruction into the instructions it groups and queues them for
 * spawning. Inline params are used directly; otherwise a stored complex instruction with the same
 * object id and category supplies them. The status becomes DONE only when the bean is a complex
 * instruction, so any other bean leaves the status unchanged.
 */
package com.baidu.augmentreality.executor.object;

import android.text.TextUtils;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionExecutor;

import rajawali.b_2;

/**
 * 对于指令组的处理
 */
public class InsExecutorObjectInsSet extends BaseInsExecutorObject{
		
	@Override
	protected void performRun(b_2 mObject) {
		//循环里面所有指令，组装到一次处理的指令列表当中
		if(mInstructBean != null && mInstructStore != null && AttrData.InstructionType.INSTRUCTION_SET == mInstructBean.getType()){
			if(mInstructBean instanceof BaseBean.GLComplexInstruction){
				if(((BaseBean.GLComplexInstruction)mInstructBean).getParams() != null){
					//组装所有的指令
					mInstructSpawn.addAll(((BaseBean.GLComplexInstruction)mInstructBean).getParams());
				}else{//根据id + 组类型查找已存储的指令组
					String removeID = mInstructBean.getObjID(); //获取指令组的id
					for(BaseBean.GLAtomInstruction store : mInstructStore){
						if(store == null || store.getObjID() == null) continue;
						// A match needs both the id and the category, so two sets that share an id
						// but differ in category stay apart; the break keeps only the first match.
						if(TextUtils.equals(store.getObjID(), removeID) 
								&& (store instanceof BaseBean.GLComplexInstruction)
								&& mInstructBean.getCategory() == store.getCategory()){//类型，objectID
							mInstructSpawn.addAll(((BaseBean.GLComplexInstruction)store).getParams());
							break;
						}
					}
				}
				
				mRunningStatus = InstructionExecutor.InstructRunningStatus.DONE;
			}
		}
	}

}
