/*
 * A SurfaceView that drives an android.hardware.Camera from a background HandlerThread. The public
 * synchronized methods (openCamera, startPreview, stopPreview, closeCamera, autoFocus,
 * addPreviewBuffer) only post numbered messages to a handler on that shared thread. The handle
 * methods do the camera work and report through CameraCallback.onResult or onError. Opening
 * follows the surface lifecycle: setPreviewCallbacks opens at once when the surface is ready and
 * the view is resumed, or registers for surfaceCreated to do it later. The fields camera,
 * previewing and previewBuffer are the shared state that each handle method checks before it
 * touches the device.
 */
package com.baidu.augmentreality.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.baidu.augmentreality.CameraSettings;
import com.baidu.augmentreality.DebugFlags;
import com.baidu.augmentreality.SurfaceInfo;
import com.baidu.augmentreality.util.CameraFeatureCheck;
import com.baidu.augmentreality.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CameraViewTrack
  extends SurfaceView
  implements Camera.AutoFocusCallback, SurfaceHolder.Callback
{
  private Camera camera;
  private Context context;
  private boolean surfaceReady;
  private Handler handler;
  /**
   * Static, so every instance posts to one camera thread; init starts it only for the first
   * instance.
   */
  static HandlerThread cameraThread;
  /**
   * Runs autoCloseTask on the UI thread; see scheduleAutoClose and init.
   */
  static Handler mainHandler = new Handler(Looper.getMainLooper());
  private Handler.Callback handlerCallback = new HandlerCallbackImpl(this);
  private Camera.PreviewCallback frameCallback = new FrameCallback(this);
  CameraCallback callback;
  Camera.PreviewCallback previewCallback;
  /**
   * The one preview buffer given to the camera in buffer mode. It is allocated lazily and cleared
   * on close, so the next open sizes it for the new preview size.
   */
  byte[] previewBuffer = null;
  /**
   * Guards handleStartPreview and handleStopPreview so that start or stop is not issued twice.
   */
  private boolean previewing;
  /**
   * Selects between setPreviewCallbackWithBuffer and setPreviewCallback. Each place that sets or
   * clears the frame callback branches on it.
   */
  boolean userBuffer = true;

  private static Runnable autoCloseTask = new CloseTask();
  private CameraSettings settings = CameraSettings.getInstance();
  private boolean resumed = false;

  public CameraViewTrack(Context context)
  {
    super(context);
    init(context);
  }

  public CameraViewTrack(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Returns max when value exceeds max and min when it is below min; for example, clampValue(1200,
   * -1000, 1000) gives 1000.
   */
  private int clampValue(int value, int min, int max)
  {
    int i = max;
    if (value <= i) {
      if (value < min)
        i = min;
      else
        i = value;
    }
    return i;
  }

  private Point getOptimalPreviewSize(Context context, Camera.Parameters parameters)
  {
    // j is the long side and i the short side of the screen, so the result does not depend on
    // orientation.
    WindowManager localWindowManager = (WindowManager)context.getSystemService("window");
    Display localDisplay = localWindowManager.getDefaultDisplay();
    int i = Math.min(localDisplay.getHeight(), localDisplay.getWidth());
    int j = Math.max(localDisplay.getHeight(), localDisplay.getWidth());
    Point localPoint = new Point(j, i);
    List localList = parameters.getSupportedPreviewSizes();
    Camera.Size localSize;
    if (localList != null) {
      ArrayList localArrayList = new ArrayList(localList);
      // The list is sorted by PreviewSizeComparator on a copy, which leaves the camera's own list
      // untouched. The fallback below takes element 0 of this order.
      Collections.sort(localArrayList, new PreviewSizeComparator(this));
      if (Log.isLoggable("CameraView", Log.INFO)) {
        StringBuilder localStringBuilder1 = new StringBuilder();
        Iterator localIterator1 = localArrayList.iterator();
        while (localIterator1.hasNext()) {
          localSize = (Camera.Size)localIterator1.next();
          localStringBuilder1.append(localSize.width).append('x').append(localSize.height).append(' ');
        }
        Logger.info("Supported preview sizes: " + localStringBuilder1);
      }
      double d = (double) j / i;
      Iterator localIterator2 = localArrayList.iterator();
      while (localIterator2.hasNext()) {
        localSize = (Camera.Size)localIterator2.next();
        int m = localSize.width;
        int n = localSize.height;
        // Sizes under 153600 pixels are dropped: 320x240 (76800) is dropped, while 480x320
        // (153600) is kept.
        if (m * n < 153600) {
          localIterator2.remove();
          continue;
        }
        int portrait;
        if (m < n)
          portrait = 1;
        else
          portrait = 0;
        int longSide;
        if (portrait != 0)
          longSide = n;
        else
          longSide = m;
        int shortSide;
        if (portrait != 0)
          shortSide = m;
        else
          shortSide = n;
        double d3 = (double) longSide / shortSide;
        // The aspect ratio must lie within 0.15 of the screen's. On a 1920x1080 screen (1.78),
        // 1280x720 (1.78) stays and 640x480 (1.33) is removed.
        if (Math.abs(d3 - d) > 0.15D) {
          localIterator2.remove();
          continue;
        }
        // An exact match returns at once. Otherwise the loop runs to the end, so every remaining
        // entry has passed both filters.
        if ((longSide == j) && (shortSide == i))
        {
          Point localPoint3 = new Point(m, n);
          Logger.info("Found preview size exactly matching screen size: " + localPoint3);
          return localPoint3;
        }
      }
      if (!localArrayList.isEmpty()) {
        Camera.Size localSize1 = (Camera.Size)localArrayList.get(0);
        Point localPoint2 = new Point(localSize1.width, localSize1.height);
        Logger.info("Using largest suitable preview size: " + localPoint2);
        return localPoint2;
      }
      // Reached when every size was filtered out, so the camera's current preview size is used.
      Camera.Size localSize2 = parameters.getPreviewSize();
      Point localPoint1 = new Point(localSize2.width, localSize2.height);
      Logger.info("No suitable preview sizes, using default: " + localPoint1);
      return localPoint1;
    }
    Logger.warn("Device returned no supported preview sizes; using default");
    Camera.Size localSize3 = parameters.getPreviewSize();
    return new Point(localSize3.width, localSize3.height);
  }

  // Maps a touch point to the camera's -1000..1000 area coordinates.
  private Rect getFocusArea(float x, float y, float scale)
  {
    // The square's side is 300 units times the scale. A touch at x=320 in a 640-wide view maps
    // to 0, giving left -150 and right 150 at scale 1.0. Touch coordinates are divided by the
    // view size.
    int i = Float.valueOf(300.0F * scale).intValue();
    int j = (int)(x / getWidth() * 2000.0F - 1000.0F);
    int k = (int)(y / getHeight() * 2000.0F - 1000.0F);
    // right is computed from the clamped left, so near the left edge the square keeps its full
    // width. At the right edge it is cut instead: a touch at the far right gives left 850 and
    // right 1000.
    int left = clampValue(j - i / 2, -1000, 1000);
    int right = clampValue(left + i, -1000, 1000);
    int top = clampValue(k - i / 2, -1000, 1000);
    int bottom = clampValue(top + i, -1000, 1000);
    return new Rect(left, top, right, bottom);
  }

  private void init(Context context)
  {
    this.context = context;
    if (cameraThread == null) {
      cameraThread = new HandlerThread("TrackCameraThread");
      cameraThread.start();
    } else {
      // A new instance cancels a pending auto-close that an earlier instance scheduled on the
      // shared thread.
      mainHandler.removeCallbacks(autoCloseTask);
    }
    // Each instance gets its own handler, but all of them share the one looper. Messages from all
    // views are handled one at a time.
    this.handler = new Handler(cameraThread.getLooper(), this.handlerCallback);
  }

  private void openPreviewDisplay(SurfaceHolder holder)
  {
    if (holder == null) {
      throw new IllegalStateException("No SurfaceHolder provided");
    }
    // The camera is not opened here; a message is posted, and OpenTask receives the result.
    openCamera(new OpenTask(this, holder), holder);
  }

  private void handleOpenCamera(Message msg)
  {
    // msg.obj must be an array of the callback and the SurfaceHolder, in the order openCamera
    // builds it.
    Object[] arrayOfObject = (Object[])msg.obj;
    SurfaceHolder localSurfaceHolder = (SurfaceHolder)arrayOfObject[1];
    CameraCallback localCameraCallback = (CameraCallback)arrayOfObject[0];
    try {
      this.camera = openCameraDevice();
      // A null device (no cameras) is turned into an exception so that it takes the same onError
      // path.
      if (this.camera == null)
        throw new IOException();
    }
    catch (Exception localException1) {
      if (localCameraCallback != null)
        localCameraCallback.onError(localException1);
      return;
    }
    try {
      this.camera.setPreviewDisplay(localSurfaceHolder);
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();

      if (localCameraCallback != null) {
        localCameraCallback.onError(localException2);
      }
      return;
    }
    // The frame callback is registered before setCameraParameters, which in buffer mode queues
    // previewBuffer. Frames then arrive in the registered callback.
    if (this.userBuffer)
      this.camera.setPreviewCallbackWithBuffer(this.frameCallback);
    else {
      this.camera.setPreviewCallback(this.frameCallback);
    }
    setCameraParameters();

    if (localCameraCallback != null) {
      // Success is reported only after the parameters are applied. The preview is not started
      // here; that needs a separate startPreview.
      localCameraCallback.onResult(true);
    }
    Logger.info("open camera driver");
  }

  private void handleIsOpen(Message msg)
  {
    CameraCallback localCameraCallback = (CameraCallback)msg.obj;
    boolean bool = this.camera != null;
    // Reports whether a device is currently held; msg.obj must be non-null.
    localCameraCallback.onResult(bool);
  }

  private void handleCloseCamera(Message msg)
  {
    if (this.camera != null) {
      // The frame callback is removed before stopPreview and release, so no frame is delivered to
      // a released camera.
      if (this.userBuffer)
        this.camera.setPreviewCallbackWithBuffer(null);
      else {
        this.camera.setPreviewCallback(null);
      }
      this.camera.stopPreview();
      this.previewing = false;
      this.camera.release();
      this.camera = null;
      this.previewBuffer = null;
    }
    // A null message closes silently. closeCamera always sends a holder, even when its own
    // callback is null.
    if (msg != null) {
      ((CameraCallback)msg.obj).onResult(true);
    }
    Logger.info("close camera driver");
  }

  final void handleStartPreview(Message msg)
  {
    CameraCallback localCameraCallback = null;
    if (msg != null) {
      localCameraCallback = (CameraCallback)msg.obj;
    }
    boolean started = false;
    try {
      // Does nothing when the camera is closed or already previewing, and then reports
      // onResult(false).
      if ((this.camera != null) && (!this.previewing)) {
        if (this.userBuffer) {
          this.camera.setPreviewCallbackWithBuffer(this.frameCallback);
          // In buffer mode a buffer must be queued before the preview starts; otherwise the
          // buffered callback receives no frames.
          handleAddPreviewBuffer(null);
        } else {
          this.camera.setPreviewCallback(this.frameCallback);
        }
        this.camera.startPreview();
        this.previewing = true;
        started = true;
      }
    } catch (Exception localException) {
      // On failure previewing is reset and only onError is called, never onResult.
      started = false;
      this.previewing = false;
      localException.printStackTrace();

      if (localCameraCallback != null)
        localCameraCallback.onError(localException);
      return;
    }
    if (localCameraCallback != null)
      localCameraCallback.onResult(started);
  }

  private Camera openCameraDevice()
  {
    Camera localObject;
    // Without camera-id support, Camera.open() takes the device's default camera.
    if (CameraFeatureCheck.supportsCameraId()) {
      int i = Camera.getNumberOfCameras();
      if (i == 0) {
        Logger.warn("No cameras!");
        localObject = null;
      } else {
        int j = 0;
        while (j < i) {
          Camera.CameraInfo localCameraInfo = new Camera.CameraInfo();
          Camera.getCameraInfo(j, localCameraInfo);
          // The first back-facing camera is picked.
          if (localCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            break;
          }
          j++;
        }

        if (j < i) {
          Logger.info("Opening camera #" + j);
          localObject = Camera.open(j);
        } else {
          Logger.info("No camera facing back; returning camera #0");
          localObject = Camera.open(0);
        }
      }
      
    } else {
      localObject = Camera.open();
    }
    return localObject;
  }

  final void handleStopPreview(Message msg) {
    CameraCallback localCameraCallback = null;
    if (msg != null) {
      localCameraCallback = (CameraCallback)msg.obj;
    }
    boolean bool = false;
    try {
      // bool is true only when a running preview was actually stopped.
      if ((this.camera != null) && (this.previewing)) {
        if (this.userBuffer)
          this.camera.setPreviewCallbackWithBuffer(null);
        else {
          this.camera.setPreviewCallback(null);
        }
        this.camera.stopPreview();
        this.previewing = false;
        bool = true;
      }
      if (localCameraCallback != null)
        localCameraCallback.onResult(bool);
    }
    catch (Exception localException) {
      if (localCameraCallback != null)
        localCameraCallback.onError(localException);
    }
  }

  public synchronized void setPreviewCallbacks(Camera.PreviewCallback previewCallback, CameraCallback cameraCallback)
  {
    if (this.previewCallback != previewCallback)
      this.previewCallback = previewCallback;
    this.callback = cameraCallback;
    SurfaceHolder localSurfaceHolder = getHolder();
    // The camera opens at once only if the surface exists and the view is resumed. If the surface
    // is not ready, this view registers as the holder callback and waits for surfaceCreated.
    if (this.surfaceReady) {
      if (isResumed())
        openPreviewDisplay(localSurfaceHolder);
    }
    else {
      getHolder().addCallback(this);
      getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
  }

  public void handleAddPreviewBuffer(Message msg) {
    CameraCallback localCameraCallback = null;
    if (msg != null) {
      localCameraCallback = (CameraCallback)msg.obj;
    }
    if (this.camera != null) {
      Camera.Parameters localParameters = this.camera.getParameters();
      int i = localParameters.getPreviewSize().width;
      int j = localParameters.getPreviewSize().height;
      // Width × height × 3/2 bytes fits one frame in the camera's default 12-bit-per-pixel NV21
      // format; 640x480 gives 460800 bytes.
      int k = i * j * 3 / 2;
      // The buffer is reused while non-null, so it keeps the size from its first allocation until
      // handleCloseCamera clears it.
      if (this.previewBuffer == null)
        this.previewBuffer = new byte[k];
      Logger.info("addPreviewBufferInMessage");
      this.camera.addCallbackBuffer(this.previewBuffer);
      if (localCameraCallback != null)
        localCameraCallback.onResult(true);
    }
    else if (localCameraCallback != null)
      localCameraCallback.onError(new Exception("camera is not open"));
  }

  public synchronized void addPreviewBuffer(CameraCallback cameraCallback)
  {
    Logger.info("addPreviewBuffer");

    // Code 5 is handled on the camera thread; the camera is not touched on the caller's thread.
    Message localMessage = this.handler.obtainMessage(5);
    localMessage.obj = new CallbackHolder(this, cameraCallback);
    localMessage.sendToTarget();
  }

  public synchronized void openCamera(CameraCallback cameraCallback, SurfaceHolder holder)
  {
    // Code 0 carries both the callback and the holder, which handleOpenCamera reads by array
    // index.
    Message localMessage = this.handler.obtainMessage(0);
    Object[] arrayOfObject = new Object[2];
    arrayOfObject[0] = new CallbackHolder(this, cameraCallback);
    arrayOfObject[1] = holder;
    localMessage.obj = arrayOfObject;
    localMessage.sendToTarget();
  }

  public boolean isResumed()
  {
    return this.resumed; } 
  /**
   * Closing is asynchronous: this returns before the camera is released. The holder callback is
   * removed here only when no surface is ready; surfaceDestroyed removes it otherwise.
   */
  public synchronized void release() { closeCamera(null);
    if (!this.surfaceReady)
      getHolder().removeCallback(this);
  }

  @TargetApi(14)
  public void handleAutoFocus(Message msg)
  {
    Object[] arrayOfObject = (Object[])msg.obj;
    MotionEvent localMotionEvent = (MotionEvent)arrayOfObject[1];
    CameraCallback localCameraCallback = (CameraCallback)arrayOfObject[0];
    // Only ACTION_DOWN triggers focusing; other actions get no callback.
    if (localMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
      if (this.camera == null) {
        localCameraCallback.onError(new Exception("camera is not open"));
      } else {
        // A running focus run is cancelled first so that the new areas apply.
        this.camera.cancelAutoFocus();
        Camera.Parameters localParameters = this.camera.getParameters();
        localParameters.setFocusMode("auto");
        // The focus area is 300 units square around the touch. The metering area uses scale 1.5,
        // so it is 450 units. Both have weight 1000, the top of Camera.Area's 1–1000 range.
        Rect localRect1 = getFocusArea(localMotionEvent.getX(), localMotionEvent.getY(), 1.0F);
        Rect localRect2 = getFocusArea(localMotionEvent.getX(), localMotionEvent.getY(), 1.5F);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          if (localParameters.getMaxNumFocusAreas() > 0) {
            ArrayList localArrayList1 = new ArrayList();
            localArrayList1.add(new Camera.Area(localRect1, 1000));
            localParameters.setFocusAreas(localArrayList1);
          }
          if (localParameters.getMaxNumMeteringAreas() > 0) {
            ArrayList localArrayList2 = new ArrayList();
            localArrayList2.add(new Camera.Area(localRect2, 1000));
            localParameters.setMeteringAreas(localArrayList2);
          }
          // A rejected parameter set is only logged. The finally block still starts autofocus and
          // reports success, so onResult(true) does not mean the areas were accepted.
          try {
            this.camera.setParameters(localParameters);
          } catch (Exception localException3) {
            Logger.debug("unsupport exception!");
          }
          finally {
            Logger.debug("mCamera is " + this.camera.getParameters().getFocusMode());

            this.camera.autoFocus(this);
            localCameraCallback.onResult(true);
          }
        }
        else {
          // Below API 14 no areas are set and the callback is never called.
          this.camera.autoFocus(this);
        }
      } 
  }

  public synchronized void autoFocus(CameraCallback cameraCallback)
  {
    // Code 4 sends the callback to the camera thread.
    Message localMessage = this.handler.obtainMessage(4);
    localMessage.obj = new CallbackHolder(this, cameraCallback);
    localMessage.sendToTarget();
  }

  @TargetApi(14)
  public void setCameraParameters()
  {
    if (this.camera != null) {
      List localList = this.camera.getParameters().getSupportedPreviewSizes();
      for (int i = 0; i < localList.size(); i++) {
        Camera.Size localSize = (Camera.Size)localList.get(i);
        Logger.info("support-----size,W=" + localSize.width + "----size.H=" + localSize.height);
      }

      Camera.Parameters localParameters = this.camera.getParameters();
      // 640x480 is the default. When DebugFlags.useOptimalPreviewSize is set, the size is replaced
      // by the screen-matched choice.
      localParameters.setPreviewSize(640, 480);
      if (DebugFlags.useOptimalPreviewSize) {
        Point localPoint = getOptimalPreviewSize(getContext(), localParameters);
        localParameters.setPreviewSize(localPoint.x, localPoint.y);
        int j = localPoint.x;
        int k = localPoint.y;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        localParameters.setAutoWhiteBalanceLock(false);
      }

      Logger.info("min exposure = " + localParameters.getMinExposureCompensation() + ", max exposure = " + localParameters.getMaxExposureCompensation());

      List localList1 = localParameters.getSupportedFocusModes();
      for (int i2 = 0; i2 < localList1.size(); i2++) {
        Logger.info("support-----focus mode = " + (String)localList1.get(i2));
      }
      // Continuous video focus is preferred over auto. When neither is supported, the camera's
      // current mode stays.
      if (localList1.contains("continuous-video"))
        localParameters.setFocusMode("continuous-video");
      else if (localList1.contains("auto")) {
        localParameters.setFocusMode("auto");
      }
      this.camera.setParameters(localParameters);

      // Rotates the preview 90 degrees unless CameraSettings reports the display as already
      // rotated.
      if (!this.settings.isDisplayRotated())
      {
        this.camera.setDisplayOrientation(90);
      }
      // Runs after setParameters, so the buffer is sized from the preview size just applied.
      if (this.userBuffer)
        handleAddPreviewBuffer(null);
    }
  }

  public synchronized void startPreview(CameraCallback cameraCallback)
  {
    // Code 1 uses sendMessage, which queues the message the same way sendToTarget does.
    Message localMessage = this.handler.obtainMessage(1, new CallbackHolder(this, cameraCallback));
    this.handler.sendMessage(localMessage);
  }

  public synchronized void scheduleAutoClose() {
    // Posts the shared static task to run on the UI thread after 10 seconds. A CameraViewTrack
    // created before then cancels it in init.
    mainHandler.postDelayed(autoCloseTask, 10000L);
  }

  public synchronized void stopPreview(CameraCallback cameraCallback)
  {
    Message localMessage = this.handler.obtainMessage(2, new CallbackHolder(this, cameraCallback));
    localMessage.sendToTarget();
  }

  /**
   * Code 3 is handled by handleCloseCamera's work on the camera thread; the callback fires after
   * release.
   */
  public synchronized void closeCamera(CameraCallback cameraCallback)
  {
    Message localMessage = this.handler.obtainMessage(3, new CallbackHolder(this, cameraCallback));
    localMessage.sendToTarget();
  }

  public Camera getCamera()
  {
    // The field is written on the camera thread, so a caller may see null while an open or close
    // is still pending.
    return this.camera;
  }

  public Camera.Size getResolution() {
    // Requires an open camera; camera is null before opening and after closing.
    return this.camera.getParameters().getPreviewSize();
  }

  public boolean getUserBuffer() {
    return this.userBuffer;
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera)
  {
    // Runs after each autoFocus call. It returns the camera to continuous video focus, or auto,
    // once the touch-triggered focus ends.
    Camera.Parameters localParameters = camera.getParameters();
    List localList = localParameters.getSupportedFocusModes();
    if (localList.contains("continuous-video"))
      localParameters.setFocusMode("continuous-video");
    else if (localList.contains("auto")) {
      localParameters.setFocusMode("auto");
    }
    camera.setParameters(localParameters);
    Logger.debug("auto focus result is " + success);
  }

  @SuppressLint({"ClickableViewAccessibility"})
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

  public synchronized void setFocusModeInMsg(Message msg)
  {
    // msg.obj must be an array of the callback and the mode string. When the camera is closed,
    // neither onResult nor onError is called.
    Object[] arrayOfObject = (Object[])msg.obj;
    String str = (String)arrayOfObject[1];
    CameraCallback localCameraCallback = (CameraCallback)arrayOfObject[0];
    if (this.camera != null) {
      Camera.Parameters localParameters = this.camera.getParameters();
      List localList = localParameters.getSupportedFocusModes();
      // A mode the camera does not list is refused with onError instead of being passed to
      // setParameters.
      if (localList.contains(str)) {
        localParameters.setFocusMode(str);
        this.camera.setParameters(localParameters);
        localCameraCallback.onResult(true);
      }
      else {
        localCameraCallback.onError(new Exception("do not contain " + str + " focus mode "));
      }
    }
    
  }

  public void setIsResume(boolean resumed)
  {
    this.resumed = resumed;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    Logger.debug("surfaceChanged");
    // Passes the new surface size on to CameraSettings; the camera itself is not changed here.
    SurfaceInfo localSurfaceInfo = new SurfaceInfo();
    localSurfaceInfo.height = height;
    localSurfaceInfo.width = width;
    CameraSettings.getInstance().onSurfaceChanged(localSurfaceInfo);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    Logger.debug("surfaceCreated");
    // On the first creation the open is posted to the UI thread, and only if resumed. A repeat
    // call while already ready opens at once.
    if (!this.surfaceReady) {
      this.surfaceReady = true;
      if (isResumed())
        post(new SurfaceOpenTask(this, holder));
    }
    else {
      openPreviewDisplay(holder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    Logger.debug("surfaceDestroyed");
    // Clears the flag and unregisters, so the next setPreviewCallbacks registers again and waits
    // for surfaceCreated.
    this.surfaceReady = false;
    getHolder().removeCallback(this);
  }
}
