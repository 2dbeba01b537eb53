/*
 * Holds one process-wide camera for the AR preview: init creates the singleton, getInstance
 * returns it (null until init runs), openCamera opens the camera and starts a portrait preview on
 * the given surface, and closeCamera stops and releases it so it can be opened again.
 */
package com.baidu.cyvoto.ar;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Camera manager for ar function.
 */

public final class CameraManager {

    private static CameraManager instance;

    private Camera camera;
    private static final String TAG = CameraManager.class.getSimpleName();

    private CameraManager() {

    }

    public static void init() {
        if (instance == null) {
            instance = new CameraManager();
        }
    }

    public static CameraManager getInstance() {
        return instance;
    }

    /**
     * 打开相机
     */
    public void openCamera(SurfaceHolder surfaceHolder) throws IOException {
        // Only opens when no camera is held, so a second call without closeCamera does nothing.
        if (camera == null) {
             camera = Camera.open();
       
            // Camera.open returns null when the device has no back-facing camera, which is
            // reported here as an IOException.
            if (camera == null) {
                throw new IOException();
            }
            try {
                camera.setPreviewDisplay(surfaceHolder);
                // Rotates the preview 90 degrees so the back camera image appears upright in
                // portrait.
                camera.setDisplayOrientation(90);
                camera.startPreview();
            } catch (IOException e) {
                throw e;
            }
        }
    }

    /**
     * 关闭相机
     */
    public void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field lets the next openCamera call open a fresh camera.
            camera = null;
        }
    }

}
