package com.baidu.augmentreality.util;

import com.baidu.augmentreality.data.LatLng;

/** Distances on the earth for the LBS AR page. */
public class DistanceUtil {
    private static final double EARTH_RADIUS = 6378137.0;

    /** Great-circle distance in metres between two points in degrees. */
    public static double getDistance(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** A point given in spherical Mercator metres (latitude holding y, longitude x) in degrees. */
    public static LatLng mercator2LatLng(LatLng mercator) {
        double lng = Math.toDegrees(mercator.longitude / EARTH_RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(mercator.latitude / EARTH_RADIUS)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }
}
