package com.baidu.cyvoto.QRCode.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.baidu.cyvoto.common.util.MyLog;

/**
 * Autofocus callback listener.
 */
final class AutoFocusListener implements Camera.AutoFocusCallback {

    private static final String TAG = AutoFocusListener.class.getSimpleName();

    private Handler handler;
    private int messageId;

    /**
     * Set the callback for when auto focus finished.
     *
     * @param handler   Callback.
     * @param messageId MessageID when autofocus finished.
     */
    void setCallback(Handler handler, int messageId) {
        this.handler = handler;
        this.messageId = messageId;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // The handler is cleared after one message, so each setCallback yields at most one focus
        // result.
        if (handler != null) {
            Message message = handler.obtainMessage(messageId, success);
            // The result is delivered 1500 ms after focus completes, not immediately.
            handler.sendMessageDelayed(message, 1500L);
            handler = null;
        } else {
            MyLog.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }

}
