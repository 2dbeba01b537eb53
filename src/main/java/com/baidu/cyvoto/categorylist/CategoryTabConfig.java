/*
 * Loads per-category tab lists from the app config's "channel_tab_config" object, where each key
 * is a category and each value an array of tab objects. The constructor parses this into an
 * unmodifiable list per category, keeping only lists with more than one tab. It throws a
 * JsonParseException when a value is not an array or a tab cannot be read. getTabs and
 * getDefaultTab look categories up in the given order.
 */
package com.baidu.cyvoto.categorylist;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * 分类 Tab 的配置，读取配置中的 JSON 数据。
 * 键取值为 “channel_tab_config”。
 */
public class CategoryTabConfig implements KeepAttr, Serializable {

    private static final long serialVersionUID = 897433639625996909L;
    
    public static class CategoryTabConfigItem implements KeepAttr,
            Serializable {
        private static final long serialVersionUID = -1610959550655380819L;

        public String name;
        public String url;
        public int is_default;
        public int url_param_append = 0;

        
        private CategoryTabConfigItem() {
            
        }
        
        /**
         * name is required; a tab without it fails here, and parse turns that into a
         * JsonParseException naming category and index. url, is_default and url_param_append are
         * optional and keep null, 0 and 0.
         */
        public CategoryTabConfigItem(JsonObject jo) {
            name = jo.get("name").getAsString();
            if (jo.has("url")) {
                url = jo.get("url").getAsString();
            }
            if (jo.has("is_default")) {
                is_default = jo.get("is_default").getAsInt();
            }
            if (jo.has("url_param_append")) {
                url_param_append = jo.get("url_param_append").getAsInt();
            }
        }
    }

    private final HashMap<String, List<CategoryTabConfigItem>> data = new HashMap<String, List<CategoryTabConfigItem>>();

    public CategoryTabConfig() {
        // A missing config object leaves the map empty, so every lookup returns null or -1.
        JsonObject jo = BNApplication.getInstance().configService().getJsonObject("channel_tab_config");
        if (jo != null) {
            parse(jo);
        }
    }

    private void parse(JsonObject jo) throws JsonParseException {
        if (jo == null) {
            return;
        }

        for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
            String category = entry.getKey();

            JsonElement tabs = entry.getValue();
            if (!tabs.isJsonArray()) {
                throw new JsonParseException("config of category " + category
                        + " is not array");
            }

            JsonArray arr = tabs.getAsJsonArray();
            ArrayList<CategoryTabConfigItem> tmp = new ArrayList<CategoryTabConfigItem>();
            for (int i = 0, s = arr.size(); i < s; ++i) {
                try {
                    JsonObject item = arr.get(i).getAsJsonObject();
                    tmp.add(new CategoryTabConfigItem(item));
                } catch (Exception e) {
                    throw new JsonParseException("parse config of category "
                            + category + " [" + i + "] failed");
                }
            }
            
            // 如果config配置的tab个数大于1
            if (tmp.size() > 1) {
            	// Empty and single-tab lists are dropped, so callers of getTabs always see at
            	// least two tabs.
            	this.data.put(category, Collections.unmodifiableList(tmp));
            }
        }
    }

    /**
     * 获得对应的 Tab 配置
     * 
     * @return Tab 配置的 List。如果当前分类没有配置 Tab，则返回 null
     */
    public List<CategoryTabConfigItem> getTabs(String... category) {
        // Keys are tried in order and the first with tabs wins; for example, getTabs("7", "3")
        // returns the list of "3" when "7" has none.
        if (category == null || category.length == 0) {
            return null;
        }
        
        List<CategoryTabConfigItem> tabs = null;
        for (int i = 0; i < category.length; i++) {
            tabs = this.data.get(category[i]);
            if (tabs != null) {
                return tabs;
            }
        }
        
        return null;
    }

    /**
     * 获得对应配置中的默认 Tab 序号。
     * 
     * @return 默认的 Tab 序号，从1开始；如果没有找到，则返回 -1
     */
    public int getDefaultTab(String... category) {
        // Returns the 1-based position of the first tab with is_default 1, or 1 when none is
        // marked; is_default values 0, 1, 1 give 2.
        if (category == null || category.length == 0) {
            return -1;
        }
        
        List<CategoryTabConfigItem> tabs = this.getTabs(category);
        if (tabs != null) {
            for (int i = 0, s = tabs.size(); i < s; ++i) {
                if (1 == tabs.get(i).is_default) {
                    return i + 1;
                }
            }
            return 1;
        }
        
        return -1;
    }
}
