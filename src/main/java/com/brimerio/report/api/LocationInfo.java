/*
 * Gives a latitude and a longitude, each as a string.
 */
package com.brimerio.report.api;

public interface LocationInfo {
    String getLat();

    String getLng();
}
