package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Stand-in for Samsung Pass's fingerprint manager (a device, not served): no fingers are
 * registered.
 */
public class SpassFingerprint {
    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }
}
