/*
 * Parses the industry list JSON in the constructor. The optional menu object becomes an
 * IndustryMenu, and each object in the list array becomes an IndustryData, in array order.
 */
package com.baidu.augmentreality.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The industry list answer: the menu resource and the industries to search for.
 */
public class IndustryBean {
    private IndustryMenu mIndustryMenu;
    private List<IndustryData> mIndustryList = new ArrayList<IndustryData>();

    public IndustryBean(JSONObject json) {
        JSONObject menu = json.optJSONObject("industry_menu");
        // A missing or non-object industry_menu leaves mIndustryMenu null, so getIndustryMenu may
        // return null.
        if (menu != null) {
            mIndustryMenu = new IndustryMenu(menu);
        }
        JSONArray list = json.optJSONArray("industry_list");
        // A missing array gives an empty list. Entries that are not objects are skipped rather
        // than failing the parse.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                mIndustryList.add(new IndustryData(item));
            }
        }
    }

    public IndustryMenu getIndustryMenu() {
        return mIndustryMenu;
    }

    public List<IndustryData> getIndustryList() {
        return mIndustryList;
    }

    /**
     * The menu's own view resource.
     */
    public static class IndustryMenu {
        private IndustryData.ViewInfo mViewInfo;

        public IndustryMenu(JSONObject json) {
            // Absent keys do not throw here, because optString returns its default instead.
            mViewInfo = new IndustryData.ViewInfo(1, json.optString("ar_key"), json.optString("version_code"),
                    json.optString("ar_resource"));
        }

        public IndustryData.ViewInfo getFirstViewInfo() {
            return mViewInfo;
        }

        public String getKey() {
            return mViewInfo.getKey();
        }

        public String getVersionCode() {
            return mViewInfo.getVersionCode();
        }

        public String getUrl() {
            return mViewInfo.getUrl();
        }
    }
}
