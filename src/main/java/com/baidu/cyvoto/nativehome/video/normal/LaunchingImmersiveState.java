/*
 * Has no behavior of its own beyond claiming play messages, so VideoGlobalState skips its
 * automatic switch.
 */
package com.baidu.cyvoto.nativehome.video.normal;

public class LaunchingImmersiveState extends NormalState {

    LaunchingImmersiveState() {
        setHandlesPlayMessage(true);
    }

    @Override
    public String toString() {
        return "NormalInactiveState";
    }
}
