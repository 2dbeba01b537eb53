/*
 * Turns a dial instruction into a callback message whose Bundle holds the parameter's url under
 * actionResource. A quit dial first spawns a quit instruction set for each 3D object, queues the
 * message on mMessageList and sets the pool to WAITQUIT. Otherwise the message goes to
 * mRealTimeMsgList, and no objects or pool state are touched.
 */
package com.baidu.augmentreality.executor.scene;

import android.os.Bundle;
import android.os.Message;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionFactory;
import com.baidu.augmentreality.scene.RajawaliTrackScene;
import com.baidu.augmentreality.widget.GLBaseObject3D;

import java.util.List;

/**
 * 拨打电话的指令执行类
 * 
 */
public class InsExecutorDial extends BaseInsExecutorScene {

    /**
     * Puts the parameter in obj and the given string under the actionResource key; both branches
     * of performRun pass param.getUrl().
     */
    private Message generateMessage(BaseBean.GLDialInstructionParam param, String actionResource) {
        Message msg = new Message();
        Bundle data = new Bundle();

        // 回调信息的传递目前采用Bundle的方式
        msg.obj = param;
        msg.what = 203;
        data.putString("actionResource", actionResource);
        msg.setData(data);

        return msg;
    }

    @Override
    protected void performRun(RajawaliTrackScene scene) {
        // 从scene拿到所有的3D组件列表
        List<GLBaseObject3D> list = (List<GLBaseObject3D>) (List) scene.get3DObjects();

        // 从实例化对象拿到相关的参数信息
        BaseBean.GLDialInstructionParam param = ((BaseBean.GLDialInstruction) mInstructBean).getParam();
        // Without parameters, nothing is spawned or queued and the instruction just ends as DONE.
        if (param == null) {
            mRunningStatus = InstructRunningStatus.DONE;
            return;
        }

        // 该指令为退出指令，为所有组件填充退出指令
        if (param.isQuit()) {
            // One quit instruction per object, tagged with the object's id; a null from the
            // factory skips that object.
            for (GLBaseObject3D object : list) {
                BaseBean.GLComplexInstruction instruction =
                    (BaseBean.GLComplexInstruction) InstructionFactory.getInstruction(null,
                        AttrData.InstructionCategory.QUIT_INSTRUCT_SET, null);
                if (instruction != null) {
                    instruction.setObjID(object.getId());
                    // 场景退出指令
                    mInstructSpawn.add(instruction);
                }
            }

            // 构造回调消息
            Message msg = generateMessage(param, param.getUrl());
            mMessageList.add(msg);

            scene.setInstructionPoolStatus(RajawaliTrackScene.InstructionPoolStatus.WAITQUIT);
        } else {
            // A non-quit dial spawns no quit instructions and leaves the pool status as it was.
            Message msg = generateMessage(param, param.getUrl());
            mRealTimeMsgList.add(msg);
        }
        mRunningStatus = InstructRunningStatus.DONE;
    }
}
