/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

import android.app.Activity;

/** The base of a screen that shows a MapView. */
public abstract class MapActivity extends Activity {
    private BMapManager manager;

    public boolean initMapActivity(BMapManager manager) {
        this.manager = manager;
        return manager != null;
    }

    protected abstract boolean isRouteDisplayed();
}
