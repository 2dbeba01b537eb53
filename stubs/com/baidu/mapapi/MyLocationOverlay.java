/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

import android.content.Context;

/** Shows where the user is; the compass is not drawn. */
public class MyLocationOverlay extends Overlay {
    private boolean enabled;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableMyLocation() {
        enabled = true;
        return true;
    }

    public void disableMyLocation() {
        enabled = false;
    }

    public void disableCompass() {
    }

    public boolean isMyLocationEnabled() {
        return enabled;
    }
}
