package com.baidu.browser.sailor.platform.feature;

/**
 * A browser feature's state, reported as a small JSON string.
 */
public interface FeatureInfo {
    int getType();

    String getName();

    String toJson();
}
