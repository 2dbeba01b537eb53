/*
 * Decides whether an actual request's JSON matches a cached pre-sent request's JSON.
 */
package com.baidu.cyvoto.component.provider.prehttp.match;

import org.json.JSONObject;

/**
 * 预发匹配器，匹配请求是否响应的是提前缓存的请求
 */
public interface PreHttpMatcher {

    public boolean matches(JSONObject preJSON, JSONObject actualJSON);

}
