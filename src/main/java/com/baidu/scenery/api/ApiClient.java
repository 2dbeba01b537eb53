/*
 * Builds Retrofit clients, caches them by base URL, and turns them into service proxies.
 * getDefaultService and createService take the base URL from BNEnvType.localServerUrl plus a
 * trailing slash, or use a fixed host when that is null. Every client built here sends requests
 * through QueryParamInterceptor and parses JSON with Jackson.
 */
package com.baidu.scenery.api;

import com.baidu.cyvoto.common.BNEnvType;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiClient {

    /**
     * Keyed by the exact URL string, so "x" and "x/" get separate clients. Nothing removes
     * entries.
     */
    private static final HashMap<String,Retrofit> clientCache = new HashMap<>();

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
        // Retrofit rejects a base URL that does not end in "/", so the slash is added to the local
        // URL.
        return createServiceForUrl(local != null ? local + "/" : "https://map-client.example/", clazz);
    }

    public static <T> T createServiceForUrl(String url, Class<T> clazz) {
        Retrofit retrofit = getRetrofit(url);
        return retrofit.create(clazz);
    }

    public static Retrofit getRetrofit(String url) {
        Retrofit retrofit = clientCache.get(url);
        // A client is built only on the first request for a URL, and later calls reuse it.
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new QueryParamInterceptor())
                    .build();

            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(url)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .build();
            clientCache.put(url, retrofit);
        }
        return retrofit;
    }
}
