package com.baidu.augmentreality.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One industry (a kind of POI the LBS AR searches for) with the view resource its POIs are drawn
 * with, from the industry list.
 */
public class IndustryData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mName;
    private String mKeyWord;
    private String mType;
    private ViewInfo mFirstViewInfo;

    public IndustryData(JSONObject json) {
        mName = json.optString("name");
        mKeyWord = json.optString("keyword", mName);
        mType = json.optString("industry_type");
        mFirstViewInfo = new ViewInfo(1, json.optString("ar_key"), json.optString("version_code"),
                json.optString("ar_resource"));
    }

    public String getName() {
        return mName;
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    public String getType() {
        return mType;
    }

    public String getKey() {
        return mFirstViewInfo.getKey();
    }

    public String getVersionCode() {
        return mFirstViewInfo.getVersionCode();
    }

    public ViewInfo getFirstViewInfo() {
        return mFirstViewInfo;
    }

    /**
     * A view resource: its level (1 first view, 2 second view), key, version and zip url.
     */
    public static class ViewInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int mLevel;
        public String mKey;
        public String mVersionCode;
        public String mUrl;

        public ViewInfo(int level, String key, String versionCode, String url) {
            mLevel = level;
            mKey = key;
            mVersionCode = versionCode;
            mUrl = url;
        }

        public String getKey() {
            return mKey;
        }

        public String getVersionCode() {
            return mVersionCode;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
