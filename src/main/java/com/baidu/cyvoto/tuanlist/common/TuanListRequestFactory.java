/*
 * Turns a page's paging parameters and the user's filter selection into a flat parameter map for a
 * list request. Each selected filter entry is looked up in the FilterBean, and the matching item's
 * param name (or key) and value become a map entry; values under a multi-select parent are joined
 * with commas. buildRequest merges page params, then filter params, then extra params, with later
 * puts overwriting earlier keys, and issues a GET to the base URL plus url that is parsed as
 * TuanListBean. buildFilterParams builds only the filter part.
 */
package com.baidu.cyvoto.tuanlist.common;

import android.text.TextUtils;

import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.tuanlist.filter.FilterItem;
import com.baidu.cyvoto.tuanlist.filter.FilterItemCode;
import com.baidu.cyvoto.tuanlist.filter.FilterRequestItem;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.tuanlist.filter.MultiLevelFilterItem;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

public class TuanListRequestFactory {

    /**
     * Build list request
     */
    public static MApiRequest buildRequest(String contextTag, String url, CacheType type,
            TuanListRequestParam pageView, FilterBean filterBean, FilterSelection filterSelection,
            Map<String, Object> params) {
        // Parameters are merged before the request is built, so the request carries one map in
        // which extra params override filter params and filter params override page params.
        MApiRequest result = BasicMApiRequest.mapiGet(
                BNEnvConfig.getInstance().getBaseUrl() + url,
                type, TuanListBean.class, mergeRequestParams(contextTag, pageView, filterBean, filterSelection, params));
        return result;
    }

    /**
     * merge the filter params.
     */
    public static Map<String, Object> buildFilterParams(String contextTag, FilterBean filterBean,
            FilterSelection filterSelection) {
        Map<String, Object> result = new HashMap<String, Object>();

        FilterItemCode mainCategory;
        // Without a selection the result is an empty map, not null.
        if (filterSelection == null) {
            return result;
        }
        // The category's last selected value is used for every lookup below, including area, sort
        // and advanced entries.
        mainCategory = filterSelection.getCategory();
        // 获取最后一次选择的数据
        String leafValue = mainCategory.getLastValue();
        // Category, area and sort contribute every selected level; advanced contributes only its
        // deepest level.
        applyFilterCodes(contextTag, leafValue, result, filterBean, true, mainCategory);
        applyFilterCodes(contextTag, leafValue, result, filterBean, true, filterSelection.getArea());
        applyFilterCodes(contextTag, leafValue, result, filterBean, true, filterSelection.getSort());
        applyFilterCodes(contextTag, leafValue, result, filterBean, false, filterSelection.getAdvance());

        return result;
    }

    /**
     * merge the filter params and extra params.
     */
    private static Map<String, Object> mergeRequestParams(String contextTag, TuanListRequestParam pageView,
            FilterBean filterBean, FilterSelection filterSelection, Map<String, Object> extraParams) {
        Map<String, Object> result = new HashMap<String, Object>();

        // Page params go in first, so a filter or extra param with the same key replaces the page
        // value, except where a multi-select item extends it with a comma.
        result.putAll(pageView.toMap());

        FilterItemCode mainCategory;
        if (filterSelection != null) {
            mainCategory = filterSelection.getCategory();
            // 获取最后一次选择的数据
            String leafValue = mainCategory.getLastValue();
            applyFilterCodes(contextTag, leafValue, result, filterBean, true, mainCategory);
            applyFilterCodes(contextTag, leafValue, result, filterBean, true, filterSelection.getArea());
            applyFilterCodes(contextTag, leafValue, result, filterBean, true, filterSelection.getSort());
            applyFilterCodes(contextTag, leafValue, result, filterBean, false, filterSelection.getAdvance());
        }

        // 补充自定义的参数
        if (extraParams != null) {
            // Extra params are added last and win over any page or filter key of the same name.
            result.putAll(extraParams);
        }

        return result;
    }

    /**
     * 根据参数设置组合请求参数
     * 
     * @param result 存放请求参数的集合
     * @param applyAll 是否组合代表同一参数类型的多级类项
     * @param codes 多级参数数组
     */
    private static void applyFilterCodes(String contextTag, String leafValue,
            Map<String, Object> result, FilterBean filterBean, boolean applyAll, FilterItemCode... codes) {
        if (codes == null) {
            return;
        }

        for (FilterItemCode code: codes) {
            // 安全检查
            if (code == null || code.getDegree() <= 0) {
                // A null code or one with degree 0 or less ends the whole call. Every caller here
                // passes a single code, so in practice only that code is skipped.
                return;
            }

            if (applyAll) { // 获取所有级别的数据
                // Example: a category of degree 3 looks up entries 0, 1 and 2. A later level that
                // resolves to the same request key overwrites the earlier value unless its parent
                // is multi-select.
                for (int i = 0; i < code.getDegree(); i++) {
                    applyFilterItem(contextTag, leafValue, result, filterBean, code.getEntry(i));
                }
            } else { // 获取最后一级的数据
                applyFilterItem(contextTag, leafValue, result, filterBean, code.getEntry(code.getDegree() - 1));
            }
        }
    }

    private static void applyFilterItem(String contextTag, String leafValue, Map<String, Object> result,
            FilterBean filterBean, FilterRequestItem item) {
        // If the FilterBean has no matching item, nothing is added for this entry.
        MultiLevelFilterItem data = filterBean.findItemByType(contextTag, leafValue, item.getKey(), item.getValue());
        if (data != null) {
            // 有参数名， 使用参数名， 否则使用默认参数名
            String requestKey = TextUtils.isEmpty(data.getParamName()) ? data.getKey() : data.getParamName();
            MultiLevelFilterItem parent = data.getParent();
            // 多选时用逗号拼接参数值
            if (parent != null && parent.getOptionType() == FilterItem.OptionType.MULTI) {
                Object temp = result.get(requestKey);
                if (temp != null) {
                    result.put(requestKey, temp.toString() + "," + data.getValue());
                } else {
                    result.put(requestKey, data.getValue());
                }
            } else {
                // Single-select items replace any earlier value under the key.
                result.put(requestKey, data.getValue());
            }
        }
    }
}
