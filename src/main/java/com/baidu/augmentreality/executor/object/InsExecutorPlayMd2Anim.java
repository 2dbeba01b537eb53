/*
 * Runs a play-md2-animation instruction on the scene object. The first run starts playback once.
 * Each later continue-run polls isPlaying until playback stops, then triggers the next instruction
 * and marks the executor done. Cancel, pause and resume first let the base class act, then call
 * stop, pause and resume on the same object.
 */
package com.baidu.augmentreality.executor.object;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.util.Utils;

import rajawali.a.a.k;
import rajawali.b_2;

/**
 * 处理播放md2动画的指令
 * 播放动画指令应该是一次性的执行，只要在渲染循环中调用一次就好了
 * 
 *  Md2动画的指令处理有一定的差异化
 *
 */
public class InsExecutorPlayMd2Anim extends BaseInsExecutorObject {
	
	@Override
	protected void performRun(b_2 mObject) {
		if(mObject instanceof k && mInstructBean instanceof BaseBean.GLPlayMd2AnimInstruction){
			BaseBean.GLPlayMd2AnimInstructionParam mP = ((BaseBean.GLPlayMd2AnimInstruction)mInstructBean).getParam();
			
			if(null != mP){
				//md2动画要求的参数
				boolean mRepeat = false;
				// Only REPEAT loops; every other play type plays once, which lets isPlaying turn
				// false and the instruction finish.
				if(AttrData.DynamicPlayType.REPEAT == mP.getPlayType()){
					mRepeat = true;
				}
				
				// An empty animation name is passed to play as null rather than as an empty
				// string.
				if(Utils.isEmpty(mP.getMd2AnimationName())){
					((k)mObject).play(null, mRepeat);
				}else{
					((k)mObject).play(mP.getMd2AnimationName(), mRepeat);
				}
			}
		}
	}
	
	@Override
	protected void performContinueRun(b_2 mObject) {
		super.performContinueRun(mObject);
		//md2动画额外的要处理的部分
		if(false == ((k)mObject).isPlaying()){//判断结束，正常结束指令执行
			triggerNewInstruction();
			
			mRunningStatus = InstructionExecutor.InstructRunningStatus.DONE;
		}
	}
	
	@Override
	protected void performCancel(b_2 mObject) {
		super.performCancel(mObject);
		((k)mObject).stop();
	}
	
	@Override
	protected void performPause(b_2 mObject) {
		super.performPause(mObject);
		((k)mObject).pause();
	}
	
	@Override
	protected void performResume(b_2 mObject) {
		super.performResume(mObject);
		((k)mObject).resume();
	}

}
