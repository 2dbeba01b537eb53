/*
 * getTn and getCuid each give one device string.
 */
package com.brimerio.report.api;

public interface DeviceIdentity {
    String getTn();

    String getCuid();
}
