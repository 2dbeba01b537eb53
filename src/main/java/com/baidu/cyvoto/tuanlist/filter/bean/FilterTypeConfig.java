/*
 * Parses one key_type entry from Gson into an integer read from t and a list of string keys read
 * from keys. Both fields are required. The key list drops JSON null entries and empty strings and
 * keeps the rest in order.
 */
package com.baidu.cyvoto.tuanlist.filter.bean;

import android.text.TextUtils;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * 约定筛选项的显示类型. 数据结构：（key_type）
 * <p>
 */
public class FilterTypeConfig implements KeepAttr, Serializable {
    private static final long serialVersionUID = -9121779688436656983L;
    
    /****
     * 筛选在筛选数组中此次出现的顺序.
     */
    public int type;
    
    /****
     * 筛选包含的Key
     */
    public List<String> keys;
    
    public FilterTypeConfig() {
    }
    
    public FilterTypeConfig(JsonObject json) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            throw new JsonParseException("json is null");
        }

        // Both keys are checked for presence before any value is read, so a missing field fails
        // with its own message rather than a null dereference.
        if (!json.has("t")) {
            throw new JsonParseException("parse key_type failed: type is null");
        }
        if (!json.has("keys")) {
            throw new JsonParseException("parse key_type failed: keys is null");
        }
        type = json.get("t").getAsInt();
        JsonArray keysJson = JsonUtil.getJsonArray(json, "keys");
        if (keysJson == null) {
            throw new JsonParseException("parse key_type failed: keys is null");
        }
        keys = new ArrayList<String>();
        int lenth = keysJson.size();
        // For example, ["a", null, "", "b"] yields [a, b]; duplicates are kept.
        for (int i = 0; i < lenth; i++) {
            JsonElement elem = keysJson.get(i);
            if (!elem.isJsonNull()) {
                String key = elem.getAsString();
                if (!TextUtils.isEmpty(key)) {
                    keys.add(key);
                }
            }
        }
    }
}
