/*
 * Decides whether the app's HTTPS path is switched on by combining a signed sampling flag from the
 * "component" config with the result of a live HTTPS probe request. init reads the flag once,
 * subscribes to later config changes, applies the state and, when OkHttp is not in use, starts the
 * probe. The flag (httpsSampleEnabled) and the probe result (httpsDetectState) are static state
 * shared by the config listener and the probe callbacks. Every change to either is followed by
 * updateHttpsState, which recomputes shouldUseHttps and passes the outcome to
 * CyvotoComponent.setDebug.
 */
package com.baidu.bainuo.common.request.https;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.BNEnvType;
import com.baidu.cyvoto.common.util.RSATool;
import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.util.Md5Utils;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.dataservice.HttpServiceConfig;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.http.HttpParams;
import com.baidu.ultranet.analysis.NetworkInfoHelper;
import com.baidu.tuan.core.dataservice.http.impl.BasicHttpParams;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.Priority;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Https接口使用控制类, 从配置获取抽样信息, 以决定https接口能否启用, 从而
 * 将真正的https请求「打开」或「关闭」
 */
public class HttpsUsageController {

    /**
     * Created in init; until then getNetworkType reports 5.
     */
    private static NetworkInfoHelper networkInfoHelper;
    // 线上/预览环境 https 默认开启
    private static volatile boolean httpsSampleEnabled = true;
    /**
     * Stays null until the first probe finishes. shouldUseHttps treats null as passing, so before
     * any result only the sample flag decides.
     */
    private static AtomicBoolean httpsDetectState;

    public static void init() {
        networkInfoHelper = new NetworkInfoHelper(BNApplication.getInstance());
        // Any failure reading or checking the config, including a missing "isHttpsSample" key,
        // falls back to enabled. HTTPS is therefore on unless a correctly signed config sets the
        // flag to something other than 1. Example: {"isHttpsSample":0,"sign":<valid>} turns it
        // off, while the same object with a bad sign leaves it on.
        try {
            JsonObject object = BNApplication.getInstance().configService()
                    .getJsonObject("component");
            try {
                if (verifySign(object)) {
                    httpsSampleEnabled = object.get("isHttpsSample").getAsInt() == 1;
                } else {
                    httpsSampleEnabled = true;
                }
            } catch (Exception e) {
                httpsSampleEnabled = true;
            }
        } catch (Exception e) {
            httpsSampleEnabled = true;
        }
        // The listener applies the same rules to each new "component" value and treats a removed
        // value (null) as enabled. It then reapplies the state.
        BNApplication.getInstance().configService().addListener("component", new ConfigChangeListener() {
            @Override
            public void onConfigChange(String configName, JsonElement oldValue, JsonElement newValue) {
                if (newValue != null) {
                    try {
                        JsonObject jsonObject = newValue.getAsJsonObject();
                        if (verifySign(jsonObject)) {
                            httpsSampleEnabled = jsonObject.get("isHttpsSample").getAsInt() == 1;
                        } else {
                            httpsSampleEnabled = true;
                        }
                    } catch (Exception e) {
                        httpsSampleEnabled = true;
                    }
                } else {
                    httpsSampleEnabled = true;
                }
                updateHttpsState();
            }
        });
        // Applied before the probe runs, so the initial state depends on the config alone.
        updateHttpsState();
        // With OkHttp the probe is not started here.
        if(!HttpServiceConfig.getInstance().useOkHttp()) {
            detectHttpsConnectivity();
        }
    }

