/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

/** The plans of a driving search. */
public class MKDrivingRouteResult {
    final List<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

    public int getNumPlan() {
        return plans.size();
    }

    public MKRoutePlan getPlan(int index) {
        return plans.get(index);
    }
}
