package com.baidu.augmentreality.scene;

/**
 * Single-callback listener; the switch event carries no arguments describing either scene.
 */
public interface IRajawaliSceneListener {

	void onRajawaliSceneSwiched();// call this after the scene switch is complete
}
