package com.baidu.cyvoto.nativehome.travel.actionbar;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.internal.NativeHomePlaceholder;
import com.baidu.cyvoto.nativehome.BaseHomeFragment;
import com.baidu.cyvoto.notifycenter.MessageCountManager;
import com.baidu.cyvoto.notifycenter.RedPointManager;
import com.baidu.bainuo.search.SearchNavigator;
import com.baidu.tuan.core.configservice.ConfigService;

import java.util.HashMap;

import com.google.gson.JsonObject;

/**
 * Action bar helper class.
 */

public class ActionBarHelper extends NativeHomePlaceholder {

    /**
     * The pay code option is on only when the config value is exactly 1. A missing key or any
     * exception while reading leaves 0, so the option stays off.
     */
    public boolean isPayCodeEnabled() {
        int payCodeSwitch = 0;
        try {
            payCodeSwitch = BNApplication.getInstance().configService().getInt("payCodeComponent",0);
        } catch (Exception e) {
        }

        return 1 == payCodeSwitch;
    }
    /**
     * Returns "" when newCity is null or fails the name checks below, or when the filtered city is
     * unchanged and has no district name.
     */
    public String getDisplayCityName(City currentCity, City newCity, boolean needFilter){
        String districtName = "";
        // shortName must be non-empty unless virtual is non-zero, and cityName must be non-empty
        // unless virtual is 1.
        if (newCity != null && (!TextUtils.isEmpty(newCity.shortName) || newCity.virtual != 0) && (!TextUtils.isEmpty(newCity.cityName) || newCity.virtual != 1)) {
            districtName = BNApplication.getPreference().getDistrictName();
            // For an unchanged city a stored district name wins. With needFilter and no district
            // name, "" is returned so callers can skip the update.
            if (currentCity !=null && newCity.shortName.equals(currentCity.shortName)) {// same city as before
                if (!ValueUtil.isEmpty(districtName)) {
                    return districtName;
                }else if(needFilter){
                    return "";
                }
            }
            // Otherwise the district name still wins, and the city's short name is only the
            // fallback.
            if (ValueUtil.isEmpty(districtName)) {
                districtName = newCity.shortName;
            }
        }
        return districtName;
    }
    /**
     * A count shows only for a logged-in user with unread messages. Anything over 99 is capped, so
     * 150 gives "99+", and 0 gives "".
     */
    public String getMessageCountText(RedPointManager redPointManager){
        String messageCountStr = "";
        int msgCount = 0;
        if (BNApplication.getInstance().accountService().isLogin() && redPointManager != null && redPointManager.hasUnreadMessage()) {
            msgCount = MessageCountManager.getCachedCount();
        }

        if (msgCount > 0) {
            if (msgCount > 99) {
                messageCountStr += "99+";
            } else {
                messageCountStr += msgCount;
            }
        }
        return messageCountStr;
    }
    public String getMessageSchema() {
        // An empty configured value falls back to the same default scheme as a missing one.
        String schema = BNApplication.getInstance().configService().getString("msgSchema", "cyvoto://categorynotify");
        if (TextUtils.isEmpty(schema)) {
            schema = "cyvoto://categorynotify";
        }
        return schema;
    }
    /**
     * Frame search is used only when component.searchframeComponent is 1 and searchlist.frame_url
     * is non-empty. In every other case this falls through to native search.
     */
    public void startSearch(BaseHomeFragment fragment, String keyword) {
        ConfigService configService = BNApplication.getInstance().configService();
        if (null != configService) {
            JsonObject componentJson = configService.getJsonObject("component");
            if (null != componentJson) {
                boolean isFrameSearchEnable = componentJson.has("searchframeComponent") && componentJson.get("searchframeComponent").getAsInt() == 1;
                if (isFrameSearchEnable) {
                    JsonObject jsonObject = configService.getJsonObject("searchlist");
                    if (null != jsonObject && null != jsonObject.get("frame_url")) {
                        String searchframeUrl = jsonObject.get("frame_url").getAsString();
                        if (!ValueUtil.isEmpty(searchframeUrl)) {
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("keyword", keyword);
                            params.put("frompage", "CompHome");
                            params.put("queryOrigin", "1");

                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(ValueUtil.createUri(searchframeUrl, params)));
                            fragment.startActivity(intent);
                            // Returning here keeps native search from also launching.
                            return;
                        }
                    }
                }
            }
        }

        // Native search starts only if the fragment's activity passes the check, so otherwise
        // nothing happens.
        if (UiUtil.checkActivity(fragment.getActivity())) {
            SearchNavigator.launchSearchWithOptions((AppCompatActivity)fragment.getActivity(), keyword, "CompHome",
                    null, null, null, "1", null, false, null);
        }
    }


}
