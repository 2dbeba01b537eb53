/*
 * Holds a shared "all categories" filter item, keyed fst_cattag_id with value "0", titled from app
 * string resources.
 */
package com.baidu.cyvoto.tuanlist.filter;

import com.baidu.cyvoto.app.BNApplication;
import com.alvatix.R;

public interface FilterDefaults {
    MultiLevelFilterItem ALL_CATEGORY = new MultiLevelFilterItem("fst_cattag_id", "0",
            BNApplication.getInstance().getString(R.string.tuanlist_filter_category_all));

}
