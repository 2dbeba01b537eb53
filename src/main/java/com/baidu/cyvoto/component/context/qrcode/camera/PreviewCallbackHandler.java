/*
 * Hands one camera preview frame to a Handler set by setHandler. The message carries the message
 * id, the camera resolution's x and y as arg1 and arg2, and the raw frame bytes as its object. The
 * handler is cleared after sending, so each setHandler call yields at most one frame.
 */
package com.baidu.cyvoto.component.context.qrcode.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.baidu.tuan.core.util.Log;

public final class PreviewCallbackHandler implements Camera.PreviewCallback {

	private static final String TAG = PreviewCallbackHandler.class.getSimpleName();

	private final CameraConfigManager configManager;
	private final boolean useOneShotCallback;
	private Handler handler;
	private int messageId;

	public PreviewCallbackHandler(CameraConfigManager configManager, boolean useOneShotCallback) {
		this.configManager = configManager;
		this.useOneShotCallback = useOneShotCallback;
	}

	public void setHandler(Handler handler, int messageId) {
		this.handler = handler;
		this.messageId = messageId;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = configManager.getCameraResolution();
		// In continuous mode the callback is removed here, so no more frames arrive until the next
		// request sets it again.
		if (!useOneShotCallback) {
			camera.setPreviewCallback(null);
		}
		if (handler != null) {
			Message msg = handler.obtainMessage(messageId, cameraResolution.x, cameraResolution.y,
					data);
			msg.sendToTarget();
			handler = null;
		} else {
			Log.d(TAG, "Got preview callback, but no handler for it");
		}
	}

}
