/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;

/** Draws the walks and rides of one transit plan. */
public class TransitOverlay extends Overlay {
    private MKTransitRoutePlan plan;

    public TransitOverlay(Activity activity, MapView mapView) {
    }

    public void setData(MKTransitRoutePlan plan) {
        this.plan = plan;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (plan != null) {
            for (int i = 0; i < plan.getNumRoute(); i++) {
                RouteOverlay.drawRoute(canvas, mapView, plan.getRoute(i), Color.GREEN);
            }
        }
    }
}
