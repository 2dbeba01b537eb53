/*
 * Resets the scene's GL state and then reinitialises its scene instructions, finishing as DONE
 * even when the scene is null.
 */
package com.baidu.augmentreality.executor.scene;

import com.baidu.augmentreality.scene.RajawaliTrackScene;

/**
 * 重置场景的执行类
 * 
 */
public class InsExecutorResetScene extends BaseInsExecutorScene {


    @Override
    protected void performRun(RajawaliTrackScene scene) {
        if (scene != null) {
            scene.resetGLState();
            scene.initSceneInstruction();
        }

        mRunningStatus = InstructRunningStatus.DONE;
    }

}
