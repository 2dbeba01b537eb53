/*
 * Connects location fixes, sensor readings and background task results to drive a location-based
 * AR overlay drawn by a GL view. getView builds the view stack and hooks up the location manager,
 * and start then checks device support, storage and location settings, installs UiHandler with
 * TaskManager, and starts location and sensors. The first location fixes request the industry
 * list; UiHandler parses it, downloads industry resources and picks an industry. Later fixes pull
 * POIs once the user has moved far enough. Sensor events are low-pass filtered into a rotation
 * matrix and orientation angles that are pushed to the shared LbsProjectionManager, and stop
 * undoes all of this and saves the chosen industry name.
 */
package com.baidu.augmentreality;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.a.b_2;
import com.baidu.a.c;
import com.baidu.a.d;
import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.data.IndustryBean;
import com.baidu.augmentreality.data.IndustryData;
import com.baidu.augmentreality.data.LatLng;
import com.baidu.augmentreality.data.PoiResults;
import com.baidu.augmentreality.data.SensorData;
import com.baidu.augmentreality.orientationprovider.ImprovedOrientationSensor2Provider;
import com.baidu.augmentreality.orientationprovider.OrientationProvider;
import com.baidu.augmentreality.poifilter.PoiFilter;
import com.baidu.augmentreality.task.IndustryResDownloadListener;
import com.baidu.augmentreality.task.LbsNormalDownloadListener;
import com.baidu.augmentreality.task.TaskManager;
import com.baidu.augmentreality.ui.ARGLSurfaceViewLbs;
import com.baidu.augmentreality.ui.CameraViewLbs;
import com.baidu.augmentreality.ui.LbsRootView;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.Constants;
import com.baidu.augmentreality.util.DistanceUtil;
import com.baidu.augmentreality.util.FileUtils;
import com.baidu.augmentreality.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives accelerometer, magnetic and gyroscope events that sensorStart registers. The
 * constructor is private, so instances come only from create.
 */
public final class LbsArImpl implements SensorEventListener, b_2 {

    private static final String TAG = "CameraProjectActivity";
    private static final int FLOAT_MATRIX_SIZE_16 = 16;

    /**
     * Context given to create; it is used for system services, dialogs, toasts and preferences.
     */
    Context mContext;
    /**
     * Location of the fix that triggered the industry-list request; the retry dialog sends it
     * again.
     */
    private LatLng mIndustryLoc;
    /**
     * Location where POIs were last requested. It is the baseline for the 100-unit move check and
     * is cleared in stop so the next start pulls again.
     */
    private LatLng mOldLocation;
    /**
     * Set by message 107 once the industry list is available. Cleared in start when the saved
     * industry name cannot be matched.
     */
    private boolean mIndustrysInit = false;
    /**
     * Makes loadIndustryDatas send its request only once per start/stop cycle; stop resets it.
     */
    private boolean mStartInitIndustry = false;

    ARGLSurfaceViewLbs mGlView = null;
    private SensorManager mSensorMgr;
    private List<Sensor> mSensors;
    private boolean mIsStarting;
    /**
     * When set before getView, the GL view is sized and placed inside this rectangle instead of
     * filling the parent.
     */
    private Rect mVisibleRect;

    private Sensor mSensorGrav;
    private Sensor mSensorMag;
    private Sensor mSensorGyro;
    /**
     * Low-pass filtered accelerometer and magnetic vectors. Each stays null until its first event,
     * and orientation is computed only once both exist.
     */
    protected float[] mGravSensorVals;
    protected float[] mMagSensorVals;
    private final static int FLOAT_MATRIX_SIZE_3 = 3;
    /**
     * Static and shared by every instance. It starts as identity, and each orientation update
     * overwrites it with mRot before it goes to the projection manager.
     */
    private static float[] mMatrix = { 1, 0, 0, 0,
                                      0, 1, 0, 0,
                                      0, 0, 1, 0,
                                      0, 0, 0, 1 };
    /**
     * Sixteen elements, so getRotationMatrix writes the 4x4 form. mRTmp holds the raw rotation, mI
     * the inclination and mRot the remapped result.
     */
    private float[] mRTmp = new float[FLOAT_MATRIX_SIZE_16];
    private float[] mRot = new float[FLOAT_MATRIX_SIZE_16];
    private float[] mI = new float[FLOAT_MATRIX_SIZE_16];
    private float[] mGrav = new float[FLOAT_MATRIX_SIZE_3];
    private float[] mMag = new float[FLOAT_MATRIX_SIZE_3];
    private float[] mGyro = new float[FLOAT_MATRIX_SIZE_3];
    /**
     * Azimuth, pitch and roll, converted from radians to shifted degrees in onSensorChanged.
     */
    private float[] mResults = new float[FLOAT_MATRIX_SIZE_3];
    /**
     * Smoothing factor for lowPass. It stays 0.02 until the second gyroscope sample, after which
     * the angular speed sets it.
     */
    private float mAlpha = 0.02f;

