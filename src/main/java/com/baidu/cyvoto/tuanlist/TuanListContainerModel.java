/*
 * Holds the deal-list page state: the query parameters parsed from the launching URI, the title,
 * the filter bean, data and selection for the current city, per-panel count adapters, and timing
 * flags. The nested FilterLoadController uses checkModelState to decide whether the filter state
 * must be reloaded. That happens when the city changed, when any piece is missing, or when the
 * category data is empty. In that case it marks the model LOADING and asks FilterDataSource for
 * the page's filter bean. Its listener resolves a category from the URI parameters and picks
 * filter data, falling back to the parent category and then to "common". It then applies the area,
 * sort and advanced choices, stores everything through setFilterState, and notifies NORMAL or a
 * failure status. The static initFilterSelection runs the same resolution and returns only the
 * selection, touching no model.
 */
package com.baidu.cyvoto.tuanlist;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuanlist.filter.FilterData;
import com.baidu.cyvoto.tuanlist.filter.FilterDataSource;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.tuanlist.filter.MultiLevelFilterItem;
import com.baidu.cyvoto.tuanlist.filter.NumberAdapter;
import com.baidu.cyvoto.tuanlist.filter.NumberAdapter.CommonNumberAdapter;
import com.baidu.cyvoto.tuanlist.filter.NumberAdapter.KeyToIdNumberAdapter;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;
import com.baidu.tuan.core.util.Profiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 团购列表页数据模型
 */
public class TuanListContainerModel extends DefaultPageModel {

    private static final long serialVersionUID = -4283952611026375960L;

    // 请求参数从页面跳转逻辑传递过来
    final HashMap<String, String> uriParams;
    /**
     * Title taken from the launching URI; setTitle falls back to it whenever it is given an empty
     * title.
     */
    private final String initTitle;

    /**
     * These three are set together only by setFilterState, which ignores a null bean or null data.
     * They are cleared together by clearFilterState.
     */
    private FilterBean filterBean;
    private FilterSelection filterSelection = null;
    private FilterData filterData = null;
    /**
     * Count adapters per filter panel. setNumberData replaces them wholesale, while
     * mergeNumberData updates them entry by entry.
     */
    private Map<FilterType, NumberAdapter> numberData = new HashMap<FilterType, NumberAdapter>();

    private String newTitle;

    // 录入页面打开的开始时间
    private long startTime;

    /**
     * Set once by markE2eStatDone; nothing in this class resets it to false.
     */
    private boolean e2eStatDone = false;

    // 城市id，用于切换分类数据
    private String cityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();

    // URI 参数名
    public static final String TOPIC = "topic";
    /**
     * This query key may hold one category value or a comma-separated list. A match under it
     * overrides category proposals that come from other keys.
     */
    public static final String CATEGORY = "category";
    public static final String TITLE = "title";

    /**
     * The "source" query parameter; null when the URI is null or lacks it.
     */
    private final String sourcePage;

    /**
     * Copies every query parameter whose value is non-empty and not the literal text "null". A
     * null URI yields an empty map. For example, ?category=5&title=&x=null gives {category=5}. For
     * a repeated key, getQueryParameter returns only the first value.
     */
    public static HashMap<String, String> parseUriParams(Uri uri) {
        HashMap<String, String> uriMap = new HashMap<String, String>();

        if (uri == null) {
            return uriMap;
        }
        Set<String> set = ValueUtil.getQueryParameterNames(uri);

        for (String key : set) {
            String v = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(v) && !"null".equals(v)) {
                uriMap.put(key, v);
            }
        }

