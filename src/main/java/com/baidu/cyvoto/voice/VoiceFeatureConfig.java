/*
 * Decides whether the voice-search button is enabled on the home page, the search page and the
 * search result page, using switches read from the application's ConfigService. Each check method
 * fetches the shared ConfigService on its first use. A check is true only when the top-level
 * global_voice integer and that page's integer inside the voice JSON object are both positive. Any
 * missing piece yields false.
 */
package com.baidu.cyvoto.voice;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.tuan.core.configservice.ConfigService;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class VoiceFeatureConfig {

    /**
     * Filled on the first call to any of the three checks and reused after that, so all of them
     * read from the same service.
     */
    private static ConfigService configService;

    /**
     * 语音功能总开关
     */
    private static final String GLOBAL_VOICE = "global_voice";
    /**
     * 语音功能二级开关
     */
    private static final String VOICE = "voice";
    /**
     * 首页搜索框语音按钮的开关
     */
    private static final String HOMEPAGE_SEARCH_VOICE = "homepage_voice";
    /**
     * 结果页语音按钮的开关
     */
    private static final String RESULT_SEARCH_VOICE = "searchresult_voice";
    /**
     * 搜索页语音按钮的开关
     */
    private static final String SEARCH_PAGE_VOICE = "searchpage_voice";

    /**
     * 是否开启首页搜索框的语音功能
     * @return boolean 语音开关是否打开
     */
    public static boolean isHomepageVoiceEnabled() {
        if (configService == null) {
            configService = BNApplication.getInstance().configService();
        }
        boolean ret = false;
        // A missing global_voice key reads as 0, which by itself makes the result false.
        int global_voice = configService.getInt(GLOBAL_VOICE, 0);
        JsonObject jsonObject = configService.getJsonObject(VOICE);
        // With no voice object, or no entry for this page inside it, the result stays false
        // whatever the global switch says.
        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get(HOMEPAGE_SEARCH_VOICE);
            if (jsonElement != null) {
                int homepage_voice = jsonElement.getAsInt();
                // Both switches must be positive: global_voice 1 with homepage_voice 0 gives
                // false, while 1 and 2 give true.
                if (global_voice > 0 && homepage_voice > 0) {
                    ret = true;
                }
            }
        }
        return  ret;

    }

    /**
     * 是否开启搜索页的语音功能
     * @return boolean 语音开关是否打开
     */
    public static boolean isSearchPageVoiceEnabled() {
        if (configService == null) {
            configService = BNApplication.getInstance().configService();
        }
        boolean ret = false;
        int global_voice = configService.getInt(GLOBAL_VOICE, 0);
        JsonObject jsonObject = configService.getJsonObject(VOICE);
        if (jsonObject != null) {
            // Same two-switch rule as the home page check, read from the searchpage_voice entry.
            JsonElement jsonElement = jsonObject.get(SEARCH_PAGE_VOICE);
            if (jsonElement != null) {
                int homepage_voice = jsonElement.getAsInt();
                if (global_voice > 0 && homepage_voice > 0) {
                    ret = true;
                }
            }
        }
        return  ret;

    }

    /**
     * 是否开启结果页搜索框的语音功能
     * @return boolean 语音开关是否打开
     */
    public static boolean isSearchResultVoiceEnabled() {
        if (configService == null) {
            configService = BNApplication.getInstance().configService();
        }
        boolean ret = false;
        int global_voice = configService.getInt(GLOBAL_VOICE, 0);
        JsonObject jsonObject = configService.getJsonObject(VOICE);
        if (jsonObject != null) {
            // Same two-switch rule, read from the searchresult_voice entry.
            JsonElement jsonElement = jsonObject.get(RESULT_SEARCH_VOICE);
            if (jsonElement != null) {
                int homepage_voice = jsonElement.getAsInt();
                if (global_voice > 0 && homepage_voice > 0) {
                    ret = true;
                }
            }
        }
        return  ret;

    }
}
