package com.baidu.scenery.entry;

/**
 * The scenery guide's entry facts; the guide logs its version when its page opens.
 */
public class SceneryEntry {
    /** The guide's version, the one its requests name (QueryParamInterceptor's scenery_sdk_version). */
    public static final String VERSION = "1.0.1";

    public static String version() {
        return "scenery sdk " + VERSION;
    }
}
