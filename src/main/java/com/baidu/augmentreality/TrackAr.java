/*
 * Runs an image-tracking AR screen. It stacks a GL surface, a scan animation, hint and exception
 * labels and an optional debug log panel over the base layout. parseResource reads the scene
 * description into mTrackRes and sets mTrackable. After that, previewFrame initialises the native
 * tracker once, recording the outcome in mInitFlag, and then copies each frame into the single
 * idle TrackData buffer for ARTrackThread. Results come back on the main thread through
 * TrackUIHandler as message 102, which drives distance hints, the scan animation, the lost-target
 * timers and GL redraws. Three Timer/TimerTask pairs post delayed work, and onPause and onDestroy
 * detach the handler, free buffers, cancel timers and stop the thread.
 */
package com.baidu.augmentreality;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.augmentreality.ARTrackThread.TrackData;
import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.TargetBean;
import com.baidu.augmentreality.bean.TrackRes;
import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.fragment.BaseFragment;
import com.baidu.augmentreality.parser.ParserJson;
import com.baidu.augmentreality.renderer.GLTrackStatusHelper;
import com.baidu.augmentreality.ui.ARGLSurfaceView;
import com.baidu.augmentreality.ui.CameraView;
import com.baidu.augmentreality.ui.ScanView;
import com.baidu.augmentreality.ui.rotateview.Orientation;
import com.baidu.augmentreality.ui.rotateview.RotateViewGroup;
import com.baidu.augmentreality.util.APIUtils;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.ARLog2File;
import com.baidu.augmentreality.util.AssetsUtil;
import com.baidu.augmentreality.util.Constants;
import com.baidu.augmentreality.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import rajawali.h.d;

/**
 * Tracking layer: the fields below are touched from the UI thread, the timer threads and, through
 * TrackData, the tracking thread.
 */
@SuppressWarnings("deprecation")
@TargetApi(23)
public class TrackAr extends BaseAr {

	/**
	 * Created in addGLSurfaceView and used for rendering, screen capture, action messages and, in
	 * camera-sync mode, preview buffers.
	 */
	protected ARGLSurfaceView mGlView;

	private TextView mExceptionView;
	private TextView mHintView;

	/** 用于显示提示信息 */
	private RotateViewGroup mExceptionViewRotateGroup, mHintViewRotateGroup;
	private FrameLayout.LayoutParams mExceptionViewRotateGroupParams,
			mHintViewRotateGroupParams;
	private ScanView mScanView;

	private ARTrackThread mARTrackThread;

	private int mCloseIconId = 0;

	// 识别图Handler,Message和其他
	protected LinearLayout mLogMsgLayout;
	protected TextView mLogMsgTextView;
	/**
	 * These buffers and the log TextViews exist only when DEBUG_TRACK_JIT is set; every use must
	 * sit behind the same flag or it dereferences null.
	 */
	protected StringBuffer mMsgText;
	protected TextView mLogMsgMatchView;
	protected StringBuffer mMsgMatchText;
	protected TextView mLogMsgTrackView;
	/**
	 * Created in onResume and nulled in onPause; timer tasks and networkErrorRetry check for null,
	 * so nothing is posted while paused.
	 */
	private TrackUIHandler mHandler = null;

	protected TextView mMsgInitView;
	protected StringBuffer mMsgInitText;

	/**
	 * 0 means the native tracker is not initialised yet, 1 means arInit returned 1, and -1 means
	 * any other result; previewFrame never retries after -1. The value is also handed to
	 * ARTrackThread.cancel on destroy.
	 */
	private int mInitFlag = 0;

	/**
	 * Frame buffers shared with ARTrackThread; mIdle marks which side owns a buffer (true means
	 * the UI side may overwrite it).
	 */
	private ArrayList<ARTrackThread.TrackData> mTrackDataList;

	// camera parameter
	private ProjectionManager mPmgr = ProjectionManager
			.getProjectionManagerInstance();
	/**
	 * True once the pool holds a buffer for the current preview size; onPause and switchCamera
	 * reset it so the next frame rebuilds the pool.
	 */
	private boolean mTrackMemInit = false;
	/**
	 * Time of the previous preview frame in ms. Because it starts at 0, the first frame's fps
	 * computes as 1000 divided by the whole epoch time, which is 0.
	 */
	private long lastTime = 0;

	private TimerTask mDefaultActionTask;
	private Timer mDefaultActionTimer;
	private TimerTask mTrackedLostTask;
	private Timer mTrackedLostTimer;
	private TimerTask mHideLostInfoTask;
	private Timer mHideLostInfoTimer;

	// 提示语
	private String mDefaultHint;
	private String mTooFarHint;
	private String mTooNearHint;
	private String mNotFindHint;
	// 上一次识别状态
	boolean mIsLastTracked = true;

	// 第一次启动直接渲染
	private boolean mDirectRenderBeforeTracked = true;
	private TrackRes mTrackRes;
	/**
	 * Set only by a successful parseResource; it gates asset loading, native init and frame
	 * submission.
	 */
	private boolean mTrackable = false;

	/**
	 * Used only when the camera is synced and nothing is trackable; it holds the copy passed to
	 * the projection manager as background.
	 */
	private byte[] mPreviewData;

	private byte[] mResizeData;

	/**
	 * Set to the preview width and height given to loadImageTargetSetFromDrawable, then stamped on
	 * every TrackData sent to the thread.
	 */
	private int mResizeWidth;

	private int mResizeHeight;

    /**
     * GL状态判定
     */
	private GLTrackStatusHelper mTrackStatusHelper;

	/**
	 * Besides the base handling, it gives the resource to the projection manager and tags file
	 * logging with the resource key.
	 */
	@Override
	public void setARResource(ARResource arRes) {
		super.setARResource(arRes);
		mPmgr.setTrackArRes(arRes);
		ARLog2File.setArKey(arRes.getKey());
	}

	/**
	 * The status helper is built here, so updateHintMsg can use it before any view exists.
	 */
	public TrackAr(BaseFragment fragment) {
		setFragment(fragment);
		mTrackStatusHelper = new GLTrackStatusHelper();
	}

	/**
	 * FrameLayout draws later children on top, so the debug log lies above the exception label,
	 * which lies above the hint, which lies above the scan view.
	 */
	@Override
	public View onCreateView(Context context, ViewGroup container) {

		ARLog.i("getView");
		FrameLayout layout = (FrameLayout) super.onCreateView(context,
				container);
		addScanView(mContext, layout);
		addTipsLayout(mContext, layout);
		addExceptionTipsLayout(mContext, layout);
		addLogLayout(layout, mContext);
		return layout;
	}

