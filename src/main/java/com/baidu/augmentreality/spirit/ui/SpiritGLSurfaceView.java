/*
 * Hosts the spirit-catching AR scene on a GL surface. start() creates a GLSpiritRenderer that
 * draws only on request, chooses an orientation provider from the device's sensor support level,
 * and gives the renderer a SpiritHandler. The renderer posts messages to that handler, which
 * forwards catch start and end events to the registered OnSpiritCatchedListener and passes prize
 * actions to mARCallbackClient. onResume and onPause start and stop the orientation provider and a
 * shake listener, whose shakes reach onShakeEvent. Renderer calls must come after start(), because
 * the renderer is created there.
 */
package com.baidu.augmentreality.spirit.ui;

import android.content.Context;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.augmentreality.DeviceSupportAbility;
import com.baidu.augmentreality.ShakeListener;
import com.baidu.augmentreality.bean.PrizeBean;
import com.baidu.augmentreality.orientationprovider.CalibratedGyroscopeProvider;
import com.baidu.augmentreality.orientationprovider.ImprovedOrientationSensor2Provider;
import com.baidu.augmentreality.orientationprovider.OrientationProvider;
import com.baidu.augmentreality.orientationprovider.RotationVectorProvider;
import com.baidu.augmentreality.spirit.bean.SpiritSceneBean;
import com.baidu.augmentreality.spirit.renderer.GLSpiritRenderer;
import com.baidu.augmentreality.ui.BaseGLSurfaceView;
import com.baidu.augmentreality.util.ARLog;

import java.lang.ref.WeakReference;

public class SpiritGLSurfaceView extends BaseGLSurfaceView {

    /**
     * Message codes the renderer sends to SpiritHandler; handleMessage dispatches on msg.what
     * against these values.
     */
    public static final int MSG_ID_SPIRIT_CATCHED_END = 30000;
    public static final int MSG_ID_SHOW_PRIZE = 30001;
    public static final int MSG_ID_SPIRIT_CATCHED_START = 30003;
    /**
     * Bundle keys SpiritHandler reads from each message's data.
     */
    public static final String BUNDLE_DATA_SPIRIT_CATEGORY = "spiritCategory";
    public static final String BUNDLE_DATA_SPIRIT_NAME = "spiritName";

    /**
     * Created in start() and set back to null in onDetachedFromWindow, so it is null before start
     * and after detach.
     */
    private SpiritHandler mHandler = null;

    private ShakeListener mShakeListener;
    private OrientationProvider mOrientationProvider;

    private OnSpiritCatchedListener mOnSpiritCatchedListener;

    public SpiritGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpiritGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {

        // Pending messages are dropped and the weak view reference is cleared before the surface
        // goes away, so no queued catch or prize event reaches a detached view.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.detach();
            mHandler = null;
        }

        super.onDetachedFromWindow();

