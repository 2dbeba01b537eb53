/*
 * Reads an int member from a Gson JsonObject. It returns the default when the member is absent or
 * any exception occurs, such as a null object or a value that is not a number.
 */
package com.baidu.schema.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonUtils {

    public static int getInt(JsonObject obj, String name, int defVal) {

        int value = defVal;

        try {
            JsonElement jsonElement = obj.get(name);

            if (jsonElement != null) {
                value = jsonElement.getAsInt();
            }

        } catch (Exception e) {

        }

        return value;
    }


}
