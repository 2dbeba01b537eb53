/*
 * Holds chosen filter items grouped by key. A selection is built from item codes looked up in
 * filterBean, then edited through addItem and removeItem. Two selections are equal when they hold
 * the same items, no matter the order. toString renders the items as a JSON object that maps each
 * key to its comma-joined values. Empty groups are removed, so the key count compared in equals
 * tracks only keys that have items.
 */
package com.baidu.cyvoto.tuanlist.filter.advance;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuanlist.filter.FilterItemCode;
import com.baidu.cyvoto.tuanlist.filter.MultiLevelFilterItem;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public class FilterSelection2 {

    // 根据item的key进行分组
    private HashMap<String, HashSet<MultiLevelFilterItem>> itemsByKey;

    public FilterSelection2() {
        itemsByKey = new HashMap<String, HashSet<MultiLevelFilterItem>>();
    }

    /**
     * Each code is resolved through filterBean.findAdvanceItemByCodes with field and sectionId,
     * and codes that resolve to null are skipped. A null or empty code list leaves the selection
     * empty without touching filterBean.
     */
    public FilterSelection2(FilterBean filterBean, String field, FilterItemCode sectionId,
                            FilterItemCode... params) {
        itemsByKey = new HashMap<String, HashSet<MultiLevelFilterItem>>();
        if (null == params || params.length == 0) {
            return;
        }
        for (FilterItemCode param : params) {
            MultiLevelFilterItem item = filterBean.findAdvanceItemByCodes(field, sectionId, param);
            if (null != item) {
                HashSet<MultiLevelFilterItem> set = itemsByKey.get(item.getKey());
                if (set == null) {
                    set = new HashSet<MultiLevelFilterItem>();
                }
                // The item goes into a HashSet, so the same item resolved from two codes is stored
                // once.
                set.add(item);
                itemsByKey.put(item.getKey(), set);
            }
        }
    }

    @Override
    public String toString() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        for (MultiLevelFilterItem option : getAllItems()) {
            if (null == option) {
                continue;
            }
            String key = option.getKey();
            String value = option.getValue();
            String previous = requestParams.get(key);
            // For example, items with key k and values a and b give {"k":"a,b"}; the order of
            // values follows HashSet iteration.
            requestParams.put(key, ValueUtil.isEmpty(previous) ? value : (previous + "," + value));
        }
        return new JSONObject(requestParams).toString();
    }

    @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (getClass() != o.getClass()) {
                return false;
            }

            FilterSelection2 that = (FilterSelection2) o;
            // Different key counts reject early; otherwise the item sets below decide.
            if (itemsByKey.size() != that.itemsByKey.size()) {
                return false;
            }
            HashSet<MultiLevelFilterItem> items = getAllItems();
            HashSet<MultiLevelFilterItem> thatItems = that.getAllItems();
            if (items.size() != thatItems.size()) {
                return false;
            }
            // Containment uses the items' own equals and hashCode, and is checked in both
            // directions.
            for (MultiLevelFilterItem item : items) {
                if (!thatItems.contains(item)) {
                    return false;
                }
            }
            for (MultiLevelFilterItem item : thatItems) {
                if (!items.contains(item)) {
                    return false;
                }
            }
            return true;
        }

    @Override
    public int hashCode() {
        // Adding 31 times each item hash gives the same result in any iteration order, which
        // matches equals. For example, hashes 2 and 5 give 1 + 62 + 155 = 218; overflow wraps.
        final int prime = 31;
        int result = 1;
        HashSet<MultiLevelFilterItem> items = getAllItems();
        for (MultiLevelFilterItem item : items) {
            result += prime * item.hashCode();
        }
        return result;
    }

    /**
     * Flattens every group into a new set, so callers can change the result without touching
     * itemsByKey.
     */
    private HashSet<MultiLevelFilterItem> getAllItems() {
        HashSet<MultiLevelFilterItem> result = new HashSet<MultiLevelFilterItem>();
        for (HashSet<MultiLevelFilterItem> set : itemsByKey.values()) {
            if (null != set) {
                result.addAll(set);
            }
        }
        return result;
    }

    /**
     * Returns early when an equal item is already in the key's group. The put is needed because a
     * freshly created set is not yet in the map.
     */
    public void addItem(MultiLevelFilterItem filterItem) {
        HashSet<MultiLevelFilterItem> set = itemsByKey.get(filterItem.getKey());
        if (set == null) {
            set = new HashSet<MultiLevelFilterItem>();
        }
        for (MultiLevelFilterItem item : set) {
            if (filterItem.equals(item)) {
                return;
            }
        }
        set.add(filterItem);
        itemsByKey.put(filterItem.getKey(), set);
    }

    /**
     * Matches by key and value strings and removes the stored instance it finds; if nothing
     * matches, it removes the argument itself. A group left empty is dropped from the map, which
     * keeps the key count in equals accurate.
     */
    public void removeItem(MultiLevelFilterItem filterItem) {
        HashSet<MultiLevelFilterItem> set = itemsByKey.get(filterItem.getKey());
        if (set != null) {
            MultiLevelFilterItem remove = filterItem;
            for (MultiLevelFilterItem item : set) {
                if (item.getKey().equals(filterItem.getKey()) &&
                        item.getValue().equals(filterItem.getValue())) {
                    remove = item;
                    break;
                }
            }
            set.remove(remove);
            if (set.isEmpty()) {
                itemsByKey.remove(filterItem.getKey());
            }
        }

    }

    public MultiLevelFilterItem[] getSelectedItems() {
        HashSet<MultiLevelFilterItem> set = getAllItems();
        return set.toArray(new MultiLevelFilterItem[0]);
    }

    /**
     * Selected means some stored item has the same key and value strings as the option.
     */
    public boolean isSelected(MultiLevelFilterItem option) {
        return null != findItem(option.getKey(), option.getValue());
    }

    /**
     * When the key has no group, every stored item is scanned for the key and value; otherwise
     * only that key's group is searched.
     */
    private MultiLevelFilterItem findItem(String key, String value) {
        if (!itemsByKey.containsKey(key)) {
            HashSet<MultiLevelFilterItem> items = getAllItems();
            for (MultiLevelFilterItem item : items) {
                if (item.getKey().equals(key) && item.getValue().equals(value)) {
                    return item;
                }
            }
            return null;
        }
        HashSet<MultiLevelFilterItem> inner = itemsByKey.get(key);

        if (inner == null) {
            return null;
        }

        for (MultiLevelFilterItem item : inner) {
            if (item.getKey().equals(key) && item.getValue().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
