/*
 * Hosts a camera preview surface with finder and tip overlays for an AR scan screen, and drives
 * the shared ARScanController and CameraHolder singletons from the host's lifecycle. resumeView
 * first classifies the device and network state with updateArState, which also switches between
 * the finder overlays and the downgrade tip. It then starts the camera at once if the surface
 * already exists, or waits for surfaceCreated. The surfaceReady flag is shared between resumeView
 * and the surface callback so a camera start is tied to a live surface. Scan results come back as
 * messages on a main-thread handler that is registered with ARScanController at construction and
 * detached in releaseView.
 */
package com.baidu.cyvoto.ar.view;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.ar.ARUtils;
import com.baidu.cyvoto.QRCode.ARScanController;
import com.baidu.cyvoto.QRCode.QRScanController;
import com.baidu.cyvoto.QRCode.camera.CameraHolder;
import com.baidu.cyvoto.QRCode.view.ARFinderView;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.alvatix.R;

public class ARCameraView extends FrameLayout {
    static final String logTag = ARCameraView.class.getSimpleName();
    private ARFinderView finderView;
    private TextView tipTextView;
    ARDowngradeTipView tipView;
    Context context;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    public ARCameraView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public ARCameraView(Context context) {
        this(context, null);
    }

    private void initView() {

        inflate(context, R.layout.ar_camera_view, this);

        surfaceView = (SurfaceView) findViewById(R.id.ar_surfaceview);
        surfaceHolder = surfaceView.getHolder();

        tipView = (ARDowngradeTipView) findViewById(R.id.ar_downgrade_tip_view);
        finderView = (ARFinderView) findViewById(R.id.ar_finder);
        tipTextView = (TextView) findViewById(R.id.ar_tipView);

        // Instance field initializers run after super() and before the rest of the constructor
        // body, so handler and surfaceCallback already exist when this registration happens.
        ARScanController.getInstance().setCallbackHandler(handler);
    }

