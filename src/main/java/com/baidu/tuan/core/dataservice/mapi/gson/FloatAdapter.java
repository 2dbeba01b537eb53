package com.baidu.tuan.core.dataservice.mapi.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a float field leniently: a number, a numeric string, or 0 for "" and other values.
 */
public class FloatAdapter implements JsonDeserializer<Float> {

    @Override
    public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            return json.getAsNumber().floatValue();
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
