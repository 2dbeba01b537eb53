package com.baidu.augmentreality.poifilter;

import com.baidu.augmentreality.LbsProjectionManager;
import com.baidu.augmentreality.data.PoiData;
import com.baidu.augmentreality.data.PoiExtraInfo;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.Constants;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lays out POIs around the viewer by direction and order.
 */
public class PoiFilter {

    @SuppressWarnings("unused")
    private static final boolean DEBUG = Constants.DEBUG_LOG & false;

    private static final double FOV_RATIO = 0.6666;

    private static final int DEGREE_PER_CIRCLE = 360;

    private static final int DEGREE_HALF_CIRCLE = DEGREE_PER_CIRCLE / 2;

    private static final double EARTH_RADIUS = 6371; // Unit:Kilometer

    private static final double EARTH_CIRCLE_PER_DEGREE = 111.11111111111111;

    private static final int LONGITUDE_GRID = 30; // Degree per longitude

    private static final double MAX_DRAW_LATITUDE = 110.0;

    // number of POIs on each longitude grid
    // index is from 0 to (FULL_CIRCLE / FULL_LONGITUDE_GRID - 1)
    private int[] mLongtitudeCount = new int[DEGREE_PER_CIRCLE / LONGITUDE_GRID];

    // value is current poi' order on the same grid longitude
    private int[] mLatIndex = new int[DEGREE_PER_CIRCLE / LONGITUDE_GRID]; // latitude index order on same longitude

    private double mCenterLatitude = 0;

    private double mCenterLongitude = 0;

    private boolean mInited = false;

    LbsProjectionManager mPrjMgr;

    public PoiFilter() {
        mPrjMgr = LbsProjectionManager.getProjectionManagerInstance();
    }

    /**
     * Maps every POI in the list into world angles and assigns its visibility.
     */
    public void initializePoiData(ArrayList<PoiData> arWorldDataList) {
        // step1: mapping latlong to world
        // step2: first dimension mapping
        // step3: second dimension mapping via global mPoiExtraInfo

        for (PoiData data : arWorldDataList) {
            // pre-allocate memory
            PoiExtraInfo poiExtraInfo = data.getExtra();
            // Reset before mapping so no POI keeps a texture or visibility from an earlier run.
            poiExtraInfo.nTextureIndex = -1;
            poiExtraInfo.status = PoiExtraInfo.PoiStatus.INVISIBLE;
            mappingLatLongToWorld(data.getLocation().latitude, data.getLocation().longitude, poiExtraInfo);
        }

        // NOTE: the order here is important

        // step1: calculate the longitude counter
        // Must sorted in an ascending order
        Collections.sort(arWorldDataList, PoiData.mComparator);

        // Clear all data at the beginning of Sync.
        for (int i = 0; i < mLongtitudeCount.length; i++) {
            mLongtitudeCount[i] = 0;
            mLatIndex[i] = 0;
        }

        // An empty list leaves every counter at 0 and just marks the filter as initialised.
        for (PoiData data : arWorldDataList) {
            PoiExtraInfo poiExtraInfo = data.getExtra();
            mLongtitudeCount[poiExtraInfo.nLongitudeIndex]++;
        }

        // debug: print longitude counter
        for (int i = 0; i < mLongtitudeCount.length; i++) {
            ARLog.i("initSceneTask Longitude " + i + " = " + mLongtitudeCount[i]);
        }

        for (PoiData data : arWorldDataList) {
            PoiExtraInfo poiExtraInfo = data.getExtra();
            int longitudeIndex = poiExtraInfo.nLongitudeIndex; // current index on a single longitude

            // Cannot divide by zero: this POI was counted on its own grid above, so the count is
            // at least 1.
            double value = MAX_DRAW_LATITUDE / mLongtitudeCount[longitudeIndex]; // A circle latitude / Number per latitude

            // Together the two clamps always leave the spacing at 8 degrees, whatever the count.
            if (value > 8) {
                value = 8;
            }

            if (value < 8) {
                value = 8;
            }

            // First dimension latitude
            // lat order on same longitude
            poiExtraInfo.fRotateY = mLatIndex[longitudeIndex] * value - 15;
            poiExtraInfo.fAngleToEquator = poiExtraInfo.fRotateY + 90 - 15;

            if (poiExtraInfo.fAngleToEquator > MAX_DRAW_LATITUDE) {
                poiExtraInfo.status = PoiExtraInfo.PoiStatus.INVISIBLE;
            } else {
                poiExtraInfo.status = PoiExtraInfo.PoiStatus.VISIBLE;
            }

            if (DEBUG) {
                ARLog.d("extraInfo.status = " + poiExtraInfo.status + "    extraInfo.fAngleToEquator = "
                        + poiExtraInfo.fAngleToEquator);
            }

            // fWordDist starts at 8 in mappingLatLongToWorld, so the nth POI on a grid ends at 8 +
            // n.
            poiExtraInfo.fWordDist += mLatIndex[longitudeIndex]; // this makes each next position further

            mLatIndex[longitudeIndex]++; // next is further
        }

        mInited = true;

    }

