/*
 * Persists community-home state in the app's default SharedPreferences: two timestamps as longs
 * and the current CommunityModel as a Gson JSON string. One shared instance, created when the
 * class loads, holds a single Gson and SharedPreferences handle that every accessor reuses. Writes
 * go through PreferenceUtils.applyOrCommit, and reads come straight from the preferences.
 */
package com.baidu.cyvoto.nativehome.homecommunity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.PreferenceUtils;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityModel;

import com.google.gson.Gson;

public class CommunityCache {

    /**
     * Built eagerly at class load, so the constructor reads BNApplication.instance() at that
     * moment and needs it to be available.
     */
    private static CommunityCache instance = new CommunityCache();

    public static final String COMMUNITY_TOUTU_ANIM_TIME = "COMMUNITY_TOUTU_ANIM_TIME";
    public static final String COMMUNITY_FIRST_WINDOW_TIME = "COMMUNITY_FIRST_WINDOW_TIME";
    public static final String COMMUNITY_MODEL_DATA = "COMMUNITY_MODEL_DATA";

    private Gson gson;
    private SharedPreferences prefs;

    private CommunityCache() {
        prefs = PreferenceManager.getDefaultSharedPreferences(BNApplication.instance());
        gson = new Gson();
    }

    public static CommunityCache getInstance() {
        if (instance == null) {
            instance = new CommunityCache();
        }
        return instance;
    }

    public void setToutuAnimTime(long time) {
        PreferenceUtils.applyOrCommit(prefs.edit().putLong(COMMUNITY_TOUTU_ANIM_TIME, time));
    }

    public long getToutuAnimTime() {
        // Returns -1 when no time has been stored yet.
        return prefs.getLong(COMMUNITY_TOUTU_ANIM_TIME, -1);
    }

    public void setFirstWindowTime(long time) {
        PreferenceUtils.applyOrCommit(prefs.edit().putLong(COMMUNITY_FIRST_WINDOW_TIME, time));
    }

    public CommunityModel getCommunityModel() {

        String data = prefs.getString(COMMUNITY_MODEL_DATA, null);

        // Null or empty stored text yields null without parsing; otherwise Gson rebuilds the model
        // from the JSON written by saveCommunityModel.
        return !TextUtils.isEmpty(data) ? gson.fromJson(data, CommunityModel.class) : null;
    }

    public void saveCommunityModel(CommunityModel model) {
        // A null model is ignored, so the previously saved JSON stays in place.
        if (model != null) {
            PreferenceUtils.applyOrCommit(prefs.edit().putString(COMMUNITY_MODEL_DATA, gson.toJson(model)));
        }
    }


}
