/*
 * Runs an image-tracking AR screen inside a support Fragment. On resume it builds the AR
 * configuration from the fragment arguments and checks the camera permission, then resumes the GL
 * view. When the camera callback reports success, it finds the tracking resource in the local
 * cache or queries and downloads it, with a timeout that depends on the network type. Preview
 * frames go through previewFrame: until a scene is parsed they are copied in as the drawn
 * background; after that, the first frame sets up the native tracker and later frames are copied
 * into a one-slot TrackData pool for ARTrackThread. Worker and timer results come back as numbered
 * messages to MainUiHandle on the main thread, and pause and destroy undo what start and the
 * loaders set up.
 */
package com.baidu.augmentreality;

import static com.baidu.augmentreality.util.Constants.DEBUG_LOG;
import static com.baidu.augmentreality.util.Constants.DEBUG_TOAST;
import static com.baidu.augmentreality.util.Constants.DEBUG_TRACK_JIT;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.augmentreality.ARTrackThread.TrackData;
import com.baidu.augmentreality.ShakeListener.OnShakeListener;
import com.baidu.augmentreality.bean.AttrData.ActionType;
import com.baidu.augmentreality.bean.TrackRes;
import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.parser.ParserJson;
import com.baidu.augmentreality.preview.CameraCallback;
import com.baidu.augmentreality.task.DownLoaderTask;
import com.baidu.augmentreality.task.TaskManager;
import com.baidu.augmentreality.task.TrackDownloadListener;
import com.baidu.augmentreality.ui.ARGLSurfaceView;
import com.baidu.augmentreality.ui.ARLoadingView;
import com.baidu.augmentreality.ui.CameraView;
import com.baidu.augmentreality.util.APIUtils;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.AssetsUtil;
import com.baidu.augmentreality.util.FileUtils;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.augmentreality.util.ResUtils;
import com.baidu.augmentreality.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that joins the camera preview, the native tracker, resource download and GL rendering.
 * Its state is spread across flags (mTrackable, mInitFlag, mIsResume, mFragmentEnable) that the
 * lifecycle methods, the camera callbacks and MainUiHandle all read and write on the main thread,
 * except for the timer tasks, which run on their own Timer threads.
 */
@TargetApi(Build.VERSION_CODES.M)
public class TrackArFragment extends Fragment {

    private static final String TAG = "TrackArFragment";
    /**
     * Argument key read by initARConfig only when the "ar_key" argument is absent or empty; its
     * string is parsed into an ARConfiguration.ARParam.
     */
    private static final String BUNDLE_PARAM_ARVALUE = "arValue";
    // 超时时间， 单位：毫秒
    private static final long MAX_DOWNLOAD_TIMEOUT_WIFI = 3000;
    /**
     * askBeforeNetwork picks one of these from the active network: Wi-Fi uses the Wi-Fi value,
     * mobile types 2, 3 and 4 use the matching constant, and any other mobile type falls back to
     * the 2G value.
     */
    private static final long MAX_DOWNLOAD_TIMEOUT_2G = 8000;
    private static final long MAX_DOWNLOAD_TIMEOUT_3G = 8000;
    private static final long MAX_DOWNLOAD_TIMEOUT_4G = 5000;
    /**
     * Request code passed to Activity.requestPermissions for the camera; below Marshmallow the
     * same code goes to onSelfRequestPermissionsResult instead.
     */
    private static final int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 600;

    /**
     * Public argument key so a host can pass the sync-camera choice in the arguments bundle;
     * getCameraSyncFlag reads it with a default of false.
     */
    public static final String CAMERA_SYNC_FLAG = "camera_sync_flag";
    // The native tracker library (ARClient) is stood in by the Java JniClient (stubs/), so nothing is loaded.

    private Context mAppContext;
    private Activity mActivity;
    private CameraView mCameraView;
    private ARGLSurfaceView mGlView;
    /**
     * The four dialogs are built lazily the first time they are needed and then reused;
     * dismissDialog closes all of them on pause.
     */
    private Dialog mNetworkErrDialog;
    private Dialog mNetworkAskDialog;
    private Dialog mDownloadTimeoutDialog;
    private Dialog mUnSupportDialog;

    /**
     * Wrapper around the host's callback; buildView makes sure it exists before handing it to the
     * GL view, and setARCallbackClient swaps the inner client later.
     */
    private InternalARCallbackClient mARCallbackClient;
    private ImageView mCloseView;
    private ImageView mCameraErrorView;
    private View mCameraPerErrorViewInM;
    private TextView mHintView;
    private ARLoadingView mLoadingView;
    /**
     * Download task started by downloadARResource; message 118 pauses it, the timeout dialog
     * resumes it, and pause or onCameraDisabled cancel it and clear the field.
     */
    private DownLoaderTask mDownloadTask;
    /**
     * One-shot timer that posts message 118 after mDownloadTimeout milliseconds; replaced on each
     * download and cleared by stopDownloadTimer.
     */
    private Timer mDownloadTimer;
    /**
     * One-shot timer that fires the scene's default action after its delay; restarted whenever a
     * scene becomes trackable or assets are reloaded while trackable.
     */
    private Timer mDefaultActionTimer;

    private ARConfiguration mARConfiguration;
    /**
     * Written only in previewFrame and onPreviewFrameMatch from the arInit result: 1 stays 1 and
     * any other result becomes -1, so setup is tried once per fragment; destroy passes the value
     * to the track thread's cancel.
     */
    private int mInitFlag = 0;  //0: no load image targets, 1:load image targets sucess, -1: load image targets fail
    /**
     * Parsed scene from scene.json, set by message 101; its target bean supplies the model path,
     * size, position, hint and default action.
     */
    private TrackRes mTrackRes;
    /**
     * Shared singleton holding the configuration, the cached resource and its local path, the
     * camera and target sizes, the intrinsics and the current background frame.
     */
    private ProjectionManager mPmgr = ProjectionManager.getProjectionManagerInstance();
    /**
     * Main-thread handler created in start and set to null in pause; the download timer task
     * checks for null before posting, so a timeout after pause posts nothing.
     */
    private Handler mHandler = null;
    /**
     * Becomes true once message 101 parses a scene; it moves previewFrame from the plain
     * background path to the tracker path and makes loadAssets restart the default action instead
     * of loading again.
     */
    private boolean mTrackable = false;
    private boolean mMatched = false;
    /**
     * Guards initTrackMem so the pool is built once per resume; pause clears the list and resets
     * this flag so the next frame rebuilds it.
     */
    private boolean mTrackMemInit = false;
    /**
     * Pool of frame buffers shared with ARTrackThread; mIdle marks a buffer free for the next
     * frame, and the thread's result (message 102) or a refused offer makes it idle again.
     */
    private ArrayList<ARTrackThread.TrackData> mTrackDataList;
    /**
     * Background copy of the last frame, allocated from the first frame's length and reused after
     * that; destroy drops it.
     */
    private byte[] mPreviewData;

