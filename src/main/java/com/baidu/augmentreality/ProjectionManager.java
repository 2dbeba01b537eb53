/*
 * Holds one process-wide store of AR state that several threads share. It keeps the per-frame
 * tracking flag, projection matrix and camera background frame. It also keeps the camera, screen
 * and image-target sizes, camera intrinsics, configuration, the current tracked resource and a map
 * from resource id to unzipped path. Producers write through the setters and consumers read
 * through the getters, and most accessors lock the instance. setProjectionMatrixAndBackgroud
 * changes the flag, matrix and frame together under a single lock.
 */
package com.baidu.augmentreality;

import com.baidu.augmentreality.data.ARResource;

import java.util.Hashtable;

public class ProjectionManager {
    /**
     * Volatile, so the unlocked first null check in getProjectionManagerInstance sees a fully
     * constructed instance published by another thread.
     */
    private static volatile ProjectionManager mInstance = null;

    private boolean mTracked = false;
    // the screen is landscape
    private boolean mLandscape = false;
    /**
     * mCopyMatrix is a scratch buffer that getCopyProjectionMatrix reuses; it is not a fresh copy
     * for each call.
     */
    private float[] mProjectionMatrix, mCopyMatrix;
    private byte[] mBackgroundVideoFrame;
    private ARResource mARResource;
    /**
     * Maps a resource id to its unzipped path. It is created on the first addSuccessUnzipMap, so
     * until then every lookup returns null.
     */
    private Hashtable<String, String> mSuccessUnzipMap;
    private ImageTargetSize mTargetSize = null;
    private CameraSize mCameraPreSize = null;
    private CameraSize mCameraSize = null;
    private ScreenSize mScreenSize = null;
    private float[] mCameraIntrinsicsMatrix = null;
    private ARConfiguration mARConfig = null;
    private int mTrackResult = -1;
    private boolean mCaptureScreenEnable = false;
    
