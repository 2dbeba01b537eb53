/*
 * Loads the city-specific filter bean for list pages, trying the in-memory copy first, then the
 * LRU cache, then the DB cache, then the network. loadFilterData parks the caller in the static
 * pendingLoad, and loadFilterDataFromLocal and FilterDataListener walk the caches. A DB hit
 * becomes a network request carrying its version_md5, so the server can answer that nothing
 * changed. FilterRequestHandler parses the reply and settles pendingLoad; when the result is
 * delivered it updates currentFilter, the raw-JSON ActionResult and both caches, under the bean
 * key and under the raw key. All state is static and shared, so only one load waits at a time, and
 * init registers a city-change listener that starts a refetch.
 */
package com.baidu.cyvoto.tuanlist.filter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityChangeManager;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.MyLog;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.statisticsservice.MalformedType;
import com.baidu.tuan.core.util.Profiler;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

public class FilterDataSource {

    /**
     * Callback for loadFilterData; pageName echoes the page passed in, and a failure carries no
     * reason.
     */
    public static interface FilterLoadCallback {
        void onLoadSuccess(String pageName, FilterBean data);

        void onLoadFailed(String pageName);
    }

    /**
     * Wraps one loadFilterData call: the page name for callbacks and error logs, and a weak
     * reference to the callback so a waiting load does not keep the caller alive.
     */
    private static class PendingFilterLoad {

        final String page;

        private WeakReference<FilterLoadCallback> callbackRef = null;

        PendingFilterLoad(String page, FilterLoadCallback listener) {
            this.page = page;
            callbackRef = new WeakReference<FilterLoadCallback>(listener);
        }

        /**
         * Returns true when the callback ran without throwing or had already been collected, and
         * false only when onLoadSuccess threw; in that case onLoadFailed is also called on the
         * same callback. On success the bean becomes currentFilter and is initialized on a
         * background thread. The reference is cleared in finally, so later notify calls on this
         * object find no listener and do nothing.
         */
        boolean notifySuccess(FilterBean data) {
            boolean delivered = false;
            FilterLoadCallback listener = callbackRef.get();
            if (listener == null) {
                delivered = true;
            } else {
                try {
                    listener.onLoadSuccess(page, data);
                    currentFilter = data;
                    initFilterBeanAsync();
                    delivered = true;
                } catch (Exception e) {
                    notifyFailure(listener);
                } finally {
                    callbackRef.clear();
                }
            }
            return delivered;
        }

        /**
         * Notifies failure only while the callback is still reachable, then clears the reference
         * so a second call does nothing.
         */
        void onLoadFailed() {
            FilterLoadCallback listener = callbackRef.get();
            if (listener != null) {
                notifyFailure(listener);
                callbackRef.clear();
            }
        }

