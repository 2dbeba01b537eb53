/*
 * Runnable that hides the chat screen's message banner. GONE also frees the space the banner took
 * in the layout.
 */
package com.baidu.rigel.activities;

import android.view.View;

/**
 * 隐藏消息提示
 * 
 */
class HideBannerTask implements Runnable {

    final ChatActivity activity;

    HideBannerTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.bannerView.setVisibility(View.GONE);

    }

}
