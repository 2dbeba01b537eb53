/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

/** A driving or walking plan: its legs. */
public class MKRoutePlan {
    final List<MKRoute> routes = new ArrayList<MKRoute>();

    public int getNumRoutes() {
        return routes.size();
    }

    public MKRoute getRoute(int index) {
        return routes.get(index);
    }

    public int getDistance() {
        int d = 0;
        for (MKRoute r : routes) {
            d += r.getDistance();
        }
        return d;
    }
}
