/*
 * Loads pages of search results from the search item endpoint, with caching turned off, on top of
 * the common tuan-list controller. Request parameters are the base list parameters plus the query
 * origin and the model's request extras. After a successful first-page load it stores the
 * query-understanding data on the model and publishes two events: one for that data and one
 * summarising whether any results exist and which recovery words apply. When a first page has no
 * results but does carry a no-search list, a title row is placed before the base items.
 */
package com.baidu.cyvoto.search;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuanlist.TuanListLoadFinishEvent;
import com.baidu.cyvoto.tuanlist.common.TuanListController;
import com.baidu.cyvoto.tuanlist.common.TuanListData;
import com.baidu.cyvoto.tuanlist.common.TuanListItemBean;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.alvatix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchListFetcher extends TuanListController<SearchListModel> {

    /**
     * Creates a fresh model from the route inputs, as the route factory and
     * SearchListPage.ctrlForUri do.
     */
    SearchListFetcher(Uri uri, FilterBean filterBean, SearchRequestExtras requestExtras, FilterSelection selection) {
        super(new SearchListModel(uri, filterBean, requestExtras, selection));
    }

    /**
     * Wraps an existing model; SearchListPage.ctrlForModel uses this when the page is rebuilt from
     * a model.
     */
    SearchListFetcher(SearchListModel model) {
        super(model);
    }

    @Override
    protected String getRequestPath() {
        return "/naserver/search/searchitem";
    }

    @Override
    protected CacheType getCacheType() {
        return CacheType.DISABLED;
    }

    /**
     * 处理结果
     */
    @Override
    protected boolean handleLoadSuccess(MApiResponse response, TuanListData data, boolean isFromCache) {
        // True only when the base class accepted the response and a model exists; if super returns
        // false, no event is published.
        boolean result = false;
        if (super.handleLoadSuccess(response, data, isFromCache)) {
            SearchListModel model = getModel();
            if (model != null) {
                // 搜索结果信息事件
                if (requestParam == null || requestParam.page_idx == 0) {
                    model.setUnderstandData(data.understandData);
                    model.notifyDataChanged(new SearchListView.UnderStandDataChangeEvent(data.understandData));

                    String recomwdId = data.recomwd_id;
                    SearchResultInfo.RecoveryType recoveryType = data.getRecoveryType();

                    // Words are kept only for LOW_RECOVERY or HIGH_RECOVERY with a non-empty
                    // recovery_words array. NO_RECOVERY, a null or empty array, or any other type
                    // gives an empty array, so the info never holds null words.
                    String[] recoveryWords =
                            (SearchResultInfo.RecoveryType.NO_RECOVERY != recoveryType
                                    && null != data.recovery_words && data.recovery_words.length > 0) ?
                                    ((SearchResultInfo.RecoveryType.LOW_RECOVERY == recoveryType) ?
                                            data.recovery_words :
                                            (SearchResultInfo.RecoveryType.HIGH_RECOVERY == recoveryType) ?
                                                    data.recovery_words :
                                                    new String[0]) :
                                    new String[0];

                    SearchResultInfo info = new SearchResultInfo(data.hasAnyResults(),
                            recomwdId, recoveryType, recoveryWords);

                    // The event carries the current wall-clock time, a zero second argument, the
                    // "SearchResult" tag and the info; its cache flag mirrors isFromCache.
                    TuanListLoadFinishEvent event = new TuanListLoadFinishEvent(
                            System.currentTimeMillis(),
                            0,
                            "SearchResult",
                            info);
                    event.setDataFromCache(isFromCache);
                    model.notifyDataChanged(event);
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    protected TuanListLoadFinishEvent.TuanListDataType fillItems(List<TuanListItemBean<?>> items, TuanListData data) {
        // TUAN is the result for null data; otherwise the type comes from the base fill.
        TuanListLoadFinishEvent.TuanListDataType type = TuanListLoadFinishEvent.TuanListDataType.TUAN;

        if (data == null) {
            return type;
        }

        // Adds the heading only on a first page that has no results but a non-empty no-search
        // list; it goes in before super fills the items, so it comes first.
        if (!data.hasAnyResults() && data.nosearch_list != null && data.nosearch_list.length > 0
                && (requestParam == null || requestParam.page_idx == 0)) {
            String title;
            // The extras' title is used when it is set, otherwise the keywords, in both cases
            // formatted into the same no-result string.
            if (TextUtils.isEmpty(getModel().requestExtras.title)) {
                title = BNApplication.getInstance().getString(R.string.search_noresult_title,
                        getModel().requestExtras.keywords);
            } else {
                title = BNApplication.getInstance().getString(R.string.search_noresult_title,
                        getModel().requestExtras.title);
            }

            items.add(new TuanListItemBean<String>(String.class, title));
        }

        type = super.fillItems(items, data);

        return type;
    }

    @Override
    protected Map<String, Object> buildRequestParams() {
        Map<String, Object> result;

        SearchListModel model = getModel();
        // With no model the result is null rather than an empty map.
        if (model == null) {
            result = null;
        } else {
            result = super.buildRequestParams();
            if (result == null) {
                result = new HashMap<String, Object>();
            }

            // queryOrigin is sent only when it is non-empty.
            if (!ValueUtil.isEmpty(model.queryOrigin)) {
                result.put("queryOrigin", getModel().queryOrigin);
            }

            // Extras are put last, so any key they share with the base parameters or with
            // queryOrigin takes the extras' value.
            result.putAll(model.requestExtras.toMap());
        }

        return result;
    }

    /**
     * Merges into the model's existing extras object through update, so later buildRequestParams
     * calls send the merged values.
     */
    void setRequestExtras(SearchRequestExtras extras) {
        getModel().requestExtras.update(extras);
    }
}
