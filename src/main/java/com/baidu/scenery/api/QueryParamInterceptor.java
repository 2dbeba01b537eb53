/*
 * OkHttp interceptor that adds four fixed query parameters to every outgoing request URL and logs
 * the rewritten URL. The method, body and headers pass on unchanged.
 */
package com.baidu.scenery.api;

import java.io.IOException;

import com.baidu.scenery.util.SceneryLog;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class QueryParamInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // addQueryParameter appends rather than replaces, so a URL that already carries one of
        // these names ends up with it twice.
        HttpUrl url = request.url()
                .newBuilder()
                .addQueryParameter("client", "android")
                .addQueryParameter("scenery_sdk_version", "1.0.1")
                .addQueryParameter("sdk_type", "alvatix_lvyou")
                .addQueryParameter("platform", "alvatix")
                .build();

        Request newRequest = request.newBuilder()
                .method(request.method(), request.body())
                .url(url)
                .build();

        SceneryLog.debug(newRequest.url().toString());

        return chain.proceed(newRequest);
    }
}
