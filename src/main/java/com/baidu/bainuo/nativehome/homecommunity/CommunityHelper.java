/*
 * Static helpers for the community home: getCommunity returns the cached community or falls back
 * to a fixed default, and the open methods build a URL or intent to launch search, the message
 * category page or the weather page from the given activity.
 */
package com.baidu.bainuo.nativehome.homecommunity;

import com.baidu.cyvoto.nativehome.homecommunity.CommunityCache;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityModel;
import com.baidu.cyvoto.nativehome.homecommunity.model.WeatherModel;
import com.baidu.bainuo.search.SearchNavigator;
import com.baidu.tuan.core.configservice.ConfigService;
import com.alvatix.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

public class CommunityHelper{

    /**
     * Returned by getCommunity whenever the cache holds no community. It is one shared static
     * instance, so any change to its fields is seen by every later caller.
     */
    public static final CommunityModel DEFAULT_COMMUNITY = new CommunityModel();

    static {
        DEFAULT_COMMUNITY.name = "融泽嘉园";
        DEFAULT_COMMUNITY.cityCode = 100010000;
        DEFAULT_COMMUNITY.id = 1023059L;
        DEFAULT_COMMUNITY.lat = "40.0742454528809";
        DEFAULT_COMMUNITY.lng = "116.315414428711";
    }

    /**
     * The web search frame is used only when config "component.searchframeComponent" is 1 and
     * "searchlist.frame_url" is non-empty; it opens with an empty keyword, frompage CompHome and
     * queryOrigin 1. In every other case, including a null config service, the native search opens
     * if checkActivity passes.
     */
    public static void openSearch(Activity activity, String hint) {
        boolean open=false;
        ConfigService configService = BNApplication.getInstance().configService();
        if (configService!=null) {
            JsonObject componentObj = configService.getJsonObject("component");
            if (componentObj != null && componentObj.has("searchframeComponent")) {
                int searchFrame = componentObj.get("searchframeComponent").getAsInt();
                if (searchFrame == 1) {
                    JsonObject searchlist = configService.getJsonObject("searchlist");
                    if (searchlist != null && searchlist.get("frame_url") != null) {
                        String frame_url = searchlist.get("frame_url").getAsString();
                        if (!ValueUtil.isEmpty(frame_url)) {
                            open=true;
                            Map<String, String> paramsMap = new HashMap<>();
                            paramsMap.put("keyword", "");
                            paramsMap.put("frompage", "CompHome");
                            paramsMap.put("queryOrigin", "1");
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri(frame_url, paramsMap))));
                        }
                    }
                }
            }
        }
        if(!open&&UiUtil.checkActivity(activity)) {
            // The cast requires the caller to pass an AppCompatActivity.
            SearchNavigator.launchSearchWithOptions((AppCompatActivity)activity, "", "CompHome", null, null, null, "1", null, false, hint);
        }
    }

    public static void openMessageCategory(Activity activity) {
        ConfigService configService = BNApplication.getInstance().configService();
        String url = configService.getString("msgSchema", "cyvoto://categorynotify");
        if (TextUtils.isEmpty(url)) {
            url = "cyvoto://categorynotify";
        }
        UiUtil.redirect(activity, url + (url.contains("?") ? "&" : "?") + "isMvp=1");
    }

    public static void openWeather(Activity activity, WeatherModel weatherModel){
        NativeHomeStatistics.logEvent(R.string.native_home_weather_click_statistics_id, R.string.native_home_weather_click_statistics_text, null);
        // The pattern is encoded once here. The whole "&_internal_blackList=[...]" fragment is
        // then encoded again, so its '&' and '=' arrive as %26 and %3D, while "&from=weather" is
        // appended unencoded.
        String createScheme = URLEncoder.encode("http.*boxer.example/scheme");
        UiUtil.redirect(activity,weatherModel.schema + URLEncoder.encode("&_internal_blackList=[\"" + createScheme + "\"]")+"&from=weather");
    }

    public static CommunityModel getCommunity(){
        CommunityModel model = CommunityCache.getInstance().getCommunityModel();
        // Cache miss returns the shared default rather than null.
        if(model == null){
            model = DEFAULT_COMMUNITY;
        }
        return  model;
    }


}
