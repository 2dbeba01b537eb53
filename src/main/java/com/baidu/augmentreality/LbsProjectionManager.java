/*
 * Singleton store for shared AR projection state: the projection matrix, current and last sensor
 * readings, the keys of unzipped resources, POI results per key, current industry data and a few
 * flags. Most accessors are synchronized on the instance, so a value written by one caller is seen
 * whole by others. The industry bean and switch-industry accessors are not synchronized.
 * getProjectionMatrix returns the stored array, while getCopyProjectionMatrix returns a copy. The
 * sensor getters return the held objects, which the setters change in place.
 */
package com.baidu.augmentreality;

import com.baidu.augmentreality.data.IndustryBean;
import com.baidu.augmentreality.data.IndustryData;
import com.baidu.augmentreality.data.PoiResults;
import com.baidu.augmentreality.data.SensorData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LbsProjectionManager {
    public static final int MAX_HOTSPOT_POI_NUM = 25;

    public static final float MAX_WORLD_SPHERE_RADIUS = 8.0f;

    public static final double FOV = 60.0;

    public static class ImageTargetSize {
        public int targetHeight;
        public int targetWidth;
    }

    public static class ScreenSize {
        public int screenHeight;
        public int screenWidth;
    }

    public static class CameraSize {
        public int cameraHeight;
        public int cameraWidth;
    }

    /**
     * Null until setProjectionMatrix runs; stored by reference, so later changes by the caller
     * show through getProjectionMatrix.
     */
    private float[] mProjectionMatrix;

    /**
     * Created once and updated in place, so the object from getSensorData keeps changing after it
     * is returned.
     */
    private SensorData mSensorData = new SensorData();

    private SensorData mLastSensorData = new SensorData();

    private boolean mSwitchIndustry = false;

    /**
     * Null until the first addSuccessUnzipList; it only ever grows, and isResourceUnzip treats
     * null as an empty set.
     */
    private HashSet<String> mSuccessUnzipSet;

    /**
     * One PoiResults per key; setting a key again replaces the old value.
     */
    private Map<String, PoiResults> mPoiResultsMap = new HashMap<String, PoiResults>();

    private boolean mHasOrientationSensor;

    private static LbsProjectionManager mInstance;

    private IndustryData mCurrentIndustryData;

    private IndustryBean mIndustryBean;

    /**
     * Keys already present are ignored by the set; a null set throws NullPointerException when
     * iterated.
     */
    public synchronized void addSuccessUnzipList(Set<String> unzipSet) {
        if (mSuccessUnzipSet == null) {
            mSuccessUnzipSet = new HashSet<String>();
        }
        for (String key : unzipSet) {
            mSuccessUnzipSet.add(key);
        }
    }

    /**
     * Copies only a non-empty array; a null or zero-length matrix is returned as the same
     * reference.
     */
    public synchronized float[] getCopyProjectionMatrix() {
        float[] matrix = mProjectionMatrix;
        if (mProjectionMatrix != null && mProjectionMatrix.length > 0) {
            matrix = new float[mProjectionMatrix.length];
            System.arraycopy(mProjectionMatrix, 0, matrix, 0, mProjectionMatrix.length);
        }
        return matrix;
    }

    public synchronized IndustryData getCurrentIndustryData() {
        return mCurrentIndustryData;
    }

    /**
     * Not synchronized, unlike most getters here.
     */
    public IndustryBean getIndustryBean() {
        return mIndustryBean;
    }

    /**
     * Returns the live object that setLastSensorData overwrites in place.
     */
    public synchronized SensorData getLastSensorData() {
        return mLastSensorData;
    }

    public synchronized PoiResults getPoiResults(String key) {
        return mPoiResultsMap.get(key);
    }

    public synchronized float[] getProjectionMatrix() {
        return mProjectionMatrix;
    }

    public static synchronized LbsProjectionManager
            getProjectionManagerInstance() {
        if (mInstance == null) {
            mInstance = new LbsProjectionManager();
        }
        return mInstance;
    }

    public synchronized SensorData getSensorData() {
        return mSensorData;
    }

    public synchronized boolean hasOrientationSensor() {
        return mHasOrientationSensor;
    }

    /**
     * True only after some addSuccessUnzipList call included the exact key, e.g. "shop3".
     */
    public synchronized boolean isResourceUnzip(String key) {

        if (mSuccessUnzipSet != null && mSuccessUnzipSet.contains(key)) {
            return true;
        }
        return false;
    }

    public boolean isSwitchIndustry() {
        return mSwitchIndustry;
    }

    public synchronized void setCurrentIndustryData(
            IndustryData currentIndustryData) {
        mCurrentIndustryData = currentIndustryData;
    }

    public synchronized void setHasOrientationSensor(boolean hasOrientationSensor) {
        mHasOrientationSensor = hasOrientationSensor;
    }

    public void setIndustryBean(IndustryBean mIndustryBean) {
        this.mIndustryBean = mIndustryBean;
    }

    public synchronized void setLastSensorData(float azimuth, float pitch,
                                               float roll) {

        // Passes null for the matrix argument, unlike setSensorData, so only the three angles are
        // supplied.
        mLastSensorData.setSensorData(null, azimuth, pitch, roll);
    }

    /**
     * Any earlier results stored under the key are replaced.
     */
    public synchronized void setPoiResults(String key, PoiResults poiResults) {
        if (mPoiResultsMap.containsKey(key)) {
            mPoiResultsMap.remove(key);
        }
        mPoiResultsMap.put(key, poiResults);
    }

    /**
     * Keeps the given array itself; getCopyProjectionMatrix is the way to get an independent copy.
     */
    public synchronized void setProjectionMatrix(float[] projectionMatrix) {
        mProjectionMatrix = projectionMatrix;
    }

    public synchronized void setSensorData(float[] R, float azimuth,
                                           float pitch, float roll) {

        mSensorData.setSensorData(R, azimuth, pitch, roll);
    }

    public void setSwitchIndustry(boolean mSwitchIndustry) {
        this.mSwitchIndustry = mSwitchIndustry;
    }

}
