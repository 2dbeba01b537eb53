/*
 * Reads fields from a Gson JsonObject with fallbacks. The lenient getters return the default when
 * the object or the field is missing or its conversion fails. getRequiredString turns a missing or
 * unconvertible field into a JsonParseException.
 */
package com.baidu.cyvoto.component.utils;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class JsonHelper {

    public static int getIntOrDefault(JsonObject src, String field, int defaultValue) {
        if (src != null) {
            JsonElement element = src.get(field);
            if(element!=null){
                // Any exception from the conversion, such as from a nested object or a non-numeric
                // string, yields defaultValue; a numeric string like "12" still converts to 12
                // through Gson's primitive parsing.
                try {
                    return element.getAsInt();
                } catch (Exception e) {
                }
            }
        }
        return defaultValue;
    }

    public static String getStringOrDefault(JsonObject src, String field, String defaultValue) {
        if (src != null) {
            JsonElement element = src.get(field);
            if(element!=null){
                try {
                    String result = element.getAsString();
                    // An empty string is treated like a missing field, so {"name":""} returns
                    // defaultValue.
                    if (!TextUtils.isEmpty(result)) {
                        return result;
                    }
                } catch (Exception e) {
                }
            }
        }
        return defaultValue;
    }

    public static String getStringOrEmpty(JsonObject src, String field) {
        return getStringOrDefault(src, field, "");
    }


    public static String getRequiredString(JsonObject src, String field) throws JsonParseException {
        if (src == null) {
            // A null object returns "" instead of throwing, unlike a missing field.
            return "";
        }
        JsonElement element = src.get(field);
        if (element == null) {
            throw new JsonParseException(src + " don't have string field " + field);
        }
        String result = null;
        try {
            // A JSON null or a nested object makes getAsString throw, which is reported as the
            // same JsonParseException; an empty string is accepted and returned.
            result = element.getAsString();
        } catch (Exception e) {
            throw new JsonParseException(src + " don't have string field " + field);
        }
        if (result == null) {
            throw new JsonParseException(src + " don't have string field " + field);
        }
        return result;
    }
}
