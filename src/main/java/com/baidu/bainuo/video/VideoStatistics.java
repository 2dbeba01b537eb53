/*
 * Builds analytics events for video playback and sharing and forwards each to the statistics
 * service held by the application singleton. Every public helper packs its arguments into a
 * JSONObject, serializes it into the single "ComExtraParams" entry of a parameter map, and hands
 * the map to one of the two private senders at the bottom. onPlayEvent dispatches on an integer
 * code to a fixed event id. The other helpers each emit exactly one fixed event id. Nothing is
 * stored between calls, so the helpers may be called in any order.
 */
package com.baidu.bainuo.video;

import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.KeepMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoStatistics implements KeepAttr, KeepMethod {
    public VideoStatistics() {
    }

    /**
     * Each accepted code maps to one event id, and unmatched codes send nothing. Code 13 reads a
     * duration from obj and may send nothing. Code 0 can send a second, recommended-play event.
     * The shared extra object is built before the dispatch, so codes that do not use it still pay
     * for building it.
     */
    public static void onPlayEvent(int what, Object data, String videoid, String fromVideoid, String source, Object... obj) {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject extra = new JSONObject();
        try {
            // With the platform JSONObject, putting a null value removes the key instead of
            // failing, so a null videoid or source just leaves that key out of the payload.
            extra.put("videoId", videoid);
            extra.put("s", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is sent as one string value rather than nested fields, which is the shape every
        // helper in this class uses for "ComExtraParams".
        params.put("ComExtraParams", extra.toString());
        if (what == 101) {
            onEvent("video_home_floatover_replay_click", "【重播】按钮点击量", null, params);
        } else if (what == 102) {
            onEvent("video_home_floatover_more_click", "【看更多】按钮点击量", null, params);
        } else if (what == 103) {
            onEvent("video_floatwifi_show", "WiFi浮层展现量", null, params);
        } else if (what == 104) {
            onEvent("video_floatwifi_continue_click", "【继续播放】按钮点击量", null, params);
        } else if (what == 7) {
            onEvent("video_big_click", "【放大】按钮点击量", null, params);
        } else if (what == 106) {
            onEvent("video_big_show", "【放大】按钮展示量", null, params);
        } else if (what == 13) {
            if (obj != null && obj.length > 0) {
                // obj[0] must be a Long in milliseconds, or the cast throws. Example: 1500 becomes
                // 1.5 and is reported, while 100 becomes 0.1, fails the strict > 0.1 check, and no
                // event is sent.
                double total = (Long) obj[0] / 1000.0;
                if (total > 0.1) {
                    JSONObject totalExtra = new JSONObject();
                    try {
                        totalExtra.put("videoId", videoid);
                        totalExtra.put("time", total);
                        totalExtra.put("s", source);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Replaces the shared extra built above so that this event alone also carries
                    // "time".
                    params.put("ComExtraParams", totalExtra.toString());
                    onEvent("video_home_playtime", "视频播放时长", null, params);
                }
            }
        } else if (what == 14) {
            onEvent("video_home_play", "列表页首次播放按钮点击量（非人为暂停状态下播放按钮）", null, params);
        } else if (what == 0) {
            onEvent("video_home_playadd", "视频播放数量", null, params);
            // Only a non-empty fromVideoid marks this play as coming from a recommendation. In
            // that case a second event is sent with the same videoid and source.
            if (!TextUtils.isEmpty(fromVideoid))
                onEventVideoHomeRecomendPlay(videoid, fromVideoid, source);
        }
    }

    /**
     * 日志心跳
     */
    public static void onPlayHeartIntervalEvent(int what, String data, String currentPos, String videoid, String id) {
        // The arguments are stored under keys that differ from their parameter names: data goes
        // under "videoId", currentPos under "categoryId", videoid under "title" and id under
        // "tags". The what code is not read.
        HashMap<String, Object> params = new HashMap<String, Object>();
        JSONObject extra = new JSONObject();
        try {
            extra.put("videoId", data);
            extra.put("categoryId", currentPos);
            extra.put("title", videoid);
            extra.put("tags", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("ComExtraParams", extra.toString());
        // Sent through the NA log channel with a null label, unlike the other events, which go
        // through onEvent with a label.
        onEventNALog("video_play_heart", null, null, params);
    }

    public static void onEventVideoShare(String videoid, String source) {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject extra = new JSONObject();
        try {
            extra.put("videoId", videoid);
            extra.put("s", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("ComExtraParams", extra.toString());
        onEvent("video_home_shareico_click", "分享按钮点击数量", null, params);
    }

    public static void onEventVideoLike(String videoid, String source) {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject extra = new JSONObject();
        try {
            extra.put("videoId", videoid);
            extra.put("s", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("ComExtraParams", extra.toString());
        onEvent("video_home_likeico_click", "喜欢按钮点击数量", null, params);
    }

    /**
     * 播放结束时浮层展现数量
     */
    public static void onEventVideoHomeFloatoverShow(String videoid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        JSONObject extra = new JSONObject();
        try {
            extra.put("videoId", videoid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("ComExtraParams", extra.toString());
        onEvent("video_home_floatover_show", "播放结束浮层展现量", null, params);
    }

    /**
     * 推荐模块展现数量
     */
    public static void onEventFavoritecardShow(String videoid, String source) {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject extra = new JSONObject();
        try {
            extra.put("videoId", videoid);
            extra.put("s", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("ComExtraParams", extra.toString());
        onEvent("video_home_favoritecard_show", "推荐模块展现量", null, params);
    }

    /**
     * 推荐模块点击数量
     */
    public static void onEventFavoritecardClick(String videoid, String fromvideoid, String source) {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject extra = new JSONObject();
        try {
            extra.put("videoId", videoid);
            extra.put("fromVideoId", fromvideoid);
            extra.put("s", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("ComExtraParams", extra.toString());
        onEvent("video_home_favoritecard_click", "推荐模块点击量", null, params);
    }

    /**
     * 视频频道页展现量
     */
    public static void onEventVideoHomeShow() {
        // Page-level events carry no extra map, so null is passed straight through to the
        // statistics service.
        onEvent("video_home_show", "视频频道页展现量", null, null);
    }

    /**
     * 视频频道页点击量
     */
    public static void onEventVideoHomeClick() {
        onEvent("video_home_click", "视频频道页点击量", null, null);
    }

    /**
     * 底部视频bar展示
     */
    public static void onEventVideoTabClick() {
        onEvent("Video_Tab_Click", "底部视频bar展示", null, null);
    }

    /**
     * 推荐视频展现数据
     */
    public static void onEventVideoHomeRecomendShow(String videoid, String fromvideoid, String source) {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject extra = new JSONObject();
        try {
            extra.put("videoId", videoid);
            extra.put("fromVideoId", fromvideoid);
            extra.put("s", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("ComExtraParams", extra.toString());
        onEvent("video_home_recom_show", "推荐视频展现数据", null, params);
    }

    /**
     * 推荐视频播放数据
     */
    public static void onEventVideoHomeRecomendPlay(String videoid, String fromvideoid, String source) {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject extra = new JSONObject();
        try {
            extra.put("videoId", videoid);
            extra.put("fromVideoId", fromvideoid);
            extra.put("s", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("ComExtraParams", extra.toString());
        onEvent("video_home_recom_play", "推荐视频播放数据", null, params);
    }

    /**
     * Every event except the heartbeat funnels through here. The statistics service is looked up
     * on each call, so this needs the application instance to exist.
     */
    private static void onEvent(String eventId, String eventLabel, String attributes, Map<String, Object> extra) {
        BNApplication.getInstance().statisticsService().onEvent(eventId, eventLabel, attributes, extra);
    }

    /**
     * Used only by the heartbeat event.
     */
    private static void onEventNALog(String eventId, String eventLabel, String attributes, Map<String, Object> extra) {
        BNApplication.getInstance().statisticsService().onEventNALog(eventId, eventLabel, attributes, extra);
    }
}
