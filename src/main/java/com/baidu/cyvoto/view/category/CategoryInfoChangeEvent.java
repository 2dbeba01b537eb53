/*
 * Change event that passes an array of CategoryInfo entries to ViewDataChangeEvent under the key
 * held in ATTR_CATEGORY.
 */
package com.baidu.cyvoto.view.category;

import com.baidu.cyvoto.view.banner.ViewDataChangeEvent;

/**
 * 分类变化事件
 */
public class CategoryInfoChangeEvent extends ViewDataChangeEvent<CategoryInfo[]> {
    private static final long serialVersionUID = 1714548128929688930L;
    public static final String ATTR_CATEGORY = "category_info";

    public CategoryInfoChangeEvent(CategoryInfo[] categoryInfos) {
        super(ATTR_CATEGORY, categoryInfos);
    }
}
