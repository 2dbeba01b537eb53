/*
 * Stands in for the panorama SDK's lookup (com.baidu.lbsapi.panoramaview.PanoramaRequest), which no
 * registry serves: without the panorama service every place answers that it has no panorama.
 */
package com.baidu.lbsapi.panoramaview;

import android.content.Context;

import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.lbsapi.model.BaiduPoiPanoData;

public class PanoramaRequest {

    private static final PanoramaRequest INSTANCE = new PanoramaRequest();

    public static PanoramaRequest getInstance(Context context) {
        return INSTANCE;
    }

    public BaiduPoiPanoData getPanoramaInfoByUid(String uid) {
        return new BaiduPoiPanoData();
    }

    public BaiduPanoData getPanoramaInfoByLatLon(double lng, double lat) {
        return new BaiduPanoData();
    }
}
