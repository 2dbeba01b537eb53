/*
 * Prepares the search request ahead of the page. Rather than fetching, startLoad rewrites the
 * component page's preload list so that each "searchcomplist" entry points at the search item
 * endpoint and carries the current filter parameters. It resolves the component page from the
 * stored URI and copies the preload entries in order, rebuilding only the matching ones. The
 * result is set as the page's preload override. Request parameters otherwise follow
 * SearchListFetcher: base parameters, query origin and request extras, with caching disabled.
 */
package com.baidu.cyvoto.search;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.JsonUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.compmanager.parser.ComponentParser;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.tuanlist.common.TuanListController;
import com.baidu.cyvoto.tuanlist.common.TuanListRequestFactory;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.util.Profiler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提前请求
 */
public class SearchListPreloader extends TuanListController<SearchListModel> {
    /**
     * Kept for startLoad, which resolves the component page from this URI.
     */
    private Uri uri = null;

    SearchListPreloader(Uri uri, FilterBean filterBean, SearchRequestExtras requestExtras, FilterSelection selection) {
        super(new SearchListModel(uri, filterBean, requestExtras, selection));
        this.uri = uri;
    }

    @Override
    protected String getRequestPath() {
        return "/naserver/search/searchitem";
    }

    @Override
    protected CacheType getCacheType() {
        return CacheType.DISABLED;
    }

    @Override
    protected Map<String, Object> buildRequestParams() {
        SearchListModel model = getModel();
        if (model == null) {
            // With no model an empty map is returned, whereas SearchListFetcher returns null in
            // that case.
            return new HashMap<String, Object>();
        }

        Map<String, Object> result = super.buildRequestParams();
        if (result == null) {
            result = new HashMap<String, Object>();
        }

        if (!ValueUtil.isEmpty(model.queryOrigin)) {
            result.put("queryOrigin", getModel().queryOrigin);
        }

        // Extras go in last, so they win on any shared key.
        result.putAll(model.requestExtras.toMap());

        return result;
    }

    @Override
    public void startLoad(int page, int pageSize, PullToRefreshView.RefreshType refreshType) {
        SearchListModel model = getModel();
        // status 15: skip preloading
        if (model != null && model.getStatus() == PageModel.ModelStatus.PRELOADING) {
            return;
        }

        if (Profiler.sEnable) {
            Profiler.milestone(getClass().getSimpleName() + ".startLoad");
        }

        // The component parser resolves a bare intent that carries only the URI; page, pageSize
        // and refreshType are not used on this path.
        Intent i = new Intent();
        i.setData(uri);
        Pair detail = ComponentParser.resolveComponentPage(i, null);
        // Nothing is preloaded unless both parts of the resolved pair exist; the second part must
        // be a CompPage for the cast below.
        if (detail == null || detail.first == null || detail.second == null) {
            return;
        }

        CompPage compPage = (CompPage) detail.second;
        JSONArray array = compPage.getPreloadArray();
        // A null or empty preload array leaves the page untouched, and no override is set.
        if (null != array) {
            try {
                if (array.length() >= 1) {
                    JSONObject jsonObj = null;
                    JSONArray preLoadArray = new JSONArray();
                    // Entries whose url is not "searchcomplist" are copied unchanged. A rebuilt
                    // entry that comes back null is dropped. An entry that is not a JSON object
                    // throws into the catch below.
                    for (int index = 0, s = array.length(); index < s; index++) {
                        jsonObj = array.getJSONObject(index);
                        if (jsonObj != null) {
                            if ("searchcomplist".equals(jsonObj.optString("url"))) {
                                jsonObj = buildRequestJson(jsonObj);
                                if (jsonObj != null)
                                    preLoadArray.put(jsonObj);
                            } else {
                                preLoadArray.put(array.get(index));
                            }
                        }
                    }
                    // The override is set only after the whole array is processed, so an exception
                    // midway leaves the page's preload list as it was.
                    compPage.setPreloadOverride(preLoadArray);
                }
            } catch (Exception ex) {
                Log.e("comp", "组件搜索结果页请求预加载，生成url失败!");
            }
        }
    }

    /**
     * 构造新的json请求参数
     *
     * @return 新的json请求结构
     */
    private JSONObject buildRequestJson(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            return null;
        }
        // random_sort holds the filter parameters built from the model's page id, filter data and
        // selection.
        Map<String, Object> random_sort = TuanListRequestFactory.buildFilterParams(getModel().getPageId(), getModel()
                .getFilterBean(), getModel().getFilterSelection());
        JSONObject obj = new JSONObject();
        // An absolute URL: the environment base URL plus the same path getRequestPath returns.
        obj.put("url", BNEnvConfig.getInstance().getBaseUrl() + "/naserver/search/searchitem");
        obj.put("cacheType", "disabled");
        obj.put("action", jsonObj.optString("action"));
        JSONObject jsonParam = jsonObj.optJSONObject("params");

        // A missing params object starts empty; otherwise the result of JsonUtil.copy on it is
        // overlaid with the filter parameters.
        JSONObject tempParamsObj = jsonParam == null ? new JSONObject() : JsonUtil.copy(jsonParam);
        if (random_sort != null) {
            for (Map.Entry<String, Object> entry : random_sort.entrySet()) {
                String key = entry.getKey();
                Object val = entry.getValue();
                // Entries with an empty key, a null value or an empty string value are skipped, so
                // they never replace what the entry already had. Overlaying {city: "", sort: 2} on
                // {city: 131} keeps city 131 and adds sort 2.
                if (TextUtils.isEmpty(key) || val == null) {
                    continue;
                }
                if (val instanceof String && TextUtils.isEmpty((String) val)) {
                    continue;
                }
                tempParamsObj.put(key, val);
            }
        }
        obj.put("params", tempParamsObj);
        return obj;
    }
}
