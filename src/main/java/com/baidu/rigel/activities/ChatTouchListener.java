/*
 * Clears input overlays whenever the message list is touched: the soft keyboard for the send box,
 * the emoji panel and the image panel.
 */
package com.baidu.rigel.activities;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.rigel.util.KeyboardUtils;

/**
 * 触摸事件监听，列表触摸隐藏表情、输入法
 * 
 */
class ChatTouchListener implements View.OnTouchListener {

    final ChatActivity activity;

    ChatTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        KeyboardUtils.hideKeyboard(activity, new View[]{activity.sendBox});// 使发送框失去获取焦点，同时隐藏系统自带软件盘
        // 关闭表情面板
        if ((this.activity.emojiPanel != null) && (this.activity.emojiPanel.getVisibility() == View.VISIBLE)) {
            this.activity.emojiPanel.setVisibility(View.GONE);
        }
        // 隐藏图片面板
        if (this.activity.imagePanel.getVisibility() == View.VISIBLE) {

            this.activity.imagePanel.setVisibility(View.GONE);
        }

        // Returning false leaves the touch unconsumed, so the list still gets the event for its
        // own scrolling and clicks.
        return false;
    }

}
