/*
 * Stands in for the panorama SDK's answer about a place (com.baidu.lbsapi.model.BaiduPanoData), which
 * no registry serves. No panorama service is reachable here, so no place has a street panorama.
 */
package com.baidu.lbsapi.model;

public class BaiduPanoData {

    public boolean hasStreetPano() {
        return false;
    }
}
