/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

/** Moves and zooms its MapView. */
public class MapController {
    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public void animateTo(GeoPoint point) {
        view.center = point;
        view.postInvalidate();
        view.moved();
    }

    public void setCenter(GeoPoint point) {
        view.center = point;
        view.postInvalidate();
    }

    public int setZoom(int zoom) {
        view.zoom = Math.max(3, Math.min(18, zoom));
        view.postInvalidate();
        return view.zoom;
    }

    /** Zooms so that the span (micro-degrees) fits the view. */
    public void zoomToSpan(int latSpanE6, int lngSpanE6) {
        int zoom = 18;
        while (zoom > 3 && (view.latitudeSpanAt(zoom) < latSpanE6 || view.longitudeSpanAt(zoom) < lngSpanE6)) {
            zoom--;
        }
        setZoom(zoom);
    }
}
