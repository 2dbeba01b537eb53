/*
 * Hands in repackaging information as an untyped object.
 */
package com.brimerio.report.api;

public interface RepackageInfo {
    Object getRepackage();
}
