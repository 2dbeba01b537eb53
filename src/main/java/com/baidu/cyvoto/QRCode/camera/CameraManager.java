/*
 * Manages one android.hardware.Camera for barcode scanning as a singleton that init creates;
 * getInstance returns null before init. openCamera opens and configures the camera through
 * CameraConfigManager, startPreview starts frames, and requestPreviewFrame and requestAutoFocus
 * each hand one result to a Handler. getFramingRect places a square scan area on screen,
 * getFramingRectInPreview maps it into preview coordinates, and buildLuminanceSource crops a frame
 * to that area for ZXing. stopPreview detaches the handlers, and closeCamera releases the camera.
 */
package com.baidu.cyvoto.QRCode.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.baidu.cyvoto.QRCode.CameraRefCounter;
import com.baidu.cyvoto.common.util.MyLog;
import com.baidu.cyvoto.component.context.qrcode.camera.CameraConfigManager;
import com.baidu.cyvoto.component.context.qrcode.camera.PreviewCallbackHandler;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Manager of camera.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Read from the string Build.VERSION.SDK. If that string is not numeric, the value is 10000,
     * which is above any real API level.
     */
    static final int SDK_INT;

    static {
        int sdkInt;
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            sdkInt = 10000;
        }
        SDK_INT = sdkInt;
    }

    private static CameraManager instance;

    private final Context context;
    private final CameraConfigManager configManager;
    /**
     * Fixed at true in the constructor, so requestPreviewFrame uses setOneShotPreviewCallback and
     * stopPreview skips setPreviewCallback(null).
     */
    private final boolean oneShotPreview;
    private final PreviewCallbackHandler previewFrameCallback;
    private final AutoFocusListener autoFocusListener;

    private Camera camera;
    /**
     * Makes initFromCameraParameters run once per opened camera; closeCamera resets it.
     */
    private boolean initialized;
    private boolean previewing;
    /**
     * Computed on first use and cached. This class never resets it, so it keeps the first screen
     * resolution.
     */
    private Rect framingRect;
    /**
     * Copied from framingRect the first time it is computed. Later setFramingRectTop calls move
     * only framingRect, not this cached preview rectangle.
     */
    private Rect framingRectInPreview;

    /**
     * Initialize camera manager.
     * Must be called before {@link #getInstance()}.
     *
     * @param context Application context.
     */
    public static void init(Context context) {
        // Later calls do nothing, so the first context passed in is kept.
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    /**
     * Get camera manager.
     *
     * @return If cameraManager has not been initialized, it will return null.
     */
    public static CameraManager getInstance() {
        return instance;
    }

    private CameraManager(Context context) {
        this.context = context;
        this.configManager = new CameraConfigManager(context);

        this.oneShotPreview = true;
        this.previewFrameCallback = new PreviewCallbackHandler(configManager, oneShotPreview);
        this.autoFocusListener = new AutoFocusListener();
    }

    public boolean openCamera(SurfaceHolder holder) {
        try {
            // An already open camera is reused, so calling again only refreshes the display and
            // parameters.
            if (camera == null) {
                camera = Camera.open();
            }
            // Camera.open() returns null when the device has no back-facing camera.
            if (camera == null) {
                return false;
            }
            camera.setPreviewDisplay(holder);
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera);
            CameraHelper.onCameraOpened();
            // Decremented on every successful call, including calls that reuse an open camera.
            CameraRefCounter.getInstance().decrementCount();
            return true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
            Log.d("QR", "initCamera IOException" + ioe.getMessage());
            return false;
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
            Log.d("QR", "initCamera RuntimeException" + e.getMessage());
            return false;
        }
    }

    /**
     * 返回camera
     *
     * @return 如果不为null，则camera尚未关闭
     */

    public Camera getCamera() {
        return camera != null ? camera : null;
    }

    public void closeCamera() {
        if (camera != null) {
            CameraHelper.onCameraClosed();
            camera.release();
            camera = null;
            initialized = false;
        }
    }
    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public void startPreview() {
        try {
            // The previewing flag stops a second start. If startPreview throws, the flag stays
            // false.
            if (camera != null && !previewing) {
                camera.startPreview();
                previewing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            if (!oneShotPreview) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Clearing the handlers means focus callbacks that arrive after the stop send nothing;
            // AutoFocusListener only logs when it has no handler.
            previewFrameCallback.setHandler(null, 0);
            autoFocusListener.setCallback(null, 0);
            previewing = false;
        }
    }

    /**
     * A single preview frame will be returned to the handler supplied.
     *
     * @param handler The handler to send the message to.
     * @param message The what field of the message to be sent.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Does nothing unless the camera is open and previewing. With one-shot mode, each call
        // delivers at most one frame, so the caller must ask again for the next.
        if (camera != null && previewing) {
            previewFrameCallback.setHandler(handler, message);
            if (oneShotPreview) {
                camera.setOneShotPreviewCallback(previewFrameCallback);
            } else {
                camera.setPreviewCallback(previewFrameCallback);
            }
        }
    }

    /**
     * Asks the camera hardware to perform an autofocus.
     *
     * @param handler The Handler to notify when the autofocus completes.
     * @param message The message to deliver.
     */
    public void requestAutoFocus(Handler handler, int message) {
        try {
            if (camera != null && previewing) {
                // AutoFocusListener posts the message 1500 ms after focus finishes and then drops
                // the handler, so each request yields at most one message.
                autoFocusListener.setCallback(handler, message);
                camera.autoFocus(autoFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calculates the framing rect which the UI should draw to show the user where to place the
     * barcode.
     *
     * @return The rectangle to draw on screen in window coordinates.
     */
    public Rect getFramingRect() {
        // Builds a square 4/5 of the screen width, at least 240 px wide, centered horizontally and
        // placed at 1/5 of the screen height. For example, a 1080x1920 screen gives width 864,
        // left (1080-864)/2 = 108 and top 384, so the rect is (108,384,972,1248). With no open
        // camera it returns null and caches nothing.
        if (framingRect == null) {
            Point screenResolution = configManager.getScreenResolution();
            if (camera == null) {
                return null;
            }
            int width = screenResolution.x * 4 / 5;
            if (width < 240) {
                width = 240;
            }
            int height = width;

            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y) / 5;

            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            if (framingRect != null) {
                Log.d("QRCode", "framingRect left " + framingRect.left);
                Log.d("QRCode", "framingRect top " + framingRect.top);
                Log.d("QRCode", "framingRect right " + framingRect.right);
                Log.d("QRCode", "framingRect bottom " + framingRect.bottom);
            }
            MyLog.d(TAG, "Calculated framing rect: " + framingRect);
        }
        return framingRect;
    }

    public void setFramingRectTop(int top) {
        if (framingRect != null) {
            // Moves the rect vertically while keeping its height; nothing happens before the rect
            // has been computed.
            int width = framingRect.bottom-framingRect.top;
            framingRect.top = top;
            framingRect.bottom = framingRect.top + width;
        }
    }

    /**
     * Like {@link #getFramingRect} but coordinates are in terms of the preview frame, not UI / screen.
     *
     * @return {@link Rect} expressing barcode scan area in terms of the preview size
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            // Works on a copy, so framingRect itself is not changed.
            Rect rect = new Rect(getFramingRect());
            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            // Horizontal edges scale by camera height over screen width and vertical edges by
            // camera width over screen height, each widened by 50. For example, a 1920x1080
            // camera, a 1080x1920 screen and the rect (108,384,972,1248) give left 58, right 1022,
            // top 334 and bottom 1298. Integer division truncates before the 50 is applied.
            rect.left = rect.left * cameraResolution.y / screenResolution.x - 50;
            rect.right = rect.right * cameraResolution.y / screenResolution.x + 50;

            rect.top = rect.top * cameraResolution.x / screenResolution.y - 50;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y + 50;

            // If any edge leaves the preview, the rect falls back to the whole frame:
            // (0,0,cameraResolution.y,cameraResolution.x).
            if (rect.left < 0 || rect.top < 0 || rect.bottom > cameraResolution.x || rect.right > cameraResolution.y) {
                rect.left = 0;
                rect.top = 0;
                rect.bottom = cameraResolution.x;
                rect.right = cameraResolution.y;
            }
            framingRectInPreview = rect;
            if (framingRectInPreview != null) {
                Log.d("QRCode", "framingRectInPreview left " + framingRectInPreview.left);
                Log.d("QRCode", "framingRectInPreview top " + framingRectInPreview.top);
                Log.d("QRCode", "framingRectInPreview right " + framingRectInPreview.right);
                Log.d("QRCode", "framingRectInPreview bottom " + framingRectInPreview.bottom);
            }
        }
        return framingRectInPreview;
    }

    /**
     * Crops the frame to the preview framing rect without mirroring. It is used for the two YCbCr
     * semi-planar formats, or otherwise only when the format string is yuv420p.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        int previewFormat = configManager.getPreviewFormat();
        String previewFormatString = configManager.getPreviewFormatString();

        switch (previewFormat) {
            case PixelFormat.YCbCr_422_SP:
            case PixelFormat.YCbCr_420_SP:
                return new PlanarYUVLuminanceSource(data, width, height,
                        rect.left, rect.top,
                        rect.width(), rect.height(), false);
            default:
                if ("yuv420p".equals(previewFormatString)) {
                    return new PlanarYUVLuminanceSource(data, width, height,
                            rect.left, rect.top,
                            rect.width(), rect.height(), false);
                }
        }
        // Reached for any other format.
        throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + '/' + previewFormatString);
    }

    /**
     * Sets torch mode only when the device reports a camera flash. If no camera is open, the
     * exception is caught and printed; turnOffFlash works the same way with FLASH_MODE_OFF.
     */
    public void turnOnFlash() {
        try {
            if (context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)) {
                Parameters params = camera.getParameters();
                params.setFlashMode(Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnOffFlash() {
        try {
            if (context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)) {
                Parameters params = camera.getParameters();
                params.setFlashMode(Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
