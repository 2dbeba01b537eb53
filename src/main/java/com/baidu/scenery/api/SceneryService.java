package com.baidu.scenery.api;

import a.b.f;
import a.b.s;
import a.b.v;
import a.b_2;

import com.baidu.scenery.model.SceneryMapInfo;
import com.baidu.scenery.model.SceneryRouteInfo;
import com.baidu.scenery.model.VoiceRouteInfo;

/**
 * Paths are relative to the base URL given to ApiClient. QueryParamInterceptor adds its parameters
 * after the fixed query shown here.
 */
public interface SceneryService {

    @f("scope?qt=scope_audioguide&ver=1")
    b_2<VoiceRouteInfo> fetchVoiceRoute(@s("uid") String uid);

    @f("scope?qt=scopeplan")
    b_2<SceneryRouteInfo> fetchSceneryRoute(@s("uid") String uid);

    @f("scope?qt=scope_scenebars&display_show=1&display_content=1")
    b_2<SceneryMapInfo> fetchSceneryMap(@s("uid") String uid);

    /**
     * Takes the whole URL as its argument instead of a path. SceneryApi.sendClick passes an
     * absolute one.
     */
    @f
    b_2<Object> fetchUrl(@v String url);
}
