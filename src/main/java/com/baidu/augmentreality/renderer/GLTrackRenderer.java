/*
 * Renders the tracked AR scenes over the camera image. setTrackRes takes the scene descriptions
 * and the target's size and position, builds a target transform, and starts a background thread
 * that creates one scene object per description and then sets mSceneInitFinished. Each onDrawFrame
 * reads a snapshot of the tracking state from the shared ProjectionManager under its lock and may
 * draw the camera frame. It then fires track found or lost instructions when the result changes,
 * turns the pose into a parent matrix and lets the superclass draw. Scene switches arrive as
 * messages and reuse or rebuild the scenes kept by name, and mObjSync guards the scene description
 * list across the loader thread, the GL thread and other callers.
 */
package com.baidu.augmentreality.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.TrackAr;
import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.bean.SceneBean;
import com.baidu.augmentreality.bean.TargetBean;
import com.baidu.augmentreality.bean.TrackRes;
import com.baidu.augmentreality.executor.InstructionFactory;
import com.baidu.augmentreality.preview.GLCameraDrawer;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.scene.RajawaliSceneYili;
import com.baidu.augmentreality.scene.RajawaliTrackScene;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.ARLog2File;
import com.baidu.augmentreality.util.Utils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLTrackRenderer extends RajawaliRendererExt {

    /**
     * Shared singleton, also written by the tracking side; onDrawFrame holds its lock while
     * copying the fields for one frame so they all match.
     */
    private ProjectionManager mProjMgr = ProjectionManager.getProjectionManagerInstance();

    /**
     * Set by pause() and cleared by onResume; while true, each frame only clears the screen and
     * sends message 500.
     */
    private boolean mPaused = false;
    /**
     * Receives the finished screenshot as message 209; set by captureScreen.
     */
    private TrackAr.TrackUIHandler mTrackHandler;
    
    /**
     * Every read and write of this list happens under mObjSync, because the loader thread walks it
     * while other threads replace or clear it.
     */
    private List<SceneBean> mSceneBeans;
    // 目标基础属性
    private TargetBean mTargetBean;
    // 用来乘以外参矩阵，具体含义参见Target
    private float[] mTargetTranslate;

    /**
     * Lock for mSceneBeans and for scene creation in both initSceneTask and the loader thread, so
     * the two never build scenes at the same time.
     */
    private Object mObjSync = new Object();

    /**
     * Replaced by a new thread whenever startInitScenesThread finds none running and loading not
     * yet finished.
     */
    private SceneInitThread mSceneInitThread;

    /**
     * volatile because the loader thread writes it and the GL thread reads it each frame; the
     * shown code only ever sets it to true.
     */
    private volatile boolean mSceneInitFinished = false;

    /**
     * Records that currentScenePause ran, so the matching resume is issued once and only after a
     * pause.
     */
    private boolean mCurrentScenePaused = false;

    /**
     * Decides whether the tracking state is valid, whether to pause, whether to use the default
     * pose, and interpolates the pose.
     */
    private GLTrackStatusHelper mGLTrackStatusHelper;

    /**
     * Set by captureScreen and consumed on the GL thread after a completed draw.
     */
    private boolean mNeedCaptureScreen = false;
    /**
     * Latest capture buffer; the worker thread compares against it so it releases only its own
     * buffer.
     */
    private ByteBuffer mCaptureBuffer;
    
    /**
     * Exists only in sync mode; then each frame draws the camera image itself from a copied frame.
     */
    private GLCameraDrawer mCameraDrawer;
    
    /**
     * Current and previous track results are compared each frame; 0 and 1 count as tracking, every
     * other value as lost.
     */
    private int mTrackResult = -1;
    private int mLastTrackResult = -1;

    /**
     * Scenes keyed by description name, filled by the loader thread and by initSceneResource;
     * cleared and dropped when the surface is destroyed.
     */
    private Map<String, RajawaliScene> mNameAndScenes;

    /**
     * Continuous rendering is stopped and the frame rate set to 0.0001 before anything else;
     * syncMode alone decides whether a GLCameraDrawer exists, which changes which background frame
     * onDrawFrame reads.
     */
    public GLTrackRenderer(Context context, boolean syncMode) {
        super(context);
        stopRendering();
        setFrameRate(0.0001f);
        if (syncMode) {
            mCameraDrawer = GLCameraDrawer.newInstance();
        }
        mNameAndScenes = new HashMap<String, RajawaliScene>();
        mGLTrackStatusHelper = new GLTrackStatusHelper();
    }

    /**
     * Returns false with no target; without force it is true unless the target shows immediately,
     * with force it is true unless the helper uses the default pose.
     */
    public boolean canShowCharacPoint(boolean force) {
        if (mTargetBean == null) {
            return false;
        }
        if (!force) {
            return !mTargetBean.isShowImmediately();
        } else {
            return !mGLTrackStatusHelper.useDefaultRT();
        }
    }

    /**
     * Only records the handler and flag; frames that return early keep the request pending until
     * one reaches the end of onDrawFrame.
     */
    public void captureScreen(TrackAr.TrackUIHandler handler) {
        mTrackHandler = handler;
        mNeedCaptureScreen = true;
    }
    
    public TargetBean getTargetBean() {
        return this.mTargetBean;
    }

    /**
     * Builds only the first scene description under mObjSync and makes it the current scene; a
     * null or empty list does nothing.
     */
    @Override
    public void initSceneTask() {
        synchronized (mObjSync) {
            long timeStart = System.currentTimeMillis();
            ARLog.d("initSceneTask start...");
            if (mSceneBeans == null || mSceneBeans.size() == 0) {
                return;
            }

            // The unconditional break makes this loop take just the first element.
            for (SceneBean sceneBean : mSceneBeans) {
                RajawaliTrackScene scene = initSceneResource(sceneBean);
                addAndSwitchScene(scene);
                break;// 只加载第一个场景
            }
            ARLog.d("initSceneTask end... time = " + (System.currentTimeMillis() - timeStart));
        }
    }

    /**
     * Reuses a scene already stored under the name after clearing its 3D objects, or creates one
     * by prefix: "_RajawaliSceneYili_" gives RajawaliSceneYili, any other name a
     * RajawaliTrackScene. In both cases the instructions and the scene task are applied again, and
     * a null bean returns null.
     */
    private RajawaliTrackScene initSceneResource(SceneBean sceneBean) {
        if (sceneBean == null) {
            return null;
        }
        RajawaliTrackScene scene;
        if (getRajawaliScene(sceneBean.getName()) == null) {
            if (sceneBean.getName().startsWith("_RajawaliSceneYili_")) {
                scene = new RajawaliSceneYili(this);
            } else if (sceneBean.getName().startsWith("_RajawaliTrackScene_")) {
                scene = new RajawaliTrackScene(this);
            } else {
                scene = new RajawaliTrackScene(this);
            }
            scene.initDataParser(sceneBean);
            mNameAndScenes.put(sceneBean.getName(), scene);
        } else {
            // The cast holds because every scene this class stores is created as a
            // RajawaliTrackScene or RajawaliSceneYili.
            scene = (RajawaliTrackScene) getRajawaliScene(sceneBean.getName());
            scene.clear3DObjects();
        }

        scene.addInstructionStore(sceneBean.getInstructions());
        scene.initSceneTask(sceneBean);
        return scene;
    }

    /**
     * After the superclass has handled the batch, message 206 carries a
     * GLChangeSceneInstructionParam and switches the scene by its ID on this thread; any other
     * message goes to the renderer handler, and is dropped if that handler is null.
     */
    @Override
    public void manageAndSendMessage(List<Message> messageBuffer) {
        super.manageAndSendMessage(messageBuffer);
        for (int index = 0; index < messageBuffer.size(); index++) {
            Message cacheMessage = messageBuffer.get(index);
            if (cacheMessage.what == 206) {
                BaseBean.GLChangeSceneInstructionParam instructionParam = (BaseBean.GLChangeSceneInstructionParam) cacheMessage.obj;
                String sceneName = instructionParam.getSceneID();
                switchScene(sceneName);
            } else {
                Handler handler = getHandler();
                if (handler != null) {
                    handler.sendMessage(cacheMessage);
                }
            }
        }
    }
    
    /**
     * Order of gates: paused, missing sizes, missing frame, scene not loaded, track transitions,
     * helper validity, helper pause and lost tracking without the default pose; each early exit
     * turns screen capture off in ProjectionManager, and only a frame that passes them all draws
     * the scene and turns it on.
     */
    @Override
    public void onDrawFrame(GL10 glUnused) {
        ARLog.d("renderer onDrawFrame start");
        long start = System.currentTimeMillis();
        // The volatile is read once so the whole frame acts on one value.
        final boolean sceneInitFinished = mSceneInitFinished;
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (mPaused) {
            Handler handler = getHandler();
            handler.sendEmptyMessage(500);
            ARLog.d("mPaused = " + mPaused);
            mProjMgr.setCaptureScreenEnable(false);
        } else {
            boolean tracked;
            float[] projM;
            byte[] bgData;
            ProjectionManager.CameraSize cameraSize;
            ProjectionManager.ScreenSize screenSize;
            ProjectionManager.ImageTargetSize imageTargetSize;
            ProjectionManager.CameraSize cameraPreviewSize;
            // All tracking fields are copied in one locked block so the result, pose and frame
            // belong to the same tracking update.
            synchronized (mProjMgr) {
                mLastTrackResult = mTrackResult;
                mTrackResult = mProjMgr.getTrackResult();
                tracked = mProjMgr.getTracked();
                // In sync mode a copy is taken because this thread draws the camera image from it.
                bgData = mCameraDrawer != null ? mProjMgr.getCopyBackgroudVideoFrame() : mProjMgr
                        .getBackgroudVideoFrame();
                cameraSize = mProjMgr.getCameraSize();
                screenSize = mProjMgr.getScreenSize();
                imageTargetSize = mProjMgr.getImageTargetSize();
                projM = mProjMgr.getCopyProjectionMatrix();
                cameraPreviewSize = mProjMgr.getCameraPreviewSize();
            }

            float[] modelViewMatrix = null;

            if (cameraSize == null || screenSize == null || imageTargetSize == null) {
                ARLog.d("renderer onDrawFrame " + (cameraSize==null) + "," + (screenSize==null) + ", " + (imageTargetSize==null));
                mProjMgr.setCaptureScreenEnable(false);
                return;
            }

            if (bgData == null) {
                ARLog.d("renderer onDrawFrame BackgroudVideoFrame is null");
                mProjMgr.setCaptureScreenEnable(false);
                return;
            }
            if (mCameraDrawer != null) {
                ARLog.d("draw camera in sync mode");
                mCameraDrawer.draw(cameraPreviewSize, bgData);
            }

            ARLog.d("SceneInitFinished = " + sceneInitFinished);
            // Tells ProjectionManager whether scene loading has finished, even on frames that then
            // stop here.
            mProjMgr.setSceneIOInitFinished(sceneInitFinished);
            if (!sceneInitFinished) {
                mProjMgr.setCaptureScreenEnable(false);
                return;
            }
            
            // Example: previous 1 and current -1 queues the lost set; previous -1 and current 0
            // queues the found set; previous 0 and current -1 fires nothing, because only a
            // previous 1 counts as lost.
            if (mTrackResult != 0 && mTrackResult != 1) {
                if (mLastTrackResult == 1) {
                    triggerSceneInstruction(AttrData.InstructionCategory.TRACK_LOST_INSTRUCT_SET);
                }
            } else if (mTrackResult == 0) {
                if (mLastTrackResult != 0 && mLastTrackResult != 1) {
                    triggerSceneInstruction(AttrData.InstructionCategory.TRACK_FOUND_INSTRUCT_SET);
                }
            }
            
            // Without a pose, identity is used so the helper below still gets a valid matrix.
            if (projM == null) {
                modelViewMatrix = new float[16];
                Matrix.setIdentityM(modelViewMatrix, 0);
            } else {
                // 3x3 旋转部分转置后放入列主序矩阵，9~11 为平移
                modelViewMatrix = new float[]{projM[0], projM[3], projM[6], 0.0f,
                        projM[1], projM[4], projM[7], 0.0f,
                        projM[2], projM[5], projM[8], 0.0f,
                        projM[9], projM[10], projM[11], 1.0f};
            }
            // Stops unless the helper accepts this tracking state or the target is marked to show
            // immediately.
            if (!mGLTrackStatusHelper.isTrackStatusValid(tracked) && !mTargetBean.isShowImmediately()) {
                mProjMgr.setCaptureScreenEnable(false);
                return;
            }

            // Pausing here sets mCurrentScenePaused; the scene resumes on a later frame that gets
            // past these checks.
            if (mGLTrackStatusHelper.needPause()) {
                currentScenePause(true);
                mProjMgr.setCaptureScreenEnable(false);
                return;
            }

            boolean defaultRT = mGLTrackStatusHelper.useDefaultRT();
            if (!defaultRT) {
                if (!tracked) {// 瞄到了特征点，但是OpenGL并未开始绘制，继续不进行绘制
                    mProjMgr.setCaptureScreenEnable(false);
                    return;
                }
            }

            if (mCurrentScenePaused) {
                currentSceneResume(true);
            }

            // The helper may replace the raw pose with an interpolated or default one, depending
            // on tracked.
            modelViewMatrix = mGLTrackStatusHelper.getRTIntepolate(tracked, modelViewMatrix);

            // Landscape: parent = S · modelView · mTargetTranslate with S = scale(1, -1, -1),
            // which flips Y and Z; the target transform is applied first, then the pose, then the
            // flip.
            if (mProjMgr.getLandscape()) {//横屏
                // 使用　OpenGL绘制3D对象时，坐标系是左手系， 因此这里要进行一下转换
                float[] scale = new float[16];
                Matrix.setIdentityM(scale, 0);
                Matrix.scaleM(scale, 0, 1.0f, -1.0f, -1.0f);
                
                float[] post = new float[16];
                Matrix.setIdentityM(post, 0);
                Matrix.multiplyMM(post, 0, scale, 0, modelViewMatrix, 0);
                
                float[] parentMatrix = new float[16];
                Matrix.setIdentityM(parentMatrix, 0);
                Matrix.multiplyMM(parentMatrix, 0, post, 0, mTargetTranslate, 0);
                setParentMatrix(parentMatrix);
            } else {// 翻转90度
                // Portrait: rotateM then scaleM gives R(-90° about Z) · S, so the flip is applied
                // before the quarter turn and the product is R · S · modelView · mTargetTranslate.
                float[] rotation = new float[16];
                Matrix.setIdentityM(rotation, 0);
                Matrix.rotateM(rotation, 0, -90, 0, 0, 1.0f);
                
                // 使用　OpenGL绘制3D对象时，坐标系是左手系， 因此这里要进行一下转换
                Matrix.scaleM(rotation, 0, 1.0f, -1.0f, -1.0f);
                
                float[] post = new float[16];
                Matrix.setIdentityM(post, 0);
                Matrix.multiplyMM(post, 0, rotation, 0, modelViewMatrix, 0);
                
                float[] parentMatrix = new float[16];
                Matrix.setIdentityM(parentMatrix, 0);
                Matrix.multiplyMM(parentMatrix, 0, post, 0, mTargetTranslate, 0);
                setParentMatrix(parentMatrix);
            }
            

            // Capture is enabled and a pending screenshot taken only after the superclass has
            // drawn, so glReadPixels reads this frame's pixels.
            super.onDrawFrame(glUnused);
            mProjMgr.setCaptureScreenEnable(true);
            long duration = System.currentTimeMillis() - start;
            ARLog.d("renderer onDrawFrame end, spend time is " + duration);

            ARLog2File.setRender(duration);
            if (mNeedCaptureScreen) {
                doCaptureScreen();
            }
        }
    }

    /**
     * The flag is cleared first, so each captureScreen call yields at most one capture. The buffer
     * is width × height × 4 RGBA bytes, for example 1080 × 1920 → 8,294,400. Each capture gets its
     * own buffer, released when the capture succeeds or by onPause. glReadPixels must run here on the GL thread, right
     * after the draw. Composing the image happens off that thread.
     */
    private void doCaptureScreen() {
        mNeedCaptureScreen = false;
        final ByteBuffer captureBuffer = ByteBuffer.allocate(ProjectionManager.getProjectionManagerInstance()
                .getScreenSize().screenWidth
                * ProjectionManager.getProjectionManagerInstance().getScreenSize().screenHeight
                * 4);
        mCaptureBuffer = captureBuffer;
        captureBuffer.rewind();
        GLES20.glReadPixels(0, 0, mProjMgr.getScreenSize().screenWidth, mProjMgr.getScreenSize()
                .screenHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, captureBuffer);

        // The worker thread joins a fresh copy of the camera frame with the GL pixels read above,
        // so the GL thread does no bitmap work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    int cameraWidth = mProjMgr.getCameraPreviewSize().cameraWidth;
                    int cameraHeight = mProjMgr.getCameraPreviewSize().cameraHeight;
                    int screenWidth = mProjMgr.getScreenSize().screenWidth;
                    int screenHeight = mProjMgr.getScreenSize().screenHeight;
                    Bitmap bpt = Utils.rawByte2RGBABitmap(cameraWidth, cameraHeight,
                            mProjMgr.getCopyBackgroudVideoFrame());
                    // The preview bitmap is adjusted with screen height before width, while the
                    // surface bitmap below is created width by height.
                    Bitmap adjustedBpt = Utils.adjustPreviewBitmap(bpt, screenHeight, screenWidth);
                    // A null buffer means onPause released it after the read, and composing is
                    // skipped.
                    if (mCaptureBuffer != null) {
                        captureBuffer.rewind();
                        Bitmap surfaceViewBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                        // GL_RGBA bytes match the RGBA byte order that an ARGB_8888 bitmap uses in
                        // memory, so the copy needs no conversion.
                        surfaceViewBitmap.copyPixelsFromBuffer(captureBuffer);
                        Bitmap adjustedSurfaceViewBitmap = Utils
                                .adjustSurfaceViewBitmap(surfaceViewBitmap);

                        Bitmap combinedBitmap = Utils.combineBitmap(adjustedBpt,
                                adjustedSurfaceViewBitmap);

                        Bitmap result = Utils.adjustBitmapDegree(combinedBitmap,
                                Utils.getCaptureDegree());

                        if (mTrackHandler != null) {
                            Message msgText = new Message();
                            msgText.what = 209;
                            msgText.obj = result;
                            mTrackHandler.sendMessage(msgText);
                        }

                        bpt.recycle();
                        adjustedBpt.recycle();
                        surfaceViewBitmap.recycle();
                        adjustedSurfaceViewBitmap.recycle();
                        combinedBitmap.recycle();
                        // The identity check keeps this thread from releasing a buffer that a
                        // newer capture has since put in place.
                        if (mCaptureBuffer == captureBuffer) {
                            releaseCaptureBuffer();
                        }
                    }

                } catch (Exception e) {
                    // Errors, including running out of memory for these large bitmaps, are caught
                    // so the worker thread ends without taking the app down.
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    ARLog.e("capture screen error");
                }

            }
        }).start();

    }

    /**
     * Switching to the scene that is already current only resets its instruction pool to NORMAL;
     * any other switch first stops the current scene's animation.
     */
    @Override
    public void switchScene(RajawaliScene nextScene) {
        RajawaliScene currentScene = getCurrentScene();
        if (currentScene == nextScene) {
            // 出现相同场景的切换
            resetInstructionPoolStatus();
        } else {
            if (currentScene != null) {
                currentScene.stopAnimation();
            }
            super.switchScene(nextScene);
        }
    }

    /**
     * Builds an instruction of the given category with null arguments and queues it on the current
     * scene, but only if that scene is a RajawaliTrackScene.
     */
    private void triggerSceneInstruction(AttrData.InstructionCategory category) {
        RajawaliScene scene = getCurrentScene();
        if (scene instanceof RajawaliTrackScene) {
            RajawaliTrackScene trackScene = (RajawaliTrackScene) scene;
            BaseBean.GLComplexInstruction instruction = (BaseBean.GLComplexInstruction) InstructionFactory
                    .getInstruction(null, category, null);
            trackScene.addSceneInstruction(instruction);
        }
    }

    /**
     * Empty names and an empty description list are ignored; an unknown name, or failed scene
     * setup, resets the pool status. Otherwise the scene is prepared before the current one is
     * paused, destroyed and removed, so the new scene is ready when it is added and made current.
     */
    @Override
    public void switchScene(String nextSceneName) {
        if (TextUtils.isEmpty(nextSceneName)) {
            return;
        }
        // The lock covers only this emptiness check; the lookup below takes it again.
        synchronized (mObjSync) {
            if (mSceneBeans == null || mSceneBeans.size() <= 0) {
                return;
            }
        }

        SceneBean bean = getRajawaliSceneBean(nextSceneName);
        if (bean == null) {
            resetInstructionPoolStatus();
            return;
        }

        RajawaliScene nextScene = getRajawaliScene(nextSceneName);
        RajawaliScene currentScene = getCurrentScene();
        if (nextScene == currentScene) {
            // 场景没有发生变化
            return;
        }

        RajawaliTrackScene trackScene = initSceneResource(bean);
        if (trackScene != null) {
            currentScene = getCurrentScene();
            currentScene.onPauseInGL(false);
            currentScene.destroyScene(true);
            removeScene(currentScene);
            addAndSwitchScene(trackScene);
        } else {
            resetInstructionPoolStatus();
        }
    }

    /**
     * Acts only when the current scene is a RajawaliTrackScene.
     */
    private void resetInstructionPoolStatus() {
        RajawaliScene currentScene = getCurrentScene();
        if (currentScene instanceof RajawaliTrackScene) {
            RajawaliTrackScene trackScene = (RajawaliTrackScene) currentScene;
            trackScene.setInstructionPoolStatus(RajawaliTrackScene.InstructionPoolStatus.NORMAL);
        }
    }

    /**
     * Returns null for an unknown name, or before the loader has created the scene.
     */
    private RajawaliScene getRajawaliScene(String sceneName) {
        return mNameAndScenes.get(sceneName);
    }

    /**
     * Linear search returning the first description with this name; null for an empty name or an
     * empty list.
     */
    private SceneBean getRajawaliSceneBean(String sceneName) {
        synchronized (mObjSync) {
            if (TextUtils.isEmpty(sceneName) || mSceneBeans == null || mSceneBeans.size() <= 0) {
                return null;
            }
            for (SceneBean bean : mSceneBeans) {
                if (sceneName.equals(bean.getName())) {
                    return bean;
                }
            }
            return null;
        }
    }

    /**
     * Passes the touch point on only when both a current scene and its picker exist.
     */
    @Override
    public void getObjectAt(float x, float y) {
        if (getCurrentScene() != null && getCurrentScene().getPicker() != null) {
            getCurrentScene().getPicker().a(x, y);
        }

    }


    /**
     * Releasing the buffer here makes an in-flight capture skip composing, since its worker sees a
     * null mCaptureBuffer.
     */
    @Override
    public void onPause() {
        RajawaliScene currentScene = getCurrentScene();
        if (currentScene != null) {
            currentScene.pauseAnimation();
        }
        
        releaseCaptureBuffer();
        
        super.onPause();
    }

    /**
     * clear() only resets position and limit; setting the field to null is what lets the buffer
     * go.
     */
    private void releaseCaptureBuffer() {
        if (mCaptureBuffer != null) {
            mCaptureBuffer.clear();
            mCaptureBuffer = null;
        }
    }

    /**
     * Resets the camera drawer in sync mode and pauses the scene with isGLThread set to false.
     */
    public void onPauseInGL() {
        ARLog.d("GlTrackRenderer onPauseInGL");

        if (mCameraDrawer != null) {
            mCameraDrawer.reset();
        }

        currentScenePause(false);
    }

    /**
     * Queues a shake instruction aimed at object ID "scene" on track scenes, then has any current
     * scene check its bounding capture result.
     */
    @Override
    public void onShakeEvent() {
        RajawaliScene scene = getCurrentScene();
        if (scene instanceof RajawaliTrackScene) {
            RajawaliTrackScene trackScene = (RajawaliTrackScene)scene;
            BaseBean.GLComplexInstruction instruction = (BaseBean.GLComplexInstruction) InstructionFactory
                    .getInstruction(null, AttrData.InstructionCategory.SHAKE_INSTRUCT_SET, null);
            instruction.setObjID("scene");
            trackScene.addSceneInstruction(instruction);
        }
        if (scene != null) {
            scene.checkBoundingCaptureResult();
        }
    }

    /**
     * The flag is set only when a scene exists, so a later resume matches a pause that really
     * happened.
     */
    private void currentScenePause(boolean isGLThread) {
        RajawaliScene currentScene = getCurrentScene();
        if (currentScene != null) {
            mCurrentScenePaused = true;
            ARLog.i("currentScene class = " + currentScene.getClass().getName());
            currentScene.onPauseInGL(isGLThread);
        }
    }

    /**
     * Delegates to the helper when present, else to the superclass.
     */
    @Override
    public boolean useDefaultRT() {
        if (mGLTrackStatusHelper != null) {
            return mGLTrackStatusHelper.useDefaultRT();
        }
        return super.useDefaultRT();
    }

    /**
     * Creates scene objects under mObjSync and marks loading finished only when there was at least
     * one description; an empty list leaves the flag false, so a later startInitScenesThread
     * starts another attempt.
     */
    class SceneInitThread extends Thread {

        @Override
        public void run() {
            if (initScenes()) {
                mSceneInitFinished = true;
            }
        }

        private boolean initScenes() {
            synchronized (mObjSync) {
                ARLog.d("initScenes start...");
                boolean initSucess = false;
                long timeStart = System.currentTimeMillis();
                if (mSceneBeans != null && mSceneBeans.size() != 0) {
                    initSucess = true;
                    for (SceneBean sceneBean : mSceneBeans) {
                        // Names already stored, including the one built by initSceneTask, are
                        // skipped, so with duplicate names the first scene wins.
                        if (mNameAndScenes.containsKey(sceneBean.getName())) {
                            continue;
                        }
                        RajawaliTrackScene scene;
                        // Uses the same prefix rule as initSceneResource, but only parses data;
                        // instructions and the scene task are left for initSceneResource.
                        if (sceneBean.getName().startsWith("_RajawaliSceneYili_")) {
                            scene = new RajawaliSceneYili(GLTrackRenderer.this);
                        } else if (sceneBean.getName().startsWith("_RajawaliTrackScene_")) {
                            scene = new RajawaliTrackScene(GLTrackRenderer.this);
                        } else {
                            scene = new RajawaliTrackScene(GLTrackRenderer.this);
                        }

                        scene.initDataParser(sceneBean);
                        mNameAndScenes.put(sceneBean.getName(), scene);
                    }
                    ARLog.i("initScenes end... time = "
                            + (System.currentTimeMillis() - timeStart));
                    long timeEnd = System.currentTimeMillis() - timeStart;
                    // The elapsed load time is recorded as a string.
                    ARLog2File.setModelLoadTime(timeEnd + "");
                }

                return initSucess;
            }
        }
    }

    /**
     * mPaused is cleared before the superclass resumes, so the next frame renders normally.
     */
    @Override
    public void onResume() {
        mPaused = false;
        super.onResume();
        RajawaliScene currentScene = getCurrentScene();
        if (currentScene != null) {
            currentScene.resumeAnimation();
        }

    }

    /**
     * Resumes here only when the default pose is in use; otherwise resuming waits for a frame that
     * passes the tracking checks in onDrawFrame.
     */
    public void onResumeInGL() {
        final boolean defaultRT = mGLTrackStatusHelper.useDefaultRT();

        if (defaultRT) {
            if (mCurrentScenePaused) {
                currentSceneResume(false);
            }
        }
    }

    /**
     * Clears the flag before resuming, and only when a scene exists.
     */
    private void currentSceneResume(boolean isGLThread) {
        RajawaliScene currentScene = getCurrentScene();
        if (currentScene != null) {
            mCurrentScenePaused = false;
            ARLog.d("currentScene class = " + currentScene.getClass().getName());
            currentScene.onResumeInGL(isGLThread);
        }
    }

    /**
     * Stores the new size in ProjectionManager, where onDrawFrame and screen capture read it.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        ProjectionManager.ScreenSize screenSize = new ProjectionManager.ScreenSize();
        screenSize.screenHeight = height;
        screenSize.screenWidth = width;
        ProjectionManager.getProjectionManagerInstance().setScreenSize(screenSize);
        GLES20.glViewport(0, 0, width, height);
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config){
        super.onSurfaceCreated(gl, config);
    }

    /**
     * Under mObjSync each description is cleared, then the list is emptied and the scene map
     * dropped, so the loader thread cannot be walking them meanwhile.
     */
    @Override
    public void onSurfaceDestroyed() {
        super.onSurfaceDestroyed();

        synchronized (mObjSync) {
            if (mSceneBeans != null) {
                for (SceneBean bean : mSceneBeans) {
                    bean.clear();
                }
                mSceneBeans.clear();
            }
            if (mNameAndScenes != null) {
                mNameAndScenes.clear();
                mNameAndScenes = null;
            }

        }
    }

    /**
     * Only sets the flag; it takes effect on the next onDrawFrame.
     */
    public void pause() {
        mPaused = true;
    }


    /**
     * Example: target 2 × 1, origin 1000 × 500, position (0, 0, 0) gives scale rates 0.002 and
     * 0.002 (Z uses the X rate) and a translation of (-1, -0.5, 0). That centers the target, and
     * mTargetTranslate = translate · scale, so points are scaled first and then moved. The target
     * must be set before scene loading starts.
     */
    public void setTrackRes(TrackRes trackRes) {
        synchronized (mObjSync) {
            mSceneBeans = trackRes.getSceneList();
        }
        mTargetBean = trackRes.getTargetBean();
        mGLTrackStatusHelper.setRTCenter(mTargetBean.getDfTransformBean());

        float[] scale = new float[16];
        Matrix.setIdentityM(scale, 0);
        float xScaleRate = mTargetBean.getTargetWidth() / mTargetBean.getOriginSizeWidth();
        float yScaleRate = mTargetBean.getTargetHeight() / mTargetBean.getOriginSizeHeight();
        Matrix.scaleM(scale, 0, xScaleRate, yScaleRate, xScaleRate);

        float[] translate = new float[16];
        Matrix.setIdentityM(translate, 0);
        Matrix.translateM(translate, 0, mTargetBean.getPosition().x - mTargetBean.getTargetWidth() / 2f,
               mTargetBean.getPosition().y - mTargetBean.getTargetHeight() / 2f, mTargetBean.getPosition().z);

        mTargetTranslate = new float[16];
        Matrix.setIdentityM(mTargetTranslate, 0);
        Matrix.multiplyMM(mTargetTranslate, 0, translate, 0, scale, 0);

        startInitScenesThread();
        showLoadingTask();
        addInitSceneTask();
        dismissLoadingTask();
    }

    /**
     * Starts a new loader only when none is running and loading has not finished; calls while a
     * loader runs do nothing.
     */
    public void startInitScenesThread() {
        if (mSceneInitThread == null) {
            mSceneInitThread = new SceneInitThread();
        }

        if (!mSceneInitThread.isAlive() && !mSceneInitFinished) {
            mSceneInitThread = new SceneInitThread();
            mSceneInitThread.start();
        }
    }

    /**
     * Stops the current scene's animation, if a scene exists.
     */
    public void stopAnimation() {
        RajawaliScene currentScene = getCurrentScene();
        if (currentScene != null) {
            currentScene.stopAnimation();
        }
    }

}
