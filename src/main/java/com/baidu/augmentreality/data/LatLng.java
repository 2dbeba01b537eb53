package com.baidu.augmentreality.data;

import java.io.Serializable;

/**
 * A point on the earth in degrees, as the AR data gives it.
 */
public class LatLng implements Serializable {
    private static final long serialVersionUID = 1L;
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
