/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): the renderer behind a GLSurfaceView. It keeps
 * its context, the default camera, the viewport size, the frame count and whether it is rendering;
 * the GL callbacks draw nothing here (the project's renderer subclasses do the frame work).
 */
package rajawali.k;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.d_2;
import rajawali.g.t;

public abstract class b_2 implements GLSurfaceView.Renderer {
    protected static boolean supportsUIntBuffers;
    protected Context mContext;
    protected d_2 mCamera = new d_2();
    protected int mViewportWidth;
    protected int mViewportHeight;
    protected int mFrameCount;
    protected double mLastMeasuredFPS;
    protected c mFPSUpdateListener;
    protected boolean mSceneInitialized;
    protected boolean mSceneCachingEnabled = true;
    protected t mTextureManager;
    protected GLSurfaceView mSurfaceView;
    private boolean mRendering;
    private double mFrameRate = 60;

    public b_2(Context context) {
        mContext = context;
    }

    /** Frames per second the surface is asked to draw at. */
    public void setFrameRate(double frameRate) {
        mFrameRate = frameRate;
    }

    public double getFrameRate() {
        return mFrameRate;
    }

    public Context getContext() {
        return mContext;
    }

    public void setSurfaceView(GLSurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    public GLSurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public int getViewportWidth() {
        return mViewportWidth;
    }

    public int getViewportHeight() {
        return mViewportHeight;
    }

    public d_2 getCamera() {
        return mCamera;
    }

    public void setFPSUpdateListener(c listener) {
        mFPSUpdateListener = listener;
    }

    public boolean getSceneCachingEnabled() {
        return mSceneCachingEnabled;
    }

    public void setSceneCachingEnabled(boolean enabled) {
        mSceneCachingEnabled = enabled;
    }

    public t getTextureManager() {
        return mTextureManager;
    }

    protected void initScene() {
    }

    public void startRendering() {
        mRendering = true;
    }

    public boolean stopRendering() {
        boolean was = mRendering;
        mRendering = false;
        return was;
    }

    public boolean isRendering() {
        return mRendering;
    }

    public void onSurfaceDestroyed() {
        stopRendering();
    }

    public void requestColorPickingTexture(rajawali.l.d.a_2 pickerInfo) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mViewportWidth = width;
        mViewportHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
