/*
 * Callback that reports a capture result flag, the captured object and its SpiritScene animation
 * info.
 */
package com.baidu.augmentreality.spirit.scene;

import rajawali.b_2;

/**
 * on object captured listener.
 *
 */
public interface OnObjectCapturedListener {

    void onObjectCaptured (boolean result, b_2 obj, SpiritScene.SpiritAnimationInfo animInfo);
}
