/*
 * Hosts a filter bar and one child list controller, which sits as a nested fragment inside the
 * filter container, and routes the filter chooser's selections into that child. When the model's
 * status changes to 2, the change is posted through a weakly held handler, which shows the view
 * and calls showCategory. showCategory builds the child via createChildCtrl, fills the selection
 * from the FilterBean, binds the chooser and commits a replace transaction. Later selections
 * arrive in onSelected: a category change rebuilds the child, while the other types push the
 * model's FilterSelection into the existing child and force a refresh. onDataChanged handles
 * list-load events for one-time e2e timing and filter model events that rebind the chooser.
 */
package com.baidu.cyvoto.tuanlist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.bainuo.common.statistics.ExposureStatisticians;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuanlist.filter.BaseFilter;
import com.baidu.cyvoto.tuanlist.filter.FilterChooser;
import com.baidu.cyvoto.tuanlist.filter.FilterData;
import com.baidu.cyvoto.tuanlist.filter.FilterDataSource;
import com.baidu.cyvoto.tuanlist.filter.FilterFactory;
import com.baidu.cyvoto.tuanlist.filter.FilterItem;
import com.baidu.cyvoto.tuanlist.filter.FilterItemCode;
import com.baidu.cyvoto.tuanlist.filter.FilterSelectListener;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.tuanlist.filter.NumberAdapter;
import com.baidu.cyvoto.tuanlist.filter.FilterUtil;
import com.baidu.cyvoto.tuanlist.filter.ListFilter;
import com.baidu.cyvoto.tuanlist.filter.MultiLevelFilter;
import com.baidu.cyvoto.tuanlist.filter.MultiLevelFilterItem;
import com.baidu.cyvoto.tuanlist.filter.TwoLevelFilter;
import com.baidu.cyvoto.tuanlist.filter.advance.AdvanceFilterView;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.Profiler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the child list controller, the category key and the string resource ids used
 * for filter statistics. The model controller given to the base class is cast to
 * TuanListContainerModel.FilterLoadController.
 */
