/*
 * Stand-in for the camera controller of Baidu's DuMix AR SDK (not served). The camera is a device:
 * this one drives the platform's android.hardware.Camera (open, preview display, preview frames into
 * the callback's buffers, torch) and reports each step to the CameraCallback of setupCamera.
 */
package com.baidu.ar.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public class CameraController {

    private static final CameraController INSTANCE = new CameraController();

    private Camera camera;
    private CameraCallback callback;

    public static CameraController getInstance() {
        return INSTANCE;
    }

    public void setupCamera(CameraParams params, CameraCallback callback) {
        this.callback = callback;
        boolean opened;
        try {
            if (camera == null) {
                camera = Camera.open(params == null ? 0 : params.cameraId);
            }
            opened = camera != null;
        } catch (RuntimeException e) {
            camera = null;
            opened = false;
        }
        if (callback != null) {
            callback.onCameraSetup(opened);
        }
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        boolean set = false;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                set = true;
            } catch (Exception e) {
                set = false;
            }
        }
        if (callback != null) {
            callback.onSurfaceHolderSet(set);
        }
    }

    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback previewCallback) {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(previewCallback);
            if (previewCallback != null) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
            }
        }
        if (callback != null) {
            callback.onPreviewCallbackSet(camera != null);
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
        if (callback != null) {
            callback.onPreviewStart(camera != null);
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
        if (callback != null) {
            callback.onPreviewStop(camera != null);
        }
    }

    public void releaseCamera() {
        boolean released = camera != null;
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (callback != null) {
            callback.onCameraRelease(released);
        }
    }

    public void openFlash() {
        boolean on = torch(Camera.Parameters.FLASH_MODE_TORCH);
        if (callback != null) {
            callback.onFlashOpen(on);
        }
    }

    public void closeFlash() {
        boolean off = torch(Camera.Parameters.FLASH_MODE_OFF);
        if (callback != null) {
            callback.onFlashClose(off);
        }
    }

    private boolean torch(String mode) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        return true;
    }
}
