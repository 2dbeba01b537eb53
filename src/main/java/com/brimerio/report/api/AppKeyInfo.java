/*
 * Gives the app's channel and version as strings.
 */
package com.brimerio.report.api;

public interface AppKeyInfo {
    String channel();

    String version();
}
