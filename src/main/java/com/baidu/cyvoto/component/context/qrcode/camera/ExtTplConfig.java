package com.baidu.cyvoto.component.context.qrcode.camera;

import android.hardware.Camera;

/**
 * The scanner's light: CameraManager turns the torch on once the camera is set up for a scan and
 * off before it lets the camera go. A camera without a torch is left as it is.
 */
final class ExtTplConfig {

    private ExtTplConfig() {
    }

    static void enableFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    static void disableFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private static void setFlashMode(String mode) {
        CameraManager manager = CameraManager.getInstance();
        Camera camera = manager == null ? null : manager.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFlashModes() != null
                && parameters.getSupportedFlashModes().contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
