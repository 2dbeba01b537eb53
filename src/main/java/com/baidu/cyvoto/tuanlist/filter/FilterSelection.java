/*
 * Holds the current choices of a filtered list for four filter types: category, area, sort and a
 * set of advanced items. Each choice is stored as a FilterItemCode plus a display name. The object
 * also records which filter types are enabled and an int style for the disabled ones. Setters that
 * take MultiLevelFilterItem nodes work out the display name from the node's place in its tree, so
 * callers pass the picked node and read back both the code and the label. The object is
 * Serializable, so it can be passed or saved as a whole.
 */
package com.baidu.cyvoto.tuanlist.filter;

import com.baidu.cyvoto.tuanlist.FilterType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class FilterSelection implements Serializable {
    private static final long serialVersionUID = -7895029196734653377L;

    private FilterItemCode category;
    private FilterItemCode area;
    private FilterItemCode sort;
    private FilterItemCode[] advance;

    private String categoryName;
    private String areaName;
    private String sortName;
    // 高级筛选的显示名称
    private String advanceName;

    /**
     * Filter types that isTypeEnabled reports as usable; being a set, a type passed twice counts
     * once.
     */
    final Set<FilterType> enableTypes = new HashSet<FilterType>();
    /**
     * Each constructor call overwrites this starting value with its own argument.
     */
    int disableStyle = 4;

    /**
     * Starts with no category, area or sort chosen and the advanced label set to the ADVANCE
     * type's name; with no enableTypes given, no type is enabled.
     */
    public FilterSelection(int disableStyle, FilterType... enableTypes) {
        category = null;
        this.disableStyle = disableStyle;
        advanceName = FilterType.ADVANCE.getName();

        if (enableTypes.length > 0) {
            final int count = enableTypes.length;
            for (int i = 0; i < count; i++) {
                this.enableTypes.add(enableTypes[i]);
            }
        }
    }

    public int getDisableStyle() {
        return disableStyle;
    }

    /**
     * toArray with a zero-length array returns a new array, so callers can't change the set
     * through it; the order follows the HashSet, not the order the types were passed in.
     */
    public FilterType[] getEnableTypes() {
        return enableTypes.toArray(new FilterType[0]);
    }

    /**
     * 查询筛选类别是否可用
     * 
     * @param type 类别
     * @return 是否可用
     */
    public boolean isTypeEnabled(FilterType type) {
        return enableTypes.contains(type);
    }

    /**
     * Replaces the enabled types rather than adding to them; calling with no types leaves every
     * type disabled.
     */
    public void resetTypes(int disableStyle, FilterType... enableTypes) {
        this.disableStyle = disableStyle;
        this.enableTypes.clear();

        for (FilterType type : enableTypes) {
            this.enableTypes.add(type);
        }
    }

    /**
     * A null item clears both the code and the name.
     */
    public void setCategory(MultiLevelFilterItem category) {
        if (category == null) {
            this.category = null;
            categoryName = null;
        } else {
            this.category = new FilterItemCode(category);
            // A top-level item names itself; a child whose value is "0" takes its parent's title,
            // so picking the "0" entry under a parent titled Food shows Food, while any other
            // child shows its own title.
            categoryName = category.getParent() == null ? category.getTitle() : "0".equals(category.getValue())
                    ? category.getParent().getTitle() : category.getTitle();
        }
    }

    public FilterItemCode getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public FilterItemCode getArea() {
        return area;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setArea(FilterItemCode area, String areaName) {
        this.area = area;
        this.areaName = areaName;
    }

    /**
     * Null handling matches setCategory: both the code and the name are cleared.
     */
    public void setAreaFromItem(MultiLevelFilterItem areaItem) {
        if (areaItem == null) {
            area = null;
            areaName = null;
        } else {
            area = new FilterItemCode(areaItem);
            // Depth is counted from the top: 1 with no parent, 2 with a parent but no grandparent,
            // 3 for anything deeper, so a fourth-level item also lands in case 3.
            final int degree = areaItem.getParent() == null ? 1
                    : (areaItem.getParent().getParent() == null ? 2 : 3);

            switch (degree) {
                case 1:
                    areaName = areaItem.getTitle();
                    break;
                case 2:
                    // Under a parent, the "0" entry borrows the parent's title; cases 2 and 3 name
                    // items the same way.
                    if ("0".equals(areaItem.getValue())) {
                        areaName = areaItem.getParent().getTitle();
                    } else {
                        areaName = areaItem.getTitle();
                    }
                    break;
                case 3:
                    if ("0".equals(areaItem.getValue())) {
                        areaName = areaItem.getParent().getTitle();
                    } else {
                        areaName = areaItem.getTitle();
                    }
                    break;
            }
        }
    }

    public FilterItemCode getSort() {
        return sort;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSort(FilterItemCode sort, String sortName) {
        this.sort = sort;
        this.sortName = sortName;
    }

    public void setSortFromItem(MultiLevelFilterItem sortItem) {
        if (sortItem == null) {
            sort = null;
            sortName = null;
        } else {
            sort = new FilterItemCode(sortItem);
            // Sort always shows the item's own title, whatever its depth.
            sortName = sortItem.getTitle();
        }

    }

    public FilterItemCode[] getAdvance() {
        return advance;
    }

    public String getAdvanceName() {
        return advanceName;
    }

    /**
     * No arguments or null clears the advanced choices; otherwise each item becomes a
     * FilterItemCode, through the MultiLevelFilterItem constructor when it is one and from its key
     * and value otherwise.
     */
    public void setAdvance(FilterItem... advance) {
        if (advance == null || advance.length == 0) {
            this.advance = null;
            advanceName = FilterType.ADVANCE.getName();
        } else {
            this.advance = new FilterItemCode[advance.length];
            for (int i = 0; i < advance.length; i++) {
                if (MultiLevelFilterItem.class.isInstance(advance[i])) {
                    this.advance[i] = new FilterItemCode((MultiLevelFilterItem) advance[i]);
                } else {
                    this.advance[i] = new FilterItemCode(advance[i].getKey(), advance[i].getValue());
                }
            }
            // The label is the ADVANCE type's name in both branches, so it never lists the chosen
            // items.
            advanceName = FilterType.ADVANCE.getName();
        }
    }

    public void clearAdvance() {
        setAdvance();
    }

    /**
     * Unlike setAdvance, every item here becomes a code built from its key and value alone, even
     * though each is a MultiLevelFilterItem.
     */
    public void setAdvanceItems(MultiLevelFilterItem... advanceItems) {
        if (advanceItems == null || advanceItems.length == 0) {
            this.advance = null;
            advanceName = FilterType.ADVANCE.getName();
        } else {
            this.advance = new FilterItemCode[advanceItems.length];
            for (int i = 0; i < advanceItems.length; i++) {
                this.advance[i] = new FilterItemCode(advanceItems[i].getKey(), advanceItems[i].getValue());
            }
            advanceName = FilterType.ADVANCE.getName();
        }
    }
}
