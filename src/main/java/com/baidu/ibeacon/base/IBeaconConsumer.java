package com.baidu.ibeacon.base;

import java.util.List;

/**
 * Told about the beacons of its region found by a scan.
 */
public interface IBeaconConsumer {
    void onBeaconsDiscovered(Region region, List<IBeacon> beacons);
}
