/*
 * Retrofit interface for the scope endpoints. Each path is relative to the client's base URL,
 * fixed query parameters sit in the path, and @Query adds uid.
 */
package com.baidu.scenery.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import com.baidu.scenery.model.SceneryMapInfo;
import com.baidu.scenery.model.SceneryRouteInfo;
import com.baidu.scenery.model.VoiceRouteInfo;

public interface SceneryService {

    @GET("scope?qt=scope_audioguide&ver=1")
    Call<VoiceRouteInfo> fetchVoiceRoute(@Query("uid") String uid);

    @GET("scope?qt=scopeplan")
    Call<SceneryRouteInfo> fetchSceneryRoute(@Query("uid") String uid);

    @GET("scope?qt=scope_scenebars&display_show=1&display_content=1")
    Call<SceneryMapInfo> fetchSceneryMap(@Query("uid") String uid);

    @GET
    Call<Object> fetchUrl(@Url String url);
}
