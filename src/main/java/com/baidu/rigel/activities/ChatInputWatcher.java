/*
 * Keeps the chat input's controls in step with its text. Any text hides the phrase icon and shows
 * and enables the send button; empty text does the reverse. It writes straight to views held by
 * the ChatActivity passed in.
 */
package com.baidu.rigel.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ChatInputWatcher implements TextWatcher {

    @Override
    public void afterTextChanged(Editable editable) {
        
        if (editable.length() > 0) {
            activity.phraseIcon.setVisibility(View.GONE);
            activity.sendButton.setVisibility(View.VISIBLE);
        } else {
            activity.phraseIcon.setVisibility(View.VISIBLE);
            activity.sendButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        // Enabling depends only on length, so text made only of spaces still enables sending.
        if (str != null && str.length() >= 1) {
            activity.sendButton.setEnabled(true);
        } else {
        	activity.sendButton.setEnabled(false);
        }

    }

    final ChatActivity activity;

    ChatInputWatcher(ChatActivity activity) {
        super();
        this.activity = activity;
    }

}
