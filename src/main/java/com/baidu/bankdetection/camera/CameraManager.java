package com.baidu.bankdetection.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.baidu.wallet.core.utils.LogUtil;

import java.io.IOException;

/**
 * This object wraps the Camera service object.
 * <p/>
 */
public final class CameraManager {

    /**
     * Methods that touch the camera are synchronized on this manager, so open, close, preview and
     * torch calls don't interleave.
     */
    public static final boolean DEBUG = true;

    public static final String TAG = "CameraManager";

    private final Context context;
    private final CameraConfigManager cameraConfigManager;
    private Camera camera;
    private AutoFocusManager autoFocusManager;
    private Rect framingRect;
    private final CameraPreviewCallback previewCallback;
    private boolean configInitialized = false;

    /**
     * Preset the screen orientation mode to use.
     * 
     * @param mode
     *            Screen orientation mode to use.<br>
     *            Use {@link #MODE_POTRAIT} to enforce potrait.<br>
     *            Use {@link #MODE_HORIZENTAL} to force horizental.<br>
     *            NOTICE: if not specified by this method, the default mode is portrait.
     */
    public void setMode(int mode) {

        // Writes a static field, so this changes the mode for every instance and for
        // supportCameraPortrait().
        CameraManager.orientationMode = mode;
    }

    private static int orientationMode = CameraManager.MODE_POTRAIT;

    /**
     * Represents potrait screen orientation. Use it for {@link #setMode(int)}.
     *
     * @see #setMode(int)
     */
    public static final int MODE_POTRAIT = 0;

    /**
     * Represents horizental screen orientation. Use it for {@link #setMode(int)}.
     *
     * @see #setMode(int)
     */
    public static final int MODE_HORIZENTAL = 1;

