/*
 * Fixed values that travel between components as a Parcelable, such as in the broadcast the beacon
 * service sends when offline.
 */
package com.baidu.ibeacon.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One beacon as a scan sees it: its proximity UUID, major and minor numbers, and signal strength.
 */
public class IBeacon implements Parcelable {
    public final String uuid;
    public final int major;
    public final int minor;
    public final int rssi;

    public IBeacon(String uuid, int major, int minor, int rssi) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order must match the read order in createFromParcel: uuid, major, minor,
        // rssi.
        out.writeString(uuid);
        out.writeInt(major);
        out.writeInt(minor);
        out.writeInt(rssi);
    }

    public static final Creator<IBeacon> CREATOR = new Creator<IBeacon>() {
        @Override
        public IBeacon createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the written order.
            return new IBeacon(in.readString(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public IBeacon[] newArray(int size) {
            return new IBeacon[size];
        }
    };

    @Override
    public String toString() {
        // rssi is left out, so one beacon seen at different strengths prints alike; the pull
        // request lists beacons in this form.
        return uuid + "/" + major + "/" + minor;
    }
}