        /**
         * Swallows any exception from the callback so the request handler's failure path keeps
         * going.
         */
        private void notifyFailure(FilterLoadCallback listener) {
            try {
                if (listener != null) {
                    listener.onLoadFailed(page);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * One shared handler, created lazily by requestFilterData, that turns network replies into a
     * settled pendingLoad and refreshed caches.
     */
    private static class FilterRequestHandler implements
            RequestHandler<MApiRequest, MApiResponse> {

        @Override
        public void onRequestProgress(MApiRequest req, int bytesTransferred, int totalBytes) {

        }

        @Override
        public void onRequestStart(MApiRequest req) {
        }

        @Override
        public void onRequestFinish(MApiRequest req, MApiResponse response) {
            // requestFilterData is the only place this handler is passed to exec, always with a
            // FilterRequest, so the cast holds.
            FilterRequest request = (FilterRequest) req;
            // A result that is not a Gson JsonObject, null included, is handled as a failed
            // request, with the same DB fallback as a network failure.
            if (!JsonObject.class.isInstance(response.result())) {
                reportParseError(request.url(), null, "City filter data is not a JSON object. city id=" + request.city, null);
                onRequestFailed(request, response);
                return;
            }

            JsonObject jsonObject = (JsonObject) response.result();
            FilterDataBean filterData = null;
            try {
                // The FilterDataBean constructor throws when errno or errmsg is absent, and that
                // lands here as a parse failure.
                filterData = new FilterDataBean(jsonObject);
            } catch (Exception e) {
                reportParseError(request.url(), String.valueOf(jsonObject.get("serverlogid")), "Parse city filter data failed. city id=" + request.city, e);
                MyLog.e("FilterData", e.toString());
                onRequestFailed(request, response);
                return;
            }

            FilterBean data = filterData.data;

            if (data == null) {
                reportParseError(request.url(), String.valueOf(jsonObject.get("serverlogid")), "Parse city filter data failed: data is null. city id=" + request.city, null);
                MyLog.e("FilterData", "Parse city filter data failed: data is null");
                onRequestFailed(request, response);
                return;
            }

            // Compared before the emptiness check, so a matching version returns here whatever the
            // data holds: a load waiting on it gets the DB copy whose md5 was sent.
            if (ValueUtil.equals(request.version, data.version_md5)) {
                // no change
                if (pendingLoad != null && lastFetchedFilter != null) {
                    // lastFetchedFilter is the DB copy whose md5 went into this request. When it
                    // is null, pendingLoad is left waiting.
                    pendingLoad.notifySuccess(lastFetchedFilter);
                    pendingLoad = null;
                }
                // Returns without touching currentFilter or the caches, since the stored copies
                // already match this md5.
                return;
            }
            if (data.isEmpty()) {
                reportParseError(request.url(), String.valueOf(jsonObject.get("serverlogid")), "Parse city filter data failed: no data in response. city id=" + request.city, null);
                MyLog.e("FilterData", "Parse city filter data failed: no data in response");
                onRequestFailed(request, response);
                return;
            }

            // Stamps the requested city on the bean; update, loadFilterDataFromLocal and
            // onRequestFailed compare this id to tell whether a stored bean belongs to the current
            // city.
            data.setCityId(request.city);

            // Starts true so the caches are refreshed even when no load is waiting. It becomes
            // false only when the callback threw, and then nothing below runs and the new bean is
            // not stored.
            boolean delivered = true;
            if (pendingLoad != null) {
                try {
                    delivered = pendingLoad.notifySuccess(data);
                }catch (Exception e) {
                    reportParseError(request.url(), String.valueOf(jsonObject.get("serverlogid")), "Parse city filter data failed, city id=" + request.city, e);
                    MyLog.e("FilterData", e.getMessage());
                    delivered = false;
                }finally {
                    pendingLoad = null;
                }
            }

            if (delivered) {
                // update cache
                currentFilter = data;
                // A null or empty body leaves the previous cachedFilterData and
                // cachedFilterVersion unchanged.
                byte[] rawData = response.rawData();
                if (rawData != null && rawData.length > 0) {
                    String jsonStr = new String(rawData).trim();
                    int len = jsonStr.length();
                    // Example: a body {"errno":0,"data":{...}} becomes
                    // {"errno":0,"data":{...},"filterType":2} when
                    // FilterChooser.isAddScreenFavour() is true, or ends in "filterType":0
                    // otherwise. A body not ending in '}' clears both cached fields instead.
                    if (len > 0 && jsonStr.charAt(len - 1) == '}') {
                        // The 20 extra characters of capacity cover the 16 appended below.
                        StringBuilder sb = new StringBuilder(rawData.length + 20);
                        // trim right brace
                        sb.append(jsonStr).delete(sb.length() - 1, sb.length());
                        // append new value
                        sb.append(",\"filterType\":").append(FilterChooser.isAddScreenFavour() ? 2 : 0).append('}');

                        cachedFilterData = ActionResult.successWithData(sb.toString());
                        cachedFilterData.setCacheEnabled(true);
                        cachedFilterData.toString();
                        // cachedFilterVersion holds the city id of the cached JSON, and that is
                        // what getFilterVersion returns.
                        cachedFilterVersion = data.getCityId();
                    } else {
                        cachedFilterData = null;
                        cachedFilterVersion = null;
                    }
                }
                // Initialization runs on its own thread and reads currentFilter only when that
                // thread starts.
                initFilterBeanAsync();

                // The parsed bean is written under FilterCacheKey (city plus KEY_DATA) with action
                // 2, first to the LRU source, then to the DB source.
                FilterCacheKey cacheKey = new FilterCacheKey(request.city);
                CacheEntries.Entry newEntry = new CacheEntries.Entry(data, System.currentTimeMillis());
                CacheLoader lruSource = DataSources.bindAll(SOURCE_KEY_LRU, cacheKey);
                if (lruSource != null) {
                    lruSource.load(SOURCE_KEY_LRU, cacheKey, 2,
                            newEntry, null);
                }
                CacheLoader dbSource = DataSources.bindAll(SOURCE_KEY_DB);
                if (dbSource != null) {
                    // lastFetchedFilter is refreshed only when a DB source is bound; later
                    // matching-md5 replies and failed requests fall back to it.
                    lastFetchedFilter = data;
                    dbSource.load(SOURCE_KEY_DB, cacheKey, 2,
                            newEntry, null);
                }

                // The unparsed response bytes are stored separately in both caches under
                // "tuanfilter_json" plus the city id, without the filterType field added above.
                lruSource = DataSources.bindAll(SOURCE_KEY_LRU);
                if (lruSource != null) {
                    lruSource.load(SOURCE_KEY_LRU, CACHE_KEY_RAW + cacheKey.city, 2,
                            new CacheEntries.Entry(response.rawData(), System.currentTimeMillis()), null);
                }
                dbSource = DataSources.bindAll(SOURCE_KEY_DB);
                if (dbSource != null) {
                    dbSource.load(SOURCE_KEY_DB, CACHE_KEY_RAW + cacheKey.city, 2,
                            new CacheEntries.Entry(response.rawData(), System.currentTimeMillis()), null);
                }
            }
        }

        /**
         * Also called directly by onRequestFinish for every parse or content failure, so those
         * cases get the same DB fallback.
         */
        @Override
        public void onRequestFailed(MApiRequest req, MApiResponse error) {
            // clear irrelevant mapi request cache
            BNApplication.getInstance().mapiCacheService().remove(req);

            // If a DB-cached bean of the requested city was seen earlier, it is reported as a
            // success instead of failing the load.
            if (pendingLoad != null) {
                // Example: the DB copy for city "131" was read and the request for "131" fails, so
                // the caller receives that copy; a request for any other city fails the load
                // instead.
                if (lastFetchedFilter != null && req instanceof FilterRequest
                        && ValueUtil.equals(((FilterRequest) req).city, lastFetchedFilter.getCityId())) {
                    pendingLoad.notifySuccess(lastFetchedFilter);
                } else {
                    pendingLoad.onLoadFailed();
                }
                pendingLoad = null;
            }
        }

        /**
         * Logs a DATA_PARSE_ERRO malformed record with the url and level "fatal". The page code is
         * read from pendingLoad, so this must run before pendingLoad is cleared, as every caller
         * here does.
         */
        private void reportParseError(String url, String serverlogId, String errorMsg,Throwable e)
        {
            Map<String, Object> extInfo = new HashMap<String, Object>();
            extInfo.put("url", url);
            extInfo.put("level", "fatal");
            if(!TextUtils.isEmpty(serverlogId)) {
                extInfo.put("serverlogid", serverlogId);
            }

            String currentPageCode = pendingLoad == null ? null : pendingLoad.page;
            BNApplication.getInstance().statisticsService().onMalformedLog(MalformedType.DATA_PARSE_ERRO,
                    currentPageCode, errorMsg, e, extInfo);
        }
    }

    /**
     * A GET that expects a Gson JsonObject and uses CacheType.NORMAL; city and version are kept so
     * the handler can compare them with the reply.
     */
    private static class FilterRequest extends BasicMApiRequest {

        private final String city;
        private final String version;

        public FilterRequest(String city, String version) {
            super(FilterRequest.buildFilterUrl(city, version), "GET", null, CacheType.NORMAL, JsonObject.class, null);

            this.city = city;
            this.version = version;
        }

        /**
         * Example: with version "abc" and isAddScreenFavour() true, the query gets
         * version_md5=abc, logpage=nopage and filterType=2. An empty or null version is sent as
         * "1", and ValueUtil.generateUrl assembles the query.
         */
        static String buildFilterUrl(String cityId, String version) {
            String host = BNEnvConfig.getInstance().getBaseUrl();
            String inter = FILTER_URL;
            String url = host + inter;
            Map<String, String> qs = new HashMap<String, String>();
            qs.put(QS_VERSION, TextUtils.isEmpty(version) ? "1" : version);
            qs.put(QS_PAGE_CODE, "nopage");
            if (FilterChooser.isAddScreenFavour()) {
                qs.put("filterType", "2");
            }
            return ValueUtil.generateUrl(url, qs);
        }
    }

    /**
     * Cache key for one city's parsed bean. key is always KEY_DATA, so equals and hashCode reduce
     * to comparing cities, with null matching null.
     */
    private static class FilterCacheKey {

        final String city;
        final String key;

        FilterCacheKey(String city) {
            this.key = KEY_DATA;
            this.city = city;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((city == null) ? 0 : city.hashCode());
            result = prime * result + ((KEY_DATA == null) ? 0 : KEY_DATA.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            FilterCacheKey other = (FilterCacheKey) obj;
            if (city == null) {
                if (other.city != null) {
                    return false;
                }
            } else if (!city.equals(other.city)) {
                return false;
            }
            if (KEY_DATA == null) {
                if (other.key != null) {
                    return false;
                }
            } else if (!KEY_DATA.equals(other.key)) {
                return false;
            }
            return true;
        }
    }

    /**
     * A city switch fetches with no version, so no stored md5 is offered for a no-change reply;
     * any waiting load is settled by this reply.
     */
    private static CityChangeManager.CityChangeListener cityChangeListener = new CityChangeManager.CityChangeListener() {

        @Override
        public void onCityChanged(City city) {
            requestFilterData(String.valueOf(city.cityId), null);
        }
    };

    private static final String SOURCE_KEY_LRU = "SOURCE_KEY_LRU";
    private static final String SOURCE_KEY_DB = "SOURCE_KEY_DB";

    private static final String KEY_DATA = "Tuanlist.FilterBean";
    private static final String FILTER_URL = "/naserver/common/searchfilter";
    private static final String CACHE_KEY_RAW = "tuanfilter_json";

    /**
     * Created on the first requestFilterData call and reused after that.
     */
    private static FilterRequestHandler requestHandler = null;
    /**
     * The bean handed to callers. It is set on each successful delivery and also read by the
     * initialization thread.
     */
    private static FilterBean currentFilter = null;
    /**
     * At most one waiting load. The request handler resets it to null; cache hits leave it set,
     * but with its callback reference cleared.
     */
    private static PendingFilterLoad pendingLoad;
    private static ActionResult cachedFilterData = null;
    private static String cachedFilterVersion = null;
    private static final String QS_VERSION = "version_md5";
    private static final String QS_PAGE_CODE = "logpage";

    /**
     * The bean last read from or written to the DB cache; it is the fallback when the server
     * reports no change or a request fails.
     */
    private static FilterBean lastFetchedFilter = null;
    private static long lastUpdateTime =  0;

    /**
     * Registers the city-change listener; without it, a city switch starts no refetch.
     */
    public static void init() {
        CityChangeManager.getInstance().addListener(cityChangeListener);
    }

    /**
     * Refetches for the preferred city when at least 3000 ms of elapsed realtime separate now from
     * lastUpdateTime, and does nothing when no city is set. The current md5 is sent only if
     * currentFilter belongs to that city, so the server can reply with no change.
     */
    public static void update() {
        long current = SystemClock.elapsedRealtime();
        if (current - lastUpdateTime >= 3000) {
            String cityId = CityPreferences.getInstance(BNApplication.getInstance())
                    .getCityId();
            if (!TextUtils.isEmpty(cityId)) {
                String version = null;
                FilterBean oldFilter = currentFilter;
                if (oldFilter != null && cityId.equals(oldFilter.getCityId())) {
                    version = oldFilter.version_md5;
                }
                requestFilterData(cityId, version);
            }
        }
    }

    public static FilterBean getFilterBean() {
        return currentFilter;
    }

    /**
     * Null until a fetched body has been cached; the JSON carries the extra filterType field added
     * in onRequestFinish.
     */
    public static ActionResult getFilterData() {
        return cachedFilterData;
    }

    public static String getFilterVersion() {
        return cachedFilterVersion;
    }

    /**
     * An empty id falls back to the preferred city. Only the parsed bean entry is removed, with
     * action 4 on both LRU and DB; the raw JSON entry and currentFilter stay as they are.
     */
    public static void clear(String cityId) {
        if (TextUtils.isEmpty(cityId)) {
            cityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
        }
        if (!TextUtils.isEmpty(cityId)) {
            FilterCacheKey cacheKey = new FilterCacheKey(cityId);
            CacheLoader lruSource = DataSources.bindAll(SOURCE_KEY_LRU, cacheKey);
            if (lruSource != null) {
                lruSource.load(SOURCE_KEY_LRU, cacheKey, 4, null, null);
            }
            CacheLoader dbSource = DataSources.bindAll(SOURCE_KEY_DB, cacheKey);
            if (dbSource != null) {
                dbSource.load(SOURCE_KEY_DB, cacheKey, 4, null, null);
            }
        }
    }

    /**
     * Load filter data asynchronously.
     * 
     * @param pageName page name
     * @param callback callback
     * @throws IllegalArgumentException If {@code pageName} is null or empty.
     */
    public static void loadFilterData(String pageName, FilterLoadCallback callback) {
        if (Profiler.sEnable) {
            Profiler.beginSection("FilterDataSource.loadFilterData");
        }
        if (TextUtils.isEmpty(pageName)) {
            // The profiler section is closed before throwing so begin and end stay paired.
            if (Profiler.sEnable) {
                Profiler.endSection("FilterDataSource.loadFilterData");
            }
            throw new IllegalArgumentException("page is null");
        }
        String cityId = CityPreferences.getInstance(BNApplication.getInstance())
                .getCityId();
        // With no city selected, the callback fails at once and pendingLoad is not touched.
        if (TextUtils.isEmpty(cityId)) {
            if (callback != null) {
                callback.onLoadFailed(pageName);
            }
            if (Profiler.sEnable) {
                Profiler.endSection("FilterDataSource.loadFilterData");
            }
            return;
        }

        // load from local first
        pendingLoad = new PendingFilterLoad(pageName, callback);
        // Any earlier pendingLoad was overwritten above, and its callback gets no further
        // notification. The result arrives later, through FilterDataListener or the request
        // handler.
        loadFilterDataFromLocal(cityId, SOURCE_KEY_LRU);
        if (Profiler.sEnable) {
            Profiler.endSection("FilterDataSource.loadFilterData");
        }
    }

    /**
     * Handles one cache read and moves the chain on: an LRU miss reads the DB, a DB hit sends a
     * versioned network request, and a DB miss sends a full one.
     */
    private static class FilterDataListener implements CacheLoader.ResultCallback {

        final String cityId;

        final FilterCacheKey cacheKey;

        FilterDataListener(String cityId) {
            this.cityId = cityId;
            this.cacheKey = new FilterCacheKey(cityId);
        }

        @Override
        public void onResult(Object sourceKey, Object key, int action, int resultFlag,
                int updateSeq, CacheEntries.Entry newEntry) {
            if (Profiler.sEnable) {
                Profiler.milestone("FilterDataSource.DSAccessListener.onResult");
            }
            // Ignores results for other keys and for any action other than 0, the code
            // loadFilterDataFromLocal issues.
            if (!cacheKey.equals(key) || action != 0) {
                return;
            }
            // A hit needs an updateSeq of 0 and non-null data; newEntry is read only in that case.
            boolean cacheValid = updateSeq == 0;
            FilterBean data = null;
            if (cacheValid) {
                data = (FilterBean) newEntry.data;
                cacheValid = data != null;
            }

            if (SOURCE_KEY_LRU.equals(sourceKey)) {
                if (cacheValid) {
                    deliverFilter(data);
                } else {
                    loadFilterDataFromLocal(cityId, SOURCE_KEY_DB);
                }
            } else if (SOURCE_KEY_DB.equals(sourceKey)) {
                if (cacheValid) {
                    // A DB hit is not delivered yet. Its md5 goes to the server, and the copy
                    // reaches the caller only on a no-change reply or a failed request.
                    lastFetchedFilter = data;
                    requestFilterData(cityId, lastFetchedFilter.version_md5);
                } else {
                    requestFilterData(cityId, null);
                }
            } else {
                // Any other source key fails the waiting load.
                deliverFilter(null);
            }
        }

        /**
         * Leaves pendingLoad set. Its cleared weak reference makes any later notification on it do
         * nothing.
         */
        private void deliverFilter(FilterBean data) {
            if (pendingLoad != null) {
                if (data == null) {
                    pendingLoad.onLoadFailed();
                } else {
                    pendingLoad.notifySuccess(data);
                }
            }
        }
    }

    /**
     * An empty city falls back to the preferred city. With neither, no request is sent and
     * pendingLoad stays as it is.
     */
    private static void requestFilterData(String cityId, String version) {
        if (requestHandler == null) {
            requestHandler = new FilterRequestHandler();
        }
        if (TextUtils.isEmpty(cityId)) {
            cityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
        }
        if (!TextUtils.isEmpty(cityId)) {
            FilterRequest request = new FilterRequest(cityId, version);
            BNApplication.getInstance().mapiService().exec(request, requestHandler);
        }
    }

    /**
     * Uses currentFilter directly when it belongs to cityId and a load is waiting. Otherwise it
     * reads sourceKey asynchronously, or sends a full network request when that source cannot be
     * bound.
     */
    private static void loadFilterDataFromLocal(String cityId, String sourceKey) {
        if (Profiler.sEnable) {
            Profiler.beginSection("FilterDataSource.loadFilterDataFromLocal");
        }
        if (TextUtils.isEmpty(cityId)) {
            cityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
        }
        if (!TextUtils.isEmpty(cityId)) {
            FilterBean oldFilter = currentFilter;
            if (oldFilter != null && cityId.equals(oldFilter.getCityId())
                    && pendingLoad != null) {
                // notifySuccess assigns this same bean to currentFilter again and reruns its
                // initialization.
                pendingLoad.notifySuccess(oldFilter);
            } else {
                FilterDataListener listener = new FilterDataListener(cityId);
                CacheLoader dataSource = DataSources.bindAll(sourceKey, listener.cacheKey);
                if (dataSource != null) {
                    dataSource.load(sourceKey, listener.cacheKey,
                            0, null, listener);
                } else {
                    requestFilterData(cityId, null);
                }
            }
            if (Profiler.sEnable) {
                Profiler.endSection("FilterDataSource.loadFilterDataFromLocal");
            }
        }
    }

    /**
     * @return 分类图标
     */
    public static Map<String, Integer> getCategoryIcons() {
        // Builds a new map on every call; keys are category ids as strings, values are drawable
        // resource ids.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("0", R.drawable.tuanlist_category_icon_gengduo);
        map.put("345", R.drawable.tuanlist_category_icon_dianying);
        map.put("3000000", R.drawable.tuanlist_category_icon_lvyou);
        map.put("330", R.drawable.tuanlist_category_icon_gouwu);
        map.put("364", R.drawable.tuanlist_category_icon_huoguo);
        map.put("1000000", R.drawable.tuanlist_category_icon_jinrituangou);
        map.put("642", R.drawable.tuanlist_category_icon_jiudian);
        map.put("341", R.drawable.tuanlist_category_icon_ktv);
        map.put("955", R.drawable.tuanlist_category_icon_liren);
        map.put("1100708", R.drawable.tuanlist_category_icon_local_live);
        map.put("326", R.drawable.tuanlist_category_icon_meishi);
        map.put("316", R.drawable.tuanlist_category_icon_shenghuo);
        map.put("320", R.drawable.tuanlist_category_icon_yule);
        map.put("392", R.drawable.tuanlist_category_icon_zizhucan);
        map.put("683", R.drawable.tuanlist_category_icon_choujiang);
        return map;
    }

    /**
     * The thread reads currentFilter only when it runs, so it may initialize a newer bean than the
     * one current at the call.
     */
    private static void initFilterBeanAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FilterBean ft = currentFilter;
                if (ft != null) {
                    ft.initialize();
                }
            }
        },"FilterBeanInit").start();
    }

    /**
     * Holds the response envelope: errno, errmsg and the data object.
     */
    static class FilterDataBean extends BaseNetBean {

        private static final long serialVersionUID = 8595461588477574164L;

        FilterBean data;

        public FilterDataBean() {
        }

        public FilterDataBean(JsonObject json) {
            if (json != null) {
                // Gson's get returns null for an absent member, so a reply without errno or errmsg
                // throws here. An absent "data" leaves data null, which onRequestFinish also
                // rejects.
                errno = json.get("errno").getAsLong();
                errmsg = json.get("errmsg").getAsString();
                if (json.has("data")) {
                    data = new FilterBean(json.get("data").getAsJsonObject());
                }
            }
        }
    }
}