    private ARTrackThread mARTrackThread;
    /**
     * False when the arguments are missing or give no usable configuration; pause and destroy then
     * skip all teardown.
     */
    private boolean mFragmentEnable = true;
    /**
     * Starts at the 2G value and is overwritten by askBeforeNetwork before any download timer is
     * scheduled.
     */
    private long  mDownloadTimeout = MAX_DOWNLOAD_TIMEOUT_2G;
    private int   mCloseIconId = 0;
    private int   mCameraErrorIconId = 0;
    private int   mCameraPerErrorLayoutId = 0;
    /**
     * True until the mobile-data warning has been shown once; then mobile downloads start without
     * asking. Pressing back on that dialog sets it true again.
     */
    private boolean mAskNetworkFlag = true;

    private TextView mMsgTextView;
    private TextView mMsgTrackView;
    private TextView mMsgMatchView;
    private TextView mMsgInitView;
    private LinearLayout mMsgLayout;
    /**
     * Debug text buffers, only allocated when DEBUG_TRACK_JIT is on, which is also the only case
     * where they are read or cleared.
     */
    private StringBuffer mMsgText;
    private StringBuffer mMsgMatchText;
    private StringBuffer mMsgInitText;

    private ShakeListener mShakeListener;
    /**
     * True between resume and pause; previewFrame ignores frames while it is false, and message
     * 102 clears the background when it arrives after pause.
     */
    private boolean mIsResume = false;
    //openCamera done result callback
    private boolean mCameraEnable = true;
    /**
     * Camera permission result from the last resume on Marshmallow and above; pause returns early
     * while it is false, and destroy resets it.
     */
    private boolean mCameraPermissionInM = false;
    /**
     * Set true in each onStart so resume asks for the camera permission at most once per start,
     * and does not ask again on every resume while the dialog loops.
     */
    private boolean mNeedRequestPermissionInM = true;
    //是否开启Camera的同步接口
    private boolean mCameraSyncFlag = false;

    /**
     * Tracker input size, taken from the preview size read back after arInit and copied into each
     * TrackData before it is queued.
     */
    private byte[] mResizeData;
    private int mResizeWidth;
    private int mResizeHeight;
    /**
     * True until a non-negative track result arrives; while it is true previewFrame asks the GL
     * view to redraw each frame itself rather than waiting for message 102.
     */
    private boolean mDirectRenderBeforeTracked = true;
    public static boolean mIsSetOptimumSize = true;

