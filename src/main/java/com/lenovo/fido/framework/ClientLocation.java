package com.lenovo.fido.framework;

/**
 * Where the FIDO client runs: in another app on the device, or in this app.
 */
public enum ClientLocation {
    REMOTE, LOCAL
}