    public void setCenterPosition(double latitude, double longitude) {
        mCenterLatitude = latitude;
        mCenterLongitude = longitude;
    }

    public void processPoiData(ArrayList<PoiData> arWorldDataList) {
    }

    /**
     * @param latitude
     *            POI latitude
     * @param longitude
     *            POI longitude
     * @param poiExtraInfo
     *            receives the computed distances and angles
     */
    private void mappingLatLongToWorld(double latitude, double longitude, PoiExtraInfo poiExtraInfo) {
        // calculate 1st degree of latitude, longitude angle
        // 一度纬度会有111千米，这里使用这个单位换算成KM
        double distUnitY = EARTH_CIRCLE_PER_DEGREE * (mCenterLatitude - latitude); // latitude
        // 经度这里需要除2是，取在中心点半径的周长时候，中间系数是减少，依次到地表
        // 这里忽略了分段，分段依然是会变小，但变小影响不大
        // Instead of using angle, we keep distance here so that width can be adjusted easily
        double distUnitX = Math.cos((mCenterLatitude + latitude) / 2 / DEGREE_HALF_CIRCLE * Math.PI) * EARTH_RADIUS
                * (2 * Math.PI) / DEGREE_PER_CIRCLE * (longitude - mCenterLongitude); // longitude

        double dist = Math.sqrt(distUnitX * distUnitX + distUnitY * distUnitY);

        poiExtraInfo.fDistLongtitude = distUnitX;
        poiExtraInfo.fDistLatitude = distUnitY;
        poiExtraInfo.fDistToCenter = dist;

        // atan2 gives -180 to 180 degrees. Adding 360 and taking the remainder maps it to 0 to
        // 360, so -90 becomes 270.
        poiExtraInfo.fRotateZ = Math.atan2(distUnitY, distUnitX) / Math.PI * DEGREE_HALF_CIRCLE;
        poiExtraInfo.fRotateZ += 0;
        poiExtraInfo.fAngleToEast = (poiExtraInfo.fRotateZ + DEGREE_PER_CIRCLE) % DEGREE_PER_CIRCLE;

        // snap to the longitude grid, then add a small random offset
        poiExtraInfo.fAngleToEast = (int) (poiExtraInfo.fAngleToEast / LONGITUDE_GRID) * LONGITUDE_GRID;
        poiExtraInfo.nLongitudeIndex = (int) (poiExtraInfo.fAngleToEast) / LONGITUDE_GRID;
        // The offset spreads POIs on the same grid by up to 4 degrees either way. It is added
        // after the index is fixed, so the index is not affected.
        poiExtraInfo.fAngleToEast += ((float) Math.random() - 0.5f) * 8;
        poiExtraInfo.fRotateZ = poiExtraInfo.fAngleToEast;

        // don't allow to rotate up and down in this version
        poiExtraInfo.fAngleToEquator = 0;

        poiExtraInfo.fWordDist = 8;
    }
}
