/*
 * Tells the big picture screen when its fly-in animation has ended. The start of the animation is
 * ignored.
 */
package com.baidu.rigel.activities;

import com.baidu.rigel.anim.FlyCallback;

/**
 * 大图飞入动画回调
 * 
 */
class BigPicLoadListener implements FlyCallback {

    final DisplayBigPicActivity activity;

    BigPicLoadListener(DisplayBigPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFlyStart() {
    }

    @Override
    public void onFlyEnd() {
        this.activity.onFlyFinished();
    }

}
