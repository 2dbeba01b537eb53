/*
 * Drives a list of scenes on the GL render thread. Calls from other threads that change scenes or
 * notify the UI are wrapped in AFrameTask objects and queued. onDrawFrame drains that queue,
 * applies any scene switch stored in mNextScene, hands mParentMatrix to the current scene, renders
 * it with timing values, and updates an FPS figure every 50 frames. Surface callbacks read the GL
 * ES version, size the viewport and projection, set up the scene once, and reload or clear
 * resources depending on scene caching. onSurfaceDestroyed destroys every scene.
 */
package com.baidu.augmentreality.renderer;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;

import com.baidu.augmentreality.scene.AFrameTask;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.util.ARLog;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import rajawali.a.j;
import rajawali.d_2;
import rajawali.g.t;
import rajawali.k.b_2;
import rajawali.l.d;
import rajawali.l.g;

public abstract class RajawaliRendererExt extends b_2 implements
		IRajawaliSurfaceRenderer {
	/**
	 * Start of the current FPS measuring window; reset every 50 frames in onDrawFrame.
	 */
	private long mStartTime = System.nanoTime();
	/**
	 * Defaults kept when the GL_VERSION string cannot be parsed in onSurfaceCreated.
	 */
	protected int mGLES_Major_Version = 2;
	protected int mGLES_Minor_Version = 0;

	
	private final boolean mHaveRegisteredForResources;
	/**
	 * Copy-on-write list with a synchronizedList wrapper; the wrapper is its own lock, and
	 * onSurfaceDestroyed and reloadScenes hold it while looping.
	 */
	protected final List<RajawaliScene> mScenes;
	private RajawaliScene mCurrentScene;
	/**
	 * LinkedList guarded by synchronizing on itself in internalOfferTask and performFrameTasks.
	 */
	private final Queue<AFrameTask> mFrameTaskQueue;

	/**
	 * LBS菜单类型
	 */
	public static final int TYPE_MENU_CHOOSE = 0; // 表示选择类型界面
	/**
	 * Menu type values passed through addShowLbsMenuTask to showLbsMenuTask.
	 */
	public static final int TYPE_MENU_FIRST = 1; // 表示首屏功能
	public static final int TYPE_MENU_FIRST_REFRESH = 2; // 表示首屏的刷新功能
	public static final int TYPE_MENU_SECOND = 3; // 表示第二屏功能

	/**
	 * Queues initSceneTask to run on the render thread at the start of the next frame and returns
	 * the queue's offer result.
	 */
	public boolean addInitSceneTask() {
		return internalOfferTask(new AFrameTask() {
			@Override
			protected void doTask() {
				ARLog.d("reload addInit start...");
				initSceneTask();
				ARLog.d("reload addInit end...");
			}
		});
	}
	
	/**
	 * Does nothing here; because a queued task calls it, an override runs on the render thread.
	 */
	public void initSceneTask() {

	}

	// 在GL线程中显示LBS菜单
	public boolean addShowLbsMenuTask(final int type) {
		return internalOfferTask(new AFrameTask() {
			@Override
			protected void doTask() {
				ARLog.d("reload addInit start...");
				showLbsMenuTask(type);
				ARLog.d("reload addInit end...");
			}
		});
	}

	/**
	 * Empty hook called from the task queued by addShowLbsMenuTask, with the same type value.
	 */
	public void showLbsMenuTask(final int type) {

	}

	// 本地保存的handler，对外接口发送界面更新信息
	private Handler mHandler;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void manageAndSendMessage(List<Message> messages) {
		// 接口，如果需要才会实现

	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * The message goes out from the render thread on the next drawn frame, not at once; if no
	 * handler is set, nothing is sent.
	 */
	public void showLoadingTask() {
		internalOfferTask(new AFrameTask() {
			@Override
			protected void doTask() {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(10000);
				}
			}
		});
	}

	/**
	 * Same deferred path as showLoadingTask, with the other message code.
	 */
	public void dismissLoadingTask() {
		internalOfferTask(new AFrameTask() {
			@Override
			protected void doTask() {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(10001);
				}
			}
		});
	}
	

	/**
	 * Guards mNextScene, which any thread may set and onDrawFrame reads and clears.
	 */
	private final Object mNextSceneLock = new Object();
	private RajawaliScene mNextScene;

	/**
	 * Passed by reference to the current scene on every frame; setParentMatrix replaces the array
	 * rather than copying into it.
	 */
	protected float[] mParentMatrix = new float[16];

	/**
	 * Timestamps in System.nanoTime units. startRendering resets both, so the first delta after a
	 * restart excludes the paused time.
	 */
	private long mLastRender;
	private long mRenderStartTime;

	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public RajawaliRendererExt(Context context, boolean registerForResources) {
		super(context);
		g.c("Rajawali | Anchor Steam | v1.0 ");
		mHaveRegisteredForResources = registerForResources;
		mScenes = Collections
				.synchronizedList(new CopyOnWriteArrayList<RajawaliScene>());
		mFrameTaskQueue = new LinkedList<AFrameTask>();
		mSceneInitialized = false;
		// A default scene is created and made current here, so mCurrentScene is non-null before
		// the first frame.
		RajawaliScene firstScene = getNewDefaultScene();
		mScenes.add(firstScene);
		mCurrentScene = firstScene;


		mTextureManager = new t(context);
	}

	public RajawaliRendererExt(Context context) {
		this(context, false);
	}


	protected RajawaliScene getNewDefaultScene() {
		return new RajawaliScene(this);
	}

	/**
	 * True only on a thread with a current EGL context, such as the render thread.
	 */
	public static boolean hasGLContext() {
		EGL10 egl10 = (EGL10) EGLContext
				.getEGL();
		return egl10.eglGetCurrentContext() != EGL10.EGL_NO_CONTEXT;
	}


	public int getGLMajorVersion() {
		return mGLES_Major_Version;
	}

	public int getGLMinorVersion() {
		return mGLES_Minor_Version;
	}

	public RajawaliScene getCurrentScene() {
		return mCurrentScene;
	}

	public d_2 getCurrentCamera() {
		return mCurrentScene.getCamera();
	}

	public RajawaliScene getScene(int index) {
		return mScenes.get(index);
	}

	public abstract void switchScene(String sceneName);

	public boolean initializeColorPicker(final d colorPicker) {
		return internalOfferTask(new AFrameTask() {
			@Override
			protected void doTask() {
			}
		});
	}

	public void getObjectAt(float x, float y) {
		if (getCurrentScene().getPicker() != null)
			getCurrentScene().getPicker().a(x, y);
	}

	@Override
	public void requestColorPickingTexture(d.a_2 colorPickingHandler) {
		getCurrentScene().requestColorPickingTexture(colorPickingHandler);
	}

	public boolean addScene(final RajawaliScene scene) {
		return internalOfferTask(new AFrameTask() {
			@Override
			protected void doTask() {
				mScenes.add(scene);
			}
		});
	}

	/**
	 * addScene only queues the add, but onDrawFrame runs queued tasks before the pending switch,
	 * so the scene is in the list when it becomes current.
	 */
	public boolean addAndSwitchScene(RajawaliScene scene) {
		boolean rtn = addScene(scene);
		switchScene(scene);
		return rtn;
	}

	public boolean replaceScene(final RajawaliScene oldescene,
			final RajawaliScene replaceScene) {
		return internalOfferTask(new AFrameTask() {
			@Override
			protected void doTask() {
				// oldescene must be in the list when the task runs; otherwise indexOf returns -1
				// and set throws on the render thread.
				mScenes.set(mScenes.indexOf(oldescene), replaceScene);
			}
		});
	}

	public boolean replaceScene(final RajawaliScene lastscene,
			final int location) {
		return internalOfferTask(new AFrameTask() {
			@Override
			protected void doTask() {
				mScenes.set(location, lastscene);
			}
		});
	}

	public boolean replaceAndSwitchScene(RajawaliScene oldScene,
			RajawaliScene newScene) {
		boolean rtn = replaceScene(oldScene, newScene);
		switchScene(newScene);
		return rtn;
	}

	public boolean replaceAndSwitchScene(RajawaliScene scene, int start) {
		boolean rtn = replaceScene(scene, start);
		switchScene(scene);
		return rtn;
	}

	public boolean addScenes(final Collection<RajawaliScene> scenes) {
		return internalOfferTask(new AFrameTask() {
			@Override
			protected void doTask() {
				mScenes.addAll(scenes);
			}
		});
	}

	public boolean removeScene(final RajawaliScene scene) {
		return internalOfferTask(new AFrameTask() {
			@Override
			protected void doTask() {
				mScenes.remove(scene);
			}
		});
	}

	protected void clearScenes() {
		internalOfferTask(new AFrameTask() {
			@Override
			protected void doTask() {
				mScenes.clear();
			}
		});
	}

	/**
	 * The switch is deferred to the next onDrawFrame, after queued tasks; a second call before
	 * then overwrites the first.
	 */
	public void switchScene(RajawaliScene nextScene) {
		synchronized (mNextSceneLock) {
			mNextScene = nextScene;
		}
	}

	/**
	 * Reads the list immediately, so the index refers to the list as it is now, before any queued
	 * adds or removals.
	 */
	public void switchScene(int id) {
		switchScene(mScenes.get(id));
	}

	protected void onRender(final long ellapsedRealtime,
			final double deltaTime) {
		render(ellapsedRealtime, deltaTime);
	}

	protected void render(final long ellapsedRealtime, final double deltaTime) {
		mCurrentScene.render(ellapsedRealtime, deltaTime);
	}

	/**
	 * Callable from any thread; LinkedList.offer returns true.
	 */
	protected boolean internalOfferTask(AFrameTask task) {
		synchronized (mFrameTaskQueue) {
			return mFrameTaskQueue.offer(task);
		}
	}

	/**
	 * Holds the queue lock while tasks run, so other threads block on offering until the drain
	 * ends. A task that queues another on this thread takes the reentrant lock, and the new task
	 * runs in this same loop.
	 */
	protected void performFrameTasks() {
		synchronized (mFrameTaskQueue) {
			AFrameTask task = mFrameTaskQueue.poll();

			while (task != null) {
				task.run();
				task = mFrameTaskQueue.poll();
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 glUnused) {
		// Tasks run first, so scene list changes are in place before the pending switch and the
		// render below.
		performFrameTasks();

		synchronized (mNextSceneLock) {
			if (mNextScene != null) {
				switchSceneDirect(mNextScene);
				mNextScene = null;
			}
		}

		if (mCurrentScene != null) {
			mCurrentScene.setmParentMatrix(mParentMatrix);
		}

		final long t = System.nanoTime();
		final long ellapsedRealtime = t - mRenderStartTime;
		// Seconds since the previous frame; for example, 16,666,667 ns gives about 0.0167 s.
		final double deltaTime = (t - mLastRender) / 1000000000.0;
		mLastRender = t;

		onRender(ellapsedRealtime, deltaTime);

		++mFrameCount;
		if (mFrameCount % 50 == 0) {
			long now = System.nanoTime();

			long difference = now - mStartTime;
			double differenceInSeconds = difference / 1000000000.0;
			// Equals frames divided by seconds; for example, 50 frames over 2.0 s gives 1000 /
			// (2000 / 50) = 25.
			mLastMeasuredFPS = 1000.0 / (differenceInSeconds * 1000.0 / mFrameCount);

			mFrameCount = 0;
			mStartTime = now;

			if (mFPSUpdateListener != null)
				mFPSUpdateListener.a(mLastMeasuredFPS);
		}
	}

	/**
	 * switchScene.
	 */
	public void switchSceneDirect(RajawaliScene nextScene) {
		// Must run on the render thread because it resets GL state; the new camera's projection
		// uses the current viewport size.
		mCurrentScene = nextScene;
		mCurrentScene.markLightingDirty();
		mCurrentScene.resetGLState();
		mCurrentScene.getCamera().setProjectionMatrix(mViewportWidth,
				mViewportHeight);
		mCurrentScene.setSwitched(true);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		ARLog.d("onSurfaceChanged start...");
		mViewportWidth = width;
		mViewportHeight = height;
		mCamera.setProjectionMatrix(mViewportWidth, mViewportHeight);
		mCurrentScene.updateProjectionMatrix(mViewportWidth, mViewportHeight);
		GLES20.glViewport(0, 0, mViewportWidth, mViewportHeight);
		// Scene setup runs only on the first surface change; later changes only resize.
		if (!mSceneInitialized) {
			getCurrentScene().resetGLState();
			initScene();
			getCurrentScene().initScene();
			
		}
		// Without scene caching, the scene list is cleared by a task queued here, which runs at
		// the next frame.
		if (!getSceneCachingEnabled()) {
			mTextureManager.e();
			clearScenes();
		} else if (getSceneCachingEnabled() && mSceneInitialized) {
			try {
				mTextureManager.c();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCurrentScene.reload();
		}

		// Set before startRendering, so onResume can restart rendering from now on.
		mSceneInitialized = true;
		startRendering();
		
		ARLog.d("onSurfaceChanged end...");
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		ARLog.d("onSurfaceCreated start...");
		// GL ES version strings start with "OpenGL ES N.M", so token 2 holds the number; for
		// example, "OpenGL ES 3.1 build" gives 3 and 1.
		String version = gl.glGetString(GL10.GL_VERSION);
		String[] versionString = version.split(" ");
		g.a("Open GL ES Version String: " + gl.glGetString(GL10.GL_VERSION));
		if (versionString.length >= 3) {
			try {
				String[] versionNumbers = versionString[2].split("\\.");
				if (versionNumbers.length >= 2) {
					mGLES_Major_Version = Integer.parseInt(versionNumbers[0]);
					// Strips a non-digit and what follows it from the minor part, so "1-abc"
					// becomes "1". If parsing fails, the defaults stay for any value not yet
					// assigned.
					versionNumbers[1] = versionNumbers[1].replaceAll(
							"([^0-9].+)", "");
					mGLES_Minor_Version = Integer.parseInt(versionNumbers[1]);
				}
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		}
		g.a(String.format(Locale.US, "Derived GL ES Version: %d.%d",
				mGLES_Major_Version, mGLES_Minor_Version));

		String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		// Records whether 32-bit element indices are supported.
		supportsUIntBuffers = extensions.contains("GL_OES_element_index_uint");

		ARLog.d("onSurfaceCreated end...");
	}

	@Override
	public void onPause() {
		stopRendering();
	}

	@Override
	public void onResume() {
		// Before the first onSurfaceChanged there is no set-up scene, so rendering stays stopped.
		if (mSceneInitialized) {
			startRendering();
		}
	}

	public void onShakeEvent() {

	}
	
	/**
	 * 停止渲染，销毁所有场景并释放纹理
	 */
	@Override
	public void onSurfaceDestroyed() {
		// Each scene is destroyed while the list's lock is held, so no synchronized access can
		// change the list during the loop.
		stopRendering();
		j.a().c();
		synchronized (mScenes) {
			final int sceneCount = mScenes.size();
			for (int i = 0; i < sceneCount; ++i) {
				mScenes.get(i).destroyScene();
			}
		}

		ARLog.d("RajawaliRendererExt, onSurfaceDestroyed---------");
		if (mTextureManager != null) {
			mTextureManager.d();
		}
	}

	@Override
	public void startRendering() {
		
		// Resets the timing bases, so ellapsedRealtime starts at zero and the first deltaTime is
		// near zero.
		mRenderStartTime = System.nanoTime();
		mLastRender = mRenderStartTime;
		super.startRendering();
	}

	@Override
	public boolean stopRendering() {
		return super.stopRendering();
	}

	/**
	 * Reloads every scene in list order under the same lock as onSurfaceDestroyed.
	 */
	protected void reloadScenes() {
		synchronized (mScenes) {
			final int sceneCount = mScenes.size();
			for (int i = 0; i < sceneCount; ++i) {
				mScenes.get(i).reload();
			}
		}
	}
	
	public void setParentMatrix(float[] matrix) {
		mParentMatrix = matrix;
	}
	
	public boolean useDefaultRT(){
		return false;
	}
}
