package com.baidu.rigel.api2;

/**
 * Marker interface
 */
public interface Marker {
}
