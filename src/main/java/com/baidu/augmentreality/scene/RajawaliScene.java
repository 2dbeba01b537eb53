/*
 * Work from other threads reaches the scene as AFrameTask objects queued by internalOfferTask and
 * run at the start of render, so deferred adds, removals and clears happen only between frames;
 * the direct variants change the lists at once on the calling thread. Camera changes follow the
 * same pattern: switchCamera only stores a pending camera, and render swaps it in under
 * mNextCameraLock and sizes it to the renderer's viewport. Children are drawn from a copy taken
 * under the list's lock. removeChild drops the same index from mCameraIds, so the remaining ids
 * keep lining up with their children.
 */
package com.baidu.augmentreality.scene;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.AttrData.CameraType;
import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.orientationprovider.OrientationProvider;
import com.baidu.augmentreality.widget.GLBaseBean;
import com.baidu.augmentreality.widget.ITargetContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import rajawali.b_2;
import rajawali.d_2;
import rajawali.l.d;

/**
 * One scene of the AR renderer: its 3D objects (children, each drawn through the camera whose id
 * stands at the same index of mCameraIds, else the scene camera), its cameras (by id in mCameraMap,
 * with their kinds in mCameraTypeMap), the frame callbacks and the tasks queued for the next frame.
 * The 3D engine is a stand-in, so render() runs the frame's work (tasks, callbacks, the children's
 * render calls) and draws nothing.
 */
public class RajawaliScene {
    protected rajawali.k.b_2 mRenderer;
    /**
     * mCamera is the camera used from now on; mNextCamera holds a pending switch until the next
     * render takes it.
     */
    protected d_2 mCamera;
    protected d_2 mNextCamera;
    protected final Object mNextCameraLock = new Object();
    /**
     * Every camera in this list gets updateProjectionMatrix; it starts with the default camera.
     */
    protected final List<d_2> mCameras = Collections.synchronizedList(new ArrayList<d_2>());
    protected final List<b_2> mChildren = Collections.synchronizedList(new ArrayList<b_2>());
    /**
     * Cameras looked up by the ids in mCameraIds. updateProjectionMatrix sizes them too, whether
     * or not they are also in mCameras.
     */
    protected final Map<String, d_2> mCameraMap = new HashMap<String, d_2>();
    protected final Map<String, CameraType> mCameraTypeMap = new HashMap<String, CameraType>();
    /**
     * Each entry is read at the same index as mChildren. A missing index, a null id or an id not
     * in mCameraMap falls back to mCamera.
     */
    protected final List<String> mCameraIds = new ArrayList<String>();
    protected final List<ASceneFrameCallback> mPreCallbacks = Collections.synchronizedList(new ArrayList<ASceneFrameCallback>());
    protected final List<ASceneFrameCallback> mPreDrawCallbacks = Collections.synchronizedList(new ArrayList<ASceneFrameCallback>());
    protected final List<ASceneFrameCallback> mPostCallbacks = Collections.synchronizedList(new ArrayList<ASceneFrameCallback>());
    protected final List<Plugin> mPlugins = Collections.synchronizedList(new ArrayList<Plugin>());
    /**
     * A plain LinkedList: every use synchronizes on the queue itself.
     */
    protected final Queue<AFrameTask> mFrameTaskQueue = new LinkedList<AFrameTask>();
    /**
     * A one-shot request: it is passed to the children for one frame, then handed to the picker
     * and cleared.
     */
    protected d.a_2 mPickerInfo;
    protected boolean mReloadPickerInfo;
    protected boolean mLightsDirty;
    protected boolean mSwitched;
    protected boolean mAlwaysClearColorBuffer = true;
    protected boolean mEnableDepthBuffer = true;
    protected float mRed, mGreen, mBlue, mAlpha;
    protected IRajawaliSceneListener mSceneListener;
    protected float[] mParentMatrix = new float[16];
    protected OrientationProvider mOrientationProvider;
    /**
     * Created on the first getPicker call and reused after that.
     */
    private d mPicker;

    /** Something drawn after the scene's objects (the engine's plug-ins); c() draws it. */
    public interface Plugin {
        void c();
    }

