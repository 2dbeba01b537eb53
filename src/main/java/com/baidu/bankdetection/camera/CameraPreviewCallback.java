package com.baidu.bankdetection.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands each preview frame to the scanner's handler as its message (width and height in arg1/arg2,
 * the bytes in obj), one frame a request: the handler is dropped after it gets one.
 */
public final class CameraPreviewCallback implements Camera.PreviewCallback {
    private final CameraManager cameraManager;
    private Handler previewHandler;
    private int previewMessage;

    public CameraPreviewCallback(CameraManager cameraManager, Context context) {
        this.cameraManager = cameraManager;
    }

    public synchronized void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler;
        int message;
        synchronized (this) {
            handler = previewHandler;
            message = previewMessage;
            previewHandler = null;
        }
        Point resolution = cameraManager.getCameraResolution();
        if (handler != null && resolution != null) {
            handler.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
        }
    }
}
