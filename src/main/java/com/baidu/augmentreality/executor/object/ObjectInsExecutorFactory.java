/*
 * Maps an atom instruction to a new executor by its category. Every instruction-set category
 * except quit shares the plain set executor, while quit gets the subclass that appends a finish
 * step. Property changes and animations are then chosen by a second switch, on the change type or
 * the animation type in their params. Any category or sub-type that matches no case returns null.
 */
package com.baidu.augmentreality.executor.object;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;

/**
 * 物体动画指令执行器的工厂类
 *
 */
public class ObjectInsExecutorFactory {
	
	/**
	 * 创建指令的执行器
	 */
	public static BaseInsExecutorObject getExecutor(BaseBean.GLAtomInstruction instruction) {
		// A null category makes the enum switch throw a NullPointerException.
		AttrData.InstructionCategory mCategory = instruction.getCategory();
		BaseInsExecutorObject mExecutor = null;
		switch (mCategory) {
		case START_INSTRUCTION_SET:
		case IDEL_INSTRUCT_SET:
		case CLICK_INSTRUCT_SET:
		case TRACK_FOUND_INSTRUCT_SET:
		case TRACK_LOST_INSTRUCT_SET:
		case SHAKE_INSTRUCT_SET:
		case USER_DEFINE_INSTRUCT_SET:
			mExecutor = new InsExecutorObjectInsSet();
			break;
		case QUIT_INSTRUCT_SET:
			mExecutor = new InsExecutorQuitInsSet();
			break;
		case CHANGE_PROPERTY_INSTRUCT:
			// The cast requires every CHANGE_PROPERTY_INSTRUCT instruction to be a
			// GLChangePropertyInstruction; any other class throws ClassCastException.
			BaseBean.GLChangePropertyInstructParam mChangeParam = ((BaseBean.GLChangePropertyInstruction)instruction).getParam();
			switch (mChangeParam.getChangeType()) {
			case CHANGE_VISIBLE: //显隐的处理
				mExecutor = new InsExecutorChangeVisible();
				break;
			case CHANGE_POSITION: //位移的处理
				mExecutor = new InsExecutorChangePos();
				break;
			case CHANGE_SCALE://缩放的处理
				mExecutor = new InsExecutorChangeScale();
				break;
			case CHANGE_ROTATION:
				mExecutor = new InsExecutorChangeRotate();
				break;
			case CHANGE_CLICKABLE:
				mExecutor = new InsExecutorChangeClickable();
				break;
			case CHANGE_POSITION_SCREEN:
				mExecutor = new InsExecutorChangePosScreen();
				break;
			default:
				break;
			}
			break;
		case PLAY_MD2_ANIM_INSTRUCT:
			mExecutor = new InsExecutorPlayMd2Anim();
			break;
		case PLAY_MATRIX_ANIM_INSTRUCT:
			mExecutor = new InsExecutorAnimPlayMatrix();
			break;
		case PLAY_MUSIC_INSTRUCT:
			mExecutor = new InsExecutorPlayMusic();
			break;
		case CHANGE_PLAY_STATUS_INSTRUCT:
			mExecutor = new InsExecutorChangePlayStatus();
			break;	
			
		case FINISH_QUIT_INSTRUCT: //退出指令的处理
			mExecutor = new InsExecutorFinishQuitObject();
			break;
		case ANIMATION_INSTRUCT:
			// The executor is chosen by the animation's own type, so the param and its animation
			// must both be present.
			BaseBean.GLAnimationInstructionParam mParam = ((BaseBean.GLAnimationInstruction)instruction).getParam();
			switch (mParam.getAnimation().getType()) {
			case TRANSLATE: //位移动画的处理
				mExecutor = new InsExecutorAnimTranslate();
				break;
			case SCALE://缩放动画的处理
				mExecutor = new InsExecutorAnimScale();
				break;
			case ROTATE: //旋转动画的处理
				mExecutor = new InsExecutorAnimRotate();
				break;
				case ROTATE_AROUND: //绕某个中心旋转动画的处理
					mExecutor = new InsExecutorAnimRotateAround();
					break;
				case ROTATION:
					mExecutor = new InsExecutorAnimRotation();
					break;
				case POSTURE:
					mExecutor = new InsExecutorAnimPosture();
					break;
				case TRANSLATE_SCREEN_3D:
					mExecutor = new InsExecutorAnimTranslateScreen3D();
					break;
				case POSTURE_SCREEN_3D:
					mExecutor = new InsExecutorAnimPostureScreen3D();
					break;
				default:
					break;
			}
			break;
		default:
			break;
		
		}
		// Each call builds a new instance, so every instruction gets its own executor with its own
		// running state.
		return mExecutor;
	}
}
