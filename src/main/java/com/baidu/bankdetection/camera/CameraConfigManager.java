/*
 * Works out and applies the card scanner's camera settings. initFromCamera reads the display size
 * and picks the supported preview size nearest to it, and it must run before setCameraParameters.
 * setCameraParameters applies that size, autofocus when it is supported, the torch off unless in
 * safe mode, and the portrait display rotation when CameraManager allows it. The torch methods
 * read and change the flash mode through the camera's parameters, and they change nothing when a
 * mode is not supported.
 */
package com.baidu.bankdetection.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

/**
 * The card scanner's camera settings: the screen size, the preview size closest to it, the preview
 * orientation and focus mode, and the torch.
 */
public final class CameraConfigManager {
    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;

    public CameraConfigManager(Context context) {
        this.context = context;
    }

    public void initFromCamera(Camera camera) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenResolution = new Point();
        display.getSize(screenResolution);
        cameraResolution = findPreviewSize(camera.getParameters(), screenResolution);
    }

    /** safeMode sets only the preview size, orientation and focus, leaving the rest as the camera has it. */
    public void setCameraParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        // cameraResolution stays null until initFromCamera has run; the preview size is then left
        // as the camera has it.
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        if (!safeMode) {
            setTorchMode(parameters, false);
        }
        // All the parameter changes above reach the camera only here, in one setParameters call.
        camera.setParameters(parameters);
        if (CameraManager.supportCameraPortrait()) {
            camera.setDisplayOrientation(CameraManager.getPortraitDegree());
        }
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public boolean getTorchState(Camera camera) {
        if (camera == null) {
            return false;
        }
        String mode = camera.getParameters().getFlashMode();
        // FLASH_MODE_ON counts as lit, as well as TORCH.
        return Camera.Parameters.FLASH_MODE_ON.equals(mode) || Camera.Parameters.FLASH_MODE_TORCH.equals(mode);
    }

    public void setTorch(Camera camera, boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        setTorchMode(parameters, on);
        camera.setParameters(parameters);
    }

    public boolean cameraSupportsTorch(Camera camera) {
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean deviceSupportsTorch() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private static void setTorchMode(Camera.Parameters parameters, boolean on) {
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // An unsupported mode is skipped without error, so setTorch may leave the flash unchanged;
        // cameraSupportsTorch tells callers beforehand.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    /** The preview is landscape: the screen's long side is matched against the preview width. */
    private static Point findPreviewSize(Camera.Parameters parameters, Point screen) {
        // For example, a 1080x1920 portrait screen wants a 1920x1080 preview. A 1920x1080 size
        // scores 0 and wins, while 1280x720 scores 640 + 360 = 1000.
        int wantWidth = Math.max(screen.x, screen.y);
        int wantHeight = Math.min(screen.x, screen.y);
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                long diff = Math.abs(size.width - wantWidth) + Math.abs(size.height - wantHeight);
                // The strict less-than keeps the earliest of equally close sizes.
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        // With no supported list, the camera's current preview size is kept. If that is also null,
        // the screen's own landscape size is returned.
        return best == null ? new Point(wantWidth, wantHeight) : new Point(best.width, best.height);
    }
}