	/**
	 * The sync flag passed to start decides whether this view or mCameraView receives
	 * addPreviewBuffer calls in previewFrame.
	 */
	@Override
	public void addGLSurfaceView(Context context, FrameLayout container) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mGlView = new ARGLSurfaceView(context);
		container.addView(mGlView, layoutParams);
		mGlView.start(mPreviewCallback, mCameraCallback,mCameraSyncFlag);
		mGlView.setARCallbackClient(mARCallbackClient);
	}

	/**
	 * Hint label sits 85dp above the bottom edge; it starts GONE and only updateHintMsg or
	 * openCameraSuccess change that.
	 */
	public void addTipsLayout(Context context, FrameLayout container) {

		mHintViewRotateGroup = new RotateViewGroup(context);
		mHintViewRotateGroup.removeAllViews();
		mHintViewRotateGroup.setBackgroundColor(Color.TRANSPARENT);
		mHintViewRotateGroupParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mHintViewRotateGroupParams.gravity = android.view.Gravity.BOTTOM
				| android.view.Gravity.CENTER_HORIZONTAL;
		mHintViewRotateGroupParams.bottomMargin = Utils.dipToPx(mContext, 85);

		int padding = Utils.dipToPx(mContext, 10);
		mHintView = new TextView(context);
		mHintView.setText("提示");
		// ARGB colour with alpha 0x88 of 0xFF, about 53% opaque black behind white text.
		mHintView.setBackgroundColor(0x88000000);
		mHintView.setTextColor(Color.WHITE);
		mHintView.setPadding(padding, padding / 2, padding, padding / 2);
		mHintView.setGravity(Gravity.CENTER_HORIZONTAL
				| android.view.Gravity.CENTER_VERTICAL);
		mHintView.setVisibility(View.GONE);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mHintViewRotateGroup.addView(mHintView, lp);
		container.addView(mHintViewRotateGroup, mHintViewRotateGroupParams);
	}

	/**
	 * Centred label for the target-not-found message; it is hidden at the end and later shown by
	 * message 121.
	 */
	public void addExceptionTipsLayout(Context context, FrameLayout container) {

		mExceptionViewRotateGroup = new RotateViewGroup(context);
		mExceptionViewRotateGroup.removeAllViews();
		mExceptionViewRotateGroup.setBackgroundColor(Color.TRANSPARENT);
		mExceptionViewRotateGroupParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mExceptionViewRotateGroupParams.gravity = android.view.Gravity.CENTER;

		int padding = Utils.dipToPx(mContext, 10);
		mExceptionView = new TextView(context);
		mExceptionView.setText("异常");
		mExceptionView.setBackgroundColor(0x88000000);
		mExceptionView.setTextColor(Color.WHITE);
		// Horizontal padding is twice the vertical padding, 20dp versus 10dp.
		mExceptionView.setPadding(padding * 2, padding, padding * 2, padding);
		mExceptionView.setGravity(Gravity.CENTER_HORIZONTAL
				| android.view.Gravity.CENTER_VERTICAL);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mExceptionViewRotateGroup.addView(mExceptionView, lp);
		container.addView(mExceptionViewRotateGroup,
				mExceptionViewRotateGroupParams);
		this.setExceptionViewVisible(View.GONE);
	}

	/**
	 * The hint group is rotated with setAngle and its params are edited in place, while the
	 * exception group uses requestOrientation, which animates when mIsNeedRotateAnimation is set.
	 */
	@Override
	public void rotateViewPortrait() {
		super.rotateViewPortrait();
		mHintViewRotateGroup.setAngle(0);
		mHintViewRotateGroupParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		mHintViewRotateGroupParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		mHintViewRotateGroupParams.gravity = Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL;
		mHintViewRotateGroupParams.bottomMargin = Utils.dipToPx(mContext, 85);
		// Side margins are cleared so a margin left by a landscape layout does not shift the
		// portrait hint.
		mHintViewRotateGroupParams.leftMargin = 0;
		mHintViewRotateGroupParams.rightMargin = 0;
		
		mExceptionViewRotateGroup.requestOrientation(Orientation.PORTRAIT,
				mIsNeedRotateAnimation);
		
	}

	/**
	 * Turns the hint 90 degrees and pins it to the right edge, vertically centred, 15dp in.
	 */
	@Override
	public void rotateViewReverseLandscape() {
		super.rotateViewReverseLandscape();
		mHintViewRotateGroup.setAngle(90);
		mHintViewRotateGroupParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		mHintViewRotateGroupParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		mHintViewRotateGroupParams.gravity = Gravity.CENTER_VERTICAL
				| Gravity.RIGHT;
		mHintViewRotateGroupParams.rightMargin = Utils.dipToPx(mContext, 15);
		mHintViewRotateGroupParams.bottomMargin = 0;

		mExceptionViewRotateGroup.requestOrientation(Orientation.LANDSCAPE_REVERSE,
				mIsNeedRotateAnimation);
	}

	/**
	 * Mirror of the reverse case: turns the hint -90 degrees, and CENTER_VERTICAL alone leaves it
	 * on the left edge, 15dp in.
	 */
	@Override
	public void rotateViewLandscape() {
		super.rotateViewLandscape();
		mHintViewRotateGroup.setAngle(-90);
		mHintViewRotateGroupParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		mHintViewRotateGroupParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		mHintViewRotateGroupParams.gravity = Gravity.CENTER_VERTICAL;
		mHintViewRotateGroupParams.leftMargin = Utils.dipToPx(mContext, 15);
		mHintViewRotateGroupParams.bottomMargin = 0;
		
		mExceptionViewRotateGroup.requestOrientation(Orientation.LANDSCAPE,
				mIsNeedRotateAnimation);
	}

	/**
	 * Hides every overlay and cancels the pending download, since nothing can be tracked without a
	 * camera.
	 */
	@Override
	protected void openCameraFailed() {
		setHintViewVisible(View.GONE);
		setExceptionViewVisible(View.GONE);
		hideScanView();
		mDownloadController.cancelDownloadTask();
	}

	/**
	 * In non-sync mode the GL view is resumed here, after the camera opens; in sync mode onResume
	 * does it.
	 */
	@Override
	protected void openCameraSuccess() {

		if (!mCameraSyncFlag && mGlView != null) {
			mGlView.onResume();
		}

		// The thread is started before loadAssets, so it is running by the time parsing makes
		// frames trackable.
		startTrackThread();
		this.loadAssets();

		// Hints are only meaningful in camera mode 0; updateHintMsg applies the same rule.
		if (getCameraMode() != 0) {
			setHintViewVisible(View.GONE);

		}
	}

	/**
	 * 开启后台跟踪处理线程
	 */
	private void startTrackThread() {
		// The thread object is reused across pause and resume; the handler is set again each time
		// because onPause nulls it and onResume makes a new one.
		if (mARTrackThread == null) {
			mARTrackThread = new ARTrackThread(mHandler);
		}
		mARTrackThread.setHandler(mHandler);
		// A thread that has finished is not alive, but Thread.start throws
		// IllegalThreadStateException on it, so the exception is caught and only printed.
		if (!mARTrackThread.isAlive()) {
			try {
				mARTrackThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public CameraView getCameraView() {
		return mCameraView;
	}

	public ProjectionManager getProjectionManager() {
		return mPmgr;
	}

	public void hideScanView() {
		if (mScanView != null) {
			mScanView.dismissScan();
		}
	}

	public void setExceptionViewVisible(int visible) {
		if (mExceptionViewRotateGroup != null) {
			mExceptionViewRotateGroup.setVisibility(visible);
		}
	}

	public boolean isExceptionVisible() {
		boolean visible = false;
		if (mExceptionViewRotateGroup != null
				&& mExceptionViewRotateGroup.getVisibility() == View.VISIBLE) {
			visible = true;
		}
		return visible;
	}

	/**
	 * Uses mNotFindHint, which initTipsInfo always sets, once a resource has been parsed.
	 */
	public void setExceptionViewText() {
		if (mExceptionView != null) {
			mExceptionView.setText(mNotFindHint);
		}
	}

	/**
	 * No null check: addTipsLayout must have run, which onCreateView ensures.
	 */
	public void setHintViewVisible(int visible) {
		mHintView.setVisibility(visible);
	}

	public void setHintViewText(String hint) {
		mHintView.setText(hint);
	}

	
	/**
	 * mHandler is passed so the GL view can post its result there; the handler's 209 case expects
	 * a Bitmap in msg.obj and opens a ShareAr layer with it.
	 */
	@Override
	public void  captureScreen(){
	  super.captureScreen();
	  mGlView.captureScreen(mHandler);
	}
	
	/**
	 * Returns false while nothing is trackable. With an invalid status it returns true unless the
	 * target asks to show immediately. With a valid status it returns true when there is no
	 * DfTransformBean, or while scene IO is unfinished. Example: trackable, valid status, a
	 * DfTransformBean present and IO finished gives false.
	 */
	public boolean canShowScanAnim(boolean isValidStatus) {
		// 检查扫描动画是否可以展示

		boolean canShow = false;
		if (!mTrackable || mTrackRes == null || mTrackRes.getTargetBean() == null) {
			canShow = false;
		} else if (!isValidStatus) {
				canShow = true;
				//动效属性中如果配置了 立即展示 某一张动画，则仍然立即展示，直到ok为止，
                if (mTrackRes.getTargetBean().isShowImmediately()) {
                    canShow = false;
                }
		} else {
			if (mTrackRes.getTargetBean().getDfTransformBean()==null) {
				canShow = true;
			}else{
				if (!mPmgr.isSceneIOInitFinished()) {
					canShow = true;
				} else {
					canShow = false;
				}
			}
		}
		return canShow;
	}

	@Override
	public void networkErrorRetry() {
	  if(mHandler != null){
	    // Posts 119 so loadAssets runs on the UI thread through the handler; this does nothing
	    // while paused.
	    mHandler.sendEmptyMessage(119);
	  }
		
	}
	 /**
	  * Before parsing, starts a download unless a request is already running. After parsing,
	  * dismisses the loading view and schedules the target's default action if it is enabled.
	  */
	 public void loadAssets() {
		   
		   if (!mTrackable) {
		     if (!isNetRequesting()) {
           ARLog.i("start network request");
           mDownloadController.downloadEntry();
         }
		   }else{
	       if (mLoadingView != null) {
	          mLoadingView.dismiss();
	      	}
		     TargetBean bean = mTrackRes.getTargetBean();
         if (bean.isActionEnable()) {
           startDefaultActionTimer(bean.getActionDelay(), bean.getActionType(),
               bean.getActionUrl());
         }
		     
		   }
	  }
	  
	  /**
	   * Returns -1 without calling native code when nothing is trackable; otherwise returns
	   * whatever arInit returns, which previewFrame treats as success only when it equals 1.
	   */
	  public int loadImageTargetSetFromDrawable(Camera camera,int previewWidth,int previewHeight) {   
		  int loadResult = -1;
		  if (!mTrackable) {
			  return loadResult;
		  } 
		
	        
	        TargetBean bean = mTrackRes.getTargetBean();
			//获取图片预设值的宽高
			int imageWidth = (int)bean.getTargetWidth();
			int imageHeight = (int)bean.getTargetHeight();
			
			// Only the first element of each array is read back afterwards.
			byte[] nData = new byte[1];
			long startInitTime = System.currentTimeMillis();
			int[] resizeWidth = new int[]{previewWidth};
			int[] resizeHeight = new int[]{previewHeight};
		
			String szModelFile = mTrackRes.getTargetBean().getPath()+ File.separator+mTrackRes.getTargetBean().getModel();
			if (Constants.DEBUG_LOG) {
	    		ARLog.i("szModelFile"+szModelFile);
	    		ARLog.i("szModelFile Char length "+ szModelFile.toCharArray().length);
	    	}
			// Rectangle as {left, top, width, height} centred on the target position. Example:
			// position (0,0) and size 200x100 give {-100, -50, 200, 100}.
			int [] targetImageRect = new int[]{(int)(bean.getPosition().x - bean.getTargetWidth()/2), 
	               (int)(bean.getPosition().y - bean.getTargetHeight()/2),
	                (int)bean.getTargetWidth(), (int)bean.getTargetHeight()}; 
	        loadResult = JniClient.arInit(
					nData, imageWidth, 
					imageHeight,previewWidth, previewHeight,
					szModelFile, targetImageRect);
	        mResizeWidth = resizeWidth[0];
			mResizeHeight = resizeHeight[0];
			
			long endInitTime = System.currentTimeMillis();
			long spendInitTime = endInitTime - startInitTime;
			if (Constants.DEBUG_LOG) {
				ARLog.d("JniClient Init spend time is "+ spendInitTime);
			}
			// Preview and target sizes are recorded in the projection manager even when arInit
			// fails.
			ProjectionManager.CameraSize cameraSize = new ProjectionManager.CameraSize();
			cameraSize.cameraWidth = previewWidth;
			cameraSize.cameraHeight = previewHeight;
			mPmgr.setCameraSize(cameraSize);
			ProjectionManager.ImageTargetSize imageVize = new ProjectionManager.ImageTargetSize();
			imageVize.targetWidth = imageWidth;
			imageVize.targetHeight = imageHeight;
			mPmgr.setImageTargetSize(imageVize);

	        return loadResult;
	    }
	  
	  /**
	   * Five seconds after tracking is lost, message 121 shows the not-found label and starts the
	   * hide timer.
	   */
	  private void startTrackLostTimer() {
	      stopTrackLostTimer();
	      // stopTrackLostTimer nulls the task, so a new TimerTask is always built; java.util.Timer
	      // refuses to schedule a task that was cancelled or already scheduled.
	      mTrackedLostTimer = new Timer();
	      if (mTrackedLostTask == null) {
	          mTrackedLostTask = new TimerTask() {
	              @Override
	              public void run() {
	                  if (mHandler != null) {
	                      mHandler.sendEmptyMessage(121);
	                  }
	              }
	          };
	      }
	      mTrackedLostTimer.schedule(mTrackedLostTask, 5000);
	  }

	  /**
	   * Builds a row-major 3x3 intrinsic matrix with fx = fy = 600 * width / 640 and the principal
	   * point at the image centre. Example: 1280x720 gives fx = fy = 1200, cx = 640, cy = 360.
	   */
	  private float [] getCameraParamsMatrix(Camera camera){
	      Camera.Parameters params = camera.getParameters();
	      float fovAngle = params.getVerticalViewAngle();
	      // 图像的宽、高
	      int width = params.getPreviewSize().width;
	      int height = params.getPreviewSize().height;
	      // 焦距
	      float focusLength = (float) ((width / 2.0F) / Math.tan((fovAngle / 2) / 180 * Math.PI));
	      // 640*480合适一些
	      float fl_ratio = (600.0F * width) / 640.0F;
	      float[] intrinsicCameraMatrix = { fl_ratio, 0, width * 1.0F / 2, 0, fl_ratio, height * 1.0F / 2, 0, 0, 1 };
	      return intrinsicCameraMatrix;
	  }
	  
	  /**
	   * The native call writes 9 refined values into optimizeCameraParams, and those values, not
	   * the estimate, are stored for projection.
	   */
	  private void setJniCameraIntrinsic(Camera camera){
	    float [] intrinsicCameraMatrix = getCameraParamsMatrix(camera);
	    float [] optimizeCameraParams = new float[9];
	    JniClient.arCameraIntrinsics(intrinsicCameraMatrix, intrinsicCameraMatrix.length, optimizeCameraParams);
	    mPmgr.setCameraIntrinsicsMatrix(optimizeCameraParams);
	    if (Constants.DEBUG_LOG) {
	      ARLog.d("jni optimize camera params");
	      for (int i = 0; i < mPmgr.getCameraIntrinsicsMatrix().length; i++) {
	        ARLog.d("camera params after optimize is "+ mPmgr.getCameraIntrinsicsMatrix()[i]);
	      }
	    }
	  }
	  
	  /**
	   * Three seconds after the not-found label appears, message 122 hides it again; it restarts
	   * from zero on every call.
	   */
	  public void startHideLostInfoTimer() {
	      stopHideLostInfoTimer();
	      mHideLostInfoTimer = new Timer();
	      if (mHideLostInfoTask == null) {
	          mHideLostInfoTask = new TimerTask() {
	              @Override
	              public void run() {
	                  if (mHandler != null) {
	                      mHandler.sendEmptyMessage(122);
	                  }
	              }
	          };
	      }
	      mHideLostInfoTimer.schedule(mHideLostInfoTask, 3 * 1000);
	  }
	  
	  public void stopHideLostInfoTimer() {
	      if (mHideLostInfoTimer != null) {
	    	  mHideLostInfoTimer.cancel();
	    	  mHideLostInfoTimer.purge();
	    	  mHideLostInfoTimer = null;
	      }
	      if (mHideLostInfoTask != null) {
	    	  mHideLostInfoTask.cancel();
	    	  mHideLostInfoTask = null;
	      }
	  }
	  
	  /**
	   * The delay goes straight to Timer.schedule, which counts milliseconds. The message id comes
	   * from the action type, the resource goes in the "actionResource" extra, and the message is
	   * sent to the GL view from the timer thread.
	   */
	  public void startDefaultActionTimer(long delaySceondTime,
	      final AttrData.ActionType type, final String actionResource) {
	    stopDefaultActionTimer();   
	    mDefaultActionTimer = new Timer();
	    if (mDefaultActionTask == null) {
	      mDefaultActionTask = new TimerTask() {
	        @Override
	        public void run() {
	          Message m = new Message();
	          m.what = Utils.getActionMsgId(type);
	          Bundle b = new Bundle();
	          b.putString("actionResource", actionResource);
	          m.setData(b);
	          mGlView.sendMessage(m);
	        }
	      };

	    }
	    mDefaultActionTimer.schedule(mDefaultActionTask, delaySceondTime);
	  }

	  /**
	   * Cancelling the Timer ends its thread and purge drops queued tasks; both fields are nulled
	   * so the next start builds fresh objects.
	   */
	  public void stopDefaultActionTimer() {
	      if (mDefaultActionTimer != null) {
	    	  mDefaultActionTimer.cancel();
	    	  mDefaultActionTimer.purge();
	    	  mDefaultActionTimer = null;
	      }
	      if (mDefaultActionTask != null) {
	    	  mDefaultActionTask.cancel();
	    	  mDefaultActionTask = null;
	      }
	  }

	  /**
	   * Called on every tracked result, so the lost countdown only completes after five seconds
	   * with no tracking.
	   */
	  public void stopTrackLostTimer() {
	      if (mTrackedLostTimer != null) {
	    	  mTrackedLostTimer.cancel();
	    	  mTrackedLostTimer.purge();
	    	  mTrackedLostTimer = null;
	      }
	      if (mTrackedLostTask != null) {
	    	  mTrackedLostTask.cancel();
	    	  mTrackedLostTask = null;
	      }
	  }


	  /**
	   * Full-screen scan overlay that starts hidden; updateHintMsg starts and stops it.
	   */
	  private void addScanView(Context context, FrameLayout container) {
	    mScanView = new ScanView(context);
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
	        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    container.addView(mScanView, layoutParams);
	    mScanView.dismissScan();
	  }

	
	  /**
	   * A new handler is needed on every resume because onPause detaches and drops the old one;
	   * the tracking thread receives it again in openCameraSuccess.
	   */
	  @Override
	  public void onResume() {
	    super.onResume();  
		ARLog.d("start");
	    if (mHandler == null) {
	      mHandler = new TrackUIHandler(this);
	    }


	    if (mCameraSyncFlag) {
			mGlView.onResume();
		}
	    
	  }
	  
	 
	  /**
	   * Order matters: buffers are dropped and the handler is detached before timers are
	   * cancelled, so no queued result or timer message reaches a paused screen.
	   */
	  @Override
	  public void onPause() {
	    super.onPause();   
	    // On Android 6.0 and later, if camera permission was never granted, the cleanup below is
	    // skipped entirely.
	    if (APIUtils.hasMarshmallow() && !mCameraPermissionInM) {
	    	return;
	    }
   
	    mIsLastTracked = true;
	    if (mTrackMemInit) {
	      for (int i = 0; i < mTrackDataList.size(); i++) {
	        TrackData data = mTrackDataList.get(i);
	        // Only idle buffers are dropped; a buffer the thread is still using keeps its array
	        // until the thread finishes with it.
	        if (data.mIdle) {
	          data.previewData = null;
	        }
	      } 
	      
	      mTrackDataList.clear();
	      mTrackMemInit = false;
	    }
	    if (!mCameraSyncFlag && mCameraView != null) {
	    	mCameraView.setIsResume(mIsResuming);
	    	mCameraView.stopPreview(null);
	        mCameraView.closeCamera(null);
			
		}
	    if (mARTrackThread != null) {
	      mARTrackThread.setHandler(null);
	    }
	    if (mHandler != null) {
	      mHandler.removeCallbacksAndMessages(null);
	      mHandler.detach();
	    }
	    mHandler = null;

	    releaseTimer();
	    mPmgr.setProjectionMatrixAndBackgroud(false, null, null);
	    mGlView.pause();
	  }
	  
	  /**
	   * The thread is cancelled and dropped before media and GL are released, so no new results
	   * arrive while resources go away.
	   */
	  @Override
	  public void onDestroy() {
	    if (!mCameraSyncFlag && mCameraView != null) {
	    	mCameraView.release();
		}
	    if (mARTrackThread != null) {
	      mARTrackThread.cancel(mInitFlag);
	      mARTrackThread = null;
	    }
	    ARLog2File.release();
	    mPreviewData = null;
	    
	    // Release is asynchronous: the shared MediaPlayManager is only torn down once onResult
	    // fires, and exceptions are ignored.
	    MediaPlayManager.getInstance().releasePlayers(new MediaPlayManager.MediaCallback() {

          @Override
          public void onResult(boolean result) {
            MediaPlayManager.release();  
          }

          @Override
          public void onException(Exception e) {
          }
          
        });
	    if(mGlView!=null) {
	    	mGlView.release();
	    }
	    super.onDestroy();
	  }
	  
	  /**
	   * Cancels the download timer and all three Timer/TimerTask pairs.
	   */
	  private void releaseTimer() {
	      mDownloadController.stopDownloadTimer();
	      stopDefaultActionTimer();
	      stopHideLostInfoTimer();
	      stopTrackLostTimer();
	  }

	  /**
	   * Debug-only panel: it is built only under DEBUG_TRACK_JIT, and the log toggle and upload
	   * buttons appear only under DEBUG_LOG2FILE.
	   */
	  private void addLogLayout(FrameLayout layout,final Context context) {
	    if (!Constants.DEBUG_TRACK_JIT) {
	      return;
	    }
	    mLogMsgLayout = new LinearLayout(mContext);
	    mLogMsgLayout.setOrientation(LinearLayout.VERTICAL);
	    mLogMsgLayout.removeAllViews();
	    
	    if (Constants.DEBUG_LOG2FILE) {
	      LinearLayout btLayout = new LinearLayout(mContext);
	      btLayout.setOrientation(LinearLayout.HORIZONTAL);
	      ToggleButton tb = new ToggleButton(mContext);
	      tb.setTextOn("日志收集");
	      tb.setTextOff("日志收集");
	      tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

	        @Override
	        public void onCheckedChanged(CompoundButton buttonView,
	            boolean isChecked) {
	          ARLog2File.setEnable(isChecked);
	        }
	      });
	      tb.setChecked(false);
	      // TelephonyManager.getDeviceId needs the phone-state permission.
	      String imeiStr = ((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	      ARLog2File.setIMEI(imeiStr);
	      FrameLayout.LayoutParams lp =
	          new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	      btLayout.addView(tb,lp);
	      
	      Button btn = new Button(mContext);
	      btn.setText("日志上传");
	      btn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	          ARLog2File.logUpload(context);
	        }
	      });
	      btLayout.addView(btn,lp);
	      mLogMsgLayout.addView(btLayout);
	    } 
	    
	    mLogMsgTextView = new TextView(context);
	    mLogMsgTextView.setTextColor(Color.BLACK);
	    mLogMsgLayout.addView(mLogMsgTextView);
	    
	    mLogMsgMatchView = new TextView(context);
	    mLogMsgMatchView.setTextColor(Color.BLACK);
	    mLogMsgLayout.addView(mLogMsgMatchView);
	    
	    mLogMsgTrackView = new TextView(context);
	    mLogMsgTrackView.setTextColor(Color.BLACK);
	    mLogMsgLayout.addView(mLogMsgTrackView);
	    
	    mMsgInitView = new TextView(context);
	    mMsgInitView.setTextColor(Color.BLACK);
	    mLogMsgLayout.addView(mMsgInitView);
	    mMsgText = new StringBuffer();
	    mMsgMatchText = new StringBuffer();
	    mMsgInitText = new StringBuffer();
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
	        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    layoutParams.gravity = Gravity.BOTTOM;
	    layout.addView(mLogMsgLayout, layoutParams);
	  }
	  
	/**
	 * 识别图Handler
	 */
	@SuppressLint("HandlerLeak")
	public static class TrackUIHandler extends Handler {
	    /**
	     * Weak reference so queued messages do not keep a destroyed TrackAr alive; detach clears
	     * it, and handleMessage then ignores everything.
	     */
	    private WeakReference<TrackAr> mTrackArRef;

	    @Override
	    public void handleMessage(Message msg) {
	      TrackAr trackAr = mTrackArRef.get();
	      if (trackAr == null) {
	        return;
	      }
	      
	      switch (msg.what) {
	      case 119:
	        trackAr.loadAssets();
	        break;
	        case 209:
	          // The fragment may already be gone; the layer is added only when it still exists,
	          // and it is cast to ARFragment.
	          ShareAr shareAr = new ShareAr(trackAr.mFragment.get());
	          shareAr.setBitmap((Bitmap)msg.obj);
	          shareAr.setLoadingView(trackAr.mLoadingView);
	          shareAr.setARKey(trackAr.mARResource.getKey());
	          shareAr.setARCallbackClient(trackAr.mARCallbackClient);
	          BaseFragment fragment = trackAr.mFragment.get();
	          if (fragment != null) {
	            ((ARFragment)fragment).addLayer(shareAr);
	          }
	          break;
	        case 102:
	          
	          // The tracking result arrives as a Bundle with the keys result, time, remain,
	          // distance and log.
	          Bundle trackResult = msg.getData();
	          int resultFlag = trackResult
	              .getInt("result");
	          long spandTime = trackResult
	              .getLong("time");
	          int jniRemains = trackResult
	              .getInt("remain");
	          float currentDis = trackResult
	              .getFloat("distance");
	          String arInfoDebug = trackResult.getString(
	              "log");
	          
	          // A negative result frees every buffer for reuse and turns direct rendering back on;
	          // zero or above stops the per-frame render requests.
	          if (resultFlag < 0) {

	              if (trackAr.mTrackDataList != null) {
	                  for (int i = 0; i < trackAr.mTrackDataList.size(); i++) {
	                      TrackData data = trackAr.mTrackDataList.get(i);
	                      data.mIdle = true;
	                  }
	              }
	              trackAr.mDirectRenderBeforeTracked = true;
	          } else {
	              trackAr.mDirectRenderBeforeTracked = false;
	          }

	          // A NaN distance means the target is not tracked.
	          trackAr.updateHintMsg(currentDis);
	          
	          // 复原
	          if (!trackAr.mIsResuming) {
	            trackAr.mPmgr
	            .setProjectionMatrixAndBackgroud(false, null, null);
			}
	          
	          ARLog.d("manager track result in ui hanlder");
	          // 更新Render状态
	          trackAr.mGlView.requestRender();
	          // Log
	          if (Constants.DEBUG_TRACK_JIT) {
	            StringBuffer logSb = new StringBuffer(
	                "Track result = " + resultFlag + ", spend time = " + spandTime
	                   + ", remain = " + jniRemains  + "\n");
	            logSb.append(arInfoDebug + "\n");
	            trackAr.mLogMsgTrackView.setText(logSb.toString());
	          }
	          ARLog2File.printContent();
	          break;
	        // Fired by the lost timer: shows the not-found label and starts the three-second hide
	        // timer.
	        case 121:
	            trackAr.setExceptionViewText();
	            trackAr.setExceptionViewVisible(View.VISIBLE);
	            trackAr.startHideLostInfoTimer();
	            break;
	        case 122:
	            trackAr.setExceptionViewVisible(View.GONE);
	            break;
	        default:
	          break;
	      }
	    }

	    public TrackUIHandler(TrackAr mainActivity) {
	      mTrackArRef = new WeakReference<TrackAr>(mainActivity);
	    }

	    public void detach() {
	      if (mTrackArRef != null) {
	        mTrackArRef.clear();
	      }
	    }

	  }
	  
	  /**
	   * Dropping the pool makes the next frame reallocate at the new preview size; mInitFlag is
	   * untouched, so native init is not run again.
	   */
	  @Override
	  public void switchCamera() {
		  mTrackMemInit = false;
	    if (mTrackDataList != null) {
	      for (int i = 0; i < mTrackDataList.size(); i++) {
	        TrackData data = mTrackDataList.get(i);
	        if (data.mIdle) {
	          data.previewData = null;
	        }
	      } 
	      mTrackDataList.clear();
	    }
	   
	  }


	  public void requestRender() {
	    mGlView.requestRender();
	  }

	/**
	 * Frames are ignored while not resuming or when data is null. The preview size is read from
	 * the camera, and an exception there drops the frame.
	 */
	@Override
	public void previewFrame(byte[] data, Camera camera) {
		ARLog.d("previewFrame");
	    if (Constants.DEBUG_TRACK_JIT) {
	      mMsgText.setLength(0);
	    }
	    if (!mIsResuming) {
	      return;
		}
	    if (data == null) {
	      return;
	    }
	    final long currentPreviewTime = System.currentTimeMillis();
	    if (Constants.DEBUG_TRACK_JIT) {
	      mMsgText.append("frame interval = "
	          + (currentPreviewTime - lastTime) + "\n");
	    }
	    // Example: frames 33 ms apart give (int)(1000.0 / 33) = 30.
	    ARLog2File.setFps((int)(1000.0/(currentPreviewTime-lastTime)));
	    lastTime = currentPreviewTime;
	    if (Constants.DEBUG_TRACK_JIT) {
	      mLogMsgTextView.setText(mMsgText);
	      mLogMsgMatchView.setText(mMsgMatchText);
	      mMsgInitView.setText(mMsgInitText);
	    }
	    int width, height;
	    try {
	        Camera.Size size = camera.getParameters().getPreviewSize();
	        width = size.width;
	        height = size.height;
	      } catch (Exception e) {
	        e.printStackTrace();
	        return;
	      }
	   
	    // The preview size is recorded only for the first frame that reaches this point.
	    if (mPmgr.getCameraPreviewSize() == null) {
	      ProjectionManager.CameraSize cameraSize = new ProjectionManager.CameraSize();
	      cameraSize.cameraWidth = width;
	      cameraSize.cameraHeight = height;
	      mPmgr.setCameraPreviewSize(cameraSize);
	    }
	    if (mTrackable) {
			int previewSize = data.length;
			TrackData trackData;
			// The first trackable frame is spent on native init and is not tracked itself.
			if (mInitFlag == 0) {
				ARLog.d("init flag is "+ mInitFlag);
				setJniCameraIntrinsic(camera);
				int initTrackResult = loadImageTargetSetFromDrawable(camera,width, height);
			   	// Only a result of exactly 1 counts as success; any other result locks the flag at
			   	// -1.
			   	mInitFlag = initTrackResult==1?1:-1;//成功
			   	ARLog.d("init trackable result is "+initTrackResult);
			   	if (!mCameraSyncFlag) {
			   		if (mCameraView != null) {
			   			mCameraView.addPreviewBuffer(null);
					}
				}else{
					if (mGlView != null) {
						mGlView.addPreviewBuffer(null);
					}
				}
			   	return;   
			}else if(mInitFlag == -1){
				if (Constants.DEBUG_LOG) {
					ARLog.d("init trackable fail, can not bootstrap!");
				}
				if (!mCameraSyncFlag) {
                  if (mCameraView != null) {
                    mCameraView.addPreviewBuffer(null);  
                  }
				}else{
					if (mGlView != null) {
						mGlView.addPreviewBuffer(null);  
					}
				}
				return;   
			}
		
			
			// 获取未处理的预览帧
			initTrackMem(data.length);
			if (mARTrackThread != null) {
				// Returns null when the thread still holds the only buffer; the frame is then
				// dropped.
				trackData = checkAndGetIdleTrackData();
				if (trackData != null) {
			
				  ARLog.i(" trackData.previewData lenth : "+trackData.previewData.length);
				  // Reallocates when the frame size differs from the buffer, for example after the
				  // preview size changed.
				  if(trackData.previewData.length!=data.length){
					trackData.previewData = null;
					trackData.previewData = new byte[data.length];
				  }
					// The frame is copied, so the tracking thread works on its own array rather
					// than on the callback array.
					System.arraycopy(data, 0, trackData.previewData, 0, data.length);
					trackData.trackPreviewHeight = mResizeHeight;
					trackData.trackPreviewWidth = mResizeWidth;
					trackData.currentTime = System.currentTimeMillis();
					// The buffer is marked busy before it is offered; if the thread refuses it, it
					// goes back to idle so the next frame can use it.
					trackData.mIdle = false;
                    ARLog.d("after offerResult start");
				    boolean offerResult = mARTrackThread.putTrackData(trackData);
					ARLog.d("after offerResult = " + offerResult);
					if (!offerResult) {
						trackData.mIdle = true;
					}
				}
				if (mDirectRenderBeforeTracked && mGlView != null) {
				    // 首次启动直接渲染
				    ARLog.d("direct refresh gl before tracked");
				    mGlView.requestRender();
				}
			}
			} else {
			// Non-trackable sync mode: each frame is copied into one reused array and handed over
			// as the GL background.
			if (mCameraSyncFlag) {
				if (mPreviewData == null) {
					mPreviewData = new byte[data.length];
				}
				System.arraycopy(data, 0, mPreviewData, 0, data.length);
				mPmgr.setProjectionMatrixAndBackgroud(false, null, mPreviewData);
				if (mGlView != null) {
					mGlView.requestRender();
				}
			}
			
		}
		if (!mCameraSyncFlag) {
		  if (mCameraView != null) {
            mCameraView.addPreviewBuffer(null);
          }
		}else{
			if (mGlView != null) {
				mGlView.addPreviewBuffer(null);
			}
		}
	}

	/**
	 * Not tracked: shows the scan animation and default hint, arms the lost timer once and
	 * disables capture. Tracked: compares the distance with the far and near thresholds in camera
	 * mode 0, then clears all lost-state UI. Example: far 800, near 300, distance 900 shows the
	 * too-far hint.
	 */
	private void updateHintMsg(float currentDis) {
		if (mTrackRes == null || mTrackRes.getTargetBean() == null) {
			return;
		}
		if (!mCameraEnable) {
			return;
		}
		// Rescaled before comparison, so the thresholds apply to the revised value, not the raw
		// native one.
		currentDis = reviseDis(currentDis);
		int cameraMode = mCameraView.getCurrentCameraMode();
		// The helper receives whether this result has a distance and decides whether the status
		// counts as valid.
		boolean isValidStatus = mTrackStatusHelper.isTrackStatusValid(!Float.isNaN(currentDis));
		
		if (Float.isNaN(currentDis)) {
			if (canShowScanAnim(isValidStatus)) {
				if (cameraMode == 0) {
					if (!Utils.isEmpty(mDefaultHint)) {
						setHintViewText(mDefaultHint);
						setHintViewVisible(View.VISIBLE);
					} else {
						setHintViewVisible(View.GONE);
					}
				}else{
					setHintViewVisible(View.GONE);
				}
				// Only the first untracked result after a tracked one starts the lost timer.
				if (mIsLastTracked) {
					startTrackLostTimer();
					mIsLastTracked = false;
				}
                mScanView.startScan();
				setIconCaptureEnable(false);
			} else {
				setHintViewVisible(View.GONE);
				if (mPmgr.isCaptureScreenEnable()) {
					setIconCaptureEnable(true);
				}
			}
		} else {
			if (cameraMode == 0) {
				// If either threshold is NaN, no distance hint is shown at all.
				if (Float.isNaN(mTrackRes.getTargetBean().getFarThreshold())
						|| Float.isNaN(mTrackRes.getTargetBean()
								.getNearThreshold())) {
					setHintViewVisible(View.GONE);
				} else {
					if (currentDis > mTrackRes.getTargetBean().getFarThreshold()) {
						
						if (!Utils.isEmpty(mTooFarHint)) {
							setHintViewText(mTooFarHint);
							setHintViewVisible(View.VISIBLE);
						} else {
							setHintViewVisible(View.GONE);
						}
					} else if (currentDis < mTrackRes.getTargetBean()
							.getNearThreshold()) {		
						if (!Utils.isEmpty(mTooNearHint)) {
							setHintViewText(mTooNearHint);
							setHintViewVisible(View.VISIBLE);
						} else {
							setHintViewVisible(View.GONE);
						}	
					} else {
						setHintViewVisible(View.GONE);
					}
				}
			}else{
				
				setHintViewVisible(View.GONE);    
			}
			// A tracked result cancels any pending lost or hide timer and hides the not-found
			// label.
			mIsLastTracked = true;
			stopTrackLostTimer();
			stopHideLostInfoTimer();
			setExceptionViewVisible(View.GONE);
			mScanView.dismissScan();
            if (mPmgr.isCaptureScreenEnable()) {
                setIconCaptureEnable(true);
            }
		}
	}

	/**
	 * 校正JNI返回距离
	 */
	private float reviseDis(float currentDis) {
	    if (!Float.isNaN(currentDis)) {
	    	d targetVec = new d(mTrackRes.getTargetBean().getTargetWidth(),mTrackRes.getTargetBean().getTargetHeight(),0);
    		float oriScale = targetVec.distanceTo(new d());
    		return 500.0F * currentDis / oriScale;
	    }
	    return currentDis;
	  }


	/**
	 * Keeps a single buffer (MAX_SIZE 1), so at most one frame is in flight to the tracking
	 * thread.
	 */
	public void initTrackMem(int previewSize) {
		if (!mTrackMemInit) {
			if (mTrackDataList == null) {
				mTrackDataList = new ArrayList<ARTrackThread.TrackData>(1);
			}
			if (mTrackDataList.isEmpty()) {
				final int MAX_SIZE = 1;
				ARLog.d("track cache mem = " + previewSize * MAX_SIZE);
				for (int i = 0; i < MAX_SIZE; i++) {
					TrackData track = new TrackData();
					track.previewData = new byte[previewSize];
					track.mIdle = true;
					mTrackDataList.add(track);
				}
			}
			mTrackMemInit = true;
		}
	}

	/**
	 * Returns the first idle buffer that still has an array, or null when none is free.
	 */
	public TrackData checkAndGetIdleTrackData() {
		int size = mTrackDataList.size();
		TrackData preview = null;
		for (int i = 0; i < size; i++) {
			TrackData track = mTrackDataList.get(i);
			if (track.mIdle && track.previewData != null) {
				preview = track;
				break;
			}
		}
		return preview;
	}

	@Override
	public boolean isStarting() {
		return super.isStarting();
	}

	/**
	 * Resources are expected at ar_scene/scene.json under the first path. An empty list, a missing
	 * file or a parse failure shows a toast and leaves mTrackable false.
	 */
	@Override
	public void parseResource(ArrayList<String> paths) {
        if (paths.size() != 0) {
            String ar_dir = paths.get(0);
            String resPath = ar_dir + File.separator + "ar_scene";

            String resFilePath = resPath + File.separator + "scene.json";
            TrackRes loadResource = null;
            try {
                if (Constants.DEBUG_LOG) {
                    ARLog.d("sceneFilePath = " + resFilePath);
                }
                if (resFilePath == null || !new File(resFilePath).exists()) {
                  Toast.makeText(mContext, "资源解析失败", Toast.LENGTH_LONG).show();
                  return;
                }
                String trackMetaData = AssetsUtil.getFromFile(mContext, resFilePath);
                loadResource = ParserJson.parseTrackRes(trackMetaData,resFilePath);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "资源解析失败", Toast.LENGTH_LONG).show();
                return;
            }
            // mTrackRes is set before mTrackable, so frames that see mTrackable true always find a
            // resource. The GL view and the tips are set up first.
            mTrackRes = loadResource;
            mGlView.setTrackRes(loadResource);           
            initTipsInfo(mTrackRes);
            mTrackable = true;
            hideLoadingView();
            if (mTrackRes.getTargetBean().isActionEnable()) {
              startDefaultActionTimer(mTrackRes.getTargetBean().getActionDelay(),
                mTrackRes.getTargetBean().getActionType(),
                mTrackRes.getTargetBean().getActionUrl());
            }
	        if (mIconFlash != null) {
	        	mIconFlash.setVisibility(View.GONE);
			}
        } else {
            Toast.makeText(mContext, "资源解压失败", Toast.LENGTH_LONG).show();
        }
    }

	/**
	 * For the default, too-far and too-near hints, a configured text wins; otherwise a built-in
	 * template takes the target name in place of %s, and the hint is null when there is no name.
	 * The not-found hint always has a value.
	 */
	public void initTipsInfo(TrackRes mTrackRes2) {
		if (mTrackRes2 == null||mTrackRes2.getTargetBean()==null) {
			return;
		}
		String targetName = mTrackRes2.getTargetBean().getTargetName();
		boolean targetNull = Utils.isEmpty(targetName);
	 
		if (!Utils.isEmpty(mTrackRes2.getTargetBean().getHint())) {
			mDefaultHint = mTrackRes2.getTargetBean().getHint();
		} else {
			if (!targetNull) {
				mDefaultHint = String.format("\u8bf7\u5bf9\u51c6%s\uff0c\n\u6e29\u99a8\u63d0\u9192\uff1a\u6ce8\u610f\u8c03\u6574\u8ddd\u79bb\uff0c\u8bf7\u626b\u63cf\u5168\u56fe\u3002",
						targetName);
			}else{
				mDefaultHint = null;
			}
		}
		if (!Utils.isEmpty(mTrackRes2.getTargetBean().getTooFarHint())) {
			mTooFarHint = mTrackRes2.getTargetBean().getTooFarHint();
		} else {
			if (!targetNull) {
				mTooFarHint = String.format("\u8ddd\u79bb\u592a\u8fdc\uff01\u8bf7\u5c06\u955c\u5934\u9760\u8fd1%s",
						targetName);
			}else{
				mTooFarHint = null;
			}
		}
		if (!Utils.isEmpty(mTrackRes2.getTargetBean().getTooNearHint())) {
			mTooNearHint = mTrackRes2.getTargetBean().getTooNearHint();
		} else {
			if (!targetNull) {
				mTooNearHint = String.format("\u8ddd\u79bb\u592a\u8fd1\uff01\u8bf7\u5c06\u955c\u5934\u8fdc\u79bb%s",
						targetName);
			}else{
				mTooNearHint = null;
			}
		}
		if (!Utils.isEmpty(mTrackRes2.getTargetBean().getNotFindHint())) {
			mNotFindHint = mTrackRes2.getTargetBean().getNotFindHint();
		} else {
				mNotFindHint = "\u672a\u627e\u5230\u626b\u63cf\u7269\uff0c\u8bf7\u91cd\u65b0\u5bf9\u51c6";
		}
	}
	
}
