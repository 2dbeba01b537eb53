/* Stand-in for Baidu's map SDK (com.baidu.mapapi v3+, not served): a plain map that keeps its state and draws no tiles. */
package com.baidu.mapapi.model;

import com.baidu.mapapi.model.inner.GeoPoint;

/** Plane (spherical Mercator metres) to latitude/longitude and back. */
public final class CoordUtil {
    private static final double R = 6378137.0;

    private CoordUtil() {
    }

    public static LatLng mc2ll(GeoPoint p) {
        double lng = Math.toDegrees(p.getLongitudeE6() / R);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(p.getLatitudeE6() / R)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    public static GeoPoint ll2mc(LatLng p) {
        double y = R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.latitude) / 2));
        return new GeoPoint(y, R * Math.toRadians(p.longitude));
    }
}
