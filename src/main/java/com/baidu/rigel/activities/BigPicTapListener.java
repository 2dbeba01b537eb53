/*
 * Closes the big picture screen on a tap anywhere on the image. The tap coordinates are not used.
 */
package com.baidu.rigel.activities;

import android.view.View;

import com.baidu.rigel.widget.photo.ViewTapListener;

/**
 * 点击大图退出
 * 
 */
class BigPicTapListener implements ViewTapListener {

    final DisplayBigPicActivity activity;

    BigPicTapListener(DisplayBigPicActivity act) {
        this.activity = act;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        activity.finish();
    }

}
