package com.baidu.lbs.waimai.antispam.util;

import com.google.gson.Gson;

/**
 * Serializes an object's fields to JSON.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