    /**
     * Camera-open callback passed to the GL view in buildView; a failure marks the camera
     * disabled, and a success starts the preview and then checks device support and storage before
     * loading assets.
     */
    private CameraCallback mCameraCallback = new CameraCallback() {

        @Override
        public void onException(Exception e) {
            // Open failure, such as a missing permission: onCameraDisabled shows the error view
            // and cancels any download.
            ARLog.d("CameraCallback onException ");
            e.printStackTrace();
            if (DEBUG_TOAST) {
                Toast.makeText(mAppContext, "摄像头打开失败, 没有权限", Toast.LENGTH_LONG).show();
            }
            // here disable the Camera
            onCameraDisabled();
        }

        @Override
        public void onResult(boolean result) {
            // Only a true result does anything; a false result leaves the views as they are. The
            // preview starts on whichever view owns the camera, the GL view when mCameraSyncFlag
            // is set.
            if (result) {
                ARLog.d("open Camera callback result = " + result);
                if (!mCameraSyncFlag) {
                    if (mCameraView != null) {
                        mCameraView.startPreview(null);
                    }
                } else {
                    if (mGlView != null) {
                        mGlView.startPreview(null);
                    }
                }
                mCameraEnable = true;
                if (APIUtils.hasMarshmallow()) {
                    if (mCameraPerErrorViewInM != null) {
                        mCameraPerErrorViewInM.setVisibility(View.GONE);
                    }
                } else {
                    if (mCameraErrorView != null) {
                        mCameraErrorView.setVisibility(View.GONE);
                    }
                }
                // If a scene is already parsed, its hint is shown again; an empty hint hides the
                // bar, and a missing target bean or hint only logs the NullPointerException.
                if (mTrackable) {
                    try {
                    if (mTrackRes.getTargetBean().getHint().isEmpty()) {
                        mHintView.setVisibility(View.GONE);
                    } else {
                        mHintView.setText(mTrackRes.getTargetBean().getHint());
                        mHintView.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } }
                // Not support Device except resume from Permission Setting
                if (!DeviceSupportAbility.isSupportTrackAr(mAppContext)) {
                    showDeviceUnSupportDialog();
                } else {
                    // Not support... when SDCard is not available or storage space is not enough
                    boolean isSDCardValid = FileUtils.checkFileStoragePermission(mActivity)
                        && FileUtils.sdCardAvailable();
                    if (isSDCardValid) {
                        loadAssetAndStartTrack();
                    } else {
                        Toast.makeText(mAppContext, "SD卡不可用或空间不足", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };
    /**
     * Shared by a failed camera open and a resume without permission: it marks the camera
     * unusable, shows the Marshmallow layout or the older error image, hides the hint and loading
     * views, and stops any download.
     */
    private void onCameraDisabled() {
        mCameraEnable = false;
        if (APIUtils.hasMarshmallow()) {
            if (mCameraPerErrorViewInM != null) {
                mCameraPerErrorViewInM.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCameraErrorView != null) {
                mCameraErrorView.setImageResource(mCameraErrorIconId);
                mCameraErrorView.setVisibility(View.VISIBLE);
            }
        }
        mHintView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        // The task is unpaused before the cancel(true) and the field is cleared, so a later
        // message 118 finds no task and shows no timeout dialog.
        if (mDownloadTask != null) {
            mDownloadTask.setPause(false);
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
        // Not support Device maybe from resume from Permission Setting
        if (!DeviceSupportAbility
                .isSupportTrackAr(mAppContext)) {
            showDeviceUnSupportDialog();
        } else {
            // Not support... when SDCard is not available or storage space is not enough
            boolean isSDCardValid = FileUtils.checkFileStoragePermission(mActivity)
                && FileUtils.sdCardAvailable();
            if (!isSDCardValid) {
                Toast.makeText(mAppContext, "SD卡不可用或空间不足", Toast.LENGTH_LONG).show();
            }
        }
    }
    // lastTime: 上一预览帧的时间，用于计算帧间隔
    long lastTime = 0;
    long trackLostTime = 0;
    int lastResult = -1;
    /**
     * Gets each camera frame; all frame handling is in previewFrame.
     */
    private PreviewCallback mPreviewCallback = new PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            previewFrame(data, camera);
        }
    };

    private boolean checkCameraPer() {
        boolean per = checkPermissions(Manifest.permission.CAMERA);
        if (!per) {
            requestPermissions(REQUEST_CODE_ASK_CAMERA_PERMISSIONS,
                    Manifest.permission.CAMERA);
        }
        return per;
    }
    /**
     * Sets the download timeout from the active network and then downloads, asks first on mobile
     * data, or shows the network error dialog when no network is active. A Wi-Fi network that is
     * not also mobile never reaches the mobile branch.
     */
    private void askBeforeNetwork() {
        ARLog.d("askBeforeNetwork");
        if (null != NetworkUtil.getActiveNetworkInfo(mAppContext)) {
            if (NetworkUtil.isWifiNetworkConnected(mAppContext)) {
                mDownloadTimeout = MAX_DOWNLOAD_TIMEOUT_WIFI;
                doLoadAssetFromNet();
            } else if (NetworkUtil.isMobileNetworkConnected(mAppContext)) {
                // Example: active type 3 sets an 8000 ms timeout, 4 sets 5000 ms, and an unknown
                // value such as 0 falls back to 8000 ms.
                switch (NetworkUtil.getActiveNetworkType(mAppContext)) {
                case 2:
                    mDownloadTimeout = MAX_DOWNLOAD_TIMEOUT_2G;
                    break;
                case 3:
                    mDownloadTimeout = MAX_DOWNLOAD_TIMEOUT_3G;
                    break;
                case 4:
                    mDownloadTimeout = MAX_DOWNLOAD_TIMEOUT_4G;
                    break;
                default:
                    mDownloadTimeout = MAX_DOWNLOAD_TIMEOUT_2G;
                    break;
                }
                // The loading spinner is hidden first so it does not show behind the dialog; the
                // dialog's OK button calls doLoadAssetFromNet.
                if (mAskNetworkFlag) {
                    mLoadingView.dismiss();
                    showNetworkAskDialog();
                } else {
                    doLoadAssetFromNet();
                }
            }
        } else {
            mLoadingView.dismiss();
            showNetworkErrDialog();
        }
    }

    /**
     * Builds a one-buffer pool sized to the frame: a 640x480 NV21 frame of 460800 bytes gives one
     * 460800-byte buffer marked idle. A list that already holds buffers is kept, and only the flag
     * is set.
     */
    private void initTrackMem(int length) {
        if (!mTrackMemInit) {
            if (null == mTrackDataList) {
                mTrackDataList = new ArrayList<TrackData>(1);
            }
            if (mTrackDataList.isEmpty()) {
                ARLog.d("track cache mem = " + length * 1);
                for (int i = 0; i < 1; i++) {
                    TrackData track = new TrackData();
                    track.previewData = new byte[length];
                    track.mIdle = true;
                    mTrackDataList.add(track);
                }
            }
            mTrackMemInit = true;
        }
    }

    /**
     * Returns the first buffer that is idle and still allocated, or null when the tracker holds
     * every buffer, in which case previewFrame skips tracking for that frame.
     */
    private TrackData checkAndGetIdleTrackData() {
        for (int i = 0; i < mTrackDataList.size(); i++) {
            TrackData track = mTrackDataList.get(i);
            if (track.mIdle && track.previewData != null) {
                return track;
            }
        }
        return null;
    }

    /**
     * Builds the whole view tree in code as one FrameLayout, in back-to-front order: camera view
     * if used, GL view, debug text, permission or camera error view, close button, hint bar,
     * loading spinner.
     */
    private View buildView(Context context) {
        // A null argument makes setARCallbackClient create the internal wrapper, so the GL view
        // always gets a non-null client.
        if (null == mARCallbackClient) {
            setARCallbackClient(null);
        }
        mCloseIconId = getCloseIconId();
        mCameraErrorIconId = getCameraErrIconId();
        mCameraPerErrorLayoutId = getCameraPerErrLayoutId();
        FrameLayout layout = new FrameLayout(context);
        layout.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The separate CameraView only exists in non-sync mode; in sync mode the GL view owns the
        // preview and buffers are returned to it.
        if (!mCameraSyncFlag) {
            mCameraView = new CameraView(context);
            mCameraView.setVisibility(View.GONE);
            layout.addView(mCameraView, params);
        }
        mGlView = new ARGLSurfaceView(context);
        layout.addView(mGlView, params);
        // The GL view gets both callbacks here, so frames and open results can reach this fragment
        // as soon as the GL view begins its work.
        mGlView.start(mPreviewCallback, mCameraCallback, mCameraSyncFlag);
        mGlView.setARCallbackClient(mARCallbackClient);
        // Debug overlay of four text lines for frame timing, match, track and init timings, drawn
        // over the GL view.
        if (DEBUG_TRACK_JIT) {
            mMsgLayout = new LinearLayout(context);
            mMsgLayout.setOrientation(LinearLayout.VERTICAL);
            mMsgLayout.removeAllViews();
            mMsgTextView = new TextView(context);
            mMsgTextView.setTextColor(Color.BLACK);
            mMsgLayout.addView(mMsgTextView);
            mMsgMatchView = new TextView(context);
            mMsgMatchView.setTextColor(Color.BLACK);
            mMsgLayout.addView(mMsgMatchView);
            mMsgTrackView = new TextView(context);
            mMsgTrackView.setTextColor(Color.BLACK);
            mMsgLayout.addView(mMsgTrackView);
            mMsgInitView = new TextView(context);
            mMsgInitView.setTextColor(Color.BLACK);
            mMsgLayout.addView(mMsgInitView);
            mMsgText = new StringBuffer();
            mMsgMatchText = new StringBuffer();
            mMsgInitText = new StringBuffer();
            layout.addView(mMsgLayout, params);
        }
        // On Marshmallow and above a permission layout, looked up by resource name, replaces the
        // plain error image; its settings button, if present, opens the app settings.
        if (APIUtils.hasMarshmallow()) {
            LayoutInflater inflater = LayoutInflater.from(mAppContext);
            mCameraPerErrorViewInM = inflater.inflate(mCameraPerErrorLayoutId, null);
            Button settings = (Button) mCameraPerErrorViewInM.findViewById(getCameraErrButtonId());
            if (null != settings) {
                settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openSettings(mAppContext);
                    }
                });
            }
            FrameLayout.LayoutParams perErrParams = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            perErrParams.gravity = Gravity.CENTER;
            mCameraPerErrorViewInM.setVisibility(View.GONE);
            layout.addView(mCameraPerErrorViewInM, perErrParams);
        } else {
            // Below Marshmallow a full-screen image on a light translucent background shows the
            // camera error icon when onCameraDisabled runs.
            mCameraErrorView = new ImageView(context);
            mCameraErrorView.setVisibility(View.GONE);
            mCameraErrorView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mCameraErrorView.setBackgroundColor(Color.argb(0xEE, 0xEE, 0xEE, 0xEE));
            FrameLayout.LayoutParams errParams = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            errParams.gravity = Gravity.CENTER;
            layout.addView(mCameraErrorView, errParams);
        }
        mCloseView = new ImageView(context);
        mCloseView.setImageResource(mCloseIconId);
        mCloseView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
        // Close button of 34 dp in the top-right corner, 10 dp from the top and 14 dp from the
        // right; tapping it finishes the host activity.
        int cs = Utils.dipToPx(context, 34);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(cs, cs);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        int margin = Utils.dipToPx(context, 10);
        closeParams.rightMargin = Utils.dipToPx(context, 14);
        closeParams.topMargin = margin;
        layout.addView(mCloseView, closeParams);

        // Bottom-centred hint bar with a half-transparent black background, hidden until a scene
        // with a non-empty hint is trackable and the camera works.
        LinearLayout hintLayout = new LinearLayout(context);
        hintLayout.setBackgroundColor(Color.TRANSPARENT);
        hintLayout.setGravity(Gravity.CENTER);
        hintLayout.setOrientation(LinearLayout.HORIZONTAL);
        mHintView = new TextView(context);
        mHintView.setBackgroundColor(0x88000000);
        mHintView.setTextColor(Color.WHITE);
        mHintView.setPadding(margin, margin / 2, margin, margin / 2);
        mHintView.setGravity(Gravity.CENTER);
        mHintView.setVisibility(View.GONE);
        hintLayout.addView(mHintView);
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        hintParams.gravity = Gravity.BOTTOM;
        hintParams.bottomMargin = margin;
        layout.addView(hintLayout, hintParams);
        // Centred spinner, dismissed at first and shown only while a query or download runs.
        mLoadingView = new ARLoadingView(context);
        mLoadingView.dismiss();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        layout.addView(mLoadingView, lp);
        return layout;
    }

    private int getCloseIconId() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }
    /**
     * Resource ids are looked up by name at run time through ResUtils, so the layout and drawable
     * ship with the host package rather than through R constants.
     */
    private int getCameraErrIconId() {
        int resId = ResUtils.getDrawableResId(mAppContext,
                "plugin_bdar_drawable_camera_open_error");
        return resId;
    }
    private int getCameraPerErrLayoutId() {
        int resId = ResUtils.getLayoutResId(mAppContext,
                "plugin_bdar_layout_camera_permission_error");
        return resId;
    }
    private int getCameraErrButtonId() {
        int resId = ResUtils.getIdResId(mAppContext,
                "ar_setting_permission");
        return resId;
    }

    /**
     * Returns false when the fragment has no arguments or the key is absent.
     */
    private boolean getCameraSyncFlag() {
        boolean flag = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            flag = bundle.getBoolean(CAMERA_SYNC_FLAG);
        }
        return flag;
    }
    /**
     * Runs only for an enabled fragment: releases the camera view, cancels the tracking thread
     * with the current init flag, resets the TaskManager bean state and releases the media player.
     */
    private void destroy() {
        if (mFragmentEnable) {
            if (!mCameraSyncFlag) {
                if (mCameraView != null) {
                    mCameraView.release();
                }
            }
            if (mARTrackThread != null) {
                mARTrackThread.cancel(mInitFlag);
                mARTrackThread = null;
            }
            TaskManager.getInstance(mAppContext).setmBeanInit(false);
            mPreviewData = null;
            MediaPlayManager.getInstance();
            MediaPlayManager.release();
            mCameraPermissionInM = false;
        }
    }