    /**
     * 7,设备不支持AR
     * 8，网络未连接
     * 9,可以开始AR扫描
     */
    final int updateArState() {
        // Checks run in order of severity: an unsupported device wins over a missing network, so
        // with neither AR support nor network the result is 7 and tip 0 is shown.
        if (!BNApplication.getPreference().getIsDeviceSupportAR()) {
            tipView.showARTipView(0, null);
            setFinderVisible(false);

            return 7;
        }

        // Being offline only blocks the scan when the controller has no local data; with local
        // data cached the method falls through to 9 even without a network.
        if (!ARScanController.getInstance().hasLocalData() && !NetworkUtil.isOnline(BNApplication.getInstance())) {
            // The retry button re-runs the whole check, so a still-failing state re-shows the tip
            // with a fresh listener, and prepare is only called once the state reaches 9.
            tipView.showARTipView(1, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateArState() == 9) {
                        ARScanController.getInstance().prepare();
                    }

                }
            });
            setFinderVisible(false);

            return 8;
        }

        // Reaching 9 hides any tip left over from an earlier failed check.
        tipView.setVisibility(GONE);
        setFinderVisible(true);

        return 9;
    }

    final void setFinderVisible(boolean visible) {
        if (visible) {
            finderView.setVisibility(VISIBLE);
            tipTextView.setVisibility(VISIBLE);
            // The AR marker is redrawn every time the finder is made visible.
            finderView.drawARMarker();
        } else {
            finderView.setVisibility(GONE);
            tipTextView.setVisibility(GONE);
        }
    }

    public void resumeView() {

        // States 9 and 8 both prepare the controller and start the AR camera; only state 7 falls
        // back to a plain CameraHolder preview without AR scanning.
        switch (updateArState()) {
            case 9:
                ARScanController.getInstance().prepare();

                if (surfaceHolder != null) {
                    // A surface that already exists will not fire surfaceCreated again, so the
                    // camera must be started here; otherwise the start is deferred to the
                    // callback.
                    if (surfaceReady) {
                        ARScanController.getInstance().startCamera(surfaceHolder);
                    } else {
                        surfaceHolder.addCallback(surfaceCallback);
                        // Push-buffer surfaces are what the camera preview needs on older Android
                        // versions; newer versions set this type automatically.
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    }
                }

                break;
            case 8:
                ARScanController.getInstance().prepare();

                if (surfaceHolder != null) {
                    if (surfaceReady) {
                        ARScanController.getInstance().startCamera(surfaceHolder);
                    } else {
                        surfaceHolder.addCallback(surfaceCallback);
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    }
                }

                break;
            case 7:

                if (surfaceHolder != null) {
                    if (surfaceReady) {
                        startPreview();
                    } else {
                        surfaceHolder.addCallback(surfaceCallback);
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    }
                }
                break;
            default:
                break;
        }
    }

    final void startPreview() {
        Camera camera = CameraHolder.getInstance().getCamera();
        if (camera != null) {
            try {
                // The preview callback is cleared, so frames are only displayed and not delivered
                // to any consumer; a failure such as a missing surface is logged and swallowed.
                camera.setPreviewDisplay(surfaceHolder);
                camera.setPreviewCallback(null);
                camera.startPreview();
            } catch (Exception e) {
                Log.d(logTag, "ar camera view user scan camera instance failed");
                e.printStackTrace();
            }
        }

    }

    private void stopPreview() {
        Camera camera = CameraHolder.getInstance().getCamera();
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                Log.d(logTag, "ar camera view user scan camera instance failed");
                e.printStackTrace();
            }
        }

    }

    public void pauseView() {
        // This uses the same device check as surfaceCreated, so the stop path matches whichever
        // start path was taken.
        if (BNApplication.getPreference().getIsDeviceSupportAR()) {
            ARScanController.getInstance().stopCamera(false);
        } else {
            stopPreview();
            QRScanController.getInstance().stop();
        }
    }

    public void releaseView() {
        // Pausing comes first so the camera is stopped before the callback and handler are
        // detached; after this no surface event or queued result reaches this view.
        pauseView();
        // 移除callback
        surfaceHolder.removeCallback(surfaceCallback);
        ARScanController.getInstance().setCallbackHandler(null);
        // A null token removes every pending message and runnable, including results the
        // controller posted but which have not yet been handled.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * True between surfaceCreated and surfaceDestroyed; resumeView reads it to choose between
     * starting now and waiting.
     */
    boolean surfaceReady;

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d("AR", "ar scan surfaceCreated");
            // This guard means a repeated surfaceCreated with no surfaceDestroyed in between does
            // not start the camera a second time.
            if (!surfaceReady) {
                if (BNApplication.getPreference().getIsDeviceSupportAR()) {
                    ARScanController.getInstance().startCamera(holder);
                } else {
                    startPreview();
                }

                surfaceReady = true;
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d("AR", "ar scan surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d("AR", "ar scan surfaceDestroyed");
            surfaceReady = false;
        }
    };

    public void setTabSize(int topSize, int bottomSize) {
        if (finderView != null) {
            finderView.setBarHeight(topSize, bottomSize);
        }
    }

    public LinearLayout.LayoutParams getTipLayoutParams() {
        if (tipTextView != null) {
            // The cast assumes the tip text sits inside a LinearLayout in the inflated layout; any
            // other parent type makes this throw ClassCastException.
            return (LinearLayout.LayoutParams) tipTextView.getLayoutParams();
        }

        return null;
    }

    public void setTipLayoutParams(LinearLayout.LayoutParams layoutParams) {
        if (tipTextView != null) {
            tipTextView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Bound to the main looper so the cases below can touch views no matter which thread the
     * controller posts from.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1043:
                    // Shows the offline-case tip without a retry button and hides the finder.
                    tipView.showARTipView(2, null);
                    setFinderVisible(false);
                    break;
                case 16:
                    Log.d(logTag, "ar release camera");
                    // msg.obj must be a String, since any other type throws here; it is passed
                    // with fixed extra arguments to build the view intent started from this view's
                    // context.
                    Intent intent = ARUtils.buildViewIntent((String) msg.obj, "0", "", "AR_FROM_SCAN");
                    context.startActivity(intent);
                    break;
                case 1004:
                    Log.d(logTag, "ar recognize success");
                    ARScanController.getInstance().stopCamera(true);
                    break;
                default:
                    break;

            }

        }
    };
}
