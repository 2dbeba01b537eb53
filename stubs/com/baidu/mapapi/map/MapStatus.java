/* Stand-in for Baidu's map SDK (com.baidu.mapapi v3+, not served): a plain map that keeps its state and draws no tiles. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Where the map looks: centre, zoom level (3 to 21) and the area on screen. */
public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float rotate;
    public final float overlook;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, float rotate, float overlook, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.rotate = rotate;
        this.overlook = overlook;
        this.bound = bound;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = 12;
        private float rotate;
        private float overlook;

        public Builder() {
        }

        public Builder(MapStatus status) {
            target = status.target;
            zoom = status.zoom;
            rotate = status.rotate;
            overlook = status.overlook;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder rotate(float rotate) {
            this.rotate = rotate;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, rotate, overlook, null);
        }
    }
}
