/*
 * Transparent OpenGL ES 2 view that drives a GLTrackRenderer, optionally owns a
 * CameraPreviewController, and plays background music from the current TrackRes. start() must run
 * first, because it creates the renderer that attaching, touch, shake, capture and setTrackRes all
 * dereference. Hosts pair onResume() with pause() and end with release(). onResume() resumes the
 * GL thread and renderer, opens the camera, restarts music and reapplies the stored mute state,
 * and pause() undoes each of these. Renderer actions arrive as Messages on ActionHandler, which
 * turns them into URL opens tagged with usage statistics, dial, share, mute, loading view and GL
 * pause calls.
 */
package com.baidu.augmentreality.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.augmentreality.ARCallbackClient;
import com.baidu.augmentreality.ARConfiguration;
import com.baidu.augmentreality.MediaPlayManager;
import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.TrackAr;
import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.TargetBean;
import com.baidu.augmentreality.bean.TrackRes;
import com.baidu.augmentreality.preview.CameraCallback;
import com.baidu.augmentreality.preview.CameraPreviewController;
import com.baidu.augmentreality.renderer.GLTrackRenderer;
import com.baidu.augmentreality.util.APIUtils;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.StatisticsUtils;
import com.baidu.augmentreality.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增强现实显示以及控制的View
 * 
 */
public class ARGLSurfaceView extends GLSurfaceView {
	
    /**
     * Message code that makes ActionHandler call onPause(), which pauses only the GL thread and
     * leaves camera and music untouched.
     */
    public static final int MSG_ID_GLSURFACEVIEW_PAUSE = 500;
    /**
     * Message codes for showing and hiding the loading view, delivered like the action codes
     * through sendMessage() or the handler given to the renderer.
     */
    public static final int MSG_ID_SHOW_LOADING_VIEW = 10000;
    public static final int MSG_ID_DISMISS_LOADING_VIEW = 10001;
    /**
     * Created in start() and again on each re-attach; null between a detach and the next attach,
     * and sendMessage() drops messages during that time.
     */
    private ActionHandler mHandler = null;
    private GLTrackRenderer mRenderer = null;
    private ARLoadingView mARLoadingView;
    private TrackRes mTrackRes;
    /**
     * True once background music has been started, so playBgm() does not restart it on every
     * resume until stopBgm() clears the flag.
     */
    private boolean mIsPlaying = false;
    private CameraPreviewController mCameraController;
    private ARCallbackClient mARCallbackClient;
    /**
     * Music stream volume recorded on Marshmallow and later whenever mute is applied; MIN_VALUE
     * means nothing has been recorded, so the pre-Marshmallow path skips restoring a volume.
     */
    private int mOriginalVolume = Integer.MIN_VALUE;
    /**
     * Last mute state requested with keepState true; onResume() reapplies it, and pause() unmutes
     * without changing it.
     */
    private boolean mMute = false;

    // 开始时间，用于统计使用时长
    private long mStartTime;

    /**
     * True between onResume() and the next onPause(), so a detach pauses the GL thread only when
     * it is still running.
     */
    private boolean mIsResuming = false;

    public ARGLSurfaceView(Context context) {
        super(context);
    }

