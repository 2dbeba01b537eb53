package com.baidu.cyvoto.hotelmap.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/** A transit plan on the POI position map (see RouteOverlay). */
public class TransitRouteOverlay extends RouteOverlay<TransitRouteLine> {

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap, 0xFFFF8A00);
    }
}
