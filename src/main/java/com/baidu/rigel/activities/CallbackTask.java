/*
 * Runnable that reports the start of voice input to the controller's listener, if one is set.
 */
package com.baidu.rigel.activities;

/**
 * 通知回调
 * 
 */
class CallbackTask implements Runnable {

    final VoiceInputController owner;

    CallbackTask(VoiceInputController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when it is posted.
        if (owner.callback != null) {
            owner.callback.onStart();
        }
    }

}
