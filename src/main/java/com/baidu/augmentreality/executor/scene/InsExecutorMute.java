/*
 * Forwards a mute instruction to the host as a message on mRealTimeMsgList. The parameter is in
 * obj and its mute flag is in the Bundle under the mute key. No scene objects or pool state are
 * touched.
 */
package com.baidu.augmentreality.executor.scene;

import android.os.Bundle;
import android.os.Message;

import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.scene.RajawaliTrackScene;

/**
 * 静音的指令执行类
 * 
 */
public class InsExecutorMute extends BaseInsExecutorScene {

    private Message generateMessage(BaseBean.GLMuteInstructionParam param, boolean mute) {
        Message msg = new Message();
        Bundle data = new Bundle();

        // 回调信息的传递目前采用Bundle的方式
        msg.obj = param;
        msg.what = 207;
        data.putBoolean("mute", mute);
        msg.setData(data);

        return msg;
    }

    @Override
    protected void performRun(RajawaliTrackScene scene) {
        // 从实例化对象拿到相关的参数信息
        BaseBean.GLMuteInstructionParam param = ((BaseBean.GLMuteInstruction) mInstructBean).getParam();
        // A missing parameter ends the instruction as DONE with no message queued.
        if (param == null) {
            mRunningStatus = InstructRunningStatus.DONE;
            return;
        }

        // 构造回调消息
        Message msg = generateMessage(param, param.isMute());
        mRealTimeMsgList.add(msg);
        mRunningStatus = InstructRunningStatus.DONE;
    }
}
