/*
 * Executor whose run body does nothing, so the status stays RUNNING, as doingRun set it before the
 * call.
 */
package com.baidu.augmentreality.executor.scene;

import com.baidu.augmentreality.scene.RajawaliTrackScene;

/**
 * 退出场景的执行类
 * 
 */
public class InsExecutorFinishQuitScene extends BaseInsExecutorScene {

    @Override
    protected void performRun(RajawaliTrackScene scene) {
        // 不做任何事情
    }

}
