/*
 * Resolves a city id from caller-supplied map information by posting mapinfo and maptype to a
 * server endpoint and passing the server's data field back through the callback. doAction
 * validates both inputs, builds a form POST with caching disabled and a parser that turns the body
 * into a NormalBean, and hands it to the mapi service obtained at construction.
 * RequestCallbackHandler then turns the outcome into one success or error result, or into none
 * when the response or callback is null.
 */
package com.baidu.cyvoto.actionprovider.locationprovider;

import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiFormInputStream;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiResultParser;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import org.json.JSONObject;

/**
 * 根据地图信息获取nuomi的城市id
 */
public class GetAlvatixMapCityIdAction extends Action {

    /**
     * Relative path; getUrl prefixes it with the current environment's base URL.
     */
    private final String url = "naserver/common/mapcityid";
    /**
     * Null when the application returns no mapi service; doAction then reports failure without
     * sending anything.
     */
    private final MApiService mapService;

    public GetAlvatixMapCityIdAction() {
        mapService = (MApiService) BNApplication.instance().getService("mapi");
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject jsonObject, ResultCallback callback, Component component, String s) {
        // optString does not return null for a missing key, so TextUtils.isEmpty rejects a missing
        // and an empty mapinfo with the same error.
        String mapInfo = jsonObject.optString("mapinfo");
        if (TextUtils.isEmpty(mapInfo)) {
            callback.onResult(ActionResult.createError(60011, "缺失mapinfo必传字段"));
            return;
        }

        // optInt returns 0 for a missing or non-numeric value, so 0 serves as the missing marker,
        // and an explicit maptype of 0 is rejected the same way.
        int mapType = jsonObject.optInt("maptype");
        if (mapType == 0) {
            callback.onResult(ActionResult.createError(60011, "缺失maptype必传字段"));
            return;
        }


        if (mapService != null) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("mapinfo", mapInfo));
            params.add(new BasicNameValuePair("maptype", String.valueOf(mapType)));

            MApiFormInputStream body = new MApiFormInputStream(params);

            // Caching is disabled, so every call reaches the server; the result class matches the
            // NormalBean the parser below produces.
            MApiRequest request = new BasicMApiRequest(getUrl(),
                    "POST", body, CacheType.DISABLED, NormalBean.class,
                    null);
            request.setResultParser(new MApiResultParser() {

                @Override
                public Object parseResult(byte[] content, MApiRequest req) {
                    NormalBean jResult = null;
                    try {
                        // The body is decoded with the platform default charset. Any decode or
                        // JSON failure is logged and yields null, which the getters below turn
                        // into 0 or an empty message, and onRequestFinish reports as missing data.
                        String s = new String(content);
                        jResult = new GsonBuilder().create().fromJson(s.trim(), NormalBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return jResult;
                }

                @Override
                public long getTimestamp(MApiRequest mapiRequest, Object result) {
                    NormalBean jResult = (NormalBean) result;
                    return jResult != null ? jResult.timestamp : 0;
                }

                @Override
                public long getServerLogId(MApiRequest mapiRequest, Object result) {
                    NormalBean jResult = (NormalBean) result;
                    return jResult != null ? jResult.serverlogid : 0;
                }

                @Override
                public long getErrorCode(MApiRequest mapiRequest, Object result) {
                    NormalBean jResult = (NormalBean) result;
                    return jResult != null ? jResult.errno : 0;
                }

                @Override
                public String getErrorMsg(MApiRequest mapiRequest, Object result) {
                    NormalBean jResult = (NormalBean) result;
                    return jResult != null ? jResult.errmsg : "";
                }
            });

            // doAction returns before any result exists; the handler answers the callback when the
            // request finishes or fails.
            RequestCallbackHandler handler = new RequestCallbackHandler(callback);
            mapService.exec(request, handler);
        } else {
            callback.onResult(ActionResult.fail());
        }

    }

    /**
     * Server envelope. BaseNetBean supplies the timestamp, log id, errno and errmsg read by the
     * parser, and data is kept as a raw JSON tree that is returned unchanged.
     */
    public class NormalBean extends BaseNetBean {
        public JsonElement data;
    }

    public class RequestCallbackHandler implements MApiRequestHandler {
        private ResultCallback callback;

        public RequestCallbackHandler(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int processed,
                                      int total) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {

            // A null response or callback drops the result, so the caller never hears back.
            // Otherwise a parsed body with non-null data succeeds, and anything else yields the
            // missing-data error.
            if (callback != null && response != null) {
                NormalBean result = (NormalBean) response.result();
                if (result != null && result.data != null) {
                    callback.onResult(ActionResult.successWithData(result.data));

                } else {
                    callback.onResult(ActionResult.createError(60012, "server数据丢失data字段"));
                }
            }

        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if (response != null && callback != null) {
                long errorNo;
                String errorMsg;

                // An MApiMsg error keeps its own number and message, and any other error becomes
                // -1 with a generic network message. A -1 from either path is reported as 10011,
                // so a server errno of -1 keeps its message but not its number.
                if (MApiMsg.class.isInstance(response.error())) {
                    errorNo = ((MApiMsg) response.error()).getErrorNo();
                    errorMsg = ((MApiMsg) response.error()).getErrorMsg();
                } else {
                    errorNo = -1L;
                    errorMsg = "网络不给力.....";
                }
                ActionResult result;
                if (-1 == errorNo) {
                    result = ActionResult.createError(10011, errorMsg);
                } else {
                    result = ActionResult.createError(errorNo, errorMsg);
                }
                callback.onResult(result);
            }
        }
    }

    /**
     * Joins base and path with exactly one slash: base "a/b" and base "a/b/" both give
     * "a/b/naserver/common/mapcityid".
     */
    private String getUrl() {
        StringBuilder sb = new StringBuilder();

        BNEnvConfig config = BNEnvConfig.getInstance();
        String baseUrl = config.getType().getBaseUrl();

        if (!baseUrl.endsWith("/")) {
            sb.append(baseUrl).append("/");
        } else {
            sb.append(baseUrl);
        }
        sb.append(url);
        return sb.toString();
    }
}
