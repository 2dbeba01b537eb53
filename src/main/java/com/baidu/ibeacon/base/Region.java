package com.baidu.ibeacon.base;

/**
 * The beacons a consumer listens for: a proximity UUID and optionally a major and minor number.
 * A null field matches any value.
 */
public class Region {
    private final String uuid;
    private final Integer major;
    private final Integer minor;

    public Region(String uuid, Integer major, Integer minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public boolean matches(IBeacon beacon) {
        return (uuid == null || uuid.equalsIgnoreCase(beacon.uuid))
                && (major == null || major == beacon.major)
                && (minor == null || minor == beacon.minor);
    }
}
