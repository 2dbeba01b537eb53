/* Stand-in for Baidu's map SDK (com.baidu.mapapi v3+, not served): a plain map that keeps its state and draws no tiles. */
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean zoomGestures = true, scrollGestures = true, rotateGestures = true, overlookingGestures = true,
            compass = true;

    public void setZoomGesturesEnabled(boolean on) {
        zoomGestures = on;
    }

    public void setScrollGesturesEnabled(boolean on) {
        scrollGestures = on;
    }

    public void setRotateGesturesEnabled(boolean on) {
        rotateGestures = on;
    }

    public void setOverlookingGesturesEnabled(boolean on) {
        overlookingGestures = on;
    }

    public void setCompassEnabled(boolean on) {
        compass = on;
    }

    public void setAllGesturesEnabled(boolean on) {
        zoomGestures = scrollGestures = rotateGestures = overlookingGestures = on;
    }
}