    public RajawaliScene(rajawali.k.b_2 renderer) {
        mRenderer = renderer;
        mCamera = new d_2();
        mCamera.setZ(4);
        // Listed in mCameras so that viewport changes reach the default camera.
        mCameras.add(mCamera);
        // Starts as the identity matrix; setmParentMatrix replaces the array by reference rather
        // than copying into it.
        android.opengl.Matrix.setIdentityM(mParentMatrix, 0);
    }

    public void initScene() {
    }

    public d getPicker() {
        if (mPicker == null) {
            mPicker = new d(this);
        }
        return mPicker;
    }

    public void requestColorPickingTexture(d.a_2 pickerInfo) {
        mPickerInfo = pickerInfo;
    }

    public void setSceneListener(IRajawaliSceneListener listener) {
        mSceneListener = listener;
    }

    public void setSwitched(boolean switched) {
        mSwitched = switched;
    }

    public void setmParentMatrix(float[] parentMatrix) {
        mParentMatrix = parentMatrix;
    }

    public void setOritationProvider(OrientationProvider provider) {
        mOrientationProvider = provider;
    }

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        mRed = red;
        mGreen = green;
        mBlue = blue;
        mAlpha = alpha;
    }

    /**
     * Places an object given on the screen (pixels from the top left, and a depth) in the scene seen
     * through a screen-sized orthographic camera centred on the screen.
     */
    protected void transformPostion(ProjectionManager.ScreenSize screenSize, ObjectBean bean) {
        rajawali.h.d screen = bean.getPositionScreen();
        if (screen == null || screenSize == null) {
            return;
        }
        // Moves the origin to the screen centre and turns y upward. On a 1080x1920 screen, pixel
        // (540, 960) maps to (0, 0) and (0, 0) maps to (-540, 960). The 2f keeps half pixels: a
        // width of 1081 puts the centre at 540.5.
        bean.setPosition(new rajawali.h.d(screen.x - screenSize.screenWidth / 2f,
                screenSize.screenHeight / 2f - screen.y, screen.z));
    }

    // ---------------- cameras ----------------

    public d_2 getCamera() {
        return mCamera;
    }

    public boolean addCamera(d_2 camera) {
        return mCameras.add(camera);
    }

    public void switchCamera(d_2 camera) {
        // The contains check keeps duplicates out, so a re-switched camera is not projected twice
        // per resize.
        if (!mCameras.contains(camera)) {
            mCameras.add(camera);
        }
        // Only the pending reference is set here; mCamera changes at the next render, under the
        // same lock.
        synchronized (mNextCameraLock) {
            mNextCamera = camera;
        }
    }

    public void updateProjectionMatrix(int width, int height) {
        // A synchronized list must be locked by hand while it is iterated. A camera held in both
        // collections is set twice.
        synchronized (mCameras) {
            for (d_2 camera : mCameras) {
                camera.setProjectionMatrix(width, height);
            }
        }
        for (d_2 camera : mCameraMap.values()) {
            camera.setProjectionMatrix(width, height);
        }
    }

    // ---------------- children ----------------

    /** Adds a child on the next frame, or at once when direct. */
    public boolean addChild(final b_2 child, boolean direct) {
        // When deferred, the result only says whether the task was queued, not whether the child
        // ended up added.
        if (direct) {
            return addChildDirect(child, true);
        }
        return internalOfferTask(new AFrameTask() {
            @Override
            protected void doTask() {
                addChildDirect(child, true);
            }
        });
    }

    public boolean addChild(b_2 child) {
        return addChild(child, false);
    }

    public boolean addChildDirect(b_2 child, boolean visible) {
        if (child == null) {
            return false;
        }
        // Passing false hides the child; passing true keeps whatever visibility it already had.
        child.setVisible(visible && child.isVisible());
        // There is no duplicate check: a child added twice is drawn twice.
        return mChildren.add(child);
    }

    /** A child that only holds others (drawn through its children). */
    public boolean addChildAsContainer(b_2 child, boolean direct) {
        // child must not be null here, because the flag is set before addChildDirect's null check.
        child.isContainer(true);
        return addChild(child, direct);
    }

    public boolean removeChild(final b_2 child) {
        return internalOfferTask(new AFrameTask() {
            @Override
            protected void doTask() {
                // The lookup runs when the task runs, not at call time. A child that is already
                // gone is ignored, and only its first occurrence is removed.
                int index = mChildren.indexOf(child);
                if (index >= 0) {
                    mChildren.remove(index);
                    // mCameraIds may be shorter than mChildren, hence the bounds check before
                    // removing the matching id.
                    if (index < mCameraIds.size()) {
                        mCameraIds.remove(index);
                    }
                    if (child.getmContainer() instanceof ITargetContainer) {
                        ((ITargetContainer) child.getmContainer()).onRemoved();
                    }
                }
            }
        });
    }

    public void clearChildren(boolean direct) {
        if (direct) {
            // A direct clear leaves queued tasks alone, so a pending deferred add still adds its
            // child on the next frame.
            mChildren.clear();
            mCameraIds.clear();
            return;
        }
        internalOfferTask(new AFrameTask() {
            @Override
            protected void doTask() {
                mChildren.clear();
                mCameraIds.clear();
            }
        });
    }

    public List<b_2> getChildrenCopy() {
        synchronized (mChildren) {
            // The copy is made under the list's lock, so callers can iterate it while other
            // threads add or remove children.
            return new ArrayList<b_2>(mChildren);
        }
    }

    public int getNumChildren() {
        return mChildren.size();
    }

    // ---------------- frame tasks and callbacks ----------------

    protected boolean internalOfferTask(AFrameTask task) {
        synchronized (mFrameTaskQueue) {
            return mFrameTaskQueue.offer(task);
        }
    }

    protected void performFrameTasks() {
        // The lock is held while tasks run. A task that queues another from this thread re-enters
        // the lock, and the new task runs in this same drain. Other threads that offer tasks wait
        // until the drain ends.
        synchronized (mFrameTaskQueue) {
            AFrameTask task = mFrameTaskQueue.poll();
            while (task != null) {
                task.run();
                task = mFrameTaskQueue.poll();
            }
        }
    }

    public boolean registerFrameCallback(ASceneFrameCallback callback) {
        boolean added = false;
        // A callback can join up to three lists. The result is true if any add succeeded, and
        // false when the callback asks for none.
        if (callback.callPreFrame()) {
            added = mPreCallbacks.add(callback);
        }
        if (callback.callPreDraw()) {
            added |= mPreDrawCallbacks.add(callback);
        }
        if (callback.callPostFrame()) {
            added |= mPostCallbacks.add(callback);
        }
        return added;
    }

    public void markLightingDirty() {
        mLightsDirty = true;
    }

    protected void updateMaterialsWithLights() {
    }

    // ---------------- frames ----------------

    public void render(long ellapsedRealtime, double deltaTime) {
        render(ellapsedRealtime, deltaTime, null, null);
    }

    /**
     * One frame: the queued tasks, a scene switch report, the camera switch, the callbacks and each
     * visible child's render through its camera. Bounding-volume captures are checked after the
     * children.
     */
    public void render(long ellapsedRealtime, double deltaTime, RenderTarget renderTarget,
            rajawali.g.b_2 frameInfo) {
        // Tasks run first, so adds, removes and clears take effect before this frame's copy of the
        // children is taken.
        performFrameTasks();
        onBuild();
        // mSwitched is one-shot: the listener hears about the switch once per setSwitched(true).
        if (mSwitched) {
            mSwitched = false;
            if (mSceneListener != null) {
                mSceneListener.onRajawaliSceneSwiched();
            }
            mReloadPickerInfo = true;
        }
        synchronized (mFrameTaskQueue) {
            if (mLightsDirty) {
                updateMaterialsWithLights();
                mLightsDirty = false;
            }
        }
        // The swap uses the lock that switchCamera writes under. The projection is set from the
        // viewport size at swap time.
        synchronized (mNextCameraLock) {
            if (mNextCamera != null) {
                mCamera = mNextCamera;
                mCamera.setProjectionMatrix(mRenderer.getViewportWidth(), mRenderer.getViewportHeight());
                mNextCamera = null;
            }
        }
        synchronized (mPreCallbacks) {
            for (ASceneFrameCallback callback : mPreCallbacks) {
                callback.onPreFrame(ellapsedRealtime, deltaTime);
            }
        }
        synchronized (mPreDrawCallbacks) {
            for (ASceneFrameCallback callback : mPreDrawCallbacks) {
                callback.onPreDraw(ellapsedRealtime, deltaTime);
            }
        }
        // Read once, so every child in this frame sees the same request.
        d.a_2 pickerInfo = mPickerInfo;
        List<b_2> children = getChildrenCopy();
        for (int i = 0; i < children.size(); i++) {
            // With mCameraIds ["a", null] and "a" in mCameraMap, child 0 uses camera "a", child 1
            // uses mCamera, and child 2, past the end, also uses mCamera.
            d_2 camera = i < mCameraIds.size() && mCameraIds.get(i) != null
                    && mCameraMap.get(mCameraIds.get(i)) != null ? mCameraMap.get(mCameraIds.get(i)) : mCamera;
            children.get(i).render(camera, null, camera.getProjectionMatrix(), camera.getViewMatrix(), pickerInfo);
        }
        // After all the children have rendered with the request, the picker gets it and the
        // request is cleared.
        if (pickerInfo != null) {
            mPickerInfo = null;
            getPicker().a(pickerInfo);
        }
        // Captures are checked after the children draw, and before the plug-ins and the post-frame
        // callbacks.
        checkBoundingCaptureResult();
        synchronized (mPlugins) {
            for (Plugin plugin : mPlugins) {
                plugin.c();
            }
        }
        synchronized (mPostCallbacks) {
            for (ASceneFrameCallback callback : mPostCallbacks) {
                callback.onPostFrame(ellapsedRealtime, deltaTime);
            }
        }
    }

    /** Hook at the start of each frame: a scene may build its objects over several frames. */
    public void onBuild() {
    }

    /** Hook after each frame's objects: subclasses read the capture results of their containers. */
    public void checkBoundingCaptureResult() {
    }

    // ---------------- life cycle ----------------

    public void onPauseInGL(boolean isGLPause) {
        pauseAnimation();
    }

    public void onResumeInGL(boolean isGLPause) {
        resumeAnimation();
    }

    public void pauseAnimation() {
        // Only children whose container is a GLBaseBean are paused; the others are left as they
        // are.
        for (b_2 child : getChildrenCopy()) {
            if (child.getmContainer() instanceof GLBaseBean) {
                ((GLBaseBean) child.getmContainer()).pauseAnimation();
            }
        }
    }

    public void resumeAnimation() {
        for (b_2 child : getChildrenCopy()) {
            if (child.getmContainer() instanceof GLBaseBean) {
                ((GLBaseBean) child.getmContainer()).resumeAnimation();
            }
        }
    }

    public void stopAnimation() {
        for (b_2 child : getChildrenCopy()) {
            if (child.getmContainer() instanceof GLBaseBean) {
                ((GLBaseBean) child.getmContainer()).stopAllAnimation(GLBaseBean.ANIM_ALL);
            }
        }
    }

    public void resetGLState() {
        mReloadPickerInfo = true;
    }

    public void reload() {
        mReloadPickerInfo = true;
    }

    public void destroyScene() {
        destroyScene(true);
    }

    /** Stops the objects' animations, lets them go and empties the scene. */
    public void destroyScene(boolean clearCameras) {
        // Animations stop before the children are destroyed, and the cleared lists follow.
        stopAnimation();
        for (b_2 child : getChildrenCopy()) {
            child.destroy();
        }
        // Queued tasks are dropped after the clear, so a pending deferred add cannot refill the
        // emptied scene.
        clearChildren(true);
        // With false, the id-to-camera maps survive for the next content.
        if (clearCameras) {
            mCameraMap.clear();
            mCameraTypeMap.clear();
        }
        synchronized (mFrameTaskQueue) {
            mFrameTaskQueue.clear();
        }
    }
}
