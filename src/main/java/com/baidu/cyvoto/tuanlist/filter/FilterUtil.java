/*
 * Gathers static helpers for the list filters. They parse filter items and dictionaries from Gson
 * trees, and build one root item per dictionary, where a dictionary may derive from an earlier
 * base dictionary with items excluded or replaced. They also resolve inheritance between filter
 * configs and size the popup and its mask. Both buildFilterMap and resolveConfigInheritance work
 * in input order, so a base or parent must appear before the entries that refer to it. The popup
 * height is computed once and cached in a static field.
 */
package com.baidu.cyvoto.tuanlist.filter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.cyvoto.common.util.JsonUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterConfig;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterConfigItem;
import com.baidu.bainuolib.app.BDApplication;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * 
 * Description 列表过滤工具类
 *
 */
public class FilterUtil {

    /**
     * Holds the cached popup height limit in pixels. It is -1 until getMaxHeight first runs.
     */
    private static int maxHeight = -1;
    private static int cachedHeight = -1;
    
    /**
     * Shows the mask only while rows remain below the last visible one. For example, with 10 rows
     * and last visible position 6, 6 < 9 gives VISIBLE, while position 9 gives GONE. A position of
     * -1 (nothing laid out yet) also gives GONE.
     */
    public static void updateMaskVisibility(ListView listView, View mask) {
        if (listView == null || mask == null) {
            return;
        }

        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        // 获取最后可见项
        int lastVisible = listView.getLastVisiblePosition();

        // 设置遮罩，-1为无效值
        if (lastVisible != -1 && lastVisible < adapter.getCount() - 1) {
            mask.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.GONE);
        }
    }

    /**
     * The height is computed from the screen metrics at the first call only. For a 1920 px screen
     * and 90 px items: max(960 + 45, 765) = 1005, then min(1005, 1440) = 1005.
     */
    public final static int getMaxHeight() {
        if (-1 == maxHeight) {
            Resources resources = BDApplication.instance().getResources();
            int screenHeight = resources.getDisplayMetrics().heightPixels;
            float singleItemHeight = resources.getDimension(R.dimen.tuanlist_filter_popup_item_height);
            maxHeight = (int) Math.max(screenHeight * 0.5 + singleItemHeight * 0.5f, singleItemHeight * 8.5f);
            maxHeight = (int) Math.min(maxHeight, screenHeight * 0.75);
        }
        return maxHeight;
    }
    
    /**
     * Returns the number of levels on the deepest path. A null or empty list gives 0, and items
     * whose children are all empty give 1.
     */
    public static int getTreeDepth(List<MultiLevelFilterItem> items) {
        int depth = 0;
        if (items != null && !items.isEmpty()) {
            for (MultiLevelFilterItem item : items) {
                depth = Math.max(depth, getTreeDepth(item.getChildren()));
            }
            depth += 1;
        }
        return depth;
    }
    
    /**
     * 从对象节点的数组节点中取出所有元素
     * 
     * @param name 父对象名
     * @param parent 父对象
     * @param arrayField 数组节点名
     * @return 所有元素的列表
     * @throws JsonParseException
     */
    public final static ArrayList<MultiLevelFilterItem> parseItems(String name, JsonObject parent, String arrayField)
            throws JsonParseException {
        ArrayList<MultiLevelFilterItem> items;

        // When no array comes back the method returns null rather than an empty list. Elements
        // that are not JSON objects are skipped silently, and every other element becomes an item
        // tagged with name.
        JsonArray array = JsonUtil.getJsonArray(parent, arrayField);
        if (array == null) {
            items = null;
        } else {
            items = new ArrayList<MultiLevelFilterItem>();
            for (int i = 0, size = array.size(); i < size; i++) {
                JsonElement e = array.get(i);
                if (e == null || e.isJsonNull() || !e.isJsonObject()) {
                    continue;
                }

                items.add(new MultiLevelFilterItem(name, e.getAsJsonObject()));
            }
        }
        return items;
    }

    /**
     * 从对象中取出所有字典项
     * 
     * @param parent
     * @param nameDictionary
     * @return
     * @throws JsonParseException
     */
    public final static LinkedHashMap<String, FilterDic> parseDictionary(JsonObject parent, String nameDictionary)
            throws JsonParseException {
        LinkedHashMap<String, FilterDic> dictionary;

        // An absent field gives null. A field that is not an object, or any entry that is not an
        // object, throws JsonParseException. LinkedHashMap keeps the JSON order, which
        // buildFilterMap depends on.
        if (!parent.has(nameDictionary)) {
            dictionary = null;
        } else {
            JsonElement nodeDictionary = parent.get(nameDictionary);
            if (!nodeDictionary.isJsonObject()) {
                throw new JsonParseException("filter dictionary is not map");
            }

            dictionary = new LinkedHashMap<String, FilterDic>();
            Set<Map.Entry<String, JsonElement>> items = nodeDictionary.getAsJsonObject().entrySet();
            for (Map.Entry<String, JsonElement> item : items) {
                String key = item.getKey();// 本字典项关键字
                JsonElement value = item.getValue();// 字典项定义
                if (!JsonObject.class.isInstance(value)) {
                    throw new JsonParseException("filter dictionary item is not json object. key: " + key);
                }

                dictionary.put(key, new FilterDic(key, value.getAsJsonObject()));
            }
        }
        return dictionary;
    }

    /**
     * 根据字典记录生成过滤项
     * 
     * @param items 过滤项列表
     * @param dictionary 字典列表
     */
    public static void buildFilterMap(HashMap<String, MultiLevelFilterItem> items,
            LinkedHashMap<String, FilterDic> dictionary) {
        // Rebuilds the map from scratch, one root per dictionary, in dictionary order. A
        // dictionary's base must therefore be processed earlier, or the lookup below fails.
        items.clear();
        for (Iterator<FilterDic> iterator = dictionary.values().iterator(); iterator.hasNext();) {
            FilterDic dic = iterator.next();

            // 创建新栏项
            MultiLevelFilterItem parent = new MultiLevelFilterItem();
            parent.key = dic.getKey();// 设置栏目关键字
            // All three fields point at one list, so adding to children also fills d. The d list
            // is what removeExcluded and applyReplacements walk.
            parent.d = parent.children = parent.flatItems = new ArrayList<MultiLevelFilterItem>();

            // 将新栏目添加到字典
            items.put(parent.key, parent);

            // 将基础字典的栏目列表复制给当前栏目。
            if (!TextUtils.isEmpty(dic.getBaseKey())) {
                ArrayList<MultiLevelFilterItem> toExclude = dic.getExcludedItems();
                ArrayList<MultiLevelFilterItem> toInclude = dic.getReplacementItems();
                // The exclusion set is consumed as it matches: each excluded item is dropped once
                // and then removed from the set. A later equal item elsewhere in the tree is
                // therefore kept.
                HashSet<MultiLevelFilterItem> excludeSet = new HashSet<MultiLevelFilterItem>();
                if (null != toExclude) {
                    for (MultiLevelFilterItem multiLevelFilterItem : toExclude) {
                        excludeSet.add(multiLevelFilterItem);
                    }
                }

                HashMap<MultiLevelFilterItem, MultiLevelFilterItem> includeMap = new HashMap<MultiLevelFilterItem, MultiLevelFilterItem>();
                if (null != toInclude) {
                    for (MultiLevelFilterItem multiLevelFilterItem : toInclude) {
                        includeMap.put(multiLevelFilterItem, multiLevelFilterItem);
                    }
                }

                // The lookup only sees roots built earlier in this loop. A base that comes later,
                // or is missing, throws.
                MultiLevelFilterItem first = items.get(dic.getBaseKey());// 取基础字典的栏项
                if (first == null) {// 若基础字典未找到则抛出异常
                    throw new JsonParseException("filter dictionary not found: " + dic.getBaseKey());
                }

                ArrayList<MultiLevelFilterItem> filterItems = first.children;
                Iterator<MultiLevelFilterItem> it = filterItems.iterator();

                while (it.hasNext()) {
                    MultiLevelFilterItem item = it.next();

                    if (excludeSet.contains(item)) {
                        excludeSet.remove(item);
                        continue;
                    }

                    // Each kept top-level base item is cloned, and remaining exclusions are pruned
                    // from the clone's subtree.
                    MultiLevelFilterItem multiLevelFilterItem = item.clone();
                    removeExcluded(multiLevelFilterItem, excludeSet);

                    parent.children.add(multiLevelFilterItem);
                }

                // Replacements run only after all copying is done. Each replacement updates the
                // first equal item found depth-first through d, and is then used up.
                applyReplacements(parent, includeMap);

            } else {
                // With no base key, the root's list is filled from the dictionary's own children.
                ValueUtil.copy(parent.children, dic.children);
            }
        }
    }

    /**
     * Matching uses the items' equals and hashCode. The method returns at once on an empty subtree
     * or an empty set.
     */
    private static void removeExcluded(MultiLevelFilterItem data,
            HashSet<MultiLevelFilterItem> excludeSet) {
        if (data == null || data.d == null || data.d.size() == 0
                || excludeSet == null || excludeSet.isEmpty()) {
            return;
        }

        // Walks the sub-items (d), from which getChildren() later builds children. Iterates a
        // snapshot array because items are removed inside the loop. A removed item's subtree is
        // not searched.
        MultiLevelFilterItem[] items = data.d.toArray(new MultiLevelFilterItem[0]);
        for (MultiLevelFilterItem multiLevelFilterItem : items) {
            if (excludeSet.contains(multiLevelFilterItem)) {
                data.d.remove(multiLevelFilterItem);
                excludeSet.remove(multiLevelFilterItem);
                continue;
            }

            removeExcluded(multiLevelFilterItem, excludeSet);
        }
    }

    /**
     * Walks d in order. A matched item is overwritten in place by copyFrom and its subtree is not
     * searched. Only the map shrinks, not d, so iterating d directly is allowed here.
     */
    private static void applyReplacements(MultiLevelFilterItem data,
            HashMap<MultiLevelFilterItem, MultiLevelFilterItem> includeSet) {

        if (data == null || data.d == null || data.d.size() == 0 || includeSet == null
                || includeSet.isEmpty()) {
            return;
        }

        for (MultiLevelFilterItem multiLevelFilterItem : data.d) {
            if (includeSet.containsKey(multiLevelFilterItem)) {
                multiLevelFilterItem.copyFrom(includeSet.get(multiLevelFilterItem));
                includeSet.remove(multiLevelFilterItem);
                continue;
            }

            applyReplacements(multiLevelFilterItem, includeSet);
        }
    }

    /**
     * 处理配置继承
     * 
     * @param configs
     * @throws JsonParseException
     */
    public static void resolveConfigInheritance(ArrayList<FilterConfig> configs) throws JsonParseException {
        // 建立标识集合
        HashMap<Object, FilterConfig> keys = new HashMap<Object, FilterConfig>();
        // Configs are handled in list order, and each is registered before its parent lookup. A
        // parent therefore has to come earlier, and by then its own inheritance is already
        // resolved, so chains of inheritance work.
        Iterator<FilterConfig> iterator = configs.iterator();
        while (iterator.hasNext()) {
            FilterConfig config = iterator.next();
            // 将配置加入映射中
            keys.put(config, config);
            // 无继承时跳过
            if (config.extends_from == null) {
                continue;
            }

            // The lookup is by extends_from, so it finds a registered config whose equals matches
            // that value.
            FilterConfig parent = keys.get(config.extends_from);
            if (parent == null) {
                throw new JsonParseException("filter config not found: " + config.extends_from);
            }

            FilterConfigItem son = config.data;
            // The child's fields are kept in son, and its data becomes a clone of the parent's.
            // Non-empty strings and non-null defaults from son then override the clone. For
            // example, parent category "a" and sort "s" with child sort "t" and an empty category
            // give category "a" and sort "t".
            config.data = parent.data.clone();// 沿用父字段配置

            if (!TextUtils.isEmpty(son.category)) {
                config.data.category = son.category;
            }

            if (!TextUtils.isEmpty(son.area)) {
                config.data.area = son.area;
            }

            if (!TextUtils.isEmpty(son.sort)) {
                config.data.sort = son.sort;
            }

            if (!TextUtils.isEmpty(son.advance)) {
                config.data.advance = son.advance;
            }

            if (son.category_default != null) {
                config.data.category_default = son.category_default;
            }

            if (son.area_default != null) {
                config.data.area_default = son.area_default;
            }

            if (son.sort_default != null) {
                config.data.sort_default = son.sort_default;
            }

            if (son.advance_default != null) {
                config.data.advance_default = son.advance_default;
            }
        }
    }
}
