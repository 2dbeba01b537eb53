/*
 * Relays a camera auto-focus result to a Handler: setHandler arms it with a target and message id,
 * and onAutoFocus posts that message 1.5 seconds later with the success flag as its object.
 */
package com.baidu.cyvoto.component.context.qrcode.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.baidu.tuan.core.util.Log;

final class AutoFocusHandler implements Camera.AutoFocusCallback {

	private static final String TAG = AutoFocusHandler.class.getSimpleName();

	private Handler handler;
	private int messageId;

	void setHandler(Handler handler, int messageId) {
		this.handler = handler;
		this.messageId = messageId;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Clearing the handler after posting means each setHandler call yields at most one focus
		// message.
		if (handler != null) {
			Message msg = handler.obtainMessage(messageId, success);
			handler.sendMessageDelayed(msg, 1500L);
			handler = null;
		} else {
			Log.d(TAG, "Got auto-focus callback, but no handler for it");
		}
	}

}
