/*
 * Holds the category, area, sort and advance filter lists as lists of MultiLevelFilterItem. The
 * constructor and setters copy their input into new ArrayLists, so later changes to the caller's
 * arrays or lists have no effect here. Category is required, the other three default to empty
 * lists, and setters reject null. The category and area getters return the internal lists, while
 * the sort and advance getters return read-only views.
 */
package com.baidu.cyvoto.tuanlist.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 筛选项数据：分类、区域、排序、更多筛选；
 */
public class FilterData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized data readable as long as the fields are unchanged.
     */
    private static final long serialVersionUID = 2764394359050796614L;

    // 分类数据
    private ArrayList<MultiLevelFilterItem> categoryData = new ArrayList<MultiLevelFilterItem>();
    // 区域数据
    private ArrayList<MultiLevelFilterItem> areaFilterData;
    // 排序数据
    private ArrayList<MultiLevelFilterItem> sortFilterData;
    // 更多筛选数据
    private ArrayList<MultiLevelFilterItem> advanceFilterData;

    /**
     * 创建一个筛选项的数据
     * 
     * @param category 分类数据; 不可为null；
     * @param area 区域数据; 为null时使用空列表；
     * @param sort 排序数据; 为null时使用空列表；
     * @param advance 更多筛选数据; 为null时使用空列表；
     */
    public FilterData(MultiLevelFilterItem[] category, MultiLevelFilterItem[] area, MultiLevelFilterItem[] sort,
            MultiLevelFilterItem[] advance) {
        if (null == category) {
            throw new NullPointerException("category filter data is null");
        }
        // Wrapping in a new ArrayList avoids keeping Arrays.asList's fixed-size list, which is
        // backed by the caller's array.
        categoryData = new ArrayList<MultiLevelFilterItem>(Arrays.asList(category));
        areaFilterData = ((null == area) ? new ArrayList<MultiLevelFilterItem>()
                : new ArrayList<MultiLevelFilterItem>(Arrays.asList(area)));
        sortFilterData = ((null == sort) ? new ArrayList<MultiLevelFilterItem>()
                : new ArrayList<MultiLevelFilterItem>(Arrays.asList(sort)));
        advanceFilterData = ((null == advance) ? new ArrayList<MultiLevelFilterItem>()
                : new ArrayList<MultiLevelFilterItem>(Arrays.asList(advance)));
    }

    /**
     * Returns the internal list itself, so a caller's edits change this data.
     */
    public List<MultiLevelFilterItem> getCategoryData() {
        return categoryData;
    }

    public List<MultiLevelFilterItem> getAreaFilterData() {
        return areaFilterData;
    }

    /**
     * Replaces the list with a copy of the given one; an empty list is accepted.
     */
    public void setAreaFilterData(List<MultiLevelFilterItem> area) {
        if (null == area) {
            throw new NullPointerException("area filter data is null");
        }
        areaFilterData = new ArrayList<MultiLevelFilterItem>(area);
    }

    public List<MultiLevelFilterItem> getSortFilterData() {
        // The view wraps the current list; after setSortFilterData replaces the field, views
        // returned earlier still show the old items.
        return Collections.unmodifiableList(sortFilterData);
    }

    public void setSortFilterData(List<MultiLevelFilterItem> sort) {
        if (null == sort) {
            throw new NullPointerException("sort filter data is null");
        }
        sortFilterData = new ArrayList<MultiLevelFilterItem>(sort);
    }

    public List<MultiLevelFilterItem> getAdvanceFilterData() {
        return Collections.unmodifiableList(advanceFilterData);
    }

    public void setAdvanceFilterData(List<MultiLevelFilterItem> advance) {
        if (null == advance) {
            throw new NullPointerException("advance filter data is null");
        }
        // Copied like the other setters, so the unmodifiable views returned earlier do not see
        // this replacement.
        advanceFilterData = new ArrayList<MultiLevelFilterItem>(advance);
    }

}
