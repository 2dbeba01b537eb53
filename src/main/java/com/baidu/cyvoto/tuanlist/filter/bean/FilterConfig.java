/*
 * Builds one filter configuration from a Gson object. Page and category are read as strings, an
 * optional extends_from object is parsed into a nested config by this same constructor, and an
 * optional data object becomes a FilterConfigItem. Equality and hashing look only at page and
 * category, so two configs that differ only in data or extends_from count as the same key in sets
 * and maps.
 */
package com.baidu.cyvoto.tuanlist.filter.bean;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.JsonUtil;

import java.io.Serializable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * 团购filter数据结构
 * 
 */
public class FilterConfig implements KeepAttr, Serializable {
    private static final long serialVersionUID = -8484277818825684263L;
    
    private static final String JSON_EXTENDS_FROM = "extends_from";
    
    public static final String DEFAULT_CATEGORY = "common";
    
    /****
     * filterConfig接口类别.如homepage等
     */
    public String page;
    
    /****
     * filterConfig的标识, 如：home，co，hg等等
     */
    public String category;
    
    public FilterConfigItem data;
    
    public FilterConfig extends_from;
    
    public FilterConfig() {
    }
    
    /**
     * Page and category must be present at every level, because a nested extends_from object goes
     * through this same constructor. The depth of nesting follows the JSON.
     */
    public FilterConfig(JsonObject json) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            throw new JsonParseException("json is null");
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("json is not a JsonObject");
        }
        page = json.get("page").getAsString();
        category = json.get("category").getAsString();
        if (json.has(JSON_EXTENDS_FROM)) {
            extends_from = new FilterConfig(json.get(JSON_EXTENDS_FROM).getAsJsonObject());
        }
        // A null result from JsonUtil.getJsonObject leaves data null.
        JsonObject jObjData = JsonUtil.getJsonObject(json, "data");
        if (jObjData != null) {
            data = new FilterConfigItem(jObjData);
        }
    }
    
    /**
     * Mixes only category and page, to match equals; with both null the result is 31 * 31 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((category == null) ? 0 : category.hashCode());
        result = prime * result + ((page == null) ? 0 : page.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FilterConfig other = (FilterConfig) obj;
        if (category == null) {
            if (other.category != null)
                return false;
        } else if (!category.equals(other.category))
            return false;
        if (page == null) {
            if (other.page != null)
                return false;
        } else if (!page.equals(other.page))
            return false;
        return true;
    }
}
