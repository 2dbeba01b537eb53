/* Stand-in for Baidu's map SDK search (com.baidu.mapapi.search, not served): no route or address service; plans are straight lines. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** One plan from a point to a point: metres and seconds. */
public class RouteLine {
    protected LatLng starting;
    protected LatLng terminal;
    protected int distance;
    protected int duration;

    public void fill(LatLng starting, LatLng terminal, int distance, int duration) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.duration = duration;
    }

    public LatLng getStarting() {
        return starting;
    }

    public LatLng getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
