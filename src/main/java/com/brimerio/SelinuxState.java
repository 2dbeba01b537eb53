package com.brimerio;

/**
 * What RootCheck finds SELinux to be.
 */
public final class SelinuxState {
    public static final int UNDETERMINED = 0;
    public static final int DISABLED = 1;
    public static final int PERMISSIVE = 2;
    public static final int ENFORCING = 3;

    private SelinuxState() {
    }
}
