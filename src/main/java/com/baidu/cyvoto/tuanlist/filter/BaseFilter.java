/*
 * Provides the shared base for filter views. It keeps an activity and a filter type, both checked
 * at construction, and builds the content view lazily through createContentView. Subclasses report
 * picks through selectSingle or trySelect, which route them through an optional
 * FilterSelectListener: onBeforeSelect can veto a pick, and onSelected follows only when the pick
 * is accepted. onDestroy drops the cached view, the number adapter and the listener. After that,
 * the next getContentView call builds a new view and selections are accepted without notification.
 */
package com.baidu.cyvoto.tuanlist.filter;

import android.app.Activity;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.tuanlist.FilterType;
import com.baidu.tuan.core.locationservice.LocationService;
import com.alvatix.R;

/**
 * 
 * Description 过滤器基类。
 *
 */
public abstract class BaseFilter {

    private final Activity activity;
    private final FilterType filterType;
    private View contentView;
    private FilterSelectListener selectListener;
    private NumberAdapter numberAdapter = null;

    /**
     * 构造一个过滤器
     * 
     * @param activity
     * @param filterType
     */
    protected BaseFilter(Activity activity, FilterType filterType) {
        // An invalid activity raises IllegalStateException and a null type raises
        // NullPointerException, so getFilterType never returns null.
        if (!UiUtil.checkActivity(activity)) {
            throw new IllegalStateException("activity not valid");
        }
        if (filterType == null) {
            throw new NullPointerException("filter type is null");
        }

        this.activity = activity;
        this.filterType = filterType;
    }

    /**
     * 设置单个选择监听器
     * 
     * @param listener
     */
    void setFilterItemSelectListener(FilterSelectListener listener) {
        // This is package-private. Passing null detaches the listener, after which trySelect
        // accepts every selection silently.
        this.selectListener = listener;
    }

    /*
     * 获取过滤器上下文
     * @see android.content.Context
     */
    protected final Activity getActivity() {
        return activity;
    }

    /*
     * 获取过滤器的类型
     */
    public final FilterType getFilterType() {
        return filterType;
    }

    /*
     * 获取过滤器内容视图
     */
    public final View getContentView() {
        // The view is built on the first call and the same instance is returned afterwards, until
        // onDestroy clears it.
        if (contentView == null) {
            contentView = createContentView();
        }
        return contentView;
    }

    /**
     * 创建并返回过滤器内容视图。
     * 
     * @return 视图
     */
    protected abstract View createContentView();

    /**
     * 释放资源
     */
    public void onDestroy() {
        contentView = null;
        numberAdapter = null;
        selectListener = null;
    }

    /**
     * 通知选择变化
     * 
     * @param isChanged
     */
    private final void notifySelectChanged(boolean isChanged, FilterItem[] newItems,
            FilterItem[] oldItems) {
        // This is reached only from trySelect, after onBeforeSelect has returned true.
        if (selectListener != null) {
            selectListener.onSelected(isChanged, filterType, newItems, oldItems);
        }
    }

    /**
     * 选择某些项。
     * 
     * @param newItems
     * @return true 选择接受；false 选择拒绝。
     */
    protected final boolean trySelect(boolean isChanged, FilterItem[] newItems, FilterItem[] oldItems) {
        // With no listener the pick is accepted and nobody is told. With a listener, its veto
        // decides the result, and onSelected gets the same arrays only on acceptance.
        boolean selected;
        if (selectListener == null) {
            selected = true;
        } else {
            selected = selectListener.onBeforeSelect(isChanged, filterType, newItems, oldItems);
            if (selected) {
                notifySelectChanged(isChanged, newItems, oldItems);
            }
        }
        return selected;
    }

    /**
     * 选择一项。
     * 
     * @param filterItem 被选项
     * @param oldItem 原选择项
     * @return true 选择接受；false 选择拒绝。
     */
    protected final boolean selectSingle(boolean isChanged, FilterItem filterItem, FilterItem oldItem) {
        // Both items are wrapped in one-element arrays. A null oldItem becomes an array holding
        // null, not an empty array.
        return trySelect(isChanged, new FilterItem[] { filterItem }, new FilterItem[] { oldItem });
    }

    /**
     * 设置数字计算适配器。
     * 
     * @param adapter
     */
    public void setNumberAdapter(NumberAdapter adapter) {
        numberAdapter = adapter;
    }

    /**
     * 获取数字计算适配器
     * 
     * @return
     */
    protected NumberAdapter getNumberAdapter() {
        return numberAdapter;
    }

    /**
     * 检查位置信息
     * 
     * @return true 需要定位但尚无位置
     */
    public boolean checkLocation(FilterItem item) {
        // Returns true when the item needs a location and none is known. It also starts a refresh
        // and shows a toast, so the caller can reject the pick. Items that are not
        // location-related always return false.
        if (item.isLocationRelated()) {
            LocationService locationService = BNApplication.getInstance().locationService();
            if (!locationService.hasLocation()) {
                locationService.refresh();
                UiUtil.showToast(R.string.tuanlist_common_locate_fail);
                return true;
            }
        }
        return false;
    }
}
