/*
 * Loads pages of a group-buy list from the network and turns each reply into list rows, list
 * status events and filter counts. startLoad builds an MApiRequest from the shared requestParam
 * and the model's filter, then runs it through the PageRequestHandler. On success,
 * handleRequestResult calls handleLoadSuccess to fill rows via fillItems and push them to the
 * pull-to-refresh command; for the first page it also starts FacetLoadTask to parse filter counts
 * off the main thread. While the model is PRELOADING, replies are parked in
 * pendingRequest/pendingResponse until dispatchPendingResult replays them. The protobuf parser
 * stores its decoded envelope in pbData, and loadFacets passes that envelope on to facet parsing.
 */
package com.baidu.cyvoto.tuanlist.common;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.tuanlist.FilterType;
import com.baidu.cyvoto.tuanlist.TuanListLoadFinishEvent;
import com.baidu.cyvoto.tuanlist.TuanListModelController;
import com.baidu.cyvoto.tuanlist.TuanListModelEvent;
import com.baidu.cyvoto.tuanlist.filter.NumberAdapter;
import com.baidu.cyvoto.tuanlist.poi.TuanListPoiBean;
import com.baidu.cyvoto.tuanlist.top.TopBean;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiResultParser;
import com.baidu.tuan.core.dataservice.mapi.Priority;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.gson.FloatAdapter;
import com.baidu.tuan.core.dataservice.mapi.gson.IntAdapter;
import com.baidu.tuan.core.dataservice.mapi.gson.LongAdapter;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.Profiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public abstract class TuanListController<M extends CommonTuanListModel> extends TuanListModelController<M> {

    /**
     * The last request built by startLoad; cancelLoad aborts this one.
     */
    private MApiRequest request = null;

    /**
     * Created once on the first startLoad and reused, so paging fields from the previous call stay
     * until overwritten.
     */
    protected TuanListRequestParam requestParam;
    /**
     * Set by the protobuf result parser and cleared to null when it falls back to JSON, so
     * loadFacets knows which format to parse facets from.
     */
    protected TuanListProtos.ResponseEnvelope pbData;

    private final PageRequestHandler requestHandler = new PageRequestHandler();

    // While the model is in status 15, results are parked (status 16 / 17) until dispatchPendingResult().
    private class PageRequestHandler extends PTRListPageModel.PTRListModelController<M>.AutoCallbackErrorRequestHandler<TuanListBean> {
        /**
         * Typed success callback; all parsed results go through handleRequestResult.
         */
        @Override public void onRequestFinish(MApiRequest request, MApiResponse response, TuanListBean object) {
            handleResult(request, response, object);
        }

        /**
         * Marks the load as failed so the next first-page success event reports end2end as false.
         * During PRELOADING the failure is parked and the status becomes PRELOAD_FAILED instead of
         * being reported.
         */
        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            loadFailed = true;
            CommonTuanListModel model = getModel();
            if (model != null && model.getStatus() == PageModel.ModelStatus.PRELOADING) {
                pendingRequest = request;
                pendingResponse = response;
                model.setStatus(PageModel.ModelStatus.PRELOAD_FAILED);
            } else {
                super.onRequestFailed(request, response);
            }
        }

        /**
         * Stores NEED_LOAD as the model status but tells listeners the change went to LOAD_FAILED,
         * so the stored and notified values differ.
         */
        @Override
        protected void onServerError(MApiRequest request, MApiResponse response, String errorMsg) {
            CommonTuanListModel model = getModel();
            if (model != null) {
                int oldStatus = model.getStatus();
                model.setStatus(PageModel.ModelStatus.NEED_LOAD);
                model.notifyStatusChanged(oldStatus, PageModel.ModelStatus.LOAD_FAILED);
            }
            super.onServerError(request, response, errorMsg);
        }

        /**
         * Same as onServerError, except listeners are told LOAD_FAILED_NET so a network failure
         * can be told apart from a server error.
         */
        @Override
        protected void onNetError(MApiRequest request, MApiResponse response, String errorMsg) {
            CommonTuanListModel model = getModel();
            if (model != null) {
                int oldStatus = model.getStatus();
                model.setStatus(PageModel.ModelStatus.NEED_LOAD);
                model.notifyStatusChanged(oldStatus, PageModel.ModelStatus.LOAD_FAILED_NET);
            }
            super.onNetError(request, response, errorMsg);
        }

        public void handleResult(MApiRequest request, MApiResponse response, TuanListBean tuanListBean) {
            handleRequestResult(request, response, tuanListBean);
        }

        /**
         * Untyped completion callback: during PRELOADING the reply is parked with status
         * PRELOADED; otherwise the base handler processes it, which leads to the typed
         * onRequestFinish.
         */
        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            CommonTuanListModel model = getModel();
            if (model != null && model.getStatus() == PageModel.ModelStatus.PRELOADING) {
                pendingRequest = request;
                pendingResponse = response;
                model.setStatus(PageModel.ModelStatus.PRELOADED);
            } else {
                super.onRequestFinish(request, response);
            }
        }
    }

    /**
     * Parses facet counts in doInBackground off the main thread, then applies them in
     * onPostExecute on the main thread, where model notifications are sent.
     */
    private class FacetLoadTask extends AsyncTask {
        @Override protected Object doInBackground(Object[] params) {
            return parseFacet(params);
        }

        @Override protected void onPostExecute(Object o) {
            FacetBean facetBean = (FacetBean) o;
            applyFilters(facetBean);
        }

        /**
         * params[0] is the raw response text and params[1] the protobuf envelope, or null. A
         * non-null envelope wins; any parse error yields null, and applyFilters then does nothing.
         */
        protected FacetBean parseFacet(Object... params) {
            FacetBean facetBean = null;
            if (params != null && params.length >= 1) {
                // A null envelope means the reply was not protobuf, or protobuf parsing failed, so
                // the raw text is read as JSON with the lenient number adapters.
                if (params[1] == null) {
                    String facets = (String) params[0];
                    if (!TextUtils.isEmpty(facets)) {
                        try {
                            Gson gson = new GsonBuilder().registerTypeAdapter(
                                    Integer.class, new IntAdapter()).registerTypeAdapter(
                                    Long.class, new LongAdapter()).registerTypeAdapter(
                                    Float.class, new FloatAdapter()).create();
                            facetBean = gson.fromJson(facets.trim(), FacetBean.class);
                        } catch (Exception e) {
                            // leave facetBean null
                        }
                    }
                } else {
                    try {
                        facetBean = TuanListMapper.mapFacetData(
                                (TuanListProtos.ResponseEnvelope) params[1]);
                    } catch (Exception e) {
                        // leave facetBean null
                    }
                }
            }
            return facetBean;
        }

        /**
         * Builds a FilterType to count-adapter map from the non-empty count arrays only. Example:
         * categories [3] and tags [] but no area give a map with just CATEGORY.
         */
        protected void applyFilters(FacetBean facetBean) {
            if (facetBean != null && facetBean.data != null) {
                CommonTuanListModel model = getModel();
                if (model != null) {
                    FacetData data = facetBean.data;
                    Map<FilterType, NumberAdapter> nums = new HashMap<FilterType, NumberAdapter>();

                    if (data.category_filter_num != null && data.category_filter_num.length > 0) {
                        NumberAdapter.CommonNumberAdapter adapter = new NumberAdapter.CommonNumberAdapter(data.category_filter_num);
                        nums.put(FilterType.CATEGORY, adapter);
                    }

                    if (data.area_filter_num != null && data.area_filter_num.length > 0) {
                        // Area counts use the key-to-id adapter, while category and tag counts use
                        // the common adapter.
                        NumberAdapter.KeyToIdNumberAdapter adapter = new NumberAdapter.KeyToIdNumberAdapter(data.area_filter_num);
                        nums.put(FilterType.AREA, adapter);
                    }

                    if (data.tags_filter_num != null && data.tags_filter_num.length > 0) {
                        NumberAdapter.CommonNumberAdapter adapter = new NumberAdapter.CommonNumberAdapter(data.tags_filter_num);
                        nums.put(FilterType.ADVANCE, adapter);
                    }

                    // The "Filter.NumberReset" event is sent only when at least one count array
                    // had entries.
                    if (!nums.isEmpty()) {
                        TuanListModelEvent msg = new TuanListModelEvent(System.currentTimeMillis(),
                                0, "Filter.NumberReset", nums);
                        model.notifyDataChanged(msg);
                    }
                }
            }
        }
    }

    /**
     * The parked reply from a PRELOADING run; dispatchPendingResult uses it once and then clears
     * it.
     */
    protected MApiRequest pendingRequest;
    protected MApiResponse pendingResponse;

    /**
     * Set on any request failure and read as the end2end flag of the first-page finish event.
     */
    protected boolean loadFailed = false;

    protected TuanListController(M data) {
        super(data);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A load is needed only when the filter's city equals the currently chosen city.
     */
    @Override public boolean needLoad() {
        M data = getModel();
        return ValueUtil.equals(data.getFilterBean().getCityId(), CityPreferences.getInstance(BNApplication
                .getInstance()).getCityId());
    }

    protected abstract String getRequestPath();

    protected abstract CacheType getCacheType();

    /**
     * Aborts the stored request through the MApi service, but only when the model is not
     * PRELOADING; otherwise the request keeps running.
     */
    @Override public void cancelLoad() {
        if (!isRequesting()) {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }
        }
    }

    /**
     * Only PRELOADING counts as requesting; a normal loading status does not block a new
     * startLoad.
     */
    protected boolean isRequesting() {
        M data = getModel();
        return data != null && data.getStatus() == PageModel.ModelStatus.PRELOADING;
    }

    void updateLocation(BDLocation location) {
        getModel().updateLocation(location);
    }

    /**
     * Returns without a request while preloading, or when the chosen city no longer matches the
     * filter's city, so stale filters never query another city.
     */
    @Override public void startLoad(int startPos, int loadCount, PullToRefreshView.RefreshType refreshType) {
        if (isRequesting()) {
            return;
        }

        if (Profiler.sEnable) {
            Profiler.milestone(getClass().getSimpleName() + ".startLoad");
        }

        M data = getModel();
        // check cityId changed
        String cityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
        if (!ValueUtil.equals(data.getFilterBean().getCityId(), cityId)) {
            return;
        }

        if (requestParam == null) {
            requestParam = new TuanListRequestParam(data.getPageName());
        }
        // page_idx holds the start position as given. Example: startLoad(0, 20) sends page_idx 0
        // and goods_per_page 20, and later code treats 0 as the first page.
        requestParam.page_idx = startPos;
        requestParam.goods_per_page = loadCount;

        //首页，把备份清空
        if (0 == startPos) {
            // Must run before buildRequestParams, which adds backupList when it is non-empty; a
            // first page therefore never carries the previous list's backup.
            data.setBackupList(null);
        }

        // Subclasses opt in through usesProtobuf. Only this path sets magicNum and installs the
        // custom parser.
        if (usesProtobuf()) {
            requestParam.magicNum = 909;
            request = TuanListRequestFactory.buildRequest(data.getPageId(), getRequestPath(), getCacheType(),
                    requestParam, data.getFilterBean(), data.getFilterSelection(), buildRequestParams());
            // Protobuf first, JSON fallback: the result is always a TuanListBean unless the JSON
            // parse itself throws.
            request.setResultParser(new MApiResultParser() {

                @Override public Object parseResult(byte[] rawData, MApiRequest request) {
                    TuanListBean tuanListBean;
                    try {
                        long start = SystemClock.elapsedRealtime();
                        pbData = TuanListProtos.ResponseEnvelope.fromBytes(rawData);
                        Log.d("pb", "pb time consume: " +
                                (SystemClock.elapsedRealtime() - start) + ", data size: " + rawData.length);
                        tuanListBean = TuanListMapper.mapTuanList(pbData);
                    } catch (Exception e) {
                        // Clearing pbData makes the later facet parse read the raw bytes as JSON
                        // instead of a stale envelope.
                        pbData = null;
                        Log.e("test", "pb error: " + e.getMessage());
                        Log.d("test", "try json after pb parse error.");
                        final Gson gson = new GsonBuilder().registerTypeAdapter(Integer.class, new IntAdapter())
                                .registerTypeAdapter(Long.class, new LongAdapter())
                                .registerTypeAdapter(Float.class, new FloatAdapter()).create();
                        tuanListBean = gson.fromJson(new String(rawData).trim(), TuanListBean.class);
                    }
                    return tuanListBean;
                }

                // These accessors return 0, or null for the message, when parsing gave no
                // TuanListBean.
                @Override public long getTimestamp(MApiRequest request, Object result) {
                    return null != result && result instanceof TuanListBean ? ((TuanListBean) result).timestamp : 0;
                }

                @Override public long getServerLogId(MApiRequest request, Object result) {
                    return null != result && result instanceof TuanListBean ? ((TuanListBean) result).serverlogid : 0;
                }

                @Override public long getErrorCode(MApiRequest request, Object result) {
                    return null != result && result instanceof TuanListBean ? ((TuanListBean) result).errno : 0;
                }

                @Override public String getErrorMsg(MApiRequest request, Object result) {
                    return null != result && result instanceof TuanListBean ? ((TuanListBean) result).errmsg : null;
                }
            });
        } else {
            request = TuanListRequestFactory.buildRequest(data.getPageId(), getRequestPath(), getCacheType(),
                    requestParam, data.getFilterBean(), data.getFilterSelection(), buildRequestParams());
        }
        request.setPriority(Priority.HIGH);
        // When the refresh type does not accept a restored result, the cached entry for this
        // request is removed before it runs.
        if (!refreshType.isAcceptRestore()) {
            BNApplication.getInstance().mapiCacheService().remove(request);
        }
        // The handler's callbacks drive the rest: handleRequestResult on success, and parking
        // while PRELOADING.
        BNApplication.getInstance().mapiService().exec(request, requestHandler);
    }

    /**
     * The two-argument form always uses the RESTORE refresh type.
     */
    @Override public void startLoad(int startPos, int loadCount) {
        startLoad(startPos, loadCount, PullToRefreshView.RefreshType.RESTORE);
    }

    /**
     * Default is JSON-only; override to return true to enable the protobuf request and parser.
     */
    protected boolean usesProtobuf() {
        return false;
    }

    /**
     * Returns null without a model. Example: topic ("k","v"), source "home" and an empty backup
     * list give {k=v, source=home}.
     */
    protected Map<String, Object> buildRequestParams() {
        M model = getModel();
        if (model == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        if (model.selectedTopic != null) {
            params.put(model.selectedTopic.getKey(),
                    model.selectedTopic.getValue());
        }
        if (!TextUtils.isEmpty(model.getSourcePage())) {
            params.put("source", model.getSourcePage());
        }
        if (!TextUtils.isEmpty(model.getBackupList())) {
            params.put("backupList", model.getBackupList());
        }
        return params;
    }

    /**
     * Runs only for the first page (see handleRequestResult). Raw bytes become a string even on
     * the protobuf path, where FacetLoadTask ignores it in favour of pbData.
     */
    protected void loadFacets(MApiResponse response) {
        if (null != response) {
            byte[] rawData = response.rawData();
            if (null != rawData) {
                String facets = new String(rawData);
                new FacetLoadTask().execute(facets, pbData);
            }
        }
    }

    /**
     * Returns false only when data is null, which makes the caller run onLoadFailed; a null model
     * still counts as success with nothing done.
     */
    protected boolean handleLoadSuccess(MApiResponse response, TuanListData data, boolean isDataFromCache) {
        boolean ok = true;
        if (Profiler.sEnable) {
            Profiler.beginSection(getClass().getSimpleName() + ".onLoadSuccess");
        }
        if (null == data) {
            ok = false;
        } else {
            M model = getModel();
            if (null != model) {
                model.setBackupList(data.backupList);

                List<TuanListItemBean<?>> dataList = new ArrayList<TuanListItemBean<?>>();
                TuanListLoadFinishEvent.TuanListDataType type = fillItems(dataList, data);
                // hasMore is tuan_more > 0 and isFirstPage is page_idx == 0. Example: tuan_more 5
                // on page 0 yields a result that replaces the list and allows more loading.
                CommandResult result = getPTRCommand().generateResult(dataList, data.tuan_more > 0, 0 == requestParam.page_idx);
                getPTRCommand().callback(result);
                // List-wide state and the finish event are updated only on the first page; later
                // pages just append rows.
                if (0 == requestParam.page_idx) {
                    getModel().queryLandMark = data.query_landmark;
                    getModel().listType = data.listType;
                    TuanListLoadFinishEvent.ListInfo listInfo = new TuanListLoadFinishEvent.ListInfo(type);
                    model.setListInfo(listInfo);
                    getModel().notifyStatusChanged(PageModel.ModelStatus.LOADING, PageModel.ModelStatus.NORMAL);
                    TuanListLoadFinishEvent event = new TuanListLoadFinishEvent(
                            System.currentTimeMillis(), 0, "TuanList", listInfo);
                    event.setDataFromCache(isDataFromCache);
                    // End2end is true only if no request failure was seen earlier in this
                    // controller.
                    event.setEnd2End(!loadFailed);
                    if (null != response) {
                        event.respTime = response.runloop(); // 把实际消耗时间发出去

                        Object responseObj = response.result();
                        if (responseObj != null && responseObj instanceof BaseNetBean) {
                            event.logId = ((BaseNetBean)responseObj).serverlogid;
                        }
                    }
                    event.requestPath = getRequestPath();
                    getModel().notifyDataChanged(event);
                }

                if (Profiler.sEnable) {
                    Profiler.endSection(getClass().getSimpleName() + ".onLoadSuccess");
                }
            }
        }
        return ok;
    }

    void onLoadFailed() {
        getPTRCommand().callbackEmptyMessage();
    }

    /**
     * Row order is top block, POI rows, group deals, then no-result rows. Example: a top list, 2
     * POIs and 3 deals give 6 rows and type POI.
     */
    protected TuanListLoadFinishEvent.TuanListDataType fillItems(List<TuanListItemBean<?>> items, TuanListData data) {
        TuanListLoadFinishEvent.TuanListDataType type = null;
        if (null == data) {
            type = TuanListLoadFinishEvent.TuanListDataType.TUAN;
        } else {
            //遍历每个数据
            if (data.top_list != null && data.top_list.list != null) {
                items.add(new TuanListItemBean<TopBean>(TopBean.class, data.top_list));
            }

            if (data.poi_list != null && data.poi_list.length > 0) { // poi
                for (TuanListPoiBean poiBean : data.poi_list) {
                    Groupon[] group_inside = poiBean.tuan_list;
                    if (null != group_inside && group_inside.length > 0) {
                        for (int i = 0; i < group_inside.length; i++) {
                            // Each deal inside a POI takes the page-wide one-key-buy flag before
                            // its row is built.
                            group_inside[i].setOneKeyBuy(data.isOnceBuyControl());
                        }
                    }
                    items.add(new TuanListItemBean<TuanListPoiBean>(TuanListPoiBean.class, poiBean));
                }
                if (null == type) {
                    type = TuanListLoadFinishEvent.TuanListDataType.POI;
                }
            }

            // 团单
            if (data.tuan_list != null && data.tuan_list.length > 0) {
                for (Groupon bean : data.tuan_list) {
                    items.add(new TuanListItemBean<Groupon>(Groupon.class, bean));
                }
            }

            // 无搜索结果
            if (data.nosearch_list != null && data.nosearch_list.length > 0) {
                for (TuanListLessResultBean nosearchBean : data.nosearch_list) {
                    items.add(new TuanListItemBean<TuanListLessResultBean>(TuanListLessResultBean.class, nosearchBean));
                }
                // No-result rows override any earlier type: LESS_RESULT if the data has other
                // results, else NO_RESULT.
                if (data.hasAnyResults()) {
                    type = TuanListLoadFinishEvent.TuanListDataType.LESS_RESULT;
                } else {
                    type = TuanListLoadFinishEvent.TuanListDataType.NO_RESULT;
                }
            }
            // Data with only deals, or nothing at all, falls back to TUAN; a null data also gives
            // TUAN.
            if (null == type) {
                type = TuanListLoadFinishEvent.TuanListDataType.TUAN;
            }
        }
        return type;
    }


    /**
     * Replays a reply parked during preloading. It returns true only if the old status was
     * PRELOADED or PRELOAD_FAILED and a request and response were both stored.
     */
    public boolean dispatchPendingResult() {
        M model = getModel();
        boolean handled = false;
        if (model != null && pendingRequest != null && pendingResponse != null) {
            int oldStatus = model.getStatus();
            MApiRequest request = pendingRequest;
            MApiResponse response = pendingResponse;
            // The fields are cleared before replay so a second call cannot dispatch the same reply
            // twice.
            pendingRequest = null;
            pendingResponse = null;
            // Leaving PRELOADING first makes the handler's PRELOADING checks fail, so the replay
            // goes to normal processing instead of being parked again.
            model.setStatus(PageModel.ModelStatus.NEED_LOAD);
            if (oldStatus == PageModel.ModelStatus.PRELOADED) {
                requestHandler.onRequestFinish(request, response);
                handled = true;
            } else if (oldStatus == PageModel.ModelStatus.PRELOAD_FAILED) {
                requestHandler.onRequestFailed(request, response);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Shared success path for the typed handler callback: rows and events first, then facets for
     * the first page.
     */
    public void handleRequestResult(MApiRequest request, MApiResponse response, TuanListBean tuanListBean) {
        if (Profiler.sEnable) {
            Profiler.beginSection("CommonTuanListModelCtrl.TuanListRequestHandler.onRequestFinish");
        }
        // The cache flag is false when there is no response.
        boolean ok = handleLoadSuccess(response, tuanListBean.data, null != response && response.isCache());
        if (!ok) {
            onLoadFailed();
        } else {
            if (0 == requestParam.page_idx) {
                loadFacets(response);
            }
        }
        if (Profiler.sEnable) {
            Profiler.endSection("CommonTuanListModelCtrl.TuanListRequestHandler.onRequestFinish");
        }
    }
}
