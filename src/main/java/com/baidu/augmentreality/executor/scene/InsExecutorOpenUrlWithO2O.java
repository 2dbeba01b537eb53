/*
 * Sends an open-url instruction straight to the host through mRealTimeMsgList, with the parameter
 * as obj and its url under actionResource in the Bundle. Unlike the plain open-url executor, it
 * never spawns quit instructions or changes the pool status, and the scene argument is not used.
 */
package com.baidu.augmentreality.executor.scene;

import android.os.Bundle;
import android.os.Message;

import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.scene.RajawaliTrackScene;

/**
 * 打开URL的指令执行类，O2O场景指令
 * 
 */
public class InsExecutorOpenUrlWithO2O extends BaseInsExecutorScene {

    private Message generateMessage(BaseBean.GLOpenUrlInstructionParam param, String actionResource) {
        Message msg = new Message();
        Bundle data = new Bundle();

        // 回调信息的传递目前采用Bundle的方式
        msg.obj = param;
        msg.what = 208;
        data.putString("actionResource", actionResource);
        msg.setData(data);

        return msg;
    }

    @Override
    protected void performRun(RajawaliTrackScene scene) {

        // 从实例化对象拿到相关的参数信息
        BaseBean.GLOpenUrlInstructionParam param = ((BaseBean.GLOpenUrlInstruction) mInstructBean).getParam();
        // Without a parameter, no message is queued and the instruction ends as DONE.
        if (param == null) {
            mRunningStatus = InstructRunningStatus.DONE;
            return;
        }

        Message msg = generateMessage(param, param.getUrl());
        mRealTimeMsgList.add(msg);

        mRunningStatus = InstructRunningStatus.DONE;
    }
}
