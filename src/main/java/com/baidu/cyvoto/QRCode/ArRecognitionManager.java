/*
 * Wraps an AR SDK camera controller and image recognition engine in one lazily created instance
 * and reports results to a Handler supplied by the caller. The intended flow is setHandler, then
 * startRecognition to load the recognition data, then startCamera with a SurfaceHolder.
 * onFeatureDBInit sets recognitionReady, and from then on each preview frame whose size is known
 * goes to recognizeFrame. A successful match stores arKey and sends message 1004 with it. A camera
 * release resets CameraRefCounter and can send message 16 with the last key. The SDK callbacks and
 * the preview callback share recognitionReady, arKey and notifyOnRelease.
 */
package com.baidu.cyvoto.QRCode;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.baidu.ar.camera.CameraCallback;
import com.baidu.ar.camera.CameraController;
import com.baidu.ar.camera.CameraParams;
import com.baidu.ar.recg.ImageRecognitionCallback;
import com.baidu.ar.recg.ImageRecognitionManager;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.tuan.core.util.Log;

/**
 * 识别接入AR SDK 管理类
 *
 */
public class ArRecognitionManager {

    /**
     * Target for messages 1004 (recognized key), 1043 (resource request with error code 1043, or a
     * failed feature database init) and 16 (camera released). While it is null, every send is
     * skipped.
     */
    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Filled from the first preview frame that can read the camera parameters. No code in this
     * class clears it, so later frames and restarted cameras reuse the same size.
     */
    private Camera.Size previewSize;
    private CameraCallback mCameraCallback;
    private ImageRecognitionCallback recognitionCallback;

    /**
     * Set only from the onFeatureDBInit result and cleared by release(). Frames are recognized
     * only while it is true.
     */
    private boolean recognitionReady;
    private boolean alreadyRecognized;
    /**
     * Read when the SDK reports a camera release. It stays at the value from the last
     * releaseCameraResources call, so after release() no message 16 is sent until
     * releaseCameraResources(true) runs.
     */
    private boolean notifyOnRelease;

    private static ArRecognitionManager instance;

    private ImageRecognitionManager imageRecognitionManager;
    private CameraController mCameraController;
    private CameraParams mCameraParams;

    /**
     * Last key recognized, sent as the object of message 16 on camera release. It is null until
     * the first successful recognition.
     */
    private String arKey;

    private static final String TAG = ArRecognitionManager.class.getSimpleName();

