/*
 * Keeps one shared, synchronized record of which camera index to use and whether one was found.
 * initCamera scans only until an index is found, and it posts the MessageBus notice only on
 * success. cleanup clears the record so that the next initCamera scans again.
 */
package com.baidu.bainuo.common.camera;

import android.hardware.Camera;

import com.baidu.cyvoto.common.util.MessageBus;

/**
 * Finds the device's back camera once and tells MessageBus.cameraInitied when it is known; the
 * preview itself is opened by CameraView.
 */
public class CameraController {

    private static final CameraController INSTANCE = new CameraController();

    private boolean cameraInitied;
    private int cameraId = -1;

    public static CameraController getInstance() {
        return INSTANCE;
    }

    public synchronized void initCamera() {
        if (cameraInitied) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                // The first camera is taken as a fallback and each back-facing one replaces it, so
                // the last back camera wins. For example, cameras front, back, back give index 2.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK || cameraId < 0) {
                    cameraId = i;
                }
            }
        } catch (RuntimeException e) {
            // A failed query leaves no index, so nothing is posted and the next call tries again.
            cameraId = -1;
        }
        if (cameraId >= 0) {
            cameraInitied = true;
            MessageBus.getInstance().postNotificationName(MessageBus.cameraInitied);
        }
    }

    public synchronized boolean isCameraInitied() {
        return cameraInitied;
    }

    public synchronized int getCameraId() {
        return cameraId;
    }

    public synchronized void cleanup() {
        cameraInitied = false;
        cameraId = -1;
    }
}
