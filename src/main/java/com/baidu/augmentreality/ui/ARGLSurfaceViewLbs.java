/*
 * Transparent GL view that drives a GLLbsRenderer, whose menus, orientation provider and POI
 * second-level menu are controlled through this view. start() builds the renderer and an
 * ActionHandler. Before start(), attach, visibility and lifecycle calls do nothing, while the
 * menu, orientation and detach paths need the renderer. Attaching and visibility changes pause or
 * resume the GL thread and renderer together, and each touch-down is offset by an optional visible
 * rect before picking. The handler turns renderer messages into browser opens, shares, dial
 * requests and second-level menu switches.
 */
package com.baidu.augmentreality.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.a.c;
import com.baidu.augmentreality.data.PoiData;
import com.baidu.augmentreality.orientationprovider.OrientationProvider;
import com.baidu.augmentreality.renderer.GLLbsRenderer;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.Utils;

import rajawali.b.a_2;

/**
 * 增强现实显示以及控制的View
 * 
 */
public class ARGLSurfaceViewLbs extends GLSurfaceView {
    private Handler mHandler = null;
    private GLLbsRenderer mRenderer = null;
    /**
     * Created on the first dial request and reused afterwards.
     */
    private DialPhoneHandle mDialPhoneHandle;
	private c mImageSearchViewCallback;
	/**
	 * Optional offset region; when set, touch coordinates are shifted by its left and top before
	 * picking.
	 */
	private Rect mVisibleRect;

    public ARGLSurfaceViewLbs(Context context) {
        super(context);
    }

    public ARGLSurfaceViewLbs(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * The config chooser and transparent format are set before setRenderer(), as GLSurfaceView
     * requires. The image search callback stored earlier is passed on here, and frames are drawn
     * only on request.
     */
    private void init() {
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);
        mRenderer = new GLLbsRenderer(this.getContext());
        mRenderer.setSurfaceView(this);
        mRenderer.setImageSearchCallback(mImageSearchViewCallback);
        setRenderer(mRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching resumes the view; before start() the renderer is null and nothing
        // resumes.
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Requires start() to have created the renderer; runs after super has detached.
        mRenderer.onSurfaceDestroyed();
        a_2.a().b();
    }

    @Override
    public void onPause() {
        // Both lifecycle calls are skipped until start() has set a renderer, so attaching or
        // visibility changes before then do nothing.
        if (mRenderer != null) {
            super.onPause();
            mRenderer.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mRenderer != null) {
            super.onResume();
            mRenderer.onResume();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Action and coordinates are copied on the UI thread, so the queued runnable never reads
        // the event later.
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        this.queueEvent(new Runnable() {
            public void run() {
                switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Only ACTION_DOWN picks an object. With a visible rect, the point is made
                    // relative to it: for example, x 300 with left 100 picks at 200.
                    if (mVisibleRect != null) {
                        mRenderer.getObjectAt(x - mVisibleRect.left,
                                y - mVisibleRect.top);
                    }else {
                        mRenderer.getObjectAt(x,
                                y);
                    }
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
        // GONE or INVISIBLE pauses the GL thread and renderer, and any other visibility resumes
        // them, before super is notified.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            onPause();
        } else {
            onResume();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 返回一级菜单
     */
    public void refreshMenuFirst() {
        // This and the other menu and orientation calls go straight to the renderer, so they
        // require start().
        mRenderer.refreshMenuFirst();
    }
    
	/**
	 * Stored so init() can pass it on when start() runs later; forwarded at once if the renderer
	 * already exists.
	 */
	public void setImageSearchCallback(c callback) {
		mImageSearchViewCallback = callback;
		if(mRenderer != null) {
			mRenderer.setImageSearchCallback(mImageSearchViewCallback);
		}
	}
    
    public void setOrientationProvider(OrientationProvider orientationProvider) {
        mRenderer.setOrientationProvider(orientationProvider);
    }
    
    public void setVisibleRect(Rect rect) {
        mVisibleRect = rect;
    }

    /**
     * 显示选择菜单
     */
    public void showMenuChoose() {
        mRenderer.showMenuChoose();
    }

    /**
     * 显示选择一级菜单
     */
    public void showMenuFirst() {
        mRenderer.showMenuFirst();
    }

    /**
     * Creates the renderer first, then the handler, and gives the handler to the renderer; the
     * lifecycle, menu and orientation calls depend on this.
     */
    public void start() {
        init();
        mHandler = new ActionHandler(getContext());
        mRenderer.setHandler(mHandler);
    }

    /**
     * Inner, non-static handler that reads actionResource for each message and acts through the
     * outer view's context and renderer.
     */
    public class ActionHandler extends Handler {
        private static final String TAG = "ActionHandler";
        Context mContext;

        public ActionHandler(Context context) {
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            ARLog.d("msg is " + msg.what);
            Bundle data = msg.getData();
            switch (msg.what) {
            case 201: {
                // 打开链接
                String path = data
                        .getString("actionResource");
                Utils.openBrowser(ARGLSurfaceViewLbs.this.getContext(), path);
                break;
            }
            case 202: {
                // 分享
                String path = data
                        .getString("actionResource");
                Utils.share(ARGLSurfaceViewLbs.this.getContext(), path);
                break;
            }
            case 203: {
                // 拨打电话
                String path = data
                        .getString("actionResource");
                // Dial requests (203) reuse one DialPhoneHandle, created on first use.
                if(mDialPhoneHandle == null) {
                    mDialPhoneHandle = new DialPhoneHandle(ARGLSurfaceViewLbs.this.getContext());
                }
                mDialPhoneHandle.manageDialPhone(path);
                break;
            }
            case 205: {
                // 显示二级菜单
                PoiData poiData = (PoiData) data.getSerializable("poiData");
                // Second-level menu requests (205) carry a serialized PoiData under "poiData",
                // which the renderer switches to.
                mRenderer.switchMenuSecond(poiData);
                break;
            }
            default:
                break;
            }
        }
    }


}
