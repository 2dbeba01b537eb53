/*
 * Reacts to focus changes on the chat input. On every change it hides the soft keyboard. When
 * focus is gained, it also stops voice recording and schedules a task to hide the panel.
 */
package com.baidu.rigel.activities;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.rigel.util.ChatSettings;

/**
 * 输入框焦点事件
 * 
 */
class InputFocusListener implements View.OnFocusChangeListener {

    final ChatActivity activity;

    InputFocusListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 隐藏系统自带软键盘
        InputMethodManager imputManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder token = activity.editText.getWindowToken();
        // The keyboard is hidden only when the edit text is focusable and the input method is
        // active. This holds both when focus is gained and when it is lost.
        if (activity.editText.isFocusable()) {// 是否可以编辑
            if (imputManager.isActive()) {// 软键盘是否已经弹出
                imputManager.hideSoftInputFromWindow(token, 0);
            }
        }

        if (hasFocus) {
            // The shared settings are prepared before the shared voice fragment stops recording,
            // so a recording in progress ends when the user turns to typing.
            ChatSettings.getInstance().prepareForRecording();
            VoiceFragment.getInstance().stopRecording();// 关闭录音
            // 隐藏图片面板
            if (this.activity.expressSelectLayout.getVisibility() == View.VISIBLE) {
                // The task runs 150 ms later on the activity's handler. Visibility is checked now,
                // so a layout hidden in the meantime still gets the task.
                activity.handler.postDelayed(new HidePanelTask(this), 150);
            }
        }
    }

}