    public RelativeLayout mUpperLayerLayout;

    private final float[] mDeltaRotationVector = new float[4];
    /**
     * Timestamp of the previous gyroscope event in nanoseconds, held as a float. Zero means no
     * earlier sample exists.
     */
    private float mTimestamp;
    /**
     * Built in the constructor, passed to the GL view in getView, and started and stopped together
     * with the sensors.
     */
    private OrientationProvider mOrientationProvider;

    private c mImageSearchViewCallback;

    /***************************** Shake Field Start *****************************/
    private static final float NS2S = 1.0f / 1000000000.0f;
    /**
     * Angular speeds at or below this are not normalised, which avoids dividing by a near-zero
     * magnitude.
     */
    private static final float EPSILON = 1e-6f;

    /**
     * State kept by isShaking: the wall-clock time of the last sampled reading in milliseconds,
     * and that reading's axes.
     */
    private long mLastUpdateTime;
    private float mLastX;
    private float mLastY;
    private float mLastZ;

    /**
     * Compared with isShaking's scaled speed. Readings that arrive less than UPTATE_INTERVAL_TIME
     * ms apart are not sampled.
     */
    private static final int SPEED_SHRESHOLD = 2000;
    private static final int UPTATE_INTERVAL_TIME = 70;
    /***************************** Shake Field End *****************************/

    Camera mCamera;

    CameraViewLbs mCameraView;

    private LbsRootView mParentView;

    private Handler mHandler;

    /**
     * Message 105 centres this filter and loads it with POIs. Large orientation changes make it
     * reprocess the current industry's POIs.
     */
    private PoiFilter mPoiFilter = new PoiFilter();

    private boolean mShakeEnable = true;

    /**
     * Shared singleton that holds industry data, cached POI results per industry name, sensor data
     * and the switch-industry flag.
     */
    LbsProjectionManager mPrjMgr = LbsProjectionManager.getProjectionManagerInstance();

    private LbsArLocationManager mLbsLocMgr;

    /**
     * Distance, in DistanceUtil.getDistance's units, that a new fix must exceed beyond
     * mOldLocation to trigger a new POI pull.
     */
    private static final int DISTANCE_THRESHOLD = 100;

    private TextView mErrorMsgView;
    private View mProgressLoading;

    /**
     * Industry name read from preferences in start. Message 107 uses it to reselect that industry.
     */
    private String mLastIndustryName;

    /**
     * Each dialog is built the first time it is needed and reused after that; stop dismisses all
     * of them.
     */
    private Dialog mIndustryLoadErrDialog;
    private Dialog mIndustryResErrDialog;
    private Dialog mDownloadErrDialog;
    private Dialog mPoiErrDialog;
    private Dialog mLocationDisableDialog;

    private LbsArImpl(Context context) {
        mContext = context;
        mOrientationProvider = new ImprovedOrientationSensor2Provider(
                (SensorManager) mContext.
                getSystemService(Context.SENSOR_SERVICE));
    }

    public static b_2 create(Context context) {
        return new LbsArImpl(context);
    }

    /**
     * Must run before start, which uses the error view, the location manager and the GL view
     * created here. A repeat call reuses the root and GL views, clears the root's children and
     * adds them back, and makes a new error TextView each time.
     */
    @Override
    public View getView(Context context) {

        FileUtils.setPackageName(context.getPackageName());

        if (mParentView == null) {
            mParentView = new LbsRootView(context);
        }
        mParentView.removeAllViews();

        if (mGlView == null) {
            mGlView = new ARGLSurfaceViewLbs(context);

        }
        // Requests an OpenGL ES 2.0 context for the GL view.
        mGlView.setEGLContextClientVersion(2);

        // Places the GL surface above the window's other content.
        mGlView.setZOrderOnTop(true);

        mGlView.setImageSearchCallback(mImageSearchViewCallback);
        mGlView.start();

        mGlView.setOrientationProvider(mOrientationProvider);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);

        // Example: a 1080x1920 screen with rect (0,200,1080,1400) gives a 1080x1200 view with
        // margins left 0, top 200, right 0 and bottom 520.
        if (mVisibleRect != null) {
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            params = new FrameLayout.LayoutParams(
                    mVisibleRect.right - mVisibleRect.left,
                    mVisibleRect.bottom - mVisibleRect.top);
            params.setMargins(mVisibleRect.left, mVisibleRect.top,
                    screenWidth - mVisibleRect.right, screenHeight
                            - mVisibleRect.bottom);

            mGlView.setVisibleRect(mVisibleRect);
            // Makes the surface buffer match the rectangle's size rather than the full layout
            // size.
            mGlView.getHolder().setFixedSize(
                    mVisibleRect.right - mVisibleRect.left,
                    mVisibleRect.bottom - mVisibleRect.top);
        }

