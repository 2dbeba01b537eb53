/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves: a plain
 * stand-in over Android's own LocationManager (last known fix; no address lookup). Only the
 * members the app calls.
 */
package com.baidu.location;

/** Hears the fixes of a LocationClient. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
