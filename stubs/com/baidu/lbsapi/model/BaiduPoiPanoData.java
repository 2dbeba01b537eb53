/*
 * Stands in for the panorama SDK's answer about a point of interest
 * (com.baidu.lbsapi.model.BaiduPoiPanoData), which no registry serves. No panorama service is
 * reachable here, so no place has an indoor or street panorama.
 */
package com.baidu.lbsapi.model;

public class BaiduPoiPanoData extends BaiduPanoData {

    public boolean hasInnerPano() {
        return false;
    }
}
