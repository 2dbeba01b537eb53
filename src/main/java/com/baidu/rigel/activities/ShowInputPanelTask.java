/*
 * Runnable that makes the chat screen's image panel visible. It is the counterpart of the task
 * that hides that panel.
 */
package com.baidu.rigel.activities;

import android.view.View;

/**
 * 显示图片面板
 * 
 */
class ShowInputPanelTask implements Runnable {

    final ChatActivity activity;

    ShowInputPanelTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.imagePanel.setVisibility(View.VISIBLE);
    }

}
