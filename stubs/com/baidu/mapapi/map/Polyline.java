/* Stand-in for Baidu's map SDK (com.baidu.mapapi v3+, not served): a plain map that keeps its state and draws no tiles. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points;
    int color;
    int width;

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
