package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for Samsung Pass (a fingerprint device, not served): this device has no Samsung
 * fingerprint reader, so initialize refuses and no feature is enabled.
 */
public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;

    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("no Samsung Pass on this device");
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
