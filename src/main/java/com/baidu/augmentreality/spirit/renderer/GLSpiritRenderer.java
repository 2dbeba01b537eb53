/*
 * Renders the spirit AR scene and builds it in two stages guarded by mObjSync. setSpiritRes stores
 * the scene bean, then starts SceneInitThread to create a SpiritScene and run its data parser on a
 * background thread. It then calls addInitSceneTask, whose initSceneTask completes the scene with
 * the bean and orientation provider and switches to it. Frames are drawn only after the thread
 * sets mSceneInitFinished, each with the orientation rotation as parent matrix. Surface size,
 * pause/resume and scene actions go to the scene when it exists.
 */
package com.baidu.augmentreality.spirit.renderer;

import android.content.Context;
import android.util.Log;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.PrizeBean;
import com.baidu.augmentreality.orientationprovider.OrientationProvider;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.spirit.bean.SpiritSceneBean;
import com.baidu.augmentreality.spirit.scene.SpiritScene;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.ARLog2File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLSpiritRenderer extends RajawaliRendererExt {

	/**
	 * Volatile because the init thread writes it and onDrawFrame reads it on another thread.
	 */
	private volatile boolean mSceneInitFinished = false;
	private SceneInitThread mSceneInitThread;
	
	private OrientationProvider mOrientationProvider;

	private SpiritScene mSpiritScene;
	private SpiritSceneBean mSceneBean;
	/**
	 * Serialises access to mSceneBean and mSpiritScene between the init thread, initSceneTask,
	 * setSpiritRes and onSurfaceDestroyed.
	 */
	private Object   mObjSync = new Object();
	public GLSpiritRenderer(Context context) {
		super(context);
		
		// Rendering starts stopped, with a 60 fps target.
		stopRendering();
		super.setFrameRate(60);
	}

	public void setOrientationProvider(OrientationProvider mOrientationProvider) {
        this.mOrientationProvider = mOrientationProvider;
    }

	
	@Override
	protected void initScene() {
		super.initScene();
	}
	
	class SceneInitThread extends Thread {

        @Override
        public void run() {
            
            // The flag stays false when no bean was set, so a later startInitScenesThread can
            // start a new thread and try again.
            if (initScenes()) {
                mSceneInitFinished = true;
            }
        }
        
        private boolean initScenes() {
            Log.i("ZBB", "read start");
            synchronized (mObjSync) {
            	ARLog.d("initScenes start...");
            	
            	if (mSceneBean==null) {
					return false;
				}
            	long timeUsed = System.currentTimeMillis();
            	mSpiritScene = new SpiritScene(GLSpiritRenderer.this);
            	mSpiritScene.initDataParser(mSceneBean);
            	
            	ARLog.d("initScenes end...");
            	timeUsed = System.currentTimeMillis()-timeUsed;
            	ARLog2File.setModelLoadTime(String.valueOf(timeUsed));
            }
            
            Log.i("ZBB", "read finish");
            
            return true;
        }
    }
	
    /**
     * A new Thread object is started only when the previous one is not running and init has not
     * finished.
     */
    public void startInitScenesThread() {
        if (mSceneInitThread == null) {
            mSceneInitThread = new SceneInitThread();
        }

        // A thread starts only when none is running and init has not finished. Once init has
        // finished, later calls start nothing, even after a new bean is set.
        if (!mSceneInitThread.isAlive() && !mSceneInitFinished) {
            mSceneInitThread = new SceneInitThread();
            mSceneInitThread.start();
        }
    }
    
	@Override
	public void initSceneTask() {
		// Shares the lock with the init thread, so it waits while that thread is building the
		// scene. If it runs first, mSpiritScene may still be null when passed on.
		synchronized (mObjSync) {
			long timeUsed = System.currentTimeMillis();
			ARLog.e("initSceneTask start...");
			if (mSceneBean!=null) {
                mSpiritScene = initSpiritScene(mSceneBean);
                Log.i("ZBB", " GLSpiritRender initSceneTask ");
            
                addAndSwitchScene(mSpiritScene);
                timeUsed = System.currentTimeMillis()-timeUsed;
                ARLog.e("initSceneTask end... time = "+timeUsed);
            }
        }
	}
	
	private SpiritScene initSpiritScene(SpiritSceneBean sceneBean){
	    // Returns mSpiritScene unchanged; it is null if the init thread has not yet created it.
	    if(mSpiritScene != null) {
	    	mSpiritScene.initSceneTask(sceneBean);
	    	mSpiritScene.setOritationProvider(mOrientationProvider);
  	    }
	    return mSpiritScene;
	 }
	
	@Override
	public void switchScene(String newSceneType) {
	}
	
    /**
     * One instance is reused and mutated on each change, so the scene always holds the same
     * object.
     */
    private ProjectionManager.ScreenSize mSufaceSize;
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		if (mSufaceSize==null) {
            mSufaceSize = new ProjectionManager.ScreenSize();
        }
      
        mSufaceSize.screenHeight = height;
        mSufaceSize.screenWidth = width;
      
        // Sizes arriving before the scene exists are not handed to the scene here.
        if (mSpiritScene!=null) {
            mSpiritScene.setSurfaceSize(mSufaceSize);
        }
	}

	
	@Override
	public void onDrawFrame(GL10 glUnused) {
		ARLog.i("renderer onDrawFrame start");
		long timeUsed = System.currentTimeMillis();
		// Frames are skipped until init finishes. mOrientationProvider is dereferenced without a
		// null check, so setOrientationProvider must have run by then.
		if(mSceneInitFinished) {
		    if(mOrientationProvider.isValid()){
		        setParentMatrix(mOrientationProvider.getRotationMatrix().matrix);
		    }
		    super.onDrawFrame(glUnused);
		    timeUsed = System.currentTimeMillis()-timeUsed;
		    ARLog.i("renderer onDrawFrame end, spend time is "+(timeUsed));
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
	}
	
	 @Override
    public void onPause() {
	     // Scene animation is paused before the base renderer pauses, and resumed after it resumes
	     // in onResume.
	     RajawaliScene scene = getCurrentScene();
	     if (scene!=null) {
	         scene.pauseAnimation();
	     }
	     
        super.onPause();
    }
	
	public void onResume() {
	    super.onResume();
	    RajawaliScene scene = getCurrentScene();
	    if (scene!=null) {
	        scene.resumeAnimation();
        }
    }


    @Override
    public void onSurfaceDestroyed() {
        super.onSurfaceDestroyed();
        // Clears the bean under the lock so it cannot change while the init thread or
        // initSceneTask reads it.
        synchronized (mObjSync) {
			if (mSceneBean != null) {
			        mSceneBean.clear();
			}
		}
    }
    
    public void setSpiritRes(SpiritSceneBean spiritRes) {
    	synchronized (mObjSync) {
		this.mSceneBean = spiritRes;
    	}
        // The bean is stored before either init stage starts, so both stages read the new bean.
        startInitScenesThread();
        addInitSceneTask();
        Log.i("ZBB", "setSpiritRes");
    }
	
	/**
     * 重置图标,即将所有图标重新生成
     */
	public void resetSpirits() {
		if (mSpiritScene != null) {
			mSpiritScene.resetSpirits();
		}
	}
    
	/**
     * 更换图标
     */
	public void refreshSpirits(boolean isReset, PrizeBean reward) {
		if (mSpiritScene != null) {
			mSpiritScene.refreshSpirits(isReset, reward);
		}
	}
	
	/**
	 * 摇一摇检测
	 */
	public void onShakeEvent() {
		if (mSpiritScene != null) {
			mSpiritScene.onShakeEvent();
		}
	}
}
