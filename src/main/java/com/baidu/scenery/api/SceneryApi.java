package com.baidu.scenery.api;

import a.b_2;
import com.baidu.cyvoto.common.BNEnvType;

import com.baidu.scenery.model.SceneryMapInfo;
import com.baidu.scenery.model.SceneryRouteInfo;
import com.baidu.scenery.model.VoiceRouteInfo;

/**
 * Each getter attaches the callback and then returns the same call, so the caller keeps a handle
 * on it.
 */
public class SceneryApi {

    public static b_2 getVoiceRoute(String uid, a.d callback) {
        b_2<VoiceRouteInfo> call = ApiClient.getDefaultService().fetchVoiceRoute(uid);
        call.a(callback);
        return call;
    }

    public static b_2 getSceneryRoute(String uid, a.d callback) {
        b_2<SceneryRouteInfo> call = ApiClient.getDefaultService().fetchSceneryRoute(uid);
        call.a(callback);
        return call;
    }

    public static b_2 getSceneryMap(String uid, a.d callback) {
        b_2<SceneryMapInfo> call = ApiClient.getDefaultService().fetchSceneryMap(uid);
        call.a(callback);
        return call;
    }

    public static void sendClick(String query, a.d callback) {
        // The query is appended as-is after '?', so it must already be an encoded query string.
        String local = BNEnvType.localServerUrl();
        String url = (local != null ? local : "http://travel-stats.example") + "/click.gif?" + query;
        // This base URL is a different cache key from the default service, so it gets its own
        // client instance.
        ApiClient.getServiceForUrl(local != null ? local + "/" : "http://travel-stats.example/").fetchUrl(url).a(callback);
    }
}
