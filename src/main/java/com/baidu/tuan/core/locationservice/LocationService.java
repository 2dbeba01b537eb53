/*
 * Location contract: start, refresh and stop locating, read the current or last location, the
 * address and coordinates, register listeners for location changes and for coordinate changes, and
 * report an int status, for which idle, trying, located and fail constants are declared.
 */
package com.baidu.tuan.core.locationservice;

public interface LocationService {

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_TRYING = 1;

    public static final int STATUS_LOCATED = 2;

    public static final int STATUS_FAIL = -1;

    boolean start();

    boolean refresh();

    void stop();

    boolean hasLocation();

    BDLocation location();

    BDLocation lastLocation();

    String address();

    double getLatitude();

    double getLongitude();

    void addLonLatListener(LonLatListener listener);

    void removeLonLatListener(LonLatListener listener);

    void addListener(LocationListener listener);

    void removeListener(LocationListener listener);

    int status();
}
