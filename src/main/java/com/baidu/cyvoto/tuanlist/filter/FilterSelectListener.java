package com.baidu.cyvoto.tuanlist.filter;

import com.baidu.cyvoto.tuanlist.FilterType;

/**
 * 
 * Description 过滤项的选择监听器
 *
 */
public interface FilterSelectListener {

    /**
     * 在选择发生变化前回调。
     * 
     * @param isChanged 本次（单个）选择是否改变了整体选择的结果
     * @param newItems 用户选择的单个或多个过滤项
     * @return true 允许选择改变；false 禁止选择改变
     */
    boolean onBeforeSelect(boolean isChanged, FilterType filterType, FilterItem[] newItems,
            FilterItem[] oldItems);

    /**
     * 在选择变化后回调。
     * 
     * @param newItems 用户选择的单个或多个过滤项
     */
    void onSelected(boolean isChanged, FilterType filterType, FilterItem[] newItems,
            FilterItem[] oldItems);
}
