/*
 * Asks the host to switch scenes. It spawns a quit instruction set for every 3D object in the
 * scene, queues a message carrying the change-scene parameters on mMessageList, and puts the
 * scene's instruction pool into WAITQUIT.
 */
package com.baidu.augmentreality.executor.scene;

import android.os.Message;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionFactory;
import com.baidu.augmentreality.scene.RajawaliTrackScene;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.Utils;
import com.baidu.augmentreality.widget.GLBaseObject3D;

import java.util.List;

/**
 * 切换场景的执行类
 * 
 */
public class InsExecutorChangeScene extends BaseInsExecutorScene {

    @Override
    protected void performRun(RajawaliTrackScene scene) {
        BaseBean.GLChangeSceneInstructionParam param =
                ((BaseBean.GLChangeSceneInstruction) mInstructBean).getParam();
        // A missing parameter or an empty scene id ends the instruction as DONE without spawning
        // anything, queuing a message or touching the pool status.
        if (param == null || Utils.isEmpty(param.getSceneID())) {
            ARLog.e("new scene id is null");
            mRunningStatus = InstructRunningStatus.DONE;
            return;
        }

        List<GLBaseObject3D> list = (List<GLBaseObject3D>) (List) scene.get3DObjects();
        // Each object gets its own quit instruction tagged with its id. If the factory returns
        // null, that object gets none and the loop continues.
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

        Message msg = new Message();
        msg.obj = param;
        msg.what = 206;
        mMessageList.add(msg);
        scene.setInstructionPoolStatus(RajawaliTrackScene.InstructionPoolStatus.WAITQUIT);
        mRunningStatus = InstructRunningStatus.DONE;
    }
}