    public ARGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Adds the whole seconds elapsed since start() as "duration" to the given JSON parameters, or
     * to a new object when they are empty, and lets StatisticsUtils attach the result to the URL.
     * For example, with mStartTime 10,000 ms and the current time 75,400 ms, the duration is 65.
     * If paramJson cannot be parsed, the URL is returned unchanged.
     */
    private String addDurationInfo(String paramJson, String url) {
        try {
            JSONObject localJSONObject = Utils.isEmpty(paramJson)?new JSONObject():new JSONObject(paramJson);
            localJSONObject.put("duration", (int) ((System.currentTimeMillis() - this.mStartTime) / 1000L));
            return StatisticsUtils.addArStatToUrl(url,localJSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Uses the AR parameter JSON of the current ARConfiguration as the base when the
     * configuration, its ARParam and a non-empty JSON string all exist; in any other case only the
     * duration is added.
     */
    private String addStatistics(String url) {
        ARConfiguration config = ProjectionManager.getProjectionManagerInstance().getARConfig();
        if (config != null) {
            ARConfiguration.ARParam localARParam = config.getARParam();
            if ((localARParam != null) && (!Utils.isEmpty(localARParam.getJsonString()))) {
                return addDurationInfo(localARParam.getJsonString(), url);
            } else {
                return addDurationInfo(null, url);
            }
        } else {
            return addDurationInfo(null, url);
        }
    }

    /**
     * 播放BGM
     */
    private void playBgm(boolean play) {
    	// 如果BGM没有播放，则尝试播放
        if (!mIsPlaying && mTrackRes != null && mTrackRes.getTargetBean()!= null) {
            // Repeated calls do nothing until stopBgm() clears mIsPlaying. With no TrackRes,
            // target or BGM, nothing plays and the flag stays false, so a later call can try
            // again. The file path is the target directory joined with the BGM resource path: for
            // example, "/data/ar/t1" and "bgm.mp3" give "/data/ar/t1/bgm.mp3".
            TargetBean.BGMBean bgmAttr = mTrackRes.getTargetBean().getBGM();

            if (bgmAttr != null) {
                String musicPath = mTrackRes.getTargetBean().getPath() + File.separator + bgmAttr.getResourcePath();
                AttrData.VideoPlayType playType = bgmAttr.getMediaPlayType();
                // Looping is derived from the BGM play type; the play argument is passed to
                // startPlay unchanged.
                boolean loop = AttrData.VideoPlayType.getVideoPlayRepeat(playType);
                MediaPlayManager.getInstance().startPlay(null, musicPath, null, loop, play);
                mIsPlaying = true;
            }

        }

    }

    /**
     * Stores the resource and tries to start its music at once; setTrackRes() calls this before
     * handing the resource to the renderer.
     */
    private void setTrackResData(TrackRes trackRes) {
        mTrackRes = trackRes;

        playBgm(true);

    }

    /**
     * Clearing the flag lets the next playBgm(), for example from onResume(), start the music
     * again.
     */
    private void stopBgm() {
    	MediaPlayManager.getInstance().stopPlay(null);
        mIsPlaying = false;
    }

    /**
     * Does nothing unless start() was called with track true, the only case that creates a camera
     * controller.
     */
    public void addPreviewBuffer(CameraCallback cameraCallback) {
    	ARLog.i("addPreviewBuffer");
    	if(mCameraController != null) {
    		mCameraController.addPreviewBuffer(cameraCallback);
    	}
    }
    
    /**
     * Requires start(), since the renderer does the capture and reports through the given UI
     * handler.
     */
    public void captureScreen(TrackAr.TrackUIHandler trackUIHandler) {
    	mRenderer.captureScreen(trackUIHandler);
    }
    
    /**
     * Hides the loading view and resets its text to the default loading message; does nothing when
     * no loading view is set.
     */
    public void dismissLoadingView() {
        if (mARLoadingView != null) {
            mARLoadingView.dismiss();
            mARLoadingView.setMsg("正在加载...");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // start() already created a handler, so a new one is built only after a detach has nulled
        // it, and the renderer is rewired to it; mRenderer must already exist.
        if (mHandler == null) {
            mHandler = new ActionHandler(this);
            mRenderer.setHandler(mHandler);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Animation stops first, then pending messages are dropped and the handler's weak
        // reference is cleared, so nothing queued can act on the detached view.
        mRenderer.stopAnimation();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.detach();
            mHandler = null;
        }
        // If the host never paused, the GL thread is paused here before the surface goes away.
        if (mIsResuming) {
            onPause();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onPause() {
        // Pauses only GLSurfaceView's GL thread; camera, music and the renderer-side pause are
        // handled by pause().
        super.onPause();

        mIsResuming = false;

        ARLog.d("GLSurfaceView onPause");
    }

    @Override
    public void onResume() {
        // The GL thread resumes first, then the renderer, camera and music; GL-side resume work is
        // queued so it runs on the GL thread.
        super.onResume();
        mIsResuming = true;
        if (mRenderer != null) {
        	mRenderer.onResume();
        }

        if (mCameraController != null) {
        	mCameraController.openCamera();
        }

        playBgm(true);

        queueEvent(new Runnable() {
            public void run() {
                if(mRenderer != null) {
                	mRenderer.onResumeInGL();
                }
            }
        });
    	// keepState false reapplies the stored mMute without changing it, which undoes the unmute
    	// done by pause().
    	setStreamMute(AudioManager.STREAM_MUSIC, mMute, false);
    }

    /**
     * Forwards the shake to the renderer on the GL thread and always reports the event as handled.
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
        // The screen position is read on the UI thread. The event is copied because the runnable
        // runs later on the GL thread, after the framework may have reused the original.
        final int[] location = new int[2];
        this.getLocationOnScreen(location);
        ARLog.d(" x = " + location[0] + ", y = " + location[1]);
        final MotionEvent copy = MotionEvent.obtain(event);
        queueEvent(new Runnable() {
            public void run() {
                try {
                    switch (copy.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            ARLog.i("touchEvent RawY = " + copy.getRawY() + ", Y = " + copy.getY());
                            // Only ACTION_DOWN picks an object. y is made view-relative by
                            // subtracting the view's top on screen: for example, rawY 500 with the
                            // view at 200 picks at 300.
                            mRenderer.getObjectAt(copy.getX(), copy.getRawY() - location[1]);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The copy is recycled in every path, including when picking throws.
                    copy.recycle();
                }
            }
        });

        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Counterpart of onResume(). It pauses the renderer and requests one more frame, then queues
     * the GL-side pause. On the UI thread it pauses the renderer, closes the camera, stops the
     * music and unmutes the music stream. The unmute uses keepState false, so mMute keeps the
     * requested state for the next resume.
     */
    public void pause() {
    	if(mRenderer != null){
    		mRenderer.pause();
    		requestRender();
    	}
        queueEvent(new Runnable() {
            public void run() {
                if (mRenderer != null) {
                	mRenderer.onPauseInGL();
                }
            }
        });

        ARLog.d("GLSurfaceView pause");
        if(mRenderer != null) {
        	mRenderer.onPause();
        }
        if(mCameraController != null) {
        	mCameraController.closeCamera(null);
        }
        stopBgm();
    	setStreamMute(AudioManager.STREAM_MUSIC, false, false);
    }

    /**
     * Final teardown: stops the camera thread and lets the renderer free its surface resources;
     * each step is skipped when its object was never created.
     */
    public void release() {
    	if(mCameraController != null) {
    		mCameraController.releaseCameraThread();
    	}

        if(mRenderer != null) {
        	mRenderer.onSurfaceDestroyed();
        }
    }

    /**
     * 分发消息
     */
    public void sendMessage(Message message) {
        // Messages sent while no handler exists are dropped with an error log, not queued.
        if (mHandler != null) {
            mHandler.sendMessage(message);
        } else {
        	ARLog.e("mHandler in ARGLSurfaceView is NULL!");
        }
    }

    public void setARCallbackClient(ARCallbackClient callbackClient) {
        mARCallbackClient = callbackClient;
    }

    /**
     * With keepState true, the new state is recorded in mMute, and the call returns early when it
     * equals the stored one, so two mute requests in a row apply once. With keepState false, the
     * state is applied without being recorded. Marshmallow and later mute or unmute by adjusting
     * the stream; older versions first restore a recorded volume, then call setStreamMute.
     */
    public void setStreamMute(int streamType, boolean mute, boolean keepState) {
    	if(keepState) {
    		if(mMute == mute) {
    			return;
    		} else {
    			mMute = mute;
    		}
    	}
        AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        if (APIUtils.hasMarshmallow()) {
            int flag = mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE;
            // The recorded volume is always read from STREAM_MUSIC, whatever streamType is.
            mOriginalVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            am.adjustStreamVolume(streamType, flag, 0);
        } else {
            if (mOriginalVolume != Integer.MIN_VALUE) {
                am.setStreamVolume(streamType, mOriginalVolume, 0);
            }
            am.setStreamMute(streamType, mute);
        }
    }

    /**
     * Requires start(), because the renderer receives the resource after music playback has been
     * attempted.
     */
    public void setTrackRes(TrackRes trackRes) {
        setTrackResData(trackRes);
        this.mRenderer.setTrackRes(trackRes);
    }

    /**
     * 显示Loading
     */
    public void showLoadingView() {
        // Shows the loading view with the model-loading message; does nothing when no loading view
        // is set.
        if (mARLoadingView != null) {
            mARLoadingView.show();
            mARLoadingView.setMsg("模型加载中...");
        }
    }

    /**
     * 初始化OpenGLES渲染，需要跟踪时同时创建相机预览控制器。不再使用时调用 {@link #release()} 释放资源
     * 
     * @param previewCallback
     *            相机预览帧回调
     * @param mCameraCallback
     *            {@link CameraCallback} 相机回调，主要处理相机生命周期事件
     * @param track
     *            是否使用相机跟踪
     */
    public void start(Camera.PreviewCallback previewCallback, CameraCallback mCameraCallback, boolean track) {
        // GLSurfaceView requires the context version and config chooser to be set before
        // setRenderer(). The config asks for 8-bit RGBA with a 16-bit depth buffer and no stencil.
        this.setEGLContextClientVersion(2);
        this.setZOrderMediaOverlay(true);
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.setPreserveEGLContextOnPause(false);

        // A transparent surface drawn as a media overlay lets the views beneath it show through
        // the rendered scene.
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);
        mRenderer = new GLTrackRenderer(this.getContext(), track);
        mRenderer.setSurfaceView(this);
        setRenderer(mRenderer);
        // Frames are drawn only when requestRender() is called, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // The renderer posts its action messages to this handler.
        mHandler = new ActionHandler(this);
        mRenderer.setHandler(mHandler);

        // Only tracking mode gets a camera controller; without one, the camera calls in this class
        // do nothing.
        if(track) {
        	mCameraController = new CameraPreviewController(getContext());
        	mCameraController.setCallback(previewCallback, mCameraCallback);
        }

        // Start point for the duration statistic added to opened URLs.
        mStartTime = System.currentTimeMillis();
    }
    
    /**
     * Starts the camera preview; does nothing unless tracking was enabled in start().
     */
    public void startPreview(CameraCallback cameraCallback) {
    	if(mCameraController != null) {
    		mCameraController.startPreview(cameraCallback);
    	}
    }
    
    /**
     * Static and holds the view only weakly, so pending messages do not keep a detached view
     * alive; once detach() clears the reference, later messages are ignored.
     */
    public static class ActionHandler extends Handler {
        private static final String TAG = "ActionHandler";

        private WeakReference<ARGLSurfaceView> mARGLSurfaceViewRef;

        public ActionHandler(ARGLSurfaceView surfaceView) {
            mARGLSurfaceViewRef = new WeakReference<ARGLSurfaceView>(surfaceView);
        }

        public void detach() {
            if (mARGLSurfaceViewRef != null) {
                mARGLSurfaceViewRef.clear();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            ARGLSurfaceView arGLSurfaceView = mARGLSurfaceViewRef.get();
            if (arGLSurfaceView != null) {
                ARLog.d("msg is " + msg.what);
                Bundle data = msg.getData();
                // Each message handled while the view is alive is read for an actionResource
                // string, even codes that do not use it.
                String actionResource = data.getString("actionResource");
                switch (msg.what) {
                    // Link opening (201) and O2O links (208) both add usage statistics before
                    // going to the callback client, which must already be set through
                    // setARCallbackClient().
                    case 201: {
                        // 打开链接
                        String url = arGLSurfaceView.addStatistics(actionResource);
                        ARLog.i("open url = " + url);
                        arGLSurfaceView.mARCallbackClient.executeCommand(arGLSurfaceView.getContext(), url);
                        break;
                    }
                    case 203: {
                        // 拨打电话
                    	arGLSurfaceView.mARCallbackClient.dialPhone(arGLSurfaceView.getContext(), actionResource);
                        break;
                    }
                    case 202: {
                        // 分享
                        Utils.share(arGLSurfaceView.getContext(), actionResource);
                        break;
                    }
                    case 207: {
                        // 设置静音
                    	boolean mute = data.getBoolean("mute");
                    	// Mute requests (207) read the "mute" flag and use keepState true, so the
                    	// choice is remembered and repeated requests are skipped.
                    	arGLSurfaceView.setStreamMute(AudioManager.STREAM_MUSIC, mute, true);
                    	break;
                    }
                    case 208: {
                        // O2O链接
                        String url = arGLSurfaceView.addStatistics(actionResource);
                        ARLog.i("open url = " + url);
                        arGLSurfaceView.mARCallbackClient.executeCommandWithO2O(arGLSurfaceView.getContext(), url);
                    	break;
                    }
                    case ARGLSurfaceView.MSG_ID_SHOW_LOADING_VIEW: {
                        arGLSurfaceView.showLoadingView();
                        break;
                    }
                    case ARGLSurfaceView.MSG_ID_DISMISS_LOADING_VIEW: {
                        arGLSurfaceView.dismissLoadingView();
                        break;
                    }

                    case MSG_ID_GLSURFACEVIEW_PAUSE:
                        arGLSurfaceView.onPause();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
