/*
 * Singleton over the application's default SharedPreferences. It stores two timestamps and the
 * home upper data, which is serialized with Gson.
 */
package com.baidu.cyvoto.nativehome;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.PreferenceUtils;

import com.google.gson.Gson;

public class HomePrefs {
    private SharedPreferences prefs;
    private Gson gson;

    private HomePrefs() {
        prefs = PreferenceManager.getDefaultSharedPreferences(BNApplication.instance());
        gson = new Gson();
    }

    private static HomePrefs instance = new HomePrefs();

    public static HomePrefs getInstance() {
        if (instance == null) {
            instance = new HomePrefs();
        }
        return instance;
    }

    public void setToutuAnimTime(long time){
        PreferenceUtils.applyOrCommit(prefs.edit().putLong("TOUTU_ANIM_TIME", time));
    }

    public long getToutuAnimTime(){
        // Returns -1 when no time was ever saved.
        return prefs.getLong("TOUTU_ANIM_TIME", -1);
    }

    public void setFirstWindowTime(long time){
        PreferenceUtils.applyOrCommit(prefs.edit().putLong("FIRST_WINDOW_TIME", time));
    }

    public long getFirstWindowTime(){
        // Defaults to 0, which logStayTime subtracts from the current time.
        return prefs.getLong("FIRST_WINDOW_TIME", 0);
    }

    public HomeUpperInfo getHomeUpperInfo(){
        // A missing entry reads as an empty string, and Gson parses that to null, so the method
        // returns null.
        HomeUpperInfo info = gson.fromJson(prefs.getString("HOME_UPPER_DATA", ""), HomeUpperInfo.class);
        if(info == null){
            return null;
        }else{
            return  info;
        }

    }
    public void saveHomeUpperInfo(HomeUpperInfo info){
        if(info != null) {
            // Clears tradearea on the caller's own object before serializing, so the caller's
            // instance loses it too. info.data must not be null.
            info.data.tradearea = null;//去掉区域数据
            PreferenceUtils.applyOrCommit(prefs.edit().putString("HOME_UPPER_DATA", gson.toJson(info)));
        }
    }
}
