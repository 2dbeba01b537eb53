package com.baidu.scenery.api;

import a.m;

import com.baidu.cyvoto.common.BNEnvType;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public class ApiClient {

    private static final HashMap<String,m> clientCache = new HashMap<>();

    public static SceneryService getDefaultService() {
        return createService(SceneryService.class);
    }

    public static SceneryService getServiceForUrl(String url) {
        return createServiceForUrl(url, SceneryService.class);
    }

    public static <T> T createService(Class<T> clazz) {
        // This is the base URL used by getDefaultService and createService.
        // The shop server's host setting (BNEnvType.SERVER_PROPERTY) points it at this machine.
        String local = BNEnvType.localServerUrl();
        return createServiceForUrl(local != null ? local + "/" : "https://map-client.example/", clazz);
    }

    public static <T> T createServiceForUrl(String url, Class<T> clazz) {
        m retrofit = getRetrofit(url);
        return retrofit.aY(clazz);
    }

    /**
     * Builds the instance on first use of a URL and reuses it afterwards. Every client built here
     * carries QueryParamInterceptor.
     */
    public static m getRetrofit(String url) {
        m retrofit = clientCache.get(url);
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new QueryParamInterceptor())
                    .build();

            retrofit = new m.a_2()
                    .a(client)
                    .wZ(url)
                    .a(a.a.a.a_2.bAp())
                    .bAl();
            clientCache.put(url, retrofit);
        }
        return retrofit;
    }
}
