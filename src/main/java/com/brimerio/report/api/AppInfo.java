/*
 * Lets the app hand in its app information as an untyped object.
 */
package com.brimerio.report.api;

public interface AppInfo {
    Object getAppInfo();
}