        mParentView.addView(mGlView, params);

        if (mProgressLoading == null) {
            mProgressLoading = getProgressLoadingView(context);
        }

        // The overlay uses the same params as the GL view, so its spinner is centred inside the
        // visible area.
        mParentView.addView(mProgressLoading, params);

        // Starts hidden; start shows it while industry data is still missing.
        dismissProgressBar();

        mErrorMsgView = new TextView(context);
        mErrorMsgView.setVisibility(View.GONE);
        mErrorMsgView.setGravity(Gravity.CENTER);
        mErrorMsgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mParentView.addView(mErrorMsgView, params);

        // The location manager singleton gets this instance's listener here but only starts
        // delivering fixes after start calls its start method.
        mLbsLocMgr = LbsArLocationManager.getInstance();
        mLbsLocMgr.init(mContext, getLbsArLocationListener());
        return mParentView;
    }

    private d.b_2 mLocationListener;
    /**
     * Created lazily, so repeated getView calls hand the location manager the same listener
     * instance.
     */
    private d.b_2 getLbsArLocationListener() {
        if (mLocationListener == null) {
            mLocationListener = new LocationListener();
        }
        return mLocationListener;
    }

    void showProgressBar() {
        if (null != mProgressLoading) {
            mProgressLoading.setVisibility(View.VISIBLE);
        }
    }

    void dismissProgressBar() {
        if (null != mProgressLoading) {
            mProgressLoading.setVisibility(View.GONE);
        }
    }

    /**
     * 创建View的进度View
     */
    private View getProgressLoadingView(Context context) {
        // The spinner sits in a wrap-content, centred frame, so the full-size params used by
        // getView do not stretch it.
        FrameLayout frame = new FrameLayout(context);

        ProgressBar progressBar = new ProgressBar(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;
        frame.addView(progressBar, params);

        return frame;
    }

    @Override
    public void start() {
        // A result of zero from isSupportSensor marks the device as unsupported.
        if (DeviceSupportAbility.isSupportSensor(mContext) == 0) {
            mErrorMsgView.setText("抱歉，你的手机不支持");
            mErrorMsgView.setVisibility(View.VISIBLE);
            return;
        } else if (!FileUtils.sdCardAvailable()) {
            mErrorMsgView.setText("SD卡不可用或空间不足");
            mErrorMsgView.setVisibility(View.VISIBLE);
            return;
        }

        if (!LocationUtil.isLocationEnabled(mContext)) {
            showLocationDisableDialog();
            return;
        }

        // A new handler is created after every stop because stop sets this field to null.
        if (mHandler == null) {
            mHandler = new UiHandler();
        }

        // TaskManager gets the handler, whose messages are then handled on the thread that called
        // start.
        TaskManager.getInstance(mContext).setHandlerLbs(mHandler);

        mLbsLocMgr.start();
        sensorStart();
        mLastIndustryName = getLastIndustryName();

        // A saved name matches only if this instance already loaded the industry list, because
        // getLastIndustryData returns null while mIndustrysInit is false. On a first start the
        // current industry stays null until message 107 picks one.
        if (mLastIndustryName != null) {
            IndustryData lastSelectedData = getLastIndustryData(mLastIndustryName);
            if (lastSelectedData == null) {
                mIndustrysInit = false;
                mPrjMgr.setCurrentIndustryData(null);
            } else {
                mPrjMgr.setCurrentIndustryData(lastSelectedData);
                // The switch flag makes the next location fix use this industry's cached POI
                // location as its baseline.
                mPrjMgr.setSwitchIndustry(true);
            }
        } else {
            mPrjMgr.setCurrentIndustryData(null);
        }

        // The spinner stays up until industries are loaded; a later 101, 105 or error message
        // hides it.
        if (!mIndustrysInit) {
            showProgressBar();
        } else {
            dismissProgressBar();
        }

        // Resumes GL rendering after a previous stop paused it.
        mGlView.onResume();

        mIsStarting = true;
    }

    @Override
    public void stop() {
        mIsStarting = false;
        if (mLbsLocMgr != null) {
            mLbsLocMgr.stop();
        }
        mHandler = null;
        TaskManager.getInstance(mContext).setHandlerLbs(mHandler);
        mOldLocation = null;
        mStartInitIndustry = false;
        sensorStop();

        // Must run before the current industry is cleared below, or the saved name would be null.
        setLastIndustryName(mPrjMgr.getCurrentIndustryData());

        MediaPlayManager.getInstance();
        MediaPlayManager.release();
        mPrjMgr.setCurrentIndustryData(null);

        if (mGlView != null) {
            mGlView.onPause();
        }
        dismissDialog();
    }

    /**
     * Linear search by name; the first match wins when names repeat. Returns null when the name is
     * null, industries are not loaded, the bean is missing or empty, or nothing matches.
     */
    private IndustryData getLastIndustryData(String industryName) {

        if (industryName == null || !mIndustrysInit) {
            return null;
        }

        IndustryBean bean = mPrjMgr.getIndustryBean();
        if (bean == null || bean.getIndustryList().size() == 0) {
            return null;
        }
        List<IndustryData> datas = bean.getIndustryList();
        for (int i = 0; i < datas.size(); i++) {
            IndustryData tmpData = datas.get(i);
            if (industryName.equals(tmpData.getName())) {
                return tmpData;
            }
        }
        return null;

    }

    /**
     * Has two phases. Before industries are loaded, fixes only start the industry-list request.
     * After that, each fix decides whether to pull POIs or reuse cached ones.
     */
    private class LocationListener implements d.b_2 {
        public void onReceiveLocation(d.a_2 location) {

            LatLng resultLoc = new LatLng(location.c(), location.b());
            // Every early fix updates mIndustryLoc, but the mStartInitIndustry guard lets only the
            // first one send a request.
            if (!mIndustrysInit) {
                mIndustryLoc = resultLoc;
                loadIndustryDatas(mIndustryLoc);
                ARLog.d("init");

            } else {

                // After an industry switch, the baseline becomes the location where that
                // industry's POIs were last fetched. If nothing is cached it becomes null, which
                // forces a pull.
                if (mPrjMgr.isSwitchIndustry()) {

                    IndustryData selectedData = mPrjMgr.getCurrentIndustryData();
                    if (selectedData != null && mPrjMgr.getPoiResults(selectedData.getName()) != null) {
                        PoiResults results = mPrjMgr.getPoiResults(selectedData.getName());
                        mOldLocation = results.getLocation();
                    } else {
                        mOldLocation = null;
                    }
                }

                // With no baseline the distance stays 0, and the null check below triggers the
                // pull instead.
                double distance = 0;
                if (mOldLocation != null) {
                    distance = DistanceUtil.getDistance(
                            DistanceUtil.mercator2LatLng(resultLoc),
                            DistanceUtil.mercator2LatLng(mOldLocation));
                }

                // Example: a fix 80 from the baseline with no switch does nothing; a fix 150 away
                // pulls POIs and becomes the new baseline.
                if (distance > DISTANCE_THRESHOLD || mOldLocation == null) {
                    ARLog.d("pull poi");
                    loadPoi(resultLoc);
                    mOldLocation = resultLoc;
                } else if (mPrjMgr.isSwitchIndustry()) {
                    mHandler.sendEmptyMessage(105);
                }

                // After industries are loaded, any fix consumes the switch flag, whichever branch
                // ran.
                mPrjMgr.setSwitchIndustry(false);
            }
        }

        public void onError(int errCode) {
            ARLog.e("errCode = " + errCode);
            Toast.makeText(mContext, "lbs location error, errCode = " + errCode, Toast.LENGTH_LONG).show();
            // Hides the spinner so a failed fix does not leave it spinning indefinitely.
            dismissProgressBar();
        }

    }

    /**
     * Does nothing without a location or a current industry; the request is tied to whichever
     * industry is current when it is called.
     */
    private void loadPoi(LatLng loc) {

        if (loc == null) {
            return;
        }

        IndustryData selectedData = mPrjMgr.getCurrentIndustryData();
        if (selectedData == null) {
            return;
        }
        TaskManager.getInstance(mContext).doPullPoiWork(mContext, loc, selectedData);
    }

    private void loadIndustryDatas(LatLng loc) {

        // The guard is set only after a request is actually sent, so a null location does not use
        // up the single attempt.
        if (!mStartInitIndustry && loc != null) {
            // 获取类型数据
            TaskManager.getInstance(mContext).doLoadIndustryWork(mContext, loc);
            mStartInitIndustry = true;
        }

    }

    private void showIndustryLoadErrDialog() {
        if (mIndustryLoadErrDialog == null) {
            mIndustryLoadErrDialog = new AlertDialog.Builder(mContext)
                    .setTitle("网络异常")
                    .setMessage("哎呀，网络不给力")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Retry sends a copy of mIndustryLoc straight to TaskManager,
                            // bypassing the once-per-start guard, and does nothing if no fix has
                            // arrived yet.
                            if (mIndustryLoc != null) {
                                LatLng loc = new LatLng(mIndustryLoc.latitude,
                                        mIndustryLoc.longitude);
                                TaskManager.getInstance(mContext).doLoadIndustryWork(mContext, loc);
                            }

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).create();

        }
        if (!mIndustryLoadErrDialog.isShowing()) {
            mIndustryLoadErrDialog.show();
        }
    }

    private void showIndustryResErrDialog() {
        if (mIndustryResErrDialog == null) {
            mIndustryResErrDialog = new AlertDialog.Builder(mContext)
                    .setTitle("网络异常")
                    .setMessage("哎呀，网络不给力")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry repeats the resource download, which reads the industry bean
                            // stored by a successful parse.
                            downloadIndustryRes();

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).create();

        }
        if (!mIndustryResErrDialog.isShowing()) {
            mIndustryResErrDialog.show();
        }
    }

    private void showNomalErrDialog() {
        // Only an acknowledgement button; it triggers no retry.
        if (mDownloadErrDialog == null) {
            mDownloadErrDialog = new AlertDialog.Builder(mContext)
                    .setTitle("网络异常")
                    .setMessage("哎呀，网络不给力")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();

        }
        if (!mDownloadErrDialog.isShowing()) {
            mDownloadErrDialog.show();
        }
    }

    private void showPoiLoadErrDialog() {
        if (mPoiErrDialog == null) {
            mPoiErrDialog = new AlertDialog.Builder(mContext)
                    .setTitle("网络异常")
                    .setMessage("哎呀，网络不给力")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Retries with mOldLocation, which loadPoi's caller sets right after
                            // the failed request was sent.
                            loadPoi(mOldLocation);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).create();

        }
        if (!mPoiErrDialog.isShowing()) {
            mPoiErrDialog.show();
        }
    }

    private void showLocationDisableDialog() {
        if (mLocationDisableDialog == null) {
            // Offers to open location settings. start has already returned, so nothing here
            // restarts location or sensors.
            mLocationDisableDialog = new AlertDialog.Builder(mContext)
                    .setTitle("定位异常")
                    .setMessage("定位失败，请在设置中开启定位")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // 跳转到设置页面
                            LocationUtil.openLocationSetting(mContext);

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).create();
            
        }
        if (!mLocationDisableDialog.isShowing()) {
            mLocationDisableDialog.show();
        }
    }

    class UiHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {

            // Every message except 116 hides the error text, so the "no merchants" text from 116
            // stays until another message arrives.
            if (msg.what != 116) {
                mErrorMsgView.setVisibility(View.GONE);
            }

            switch (msg.what) {

            // The industry list arrives as JSON under key "industry_list". Integer.MIN_VALUE means
            // there was nothing to parse or the JSON had no err_code; 0 leads to the resource
            // download; any other server code shows a toast and the retry dialog.
            case 104: {

                int errCode = Integer.MIN_VALUE;

                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String industryJson = bundle.getString("industry_list");
                    errCode = parseIndustryList(industryJson);

                    switch (errCode) {
                    case Integer.MIN_VALUE:
                        Toast.makeText(mContext, "parse error", Toast.LENGTH_LONG).show();
                        dismissProgressBar();
                        break;
                    case 0:
                        if (Constants.DEBUG_TOAST)
                            Toast.makeText(mContext, "download industry list success", Toast.LENGTH_LONG).show();
                        downloadIndustryRes();
                        break;
                    default:
                    	ARLog.d("Server Error! ErrorCode = " + errCode);
                        Toast.makeText(mContext, "类型信息获取失败，服务器错误!", Toast.LENGTH_LONG).show();
                        dismissProgressBar();
                        showIndustryLoadErrDialog();
                        break;
                    }

                }

                break;
            }

            // Resources are ready, so one frame is rendered and the spinner hidden.
            case 101: {

                if (mGlView != null) {
                    mGlView.requestRender();
                }

                if (Constants.DEBUG_TOAST)
                    Toast.makeText(mContext, "unzip success", Toast.LENGTH_LONG).show();
                dismissProgressBar();
                break;
            }

            case 114: {
                dismissProgressBar();
                showIndustryResErrDialog();
                if (Constants.DEBUG_TOAST)
                    Toast.makeText(mContext, "industry res download error", Toast.LENGTH_LONG).show();
                break;
            }

            case 111: {
                ARLog.d("MSG_ID_LOAD_INDUSTRY_ERROR = 111");
                dismissProgressBar();
                showIndustryLoadErrDialog();
                if (Constants.DEBUG_TOAST)
                    Toast.makeText(mContext, "load industry error", Toast.LENGTH_LONG).show();

                break;
            }

            case 112: {
                dismissProgressBar();
                showPoiLoadErrDialog();
                if (Constants.DEBUG_TOAST)
                    Toast.makeText(mContext, "load poi error", Toast.LENGTH_LONG).show();
                break;
            }

            // Shows the current industry's name in the error text; nothing is shown if no industry
            // is selected.
            case 116: {
                // 商家数据为空或无法获取
                IndustryData selectedData = mPrjMgr.getCurrentIndustryData();
                if (selectedData != null) {
                    mErrorMsgView.setText(selectedData.getName() + "附近没有商家数据");
                    mErrorMsgView.setVisibility(View.VISIBLE);
                }
                break;
            }

            // Only a toast; the spinner and dialogs are left as they are.
            case 115: {
                Toast.makeText(mContext, "POI拉取失败，服务器错误!", Toast.LENGTH_LONG).show();
                break;
            }

            case 113: {
                dismissProgressBar();
                showNomalErrDialog();
                if (Constants.DEBUG_TOAST)
                    Toast.makeText(mContext, "http error", Toast.LENGTH_LONG).show();
                break;
            }

            // Centres the filter at the cached results' geo translation for the current industry,
            // loads its POI list and refreshes the GL menu. Cached results must already exist for
            // that industry name.
            case 105: {
                IndustryData selectedData = mPrjMgr.getCurrentIndustryData();
                if (selectedData != null) {
                    PoiResults result = mPrjMgr.getPoiResults(selectedData.getName());
                    LatLng center = result.getGeoTranlation();
                    mPoiFilter.setCenterPosition(center.latitude, center.longitude);
                    mPoiFilter.initializePoiData(result.getPoiDataList());
                    mGlView.refreshMenuFirst();
                }
                dismissProgressBar();
                break;
            }

            // Messages 108 and 109 show the spinner and 110 hides it.
            case 108: {
                showProgressBar();
                break;
            }

            case 110: {
                dismissProgressBar();
                break;
            }

            case 109: {
                showProgressBar();
                break;
            }

            // Marks industries as loaded, then picks the saved industry by name or else the first
            // one in the list. Its first-view resources are downloaded with type 1.
            case 107: {
                if (!mIndustrysInit) {
                    ARLog.d("mIndustrysInit = " + mIndustrysInit);
                    mIndustrysInit = true;
                }

                final IndustryData currentIndustryData;
                IndustryData lastSelectedData = getLastIndustryData(mLastIndustryName);
                if (lastSelectedData == null) {
                    IndustryBean bean = mPrjMgr.getIndustryBean();
                    List<IndustryData> list = bean.getIndustryList();
                    lastSelectedData = list.get(0);
                }
                currentIndustryData = lastSelectedData;

                if (currentIndustryData != null) {
                    LbsNormalDownloadListener listener = new LbsNormalDownloadListener(mContext) {
                        @Override
                        public void afterOnResponse() {
                            // The industry becomes current and the switch flag is raised only
                            // after the download responds. Fixes arriving before then find no
                            // current industry, so loadPoi returns without a request.
                            dismissProgressBar();
                            mGlView.showMenuFirst();
                            mPrjMgr.setCurrentIndustryData(currentIndustryData);
                            mPrjMgr.setSwitchIndustry(true);
                        }

                    };
                    TaskManager.getInstance(mContext).doDownLoadMenuResWork(mContext, 1, currentIndustryData.getFirstViewInfo(),
                            listener);
                } else {
                    Toast.makeText(mContext, "no industry is choosed!", Toast.LENGTH_LONG).show();
                }
                break;
            }

            default:
                break;
            }

        }
    }

    /**
     * Returns Integer.MIN_VALUE when jsonStr is null, cannot be parsed or has no err_code, and
     * otherwise returns err_code. The parsed bean is stored in the projection manager only when
     * err_code is 0; a JSONException is printed and the code reached so far is returned.
     */
    private int parseIndustryList(String jsonStr) {

        int errCode = Integer.MIN_VALUE;

        try {

            if (jsonStr != null) {

                JSONObject objectAll = new JSONObject(jsonStr);
                if (objectAll.has("err_code")) {

                    errCode = objectAll.getInt("err_code");
                    if (errCode == 0) {
                        IndustryBean bean = new IndustryBean(objectAll);
                        mPrjMgr.setIndustryBean(bean);
                    } else {
                        ARLog.e("error coce = " + errCode);
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return errCode;
    }

    /**
     * Wraps the bean's single industry menu entry (key, version code, URL) in one ARResource and
     * hands it to TaskManager with an IndustryResDownloadListener.
     */
    private void downloadIndustryRes() {

        List<ARResource> resList = new ArrayList<ARResource>();
        IndustryBean indusBean = mPrjMgr.getIndustryBean();
        IndustryBean.IndustryMenu res = indusBean.getIndustryMenu();
        resList.add(new ARResource(res.getKey(), res.getVersionCode(), res.getUrl(), null, 1));

        IndustryResDownloadListener listener = new IndustryResDownloadListener(mContext);

        TaskManager.getInstance(mContext).doDownLoadWork(mContext, 1, resList, listener, null);

    }

    /**
     * Takes the first sensor of each type. Events are registered only when all three exist, and
     * the projection manager's orientation flag records whether they were. The orientation
     * provider is started either way.
     */
    private void sensorStart() {
        mSensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        mOrientationProvider.start();

        mSensors = mSensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (mSensors.size() > 0) {
            mSensorGrav = mSensors.get(0);
        }

        mSensors = mSensorMgr.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        if (mSensors.size() > 0) {
            mSensorMag = mSensors.get(0);
        }

        mSensors = mSensorMgr.getSensorList(Sensor.TYPE_GYROSCOPE);
        if (mSensors.size() > 0) {
            mSensorGyro = mSensors.get(0);
        }

        if (mSensorGrav != null && mSensorMag != null && mSensorGyro != null) {
            mSensorMgr.registerListener(this, mSensorGrav, SensorManager.SENSOR_DELAY_GAME);
            mSensorMgr.registerListener(this, mSensorMag, SensorManager.SENSOR_DELAY_GAME);
            mSensorMgr.registerListener(this, mSensorGyro, SensorManager.SENSOR_DELAY_GAME);

            mPrjMgr.setHasOrientationSensor(true);
        } else {
            mPrjMgr.setHasOrientationSensor(false);
        }
    }

    private void sensorStop() {
        // Unregisters only under the same all-three condition used for registering, then stops the
        // provider and drops the manager reference.
        if (mSensorMgr != null && mSensorGrav != null && mSensorMag != null && mSensorGyro != null) {
            mSensorMgr.unregisterListener(this, mSensorGrav);
            mSensorMgr.unregisterListener(this, mSensorMag);
            mSensorMgr.unregisterListener(this, mSensorGyro);
        }
        if (mOrientationProvider != null) {
            mOrientationProvider.stop();
        }
        mSensorMgr = null;
    }

    /**
     * Exponential smoothing in place: output += mAlpha * (input - output). Example: output 9.0,
     * input 10.0, mAlpha 0.02 gives 9.02. A null output returns input, so the first reading seeds
     * the filter.
     */
    protected float[] lowPass(float[] input, float[] output) {
        if (output != null) {
            for (int i = 0; i < input.length; i++) {
                output[i] = output[i] + mAlpha * (input[i] - output[i]);
            }
            return output;
        }
        return input;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The clone keeps the filter from holding on to the event's own values array, which
            // becomes the stored vector on the first call.
            mGravSensorVals = lowPass(event.values.clone(), mGravSensorVals);
            mGrav[0] = event.values[0];
            mGrav[1] = event.values[1];
            mGrav[2] = event.values[2];
            if (isShaking(mGrav)) {
            }
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mMagSensorVals = lowPass(event.values.clone(), mMagSensorVals);
            mMag[0] = event.values[0];
            mMag[1] = event.values[1];
            mMag[2] = event.values[2];
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            mGyro[0] = event.values[0];
            mGyro[1] = event.values[1];
            mGyro[2] = event.values[2];
            // This timestep's delta rotation to be multiplied by the current
            // rotation
            // after computing it from the gyro sample data.
            if (mTimestamp != 0) {
                final float dT = (event.timestamp - mTimestamp) * NS2S;
                // Axis of the rotation sample, not normalized yet.
                float axisX = event.values[0];
                float axisY = event.values[1];
                float axisZ = event.values[2];

                // Calculate the angular speed of the sample
                final double omegaMagnitude = Math.sqrt(axisX * axisX + axisY
                        * axisY + axisZ * axisZ);

                // Faster rotation means less smoothing. Example: 3 rad/s gives 0.3, 6 rad/s is
                // capped at 0.5, and 0.05 rad/s gives 0.005, which is under 0.01 and becomes 0, so
                // the filtered vectors stop changing.
                mAlpha = (float) omegaMagnitude / 10.0f;
                if (mAlpha > 0.5f)
                    mAlpha = 0.5f;
                else if (mAlpha < 0.01f)
                    mAlpha = 0.0f;

                // Normalize the rotation vector if it's big enough to get the
                // axis
                if (omegaMagnitude > EPSILON) {
                    axisX /= omegaMagnitude;
                    axisY /= omegaMagnitude;
                    axisZ /= omegaMagnitude;
                }

                // Integrate around this axis with the angular speed by the
                // timestep
                // in order to get a delta rotation from this sample over the
                // timestep
                // We will convert this axis-angle representation of the delta
                // rotation
                // into a quaternion before turning it into the rotation matrix.
                double thetaOverTwo = omegaMagnitude * dT / 2.0f;
                double sinThetaOverTwo = Math.sin(thetaOverTwo);
                double cosThetaOverTwo = Math.cos(thetaOverTwo);
                mDeltaRotationVector[0] = (float) (sinThetaOverTwo * axisX);
                mDeltaRotationVector[1] = (float) (sinThetaOverTwo * axisY);
                mDeltaRotationVector[2] = (float) (sinThetaOverTwo * axisZ);
                mDeltaRotationVector[3] = (float) cosThetaOverTwo;
            }
            mTimestamp = event.timestamp;
            float[] deltaRotationMatrix = new float[9];
            SensorManager.getRotationMatrixFromVector(deltaRotationMatrix,
                    mDeltaRotationVector);
        }

        // Orientation is computed on every event of any type once both filtered vectors exist.
        if (mGravSensorVals != null && mMagSensorVals != null) {
            SensorManager.getRotationMatrix(mRTmp, mI, mGravSensorVals,
                    mMagSensorVals);

            // Remapping X to X and Y to Y keeps the device axes, so mRot holds the same rotation
            // as mRTmp.
            SensorManager.remapCoordinateSystem(mRTmp,
                    SensorManager.AXIS_X, SensorManager.AXIS_Y, mRot);

            SensorManager.getOrientation(mRot, mResults);

            // Converts to degrees and shifts azimuth by 180 and pitch by 90. Example: azimuth -π/2
            // gives 90 and pitch 0 gives 90; roll stays in plain degrees.
            mResults[0] = (float) (180 + ((mResults[0] * 180) / Math.PI));
            mResults[1] = (float) (90 + ((mResults[1] * 180) / Math.PI));
            mResults[2] = (float) ((mResults[2] * 180) / Math.PI);

            // Copies into the shared static matrix that is then passed to the projection manager.
            System.arraycopy(mRot, 0, mMatrix, 0, mRot.length);
            mPrjMgr.setProjectionMatrix(mMatrix);
            mPrjMgr.setSensorData(mMatrix, mResults[0], mResults[1], mResults[2]);

            SensorData lastSensor = mPrjMgr.getLastSensorData();

            // Sum of absolute angle changes since the last stored sensor data. Example: yaw 20,
            // pitch 8 and roll 5 give 33, which is over 30 and triggers reprocessing. The stored
            // data moves only when the sum passes 30, so slow drift builds up until it does.
            float rotationRate = Math.abs(lastSensor.mPitch - mResults[1]) + Math.abs(lastSensor.mRoll - mResults[2])
                    + Math.abs(lastSensor.mYaw - mResults[0]);
            if (rotationRate > 30.0f) {

                IndustryData selectedData = mPrjMgr.getCurrentIndustryData();
                if (selectedData != null && mPrjMgr.getPoiResults(selectedData.getName()) != null) {
                    mPoiFilter.processPoiData(mPrjMgr.getPoiResults(selectedData.getName()).getPoiDataList());
                }
                mPrjMgr.setLastSensorData(mResults[0], mResults[1], mResults[2]);
            }

        }

        // A frame is requested for every sensor event, whether or not the orientation changed.
        mGlView.requestRender();
    }

    @Override
    public boolean isStarting() {
        return mIsStarting;
    }

    /**
     * Samples the accelerometer at most once per 70 ms and compares each sample with the previous
     * one. It reports a shake only while mShakeEnable is true.
     */
    private boolean isShaking(float[] sensorVals) {
        long currentUpdateTime = System.currentTimeMillis();

        long timeInterval = currentUpdateTime - mLastUpdateTime;

        // Readings that arrive too soon return false without moving the baseline time or values.
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return false;
        }

        mLastUpdateTime = currentUpdateTime;

        float x = sensorVals[0];
        float y = sensorVals[1];
        float z = sensorVals[2];

        float deltaX = x - mLastX;
        float deltaY = y - mLastY;
        float deltaZ = z - mLastZ;

        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // Change magnitude per millisecond, scaled by 10000. Example: a change of 15 over 75 ms
        // gives 15/75*10000 = 2000, which meets the threshold.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / timeInterval * 10000;

        if (speed >= SPEED_SHRESHOLD && mShakeEnable) {
            ARLog.d("speed = " + speed);
            return true;
        }

        return false;
    }

    /**
     * Takes effect only if called before getView, which passes the callback to the GL view.
     */
    @Override
    public void setImageSearchCallback(c callback) {
        mImageSearchViewCallback = callback;
    }

    /**
     * Also read only in getView, so it must be set before getView is called.
     */
    @Override
    public void setVisibleRect(Rect rect) {
        mVisibleRect = rect;
    }

    /**
     * Stored in the private "AR" preferences. When no industry is current the name is null, and
     * putting null removes the key.
     */
    private void setLastIndustryName(IndustryData data) {
        String name = null;
        if (data != null) {
            name = data.getName();
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("AR", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("industry_name", name);
        editor.commit();
    }

    /**
     * Returns null when no name was ever saved or the last save removed it.
     */
    private String getLastIndustryName() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("AR", 0);
        return sharedPreferences.getString("industry_name", null);
    }
    
    /**
     * Called from stop so that no error or settings dialog stays open on the context after this
     * instance stops.
     */
    private void dismissDialog() {
        if (mIndustryLoadErrDialog != null) {
            mIndustryLoadErrDialog.dismiss();
        }
        
        if (mIndustryResErrDialog != null) {
            mIndustryResErrDialog.dismiss();
        }
        
        if (mDownloadErrDialog != null) {
            mDownloadErrDialog.dismiss();
        }
        
        if (mPoiErrDialog != null) {
            mPoiErrDialog.dismiss();
        }
        
        if (mLocationDisableDialog != null) {
            mLocationDisableDialog.dismiss();
        }
    }

}
