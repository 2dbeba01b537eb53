/*
 * Sends statistics for the detail page, either a page view or a time spent. Each call builds a
 * query string of fixed fields, the action and the caller's values, then sends it through
 * SceneryApi.sendClick with a callback that ignores the result.
 */
package com.baidu.scenery.util;

import com.baidu.scenery.api.EmptyCallback;
import com.baidu.scenery.api.SceneryApi;

import java.util.HashMap;
import java.util.Map;

public class PoiStatistics {

    public static void reportPageView(String accurSrc, String poiId, String poiName) {
        Map<String, String> map = new HashMap<>();
        map.put("accur_src", accurSrc);
        map.put("poi_id", poiId);
        map.put("poi_name", poiName);
        map.put("page_type", "poi_detail");

        sendStats(map, "pv");
    }

    public static void reportDuration(String accurSrc, String poiId, String poiName, long duration) {
        Map<String, String> map = new HashMap<>();
        map.put("accur_src", accurSrc);
        map.put("poi_id", poiId);
        map.put("poi_name", poiName);
        // Written as a plain decimal through String.valueOf, in whatever unit the caller uses.
        map.put("duration", String.valueOf(duration));
        map.put("page_type", "poi_detail");

        sendStats(map, "duration");
    }

    /**
     * Fixed fields come first, then the map entries in HashMap iteration order, which is
     * unspecified. A null value is appended as the text "null". For example, reportPageView gives
     * "client_type=7&...&accur_act=pv&..." followed by the page_type, poi_id, poi_name and
     * accur_src pairs.
     */
    private static void sendStats(Map<String,String> map, String action) {
        StringBuilder builder = new StringBuilder();
        builder.append("client_type=7")
                .append("&ext_os=android")
                .append("&accur_trd=alvatix")
                .append("&accur_act=" + action)
                .append("&sdk_type=alvatix_lvyou")
                .append("&sdk_verison=1.0.1");

        // other data
        if (map != null && map.size() > 0) {
            for (Map.Entry<String,String> entry : map.entrySet()) {
                builder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        sendUrl(builder.toString());
    }

    private static void sendUrl(String params) {
        SceneryApi.sendClick(params, new EmptyCallback());
    }
}
