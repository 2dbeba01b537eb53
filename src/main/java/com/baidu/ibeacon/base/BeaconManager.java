/*
 * A single shared instance, made on the first getInstance call with the context given then, keeps
 * each consumer's region in a map guarded by the manager's own lock. startRegion adds or replaces
 * a consumer's region and starts the scanner with this manager as its listener; stop removes the
 * consumer and stops the scanner once none remain. Each onScan filters the batch per consumer and
 * calls back only consumers with at least one match.
 */
package com.baidu.ibeacon.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the consumers and their regions, runs the scanner while any consumer listens, and hands
 * each scan's beacons to the consumers whose region they match.
 */
public class BeaconManager implements BeaconScanner.Listener {
    private static BeaconManager instance;

    /**
     * Insertion order is kept, so consumers are called in the order they first registered;
     * registering again replaces the region but keeps the place.
     */
    private final Map<IBeaconConsumer, Region> consumers = new LinkedHashMap<IBeaconConsumer, Region>();
    private final BeaconScanner scanner;

    private BeaconManager(Context context) {
        scanner = BeaconScanner.get(context);
    }

    public static synchronized BeaconManager getInstance(Context context) {
        if (instance == null) {
            instance = new BeaconManager(context);
        }
        return instance;
    }

    public synchronized void startRegion(IBeaconConsumer consumer, Region region) {
        consumers.put(consumer, region);
        scanner.start(this);
    }

    public synchronized void stop(IBeaconConsumer consumer) {
        consumers.remove(consumer);
        if (consumers.isEmpty()) {
            scanner.stop();
        }
    }

    @Override
    public void onScan(List<IBeacon> beacons) {
        Map<IBeaconConsumer, Region> current;
        synchronized (this) {
            // A copy taken under the lock lets consumers start or stop during their callback
            // without disturbing this loop.
            current = new LinkedHashMap<IBeaconConsumer, Region>(consumers);
        }
        for (Map.Entry<IBeaconConsumer, Region> entry : current.entrySet()) {
            List<IBeacon> inRegion = new ArrayList<IBeacon>();
            for (IBeacon beacon : beacons) {
                // A null region takes every beacon.
                if (entry.getValue() == null || entry.getValue().matches(beacon)) {
                    inRegion.add(beacon);
                }
            }
            if (!inRegion.isEmpty()) {
                entry.getKey().onBeaconsDiscovered(entry.getValue(), inRegion);
            }
        }
    }
}
