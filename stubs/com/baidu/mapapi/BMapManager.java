/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

import android.content.Context;

/** The map engine: started and stopped around the map screens. */
public class BMapManager {
    private boolean started;

    public BMapManager(Context context) {
    }

    public boolean init(String key, Object listener) {
        return true;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public void destroy() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
