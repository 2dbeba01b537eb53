/*
 * Event carrying the user's coordinates, tagged with this class's simple name; the controller
 * fills it with setLocation before publishing it.
 */
package com.baidu.cyvoto.merchant.branch;

import java.io.Serializable;

public class UserLocationDataEvent extends SimpleDataEvent implements Serializable {

    private static final long serialVersionUID = 4987653667051282967L;
    private static final String TAG = UserLocationDataEvent.class.getSimpleName();
    double mLng, mLat;

    UserLocationDataEvent(int identification, BranchOfficeDataEventPool pool) {
        super(identification, TAG, pool);
    }

    /**
     * Takes longitude first, then latitude.
     */
    public void setLocation(double lng, double lat) {
        mLng = lng;
        mLat = lat;
    }

    public double getLng() {
        return mLng;
    }

    public double getLat() {
        return mLat;
    }

}
