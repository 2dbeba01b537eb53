/*
 * Holds the filter settings for one config: four strings paired with four lists of
 * FilterConfigDefault entries, for category, area, sort and advance. The JSON constructor reads
 * each string only when its key exists and builds each list through parseDefaults, so an absent
 * key leaves its field null rather than empty. The copy constructor and clone both go through
 * copyFrom, which gives the copy its own list objects.
 */
package com.baidu.cyvoto.tuanlist.filter.bean;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.Copyable;
import com.baidu.cyvoto.common.util.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class FilterConfigItem implements KeepAttr, Copyable<FilterConfigItem>, Serializable {
    private static final long serialVersionUID = 4509373745495498595L;
    
    /****
     * 类目的红点数据
     */
    public String category;
    
    /****
     * 区域的红点数据
     */
    public String area;
    
    /****
     * 排序的红点数据
     */
    public String sort;
    
    /****
     * 筛选的红点数据
     */
    public String advance;
    
    /****
     * 类目的默认值
     */
    public List<FilterConfigDefault> category_default;
    
    /****
     * 区域的默认数组
     */
    public List<FilterConfigDefault> area_default;
    
    /****
     * 排序的默认数组
     */
    public List<FilterConfigDefault> sort_default;
    
    /****
     * 筛选的默认数组
     */
    public List<FilterConfigDefault> advance_default;
    
    public FilterConfigItem() {
    }
    
    /**
     * Missing keys are skipped, so an empty object yields an item with every field null.
     */
    public FilterConfigItem(JsonObject json) throws JsonParseException {
        if (json == null) {
            throw new JsonParseException("json is null");
        }
        if (json.has("category")) {
            category = json.get("category").getAsString();
        }
        if (json.has("area")) {
            area = json.get("area").getAsString();
        }
        if (json.has("sort")) {
            sort = json.get("sort").getAsString();
        }
        if (json.has("advance")) {
            advance = json.get("advance").getAsString();
        }
        
        // Each list is parsed on its own, but an invalid entry in any one of them aborts the whole
        // constructor with JsonParseException.
        category_default = parseDefaults(json, "category_default");
        area_default = parseDefaults(json, "area_default");
        sort_default = parseDefaults(json, "sort_default");
        advance_default = parseDefaults(json, "advance_default");
    }
    
    public FilterConfigItem(FilterConfigItem o) {
        copyFrom(o);
    }
    
    /**
     * Returns null when the key is absent, an empty list for an empty array, and otherwise one
     * FilterConfigDefault per element in array order. A value that is not an array, or any element
     * that is not an object, throws JsonParseException; for example, an array of one object
     * followed by the number 3 fails on the second element and returns no partial list.
     */
    private static final ArrayList<FilterConfigDefault> parseDefaults(JsonObject json, String key)
            throws JsonParseException {
        ArrayList<FilterConfigDefault> list = null;
        if (json.has(key)) {
            JsonElement catDefElt = json.get(key);
            if (!catDefElt.isJsonArray()) {
                throw new JsonParseException("filter config is not array: " + key);
            }
            JsonArray catdefs = catDefElt.getAsJsonArray();
            if (catdefs == null) {
                throw new JsonParseException("filter config is not exists: " + key);
            }
            list = new ArrayList<FilterConfigDefault>();
            for (int i = 0, count = catdefs.size(); i < count; i++) {
                JsonElement jElt = catdefs.get(i);
                if (!jElt.isJsonObject()) {
                    throw new JsonParseException("filter config item is invalid: " + jElt);
                }
                FilterConfigDefault fcd = new FilterConfigDefault(jElt.getAsJsonObject());
                list.add(fcd);
            }
        }
        return list;
    }
    
    /**
     * Goes through the copy constructor, so the clone shares strings but owns fresh list objects.
     */
    @Override
    public FilterConfigItem clone() {
        return new FilterConfigItem(this);
    }
    
    /**
     * Strings are shared, but each non-null default list is newly allocated (a null list stays
     * null), so later adds or removes on this copy never touch o's lists.
     */
    @Override
    public void copyFrom(FilterConfigItem o) {
        this.category = o.category;
        this.area = o.area;
        this.sort = o.sort;
        this.advance = o.advance;
        // A null list stays null rather than becoming empty, so a copy keeps the difference
        // between an absent key and an empty array.
        this.category_default = o.category_default == null ? null : new ArrayList<FilterConfigDefault>();
        ValueUtil.copy(this.category_default, o.category_default);
        this.area_default = o.area_default == null ? null : new ArrayList<FilterConfigDefault>();
        ValueUtil.copy(this.area_default, o.area_default);
        this.sort_default = o.sort_default == null ? null : new ArrayList<FilterConfigDefault>();
        ValueUtil.copy(this.sort_default, o.sort_default);
        this.advance_default = o.advance_default == null ? null : new ArrayList<FilterConfigDefault>();
        ValueUtil.copy(this.advance_default, o.advance_default);
    }
    
}
