/*
 * Describes an ad feature with a name and an ad count, always reported under the fixed ad type.
 */
package com.baidu.browser.sailor.feature.ad;

import com.baidu.browser.sailor.platform.feature.FeatureInfo;
import com.baidu.browser.sailor.platform.feature.PlatformConstants;

/**
 * Ad Feature
 */
public class AdFeatureInfo implements FeatureInfo {

    private static final int TYPE = PlatformConstants.TYPE_AD;
    private int adCount;
    private String name;

    public AdFeatureInfo(String name, int count) {
        this.name = name;
        this.adCount = count;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toJson() {
        // Builds a brace-wrapped string with unquoted keys and leaves the name out; an ad count of
        // 3 gives {type:<ad type>,ad_count:3}.
        String typeJson = "type:" + getType() + ",";
        String countJson = "ad_count:" + adCount;
        return "{" + typeJson + countJson + "}";
    }
}
