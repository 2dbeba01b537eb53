/*
 * Drives one Android hardware camera from a background looper thread shared by every instance, so
 * camera calls never run on the caller's thread. Each public request packs its arguments and a
 * UiThreadCameraCallback into a Message for mHandler. mHandlerCallback dispatches it to the
 * matching ...InMsg method, which works on mCamera and reports through the wrapper, which reposts
 * the result to the main looper. Preview frames reach mPreviewCallbackInMsg and either go to the
 * consumer callback on the main thread or, in buffer mode with no consumer, are requeued at once.
 * The shared thread is counted through sInstanceCount and quit a fixed delay after the last
 * release. Requests run in arrival order, and start and stop report false instead of acting when
 * the camera is closed or already in the requested state.
 */
package com.baidu.augmentreality.preview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.util.APIUtils;
import com.baidu.augmentreality.util.ARLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Async Camera Manager
 *
 */
public class AsyncCameraManager implements Camera.AutoFocusCallback {

    /**
     * Used only to check Log.isLoggable before printing the sorted size list; other logging goes
     * through ARLog.
     */
    private static final String TAG = "CameraManager";

    /**
     * When true, setCameraParameterInner logs every supported preview size and focusOnTouchInMsg
     * logs a rejected parameter set.
     */
    private static final boolean DEBUG = true;

    /**
     * Lower bound for preview candidates: 153600 pixels, so 320x240 (76800) is dropped.
     */
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;

    /**
     * Upper bound: 921600 pixels, so 1280x720 still passes while 1920x1080 (2073600) is dropped.
     */
    private static final int MAX_PREVIEW_PIXELS = 1280 * 720;

    /** Used for setting the optimal preview size according to the camera parameters **/
    public static boolean mIsSetOptimumSize = true;

    /**
     * Largest allowed gap between a candidate's landscape width/height ratio and the screen's. On
     * a 1920x1080 screen (1.778), 640x480 (1.333) is off by 0.444 and dropped, while 1280x720 is
     * off by 0 and kept.
     */
    private static final double MAX_ASPECT_DISTORTION = 0.15;

    /**
     * Null while closed. It is assigned and released only by messages handled on the shared
     * thread, and onCameraErrorException resets it so that a failed open can be retried.
     */
    @SuppressWarnings("deprecation")
    private Camera mCamera;

    /**
     * Consumer frame callback set through setPreviewCallback; null means frames are not forwarded.
     */
    private Camera.PreviewCallback mPreviewCallback;

