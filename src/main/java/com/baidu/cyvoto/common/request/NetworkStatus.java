/*
 * Enumerates network connection kinds, each constructed with a short label.
 */
package com.baidu.cyvoto.common.request;

/**
 * Network status.
 *
 */
public enum NetworkStatus {
    /**
     * Network not available.
     */
    NOT_AVAILABLE("Not Available"),
    /**
     * 2G.
     */
    SECOND_GENERATION("2G"),
    /**
     * 3G.
     */
    THIRD_GENERATION("3G"),
    /**
     * WIFI.
     */
    WIFI("Wifi"),
    /**
     * 4G.
     */
    FOURTH_GENERATION("4G");

    NetworkStatus(String name) {
        this.mName = name;
    }

    private String mName;

    /**
     * toString returns the label rather than the constant name, so concatenation or logging of
     * SECOND_GENERATION yields "2G", while name() still gives "SECOND_GENERATION".
     */
    @Override
    public String toString() {
        return mName;
    }

}
