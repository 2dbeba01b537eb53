/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;

/** Draws one route as a line. */
public class RouteOverlay extends Overlay {
    MKRoute route;

    public RouteOverlay(Activity activity, MapView mapView) {
    }

    public void setData(MKRoute route) {
        this.route = route;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (route != null) {
            drawRoute(canvas, mapView, route, Color.BLUE);
        }
    }

    static void drawRoute(Canvas canvas, MapView mapView, MKRoute route, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(4);
        for (ArrayList<GeoPoint> path : route.getArrayPoints()) {
            Point last = null;
            for (GeoPoint g : path) {
                Point p = mapView.getProjection().toPixels(g, null);
                if (last != null) {
                    canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                }
                last = p;
            }
        }
    }
}