    /**
     * Registered with the camera at open time in place of the consumer callback, so the consumer
     * can be swapped later by a message without touching the camera. The camera calls it on the
     * looper of the thread that opened it, which is the shared thread.
     */
    private Camera.PreviewCallback mPreviewCallbackInMsg = new Camera.PreviewCallback() {

        /*
         * (non-Javadoc)
         * @see android.hardware.Camera.PreviewCallback#onPreviewFrame(byte[],
         * android.hardware.Camera)
         */
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            ARLog.d("preview callback in camera thread");
            // With no consumer in buffer mode, the buffer goes straight back to the camera,
            // because buffered delivery stops once no buffer is queued.
            if (mPreviewCallback == null) {
                if (mUseBuffer) {
                    addPreviewBufferInMsg(null);
                }
            } else {
                // The field is copied before posting, so a later swap on the shared thread does
                // not change where this frame goes. In buffer mode the array is mPreBuffer and is
                // not requeued here, so the consumer has to call addPreviewBuffer to receive
                // further frames.
                final Camera.PreviewCallback callback = mPreviewCallback;
                sUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreviewFrame(data, camera);
                    }
                });
            }
        }
    };

    /**
     * Static, so every instance shares it. Each open writes it, and getCameraId writes it before
     * Gingerbread. It is read for orientation, for the flash check and for the next-camera switch.
     */
    private static int sCameraId; // current camera id..,use for switch camera mode

    /**
     * True between a successful startPreview and the next stop or close; start and stop use it to
     * skip a repeated request.
     */
    private boolean previewing;

    /**
     * Message codes placed in Message.what; mHandlerCallback maps each one to an ...InMsg method.
     */
    private static final int MSG_OPEN_DRIVER = 0;

    private static final int MSG_CLOSE_DRIVER = 1;

    private static final int MSG_START_PREVIEW = 2;

    private static final int MSG_STOP_PREVIEW = 3;

    private static final int MSG_IS_OPEN = 4;

    private static final int MSG_ADD_PREVIEW_BUFFER = 5;

    private static final int MSG_FOCUS_MODE = 6;

    private static final int MSG_TOUCH_AUTO_FOCUS = 7;

    /**
     * Opens with a SurfaceTexture target rather than a SurfaceHolder.
     */
    private static final int MSG_OPEN_DRIVER_1 = 8;

    private static final int MSG_SET_PREVIEWCALLBACK = 9;

    private static final int MSG_SWITCH_CAMERA_MODE = 10;

    private static final int MSG_SET_FLASH_MODE = 11;

    private static final String HANDLER_THREAD_NAME = "TrackCameraThread";

    /**
     * Milliseconds the main handler waits after the last release before quitting the shared
     * thread, so an instance created within 10 seconds reuses it.
     */
    private static final int HANDLER_THREAD_QUIT_DELAY = 10000;

    /**
     * Bound to the shared thread's looper at construction. Every public request is queued here, so
     * requests from one instance run one at a time, in the order they were sent.
     */
    private Handler mHandler;

    /**
     * Used to read the default display for preview sizing and rotation.
     */
    private Context mContext;

    /**
     * One frame buffer reused for every addCallbackBuffer call. It is allocated lazily from the
     * preview size and cleared on close, so the next open sizes it again.
     */
    byte[] mPreBuffer = null;

    /**
     * Chooses setPreviewCallbackWithBuffer over setPreviewCallback. It is read when a camera
     * opens, so it must be set before openDriver to apply to that camera.
     */
    boolean mUseBuffer = false;

    /**
     * Null until the first constructor runs, and null again after sQuitRunnable.
     */
    private static HandlerThread sHandlerThread;

    /**
     * Count of live instances; it is changed only under the class lock, together with the check on
     * sHandlerThread.
     */
    private static int sInstanceCount;

    /**
     * Main-thread handler that runs UI callbacks, forwarded frames and the delayed thread quit.
     */
    private static Handler sUiHandler = new Handler(Looper.getMainLooper());

    private static final int DEGREE_90 = 90;

    private static final int DEGREE_180 = 180;

    private static final int DEGREE_270 = 270;

    private static final int DEGREE_360 = 360;

    /**
     * Consulted after parameters are applied to decide whether the display orientation is set.
     */
    private ProjectionManager mProjMgr = ProjectionManager.getProjectionManagerInstance();

    /**
     * Set by switchCameraMode before reopening. openDriverInMsg uses it to move to the next camera
     * id and clears it after a completed open.
     */
    private boolean isNeedSwitchCamera = false;

    /**
     * Counts the instance and either starts the shared thread or, when one exists, cancels a quit
     * that an earlier release scheduled. Both steps run under the class lock that release also
     * takes.
     */
    public AsyncCameraManager(Context ctx) {
        this.mContext = ctx;
        synchronized (AsyncCameraManager.class) {
            sInstanceCount++;
            if (sHandlerThread == null) {
                sHandlerThread = new HandlerThread(HANDLER_THREAD_NAME);
                sHandlerThread.start();
            } else {
                sUiHandler.removeCallbacks(sQuitRunnable);
            }
        }
        // Created after the lock is released; it binds to whatever thread sHandlerThread holds at
        // that point.
        mHandler = new Handler(sHandlerThread.getLooper(), mHandlerCallback);
    }

    /**
     * Runs on the shared thread. Codes not listed return false, so the Handler falls back to its
     * own handleMessage, which does nothing for a plain Handler.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_DRIVER: {
                    openDriverInMsg(msg);
                    break;
                }
                case MSG_CLOSE_DRIVER: {
                    closeDriverInMsg(msg);
                    break;
                }
                case MSG_START_PREVIEW: {
                    startPreviewInMsg(msg);
                    break;
                }
                case MSG_STOP_PREVIEW: {
                    stopPreviewInMsg(msg);
                    break;
                }
                case MSG_IS_OPEN: {
                    isOpen(msg);
                    break;
                }
                case MSG_ADD_PREVIEW_BUFFER: {
                    addPreviewBufferInMsg(msg);
                    break;
                }
                case MSG_FOCUS_MODE: {
                    setFocusModeInMsg(msg);
                    break;
                }
                case MSG_TOUCH_AUTO_FOCUS: {
                    focusOnTouchInMsg(msg);
                    break;
                }
                case MSG_OPEN_DRIVER_1: {
                    openDriverWithSurfaceTexureInMsg(msg);
                    break;
                }
                case MSG_SET_PREVIEWCALLBACK: {
                    setPreviewCallbackInMsg(msg);
                    break;
                }
                case MSG_SET_FLASH_MODE: {
                    setFlashModeInMsg(msg);
                    break;
                }
                default:
                    return false;
            }
            return true;
        };
    };

    /**
     * Posted on the main handler by release. It quits the shared looper, which drops any messages
     * still queued, and clears the field so that the next constructor starts a fresh thread.
     */
    private static Runnable sQuitRunnable = new Runnable() {

        @Override
        public void run() {
            if (sHandlerThread != null) {
                sHandlerThread.quit();
                sHandlerThread = null;
            }
        }
    };

    /**
     * Lets the ...InMsg methods, which run on the shared thread, report back on the main thread. A
     * null inner callback turns both methods into no-ops, so handler code can call the wrapper
     * without checking what the caller passed.
     */
    class UiThreadCameraCallback implements CameraCallback {

        CameraCallback mCallback;

        public UiThreadCameraCallback(CameraCallback cb) {
            this.mCallback = cb;
        }

        /*
         * (non-Javadoc)
         * @see com.baidu.augmentreality.preview.CameraCallback#onException
         * (java.lang.Exception)
         */
        @Override
        public void onException(final Exception e) {
            if (mCallback != null) {
                // Every result goes through the single main handler, so results are delivered in
                // the order they were reported.
                sUiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onException(e);
                    }
                });
            }
        }

        /*
         * (non-Javadoc)
         * @see com.baidu.augmentreality.preview.CameraCallback#onResult(boolean
         * )
         */
        @Override
        public void onResult(final boolean b) {
            if (mCallback != null) {
                sUiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onResult(b);
                    }
                });
            }
        }
    }

    /**
     * Opens the first back-facing camera, or camera 0 if none faces back, and records the chosen
     * id in sCameraId. It returns null when there are no cameras. Camera.open may throw, and the
     * open handler catches that. Before Gingerbread it uses the no-argument Camera.open and takes
     * the id as 0.
     */
    private Camera openCamera() {
        if (APIUtils.hasGingerbread()) {
            Camera cameraRet = null;
            int numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras == 0) {
                ARLog.w("No cameras!");
            } else {
                int nCurCameraId = 0;
                // When no camera faces back, the loop ends with nCurCameraId equal to
                // numberOfCameras, which the next check relies on. With two front cameras, for
                // example, it ends at 2 and camera 0 is opened.
                for (nCurCameraId = 0; nCurCameraId < numberOfCameras; nCurCameraId++) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(nCurCameraId, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        break;
                    }
                }
                if (nCurCameraId < numberOfCameras) {
                    ARLog.i("Opening camera #" + nCurCameraId);
                    cameraRet = Camera.open(nCurCameraId);
                    sCameraId = nCurCameraId;
                } else {
                    ARLog.i("No camera facing back; returning camera #0");
                    cameraRet = Camera.open(0);
                    sCameraId = 0;
                }
            }
            return cameraRet;
        } else {
            sCameraId = 0;
            return Camera.open();
        }
    }

    /**
     * Opens the given id without checking which way it faces. It returns null with no cameras or
     * before Gingerbread, and openDriverInMsg turns that null into an IOException.
     */
    private Camera openCameraWithCameraId(int cameraid) {
        if (APIUtils.hasGingerbread()) {
            Camera cameraRet = null;
            int numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras == 0) {
                ARLog.w("No cameras!");
            } else {
                cameraRet = Camera.open(cameraid);
                sCameraId = cameraid;
            }
            return cameraRet;
        } else {
            return null;
        }
    }

    /**
     * Find Best Preview Size Value
     * 
     * @param {Context}context
     * @param {Camera.Parameters}parameters
     * @return {Point}
     */
    private Point findBestPreviewSizeValue(Context context, Camera.Parameters parameters) {
        // Screen size is normalized so that x is the longer side: a 1080x1920 portrait display
        // gives bestSize 1920x1080 and a screen ratio of 1.778.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int displayWidth = Math.min(display.getHeight(), display.getWidth());
        int displayHeight = Math.max(display.getHeight(), display.getWidth());

        Point bestSize = new Point(displayHeight, displayWidth);
        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        // Without a list, the camera's current size is returned unchanged.
        if (rawSupportedSizes == null) {
            ARLog.w("Device returned no supported preview sizes; using default");
            Camera.Size defaultSize = parameters.getPreviewSize();
            bestSize = new Point(defaultSize.width, defaultSize.height);
            return bestSize;
        }

        // The copy is sorted by ascending pixel count, so after filtering the first survivor is
        // the smallest size.
        List<Camera.Size> supportedPreviewSizes = new ArrayList<>(rawSupportedSizes);
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return 1;
                }
                if (bPixels > aPixels) {
                    return -1;
                }
                return 0;
            }
        });
        if (Log.isLoggable(TAG, Log.INFO)) {
            StringBuilder previewSizesString = new StringBuilder();
            for (Camera.Size size : supportedPreviewSizes) {
                previewSizesString.append(size.width).append('x').append(size.height).append(' ');
            }
            ARLog.i("Supported preview sizes: " + previewSizesString);
        }

        List<Camera.Size> removedSize = new ArrayList<>();
        double screenAspectRatio = bestSize.x / (double) bestSize.y;
        // Remove sizes that are unsuitable
        Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
        // A size survives only if it lies within the pixel range and, turned to landscape, within
        // MAX_ASPECT_DISTORTION of the screen ratio. A size equal to the screen ends the search
        // early.
        while (it.hasNext()) {
            Camera.Size supportedPreviewSize = it.next();
            int realWidth = supportedPreviewSize.width;
            int realHeight = supportedPreviewSize.height;
            int pixels = realWidth * realHeight;
            if (pixels >= MIN_PREVIEW_PIXELS && pixels <= MAX_PREVIEW_PIXELS) {
                // Portrait candidates are compared with their sides swapped, but an exact match is
                // returned in the orientation the camera reported.
                boolean isCandidatePortrait = realWidth < realHeight;
                int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
                int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;

                double aspectRatio = maybeFlippedWidth / (double) maybeFlippedHeight;
                if (Math.abs(aspectRatio - screenAspectRatio) > MAX_ASPECT_DISTORTION) {
                    removedSize.add(supportedPreviewSize);
                    it.remove();
                    continue;
                }

                // Found a preview size exactly matching screen size
                if (maybeFlippedWidth == bestSize.x && maybeFlippedHeight == bestSize.y) {
                    Point exactPoint = new Point(realWidth, realHeight);
                    ARLog.i("Found preview size exactly matching screen size: " + exactPoint);
                    return exactPoint;
                }

            } else {
                it.remove();
            }
        }

        // If no exact match, use the smallest remaining preview size
        if (!supportedPreviewSizes.isEmpty()) {
            // Example on a 1920x1080 screen with 640x480, 960x540, 1280x720 and 1920x1080.
            // 1920x1080 exceeds the pixel cap and 640x480 misses the ratio, so both are removed.
            // 960x540 and 1280x720 remain, and 960x540 is returned because it is first.
            Camera.Size largestPreview = supportedPreviewSizes.get(0);
            Point largestSize = new Point(largestPreview.width, largestPreview.height);
            ARLog.i("Using smallest suitable preview size: " + largestSize);
            return largestSize;
        }

        // If there is nothing at all suitable, return current preview size
        Camera.Size currentPreviewSize = parameters.getPreviewSize();
        Point defaultSize = new Point(currentPreviewSize.width, currentPreviewSize.height);
        ARLog.i("No suitable preview sizes, using default: " + defaultSize);
        return defaultSize;
    }

    /**
     * Maps a touch point onto the camera's -1000..1000 area grid, scaling by the preview
     * resolution, and builds a square whose side is 300 times the coefficient. With a 640x480
     * preview, a tap at (320,240) and coefficient 1, the center is (0,0) and the rect is
     * (-150,-150,150,150); coefficient 1.5 gives a side of 450. For a tap at x=0 the center is
     * -1000, left clamps to -1000 and right becomes -700.
     */
    private Rect calculateTapArea(float x, float y, float coefficient) {
        float focusAreaSize = 300;
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        int centerX = (int) (x / getResolution().width * 2000 - 1000);
        int centerY = (int) (y / getResolution().height * 2000 - 1000);
        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int right = clamp(left + areaSize, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        int bottom = clamp(top + areaSize, -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Only ACTION_DOWN events act; other actions are dropped with no callback. The method cancels
     * any running focus, switches to auto focus with one focus area and a larger metering area
     * around the tap, then starts autoFocus with this object as the listener. A failure to read
     * parameters ends the method silently.
     */
    @TargetApi(14)
    public void focusOnTouchInMsg(Message msg) {
        Object[] objs = (Object[]) msg.obj;
        MotionEvent event = (MotionEvent) objs[1];
        CameraCallback cb = (CameraCallback) objs[0];
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mCamera == null) {
                cb.onException(new Exception("camera is not open"));
                return;
            }

            Camera.Parameters parameters = null;
            try {
                // Cancelling first stops a focus pass left over from an earlier tap before the
                // mode and areas change.
                mCamera.cancelAutoFocus();
                parameters = mCamera.getParameters();
                if (parameters == null) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            Rect focusRect = calculateTapArea(event.getX(), event.getY(), 1.f);
            Rect meteringRect = calculateTapArea(event.getX(), event.getY(), 1.5f);

            // Focus and metering areas need API 14; older devices only get a plain autoFocus with
            // the parameters left as they are.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Each area is set only if the driver accepts at least one; 1000 is the largest
                // weight Camera.Area allows.
                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    focusAreas.add(new Camera.Area(focusRect, 1000));
                    parameters.setFocusAreas(focusAreas);
                }
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                    meteringAreas.add(new Camera.Area(meteringRect, 1000));
                    parameters.setMeteringAreas(meteringAreas);
                }

                // A rejected parameter set is only logged. The finally block still starts
                // autoFocus and reports true once it has started, so the result reflects that
                // focus began, not that the areas were applied.
                try {
                    mCamera.setParameters(parameters);
                } catch (Exception ex) {
                    if (DEBUG) {
                        ARLog.d("unsupport exception!");
                    }
                } finally {
                    ARLog.d("mCamera is " + mCamera.getParameters().getFocusMode());
                    try {
                        mCamera.autoFocus(this);
                    } catch (Exception ex) {
                        cb.onException(ex);
                        return;
                    }
                    cb.onResult(true);
                }
            } else {
                try {
                    mCamera.autoFocus(this);
                } catch (Exception e) {
                    cb.onException(e);
                }
            }
        }
    }

    /**
     * Limits x to [min, max]; for example, clamp(-1150, -1000, 1000) gives -1000.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Runs when a focus pass started by focusOnTouchInMsg finishes. It returns the camera to
     * continuous-video focus, or to auto if that is all it supports, which is the same choice
     * setCameraParameterInner makes at open. The success flag is only logged, and exceptions are
     * printed and swallowed.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        try {
            Camera.Parameters param = camera.getParameters();
            List<String> focusModes = param.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ARLog.d("auto focus result is " + success);
    }

    /**
     * Queues an open that renders the preview into a SurfaceTexture. The callback fires on the
     * main thread after configuration, or receives the exception from whichever step failed.
     */
    public synchronized void openDriver(CameraCallback callback, SurfaceTexture st) {
        Message msg = mHandler.obtainMessage(MSG_OPEN_DRIVER_1);
        msg.obj = new Object[] {
                new UiThreadCameraCallback(callback), st
        };
        msg.sendToTarget();
    }

    /**
     * Unlike the SurfaceHolder path, this always picks a camera through openCamera and ignores
     * isNeedSwitchCamera. A second open while a camera is held returns with no callback. Every
     * failing step goes through onCameraErrorException, which releases the half-opened camera.
     */
    public void openDriverWithSurfaceTexureInMsg(Message msg) {
        Object[] objs = (Object[]) msg.obj;
        SurfaceTexture st = (SurfaceTexture) objs[1];
        CameraCallback cb = (CameraCallback) objs[0];
        if (mCamera != null) {
            ARLog.d("camera already opened!");
            return;
        } else {
            try {
                mCamera = openCamera();
                if (mCamera == null) {
                    // A null camera (no cameras present) is turned into an exception so that it
                    // takes the same failure path.
                    throw new IOException();
                }
            } catch (Exception e) {
                onCameraErrorException(cb, e);
                return;
            }
            try {
                mCamera.setPreviewTexture(st);
            } catch (Exception e) {
                e.printStackTrace();
                onCameraErrorException(cb, e);
                return;
            }
            // whether use buffer or not
            if (mUseBuffer) {
                // The registration style must match mUseBuffer. A camera set up with
                // setPreviewCallbackWithBuffer delivers frames only into queued buffers, and
                // setCameraParameterInner queues the first one.
                try {
                    mCamera.setPreviewCallbackWithBuffer(mPreviewCallbackInMsg);
                } catch (Exception ex) {
                    onCameraErrorException(cb, ex);
                    return;
                }
            } else {
                try {
                    mCamera.setPreviewCallback(mPreviewCallbackInMsg);
                } catch (Exception ex) {
                    onCameraErrorException(cb, ex);
                    return;
                }
            }
            // Parameters are applied before success is reported. Failures inside
            // setCameraParameterInner are swallowed, and true is still reported.
            setCameraParameterInner();
            if (cb != null) {
                cb.onResult(true);
            }
        }
        ARLog.i("open camera driver with surfaceTexture");
    }

    /**
     * Queues an open that renders the preview into a SurfaceHolder; switchCameraMode reopens
     * through this path.
     */
    public synchronized void openDriver(CameraCallback callback, SurfaceHolder holder) {
        Message msg = mHandler.obtainMessage(MSG_OPEN_DRIVER);
        msg.obj = new Object[] {
                new UiThreadCameraCallback(callback), holder
        };
        msg.sendToTarget();
    }

    /**
     * The camera id is chosen first. When switching, it is the next id modulo the camera count, so
     * with 2 cameras and sCameraId 1 camera 0 opens. Otherwise it comes from getCameraId. With no
     * cameras, getCameraId gives -1, openCameraWithCameraId returns null, and the caller gets an
     * IOException.
     */
    private void openDriverInMsg(Message msg) {
        Object[] objs = (Object[]) msg.obj;
        SurfaceHolder holder = (SurfaceHolder) objs[1];
        CameraCallback cb = (CameraCallback) objs[0];
        if (mCamera != null) {
            ARLog.d("camera already opened!");
            return;
        } else {
            try {
                if (isNeedSwitchCamera) {
                    sCameraId = (sCameraId + 1) % Camera.getNumberOfCameras();
                } else {
                    sCameraId = getCameraId();
                }
                mCamera = openCameraWithCameraId(sCameraId);
                if (mCamera == null) {
                    throw new IOException();
                }
            } catch (Exception e) {
                onCameraErrorException(cb, e);
                return;
            }
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
                onCameraErrorException(cb, e);
                return;
            }
            // whether use buffer or not
            if (mUseBuffer) {
                try {
                    mCamera.setPreviewCallbackWithBuffer(mPreviewCallbackInMsg);
                } catch (Exception ex) {
                    onCameraErrorException(cb, ex);
                    return;
                }
            } else {
                try {
                    mCamera.setPreviewCallback(mPreviewCallbackInMsg);
                } catch (Exception ex) {
                    onCameraErrorException(cb, ex);
                    return;
                }
            }

            setCameraParameterInner();
            if (cb != null) {
                cb.onResult(true);
            }
        }
        ARLog.i("open camera driver  with surface");
        // Only a completed open gets this far. After an early return the switch flag stays set,
        // and the next open advances again.
        isNeedSwitchCamera = false;
    }

    /**
     * Releases whatever camera the failing open obtained and clears mCamera, so a later open is
     * not stopped by the "already opened" check.
     */
    private void onCameraErrorException(CameraCallback cb, Exception e) {
        if (mCamera != null) {
            mCamera.release();
        }
        mCamera = null;
        if (cb != null) {
            cb.onException(e);
        }
    }

    /**
     * Applies the open-time settings: preview size, unlocked auto white balance, continuous-video
     * or auto focus and display orientation. In buffer mode it then queues the first frame buffer.
     * A failure to read or apply parameters returns early, leaving the camera's previous settings
     * in place and no buffer queued.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(14)
    public void setCameraParameterInner() {
        if (mCamera != null) {
            Camera.Parameters params = null;
            try {
                params = mCamera.getParameters();
                if (params == null) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            List<Camera.Size> sizes = null;
            if (DEBUG) {
                sizes = params.getSupportedPreviewSizes();
                for (int i = 0; i < sizes.size(); i++) {
                    Camera.Size size = sizes.get(i);
                    ARLog.i("support-----size,W=" + size.width + "----size.H=" + size.height);
                }
            }
            // This fixed size stays only when mIsSetOptimumSize is false; that flag is static, so
            // changing it affects every instance.
            params.setPreviewSize(640, 480);
            if (mIsSetOptimumSize) {
                Point point = findBestPreviewSizeValue(mContext, params);
                params.setPreviewSize(point.x, point.y);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                params.setAutoWhiteBalanceLock(false);
            }
            ARLog.i("min exposure = " + params.getMinExposureCompensation()
                    + ", max exposure = " + params.getMaxExposureCompensation());
            List<String> focusModes = params.getSupportedFocusModes();
            for (int i = 0; i < focusModes.size(); i++) {
                ARLog.i("support-----focus mode = " + focusModes.get(i));
            }
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            try {
                mCamera.setParameters(params);

                // Orientation is set only when ProjectionManager does not report landscape. It
                // shares the try with setParameters, so a rejected parameter set also skips it.
                if (!mProjMgr.getLandscape()) {
                    int displayOrientation = displayOrientation();
                    mCamera.setDisplayOrientation(displayOrientation);
                }
            } catch (Exception ex) {
                return;
            }
            // Queued after the preview size is final, so addPreviewBufferInMsg allocates
            // mPreBuffer at that size.
            if (mUseBuffer) {
                addPreviewBufferInMsg(null);
            }
        }
    }

    /**
     * Turns the display rotation into the angle for Camera.setDisplayOrientation, using the facing
     * and mounting orientation of camera sCameraId. Back camera: (orientation - degrees + 360) %
     * 360, so mounted at 90 with the display at 0 gives 90. Front camera, mirrored: (360 -
     * (orientation + degrees) % 360) % 360, so 270 with the display at 0 gives 90.
     */
    public int displayOrientation() {
        int nDegree = 0;
        int degrees = 0;
        WindowManager wm = (WindowManager) mContext.getSystemService((Context.WINDOW_SERVICE));
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: {
                degrees = 0;
                break;
            }
            case Surface.ROTATION_90: {
                degrees = DEGREE_90;
                break;
            }
            case Surface.ROTATION_180: {
                degrees = DEGREE_180;
                break;
            }
            case Surface.ROTATION_270: {
                degrees = DEGREE_270;
                break;
            }
        }
        // nDegree is always 0, so this gives (360 - degrees) % 360, which is kept only when
        // CameraInfo is unavailable before Gingerbread.
        int result = (nDegree - degrees + DEGREE_360) % DEGREE_360;
        if (APIUtils.hasGingerbread()) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(sCameraId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = ((DEGREE_360 - (info.orientation + degrees) % DEGREE_360) % DEGREE_360);
            } else { // back-facing...
                result = (info.orientation - degrees + DEGREE_360) % DEGREE_360;
            }
        }
        return result;
    }

    /**
     * Decrements the shared count, and at zero schedules the thread quit on the main thread after
     * HANDLER_THREAD_QUIT_DELAY. The camera is not closed here; a close request has to run before
     * the thread quits.
     */
    public synchronized void release() {
        synchronized (AsyncCameraManager.class) {
            // Reset to zero so that extra release calls cannot leave the count negative.
            if (--sInstanceCount <= 0) {
                sInstanceCount = 0;
                sUiHandler.postDelayed(sQuitRunnable, HANDLER_THREAD_QUIT_DELAY);
            }
        }
    }

    /**
     * Queues a close. The wrapped callback receives true once the camera is released, or the
     * exception.
     */
    public synchronized void closeDriver(CameraCallback cb) {
        ARLog.i("go");
        Message msg = mHandler.obtainMessage(MSG_CLOSE_DRIVER, new UiThreadCameraCallback(cb));
        mHandler.sendMessage(msg);
    }

    /**
     * Detaches the preview callback, stops the preview and releases the camera, then resets
     * mPreBuffer and previewing for the next open. With no camera open it still reports true.
     */
    private void closeDriverInMsg(Message msg) {
        ARLog.d("closeDriverInMsg");
        try {
            if (mCamera != null) {
                if (mUseBuffer) {
                    mCamera.setPreviewCallbackWithBuffer(null);
                } else {
                    mCamera.setPreviewCallback(null);
                }
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                mPreBuffer = null;
                previewing = false;
            }
        } catch (Exception e) {
            // After an exception mCamera stays set, so a later close can try again.
            if (msg != null) {
                ((CameraCallback) msg.obj).onException(e);
            }
            return;
        }
        if (msg != null) {
            ((CameraCallback) msg.obj).onResult(true);
        }
        ARLog.i("close camera driver");
    }

    public synchronized void startPreview(CameraCallback cb) {
        mHandler.obtainMessage(MSG_START_PREVIEW, new UiThreadCameraCallback(cb)).sendToTarget();
    }

    /**
     * Reports false without an exception when no camera is open or preview is already running;
     * only a driver exception goes to onException.
     */
    private void startPreviewInMsg(Message msg) {
        CameraCallback cb = null;
        boolean success = false;
        if (msg != null) {
            cb = (CameraCallback) msg.obj;
        }

        if ((mCamera != null) && !previewing) {
            ARLog.d("start previewing");
            try {
                mCamera.startPreview();
                success = true;
                previewing = true;
            } catch (Exception e) {
                previewing = false;
                e.printStackTrace();
                if (cb != null) {
                    cb.onException(e);
                }
                return;
            }
        }
        if (cb != null) {
            cb.onResult(success);
        }
    }

    public synchronized void stopPreview(CameraCallback cb) {
        mHandler.obtainMessage(MSG_STOP_PREVIEW, new UiThreadCameraCallback(cb)).sendToTarget();
    }

    /**
     * Works like start in reverse: it reports false when closed or not previewing, and it detaches
     * the frame callback before stopping.
     */
    private void stopPreviewInMsg(Message msg) {
        boolean success = false;
        CameraCallback cb = (msg != null) ? (CameraCallback) msg.obj : null;
        try {
            if ((mCamera != null) && previewing) {
                ARLog.d("stop preview");
                if (mUseBuffer) {
                    mCamera.setPreviewCallbackWithBuffer(null);
                } else {
                    mCamera.setPreviewCallback(null);
                }
                mCamera.stopPreview();
                success = true;
                previewing = false;
            }
            if (cb != null) {
                cb.onResult(success);
            }
        } catch (Exception e) {
            if (cb != null) {
                cb.onException(e);
            }
        }
    }

    /**
     * not sync ,use it immediately
     * 
     * @return the id of the back-facing camera, or -1 if there is no camera
     */
    public int getCameraId() {
        if (APIUtils.hasGingerbread()) {
            int numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras == 0) {
                ARLog.w("No cameras!");
                return -1;
            } else {
                int nCurCameraId = 0;
                for (nCurCameraId = 0; nCurCameraId < numberOfCameras; nCurCameraId++) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(nCurCameraId, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        break;
                    }
                }
                if (nCurCameraId < numberOfCameras) {
                    ARLog.i("Opening camera #" + nCurCameraId);
                    return nCurCameraId;
                } else {
                    ARLog.i("No camera facing back; returning camera #0");
                    return 0;
                }
            }
        } else {
            // Before Gingerbread the id is fixed at 0 and also written to sCameraId; on newer
            // devices this method leaves sCameraId unchanged.
            sCameraId = 0;
        }
        return sCameraId;
    }

    public int getCameraNumber() {
        return Camera.getNumberOfCameras();
    }

    /**
     * The event object itself is queued and read later on the shared thread; the outcome arrives
     * through the wrapped callback.
     */
    public void focusOnTouch(MotionEvent event, CameraCallback cb) {
        Message msg = mHandler.obtainMessage(MSG_TOUCH_AUTO_FOCUS);
        msg.obj = new Object[] {
                new UiThreadCameraCallback(cb), event
        };
        msg.sendToTarget();
    }

    /**
     * Returns the live reference, which queued messages on the shared thread may release or
     * replace at any time.
     */
    public synchronized Camera getCamera() {
        return mCamera;
    }

    /**
     * get preview resolution
     * 
     * @return
     */
    public Camera.Size getResolution() {
        // Requires an open camera; calculateTapArea relies on focusOnTouchInMsg having checked
        // mCamera first.
        return mCamera.getParameters().getPreviewSize();
    }

    /**
     * Queues a focus mode change. The callback gets true, or an exception if the mode is
     * unsupported or parameters cannot be read or applied.
     */
    public synchronized void setFocusMode(String focusMode, CameraCallback callback) {
        Message msg = mHandler.obtainMessage(MSG_FOCUS_MODE);
        msg.obj = new Object[] {
                new UiThreadCameraCallback(callback), focusMode
        };
        msg.sendToTarget();
    }

    public synchronized void setFocusModeInMsg(Message msg) {
        Object[] objs = (Object[]) msg.obj;
        String focusMode = (String) objs[1];
        CameraCallback callback = (CameraCallback) objs[0];

        // With no camera open it returns without calling back.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = null;
        try {
            params = mCamera.getParameters();
        } catch (Exception e) {
            callback.onException(new Exception("get camera param error"));
            return;
        }
        if (params == null) {
            callback.onException(new Exception("get camera param error"));
            return;
        }

        if (params.getSupportedFocusModes().contains(focusMode)) {
            params.setFocusMode(focusMode);
        } else {
            callback.onException(new Exception("do not contain " + focusMode + " focus mode "));
            return;
        }
        try {
            mCamera.setParameters(params);
        } catch (Exception e) {
            callback.onException(new Exception("set camera param error"));
            return;
        }
        callback.onResult(true);
    }

    /**
     * In buffer mode this hands mPreBuffer back to the camera so the next frame can be delivered.
     */
    public synchronized void addPreviewBuffer(CameraCallback cb) {
        ARLog.i("addPreviewBuffer");
        Message msg = mHandler.obtainMessage(MSG_ADD_PREVIEW_BUFFER);
        msg.obj = new UiThreadCameraCallback(cb);
        msg.sendToTarget();
    }

    /**
     * Reports false when buffering is off and an exception when no camera is open. The frame
     * callback and setCameraParameterInner call it with a null message, and then no result is
     * reported. The buffer is allocated only while null, so it keeps its size until a close clears
     * it.
     */
    @SuppressWarnings("deprecation")
    public void addPreviewBufferInMsg(Message msg) {
        CameraCallback cb = null;
        if (msg != null) {
            cb = (CameraCallback) msg.obj;
        }

        if (mUseBuffer) {
            try {
                if (mCamera != null) {
                    Camera.Parameters params = mCamera.getParameters();
                    int picWidth = params.getPreviewSize().width;
                    int picHeight = params.getPreviewSize().height;

                    // buffer size of one frame with 12 bits per pixel
                    int size = picHeight * picWidth * 3 / 2;
                    if (mPreBuffer == null) {
                        mPreBuffer = new byte[size];
                    }
                    ARLog.i("addPreviewBufferInMessage");
                    mCamera.addCallbackBuffer(mPreBuffer);
                    if (cb != null) {
                        cb.onResult(true);
                    }
                } else {
                    if (cb != null) {
                        cb.onException(new Exception("camera is not open"));
                    }
                }
            } catch (Exception e) {
                if (cb != null) {
                    cb.onException(e);
                }
            }
        } else {
            if (cb != null) {
                cb.onResult(false);
            }
        }
    }

    /**
     * The consumer is replaced through the queue, so the swap happens on the thread that also
     * delivers frames. Null stops forwarding and, in buffer mode, makes each frame requeue its
     * buffer at once. No completion callback is given.
     */
    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        Message msg = mHandler.obtainMessage(MSG_SET_PREVIEWCALLBACK);
        msg.obj = callback;
        msg.sendToTarget();
    }

    public void setPreviewCallbackInMsg(Message msg) {
        if (msg != null) {
            mPreviewCallback = (Camera.PreviewCallback) msg.obj;
        }
    }

    /**
     * Answers on the shared thread whether a camera is held, after all earlier queued requests
     * have run.
     */
    public synchronized void isOpen(CameraCallback cb) {
        Message msg = mHandler.obtainMessage(MSG_IS_OPEN);
        msg.obj = new UiThreadCameraCallback(cb);
        msg.sendToTarget();
    }

    private void isOpen(Message msg) {
        ((CameraCallback) msg.obj).onResult(mCamera != null);
    }

    /**
     * Takes effect at the next open, where the callback registration is chosen, and at once for
     * buffer requests.
     */
    public synchronized void setUserBuffer(boolean useBuffer) {
        mUseBuffer = useBuffer;
    }

    public synchronized boolean getUserBuffer() {
        return mUseBuffer;
    }

    public synchronized void setFlashMode(CameraCallback cb, String flashMode) {
        Message msg = mHandler.obtainMessage(MSG_SET_FLASH_MODE);
        msg.obj = new Object[] {
                new UiThreadCameraCallback(cb), flashMode
        };
        msg.sendToTarget();
    }

    /**
     * Starts at its initial value and changes only when setFlashModeInMsg applies a mode
     * successfully.
     */
    private String mFlashMode = "";

    /**
     * Flash is applied only while the current camera id is 0. With no camera open, getParameters
     * throws a NullPointerException, which is caught and reported as "set flash mode error".
     */
    public void setFlashModeInMsg(Message msg) {
        Object[] objs = (Object[]) msg.obj;
        String flashMode = (String) objs[1];
        CameraCallback callback = (CameraCallback) objs[0];

        try {
            Camera.Parameters params = mCamera.getParameters();
            if (sCameraId == 0) { // current camera id
                params.setFlashMode(flashMode);
                mCamera.setParameters(params);
                mFlashMode = flashMode;
                callback.onResult(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onException(new Exception("set flash mode error"));
        }
    }

    /**
     * Returns the mode recorded by the last successful setFlashModeInMsg, not a value read from
     * the camera.
     */
    public String getCurrentFlashMode() {
        return mFlashMode;
    }

    /**
     * Close, then reopen on the next camera. The inner callback runs on the UI thread, and the
     * reopen message is posted after the flag is set. A failed close is passed to the caller.
     */
    public synchronized void switchCameraMode(final CameraCallback callback,
            final SurfaceHolder holder) {
        closeDriver(new CameraCallback() {

            @Override
            public void onException(Exception e) {
                if (callback != null) {
                    callback.onException(e);
                }
            }

            @Override
            public void onResult(boolean b) {
                if (b) {
                    // openDriverInMsg reads this flag and opens (sCameraId + 1) modulo the camera
                    // count instead of the back camera.
                    isNeedSwitchCamera = true;
                    openDriver(callback, holder);
                }
            }
        });
    }
    
    /**
     * Returns the static id shared by all instances; it is -1 after a SurfaceHolder open attempt
     * on a device with no cameras.
     */
    public int getCurrentCameraMode() {
        return sCameraId;
    }
}
