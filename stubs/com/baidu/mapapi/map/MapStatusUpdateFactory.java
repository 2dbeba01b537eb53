/* Stand-in for Baidu's map SDK (com.baidu.mapapi v3+, not served): a plain map that keeps its state and draws no tiles. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate((from, w, h) -> status);
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate((from, w, h) -> new MapStatus.Builder(from).target(target).build());
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate((from, w, h) -> new MapStatus.Builder(from).target(target).zoom(zoom).build());
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate((from, w, h) -> new MapStatus.Builder(from).zoom(zoom).build());
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate((from, w, h) -> new MapStatus.Builder(from).zoom(from.zoom + 1).build());
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate((from, w, h) -> new MapStatus.Builder(from).zoom(from.zoom - 1).build());
    }

    /** Centres the bounds and takes the largest zoom at which they fit the map's size (256-pixel tiles). */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate((from, w, h) -> {
            if (bounds == null) {
                return from;
            }
            double lngSpan = Math.max(1e-6, bounds.northeast.longitude - bounds.southwest.longitude);
            double latSpan = Math.max(1e-6, bounds.northeast.latitude - bounds.southwest.latitude);
            double zx = Math.log(Math.max(w, 1) * 360.0 / (256 * lngSpan)) / Math.log(2);
            double zy = Math.log(Math.max(h, 1) * 180.0 / (256 * latSpan)) / Math.log(2);
            float zoom = (float) Math.max(3, Math.min(21, Math.floor(Math.min(zx, zy))));
            return new MapStatus.Builder(from).target(bounds.getCenter()).zoom(zoom).build();
        });
    }
}
