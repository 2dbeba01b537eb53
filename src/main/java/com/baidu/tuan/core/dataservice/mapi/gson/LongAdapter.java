package com.baidu.tuan.core.dataservice.mapi.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a long field leniently: a number, a numeric string, or 0 for "" and other values.
 */
public class LongAdapter implements JsonDeserializer<Long> {

    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            return json.getAsNumber().longValue();
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