    /**
     * 对配置信息签名校验
     * @return 签名验证是否通过
     */
    private static boolean verifySign(JsonObject jsonObject) {
        // The signed content is the MD5 of the flag value followed by the device cuid, so a
        // signature only verifies on the device it was issued for; e.g. flag 1 gives md5("1" +
        // cuid). A missing or empty sign, a missing flag or any exception yields false.
        try {
            String sign = jsonObject.get("sign").getAsString();
            if (!TextUtils.isEmpty(sign)) {
                String result = jsonObject.get("isHttpsSample").getAsInt() + Environment.cuid(BNApplication.instance());
                String content = Md5Utils.md5(result.getBytes());
                return RSATool.verify(content, sign, "naserver_rsa_public_key.pem");
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否需要使用https
     */
    public static boolean shouldUseHttps() {
        SharedPreferences pref = BNApplication.getInstance().getSharedPreferences("debug", Context.MODE_PRIVATE);
        // 测试开关的优先级最高
        if (Environment.isDebug() && null != pref && pref.getBoolean("httpsReq", false)) {
            return false;
        }
        // Only the online and preview environments follow the sample flag and the latest detection
        // result; every other environment never uses HTTPS.
        BNEnvType type = BNEnvConfig.getInstance().getType();
        if (type == BNEnvType.ONLINE || type == BNEnvType.PREVIEW) {
            // The field is read once into a local, so the null check and get() act on the same
            // object even if saveDetectResult creates it meanwhile.
            AtomicBoolean detectState = httpsDetectState;
            return httpsSampleEnabled && (detectState == null || detectState.get());
        }
        return false;
    }

    /**
     * Turning HTTPS on or off here only means passing true or false to CyvotoComponent.setDebug.
     */
    private static void enableHttps() {
        CyvotoComponent.setDebug(true);
    }

    private static void disableHttps() {
        CyvotoComponent.setDebug(false);
    }

    private static void updateHttpsState() {
        if (shouldUseHttps()) {
            enableHttps();
        } else {
            disableHttps();
        }
    }

    private static int getNetworkType(){
        return networkInfoHelper == null ? 5 : networkInfoHelper.getNetworkType();
    }

    /**
     * Updates the in-memory result read by shouldUseHttps. It also persists the result in the app
     * preferences under the network type description.
     */
    private static void saveDetectResult(final String networkTypeInfo, final boolean https) {
        if(httpsDetectState == null) {
            httpsDetectState = new AtomicBoolean(https);
        }else {
            httpsDetectState.set(https);
        }
        BNApplication.getPreference().setHttpsDetectResult(networkTypeInfo, https);
    }

    public static void detectHttpsConnectivity() {
        final int type = getNetworkType();
        final String networkTypeInfo = NetworkInfoHelper.networkTypeToInfo(type);
        HttpParams params = null;
        // Only network types 1 and 4 get explicit 10000 ms connect and read timeouts; for other
        // types, params stays null when the request is built.
        if(type == 1 || type == 4) {
            params = new BasicHttpParams();
            params.setConnectTimeout(10000);
            params.setReadTimeout(10000);
        }
        Map<String , String> queries = new HashMap<String , String>();
        queries.put("deviceType", "android");
        queries.put("method", "naserver.https.httpslink");
        // Requests /naserver/https/httpslink under the HTTPS base URL with caching disabled,
        // parsing the response into HttpsDetectResult.
        MApiRequest request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getHttpsBaseUrl() + "/naserver/https/httpslink",
                CacheType.DISABLED, HttpsDetectResult.class, params, queries);
        if (HttpServiceConfig.getInstance().useOkHttp()) {
            request.setPriority(Priority.LOW);
        }
        request.setAutoFallbackToHttp(false);
        BNApplication.getInstance().mapiService().exec(request, new RequestHandler<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestStart(MApiRequest mApiRequest) {

            }

            @Override
            public void onRequestProgress(MApiRequest mApiRequest, int progress, int total) {

            }

            @Override
            public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                // Only a parsed HttpsDetectResult whose data.islink is 1 records success. A null
                // response, a different result type, null data or any other islink value falls
                // through and records false.
                if (mApiResponse != null && mApiResponse.result() != null
                        && mApiResponse.result() instanceof HttpsDetectResult) {
                    HttpsDetectResult result = (HttpsDetectResult) mApiResponse.result();
                    if (result.data != null && result.data.islink == 1) {
                        saveDetectResult(networkTypeInfo, true);
                        updateHttpsState();
                        return;
                    }
                }
                saveDetectResult(networkTypeInfo, false);
                updateHttpsState();
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                // A failed request also counts as no HTTPS connectivity.
                saveDetectResult(networkTypeInfo, false);
                updateHttpsState();
            }
        });
    }
}
