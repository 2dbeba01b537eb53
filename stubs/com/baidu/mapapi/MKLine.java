/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

import java.util.ArrayList;

/** One ride of a transit plan: its line, its stops and its points. */
public class MKLine {
    public static final int LINE_BUS = 0;
    public static final int LINE_SUBWAY = 1;
    final String title;
    final int type;
    final MKPoiInfo getOn;
    final MKPoiInfo getOff;
    final ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();

    MKLine(String title, int type, MKPoiInfo getOn, MKPoiInfo getOff) {
        this.title = title;
        this.type = type;
        this.getOn = getOn;
        this.getOff = getOff;
        points.add(getOn.pt);
        points.add(getOff.pt);
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public MKPoiInfo getGetOnStop() {
        return getOn;
    }

    public MKPoiInfo getGetOffStop() {
        return getOff;
    }

    public ArrayList<GeoPoint> getPoints() {
        return points;
    }
}
