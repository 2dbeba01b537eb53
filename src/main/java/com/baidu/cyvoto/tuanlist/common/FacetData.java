/*
 * Serializable holder of per-filter count arrays for categories, areas and tags; area counts use
 * the keyed number item type.
 */
package com.baidu.cyvoto.tuanlist.common;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.tuanlist.filter.NumberAdapter;

import java.io.Serializable;

public class FacetData implements KeepAttr, Serializable {
    public NumberAdapter.NumberItem[] category_filter_num;
    public NumberAdapter.KeyedNumberItem[] area_filter_num;
    public NumberAdapter.NumberItem[] tags_filter_num;

    private static final long serialVersionUID = 7961365024422463455L;
}
