/*
 * Reads a camera's preview format and the screen size, picks the supported preview size nearest
 * the screen, and applies it with the display turned to portrait. initFromCameraParameters must
 * run before setDesiredCameraParameters, which reads the size it stores. The getters return null
 * or 0 until then.
 */
package com.baidu.cyvoto.component.context.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

/**
 * Reads the screen size and the camera's preview parameters, and picks the preview size closest
 * to the screen.
 */
public final class CameraConfigManager {

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;
    private int previewFormat;
    private String previewFormatString;

    public CameraConfigManager(Context context) {
        this.context = context;
    }

    public void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenResolution = new Point();
        display.getSize(screenResolution);
        // The screen is read in its current orientation; findPreviewSize turns it to landscape
        // either way.
        cameraResolution = findPreviewSize(parameters, screenResolution);
    }

    public void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        // Rotates the shown preview 90 degrees for a portrait screen. The frames passed to preview
        // callbacks keep the sensor's layout.
        camera.setDisplayOrientation(90);
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public String getPreviewFormatString() {
        return previewFormatString;
    }

    /**
     * The preview is landscape, so the screen's long side is matched against the preview width.
     */
    private static Point findPreviewSize(Camera.Parameters parameters, Point screen) {
        int wantWidth = Math.max(screen.x, screen.y);
        int wantHeight = Math.min(screen.x, screen.y);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // Without a list of supported sizes, the camera's current preview size stays.
        Camera.Size best = parameters.getPreviewSize();
        if (sizes != null) {
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // Sum of the width and height gaps. A 1080x1920 screen wants 1920x1080, so
                // 1920x1080 scores 0 and 1280x720 scores 640+360=1000. The strict < keeps the
                // first of equal scores.
                long diff = Math.abs(size.width - wantWidth) + Math.abs(size.height - wantHeight);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        return new Point(best.width, best.height);
    }
}
