/*
 * Fetches a security-link config from "/naserver/common/security" and hands it to CyvotoComponent
 * under the key "securityLink". initFromCache acts only on its first call and publishes the stored
 * config. refresh sends a GET carrying the app version and the stored ETag in IF-NONE-MATCH. A
 * reply with a "data" object replaces the stored config; a failed request, an empty body or a body
 * without "data" falls back to the stored config. A nonzero validSwitch publishes null instead of
 * the config object.
 */
package com.baidu.cyvoto.security;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.PreferenceUtils;
import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.app.Environment;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Loads the security link config from the server and caches it in shared preferences with its
 * ETag. Every path ends by handing the config to CyvotoComponent on the main thread.
 */
public class SecurityCheck {

    // 初始化状态
    private static boolean hasInit = false;

    /**
     * refresh
     */
    public static void refresh() {
        requestSecurityConfig();
    }

    /**
     * 初始化
     */
    public static void initFromCache() {
        if (!hasInit) {
            hasInit = true;
            SharedPreferences sp = SharedPreferenceManager
                    .getDefaultSharedPreferences(BDApplication.instance());
            try {
                // An empty stored string makes the JSONObject constructor throw. With no cached
                // config, nothing is published and only the stack trace is printed.
                String checkUrlContent = sp.getString("check_url_content", "");
                JSONObject checkUrlObject = new JSONObject(checkUrlContent);

                // A missing validSwitch counts as 0 and publishes the config object; any nonzero
                // value publishes null.
                if (checkUrlObject.optInt("validSwitch", 0) != 0) {
                    postSecurityLink(null);
                } else {
                    postSecurityLink(checkUrlObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求配置
     */
    private static void requestSecurityConfig() {
        String _url = BNEnvConfig.getInstance().getBaseUrl()
                + "/naserver/common/security";
        SharedPreferences sp = SharedPreferenceManager
                .getDefaultSharedPreferences(BDApplication.instance());
        // The stored ETag is sent as IF-NONE-MATCH, even when it is empty because nothing has been
        // stored yet.
        final String eTag = sp.getString("etag_for_check_url", "");
        Map<String, Object> materials = new HashMap<String, Object>();
        materials.put("version", Environment.versionName(BDApplication.instance()));
        // For example, the base URL plus "/naserver/common/security?version=" and the app's
        // version name.
        _url = buildUrl(_url, materials);
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("IF-NONE-MATCH", eTag));
        // Caching is disabled, so every refresh reaches the server and the ETag header decides the
        // answer.
        MApiRequest request = new BasicMApiRequest(_url, "GET", null,
                CacheType.DISABLED, null, headers);
        MApiService mApiService = (MApiService) BDApplication.instance()
                .getService("mapi");
        mApiService.exec(request, new RequestHandler<MApiRequest, MApiResponse>() {

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                // A failed request falls back to the config stored by an earlier successful one.
                SharedPreferences sp = SharedPreferenceManager
                        .getDefaultSharedPreferences(BDApplication.instance());
                try {
                    String checkUrlContent = sp.getString("check_url_content", "");
                    JSONObject checkUrlObject = new JSONObject(checkUrlContent);

                    if (checkUrlObject.optInt("validSwitch", 0) != 0) {
                        postSecurityLink(null);
                    } else {
                        postSecurityLink(checkUrlObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                // The first header named etag, in any letter case, wins. newEtag stays empty when
                // no such header is present.
                List<NameValuePair> headers = response.headers();
                String newEtag = "";
                if (headers != null && !headers.isEmpty()) {
                    for (NameValuePair header : headers) {
                        if (header.getName().equalsIgnoreCase("etag")) {
                            newEtag = header.getValue();
                            break;
                        }
                    }
                }

                SharedPreferences sp = SharedPreferenceManager
                        .getDefaultSharedPreferences(BDApplication.instance());
                // The result is cast to a String and trimmed before the emptiness check, so a body
                // of only whitespace counts as empty.
                String ret = (String) response.result();
                ret = ret.trim();
                if (!TextUtils.isEmpty(ret)) {
                    try {
                        JSONObject jobj = new JSONObject(ret);
                        JSONObject checkUrlObject = jobj.optJSONObject("data");
                        // A body without "data" reuses the stored config and leaves the
                        // preferences untouched.
                        if (checkUrlObject == null) {
                            checkUrlObject = new JSONObject(sp.getString("check_url_content", ""));
                        } else {
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("check_url_content", checkUrlObject.toString());
                            // Only a non-empty ETag is stored, together with its config, so an answer
                            // without one keeps the previous ETag.
                            if (!TextUtils.isEmpty(newEtag)) {
                                edit.putString("etag_for_check_url", newEtag);
                            }
                            PreferenceUtils.applyOrCommit(edit);
                        }

                        if (checkUrlObject.optInt("validSwitch", 0) != 0) {
                            postSecurityLink(null);
                        } else {
                            postSecurityLink(checkUrlObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty body also falls back to the stored config, the same way a failed
                    // request does.
                    try {
                        String checkUrlContent = sp.getString("check_url_content", "");
                        JSONObject checkUrlObject = new JSONObject(checkUrlContent);

                        if (checkUrlObject.optInt("validSwitch", 0) != 0) {
                            postSecurityLink(null);
                        } else {
                            postSecurityLink(checkUrlObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestProgress(MApiRequest request, int current, int total) {

            }

            @Override
            public void onRequestStart(MApiRequest request) {

            }
        }, null);
    }

    /**
     * 在主线程中提交安全链接配置（调试环境下不提交）
     */
    private static void postSecurityLink(final JSONObject config) {
        // The handler is bound to the main looper, so the config is always delivered on the main
        // thread, whichever thread the request callback ran on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!Environment.isDebug()) {
                    CyvotoComponent.putConfig("securityLink", config);
                }
            }
        });
    }

    private static String buildUrl(String uri, Map<String, ?> addq) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }

        StringBuilder result = new StringBuilder(uri);
        if (null != addq && !addq.isEmpty()) {
            if (!uri.contains("?")) {
                result.append("?");
            }
            // When the URI already has a query that does not end in "?", an "&" separates it from
            // the new params.
            if (result.charAt(result.length() - 1) != '?') {
                result.append("&");
            }
            StringBuilder param = new StringBuilder();
            Set<String> set = addq.keySet();
            Iterator<String> it = set.iterator();

            while (it.hasNext()) {
                String name = it.next();
                // String.valueOf turns a null value into the text "null", which the check below
                // skips.
                String value = String.valueOf(addq.get(name));
                if (value != null && !value.equals("") && !"null".equals(value)) {
                    param.append("&").append(name).append("=").append(value);
                }
            }
            // Every pair in param starts with "&", so the first character is dropped before the
            // params are appended.
            result.append(param.substring(1));
        } else {
            if (!uri.contains("?")) {
                result.append("?");
            }
        }
        return result.toString();
    }

}