    /**
     * Both SDK callbacks are built here, so they exist before startRecognition or startCamera can
     * pass them on.
     */
    private ArRecognitionManager() {
        notifyOnRelease = true;
        recognitionReady = false;
        alreadyRecognized = false;
        mCameraController = CameraController.getInstance();
        mCameraParams = new CameraParams();
        imageRecognitionManager = new ImageRecognitionManager();
        initCameraCallback();
        initRecognitionCallback();
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static ArRecognitionManager getInstance() {
        if (instance == null) {
            synchronized (ArRecognitionManager.class) {
                if (instance == null) {
                    instance = new ArRecognitionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 以 Handler 通信方式将识别到的图片信息返回给业务层
     * @param mHandler
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * 启动识别数据加载
     */
    public void startRecognition() {
        //載入需要辨識的圖
        imageRecognitionManager.initRecognition(BNApplication.getInstance(), recognitionCallback);
    }



    private void initCameraCallback() {
        if (mCameraCallback == null) {
            mCameraCallback = new CameraCallback() {

                @Override
                public void onSurfaceTextureSet(boolean result) {

                }

                @Override
                public void onSurfaceHolderSet(boolean b) {

                }

                // On a failed setup, release() first stops the camera, frees the engine and clears
                // readiness. startRecognition then reloads the data, so readiness comes back
                // through onFeatureDBInit, and restartCamera opens the camera again.
                @Override
                public void onCameraSetup(boolean result) {
                    //相機開啟失敗時，釋放資源後重新載入並重新開啟相機
                    Log.d(TAG, "ar sdk onCameraSetup result is " + result);
                    if (!result) {
                        release();
                        startRecognition();
                        restartCamera();
                    }
                }

                @Override
                public void onCameraReopen(boolean b) {

                }

                @Override
                public void onCameraRelease(boolean b) {
                    // Resets the shared counter to 1 whenever the SDK reports the camera released,
                    // including releases that release() starts.
                    Log.d(TAG, "ar sdk onCameraRelease");
                    CameraRefCounter.getInstance().releaseCamera();
                    if (notifyOnRelease && mHandler != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(16, arKey));
                    }
                }

                @Override
                public void onPreviewCallbackSet(boolean b) {

                }

                @Override
                public void onPreviewStart(boolean b) {

                }

                @Override
                public void onPreviewStop(boolean b) {

                }

                @Override
                public void onFlashOpen(boolean b) {

                }

                @Override
                public void onFlashClose(boolean b) {

                }
            };
        }
    }

    /**
     * Translates recognition engine events into state changes and Handler messages. Most events
     * are only logged.
     */
    private void initRecognitionCallback() {
        if (recognitionCallback == null) {
            recognitionCallback = new ImageRecognitionCallback() {
                @Override
                public void onResourceRequest(boolean result, int errorCode, String s1) {
                    Log.d(TAG, "errorCode is " +  errorCode + " result is " + result);
                    alreadyRecognized = false;
                    Log.d(TAG, "ar sdk onResourceRequest  mIsAlreadyRecognized " + alreadyRecognized);
                    // Only error code 1043 reaches the Handler; other codes and results are logged
                    // and dropped.
                    if (mHandler != null && errorCode == 1043) {
                        mHandler.sendEmptyMessage(1043);
                    }
                }

                @Override
                public void onResourceDownload(boolean result) {
                    //於獲取資源部分，下載是否失敗
                    Log.d(TAG, "ar sdk onResourceDownload result" + result);
                }

                @Override
                public void onFeatureDBInit(boolean result) {
                    Log.d(TAG, "ar sdk onFeatureDBInit result" + result);
                   //於初始化所帶資源部分，需待函式之result返回true，後續才會呼叫辨識
                   recognitionReady = result;

                   if (!result && mHandler != null) {
                       mHandler.sendEmptyMessage(1043);
                   }
                }

                @Override
                public void onRecognizeResult(boolean result, String arKey, String arType) {
                    Log.d(TAG, "ar sdk onRecognizeResult result " + result + ", arKey " + arKey + ", arType " + arType);
                    //於辨識結果返回部分，result為是否識別到所帶之圖片，arKey為target之value，arType為Target類型
                    if (result) {
                        Log.d(TAG, "ar sdk onRecognizeSuccess");
                        // The parameter shadows the field, so the outer field is named explicitly
                        // to keep the key for the release message.
                        ArRecognitionManager.this.arKey = arKey;
                        if (mHandler != null) {
                            mHandler.sendMessage(mHandler.obtainMessage(1004, arKey));
                        }
                    }
                    }

                @Override
                public void onSoLoadDownloadStart() {
                    Log.d(TAG, "ar sdk onSoLoadDownloadStart");
                }

                @Override
                public void onSoLoadState(boolean b) {
                    Log.d(TAG, "ar sdk onSoLoadState b " + b);
                }

                @Override
                public void onFeatureDownloadStart() {
                    Log.d(TAG, "ar sdk onFeatureDownloadStart");
                }
            };
        }
    }

    public boolean  isRecognitionReady() {
        return recognitionReady;
    }

    /**
     * Receives buffered preview frames and, once the engine is ready, passes each one to it with
     * the preview width and height.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Log.d(TAG, "ar camera onPreviewFrame");
            ///設置CALLBACK 之 CACHE，
            ///於呼叫辨識前，需能獲得當下之PREVIEW 畫面之SIZE來設定，直接取得可能會發生錯誤。
            camera.addCallbackBuffer(data);
            // If getParameters throws, the size stays null and the next frame tries again; frames
            // before that are not recognized.
            if (previewSize == null) {
                try {
                    previewSize = camera.getParameters().getPreviewSize();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            ////因開啟相機，辨識框架進行解析須耗費時間，需待其初始化完成才進行呼叫辨識
            if (isRecognitionReady()) {
                if (previewSize != null) {
                    imageRecognitionManager.recognizeFrame(previewSize.width, previewSize.height, data);
                }
            }
        }
    };

    /**
     * Stores the holder for restartCamera, sets up the camera with the camera callback, attaches
     * the surface and the buffered preview callback, starts the preview and decrements the shared
     * counter. Any exception is logged and printed, and the counter is left unchanged.
     */
    public void startCamera(SurfaceHolder surfaceHolder) {
        try {
            mSurfaceHolder = surfaceHolder;
            mCameraController.setupCamera(mCameraParams, mCameraCallback);
            mCameraController.setSurfaceHolder(mSurfaceHolder);
            mCameraController.setPreviewCallbackWithBuffer(previewCallback);
            mCameraController.startPreview();
            CameraRefCounter.getInstance().decrementCount();
        } catch (Exception e) {
            Log.d(TAG, "AR SDK startCamera error");
            e.printStackTrace();
        }
    }

    /**
     * Same steps as startCamera, but it reuses the stored holder and attaches it before setup. It
     * is skipped if startCamera never stored one.
     */
    public void restartCamera() {
        try {
            if (mSurfaceHolder != null) {
                mCameraController.setSurfaceHolder(mSurfaceHolder);
            }
            mCameraController.setupCamera(mCameraParams, mCameraCallback);
            mCameraController.setPreviewCallbackWithBuffer(previewCallback);
            mCameraController.startPreview();
            CameraRefCounter.getInstance().decrementCount();
        } catch (Exception e) {
            Log.d(TAG, "AR SDK restartCamera error");
            e.printStackTrace();
        }
    }


    /**
     * Exceptions from the controller are printed, not thrown; closeFlash behaves the same way.
     */
    public void openFlash() {
        try {
            if (mCameraController != null) {
                mCameraController.openFlash();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeFlash() {
        try {
            if (mCameraController != null) {
                mCameraController.closeFlash();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 釋放相機資源、釋放辨識資源、釋放其他資源...
     */
    public void release() {
        // Camera resources are released with notifyOnRelease false, so this release sends no
        // message 16. Readiness is cleared first, so frames still in flight are not recognized.
        recognitionReady = false;
        releaseCameraResources(false);
        alreadyRecognized = false;
    }

    /**
     * Stops the preview, releases the camera, detaches the preview callback and frees the
     * recognition engine. startRecognition must run again before frames can be recognized after
     * this.
     */
    public void releaseCameraResources(boolean notifyOnRelease) {
        this.notifyOnRelease = notifyOnRelease;
        //釋放相機資源
        mCameraController.stopPreview();
        mCameraController.releaseCamera();
        mCameraController.setPreviewCallbackWithBuffer(null);
        //釋放辨識的資源
        imageRecognitionManager.release();
    }
}