public abstract class TuanListContainerCtrl<M extends TuanListContainerModel, V extends TuanListContainerView<M>> extends
        DefaultPageCtrl<M, V>
        implements FilterSelectListener, FilterFactory {

    /**
     * Created on first use in getExposureStatistics, so it stays null until something asks for it.
     */
    private ExposureStatisticians exposureStatistics;
    /**
     * The handler holds this controller weakly, so a message delivered after the controller is
     * gone is dropped in handleMessage.
     */
    private final MainHandler mainHandler = new MainHandler(this);
    /**
     * The list fragment currently placed in the filter container. It is null until showCategory
     * runs or a child fragment kept by the fragment manager is adopted in onViewCreated.
     */
    private TuanListCtrl<?, ?> currentCtrl = null;
    /**
     * When true, getStartTime returns 0 instead of the inherited start time.
     */
    protected boolean e2eStatDone;

    @Override
    protected DefaultPageModelCtrl getModelCtrl() {
        // Hands the base class the filter-aware load controller, so every load it starts goes
        // through the same object as startLoad here.
        return getContainerModelCtrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts before any view exists; onViewCreated may start it again if needLoad is
        // still true then.
        getContainerModelCtrl().startLoad();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The controller acts both as the factory that builds each filter drop-down and as the
        // listener for its selections.
        getFilterChooser().setViewProvider(this);
        getFilterChooser().setFilterItemSelectListener(this);
        M containerModel = getModel();
        // If data is still needed, any existing child is removed and loading restarts; a new child
        // is created when the status change posted by onStatusChanged is handled.
        if (getContainerModelCtrl().needLoad()) {
            if (currentCtrl != null) {
                detachChildCtrl(currentCtrl);
                currentCtrl = null;
            }
            if (Profiler.sEnable) {
                Profiler.milestone("TuanListContainerCtrl.onViewCreated.startLoad");
            }
            getContainerModelCtrl().startLoad();
        } else {
            // On view recreation the child fragment manager may still hold the list fragment. If
            // its first fragment is a TuanListCtrl, it is adopted as currentCtrl and only the
            // chooser is refilled and rebound.
            List<Fragment> tmpCtrls = getChildFragmentManager().getFragments();
            if (tmpCtrls != null && !tmpCtrls.isEmpty() && TuanListCtrl.class.isInstance(tmpCtrls.get(0))) {
                currentCtrl = ((TuanListCtrl<?, ?>) tmpCtrls.get(0));
                FilterItemCode category = containerModel.getFilterSelection().getCategory();
                FilterBean filterBean = containerModel.getFilterBean();
                filterBean.fillSelection(getCategoryKey(), category, containerModel.getFilterData(),
                        containerModel.getFilterSelection());
                getFilterChooser().bind(containerModel.getFilterSelection(), containerModel.getFilterData(),
                        containerModel.getNumberData());
            } else if (currentCtrl != null) {
                attachChildCtrl();
            } else {
                showCategory();
            }
        }
        setTitle(getModel().getTitle());
    }

    @Override
    public void onDestroy() {
        if (currentCtrl != null) {
            detachChildCtrl(currentCtrl);
        }
        super.onDestroy();
    }

    protected TuanListContainerModel.FilterLoadController<M> getContainerModelCtrl() {
        // An unchecked cast: a model controller of any other type makes this throw
        // ClassCastException.
        return (TuanListContainerModel.FilterLoadController<M>) super.getModelCtrl();
    }

    /**
     * Looks up the item that matches the current model selection for the given type and passes it
     * to the chooser together with the caller's items. The first argument is true when the two
     * differ. ADVANCE looks nothing up, so its current item stays null. Any other type returns
     * without calling the chooser.
     */
    public void updateFilter(FilterType type, FilterItem[] selected) {
        FilterItem item = null;
        FilterSelection selection = getModel().getFilterSelection();
        switch (type) {
            case CATEGORY:
                item = getModel().getFilterBean().findCategoryByCode(getCategoryKey(), selection.getCategory());
                break;
            case AREA:
                item = getModel().getFilterBean().findAreaItemByCodes(getCategoryKey(), selection.getCategory(),
                        selection.getArea());
                break;
            case SORT:
                item = getModel().getFilterBean().findSortItemByCodes(getCategoryKey(), selection.getCategory(),
                        selection.getSort());
                break;
            case ADVANCE:
                break;
            default:
                return;
        }
        // The match is wrapped in a one-element array so it has the same shape as selected for the
        // comparison.
        FilterItem itemSelect[] = null;
        if (item != null) {
            itemSelect = new FilterItem[]
                    {
                            item
                    };
        }
        getFilterChooser().onBeforeSelect(!ValueUtil.equals(itemSelect, selected), type, selected, itemSelect);
    }

    public FilterChooser getFilterChooser() {
        // Returns null before the page view exists; showCategory and onViewCreated dereference the
        // result without a check.
        return null == getPageView() ? null : getPageView().getFilterChooser();
    }

    @Override
    public final void onSelected(boolean updateSelection, FilterType filterType, FilterItem[] oldSelect,
                                 FilterItem[] newSelect) {
        // Only acts when the chooser reports that the selection should be updated. For ADVANCE
        // every item in oldSelect is reported and passed on. For the other types only the first
        // item is used, and only if it is a MultiLevelFilterItem. The child is notified through
        // onFilterChanged before the selection is applied.
        if (updateSelection) {
            if (FilterType.ADVANCE == filterType) {
                reportFilterStatistics(FilterType.ADVANCE, oldSelect);
                if (currentCtrl != null) {
                    currentCtrl.onFilterChanged(filterType, oldSelect);
                }
                onAdvanceSelected(oldSelect);
            } else {
                if (oldSelect != null
                        && oldSelect.length > 0
                        && oldSelect[0] instanceof MultiLevelFilterItem) {
                    MultiLevelFilterItem item = (MultiLevelFilterItem) oldSelect[0];
                    reportFilterStatistics(filterType, item);
                    if (currentCtrl != null) {
                        currentCtrl.onFilterChanged(filterType, oldSelect);
                    }
                    // A category change rebuilds the child through showCategory; area and sort
                    // only reapply the selection to the existing child.
                    if (FilterType.CATEGORY == filterType) {
                        reloadCategoryList(item);
                    } else if (FilterType.AREA == filterType) {
                        onAreaSelected(item);
                    } else if (FilterType.SORT == filterType) {
                        onSortSelected(item);
                    }
                }
            }
        }
    }

    @Override
    public final BaseFilter createFilterView(FilterType type, FilterData filterData, FilterSelection filterSelection) {
        // Any type other than the four listed yields null.
        return FilterType.CATEGORY == type ? createCategoryFilter(filterData, filterSelection) :
                FilterType.AREA == type ? createAreaFilter(filterData, filterSelection) :
                        FilterType.SORT == type ? createSortFilter(filterData, filterSelection) :
                                FilterType.ADVANCE == type ? createAdvanceFilter(filterData, filterSelection) : null;
    }

    @Override
    public void onStatusChanged(final PageModel.ModelStatusChangeEvent event) {
        if (Profiler.sEnable) {
            Profiler.milestone("TuanListContainerCtrl.onStatusChanged");
        }
        // Status 2 is not passed to the base class. It is posted to mainHandler, so showView and
        // showCategory run later from the handler's queue rather than inside this callback.
        if (2 == event.getNewStatus()) {
            mainHandler.sendEmptyMessage(MainHandler.STATUS_CHANGE_TO_NORMAL);
        } else {
            super.onStatusChanged(event);
        }
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        // Any tip view action restarts the container load.
        getContainerModelCtrl().startLoad();
    }

    /**
     * @return 当前筛选条件
     */
    public final FilterSelection getFilterSelection() {
        return getModel().getFilterSelection();
    }

    /**
     * 应用Extra
     *
     * @param extras Extra数据
     */
    public void applyExtras(Map<String, Object> extras) {
        // Extras reach only an existing child; with no child they are dropped.
        if (currentCtrl != null) {
            currentCtrl.applyExtras(extras);
        }
    }

    protected void detachChildCtrl(TuanListCtrl<?, ?> ctrl) {
        // Nothing happens if the page view is gone or ctrl is null. commitAllowingStateLoss lets
        // the removal go through even after state has been saved, for example from onDestroy.
        if (getPageView() != null && null != ctrl) {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction trn = fragmentManager.beginTransaction();
                trn.remove(ctrl);
                trn.commitAllowingStateLoss();
            }
        }

    }

    protected TuanListCtrl<?, ?> getCurrentListCtrl() {
        return currentCtrl;
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        // Receives events from this model and also the TuanListModelEvents that the child list
        // controller forwards upward.
        super.onDataChanged(event);
        if (null == event) {
            return;
        }
        Activity activity = checkActivity();
        V pageView = getPageView();
        if (null == activity || pageView == null) {
            return;
        }
        if (TuanListLoadFinishEvent.class.isInstance(event)) {
            TuanListLoadFinishEvent finishEvent = (TuanListLoadFinishEvent) event;
            // Only the "TuanList" attribute carries a ListInfo payload for the subclass.
            if ("TuanList".equals(finishEvent.getAttribute())) {
                TuanListLoadFinishEvent.ListInfo listInfo = (TuanListLoadFinishEvent.ListInfo) finishEvent.getData();
                if (listInfo != null) {
                    onListInfoLoaded(listInfo);
                }
            }
            M containerModel = getModel();
            String pageName = getPageName();
            // The e2e time is reported at most once per model. The report is skipped if it was
            // already done, if there is no page name (the default here is null), or if no start
            // time is recorded. It is marked done before isEnd2End is checked, so a first finish
            // event that is not end-to-end also blocks later reports.
            if (containerModel.isE2eStatDone() || pageName == null || containerModel.getStartTime() <= 0) {
                return;
            }
            containerModel.markE2eStatDone();
            if (finishEvent.isEnd2End()) {
                // For example, a start of 10000 ms and a current elapsed time of 10850 ms give
                // costMs 850.
                long costMs = SystemClock.elapsedRealtime() - containerModel.getStartTime();
                if (Profiler.sEnable) {
                    Profiler.milestone(getClass().getSimpleName() + ".e2e.end: " + costMs + "ms");
                }
                Map<String, Object> map = new HashMap<String, Object>(1);
                boolean isCache = finishEvent.isDataFromCache();
                map.put("iscache", isCache ? 1 : 0);
                // The server log id, response time and request path are added only for network
                // results, not for cache hits.
                if (!isCache) {
                    map.put("serverlogid", finishEvent.logId);
                    map.put("requestrunloop", finishEvent.respTime);
                    map.put("requestpath", finishEvent.requestPath);
                }
                // 上报e2e耗时
                statisticsService().onEventElapseNALog("E2ESpeed", pageName, costMs, map);
            }
        } else if (TuanListModelEvent.class.isInstance(event)) {
            M containerModel = getModel();
            if (null == containerModel) {
                return;
            }
            FilterChooser filterChooser = pageView.getFilterChooser();
            if (null == filterChooser) {
                return;
            }
            TuanListModelEvent tuanListModelEvent = (TuanListModelEvent) event;
            // A new filter tree: the selection is refilled from the bean and the chooser is bound
            // without number data.
            if ("Filter.Data".equals(event.getAttribute())) {
                FilterBean filterBean = containerModel.getFilterBean();
                filterBean.fillSelection(getCategoryKey(), containerModel.getFilterSelection().getCategory(),
                        containerModel.getFilterData(), containerModel.getFilterSelection());
                filterChooser.bind(containerModel.getFilterSelection(), containerModel.getFilterData(), null);

            } else if ("Filter.Selection".equals(event.getAttribute())) {
                filterChooser.bind(containerModel.getFilterSelection(), containerModel.getFilterData(),
                        containerModel.getNumberData());
            } else if ("Filter.NumberReset".equals(event.getAttribute())
                    && null != tuanListModelEvent.getData()) {
                containerModel.setNumberData((Map<FilterType, NumberAdapter>) tuanListModelEvent.getData());
                // not reset selection
                filterChooser.setNumberData(containerModel.getNumberData());
            } else if ("Filter.NumberUpdate".equals(event.getAttribute())
                    && null != tuanListModelEvent.getData()) {
                containerModel.mergeNumberData((Map<FilterType, NumberAdapter>) tuanListModelEvent.getData());
                filterChooser.setNumberData(containerModel.getNumberData());
            }
        }
    }

    /**
     * Package-private and created per category key, so child list controllers use this same
     * instance for scroll tracking and for submission.
     */
    ExposureStatisticians getExposureStatistics() {
        if (exposureStatistics == null) {
            exposureStatistics = ExposureStatisticians.getInstance(getCategoryKey());
        }
        return exposureStatistics;
    }

    private void reportFilterStatistics(FilterType type, FilterItem... selected) {
        // Nothing is reported unless the first item is a MultiLevelFilterItem and the statistics
        // service exists.
        if (selected != null
                && selected.length > 0
                && selected[0] instanceof MultiLevelFilterItem) {
            StatisticsService service = BNApplication.getInstance().statisticsService();
            if (service != null) {
                if (FilterType.ADVANCE == type) {

                    // Advanced selections produce one event per non-null item.
                    for (FilterItem i : selected) {
                        if (i != null) {
                            String event = BNApplication.getInstance().getString(getFilterTitleResId(type));
                            String tag = BNApplication.getInstance()
                                    .getString(getFilterEventFormatResId(type), i.getTitle());
                            service.onEvent(event, tag, null, null);
                        }
                    }
                } else {
                    MultiLevelFilterItem item = (MultiLevelFilterItem) selected[0];
                    int titleResId = getFilterTitleResId(type);
                    int eventFormatId = getFilterEventFormatResId(type);
                    // For the other types, a single event is sent for the first item, and it is
                    // skipped when either resource id is 0.
                    if (titleResId != 0 && eventFormatId != 0) {
                        String event = BNApplication.getInstance().getString(titleResId);
                        // The tag is the event format resource with the item title filled in.
                        String tag = BNApplication.getInstance().getString(eventFormatId, item.getTitle());
                        service.onEvent(event, tag, null, null);
                    }
                }
            }
        }
    }

    protected abstract int getFilterTitleResId(FilterType type);

    private void attachChildCtrl() {
        // Rebinds the chooser and, unless the fragment manager already holds currentCtrl, puts it
        // into the filter container. It returns early if the model, view or chooser is missing;
        // the caller only reaches here with a non-null currentCtrl.
        M containerModel = getModel();
        if (containerModel == null) {
            return;
        }

        V pageView = getPageView();
        if (pageView == null) {
            return;
        }

        FilterChooser filterChooser = pageView.getFilterChooser();
        if (filterChooser == null) {
            return;
        }

        filterChooser.bind(containerModel.getFilterSelection(), containerModel.getFilterData(),
                containerModel.getNumberData());

        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> tmpCtrls = fragmentManager.getFragments();
        // current ctrl already attach
        if (tmpCtrls != null && tmpCtrls.contains(currentCtrl)) {
            return;
        }

        FragmentTransaction trn = fragmentManager.beginTransaction();
        trn.replace(getPageView().getFilterContainerId(), currentCtrl);
        trn.commitAllowingStateLoss();
    }

    @Override
    protected long getStartTime() {
        return !e2eStatDone ? super.getStartTime() : 0;
    }

    /**
     * Builds a fresh child for the category in the model's selection, then refreshes the title,
     * filter selection and chooser before placing the child.
     */
    protected void showCategory() {
        if (Profiler.sEnable) {
            Profiler.milestone("TuanListContainerCtrl.showCategory");
        }
        M containerModel = getModel();
        FilterItemCode acCode = containerModel.getFilterSelection().getCategory();
        // Exposure data for the outgoing child is submitted and cleared before the replacement, so
        // it is not counted against the new list.
        if (currentCtrl != null) {
            getExposureStatistics().submit();
            getExposureStatistics().reset();
        }
        currentCtrl = createChildCtrl(acCode);

        FilterBean mFilerBean = containerModel.getFilterBean();
        setTitle(containerModel.getTitle());
        mFilerBean.fillSelection(getCategoryKey(), acCode, containerModel.getFilterData(),
                containerModel.getFilterSelection());
        getFilterChooser().bind(containerModel.getFilterSelection(), containerModel.getFilterData(),
                containerModel.getNumberData());

        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> tmpCtrls = fragmentManager.getFragments();
        // If the fragment manager already holds the instance that createChildCtrl returned, that
        // instance only receives the selection and refreshes; no transaction is made.
        if (tmpCtrls != null && tmpCtrls.contains(currentCtrl)) {
            currentCtrl.applySelection(getFilterSelection());
            return;
        }

        FragmentTransaction trn = fragmentManager.beginTransaction();
        // replace removes whichever fragment currently occupies the container, so the previous
        // child is dropped here.
        trn.replace(getPageView().getFilterContainerId(), currentCtrl);
        trn.commitAllowingStateLoss();
        if (Profiler.sEnable) {
            Profiler.milestone("TuanListContainerCtrl commit CategoryListCtrl");
        }
    }

    private boolean reloadCategoryList(MultiLevelFilterItem newValue) {
        // The new category is read from the model's selection inside showCategory rather than from
        // newValue; the method always returns true.
        showCategory();
        return true;
    }

    void onAreaSelected(MultiLevelFilterItem item) {
        // These three handlers dereference currentCtrl without a check. They pass the model's own
        // FilterSelection object to the child, which then forces a refresh.
        currentCtrl.applySelection(getFilterSelection());
    }

    void onSortSelected(MultiLevelFilterItem item) {
        currentCtrl.applySelection(getFilterSelection());
    }

    void onAdvanceSelected(FilterItem... items) {
        currentCtrl.applySelection(getFilterSelection());
    }

    protected abstract void onListInfoLoaded(TuanListLoadFinishEvent.ListInfo data);

    /**
     * Overridable by subclasses; the default builds a two-level widget and attaches the category
     * icon table.
     */
    protected BaseFilter createCategoryFilter(FilterData filterData, FilterSelection filterSelection) {
        FilterItemCode code = filterSelection.getCategory();
        TwoLevelFilter categoryFilter = new TwoLevelFilter(getActivity(), FilterType.CATEGORY,
                filterData.getCategoryData(), code);
        categoryFilter.setCategoryCounts(FilterDataSource.getCategoryIcons());
        return categoryFilter;
    }

    private BaseFilter createAreaFilter(FilterData filterData, FilterSelection filterSelection) {
        List<MultiLevelFilterItem> areaData = filterData.getAreaFilterData();
        FilterItemCode area = filterSelection.getArea();
        // The widget is chosen by tree depth: a depth of 0 or 1 gives a flat list, 2 gives a
        // two-level filter, and 3 or more gives a multi-level one.
        int deep = FilterUtil.getTreeDepth(areaData);
        if (deep <= 1) {
            return new ListFilter(getActivity(), FilterType.AREA, areaData, area);
        } else if (deep == 2) {
            return new TwoLevelFilter(getActivity(), FilterType.AREA, areaData, area);
        } else {
            return new MultiLevelFilter(getActivity(), FilterType.AREA, areaData, area);
        }
    }

    private BaseFilter createSortFilter(FilterData filterData, FilterSelection filterSelection) {
        List<MultiLevelFilterItem> sortData = filterData.getSortFilterData();
        FilterItemCode sort = filterSelection.getSort();
        // Sort options are always shown as a flat list.
        return new ListFilter(getActivity(), FilterType.SORT, sortData, sort);
    }

    private BaseFilter createAdvanceFilter(FilterData filterData, FilterSelection filterSelection) {
        // Besides its data and current selection, the advanced view receives the whole FilterBean,
        // the category key and the current category.
        return new AdvanceFilterView(getActivity(), getModel().getFilterBean(), getCategoryKey(),
                filterSelection.getCategory(), filterData.getAdvanceFilterData(), filterSelection.getAdvance());
    }

    protected abstract TuanListCtrl<?, ?> createChildCtrl(FilterItemCode acCode);

    public abstract String getCategoryKey();

    protected abstract int getFilterEventFormatResId(FilterType type);

    @Override
    protected String getPageName() {
        // Returning null here makes onDataChanged skip e2e reporting unless a subclass supplies a
        // name.
        return null;
    }

    public FilterBean getFilterBean() {
        return getModel().getFilterBean();
    }

    /**
     * Messages are dropped if the owner has been collected, its activity is gone or its page view
     * is null.
     */
    private static class MainHandler extends WeakHandler<TuanListContainerCtrl<?, ?>> {

        public static final int STATUS_CHANGE_TO_NORMAL = 0x01;

        protected MainHandler(TuanListContainerCtrl<?, ?> ctrl) {
            super(ctrl);
        }

        @Override
        public void handleMessage(Message msg) {
            TuanListContainerCtrl<?, ?> ctrl = getOwner();
            if (ctrl == null) {
                return;
            }
            Activity activity = ctrl.checkActivity();
            TuanListContainerView<?> view = ctrl.getPageView();
            if (activity == null || view == null) {
                Log.w("tuanlist", "checkActivity returns null or page view is null");
                return;
            }
            switch (msg.what) {
                case STATUS_CHANGE_TO_NORMAL:
                    if (Profiler.sEnable) {
                        Profiler.milestone("TuanListContainerCtrl.MainHandler.handleMessage.STATUS_CHANGE_TO_NORMAL");
                    }
                    // showView comes before showCategory. If the view is not created yet, only a
                    // warning is logged and no child is built by this message.
                    if (ctrl.isViewCreated()) {
                        ctrl.showView();
                        ctrl.showCategory();
                    } else {
                        Log.w("tuanlist",
                                "view not created");
                    }
                    break;

                default:
                    // Other message codes go to the base handler.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    @Override
    public boolean isContentDisplayed() {
        // With no child, the base result alone decides; otherwise the child must also report its
        // content as displayed.
        return super.isContentDisplayed()
                && (currentCtrl == null || currentCtrl.isContentDisplayed());
    }

    @Override
    protected boolean enablePageDropStatistics() {
        return true;
    }
}
