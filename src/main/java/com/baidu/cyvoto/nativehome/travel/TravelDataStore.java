/*
 * Process-wide singleton that keeps travel home data in the app's default SharedPreferences as
 * Gson JSON: the header background, the last upper-section response, and the time the page was
 * entered. Every read parses the stored string again, and every write goes through
 * PreferenceUtils.applyOrCommit.
 */
package com.baidu.cyvoto.nativehome.travel;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.PreferenceUtils;
import com.baidu.cyvoto.nativehome.travel.toutu.Background;

import com.google.gson.Gson;

/**
 *  旅游头图接口数据
 */
public class TravelDataStore {

    /**
     * Created eagerly when the class loads; getInstance rebuilds it only if the field is null.
     */
    private static TravelDataStore instance = new TravelDataStore();
    private SharedPreferences preferences = PreferenceManager
            .getDefaultSharedPreferences(BNApplication.instance());
    private Gson gson;

    private TravelDataStore() {
        gson = new Gson();
    }

    public static TravelDataStore getInstance() {
        if (instance == null) {
            instance = new TravelDataStore();
        }
        return instance;
    }

    private static final String TRAVEL_TOUTU_BACKGROUND_DATA = "TRAVEL_TOUTU_BACKGROUND_DATA_PRE";

    /**
     * 读取缓存Json
     */
    public Background getToutuBackground() {
        // When nothing parseable is stored, or the stored background is outside its time window, a
        // new empty Background is returned instead of null.
        String toutuText = preferences.getString(TRAVEL_TOUTU_BACKGROUND_DATA, "");
        Background background = gson.fromJson(toutuText, Background.class);

        if (background == null) {
            background = new Background();
        } else {
            long timestamp = System.currentTimeMillis();

            //判断缓存是否有效
            if (background.startTime > (timestamp / 1000) || background.endTime < (timestamp / 1000)) {
                background = new Background();
            }
        }
        return background;
    }

    /**
     * 保存缓存Json
     */
    public void saveToutuBackground(Background indexItem) {
        // A null background leaves the stored entry unchanged.
        if (indexItem == null) {
            return;
        }

        String json = gson.toJson(indexItem);
        PreferenceUtils.applyOrCommit(preferences.edit().putString(TRAVEL_TOUTU_BACKGROUND_DATA, json));
    }

    /**
     * 清除头图背景缓存
     */
    public void clearToutuBackground() {
        PreferenceUtils.applyOrCommit(preferences.edit().remove(TRAVEL_TOUTU_BACKGROUND_DATA));
    }

    /**
     * 保存进入首页的时间
     */
    public void setFirstWindowTime(long time) {
        PreferenceUtils.applyOrCommit(preferences.edit().putLong("TRAVEL_FIRST_WINDOW_TIME", time));
    }

    /**
     * 获得进入首页的时间
     */
    public long getFirstWindowTime() {
        // Returns 0 when no entry time has been saved.
        return preferences.getLong("TRAVEL_FIRST_WINDOW_TIME", 0);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //第一个接口，旅游首页的数据
    private static final String TRAVEL_HOME_UPPER_DATA = "TRAVEL_HOME_UPPER_DATA";

    /**
     * 读取缓存Json
     */
    public TravelHomeUpperInfo getHomeUpperInfo() {
        String localTravelInfo = preferences.getString(TRAVEL_HOME_UPPER_DATA, "");
        // Returns null when nothing usable is stored; the fragment then shows the empty state.
        TravelHomeUpperInfo travelHomeUpperInfo = gson.fromJson(localTravelInfo, TravelHomeUpperInfo.class);
        if (travelHomeUpperInfo == null) {
            return null;
        }
        return travelHomeUpperInfo;
    }

    /**
     * 保存旅游首页缓存Json
     */
    public void saveHomeUpperInfo(TravelHomeUpperInfo travelHomeUpperInfo) {
        // A null response leaves the previous saved copy in place.
        if (null == travelHomeUpperInfo) {
            return;
        }
        String json = gson.toJson(travelHomeUpperInfo);
        PreferenceUtils.applyOrCommit(preferences.edit().putString(TRAVEL_HOME_UPPER_DATA, json));
    }

}