        // mRenderer is used here without a null check, so a renderer must exist by the time the
        // view is detached.
        mRenderer.onSurfaceDestroyed();
    }

    @Override
    public void onPause() {
        // The provider stays null when start() found no supported sensor level, hence the check.
        if (mOrientationProvider != null) {
            mOrientationProvider.stop();
        }

        if (mShakeListener != null) {
            mShakeListener.stop();
            // The shake listener is discarded on pause and rebuilt in onResume, so each resume
            // gets a new listener bound to this view.
            mShakeListener = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mOrientationProvider != null) {
            mOrientationProvider.start();
        }
        // Null after a pause or on the first resume; a new listener is created and given a weakly
        // held callback to this view.
        if (mShakeListener == null) {
            mShakeListener = new ShakeListener(getContext());
            mShakeListener.setOnShakeListener(new DeviceShakeListener(this));
        }
        mShakeListener.start();
    }

    /**
     * set spirit config.
     */
    public void setSpiritConfig() {

    }


    /**
     * set spirit res.
     */
    public void setSpiritRes(SpiritSceneBean spirits) {
        // Runs on the caller's thread. refreshSpirits and resetSpirits instead queue their
        // renderer calls.
        if (mRenderer != null) {
            ((GLSpiritRenderer) mRenderer).setSpiritRes(spirits);
        }
    }

    /**
     * refresh spirit res.
     */
    public void refreshSpirits(final boolean result, final PrizeBean prizeBean) {

        // queueEvent runs the renderer update on the GL thread, in order with drawing, rather than
        // on the calling thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mRenderer != null) {
                    ((GLSpiritRenderer) mRenderer).refreshSpirits(result, prizeBean);
                }
            }
        });
    }

    public void resetSpirits() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mRenderer != null) {
                    ((GLSpiritRenderer) mRenderer).resetSpirits();
                }
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 设置精灵捕获监听.
     */
    public void setOnSpiritCatchedListener(OnSpiritCatchedListener listener) {
        // A null listener is allowed; the dispatch methods below then do nothing.
        mOnSpiritCatchedListener = listener;
    }

    /**
     * 精灵捕获监听.
     */
    public interface OnSpiritCatchedListener {
        void onSpiritCatchedEnd(String category);
        void onSpiritCatchedStart();
    }

    /**
     * Called by SpiritHandler when a catch-end message arrives; it does nothing when no listener
     * is registered.
     */
    public void onSpiritCatchedEnd(String category) {
        if (mOnSpiritCatchedListener != null) {
            mOnSpiritCatchedListener.onSpiritCatchedEnd(category);
        }
    }

    public void onSpiritCatchedStart() {
        if (mOnSpiritCatchedListener != null) {
            mOnSpiritCatchedListener.onSpiritCatchedStart();
        }
    }

    @Override
    public void start() {
        super.start();
        // The renderer gets a reference back to this view, and later the handler, so it can post
        // catch and prize messages.
        mRenderer = new GLSpiritRenderer(getContext());
        mRenderer.setSurfaceView(this);
        setRenderer(mRenderer);
        // RENDERMODE_WHEN_DIRTY draws a frame only when a render is requested, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // The handler is bound to the looper of the thread calling start(), so handleMessage runs
        // on that thread.
        mHandler = new SpiritHandler(this);
        mRenderer.setHandler(mHandler);

        // 创建OrientationProvider
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // Support level 3 selects ImprovedOrientationSensor2Provider, 2 selects
        // RotationVectorProvider and 1 selects CalibratedGyroscopeProvider. Any other value leaves
        // the provider unchanged, so on a first start it stays null.
        int sensorSupport = DeviceSupportAbility.isSupportSensor(getContext());
        if (sensorSupport == 3) {
            mOrientationProvider = new ImprovedOrientationSensor2Provider(sensorManager);
        } else if (sensorSupport == 2) {
            mOrientationProvider = new RotationVectorProvider(sensorManager);
        } else if (sensorSupport == 1) {
            mOrientationProvider = new CalibratedGyroscopeProvider(sensorManager);
        }

        ((GLSpiritRenderer) mRenderer).setOrientationProvider(mOrientationProvider);
    }

    /**
     * Holds the view only through a weak reference, so queued messages do not keep the view
     * reachable after it is gone.
     */
    private static class SpiritHandler extends Handler {
        private static final String TAG = "ActionHandler";

        private WeakReference<SpiritGLSurfaceView> mGLSurfaceViewRef;

        public SpiritHandler(SpiritGLSurfaceView glSurfaceView) {
            mGLSurfaceViewRef = new WeakReference(glSurfaceView);
        }

        public void detach() {
            if (mGLSurfaceViewRef != null) {
                mGLSurfaceViewRef.clear();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once detach() cleared the reference or the view was collected; the message is
            // then ignored.
            SpiritGLSurfaceView glSurfaceView = mGLSurfaceViewRef.get();

            if (glSurfaceView == null)
                return;

            // The bundle values are read before the switch for every message: category feeds the
            // catch-end callback, and actionResource feeds the prize command.
            Bundle b = msg.getData();
            final String spiritCategory = b.getString(BUNDLE_DATA_SPIRIT_CATEGORY);
            b.getString(BUNDLE_DATA_SPIRIT_NAME);
            final String actionResource = b.getString("actionResource");

            switch (msg.what) {
                case MSG_ID_SPIRIT_CATCHED_END:
                    glSurfaceView.onSpiritCatchedEnd(spiritCategory);
                    break;

                case MSG_ID_SHOW_PRIZE:
                    // The action string goes to the callback client with the view's context; when
                    // no client is set, the event is only logged.
                    if (glSurfaceView.mARCallbackClient != null) {
                        glSurfaceView.mARCallbackClient.executeCommand(glSurfaceView.getContext(), actionResource);
                    } else {
                        ARLog.e("glview mARCallbackClient is null!");
                    }
                    break;
                case MSG_ID_SPIRIT_CATCHED_START:
                    glSurfaceView.onSpiritCatchedStart();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 设备摇晃监听器.
     */
    static class DeviceShakeListener implements ShakeListener.OnShakeListener {
        /**
         * The reference to the Elf view.
         * 避免context为SpiritView的地方出现内存泄漏.
         */
        WeakReference<SpiritGLSurfaceView> mElfGLViewRef;
        /**
         * A weak reference, so a ShakeListener that outlives the view does not keep it alive.
         */
        DeviceShakeListener(SpiritGLSurfaceView elfGLSurfaceView) {
            mElfGLViewRef = new WeakReference(elfGLSurfaceView);
        }

        @Override
        public void destroy() {
            // Called by the ShakeListener; after this, onShake finds no view and does nothing.
            mElfGLViewRef.clear();
        }

        @Override
        public void onShake() {
            // Shakes that arrive after the view is collected or destroy() has run are ignored.
            SpiritGLSurfaceView elfGLSurfaceView = mElfGLViewRef.get();
            if (elfGLSurfaceView != null) {
                elfGLSurfaceView.onShakeEvent();
            }
        }
    }

}