        return uriMap;
    }

    /**
     * Both title fields start from the "title" parameter, and the filter state starts empty. The
     * status starts as NEED_LOAD, so the first status check reports that loading is needed.
     */
    public TuanListContainerModel(Uri uri, long startTime) {
        // 带上从页面跳转逻辑过来的参数
        uriParams = parseUriParams(uri);
        if (uri != null) {
            initTitle = uri.getQueryParameter(TITLE);
        } else {
            initTitle = null;
        }
        newTitle = initTitle;
        filterData = null;
        filterSelection = null;
        this.startTime = startTime;
        if (uri != null) {
            sourcePage = uri.getQueryParameter("source");
        } else {
            sourcePage = null;
        }

        // 设置默认状态为需要重新加载
        super.setStatus(ModelStatus.NEED_LOAD);
    }

    /**
     * 获取页面跳转过来的参数
     */
    public final Map<String, String> getUriParams() {
        // Callers get a read-only view, so they cannot change the parameters. The view still
        // reflects the backing map.
        return Collections.unmodifiableMap(uriParams);
    }

    public String getCityId() {
        return cityId;
    }

    /**
     * Drops all three filter objects and re-reads the current city, so a following checkModelState
     * sees matching city ids. numberData and the title are left as they are.
     */
    protected void clearFilterState() {
        filterBean = null;
        filterData = null;
        filterSelection = null;
        cityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
    }

    public String getTitle() {
        return newTitle;
    }

    public void setTitle(String title) {
        // A null or empty title restores the URI title, which may itself be null.
        newTitle = TextUtils.isEmpty(title) ? initTitle : title;
    }

    public FilterBean getFilterBean() {
        return filterBean;
    }

    public FilterSelection getFilterSelection() {
        return filterSelection;
    }

    public FilterData getFilterData() {
        return filterData;
    }

    /**
     * Does nothing unless both bean and data are non-null. The selection is stored even when it is
     * null.
     */
    void setFilterState(FilterBean filterBean, FilterData filterData, FilterSelection filterSelection) {
        if (filterBean == null || filterData == null) {
            return;
        }
        this.filterBean = filterBean;
        this.filterData = filterData;
        this.filterSelection = filterSelection;
    }

    public Map<FilterType, NumberAdapter> getNumberData() {
        return numberData;
    }

    /**
     * Copies the entries into the existing map rather than keeping the caller's map, so later
     * changes to the argument do not leak in. A null argument just empties the map.
     */
    void setNumberData(Map<FilterType, NumberAdapter> data) {
        numberData.clear();
        if (data != null) {
            numberData.putAll(data);
        }
    }

    /**
     * For AREA, only a KeyToIdNumberAdapter is accepted. It is merged into the stored AREA adapter
     * via mergeFrom, or stored directly if there is none. Every other type accepts only a
     * CommonNumberAdapter, which replaces the old entry. A null value or an adapter of the wrong
     * class is skipped, because isInstance is false for both.
     */
    public void mergeNumberData(Map<FilterType, NumberAdapter> data) {
        if (data != null) {
            if (numberData == null) {
                numberData = new HashMap<FilterType, NumberAdapter>();
            }
            for (Map.Entry<FilterType, NumberAdapter> entry : data.entrySet()) {
                FilterType key = entry.getKey();
                NumberAdapter value = entry.getValue();

                if (FilterType.AREA == key) {
                    if (!KeyToIdNumberAdapter.class.isInstance(value)) {
                        continue;
                    }
                    KeyToIdNumberAdapter adapter = (KeyToIdNumberAdapter) value;
                    KeyToIdNumberAdapter oldAdapter = (KeyToIdNumberAdapter) numberData.get(FilterType.AREA);
                    if (oldAdapter == null) {
                        numberData.put(FilterType.AREA, adapter);
                    } else {
                        // mergeFrom folds the new counts into the stored adapter in place, so the
                        // map entry keeps the same object.
                        oldAdapter.mergeFrom(adapter);
                    }
                } else {
                    if (!CommonNumberAdapter.class.isInstance(value)) {
                        continue;
                    }

                    CommonNumberAdapter adapter = (CommonNumberAdapter) value;
                    numberData.put(key, adapter);
                }
            }
        }
    }

    /**
     * 获取录入本页面的开始时间
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Called by onLoadFailed, so a failed load leaves the start time at zero.
     */
    public void resetStartTime() {
        startTime = 0;
    }

    public boolean isE2eStatDone() {
        return e2eStatDone;
    }

    public void markE2eStatDone() {
        e2eStatDone = true;
    }

    /**
     * 从 url 参数和 filterBean 中获取对应的 selection 数据
     *
     * @param pageId  页面id
     * @param uriMap  从 uri 中得到的参数
     * @param fBean   对应的过滤数据
     */
    public static FilterSelection initFilterSelection(final String pageId, Map<String, String> uriMap,
                                                      FilterBean fBean) {
        // Resolves the category first, because the area, sort and advanced lookups below all
        // depend on the chosen category value.
        final FilterBean filterBean = fBean;

        if (Profiler.sEnable) {
            Profiler.beginSection("TuanListContainerModel.TuanListContainerModelCtrl.initFilterData");
        }

        FilterData filterData;
        FilterSelection filterSelection;

        List<MultiLevelFilterItem> advanceItems = new ArrayList<MultiLevelFilterItem>();

        MultiLevelFilterItem categoryItem = null;
        MultiLevelFilterItem areaItem = null;
        MultiLevelFilterItem sortItem = null;
        // Keys whose value is "0" are skipped. Another key that the bean classifies as CATEGORY
        // proposes a category, and a later proposal replaces the kept one only if it has a higher
        // degree. A match under the category key replaces whatever was proposed before it and ends
        // the loop, so later keys are never seen.
        for (Map.Entry<String, String> entry : uriMap.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            if ("0".equals(value)) {
                continue;
            }

            if (!CATEGORY.equals(key)) {
                FilterType type = filterBean.findFilterType(pageId, null, key);
                if (FilterType.CATEGORY == type) {
                    MultiLevelFilterItem item = filterBean.findCategoryItem(pageId, value);
                    if (categoryItem == null) {
                        categoryItem = item;
                    } else if (item != null && item.getDegree() > categoryItem.getDegree()) {
                        categoryItem = item;
                    }
                }
            } else {
                MultiLevelFilterItem found = null;
                // For a list such as 12,34, the first value the bean recognizes is used. If none
                // match, this key contributes nothing and the loop goes on.
                if (value.contains(",")) {
                    String[] values = value.split(",");
                    for (int i = 0; i < values.length; i++) {
                        found = filterBean.findCategoryItem(pageId, values[i]);
                        if (found != null) {
                            break;
                        }
                    }
                } else {
                    found = filterBean.findCategoryItem(pageId, value);
                }
                if (found != null) {
                    categoryItem = found;
                    break;
                }
            }
        }

        // With no match, the page's default category is used. It must be non-null, since it is
        // dereferenced on the next line.
        if (categoryItem == null) {
            categoryItem = filterBean.getDefaultCategory(pageId);
        }
        String categoryValue = categoryItem.getValue();

        // Filter data is looked up for the category, then for its parent, then under "common". For
        // example, a child category without its own data whose parent has data ends up using the
        // parent's value.
        filterData = filterBean.getFilterData(pageId, categoryValue);
        if (filterData != null) {
            filterSelection = filterBean.buildSelection(pageId, categoryValue, filterData);
        } else {
            String parentValue;
            if (categoryItem.getParent() != null) {
                parentValue = categoryItem.getParent().getValue();
                filterData = filterBean.getFilterData(pageId, parentValue);
            } else {
                parentValue = categoryValue;
            }
            // categoryValue becomes the parent value even when the parent also has no data, or
            // stays unchanged when there is no parent. The lookups below then use that value, not
            // "common".
            categoryValue = parentValue;
            if (filterData != null) {
                filterSelection = filterBean.buildSelection(pageId, categoryValue, filterData);
            } else {
                // 回退到通用筛选数据
                filterData = filterBean.getFilterData(pageId, "common");
                filterSelection = filterBean.buildSelection(pageId, "common", filterData);
            }
        }

        // Null here means even the common data is absent. The profiler section is closed before
        // returning null.
        if (filterData == null) {
            if (Profiler.sEnable) {
                Profiler.endSection("TuanListContainerModel.TuanListContainerModelCtrl.initFilterData");
            }
            return null;
        }

        // Second pass: each key is classified against the resolved category. For area and sort,
        // the last matching key wins, and a lookup that finds nothing sets the item back to null.
        // Every non-null advanced match is collected.
        for (String key : uriMap.keySet()) {
            final String value = uriMap.get(key);

            FilterType type = filterBean.findFilterType(pageId, categoryValue, key);
            if (FilterType.AREA == type) {
                areaItem = filterBean.findAreaItem(pageId, categoryValue, key, value);
            } else if (FilterType.SORT == type) {
                sortItem = filterBean.findSortItem(pageId, categoryValue, key, value);
            } else if (FilterType.ADVANCE == type) {
                MultiLevelFilterItem item = filterBean.findAdvanceItem(pageId, categoryValue, key, value);
                if (item != null) {
                    advanceItems.add(item);
                }
            }
        }

        // The selection gets the originally resolved category item, even when the filter data came
        // from the parent or from "common".
        filterSelection.setCategory(categoryItem);
        if (areaItem != null) {
            filterSelection.setAreaFromItem(areaItem);
        }
        if (sortItem != null) {
            filterSelection.setSortFromItem(sortItem);
        }

        // The advanced items are set only when at least one matched, so an empty list keeps
        // whatever buildSelection produced.
        if (advanceItems != null && advanceItems.size() > 0) {
            filterSelection.setAdvanceItems(advanceItems.toArray(new MultiLevelFilterItem[0]));
        }

        if (Profiler.sEnable) {
            Profiler.endSection("TuanListContainerModel.TuanListContainerModelCtrl.initFilterData");
        }

        return filterSelection;
    }

    /**
     * Base controller that loads the filter bean for the page id a subclass supplies. It drives
     * the model through NEED_LOAD, LOADING and then NORMAL or a failure status.
     */
    public static abstract class FilterLoadController<M extends TuanListContainerModel> extends DefaultPageModelCtrl<M> {

        /**
         * Set by cancelLoad or onDestroy and never reset. Afterwards the listener still updates
         * the model status but sends no change notifications.
         */
        private boolean canceled = false;

        private FilterDataSource.FilterLoadCallback filterDataListener = new FilterDataListener();

        protected FilterLoadController(M model) {
            super(model);
        }

        @Override
        public boolean needLoad() {
            M model = getModel();
            // A load in flight keeps its status, so startLoad sees it and starts no second request.
            if (model.getStatus() == ModelStatus.LOADING) {
                return true;
            }
            // Besides answering, checkModelState may set NEED_LOAD and clear the filter state as a
            // side effect.
            return checkModelState(model);
        }

        /**
         * Returns true and sets NEED_LOAD in three cases: the city differs from the one the model
         * read (this also clears the filter state and re-reads the city); the bean, data or
         * selection is missing; or the data has no category entries. Otherwise it leaves the
         * status alone and returns false.
         */
        private boolean checkModelState(M model) {
            boolean needLoad = false;

            String cityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
            if (!ValueUtil.equals(model.getCityId(), cityId)) {
                model.clearFilterState();
                model.setStatus(ModelStatus.NEED_LOAD);
                needLoad = true;
            } else if (model.getFilterBean() == null || model.getFilterData() == null
                    || model.getFilterSelection() == null) {
                model.setStatus(ModelStatus.NEED_LOAD);
                needLoad = true;
            } else if (model.getFilterData().getCategoryData().isEmpty()) {
                model.setStatus(ModelStatus.NEED_LOAD);
                needLoad = true;
            }

            return needLoad;
        }

        @Override
        public void startLoad() {
            if (Profiler.sEnable) {
                Profiler.beginSection(getClass().getSimpleName() + ".startLoad");
            }
            TuanListContainerModel model = getModel();
            if (model == null) {
                if (Profiler.sEnable) {
                    Profiler.endSection(getClass().getSimpleName() + ".startLoad");
                }
                return;
            }

            int oldStatus = model.getStatus();
            // A model already in status 12 is left unchanged, with no load and no notification.
            if (12 == oldStatus) {
                if (Profiler.sEnable) {
                    Profiler.endSection(getClass().getSimpleName() + ".startLoad");
                }
                return;
            }

            // When loading is needed, the status is set and announced as LOADING before the
            // request goes out. The listener later reports its result as a change from LOADING.
            if (checkModelState((M)model)) {
                model.setStatus(ModelStatus.LOADING);
                model.notifyStatusChanged(oldStatus, ModelStatus.LOADING);

                // The result comes back through the listener's onLoadSuccess or onLoadFailed.
                FilterDataSource.loadFilterData(getPageId(), filterDataListener);
                if (Profiler.sEnable) {
                    Profiler.endSection(getClass().getSimpleName() + ".startLoad");
                }
            } else {
                if (shouldReloadFilter()) {

                }
                // The filter state is already complete, so the status moves straight to NORMAL
                // with a notification from the old status.
                model.setStatus(ModelStatus.NORMAL);
                model.notifyStatusChanged(oldStatus, ModelStatus.NORMAL);
                if (Profiler.sEnable) {
                    Profiler.endSection(getClass().getSimpleName() + ".startLoad");
                }
            }

        }

        /**
         * Only sets the flag; the request already handed to FilterDataSource is not withdrawn
         * here.
         */
        @Override
        public void cancelLoad() {
            canceled = true;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            cancelLoad();
        }

        protected boolean shouldReloadFilter() {
            return false;
        }

        protected abstract String getPageId();

        private class FilterDataListener implements FilterDataSource.FilterLoadCallback {

            @Override
            public void onLoadSuccess(String pageId, FilterBean bean) {
                if (Profiler.sEnable) {
                    Profiler.beginSection(TuanListContainerModel.class.getSimpleName() + ".LoadFilterDataAdapter"
                            + ".onLoadSuccess");
                }
                try {
                    M model = getModel();
                    if (model == null) {
                        return;
                    }
                    if (!applyFilterData(model, bean)) {
                        onLoadFailed(pageId);
                        if (Profiler.sEnable) {
                            Profiler.endSection(TuanListContainerModel.class.getSimpleName() + ".LoadFilterDataAdapter"
                                    + ".onLoadSuccess");
                        }
                        return;
                    }

                    shouldReloadFilter();
                    model.setStatus(ModelStatus.NORMAL);

                    if (canceled) {
                        if (Profiler.sEnable) {
                            Profiler.endSection(TuanListContainerModel.class.getSimpleName() + ".LoadFilterDataAdapter"
                                    + ".onLoadSuccess");
                        }
                        return;
                    }

                    model.notifyStatusChanged(ModelStatus.LOADING, ModelStatus.NORMAL);
                    if (Profiler.sEnable) {
                        Profiler.endSection(TuanListContainerModel.class.getSimpleName() + ".LoadFilterDataAdapter"
                                + ".onLoadSuccess");
                    }
                } catch (Exception e) {
                    // Exceptions from anywhere in the block above, including applyFilterData and
                    // notifyStatusChanged, are reported as a load failure.
                    onLoadFailed(pageId);
                }
            }

            @Override
            public void onLoadFailed(String pageId) {
                M model = getModel();
                int status = NetworkUtil.isOnline(BNApplication.getInstance()) ? ModelStatus.LOAD_FAILED : ModelStatus.LOAD_FAILED_NET;

                model.setStatus(status);
                model.resetStartTime();
                if (canceled) {
                    return;
                }

                model.notifyStatusChanged(ModelStatus.LOADING, status);
            }

            /**
             * Same category resolution and fallback as initFilterSelection, but reads the
             * parameters from the model. On success it stores bean, data and selection on the
             * model. It returns false only when no filter data exists even under "common".
             */
            private boolean applyFilterData(M model, FilterBean filterBean) {
                if (Profiler.sEnable) {
                    Profiler.beginSection("TuanListContainerModel.TuanListContainerModelCtrl.initFilterData");
                }

                FilterData filterData;
                FilterSelection filterSelection;

                String pageId = getPageId();

                List<MultiLevelFilterItem> advanceItems = new ArrayList<MultiLevelFilterItem>();

                MultiLevelFilterItem categoryItem = null;
                for (Map.Entry<String, String> entry : model.getUriParams().entrySet()) {
                    final String key = entry.getKey();
                    final String value = entry.getValue();
                    if ("0".equals(value)) {
                        continue;
                    }

                    if (!CATEGORY.equals(key)) {
                        FilterType type = filterBean.findFilterType(pageId, null, key);
                        if (FilterType.CATEGORY == type) {
                            MultiLevelFilterItem item = filterBean.findCategoryItem(pageId, value);
                            if (categoryItem == null) {
                                categoryItem = item;
                            } else if (item != null && item.getDegree() > categoryItem.getDegree()) {
                                categoryItem = item;
                            }
                        }
                    } else {
                        MultiLevelFilterItem found = null;
                        if (value.contains(",")) {
                            String[] values = value.split(",");
                            for (int i = 0; i < values.length; i++) {
                                found = filterBean.findCategoryItem(getPageId(), values[i]);
                                if (found != null) {
                                    break;
                                }
                            }
                        } else {
                            found = filterBean.findCategoryItem(getPageId(), value);
                        }
                        if (found != null) {
                            categoryItem = found;
                            break;
                        }
                    }
                }

                // Without a URI match, the page default category is used; it must be non-null,
                // since its value is read at once.
                categoryItem = categoryItem == null ? filterBean.getDefaultCategory(pageId) : categoryItem;
                String categoryValue = categoryItem.getValue();
                filterData = filterBean.getFilterData(pageId, categoryValue);
                if (filterData != null) {
                    filterSelection = filterBean.buildSelection(pageId, categoryValue, filterData);
                } else {
                    String parentValue;
                    if (categoryItem.getParent() != null) {
                        parentValue = categoryItem.getParent().getValue();
                        filterData = filterBean.getFilterData(pageId, parentValue);
                    } else {
                        parentValue = categoryValue;
                    }
                    // As in initFilterSelection, the parent or unchanged value is kept even if the
                    // data finally comes from "common".
                    categoryValue = parentValue;
                    if (filterData != null) {
                        filterSelection = filterBean.buildSelection(pageId, categoryValue, filterData);
                    } else {
                        // 回退到通用筛选数据
                        filterData = filterBean.getFilterData(pageId, "common");
                        filterSelection = filterBean.buildSelection(pageId, "common", filterData);
                    }
                }

                if (filterData == null) {
                    if (Profiler.sEnable) {
                        Profiler.endSection("TuanListContainerModel.TuanListContainerModelCtrl.initFilterData");
                    }
                    return false;
                }

                MultiLevelFilterItem areaItem = null;
                MultiLevelFilterItem sortItem = null;
                Map<String,String> uriParams = model.getUriParams();
                // The last area and sort matches win, and a null lookup clears an earlier match.
                // All advanced matches are collected.
                for (String key : uriParams.keySet()) {
                    final String value = uriParams.get(key);

                    FilterType type = filterBean.findFilterType(pageId, categoryValue, key);
                    if (FilterType.AREA == type) {
                        areaItem = filterBean.findAreaItem(pageId, categoryValue, key, value);
                    } else if (FilterType.SORT == type) {
                        sortItem = filterBean.findSortItem(pageId, categoryValue, key, value);
                    } else if (FilterType.ADVANCE == type) {
                        MultiLevelFilterItem item = filterBean.findAdvanceItem(pageId, categoryValue, key, value);
                        if (item != null) {
                            advanceItems.add(item);
                        }
                    }
                }

                filterSelection.setCategory(categoryItem);
                if (areaItem != null) {
                    filterSelection.setAreaFromItem(areaItem);
                }
                if (sortItem != null) {
                    filterSelection.setSortFromItem(sortItem);
                }

                if (advanceItems != null && advanceItems.size() > 0) {
                    filterSelection.setAdvanceItems(advanceItems.toArray(new MultiLevelFilterItem[]{}));
                }

                // filterBean and filterData are both non-null here, so setFilterState accepts and
                // stores all three.
                model.setFilterState(filterBean, filterData, filterSelection);

                if (Profiler.sEnable) {
                    Profiler.endSection("TuanListContainerModel.TuanListContainerModelCtrl.initFilterData");
                }

                return true;
            }
        }
    }

    /**
     * Model change event with attribute keys for category and other filter data. Its protected
     * constructor passes a zero timestamp, zero sequence and null attribute to ModelChangeEvent.
     */
    public static class FilterDataLoadFinishEvent extends PageModel.ModelChangeEvent {

        private static final long serialVersionUID = 3332088557942460562L;
        public static String ATTR_CATEGORY = "FilterData.Category";
        public static String ATTR_OTHER = "FilterData.Other";

        private boolean success;

        protected FilterDataLoadFinishEvent() {
            super(0L, 0, null);
        }
    }
}
