/*
 * Static entry points that start asynchronous requests. The three uid fetches use the default
 * service, enqueue the caller's callback and return the Call. sendClick targets the local server
 * or a fixed stats host.
 */
package com.baidu.scenery.api;

import com.baidu.cyvoto.common.BNEnvType;

import com.baidu.scenery.model.SceneryMapInfo;
import com.baidu.scenery.model.SceneryRouteInfo;
import com.baidu.scenery.model.VoiceRouteInfo;

import retrofit2.Call;
import retrofit2.Callback;

public class SceneryApi {

    public static Call getVoiceRoute(String uid, Callback callback) {
        Call<VoiceRouteInfo> call = ApiClient.getDefaultService().fetchVoiceRoute(uid);
        call.enqueue(callback);
        return call;
    }

    public static Call getSceneryRoute(String uid, Callback callback) {
        Call<SceneryRouteInfo> call = ApiClient.getDefaultService().fetchSceneryRoute(uid);
        call.enqueue(callback);
        return call;
    }

    public static Call getSceneryMap(String uid, Callback callback) {
        Call<SceneryMapInfo> call = ApiClient.getDefaultService().fetchSceneryMap(uid);
        call.enqueue(callback);
        return call;
    }

    public static void sendClick(String query, Callback callback) {
        String local = BNEnvType.localServerUrl();
        // Builds an absolute URL, which fetchUrl's @Url uses in place of the base path. The query
        // is appended as given, so its values must already be URL-safe; for example "a=1&b=2"
        // gives ".../click.gif?a=1&b=2".
        String url = (local != null ? local : "http://travel-stats.example") + "/click.gif?" + query;
        ApiClient.getServiceForUrl(local != null ? local + "/" : "http://travel-stats.example/").fetchUrl(url).enqueue(callback);
    }
}
