package com.baidu.bainuo.merchant.map;

import com.baidu.cyvoto.merchant.map.BranchOfficeMapHelper;
import com.baidu.mapapi.map.MapView;

/**
 * The merchant map's controller: the merchant's marker and the user's position, longitude first.
 */
public class MerchantMapController extends BranchOfficeMapHelper {

    public MerchantMapController(MapView mapView) {
        super(mapView);
    }

    /** Marks the merchant and centres the map on it. */
    public void setMerchantLocation(double lng, double lat) {
        showMarker(lng, lat);
    }

    public void setUserLocation(double lng, double lat) {
        showMyLocation(lng, lat);
    }
}
