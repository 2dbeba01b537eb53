/*
 * Rewrites ordinary API requests into calls to one nop rest endpoint while the config value
 * component.requestNop is 1. init reads that flag and registers a listener, and the first time the
 * flag is on it fetches, once, a map from lower-cased request path to nop_method.
 * wrapAsNopApiMApiService decorates a DefaultMApiService so that each exec and execSync first
 * passes the request through transformRequest, which looks up the path and moves the request to
 * the nop URL. The swapped param creator then signs with nop_sign, and the statistics wrapper
 * reports nop_method as the action id.
 */
package com.baidu.cyvoto.common.nop;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.http.FormInputStream;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.DefaultMApiServiceWrapper;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.MApiStatistics;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiStatisticsWrapper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Nop API总管理器
 * <p>
 * 内部实现HTTP Get/Post到nop.server.rest的转换，实现必须开关打开才生效
 * 包括公共参数构造，HTTP Post时通过表单参数传递nop_method，HTTP Get时通过query参数传递nop_method
 */
public class NopApiManager {

    private final ConfigService config;
    private final MApiService mapiService;
    /**
     * Volatile, like the two fields below, because the config listener and the map request
     * callback write these while threads calling exec read them in transformRequest.
     */
    private volatile boolean nopEnabled = false;

    /**
     * 是否已经尝试主动拉取无岛的API列表，确保只拉取一次无岛API列表
     */
    private volatile boolean nopLoaded = false;

    /**
     * 接口路径（小写）到无岛nop_method的映射
     */
    private volatile Map<String, String> nopMethodMap;

    /**
     * Nothing is read or fetched until init is called.
     */
    public NopApiManager(ConfigService configService, MApiService mapiService) {
        this.config = configService;
        this.mapiService = mapiService;
    }

    /**
     * 初始化无岛接口使用设置。
     */
    public void init() {
        // A missing component object or requestNop field, or a value getAsInt cannot convert,
        // throws and lands in the catch, which leaves the feature off.
        try {
            nopEnabled = config.getJsonObject("component").get("requestNop")
                    .getAsInt() == 1;
            if (nopEnabled && !nopLoaded) {
                // Set before the request is issued and never reset, so the map is requested at
                // most once per instance, even if that request fails.
                nopLoaded = true;
                loadNopMethodMap();
            }
        } catch (Exception e) {
            nopEnabled = false;
        }
        // Registered after the first read whatever its outcome, so a later config change can still
        // turn the feature on or off.
        config.addListener("component", new ConfigChangeListener() {
            @Override
            public void onConfigChange(String key, JsonElement previous, JsonElement current) {
                try {
                    if (current != null) {
                        JsonObject json = current.getAsJsonObject();
                        nopEnabled = json.get("requestNop").getAsInt() == 1;
                        if (nopEnabled && !nopLoaded) {
                            nopLoaded = true;
                            loadNopMethodMap();
                        }
                    } else {
                        // A removed component entry turns the feature off, but a map already
                        // loaded is kept for when it is turned back on.
                        nopEnabled = false;
                    }
                } catch (Exception e) {
                    nopEnabled = false;
                }
            }
        });
    }

