package com.baidu.cyvoto.tuanlist.filter;

import java.util.ArrayList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * One dictionary of the filter answer's "data": its items ("d", keyed by "s_k"), or the items of
 * a base dictionary ("base") less those in "exclude" and with those in "replace" put over the
 * equal ones (FilterUtil.buildFilterMap).
 */
public class FilterDic implements java.io.Serializable {
    private static final long serialVersionUID = 6117004921875376519L;

    private final String key;
    private final String baseKey;
    private final ArrayList<MultiLevelFilterItem> excluded;
    private final ArrayList<MultiLevelFilterItem> replacement;
    public final ArrayList<MultiLevelFilterItem> children;

    public FilterDic(String key, JsonObject json) throws JsonParseException {
        this.key = key;
        JsonElement base = json.get("base");
        baseKey = base == null || base.isJsonNull() ? null : base.getAsString();
        JsonElement subKey = json.get(MultiLevelFilterItem.JSON_SUB_KEY);
        String name = subKey == null || subKey.isJsonNull() || subKey.getAsString().isEmpty() ? null
                : subKey.getAsString();
        excluded = FilterUtil.parseItems(name, json, "exclude");
        replacement = FilterUtil.parseItems(name, json, "replace");
        ArrayList<MultiLevelFilterItem> items = FilterUtil.parseItems(name, json, MultiLevelFilterItem.JSON_DATA);
        children = items == null ? new ArrayList<MultiLevelFilterItem>() : items;
    }

    public String getKey() {
        return key;
    }

    public String getBaseKey() {
        return baseKey;
    }

    public ArrayList<MultiLevelFilterItem> getExcludedItems() {
        return excluded;
    }

    public ArrayList<MultiLevelFilterItem> getReplacementItems() {
        return replacement;
    }
}
