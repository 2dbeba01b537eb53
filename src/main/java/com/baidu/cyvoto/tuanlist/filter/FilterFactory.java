package com.baidu.cyvoto.tuanlist.filter;

import com.baidu.cyvoto.tuanlist.FilterType;

/**
 * 
 * Description 过滤视图工厂
 *
 */
public interface FilterFactory {

    /**
     * 获取过滤视图。
     * 
     * @param type 本过滤视图的类型
     * @param data 过滤视图的配置信息
     * @param selection 过滤视图当前的选择状态
     * @return 过滤视图
     */
    BaseFilter createFilterView(FilterType type, FilterData data,
            FilterSelection selection);
}