    /**
     * Dialogs are dismissed but kept, so the next show reuses the same instance.
     */
    private void dismissDialog() {
        if (mNetworkErrDialog != null) {
            mNetworkErrDialog.dismiss();
        }
        if (mNetworkAskDialog != null) {
            mNetworkAskDialog.dismiss();
        }
        if (mDownloadTimeoutDialog != null) {
            mDownloadTimeoutDialog.dismiss();
        }
        if (mUnSupportDialog != null && mUnSupportDialog.isShowing()) {
            mUnSupportDialog.dismiss();
        }
    }

    /**
     * Downloads the cached resource when it has no local path; the local lookup key is the
     * resource key followed by its version code, so key "abc" with version 3 looks up "abc3". If a
     * path already exists, nothing happens here. Without a cached resource the TaskManager is
     * asked to query one by AR id, key and native version.
     */
    private void doLoadAssetFromNet() {
        ARResource resource = mPmgr.getTrackArRes();
        if (null != resource) {
            String venderKey = resource.getKey() + resource.getVersionCode();
            String resPath = mPmgr.getTrackResPath(venderKey);
            if (null == resPath) {
                mLoadingView.show();
                mHintView.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putString("key", venderKey);
                bundle.putString("ar_resource_url", resource.getResourceUrl());
                bundle.putSerializable("ar_resource", resource);
                downloadARResource(bundle);
            }
        } else {
            mLoadingView.show();
            mHintView.setVisibility(View.GONE);
            TaskManager.getInstance(mAppContext).doQueryARResourceWork(mAppContext,
                    mARConfiguration.getARId(), mARConfiguration.getARKey(),
                    JniClient.getVersion());
        }
    }

    /**
     * Wraps a copy of the resource in a one-element list for TaskManager and starts the timeout
     * timer only after the task exists, so message 118 always has a task to check.
     */
    private void downloadARResource(Bundle bundle) {
        if (bundle != null) {
            List<ARResource> arList = new ArrayList<ARResource>();
            arList.add(new ARResource(
                    (ARResource) (bundle.getSerializable("ar_resource"))));
            TrackDownloadListener listener = new TrackDownloadListener(
                    mAppContext);
            mDownloadTask = TaskManager.getInstance(mAppContext)
                    .doDownLoadWork(mAppContext, 0,
                            arList, listener, null);
            // 开启超时监测
            startDownloadTimer();
        } else {
            ARLog.e("ERROR!! bundle data is null");
        }
    }

    /**
     * Builds a 3x3 row-major pinhole matrix from the preview size: focal length 600 * width / 640
     * on both axes and the principal point at the centre. For a 1280x720 preview that gives fx =
     * fy = 1200, cx = 640, cy = 360.
     */
    private float[] getCameraParamsMatrix(Camera mCamera) {
        Camera.Parameters params = mCamera.getParameters();
        // 垂直视角，单位为角度
        float verticalViewAngle = params.getVerticalViewAngle();
        int cameraWidth = params.getPreviewSize().width;
        int cameraHeight = params.getPreviewSize().height;
        float dis = (float) ((cameraWidth / 2.0) / Math
                .tan(verticalViewAngle / 2 / 180 * Math.PI));
        float[] cameraParams = new float[] {
                600.f * cameraWidth / 640.f, 0, (float) (cameraWidth / 2.0), 0,
                600.f * cameraWidth / 640.f, (float) (cameraHeight / 2.0), 0,
                0, 1 };
        return cameraParams;
    }

    /**
     * Needs the fragment to be attached, since getActivity is dereferenced; the application
     * context is kept so views and toasts outlive the activity reference.
     */
    private void init() {
        mActivity = getActivity();
        mAppContext = mActivity.getApplicationContext();
        FileUtils.setPackageName(mAppContext.getPackageName());
        mCameraSyncFlag = getCameraSyncFlag();
        // 固定使用同步Camera接口
        mCameraSyncFlag = true;
    }

