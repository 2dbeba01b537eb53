/*
 * App hook that InitTask calls on the handler thread before the core starts.
 */
package com.brimerio.report;

public interface Initializer {
    public void init();
}
