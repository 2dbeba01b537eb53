/* Stand-in for Baidu's map SDK (com.baidu.mapapi v3+, not served): a plain map that keeps its state and draws no tiles. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    /** Moves the marker above the others. */
    public void setToTop() {
        if (map != null) {
            int top = 0;
            for (Overlay o : map.overlays) {
                top = Math.max(top, o.zIndex);
            }
            zIndex = top + 1;
        }
    }
}
