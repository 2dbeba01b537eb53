/*
 * Lists the four filter panels of the deal list: category, area, sort and advanced. Each panel
 * carries a display name that is read from string resources when the enum class is first
 * initialized.
 */
package com.baidu.cyvoto.tuanlist;

import com.baidu.cyvoto.app.BNApplication;
import com.alvatix.R;

/**
 * 排序、分区及更多类型.
 */
public enum FilterType {
    /**
     * Each label is resolved once, at class load, through the application instance. That instance
     * must exist first, and the stored name never changes afterwards.
     */
    CATEGORY(BNApplication.getInstance().getResources()
            .getString(R.string.tuanlist_filter_type_category)), AREA(BNApplication.getInstance().getResources()
            .getString(R.string.tuanlist_filter_type_area)), SORT(BNApplication.getInstance().getResources()
            .getString(R.string.tuanlist_filter_type_sort)), ADVANCE(BNApplication.getInstance().getResources()
            .getString(R.string.tuanlist_filter_type_advance));

    private final String name;

    FilterType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
