package com.samsung.android.sdk;

/**
 * Stand-in for Samsung's SDK (not served): thrown when the device has no Samsung SDK support.
 */
public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