    /**
     * Whether current phone supports potrait.
     *
     * @return true if current phone supports potrait.
     */
    public static boolean supportCameraPortrait() {

        // Portrait needs API 8 or later, a product other than GT-S5830i, and portrait mode
        // selected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && !TextUtils.equals("GT-S5830i", Build.PRODUCT)
                && orientationMode == MODE_POTRAIT) {
            return true;
        }
        return false;
    }

    /**
     * The rotation degree used for portrait mode.<br>
     * i700v, A862W: 270<br>
     * Others: 90
     */
    public static int getPortraitDegree() {

        int result;
        // Only these two models get 270; every other model gets 90.
        if (TextUtils.equals("i700v", Build.MODEL) || TextUtils.equals("A862W", Build.MODEL)) {
            result = 270;
        }
        else {
            result = 90;
        }
        return result;
    }

    public Context getContext() {

        return context;
    }

    /**
     * Preset the app's context for this manager.
     * 
     * @param context The Context repsonsible for creating this manager.
     */
    public CameraManager(Context context) {

        this.context = context;
        this.cameraConfigManager = new CameraConfigManager(context);
        previewCallback = new CameraPreviewCallback(this, this.context);
    }

    public CameraConfigManager getCameraConfigManager() {

        return cameraConfigManager;
    }

    public Camera getCamera() {

        return camera;
    }

    public CameraPreviewCallback getPreviewCallback() {

        return previewCallback;
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     * 
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException
     *             Indicates the camera driver failed to open.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {

        long start = System.currentTimeMillis();
        // An already open camera is reused. Camera.open() returns null when there is no
        // back-facing camera, reported here as IOException.
        Camera tmpCamera = camera;
        if (tmpCamera == null) {
            tmpCamera = Camera.open();
            if (tmpCamera == null) {
                throw new IOException();
            }
            else {
                camera = tmpCamera;
            }
        }
        // Set on every call, even on reuse, so a new holder takes effect.
        tmpCamera.setPreviewDisplay(holder);

        // Config is read from the first camera opened only; later reopens keep those readings.
        if (!configInitialized) {
            configInitialized = true;
            cameraConfigManager.initFromCamera(tmpCamera);
        }

        Camera.Parameters parameters = tmpCamera.getParameters();
        // The current parameters are saved before applying new ones so a rejected set can be
        // rolled back.
        String parametersFlattened = parameters == null ? null : parameters.flatten(); // Save these, temporarily
        try {
            cameraConfigManager.setCameraParameters(tmpCamera, false);
        }
        catch (RuntimeException re) {
            LogUtil.w(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
            LogUtil.i(TAG, "Resetting to saved camera params: " + parametersFlattened);
            // Reset:
            if (parametersFlattened != null) {
                // Restores the saved parameters, then applies safe-mode settings. If nothing was
                // saved, no reset is attempted.
                parameters = tmpCamera.getParameters();
                parameters.unflatten(parametersFlattened);
                try {
                    tmpCamera.setParameters(parameters);

                    cameraConfigManager.setCameraParameters(tmpCamera, true);
                }
                catch (RuntimeException re2) {
                    LogUtil.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
                }
            }
        }
        long stop = System.currentTimeMillis();
        LogUtil.d(TAG, String.format("openDriver(cost: %d ms)", (stop - start)));
    }

    public synchronized boolean isOpen() {

        return camera != null;
    }

    /**
     * Closes the camera driver if it's not null.
     */
    public synchronized void closeDriver() {

        long start = System.currentTimeMillis();
        if (camera != null) {
            // The callback is cleared before stop and release so no frame is delivered afterwards.
            // framingRect is reset with the camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();

            camera.release();
            camera = null;
            // Reset the framing rect
            framingRect = null;
        }
        long stop = System.currentTimeMillis();
        LogUtil.d(TAG, String.format("closeDriver(cost: %d ms)", (stop - start)));
    }

    /**
     * Starts to draw frames onto the preview surface.
     */
    public synchronized void startPreview() {

        long start = System.currentTimeMillis();
        Camera theCamera = camera;
        if (theCamera != null) {
            theCamera.startPreview();
            // A new AutoFocusManager is created for each preview start; stopPreview() stops it and
            // clears it.
            autoFocusManager = new AutoFocusManager(context, this);
        }
        long stop = System.currentTimeMillis();
        LogUtil.d(TAG, String.format("startPreview(cost: %d ms)", (stop - start)));
    }

    /**
     * Stops to draw frames onto the preview surface.
     */
    public synchronized void stopPreview() {

        long start = System.currentTimeMillis();
        if (camera != null) {
            camera.stopPreview();
            // Clearing the handler stops frame messages after the preview stops.
            previewCallback.setHandler(null, 0);

        }

        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }

        long stop = System.currentTimeMillis();
        LogUtil.d(TAG, String.format("stopPreview(cost: %d ms)", (stop - start)));
    }

    /**
     * Set or Clear the torch / flashlight
     * 
     * @param newSetting
     *            if {@code true}, light should be turned on if currently off. And vice versa.
     */
    public synchronized void setTorch(boolean newSetting) {

        // Nothing happens when the requested state already matches. Autofocus is paused while the
        // torch changes, then restarted.
        if (newSetting != cameraConfigManager.getTorchState(camera)) {
            if (camera != null) {
                if (autoFocusManager != null) {
                    autoFocusManager.stop();
                }

                cameraConfigManager.setTorch(camera, newSetting);

                if (autoFocusManager != null) {
                    autoFocusManager.start();
                }
            }
        }
    }

    /**
     * To see if current phone supports torch or not
     * 
     * @return {@code true} if both the camera and the device support torch.<br>
     *         {@code false} otherwise.
     */
    public synchronized boolean supportTorch() {

        if (camera != null && cameraConfigManager != null) {
            boolean cameraSupportsTorch = cameraConfigManager.cameraSupportsTorch(camera);
            boolean deviceSupportsTorch = cameraConfigManager.deviceSupportsTorch();
            if (cameraSupportsTorch && deviceSupportsTorch) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the camera hardware to decode and return a frame.
     * 
     * @param handler
     *            The handler to send the message to you've got a valid frame.
     * @param message
     *            The what field of the message to be sent.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {

        Camera theCamera = camera;
        if (theCamera != null) {
            // The handler is set before the callback is installed so the first frame has a target.
            previewCallback.setHandler(handler, message);
            theCamera.setPreviewCallback(previewCallback);
        }
    }

    public synchronized Point getCameraResolution() {

        return cameraConfigManager.getCameraResolution();
    }

    public synchronized Point getScreenResolution() {

        return cameraConfigManager.getScreenResolution();
    }

    public synchronized Rect getFramingRectForCard(Point resolution) {

        Rect frameRect = new Rect();
        // Returns null for a null resolution.
        if (resolution == null) {
            return null;
        }
        else {
            float ratioX = 0.7f;

            // Width is 70% of x and height is width × 0.618, centred. For 1280×720: width 896,
            // height 553, left 192, top 83, giving (192, 83, 1088, 636).
            int width = (int) (resolution.x * ratioX);
            int height = (int) (width * 0.618f);
            int leftOffset = (resolution.x - width) / 2;
            int topOffset = (resolution.y - height) / 2;
            frameRect.set(leftOffset, topOffset, leftOffset + width, topOffset + height);
            LogUtil.d(TAG, "resolution x is " + resolution.x + " y is " + resolution.y);
            LogUtil.d(TAG, "leftOffset is " + leftOffset + " topOffset is " + topOffset + " rightoffset is "
                    + (leftOffset + width) + " bottom offset is " + (topOffset + height));
            LogUtil.d(TAG, "rect width is " + width + " height is " + height);
            LogUtil.d(TAG, "Calculated framing rect: " + frameRect);
        }
        return frameRect;
    }

}
