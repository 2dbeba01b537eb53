/*
 * Starts, pauses, restarts or toggles video playback on a 3D object when it is a BaseObject,
 * following the media type and action in the instruction. It then triggers the next instruction
 * and marks itself DONE, whether or not anything was played.
 */
package com.baidu.augmentreality.executor.object;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.widget.BaseObject;

import rajawali.b_2;

/**
 * 修改3D Object的播放状态指令执行器
 */
public class InsExecutorChangePlayStatus extends BaseInsExecutorObject {

    @Override
    protected void performRun(b_2 object3D) {
        if (object3D instanceof BaseObject) {
            BaseObject obj = (BaseObject)object3D;
            BaseBean.GLChangePlayStatusInstructionParam param = ((BaseBean.GLChangePlayStatusInstruction)mInstructBean).getParam();
            AttrData.MediaType mediaType = param.getType();
            // Only VIDEO is handled; any other media type does nothing.
            switch (mediaType) {
                case VIDEO:
                    AttrData.MediaAction act = param.getAction();
                    switch (act) {
                        case START:
                            obj.startVideo();
                            break;
                        case PAUSE:
                            obj.pauseVideo();
                            break;
                        case RESTART:
                            obj.restartVideo();
                            break;
                        case REVERSE:
                            // REVERSE toggles playback: a playing video is paused, and anything
                            // else is started.
                            if (obj.isPlaying())
                                obj.pauseVideo();
                            else
                                obj.startVideo();
                            break;
                        default:
                            break;
                    }
                default:
                    break;
            }
        }
        // Runs even when object3D is not a BaseObject, so the instruction chain still moves on.
        triggerNewInstruction();
        mRunningStatus = InstructionExecutor.InstructRunningStatus.DONE;
    }
}
