package com.alvatix;

import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;

/**
 * Debug as on a device: stopping method tracing when none runs does nothing (Robolectric's own
 * shadow throws), as the deal list does on every resume.
 */
@Implements(Debug.class)
public class DeviceDebugShadow extends ShadowDebug {
    @Implementation
    protected static void stopMethodTracing() {
    }
}
