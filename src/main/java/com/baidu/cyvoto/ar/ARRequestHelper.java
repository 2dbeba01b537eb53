package com.baidu.cyvoto.ar;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Asks the server for the current AR activity (the tracking spirit's id, type and key) for an
 * entry of the app, and builds the extra info that the AR page hands to its fragment.
 */
public class ARRequestHelper {

    public static final String AR_DATA_PATH = "/naserver/ar/spirit/current";

    /**
     * Starts the request; the callback gets success with the activity, noArID when none runs, or
     * onNetError. The pair holds the request and its handler, for an abort.
     */
    public static Pair<WeakReference<MApiRequest>, WeakReference<MApiRequestHandler>> requestArData(
            String entry, final ARRequestCallback callback) {
        MApiRequest request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + AR_DATA_PATH,
                CacheType.DISABLED, ARBean.class, "entry", entry == null ? "" : entry);
        MApiRequestHandler handler = new MApiRequestHandler() {
            @Override
            public void onRequestStart(MApiRequest req) {
            }

            @Override
            public void onRequestProgress(MApiRequest req, int total, int current) {
            }

            @Override
            public void onRequestFailed(MApiRequest req, MApiResponse resp) {
                callback.onNetError();
            }

            @Override
            public void onRequestFinish(MApiRequest req, MApiResponse resp) {
                Object result = resp == null ? null : resp.result();
                if (!(result instanceof ARBean) || ((ARBean) result).errno != 0) {
                    callback.onNetError();
                    return;
                }
                ARBean bean = (ARBean) result;
                if (bean.data == null || (bean.data.ar_id == null && TextUtils.isEmpty(bean.data.ar_key))) {
                    callback.noArID();
                } else {
                    callback.success(bean);
                }
            }
        };
        BNApplication.getInstance().mapiService().exec(request, handler);
        return new Pair<WeakReference<MApiRequest>, WeakReference<MApiRequestHandler>>(
                new WeakReference<MApiRequest>(request), new WeakReference<MApiRequestHandler>(handler));
    }

    /** The fragment's extra info: a JSON object with the entry under the given key. */
    public static String buildExtraInfo(String key, String entry) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, entry);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
