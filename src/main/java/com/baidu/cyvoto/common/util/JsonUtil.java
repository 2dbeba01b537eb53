/*
 * Helpers for Gson trees and org.json objects. The two getters return null when a member is absent
 * and throw JsonParseException when it has the wrong type. copy duplicates a JSONObject's
 * top-level mappings. The toJson/fromJson wrappers share one Gson instance and turn every failure
 * into a printed stack trace and a null result, so callers must null-check.
 */
package com.baidu.cyvoto.common.util;

import android.support.annotation.Nullable;

import com.baidu.bainuolib.util.StreamUtils2;

import java.io.File;
import java.io.FileReader;
import java.util.Iterator;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

  private static Gson gson = new Gson();

  public static JsonObject getJsonObject(JsonObject jsonObject, String name) throws JsonParseException {

    JsonObject jo = null;
    if (null == jsonObject || jsonObject.isJsonNull()) {
      throw new JsonParseException("json is null");
    }
    if (!jsonObject.isJsonObject()) {
      throw new JsonParseException(jsonObject + " is not a JsonObject");
    }

    // A missing member is not an error and gives null, unlike a present member that is not an
    // object, which throws.
    if (!jsonObject.has(name)) {
      return jo;
    }
    JsonElement je = jsonObject.get(name);
    if (!je.isJsonObject()) {
      throw new JsonParseException(name + " is not a JsonObject");
    }
    jo = je.getAsJsonObject();
    return jo;

  }

  public static final JsonArray getJsonArray(JsonObject jsonObject, String name) throws JsonParseException {
    JsonArray ja = null;
    if (null == jsonObject || jsonObject.isJsonNull()) {
      throw new JsonParseException("json is null");
    }
    // An absent member, a JSON null and an empty array all give null, so for {"a":[]} the caller
    // gets null, not an empty array; only a present non-array value throws.
    if (!jsonObject.has(name)) {
      return ja;
    }
    JsonElement je = jsonObject.get(name);
    if (je.isJsonNull()) {
      return ja;
    }
    if (!je.isJsonArray()) {
      throw new JsonParseException(name + " is not a array");
    }
    ja = je.getAsJsonArray();
    if (null == ja || 0 == ja.size()) {
      return null;
    }
    return ja;
  }

  public static JSONObject copy(JSONObject origin) {
    if (origin == null) {
      return new JSONObject();
    }
    // Names are collected into an array sized from length() and passed to the
    // JSONObject(JSONObject, String[]) constructor, which copies the mapping for each listed name;
    // a null origin or a JSONException yields an empty object.
    String[] keys = new String[origin.length()];
    Iterator<String> iterator = origin.keys();
    int i = 0;
    while (iterator != null && iterator.hasNext() && i < keys.length) {
      keys[i] = iterator.next();
      i++;
    }
    JSONObject target;
    try {
      target = new JSONObject(origin, keys);
    } catch (JSONException e) {
      e.printStackTrace();
      target = new JSONObject();
    }
    return target;
  }


  @Nullable
  public static String toJson(Object src) {
    String result = null;
    try {
      result = gson.toJson(src);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }

  @Nullable
  public static <T> T fromJson(String json, Class<T> classOfT) {
    T result = null;
    try {
      result = gson.fromJson(json, classOfT);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }

  @Nullable
  public static <T> T fromJson(File src, Class<T> classOfT) {
    T result = null;
    FileReader fr = null;
    try {
      fr = new FileReader(src);
      result = gson.fromJson(fr, classOfT);
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      StreamUtils2.closeQuietly(fr);
    }
    return result;
  }

}