    /**
     * Two sources for the configuration: a non-empty "ar_key" gives a TRACK-mode configuration
     * from the key, otherwise the "arValue" string is parsed. Only the "arValue" path stores the
     * result in the ProjectionManager, whose old configuration is cleared first either way.
     */
    private void initARConfig(Bundle bundle) {
        // clear last config
        mPmgr.setARConfig(null);
        String arKey = bundle.getString("ar_key");
        if (null != arKey && !arKey.isEmpty()) {
            mARConfiguration = new ARConfiguration();
            mARConfiguration.setARMode(ARConfiguration.ARMode.TRACK);
            mARConfiguration.setARKey(arKey);
        } else {
            String arValue = bundle.getString(BUNDLE_PARAM_ARVALUE);
            if (null != arValue && !arValue.isEmpty()) {
                ARConfiguration.ARParam param = new ARConfiguration.ARParam(
                        arValue);
                // A parsed value with no key, or a type other than 0, leaves mARConfiguration
                // null, and resume then disables the fragment.
                if (null == param.getKey() || param.getKey().isEmpty()
                        || param.getType() != 0) {
                    return;
                }
                mARConfiguration = new ARConfiguration();
                mARConfiguration.setARParam(param);
                mPmgr.setARConfig(mARConfiguration);
            }
        }
    }
    /**
     * True only on Marshmallow and above with the permission granted; an empty name or an older
     * platform gives false.
     */
    private boolean checkPermissions(String permission) {
        if (Utils.isEmpty(permission)) {
            return false;
        }
        return APIUtils.hasMarshmallow() &&
                mActivity.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On Marshmallow and above the system dialog is shown only when the permission is missing;
     * older platforms go straight to onSelfRequestPermissionsResult with a denied result. Any
     * exception is only printed.
     */
    private void requestPermissions(int requestCode, String permission) {
        if (!Utils.isEmpty(permission)) {
            try {
                if (APIUtils.hasMarshmallow()) {
                    if (mActivity.checkSelfPermission(permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        mActivity.requestPermissions(new String[] {permission}, requestCode);
                    }
                } else {
                    onSelfRequestPermissionsResult(requestCode, new String[] {permission},
                            new int[] {PackageManager.PERMISSION_DENIED});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only TRACK mode continues. The TaskManager gets the handler before the tracking thread
     * starts and assets load, so their replies reach MainUiHandle.
     */
    private void loadAssetAndStartTrack() {
        if (mARConfiguration.getARMode() == ARConfiguration.ARMode.TRACK) {
            TaskManager.getInstance(mAppContext).setHandlerTrack(mHandler);
            startTrackThread();
            loadAssets();
        }
    }
    /**
     * Before a scene is trackable, a cached resource whose key differs from the configured key is
     * dropped; a matching one with a local path is sent straight to the TaskManager to initialise,
     * and anything else goes to askBeforeNetwork.
     */
    private void loadAssets() {
        if (!mTrackable) {
            ARResource resource = mPmgr.getTrackArRes();
            if (resource != null
                    && !TextUtils.equals(resource.getKey(), mARConfiguration.getARKey())) {
                // 资源key不匹配
                mPmgr.setTrackArRes(null);
                resource = null;
            }
            String resPath = null;
            if (null != resource) {
                resPath = mPmgr.getTrackResPath(resource.getKey()
                + resource.getVersionCode());
            }
            if (resource != null && resPath != null) {
                ArrayList<String> trackList = new ArrayList<String>();
                trackList.add(mPmgr.getTrackResPath(resource.getKey()
                        + resource.getVersionCode()));
                TaskManager.getInstance(mAppContext).sendBeanInitMsg(0,
                        trackList);
            } else {
                askBeforeNetwork();
            }
        } else {
            // Already trackable after a resume: only the default action timer, stopped by pause,
            // is started again.
            if (mTrackRes.getTargetBean().isActionEnable()) {
                startDefaultActionTimer(mTrackRes.getTargetBean().getActionDelay(),
                        mTrackRes.getTargetBean().getActionType(),
                        mTrackRes.getTargetBean().getActionUrl());
            }
        }
    }

    ARConfiguration getARConfig() {
        return mARConfiguration;
    }

    /**
     * Sets up the native tracker for the parsed target and records the camera and target sizes in
     * the ProjectionManager. Returns -1 without calling native code when no scene is parsed;
     * otherwise it returns arInit's result, where only 1 counts as success to the callers.
     */
    public int loadImageTargetSetFromDrawable(Camera camera, int prevW,
            int prevH) {
        if (DEBUG_TRACK_JIT) {
            mMsgInitText.setLength(0);
        }
        if (!mTrackable) {
            return -1;
        }
        int targetWidth = (int) mTrackRes.getTargetBean().getTargetWidth();
        int targetHeight = (int) mTrackRes.getTargetBean().getTargetHeight();
        // arInit gets a one-byte array rather than a frame; the preview size goes in separately.
        byte[] previewData = new byte[1];
        long initStart = System.currentTimeMillis();
        // Single-element arrays holding the preview size; after arInit they are read back as the
        // tracker resize size.
        int[] nTrackWidth = {prevW};
        int[] nTrackHeight = {prevH};

        String szModelFile = mTrackRes.getTargetBean().getPath()
                + File.separator + mTrackRes.getTargetBean().getModel();
        if (DEBUG_LOG) {
            ARLog.i("szModelFile" + szModelFile);
            ARLog.i("szModelFile Char length "
                    + szModelFile.toCharArray().length);
        }
        // The target rectangle is the centre position minus half the size, then the size: position
        // (100, 50) with a 200x100 target gives {0, 0, 200, 100}. Fractions are cut off by the int
        // cast.
        int back = JniClient.arInit(previewData, targetWidth, targetHeight,
                prevW, prevH, szModelFile,
                new int[] {(int)(mTrackRes.getTargetBean().getPosition().x - mTrackRes.getTargetBean().getTargetWidth()/2.f),
            (int)(mTrackRes.getTargetBean().getPosition().y - mTrackRes.getTargetBean().getTargetHeight()/2.f),
            (int)(mTrackRes.getTargetBean().getTargetWidth()),
            (int)(mTrackRes.getTargetBean().getTargetHeight())});
        mResizeWidth = nTrackWidth[0];
        mResizeHeight = nTrackHeight[0];
        long initSpendTime = System.currentTimeMillis() - initStart;
        if (DEBUG_LOG) {
            ARLog.d("JniClient Init spend time is " + initSpendTime);
        }
        if (DEBUG_TRACK_JIT) {
            mMsgInitText.append("JniClient Init spend time is " + initSpendTime
                    + "\n");
        }
        ProjectionManager.CameraSize size = new ProjectionManager.CameraSize();
        size.cameraWidth = prevW; // camera ar images width
        size.cameraHeight = prevH; // camera ar images height
        mPmgr.setCameraSize(size);

        ProjectionManager.ImageTargetSize itSize = new ProjectionManager.ImageTargetSize();
        itSize.targetWidth = targetWidth; // trackable width
        itSize.targetHeight = targetHeight;// trackable height
        mPmgr.setImageTargetSize(itSize);
        return back;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The view is built from the application context; the inflater and container are not used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        return buildView(mAppContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ARLog.d("onDestroy");
        destroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        ARLog.d("onPause");
        pause();
    }
    /**
     * Undoes start: returns early when the fragment is disabled or, on Marshmallow and above,
     * permission is missing, which are the cases where resume did not call start.
     */
    private void pause() {
        mIsResume = false;
        if (!mFragmentEnable || (APIUtils.hasMarshmallow() && !mCameraPermissionInM)) {
            return;
        }
        if (!mCameraSyncFlag) {
            if (mCameraView != null) {
                mCameraView.setIsResume(mIsResume);
                mCameraView.stopPreview(null);
                mCameraView.closeCamera(null);
            }
        }
        // Setting the handler to null cuts off the TaskManager, the tracking thread and the
        // download timer task from this fragment until start makes a new handler.
        mHandler = null;
        TaskManager.getInstance(mAppContext).setHandlerTrack(mHandler);
        if (null != mARTrackThread) {
            mARTrackThread.setHandler(mHandler);
        }
        stopDownloadTimer();
        stopDefaultActionTimer();
        if (mDownloadTask != null) {
            mDownloadTask.setPause(false);
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
        // Only idle buffers lose their arrays; a buffer still held by the tracker keeps its array
        // until it is dropped with the cleared list.
        if (mTrackMemInit) {
            for (int i = 0; i < mTrackDataList.size(); i++) {
                TrackData data = mTrackDataList.get(i);
                if (data.mIdle) {
                    data.previewData = null;
                }
            }
            mTrackDataList.clear();
            mTrackMemInit = false;
        }
        // Clears the background frame so the GL view stops drawing the last camera image.
        mPmgr.setProjectionMatrixAndBackgroud(false, null, null);
        mGlView.pause();

        MediaPlayManager.getInstance().stopPlay(null);
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        dismissDialog();
        mLoadingView.dismiss();
    }

    /**
     * Handles one camera frame on the thread that gets preview callbacks. Every path after the
     * resume check gives the buffer back to the view that owns the camera, so the callback keeps
     * getting frames.
     */
    private void previewFrame(byte[] data, Camera camera) {
        ARLog.d("previewFrame");
        if (DEBUG_TRACK_JIT) {
            mMsgText.setLength(0);
        }
        if (!mIsResume) {
            return;
        }
        long now = System.currentTimeMillis();
        if (DEBUG_TRACK_JIT) {
            mMsgText.append("frame interval = " + (now - lastTime) + "\n");
        }
        lastTime = now;
        Size previewSize = camera.getParameters().getPreviewSize();
        int w = previewSize.width;
        int h = previewSize.height;
        // The first frame fixes the preview size in the ProjectionManager; later size changes are
        // not recorded.
        if (mPmgr.getCameraPreviewSize() == null) {
            ProjectionManager.CameraSize size = new ProjectionManager.CameraSize();
            size.cameraWidth = w;
            size.cameraHeight = h;
            mPmgr.setCameraPreviewSize(size);
        }
        if (mTrackable) {
            // The first frame after a scene is parsed is used for setup only: intrinsics are set
            // before arInit, the result fixes mInitFlag, and the frame is not tracked.
            if (mInitFlag == 0) {
                ARLog.d("init flag is " + mInitFlag);
                setJniCameraIntrinsic(camera);
                int result = loadImageTargetSetFromDrawable(camera, w, h);
                mInitFlag = result == 1 ? 1 : -1;
                if (DEBUG_LOG) {
                    ARLog.d("init trackable result is " + result);
                }
                // 归还预览缓冲区
                if (!mCameraSyncFlag) {
                    if (mCameraView != null) {
                        mCameraView.addPreviewBuffer(null);
                    }
                } else if (mGlView != null) {
                    mGlView.addPreviewBuffer(null);
                }
                return;
            }
            // After a failed setup, frames are only given back; nothing is drawn or tracked for
            // the rest of the fragment's life.
            if (mInitFlag == -1) {
                if (DEBUG_LOG) {
                    ARLog.d("init trackable fail, can not bootstrap!");
                }
                if (!mCameraSyncFlag) {
                    if (mCameraView != null) {
                        mCameraView.addPreviewBuffer(null);
                    }
                } else if (mGlView != null) {
                    mGlView.addPreviewBuffer(null);
                }
                return;
            }
            // With a 460800-byte frame, the first pass builds one 460800-byte buffer; the copy
            // below needs the buffer to be at least as long as the frame.
            initTrackMem(data.length);
            if (mARTrackThread != null) {
                TrackData track = checkAndGetIdleTrackData();
                if (track != null) {
                    System.arraycopy(data, 0, track.previewData, 0, data.length);
                    track.trackPreviewHeight = mResizeHeight;
                    track.trackPreviewWidth = mResizeWidth;
                    track.currentTime = System.currentTimeMillis();
                    track.mIdle = false;
                    ARLog.d("after offerResult start");
                    // A buffer the thread refuses is marked idle again at once so the next frame
                    // can use it; an accepted one stays busy until message 102.
                    boolean offered = mARTrackThread.putTrackData(track);
                    ARLog.d("after offerResult = " + offered);
                    if (!offered) {
                        track.mIdle = true;
                    }
                }
                if (mDirectRenderBeforeTracked && mGlView != null) {
                    ARLog.d("direct refresh gl before tracked");
                    mGlView.requestRender();
                }
            }
        } else {
            // Before a scene exists the frame is copied into the reused mPreviewData and drawn as
            // the background with no projection matrix.
            if (mPreviewData == null) {
                mPreviewData = new byte[data.length];
            }
            System.arraycopy(data, 0, mPreviewData, 0, data.length);
            mPmgr.setProjectionMatrixAndBackgroud(false, null, mPreviewData);
            if (mGlView != null) {
                mGlView.requestRender();
            }
        }
        if (DEBUG_TRACK_JIT) {
            mMsgTextView.setText(mMsgText);
            mMsgMatchView.setText(mMsgMatchText);
            mMsgInitView.setText(mMsgInitText);
        }
        if (!mCameraSyncFlag) {
            if (mCameraView != null) {
                mCameraView.addPreviewBuffer(null);
            }
        } else if (mGlView != null) {
            mGlView.addPreviewBuffer(null);
        }
    }

    /**
     * Finishes the host activity, so it needs the fragment to still be attached.
     */
    private void quit() {
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        ARLog.d("onResume");
        resume();
    }
    @Override
    public void onStart() {
        // Set on each start on Marshmallow and above, so the next resume may ask for the camera
        // permission once.
        super.onStart();
        if (APIUtils.hasMarshmallow()) {
            mNeedRequestPermissionInM = true;
        }
    }

    /**
     * Builds the configuration on the first resume only; missing or unusable arguments show a
     * toast and press back. On Marshmallow and above the permission is checked every time and
     * asked for once per start; without it the camera-disabled path runs instead of start.
     */
    private void resume() {
        mIsResume = true; 
        if (null == mARConfiguration) {
            mFragmentEnable = true;
            Bundle bundle = getArguments();
            if (bundle == null) {
                mFragmentEnable = false;
                return;
            } else {
                initARConfig(bundle);
                if (null == mARConfiguration) {
                    mFragmentEnable = false;
                }
            }
            if (!mFragmentEnable) {
                Toast.makeText(mAppContext, "参数错误", Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
                return;
            }
        }
        if (APIUtils.hasMarshmallow()) {
            mCameraPermissionInM = checkPermissions(Manifest.permission.CAMERA);
            if (mNeedRequestPermissionInM) {
                mNeedRequestPermissionInM = false;
                ARLog.w("mCameraPermissionInM = " + mCameraPermissionInM);
                if (!mCameraPermissionInM) {
                    requestPermissions(REQUEST_CODE_ASK_CAMERA_PERMISSIONS,
                        Manifest.permission.CAMERA);
                }
            }
            if (!mCameraPermissionInM) {
                onCameraDisabled();
                return;
            }
        }
        start();
    }
    /**
     * Hides the error views, makes the handler and the shake listener when missing, starts the
     * separate camera only in non-sync mode, and resumes the GL view. Assets load later, from the
     * camera callback.
     */
    private void start() {
        ARLog.d("start()");
        ARLog.d("arKey = " + mARConfiguration.getARKey());
        if (APIUtils.hasMarshmallow()) {
            if (mCameraPerErrorViewInM != null) {
                mCameraPerErrorViewInM.setVisibility(View.GONE);
            }
        } else {
            if (mCameraErrorView != null) {
                mCameraErrorView.setVisibility(View.GONE);
            }
        }
        if (null == mHandler) {
            mHandler = new MainUiHandle();
        }
        if (null == mShakeListener) {
            mShakeListener = new ShakeListener(mAppContext);
            // A shake is forwarded to the GL view; the listener's destroy callback does nothing.
            mShakeListener.setOnShakeListener(new OnShakeListener() {
                @Override
                public void onShake() {
                    mGlView.onShakeEvent();
                }
                @Override
                public void destroy() {

                }
            });
        }
        if (!mCameraSyncFlag) {
            if (null != mCameraView) {
                mCameraView.setIsResume(mIsResume);
                mCameraView.initCamera(mPreviewCallback, mCameraCallback);
                mCameraView.setVisibility(View.VISIBLE);
            }
        }
        mGlView.onResume();
        mShakeListener.start();
    }
    /**
     * Older frame path: sets up the tracker on the first frame like previewFrame, and after that
     * draws the raw frame with a fresh float array as the matrix, without the tracking thread.
     */
    @Deprecated
    public void onPreviewFrameMatch(byte[] data, Camera camera) {
        Size previewSize = camera.getParameters().getPreviewSize();
        int w = previewSize.width;
        int h = previewSize.height;

        if (mARConfiguration.getARMode() == ARConfiguration.ARMode.TRACK) {
            if (mTrackable) {
                if (mInitFlag == 0) {
                    setJniCameraIntrinsic(camera);
                    int result = loadImageTargetSetFromDrawable(camera, w, h);
                    mInitFlag = result == 1 ? 1 : -1;
                    if (DEBUG_LOG) {
                        ARLog.d("init trackable result is " + result);
                    }
                } else if (mInitFlag == -1) {
                    if (DEBUG_LOG) {
                        ARLog.d("init trackable fail, can not bootstrap!");
                    }
                } else {
                    initTrackMem(data.length);

                    float[] resizeArray = new float[42];
                    ProjectionManager.getProjectionManagerInstance()
                            .setProjectionMatrixAndBackgroud(false, resizeArray,
                                    data);
                    mGlView.requestRender();
                }
            }
        }
    }
    /**
     * Always returns true and ignores its arguments, so a denied result below Marshmallow changes
     * no state.
     */
    public boolean onSelfRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        return true;
    }
    /**
     * Any earlier timer is cancelled first so only one timeout is pending; the task runs on the
     * Timer thread and only posts message 118 to the main-thread handler.
     */
    private void startDownloadTimer() {
        if (mDownloadTimer != null) {
            mDownloadTimer.cancel();
            mDownloadTimer.purge();
        }
        mDownloadTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(118);
                }
            }
        };
        mDownloadTimer.schedule(task, mDownloadTimeout);
    }

    /**
     * The task runs on the Timer thread and posts to the GL view a message whose id comes from the
     * action type through Utils.getActionMsgId, with the action URL under "actionResource".
     */
    private void startDefaultActionTimer(long time, final ActionType actionType, final String actionResourceUrl) {
        if (mDefaultActionTimer != null) {
            mDefaultActionTimer.cancel();
            mDefaultActionTimer.purge();
        }
        mDefaultActionTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = Utils.getActionMsgId(actionType);
                Bundle bundle = new Bundle();
                bundle.putString("actionResource", actionResourceUrl);
                msg.setData(bundle);
                mGlView.sendMessage(msg);
            }
        };
        mDefaultActionTimer.schedule(task, time);
    }

    /**
     * Reuses the existing thread and always gives it the current handler; start is only called
     * when it is not alive. A thread that has finished is also not alive, and starting it again
     * throws IllegalThreadStateException, which the catch prints.
     */
    private void startTrackThread() {
        if (null == mARTrackThread) {
            mARTrackThread = new ARTrackThread(mHandler);
        }
        mARTrackThread.setHandler(mHandler);
        if (!mARTrackThread.isAlive()) {
            try {
                mARTrackThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void stopDownloadTimer() {
        if (mDownloadTimer != null) {
            mDownloadTimer.cancel();
            mDownloadTimer.purge();
            mDownloadTimer = null;
        }
    }

    private void stopDefaultActionTimer() {
        if (mDefaultActionTimer != null) {
            mDefaultActionTimer.cancel();
            mDefaultActionTimer.purge();
            mDefaultActionTimer = null;
        }
    }

    /**
     * Sends the 9-value matrix from getCameraParamsMatrix to native code and stores the 9 adjusted
     * values it writes back as the ProjectionManager intrinsics.
     */
    private void setJniCameraIntrinsic(Camera camera) {
        float[] cameraParams = getCameraParamsMatrix(camera);
        float[] resizeParams = new float[9];
        JniClient.arCameraIntrinsics(cameraParams, cameraParams.length, resizeParams);
        mPmgr.setCameraIntrinsicsMatrix(resizeParams);
        if (DEBUG_LOG) {
            ARLog.d("jni optimize camera params");
            for (int i = 0; i < mPmgr.getCameraIntrinsicsMatrix().length; i++) {
                ARLog.d("camera params after optimize is "
                        + mPmgr.getCameraIntrinsicsMatrix()[i]);
            }
        }
    }
    /**
     * Modal notice with one dismiss button; touching outside does not close it, and isShowing
     * stops a second show while it is open.
     */
    private void showDeviceUnSupportDialog() {
        if (null == mUnSupportDialog) {
            mUnSupportDialog = new AlertDialog.Builder(mActivity).setMessage("抱歉，你的手机不支持")
                    .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           //do nothing
                        }
                    }).create();
            mUnSupportDialog.setCanceledOnTouchOutside(false);
        }
        if (!mUnSupportDialog.isShowing()) {
            mUnSupportDialog.show();
        }
    }
    /**
     * Shown by message 118 while the download is paused: OK shows the spinner and unpauses a
     * running or pending task; Cancel finishes the activity.
     */
    private void showDownloadTimeoutDialog() {
        if (null == mDownloadTimeoutDialog) {
            mDownloadTimeoutDialog = new AlertDialog.Builder(mActivity).setMessage("下载文件较大，是否继续下载？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mLoadingView.show();
                            if (mDownloadTask != null) {
                                Status status = mDownloadTask.getStatus();
                                if(status == Status.RUNNING || status == Status.PENDING) {
                                    mDownloadTask.setPause(false);
                                }
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            quit();
                        }
                    }).create();
            mDownloadTimeoutDialog.setCanceledOnTouchOutside(false);
        }
        if (!mDownloadTimeoutDialog.isShowing()) {
            mDownloadTimeoutDialog.show();
        }
    }

    /**
     * Mobile-data warning; OK starts the download, Cancel quits. Clearing mAskNetworkFlag after
     * showing makes later mobile loads skip the dialog. Back sets the flag again and returns
     * false, so the dialog still handles the key itself.
     */
    private void showNetworkAskDialog() {
        if (null == mNetworkAskDialog) {
            mNetworkAskDialog = new AlertDialog.Builder(mActivity)
                    .setMessage(
                            "您当前不是Wi-Fi网络，继续进行可能产生流量费用")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doLoadAssetFromNet();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            quit();
                        }
                    }).create();
            mNetworkAskDialog.setCanceledOnTouchOutside(false);
            mNetworkAskDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mAskNetworkFlag = true;
                        return false;
                    }
                    return false;
                }
            });
        }
        if (!mNetworkAskDialog.isShowing()) {
            mNetworkAskDialog.show();
        }
        mAskNetworkFlag = false;
    }

    /**
     * Network error prompt; Retry posts message 119 to run loadAssets again and Cancel quits.
     * Retry uses mHandler directly.
     */
    private void showNetworkErrDialog() {
        ARLog.d("showNetworkErrDialog");
        if (null == mNetworkErrDialog) {
            mNetworkErrDialog = new AlertDialog.Builder(mActivity).setMessage("哎呀，网络不给力")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ARLog.d("showNetworkErrDialog retry");
                            mHandler.sendEmptyMessage(119);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            quit();
                        }
                    }).create();
            mNetworkErrDialog.setCanceledOnTouchOutside(false);
        }
        ARLog.d("mNetworkErrDialog showing = " + mNetworkErrDialog.isShowing());
        if (!mNetworkErrDialog.isShowing()) {
            mNetworkErrDialog.show();
        }
    }
    /**
     * An InternalARCallbackClient is used as it is; any other client, including null, is wrapped
     * in the existing or a new internal client, so the GL view's reference stays the same.
     */
    public void setARCallbackClient(ARCallbackClient client) {
        if (client instanceof InternalARCallbackClient) {
            mARCallbackClient = (InternalARCallbackClient) client;
        } else {
            if (null == mARCallbackClient) {
                mARCallbackClient = new InternalARCallbackClient();
            }
            mARCallbackClient.setARCallbackClient(client);
        }
    }

    /**
     * Main-thread receiver for track results, query and download events, timeouts and retries,
     * sent by the tracking thread, TaskManager, timers and dialogs.
     */
    @SuppressLint("HandlerLeak")
    class MainUiHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Track result from ARTrackThread: a negative result frees every buffer and goes back
            // to drawing each frame, while a non-negative one leaves redraws to these messages.
            case 102: {
                Bundle bundle = msg.getData();
                int result = bundle.getInt("result");
                long time = bundle.getLong("time");
                int remain = bundle.getInt("remain");
                String trackLog = bundle.getString("log");
                if (result < 0) {
                    mMatched = false;
                    if (mTrackDataList != null) {
                        for (int i = 0; i < mTrackDataList.size(); i++) {
                            TrackData data = mTrackDataList.get(i);
                            data.mIdle = true;
                        }
                    }
                    mDirectRenderBeforeTracked = true;
                } else {
                    mDirectRenderBeforeTracked = false;
                }
                // A result that arrives after pause clears the background, so the GL view does not
                // draw a stale frame.
                if (!mIsResume) {
                    mPmgr.setProjectionMatrixAndBackgroud(false, null, null);
                }
                ARLog.d("manager track result in ui hanlder");
                mGlView.requestRender();
                if (DEBUG_TRACK_JIT) {
                    StringBuffer sb = new StringBuffer("Track result = "
                            + result + ", spend time = " + time + ", remain = "
                            + remain + "\n");
                    sb.append(trackLog + "\n");
                    mMsgTrackView.setText(sb.toString());
                }
            }
                break;
            case 120:
                if (null != mGlView) {
                    mGlView.requestRender();
                }
                break;
            // Download request; the bundle must carry the "ar_resource" entry used by
            // downloadARResource.
            case 117:
                downloadARResource(msg.getData());
                break;
            // Query failure: the spinner is hidden and the retry dialog shown.
            case 103:

                if (DEBUG_LOG) {
                    ARLog.d("query error");
                }
                mLoadingView.dismiss();
                showNetworkErrDialog();
                if (DEBUG_TOAST) {
                    Toast.makeText(mAppContext, "load assets error", Toast.LENGTH_LONG).show();
                }
                break;
            // Download timeout from startDownloadTimer: a running or pending task is paused and
            // the user is asked whether to go on; a finished task, or none, leaves everything as
            // it is.
            case 118:
                if (mDownloadTask != null) {
                    ARLog.d("timer timeout!");
                    Status status = mDownloadTask.getStatus();
                    if(status == Status.RUNNING || status == Status.PENDING) {
                        ARLog.d("timer download timeout!");
                        mDownloadTask.setPause(true);
                        mLoadingView.dismiss();
                        showDownloadTimeoutDialog();
                    }
                }
                break;
            // Download failure: the timeout timer is stopped first so a timeout dialog cannot
            // follow the error dialog.
            case 113:
                stopDownloadTimer();
                mLoadingView.dismiss();
                showNetworkErrDialog();
                if (DEBUG_TOAST) {
                    Toast.makeText(mAppContext, "download error", Toast.LENGTH_LONG).show();
                }
                break;
            case 115:
                mLoadingView.dismiss();
                Toast.makeText(mAppContext, "server error!", Toast.LENGTH_LONG).show();
                break;
            // Unpacking done: the scene is read from the first unpacked folder at
            // <dir>/ar_scene/scene.json. An empty list or a missing or unparsable file shows a
            // toast and leaves the fragment not trackable.
            case 101: {
                ArrayList<String> fileList = msg.getData().getStringArrayList(
                        "uncompression_dir_list");
                if (fileList.size() == 0) {
                    Toast.makeText(mAppContext, "资源解压失败", Toast.LENGTH_LONG).show();
                } else {
                    String scenetPath = fileList.get(0) + File.separator
                            + "ar_scene";

                    String sceneFilePath = scenetPath + File.separator
                            + "scene.json";
                    TrackRes res;
                    try {
                        if (DEBUG_LOG) {
                            ARLog.d("sceneFilePath = " + sceneFilePath);
                        }
                        
                        if (sceneFilePath == null || !(new File(sceneFilePath)).exists()) {
                            Toast.makeText(mAppContext, "资源解析失败", Toast.LENGTH_LONG).show();
                            break;
                        }
                        String json = AssetsUtil.getFromFile(mAppContext,
                            sceneFilePath);
                        res = ParserJson.parseTrackRes(json, sceneFilePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mAppContext, "资源解析失败", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // From here on the next frame runs tracker setup in previewFrame; the
                    // TaskManager bean flag is set and the spinner hidden.
                    mTrackRes = res;
                    mGlView.setTrackRes(mTrackRes);
                    TaskManager.getInstance(mAppContext).setmBeanInit(
                            true);
                    mTrackable = true;
                    mLoadingView.dismiss();
                    // The hint is shown only while the camera works, since onCameraDisabled hides
                    // it and the error view would cover it.
                    if (mCameraEnable) {
                        try {
                            if (mTrackRes.getTargetBean().getHint().isEmpty()) {
                                mHintView.setVisibility(View.GONE);
                            } else {
                                mHintView.setText(mTrackRes.getTargetBean()
                                    .getHint());
                                mHintView.setVisibility(View.VISIBLE);
                            }
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (mTrackRes.getTargetBean().isActionEnable()) {
                        startDefaultActionTimer(mTrackRes.getTargetBean().getActionDelay(),
                                mTrackRes.getTargetBean().getActionType(),
                                mTrackRes.getTargetBean().getActionUrl());
                    }
                }
            }
                break;
            // Retry from the network error dialog: loadAssets checks the cache again and then the
            // network.
            case 119:
                loadAssets();
                break;
            default:
                break;
            }
        }
    }

}
