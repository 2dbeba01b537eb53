/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

/** A transit plan: walks (one more than the rides) and rides. */
public class MKTransitRoutePlan {
    final List<MKRoute> routes = new ArrayList<MKRoute>();
    final List<MKLine> lines = new ArrayList<MKLine>();

    public int getNumRoute() {
        return routes.size();
    }

    public MKRoute getRoute(int index) {
        return routes.get(index);
    }

    public int getNumLines() {
        return lines.size();
    }

    public MKLine getLine(int index) {
        return lines.get(index);
    }

    /** The whole trip in metres: the walks and the rides. */
    public int getDistance() {
        int d = 0;
        for (MKRoute r : routes) {
            d += r.getDistance();
        }
        for (MKLine l : lines) {
            d += (int) Math.round(GeoPoint.distance(l.getOn.pt, l.getOff.pt));
        }
        return d;
    }
}
