package com.baidu.browser.sailor.platform.feature;

/**
 * Type numbers of the FeatureInfo kinds.
 */
public final class PlatformConstants {
    public static final int TYPE_AD = 1;

    private PlatformConstants() {
    }
}
