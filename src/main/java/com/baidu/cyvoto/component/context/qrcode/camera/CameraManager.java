/*
 * Owns one shared device camera for the QR scanner and passes preview frames and focus results to
 * a caller's Handler. Callers run init once, then use getInstance and drive the camera in order:
 * openDriver with a surface, startPreview, any number of requestPreviewFrame and requestAutoFocus
 * calls, stopPreview, then closeDriver. Results flow through a PreviewCallbackHandler and an
 * AutoFocusHandler, whose handlers are set on each request and cleared on stopPreview. Screen and
 * preview sizes come from CameraConfigManager. getFramingRect and getFramingRectInPreview derive
 * and cache the scan box that buildLuminanceSource crops from each frame.
 */
package com.baidu.cyvoto.component.context.qrcode.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.baidu.tuan.core.util.Log;

import java.io.IOException;

public final class CameraManager {

	private static final String TAG = CameraManager.class.getSimpleName();

	/**
	 * Set by the first init call and never cleared, so getInstance returns null until init has
	 * run.
	 */
	private static CameraManager instance;

	private final Context context;
	private final CameraConfigManager configManager;
	private Camera camera;
	private final AutoFocusHandler autoFocusCallback;

	private Rect framingRect;
	private Rect framingRectInPreview;
	/**
	 * True once CameraConfigManager has read this camera's parameters; closeDriver resets it so
	 * the next open reads them again.
	 */
	private boolean initialized;
	/**
	 * Guards startPreview, stopPreview and both request methods, so each acts only while the
	 * preview is in the state it expects.
	 */
	private boolean previewing;
	private final boolean useOneShotCallback;

	static final int SDK_INT;

	static {
		// Fallback used when the SDK string does not parse as an integer.
		int sdkInt = 10000;
		try {
			sdkInt = Integer.parseInt(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) {
		}
		SDK_INT = sdkInt;
	}

	private final PreviewCallbackHandler previewCallback;

	public static void init(Context context) {
		if (null == instance) {
			instance = new CameraManager(context);
		}
	}

	public static CameraManager getInstance() {
		return instance;
	}

	private CameraManager(Context context) {
		this.context = context;
		this.configManager = new CameraConfigManager(context);
		// Fixed to true, so frames are requested with setOneShotPreviewCallback and the camera
		// delivers one frame per requestPreviewFrame.
		useOneShotCallback = true;
		previewCallback = new PreviewCallbackHandler(configManager, useOneShotCallback);
		autoFocusCallback = new AutoFocusHandler();
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Opens the default camera; a null result is thrown as IOException, the same exception
			// setPreviewDisplay can throw.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException();
			}
			camera.setPreviewDisplay(holder);

			if (!initialized) {
				initialized = true;
				configManager.initFromCameraParameters(camera);
			}
			// Desired parameters are applied on every open, after the one-time read of the
			// camera's own parameters.
			configManager.setDesiredCameraParameters(camera);
			ExtTplConfig.enableFlashlight();
		}
	}

	public void closeDriver() {
		if (camera != null) {
			ExtTplConfig.disableFlashlight();
			camera.release();
			camera = null;
			initialized = false;
		}
	}

	Camera getCamera() {
		return camera;
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			if (!useOneShotCallback) {
				camera.setPreviewCallback(null);
			}
			camera.stopPreview();
			// Clearing both handlers means a frame or focus result that arrives after stopping is
			// logged instead of being sent to the old handler.
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	public void requestPreviewFrame(Handler handler, int message) {
		// Does nothing unless the camera is open and previewing, and the caller then gets no
		// message for this request.
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, message);
			if (useOneShotCallback) {
				camera.setOneShotPreviewCallback(previewCallback);
			} else {
				camera.setPreviewCallback(previewCallback);
			}
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, message);
			camera.autoFocus(autoFocusCallback);
		}
	}

	/**
	 * Calculates the framing rect which the UI should draw to show the user
	 * where to place the barcode. This target helps with alignment as well as
	 * forces the user to hold the device far enough away to ensure the image
	 * will be in focus.
	 * 
	 * @return The rectangle to draw on screen in window coordinates.
	 */
	public Rect getFramingRect() {
		int MIN_FRAME_WIDTH = 240;
		int MIN_FRAME_HEIGHT = 240;
		if (framingRect == null) {
			Point screenResolution = configManager.getScreenResolution();
			if (camera == null) {
				return null;
			}
			// The box is a square three fifths of the screen width, at least 240 px, centred
			// horizontally and starting one fifth down. On a 1080x1920 screen it is 648 wide with
			// left 216 and top 384, giving (216, 384, 864, 1032).
			int width = screenResolution.x * 3 / 5;

			if (width < MIN_FRAME_WIDTH) {
				width = MIN_FRAME_WIDTH;
			}

			int height = width;
			if (height < MIN_FRAME_HEIGHT) {
				height = MIN_FRAME_HEIGHT;
			}

			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = screenResolution.y / 5;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);

			if (framingRect != null) {
				Log.d("QRCode", "framingRect left " + framingRect.left);
				Log.d("QRCode", "framingRect top " + framingRect.top);
				Log.d("QRCode", "framingRect right " + framingRect.right);
				Log.d("QRCode", "framingRect bottom " + framingRect.bottom);
			}

			Log.d(TAG, "Calculated framing rect: " + framingRect);
		}
		return framingRect;
	}

	public void setFramingTop(int top) {
		if (null == framingRect) {
			return;
		}

		// Moves the cached box up or down but keeps its height; does nothing before getFramingRect
		// has built the box.
		int height = framingRect.bottom - framingRect.top;
		framingRect.top = top;
		framingRect.bottom = height + top;
	}

	/**
	 * Like {@link #getFramingRect} but coordinates are in terms of the preview
	 * frame, not UI / screen.
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect rect = new Rect(getFramingRect());
			// Screen x is scaled by the preview's y and screen y by its x. With a 1920x1080
			// preview on a 1080x1920 screen both scales are 1, so the box above becomes (166, 334,
			// 914, 1082) once the margin is added.
			Point cameraResolution = configManager.getCameraResolution();
			Point screenResolution = configManager.getScreenResolution();

			// Scale into the rotated preview frame and widen by 50 pixels on every side
			rect.left = rect.left * cameraResolution.y / screenResolution.x - 50;
			rect.right = rect.right * cameraResolution.y / screenResolution.x + 50;
			rect.top = rect.top * cameraResolution.x / screenResolution.y - 50;
			rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y + 50;

			// If the widened box leaves the preview frame on any side, the whole frame is used
			// instead of clipping the box.
			if (rect.left < 0 || rect.top < 0 || rect.bottom > cameraResolution.x
					|| rect.right > cameraResolution.y) {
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

	public YuvLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Each frame is cropped to the cached preview-space box.
		Rect rect = getFramingRectInPreview();
		int previewFormat = configManager.getPreviewFormat();
		String previewFormatString = configManager.getPreviewFormatString();
		switch (previewFormat) {
		case ImageFormat.NV21:
		case ImageFormat.NV16:
			return new YuvLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
					rect.height());
		// A format other than NV21 or NV16 is accepted only when its format string is yuv420p; any
		// other format falls through to the exception.
		default:
			if ("yuv420p".equals(previewFormatString)) {
				return new YuvLuminanceSource(data, width, height, rect.left, rect.top,
						rect.width(), rect.height());
			}
		}
		throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + '/'
				+ previewFormatString);
	}
}