    /**
     * Issues an asynchronous, uncached GET to the nop rest endpoint with
     * nop_method=uiserver.common.nopmap and rebuilds nopMethodMap from the response's data.list
     * object.
     */
    private void loadNopMethodMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nop_method", "uiserver.common.nopmap");
        String url = BNEnvConfig.getInstance().getNopBaseUrl() + "/nop/server/rest";
        MApiRequest request = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, NopApiMapBean.class, map);
        mapiService.exec(request, new RequestHandler<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestStart(MApiRequest mapiRequest) {}

            @Override
            public void onRequestProgress(MApiRequest mapiRequest, int i, int i1) {}

            @Override
            public void onRequestFinish(MApiRequest mapiRequest, MApiResponse mapiResponse) {
                NopApiMapBean bean = (NopApiMapBean) mapiResponse.result();
                // An empty or malformed response clears the map, which makes transformRequest do
                // nothing.
                if (bean == null || bean.data == null || bean.data.list == null) {
                    nopMethodMap = null;
                    return;
                }

                JsonObject set = bean.data.list;
                Map<String, String> methodMap = new HashMap<String, String>();
                // Keys are lower-cased so that lookups in transformRequest ignore case; for
                // example "/Deal/Detail" is stored as "/deal/detail". Entries with an empty key or
                // value are skipped, and a value getAsString cannot convert throws and is skipped
                // on its own.
                for (Map.Entry<String, JsonElement> nopApiEntry : set.entrySet()) {
                    try {
                        final String naughtApiPath = nopApiEntry.getKey();
                        final String nopApiId = nopApiEntry.getValue().getAsString();
                        if (!TextUtils.isEmpty(naughtApiPath) && !TextUtils.isEmpty(nopApiId)) {
                            methodMap.put(naughtApiPath.toLowerCase(), nopApiId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The map is filled completely before this single assignment, so readers see
                // either the old map or the whole new one.
                nopMethodMap = methodMap;
            }

            @Override
            public void onRequestFailed(MApiRequest mapiRequest, MApiResponse mapiResponse) {
                nopMethodMap = null;
            }
        });
    }

    /**
     * naught接口转化为无岛接口（若必要）
     * <p/>
     * 这个是在请求发出前进行转换。
     * 转换的时机在，请求开启时的线程中执行。
     *
     * @param request 请求
     */
    public void transformRequest(MApiRequest request) {
        // Requests already aimed at the nop endpoint are left alone, so passing a request through
        // here twice does not add nop_method again.
        if (request == null || isNopApiRequest(request)) {
            return;
        }
        // Returns with no change until the flag is on and a non-empty map has arrived; requests
        // sent before then go to their original URL.
        if (!nopEnabled || nopMethodMap == null || nopMethodMap.isEmpty()) {
            return;
        }

        final Uri uri = request.uri();
        final String path = uri.getPath();
        if (!TextUtils.isEmpty(path) && "web.example".equalsIgnoreCase(uri.getHost())) {
            final String naughtApiPath = path.toLowerCase();
            String nopMethod = nopMethodMap.get(naughtApiPath);
            if (!TextUtils.isEmpty(nopMethod)) {
                applyNopMethod(request, nopMethod);
            }
        }
    }

    /**
     * For non-POST methods only the URL is rewritten, while a form POST gets nop_method both in
     * its form body and in the new URL's query.
     */
    private void applyNopMethod(MApiRequest request, String nopMethod) {
        if (request == null) {
            return;
        }

        if ("POST".equals(request.method())) {
            InputStream input = request.input();
            if (input != null && input instanceof FormInputStream) {
                FormInputStream urlEncodedInput = (FormInputStream) input;
                List<NameValuePair> pairs = urlEncodedInput.form();

                // A null form list is replaced by a new list set on the stream, so the added pair
                // is sent.
                if (pairs == null) {
                    pairs = new ArrayList<NameValuePair>();
                    urlEncodedInput.setForm(pairs);
                }
                pairs.add(new BasicNameValuePair("nop_method", nopMethod));
            } else {
                // 非表单POST请求无法携带nop_method，不做转换
                return;
            }
        }

        // Built from the request's current url, so any query already on it is carried over.
        final String newUrl = appendNopMethodToUrl(request.url(), nopMethod);
        request.setUrl(newUrl);
    }

    private static String appendNopMethodToUrl(String url, String nopMethod) {
        if (!TextUtils.isEmpty(url)) {
            final int questionMark = url.indexOf('?');
            String query = "";
            if (questionMark > -1 && questionMark < url.length() - 1) {
                query = url.substring(questionMark + 1);
            }

            if (TextUtils.isEmpty(query)) {
                url = BNEnvConfig.getInstance().getNopBaseUrl() + "/nop/server/rest" + "?" + "nop_method" + "=" + nopMethod;
            } else {
                StringBuilder builder = new StringBuilder(BNEnvConfig.getInstance().getNopBaseUrl());
                builder.append("/nop/server/rest").append('?');
                builder.append("nop_method").append('=').append(nopMethod);
                // Avoids "&&" when the old query already starts with '&'.
                if (query.charAt(0) != '&') {
                    builder.append('&');
                }
                builder.append(query);
                url = builder.toString();
            }
        }
        return url;
    }

    // =============================================================================================
    // 无岛接口检测方法
    // =============================================================================================

    /**
     * 判断当前请求对象是否无岛接口
     *
     * @param request 请求
     * @return 是否无岛接口
     */
    public static boolean isNopApiRequest(MApiRequest request) {
        // Requires the exact path /nop/server/rest, compared with case, and the current
        // environment's nop host; a null request or URI gives false.
        if (request != null) {
            Uri uri = request.uri();
            return uri != null && "/nop/server/rest".equals(uri.getPath())
                    && BNEnvConfig.getInstance().getNopHost().equals(uri.getHost());
        }
        return false;
    }

    /**
     * 获得API请求的nop_method。
     * <p/>
     * 如果要判断API请求是否无岛请求，请使用{@link #isNopApiRequest(MApiRequest)}方法。
     *
     * @param request 请求
     * @return nop_method
     */
    public static String getNopApiMethod(MApiRequest request) {
        // Checks the URL query first and falls back to the form body only for POST, taking the
        // first pair whose name matches nop_method in any case; returns null if neither has it.
        if (request == null) {
            return null;
        }

        String nopMethod = request.uri().getQueryParameter("nop_method");
        if (TextUtils.isEmpty(nopMethod) && "POST".equalsIgnoreCase(request.method())) {
            InputStream dataStream = request.input();
            if (dataStream != null && dataStream instanceof FormInputStream) {
                List<NameValuePair> form = ((FormInputStream) dataStream).form();
                if (form != null && !form.isEmpty()) {
                    for (NameValuePair pair : form) {
                        if (pair != null && "nop_method".equalsIgnoreCase(pair.getName())) {
                            nopMethod = pair.getValue();
                            break;
                        }
                    }
                }
            }
        }

        return nopMethod;
    }

    /**
     * 把DefaultMApiService转换为Nop API模式的MApiService
     *
     * @param mApiService 原始的MApiService。为null返回null
     * @return 封装后的MApiService，为null，表示传入参数为null
     */
    public static DefaultMApiService wrapAsNopApiMApiService(DefaultMApiService mApiService) {

        // Changes the given service in place by swapping its params creator and statistics, then
        // returns a decorator around it.
        if (mApiService == null) {
            return null;
        }

        // 设置不同的BasicParamsCreator，以便使用不同的sign参数名，其他保持一致
        BasicParamsCreator paramsCreator = mApiService.getBasicParamsCreator();
        // The instanceof checks skip re-wrapping when the same service is passed in again, so the
        // nop parameter and statistics layers are not stacked.
        if (paramsCreator == null || !(paramsCreator instanceof NopApiBasicParamCreator)) {
            mApiService.setBasicParamsCreator(new NopApiBasicParamCreator(paramsCreator));
        }

        // 设置不同的DefaultMApiStatistics封装，以便用自己的接口号记录客户端统计信息
        MApiStatistics statistics = mApiService.getMApiStatistics();
        if (statistics == null || !(statistics instanceof DefaultMApiStatisticsWrapper)) {
            mApiService.setMApiStatistics(new DefaultMApiStatisticsWrapper(statistics) {
                @Override
                public String actionId(DefaultMApiService.Session session) {
                    // Falls back to the inner statistics' action id for non-nop requests, or when
                    // no nop_method can be found.
                    if (isNopApiRequest(session.request)) {
                        String nopApiMethod = getNopApiMethod(session.request);
                        if (!TextUtils.isEmpty(nopApiMethod)) {
                            return nopApiMethod;
                        }
                    }
                    return super.actionId(session);
                }
            });
        }

        // MApiService使用装饰器，以便触发转换nop请求
        DefaultMApiServiceWrapper mapiService = new DefaultMApiServiceWrapper(mApiService) {

            // Each entry point transforms the request before delegating, so the inner service, its
            // params creator and its statistics see the rewritten URL. The rewrite uses the
            // application-wide manager, so it follows that instance's flag and map.
            @Override
            public void exec(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> requestHandler) {
                BNApplication.getInstance().nopApiManager().transformRequest(request);
                super.exec(request, requestHandler);
            }

            @Override
            public void exec(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> requestHandler, RequestInterceptor<MApiRequest, MApiResponse> interceptor) {
                BNApplication.getInstance().nopApiManager().transformRequest(request);
                super.exec(request, requestHandler, interceptor);
            }

            @Override
            public MApiResponse execSync(MApiRequest request) {
                BNApplication.getInstance().nopApiManager().transformRequest(request);
                return super.execSync(request);
            }
        };

        return mapiService;
    }
}
