/*
 * Runnable that hides the chat screen's image panel. It reaches the activity through the focus
 * listener that created it.
 */
package com.baidu.rigel.activities;

import android.view.View;

/**
 * 隐藏图片面板
 * 
 */
class HideInputPanelTask implements Runnable {

    final InputFocusListener owner;

    HideInputPanelTask(InputFocusListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.imagePanel.setVisibility(View.GONE);
    }

}
