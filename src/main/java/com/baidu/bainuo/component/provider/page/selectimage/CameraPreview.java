/*
 * Surface view showing a live camera preview. surfaceCreated opens the default camera and starts
 * previewing into this view's holder. surfaceChanged stops the preview, resizes the view and sets
 * the display rotation before restarting it. surfaceDestroyed releases the camera through destory.
 * The context must be an Activity, whose display rotation decides the preview orientation.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class CameraPreview extends SurfaceView implements
		SurfaceHolder.Callback {

	private SurfaceHolder holder;
	private Camera camera;
	private Activity mActivity;

	public CameraPreview(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		this.holder = this.getHolder();
		this.holder.addCallback(this);
		// Before Honeycomb the camera needs a push-buffer surface to draw into.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(this.holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Releasing on failure keeps a half-opened camera from staying held.
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		if (this.holder.getSurface() == null) {
			// preview surface does not exist
			return;
		}

		try {
			// stop preview before making changes
			camera.stopPreview();
			Camera.Parameters parameters = camera.getParameters();
			// The cast expects this view to sit in a FrameLayout.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this
					.getLayoutParams();
			if (width != getWidth() || height != getHeight()) {
				params.height = height;
				params.width = width;
				this.setLayoutParams(params);
			}
			setCameraOrientation(parameters);
			// start preview with new settings
			camera.setPreviewDisplay(this.holder);
			camera.startPreview();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// surface destroyed, stop processing
		destory();
	}

	/**
	 * After the first call camera is null, so further calls do nothing.
	 */
	public void destory() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void setCameraOrientation(Camera.Parameters params) {
		int orientation = mActivity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 90;

		// Turns the preview by 90 minus the screen rotation, modulo 360: ROTATION_0 gives 90,
		// ROTATION_90 gives 0, ROTATION_180 gives 270 and ROTATION_270 gives 180.
		switch (orientation) {
		case Surface.ROTATION_0:
			degrees = 90;
			break;
		case Surface.ROTATION_90:
			degrees = 0;
			break;
		case Surface.ROTATION_180:
			degrees = 270;
			break;
		case Surface.ROTATION_270:
			degrees = 180;
			break;
		default:
			break;
		}

		camera.setDisplayOrientation(degrees);
		camera.setParameters(params);
	}

}
