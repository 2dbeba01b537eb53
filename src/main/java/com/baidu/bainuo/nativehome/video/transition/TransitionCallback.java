/*
 * Callbacks a VideoTransition fires as a player hand-off begins, completes or fails.
 */
package com.baidu.bainuo.nativehome.video.transition;

public interface TransitionCallback {
    public void onTransitionStart();

    public void onTransitionComplete();

    public void onTransitionError();
}
