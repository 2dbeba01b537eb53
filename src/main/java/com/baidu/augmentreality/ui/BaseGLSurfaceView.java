/*
 * GLSurfaceView base that configures a transparent OpenGL ES 2 surface and forwards shake and
 * touch-down events to a RajawaliRendererExt on the GL thread. start() sets only EGL options and
 * installs no renderer. mRenderer is never assigned in this class, so a renderer must be set and
 * installed before events arrive. The callback client is only stored and exposed through its
 * getter.
 */
package com.baidu.augmentreality.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.augmentreality.ARCallbackClient;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.util.ARLog;

/**
 * 增强现实显示以及控制的View
 * 
 */
public class BaseGLSurfaceView extends GLSurfaceView {

	/**
	 * Dereferenced on the GL thread by shake and touch handling; not assigned in this class.
	 */
	protected RajawaliRendererExt mRenderer = null;

    protected ARCallbackClient mARCallbackClient;

    public BaseGLSurfaceView(Context context) {
        super(context);
    }

    public BaseGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ARCallbackClient getARCallbackClient() {
		return mARCallbackClient;
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Queues the shake to the renderer on the GL thread and always reports it as handled.
     */
    public boolean onShakeEvent() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.onShakeEvent();
            }
        });
        return true;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Screen position and event values are captured on the UI thread, so the queued runnable
        // never touches the event itself.
        final int[] location = new int[2];
        this.getLocationOnScreen(location);
        ARLog.d(" x = " + location[0] + ", y = " + location[1]);
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final float x = event.getX();
        final float y = event.getY();
        final float rawY = event.getRawY();
        queueEvent(new Runnable() {
            public void run() {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        ARLog.i("touchEvent RawY = " + rawY + ", Y = " + y);
                        // Only ACTION_DOWN picks. y is the raw screen y minus the view's top: for
                        // example, rawY 640 with the view at 40 gives 600.
                        mRenderer.getObjectAt(x, rawY - location[1]);
                        break;
                    default:
                        break;
                }
            }
        });

        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setARCallbackClient(ARCallbackClient callbackClient) {
        mARCallbackClient = callbackClient;
    }

    /**
     * Sets the GLES 2 context, media overlay order, 8-bit RGBA with a 16-bit depth buffer, and a
     * transparent surface. GLSurfaceView needs these before setRenderer(), which this method does
     * not call.
     */
    public void start() {
        this.setEGLContextClientVersion(2);
        this.setZOrderMediaOverlay(true);
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.setPreserveEGLContextOnPause(false);
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

}