	private boolean mSceneIOInitFinished = false;
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static ProjectionManager getProjectionManagerInstance() {
        if (mInstance == null) {
            synchronized (ProjectionManager.class) {
                if (mInstance == null) {
                    mInstance = new ProjectionManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops the singleton, so the next getProjectionManagerInstance builds a new one with every
     * field at its default. Code still holding the old reference keeps using the old object.
     */
    public static synchronized void release() {
        mInstance = null;
    }

    /**
     * Merges into the existing map rather than replacing it, so entries from earlier calls
     * survive. A repeated id takes the newer path.
     */
    public synchronized void addSuccessUnzipMap(Hashtable<String, String> successUnzipMap) {
            if(mSuccessUnzipMap == null){
                mSuccessUnzipMap = new Hashtable<String, String>();
            }
            mSuccessUnzipMap.putAll(successUnzipMap);
    }
    
    public synchronized ARConfiguration getARConfig() {
		return mARConfig;
	}
    
    public synchronized byte[] getBackgroudVideoFrame() {
        return mBackgroundVideoFrame;
    }
    
    public synchronized float[] getCameraIntrinsicsMatrix() {
        return mCameraIntrinsicsMatrix;
    }

    public synchronized CameraSize getCameraPreviewSize() {
        return mCameraPreSize;
    }

    public synchronized CameraSize getCameraSize() {
        return mCameraSize;
    }
    
    /**
     * Returns a new array on each call, so the caller can keep it while later frames are stored. A
     * null or zero-length frame is returned as it is, without a copy.
     */
    public synchronized byte[] getCopyBackgroudVideoFrame() {
        byte[] mCopyVideoFrame = mBackgroundVideoFrame;
        if (mBackgroundVideoFrame != null && mBackgroundVideoFrame.length > 0) {
        	mCopyVideoFrame = new byte[mBackgroundVideoFrame.length];
            System.arraycopy(mBackgroundVideoFrame, 0, mCopyVideoFrame, 0, mBackgroundVideoFrame.length);
        }
        return mCopyVideoFrame;
    }
    
    public synchronized float[] getCopyProjectionMatrix() {
        // Reallocates only when the length changes; for example, two 16-element matrices in a row
        // reuse one buffer. The next call overwrites the returned array, so a caller that keeps it
        // must copy it. A null or empty matrix is returned directly.
        if (mProjectionMatrix != null && mProjectionMatrix.length > 0) {
            if (mCopyMatrix == null || mCopyMatrix.length != mProjectionMatrix.length) {
                mCopyMatrix = null;
                mCopyMatrix = new float[mProjectionMatrix.length];
            }
            System.arraycopy(mProjectionMatrix, 0, mCopyMatrix, 0, mProjectionMatrix.length);
            return mCopyMatrix;
        }
        return mProjectionMatrix;
    }
    
    public synchronized ImageTargetSize getImageTargetSize() {
    	return mTargetSize;
    }

	public synchronized boolean getLandscape() {
        return mLandscape;
    }
	
    public synchronized float[] getProjectionMatrix() {
        return mProjectionMatrix;
    }

    public synchronized ScreenSize getScreenSize() {
        return mScreenSize;
    }
    
    public synchronized ARResource getTrackArRes() {
        return mARResource;
    }

    /**
     * Returns null when no map exists yet, or when the id was never added or has been removed.
     */
    public synchronized String getTrackResPath(String id){
        if (mSuccessUnzipMap != null && mSuccessUnzipMap.containsKey(id)){
            return mSuccessUnzipMap.get(id);
        }
        return null;
    }
    
    public int getTrackResult() {
    	return mTrackResult;
    }
    
    public synchronized boolean getTracked() {
        return mTracked;
    }
    
    public boolean isCaptureScreenEnable() {
		return mCaptureScreenEnable;
	}
    
    public boolean isSceneIOInitFinished() {
		return mSceneIOInitFinished;
	}

    public synchronized void removeTrackResPath(String id){
        if (mSuccessUnzipMap != null && mSuccessUnzipMap.containsKey(id)){
            mSuccessUnzipMap.remove(id);
        }
    }
    
    public synchronized void setARConfig(ARConfiguration arConfig) {
		mARConfig = arConfig;
	}
    
    public synchronized void setCameraIntrinsicsMatrix(float[] cameraIntrinsicsMatrix) {
        mCameraIntrinsicsMatrix = cameraIntrinsicsMatrix;
    }

    public synchronized void setCameraPreviewSize(CameraSize cameraPreSize) {
        mCameraPreSize = cameraPreSize;
    }
    
    public synchronized void setCameraSize(CameraSize cameraSize) {
        mCameraSize = cameraSize;
    }
    
    public void setCaptureScreenEnable(boolean capFlag) {
		mCaptureScreenEnable = capFlag;
	}
    
    public synchronized void setImageTargetSize(ImageTargetSize imageTargetSize) {
    	mTargetSize = imageTargetSize;
    }

    /**
     * The arrays are stored by reference and not copied. The plain getters return these same
     * arrays, while the getCopy variants copy them.
     */
    public synchronized void setProjectionMatrixAndBackgroud(boolean tracked, float[] projectMatrix,
            byte[] backgroundVideoFrame){
        // track state
        mTracked = tracked;
        // projection matrix to draw the 3D object
        mProjectionMatrix = projectMatrix;
        mBackgroundVideoFrame = backgroundVideoFrame;
    }
    
	public void setSceneIOInitFinished(boolean sceneIOInitFinished) {
		mSceneIOInitFinished = sceneIOInitFinished;
	}
	
    public synchronized void setScreenSize(ScreenSize screeSize) {
        mScreenSize = screeSize;
    }
    
    public synchronized void setTrackArRes(ARResource arRes) {
        mARResource = arRes;
    }
    
    public synchronized void setTrackResult(int trackResult) {
    	mTrackResult = trackResult;
    }
    
    /**
     * The Inner class indicate the image set's size
     *
     */
    public static class ImageTargetSize {
        public int targetHeight;
        public int targetWidth;
    }
    
    /**
     * The Inner class indicate the camera preview size
     *
     */
    public static class CameraSize {
        public int cameraWidth;
        public int cameraHeight;
    }
    
    /**
     * The Inner class indicate the screen size
     *
     */
    public static class ScreenSize {
        public int screenWidth;
        public int screenHeight;
    }
}
