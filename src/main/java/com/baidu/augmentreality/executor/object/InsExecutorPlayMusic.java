/*
 * Plays an audio resource through the shared MediaPlayManager for a scene object and follows it to
 * the end. The first run builds the file path from the container bean's directory and the
 * instruction's resource path, chooses a player id, and starts playback with a completion
 * listener. The listener only sets a flag. Each continue-run checks that flag and, once it is set,
 * stops the player, triggers the next instruction and marks the executor done. Pause, resume and
 * cancel use the same player id and work it out again if it was never set.
 */
package com.baidu.augmentreality.executor.object;

import android.media.MediaPlayer;

import com.baidu.augmentreality.MediaPlayManager;
import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.Utils;
import com.baidu.augmentreality.widget.GLBaseBean;

import java.io.File;

import rajawali.b_2;

/**
 * 对于播放音乐指令的处理
 * 对于播放音频指令需要加入逻辑，可能在后面的指令中停止播放音频
 *
 */
public class InsExecutorPlayMusic extends BaseInsExecutorObject {
	@Override
	protected void performRun(b_2 mObject) {
		if(mObject.getmContainer() != null && (mObject.getmContainer() instanceof GLBaseBean)){
			GLBaseBean mBaseBean = (GLBaseBean)mObject.getmContainer();
			//FIXME 音乐有循环的逻辑，暂时先留着  音乐的播放暂时还是直接播放
			BaseBean.GLPlayMusicInstructionParam mMusicParam = ((BaseBean.GLPlayMusicInstruction)mInstructBean).getParam();
			// For example, a bean path of res/scene and a resource path of a.mp3 give
			// res/scene/a.mp3 where the separator is '/'.
			String mPlayPath = mBaseBean.getBean().getPath() + File.separator + mMusicParam.getResPath();
			boolean repeat = AttrData.VideoPlayType.getVideoPlayRepeat(mMusicParam.getMediaPlayType());
			mPlayerId = mMusicParam.getMediaPlayerId();
			// The player id falls back from the instruction's own id to the container bean's id;
			// if both are empty, nothing starts and the status is left as it was.
			if(Utils.isEmpty(mPlayerId)){
				mPlayerId = mBaseBean.getId();
				if(Utils.isEmpty(mPlayerId)){
					return ;
				}
			}
			//FIXME 播放音乐的时候判断逻辑，还是音乐的播放开始逻辑
			MediaPlayManager.getInstance().startPlay(null, mPlayerId, mPlayPath, mListener, repeat);
			// The flag is cleared after starting, so only a completion reported after this start
			// ends the instruction.
			mPlayingCompletion = false;
		}
	}
	
	/**
	 * This one field serves start, pause, resume and stop, so every call reaches the player that
	 * start used.
	 */
	String mPlayerId;
	private boolean mPlayingCompletion = false;
	private MediaPlayer.OnCompletionListener mListener = new MediaPlayer.OnCompletionListener(){

		@Override
		public void onCompletion(MediaPlayer mp) {
			mPlayingCompletion = true;
			ARLog.d("mListener method onCompletion, mPlayingCompletion = " + mPlayingCompletion);
		}
		
	};
	
	@Override
	protected void performResume(b_2 mObject) {
		super.performResume(mObject);
		if(mObject.getmContainer() != null && (mObject.getmContainer() instanceof GLBaseBean)){
			GLBaseBean mBaseBean = (GLBaseBean)mObject.getmContainer();
			//FIXME 音乐有循环的逻辑，暂时先留着  音乐的播放暂时还是直接播放
			BaseBean.GLPlayMusicInstructionParam mMusicParam = ((BaseBean.GLPlayMusicInstruction)mInstructBean).getParam();
			String mPlayPath = mBaseBean.getBean().getPath() + File.separator + mMusicParam.getResPath();
			boolean repeat = AttrData.VideoPlayType.getVideoPlayRepeat(mMusicParam.getMediaPlayType());
			checkPlayerId(mObject);
			//FIXME 播放音乐的时候判断逻辑，还是音乐的播放开始逻辑
			MediaPlayManager.getInstance().resumePlay(null,mPlayerId,mPlayPath,mListener,repeat);
		}
	}

	/**
	 * Uses the same fallback as performRun but has no early return, so the id stays empty when
	 * both sources are empty.
	 */
	private void checkPlayerId(b_2 mObject) {
		if (Utils.isEmpty(mPlayerId)) {
			GLBaseBean mBaseBean = (GLBaseBean)mObject.getmContainer();
			BaseBean.GLPlayMusicInstructionParam mMusicParam = ((BaseBean.GLPlayMusicInstruction)mInstructBean).getParam();
			mPlayerId = mMusicParam.getMediaPlayerId();
			if(Utils.isEmpty(mPlayerId)){
				mPlayerId = mBaseBean.getId();
			}
		}
	}


	@Override
	protected void performCancel(b_2 mObject) {
		super.performCancel(mObject);
		checkPlayerId(mObject);
		MediaPlayManager.getInstance().stopPlay(null,mPlayerId);
	}
	
	@Override
	protected void performContinueRun(b_2 mObject) {
		super.performContinueRun(mObject);
		if(mPlayingCompletion){//意味着运行结束归还指令或者播放不循环的情况下启动下一个指令
			ARLog.d("method performContinueRun, mPlayingCompletion = " + mPlayingCompletion);
			performCancel(mObject);
			triggerNewInstruction();
			mRunningStatus = InstructionExecutor.InstructRunningStatus.DONE;
		}
	}
	
	@Override
	protected void performPause(b_2 mObject) {
		super.performPause(mObject);
		//暂停音频播放
		checkPlayerId(mObject);
		MediaPlayManager.getInstance().pausePlay(null,mPlayerId);
	}

}
