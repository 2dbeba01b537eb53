/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2.utils.enums;

public enum Domain {
    DOMAIN_ONLINE, DOMAIN_QA, DOMAIN_RD;

    /** The passport's mobile pages, whose domain the app's cookies name. */
    public String getWap(boolean https) {
        return (https ? "https://" : "http://") + "wappass.baidu.com";
    }
}
