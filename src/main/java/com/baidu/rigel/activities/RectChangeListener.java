/*
 * Listener for changes to the image's display rectangle. Every new rectangle is ignored.
 */
package com.baidu.rigel.activities;

import android.graphics.RectF;

import com.baidu.rigel.widget.photo.DisplayRectListener;

/**
 * 图片显示区域变化监听，不做处理
 * 
 */
class RectChangeListener implements DisplayRectListener {

    @Override
    public void onRectChanged(RectF newRect) {
    }

}
