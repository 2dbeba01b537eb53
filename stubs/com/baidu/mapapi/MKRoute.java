/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

import java.util.ArrayList;

/** One leg of a route: its ends, its points and its length in metres. */
public class MKRoute {
    private final GeoPoint start;
    private final GeoPoint end;
    private final ArrayList<ArrayList<GeoPoint>> points = new ArrayList<ArrayList<GeoPoint>>();

    MKRoute(GeoPoint start, GeoPoint end) {
        this.start = start;
        this.end = end;
        ArrayList<GeoPoint> path = new ArrayList<GeoPoint>();
        path.add(start);
        path.add(end);
        points.add(path);
    }

    public GeoPoint getStart() {
        return start;
    }

    public GeoPoint getEnd() {
        return end;
    }

    public ArrayList<ArrayList<GeoPoint>> getArrayPoints() {
        return points;
    }

    public int getDistance() {
        return (int) Math.round(GeoPoint.distance(start, end));
    }
}
