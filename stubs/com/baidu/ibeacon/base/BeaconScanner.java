package com.baidu.ibeacon.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bluetooth LE beacon scanner (a device): there is no radio, the beacons of a
 * scan are handed in through feed(), and go to the listener while the scanner runs.
 */
public class BeaconScanner {
    private static BeaconScanner instance;

    private Listener listener;

    public interface Listener {
        void onScan(List<IBeacon> beacons);
    }

    public static synchronized BeaconScanner get(Context context) {
        if (instance == null) {
            instance = new BeaconScanner();
        }
        return instance;
    }

    public synchronized void start(Listener listener) {
        this.listener = listener;
    }

    public synchronized void stop() {
        listener = null;
    }

    public synchronized boolean isScanning() {
        return listener != null;
    }

    /** One scan's result; ignored while the scanner is stopped. */
    public void feed(List<IBeacon> beacons) {
        Listener current;
        synchronized (this) {
            current = listener;
        }
        if (current != null) {
            current.onScan(new ArrayList<IBeacon>(beacons));
        }
    }
}
