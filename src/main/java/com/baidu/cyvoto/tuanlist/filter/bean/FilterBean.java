/*
 * Turns a filter-configuration JSON object into dictionary data, per-page and per-category configs
 * and key-type rules, then answers lookups over them. Lookup tables are transient and built lazily
 * on first use. buildCateMaps maps each (page, category) pair to its item arrays and default
 * config, and the category index and the per-type searchers are both built from that map. Most
 * lookups fall back from a category to its parent and then to "common". fillSelection combines
 * these lookups to fit a caller's selection to the data of its category. buildCategoryIndex and
 * buildSearchers are synchronized and check a volatile field, so they run at most once.
 */
package com.baidu.cyvoto.tuanlist.filter.bean;

import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.tuanlist.FilterType;
import com.baidu.cyvoto.tuanlist.filter.FilterData;
import com.baidu.cyvoto.tuanlist.filter.FilterDefaults;
import com.baidu.cyvoto.tuanlist.filter.FilterDic;
import com.baidu.cyvoto.tuanlist.filter.FilterItemCode;
import com.baidu.cyvoto.tuanlist.filter.FilterRequestItem;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.tuanlist.filter.FilterUtil;
import com.baidu.cyvoto.tuanlist.filter.MultiLevelFilterItem;
import com.baidu.tuan.core.util.Profiler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * 加工后的的数据模型
 */
public class FilterBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = -4938434884923287685L;

    /**
     * 版本号的key
     */
    public static final String ATTR_VERSION_KEY = "version_md5";
    /**
     * JSON key for the city id; when present it is stored as-is and setCityId can no longer
     * replace it.
     */
    public static final String ATTR_CITY_ID = "cityid";
    /**
     * JSON key of the dictionary object; when it is absent the constructor builds an empty bean
     * and returns without reading config or key_type.
     */
    private static final String ATTR_DATA = "data";
    private static final String ATTR_CONFIG = "config";
    private static final String ATTR_KEY_TYPE = "key_type";

    /**
     * 原始的分组的数据
     */
    public final LinkedHashMap<String, FilterDic> data;
    /**
     * 原始配置
     */
    public final ArrayList<FilterConfig> config;

    /**
     * 类型到key的映射
     */
    public final ArrayList<FilterTypeConfig> key_type;

    /**
     * 数据的版本
     */
    public String version_md5;

    /**
     * City this data belongs to: taken from the JSON when present, otherwise filled once by
     * setCityId.
     */
    private String cityId;

    /**
     * 内部查找用key->MultiLevelFilterItem的映射
     */
    private transient HashMap<String, MultiLevelFilterItem> key2data;
    /**
     * 类型映射集合
     */
    private transient HashMap<String, Integer> key2type;

    /**
     * 分类到筛选数据的映射
     */
    private transient HashMap<CateKey, CategoryFilterData> cateToFilterData;
    /**
     * 带默认配置的配置
     */
    private transient HashMap<CateKey, FilterConfigItem> cateToConfig;

    /**
     * 分类辅助映射集合
     */
    private transient volatile HashMap<CateKey, MultiLevelFilterItem> idToCategory;
    /**
     * 区域辅助映射集合
     */
    private transient volatile HashMap<CateKey, ItemSearcher> areaSearchers;
    /**
     * 排序辅助映射集合
     */
    private transient volatile HashMap<CateKey, ItemSearcher> sortSearchers;
    /**
     * 更多辅助映射集合
     */
    private transient volatile HashMap<CateKey, ItemSearcher> advanceSearchers;
    /**
     * 在指定分类，返回对应的key的类型
     */
    private transient HashMap<CateKey, HashMap<FilterType, HashSet<String>>> keyTypeInCategory;
    /**
     * 在指定列表页，存在有指定类型的映射集合
     */
    private transient volatile HashMap<String, HashSet<String>> categoryKeys;
    /**
     * 指定列表页的默认分类项
     */
    private transient volatile HashMap<String, MultiLevelFilterItem> defaultCategory;

    /**
     * Fails fast on null input. Version and city are read before the data check, so a bean without
     * data still keeps both. A present data section needs config and key_type as well, or the
     * constructor throws. The key map is built and config inheritance resolved before any lazy
     * lookup reads config.data.
     */
    public FilterBean(JsonObject json) throws JsonParseException {
        if (json == null) {
            throw new JsonParseException("json is null");
        }
        if (json.has(ATTR_VERSION_KEY)) {
            this.version_md5 = json.get(ATTR_VERSION_KEY).getAsString();
        } else {
            // A missing version falls back to "1".
            this.version_md5 = "1";
        }
        if (json.has(ATTR_CITY_ID)) {
            cityId = json.get(ATTR_CITY_ID).getAsString();
        }
        // Without data all three collections are empty and key2data stays null; isEmpty then
        // returns true and findDataItem builds the key map on demand.
        if (!json.has(ATTR_DATA)) {
            this.data = new LinkedHashMap<String, FilterDic>();
            this.config = new ArrayList<FilterConfig>();
            this.key_type = new ArrayList<FilterTypeConfig>();
            return;
        }
        this.data = FilterUtil.parseDictionary(json, ATTR_DATA);
        this.config = parseFilterConfigs(json, ATTR_CONFIG);
        this.key_type = parseFilterTypeConfigs(json, ATTR_KEY_TYPE);
        // This city id comes from the app's preferences, not from the JSON, and is used only in
        // the exception messages below.
        String cityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
        if (this.data == null) {
            throw new JsonParseException("data is null, city=" + cityId);
        }
        if (this.config == null) {
            throw new JsonParseException("config is null, city=" + cityId);
        }
        if (this.key_type == null) {
            throw new JsonParseException("key_type is null, city=" + cityId);
        }
        buildKey2Data();
        // Inheritance among configs is resolved here, once, so later builds of cateToConfig see
        // the merged config.data values.
        sortConfigs();
    }

    /**
     * Flattens the dictionary into a key to item map through FilterUtil; the map is transient, so
     * findDataItem calls this again when it is null after deserialization.
     */
    private void buildKey2Data() {
        this.key2data = new HashMap<String, MultiLevelFilterItem>();
        FilterUtil.buildFilterMap(key2data, this.data);
    }

    private void sortConfigs() {
        FilterUtil.resolveConfigInheritance(this.config);
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public String getCityId() {
        return cityId;
    }

    /**
     * Only fills a null or empty city id, so the first non-empty value wins and later calls change
     * nothing.
     */
    public void setCityId(String cityId) {
        if (TextUtils.isEmpty(this.cityId)) {
            this.cityId = cityId;
        }
    }

    /**
     * 从JSON解析配置
     */
    private static final ArrayList<FilterConfig> parseFilterConfigs(JsonObject json,
                                                                    String attr) {
        // Returns null when the attribute is absent, which makes the constructor throw. Otherwise
        // each array element is read as a JSON object and wrapped in FilterConfig in array order;
        // later code relies on this order, because duplicate (page, category) pairs are
        // overwritten by later ones in buildCateMaps.
        ArrayList<FilterConfig> result = null;
        if (json.has(attr)) {
            JsonArray array = json.get(attr).getAsJsonArray();
            if (array != null) {
                result = new ArrayList<FilterConfig>();
                int length = array.size();
                for (int i = 0; i < length; i++) {
                    FilterConfig item = new FilterConfig(array.get(i).getAsJsonObject());
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * 从JSON解析配置
     */
    private static final ArrayList<FilterTypeConfig> parseFilterTypeConfigs(JsonObject json,
                                                                            String attr) {
        // Same pattern as parseFilterConfigs: null when absent, otherwise one FilterTypeConfig per
        // element, in order. getKeyType depends on this order when keys repeat.
        ArrayList<FilterTypeConfig> result = null;
        if (json.has(attr)) {
            JsonArray array = json.get(attr).getAsJsonArray();
            if (array != null) {
                result = new ArrayList<FilterTypeConfig>();
                int length = array.size();
                for (int i = 0; i < length; i++) {
                    FilterTypeConfig item = new FilterTypeConfig(array.get(i).getAsJsonObject());
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Resolves a dictionary key named by a config to its item, or null for an empty key or an
     * unknown one.
     */
    private MultiLevelFilterItem findDataItem(String key) {
        if (TextUtils.isEmpty(key) || data == null || config == null) {
            return null;
        }
        if (key2data == null) {
            buildKey2Data();
        }
        return key2data.get(key);
    }

    /**
     * Exact (page, category) lookup with no parent fallback; the category id "0" is treated as
     * "common", so "0" and "common" give the same arrays.
     */
    private CategoryFilterData findCategoryData(String page, String category) {
        if (TextUtils.isEmpty(page) || data == null || config == null) {
            return null;
        }
        if ("0".equals(category)) {
            category = "common";
        }
        return getCateToFilterData().get(new CateKey(page, category));
    }

    /**
     * Returns the page's category item whose value is "0", as recorded by buildCategoryIndex, or
     * FilterDefaults.ALL_CATEGORY when the page has none.
     */
    public MultiLevelFilterItem getDefaultCategory(String page) {
        if (defaultCategory == null) {
            buildCategoryIndex();
        }

        MultiLevelFilterItem item = defaultCategory.get(page);
        return item == null ? FilterDefaults.ALL_CATEGORY : item;
    }

    /**
     * Category arrays exist only for configs whose category is "common" (see buildCateMaps), so
     * the page-level list is always read from (page, "common").
     */
    public MultiLevelFilterItem[] getCategoryItems(String page) {
        CategoryFilterData data = getCateToFilterData().get(new CateKey(page, "common"));
        return data == null ? null : data.category;
    }

    /**
     * Area items of the exact config for this category; null when that config is missing or names
     * no area data.
     */
    public MultiLevelFilterItem[] getAreaItems(String page, String category) {
        CategoryFilterData data = findCategoryData(page, category);
        return data == null ? null : data.area;
    }

    /**
     * Sort items of the exact config for this category, found the same way as getAreaItems.
     */
    public MultiLevelFilterItem[] getSortItems(String page, String category) {

        CategoryFilterData data = findCategoryData(page, category);
        return data == null ? null : data.sort;
    }

    /**
     * Advance items of the exact config for this category, found the same way as getAreaItems.
     */
    public MultiLevelFilterItem[] getAdvanceItems(String page, String category) {
        CategoryFilterData data = findCategoryData(page, category);
        return data == null ? null : data.advance;
    }

    /**
     * A null code means the page's "common" entry; otherwise only the last value of the code is
     * used, so a code for a sub-category finds the sub-category item.
     */
    public MultiLevelFilterItem findCategoryByCode(String page, FilterItemCode code) {
        if (code == null) {
            return findCategoryItem(page, "common");
        }
        return findCategoryItem(page, code.getLastValue());
    }

    /**
     * The index is keyed by (page, item value) and holds top-level category items plus their
     * direct children; a null category is looked up as "common".
     */
    public MultiLevelFilterItem findCategoryItem(String page, String category) {
        if (idToCategory == null) {
            buildCategoryIndex();
        }
        if (category == null) {
            category = "common";
        }
        return idToCategory.get(new CateKey(page, category));
    }

    /**
     * 找到对应指定的区域编码
     */
    public MultiLevelFilterItem findAreaItem(String page, String category, String itemKey, String itemValue) {
        // Checks areaSearchers because buildSearchers assigns it last, so a non-null value means
        // all three searcher maps are ready.
        if (areaSearchers == null) {
            buildSearchers();
        }
        ItemSearcher searcher = findSearcher(page, category, areaSearchers);
        // With no item key the value alone is matched across all keys (findItemById); otherwise
        // the key and value must both match. The searcher comes from findSearcher's category,
        // parent, then common fallback.
        return searcher == null ? null
                : itemKey == null ? searcher.findItemById(itemValue) : searcher.findItem(itemKey, itemValue);
    }

    /**
     * Only the last entry of each code is used: the category code supplies the category value and
     * the area code supplies key and value. A non-null area code needs a non-null category code.
     */
    public MultiLevelFilterItem findAreaItemByCodes(String page, FilterItemCode code, FilterItemCode areaCode) {
        if (areaCode == null) {
            return null;
        }
        return findAreaItem(page, code.getLastValue(), areaCode.getLastKey(), areaCode.getLastValue());
    }

    /**
     * 找到对应指定的排序编码
     */
    public MultiLevelFilterItem findSortItem(String page, String category, String itemKey, String itemValue) {
        if (sortSearchers == null) {
            buildSearchers();
        }
        ItemSearcher searcher = findSearcher(page, category, sortSearchers);
        // Unlike area lookups there is no value-only search: a null or empty key gives null
        // through ItemSearcher.findItem.
        return searcher == null ? null : searcher.findItem(itemKey, itemValue);
    }

    /**
     * Same pattern as findAreaItemByCodes, for sort codes.
     */
    public MultiLevelFilterItem findSortItemByCodes(String page, FilterItemCode code, FilterItemCode sortCode) {
        if (sortCode == null) {
            return null;
        }
        return findSortItem(page, code.getLastValue(), sortCode.getLastKey(), sortCode.getLastValue());
    }

    /**
     * 找到对应指定的更多编码
     */
    public MultiLevelFilterItem findAdvanceItem(String page, String category, String itemKey, String itemValue) {
        if (advanceSearchers == null) {
            buildSearchers();
        }
        ItemSearcher searcher = findSearcher(page, category, advanceSearchers);
        // Same as findSortItem but over the advance searchers; a null or empty key again gives
        // null.
        return searcher == null ? null : searcher.findItem(itemKey, itemValue);
    }

    public MultiLevelFilterItem findAdvanceItemByCodes(String page, FilterItemCode code, FilterItemCode advanceCode) {
        if (advanceCode == null) {
            return null;
        }
        // Same pattern as findAreaItemByCodes, for advance codes.
        return findAdvanceItem(page, code.getLastValue(), advanceCode.getLastKey(), advanceCode.getLastValue());
    }

    /**
     * 得到对应关键词的默认状态
     */
    public List<FilterConfigDefault> getDefaultConfigs(String page, String category, FilterType type) {
        // The config map is built together with cateToFilterData, so one build serves both.
        if (cateToConfig == null) {
            buildCateMaps();
        }
        if (cateToConfig == null) {
            return null;
        }
        // Falls back to the page's "common" config when the category has none of its own. Types
        // other than the four listed return null.
        FilterConfigItem categoryConfig = cateToConfig.get(new CateKey(page, category));
        if (categoryConfig == null) {
            categoryConfig = cateToConfig.get(new CateKey(page, "common"));
        }
        return categoryConfig == null ? null : FilterType.CATEGORY == type ? categoryConfig.category_default
                : FilterType.AREA == type ? categoryConfig.area_default
                        : FilterType.SORT == type ? categoryConfig.sort_default : FilterType.ADVANCE == type ? categoryConfig.advance_default : null;
    }

    /**
     * 确定指定的key的类型
     */
    public FilterType findFilterType(String page, String category, String key) {
        // A key that belongs to the page's category items is a category key whatever the given
        // category is. Other keys are only resolved when a category is given.
        if (categoryKeys == null) {
            buildCategoryIndex();
        }
        HashSet<String> set = categoryKeys.get(page);
        if (set != null && set.contains(key)) {
            return FilterType.CATEGORY;
        } else if (!TextUtils.isEmpty(category)) {
            // keyTypeInCategory is filled by buildSearchers, and areaSearchers being non-null
            // shows that build has finished.
            if (areaSearchers == null) {
                buildSearchers();
            }
            CateKey cateKey = new CateKey(page, category);
            HashMap<FilterType, HashSet<String>> typeMap = keyTypeInCategory.get(cateKey);
            // A category with no config of its own borrows the key sets of its nearest ancestor
            // that has one, then those of "common". A category missing from the category index
            // gives null right away.
            if (typeMap == null) {
                MultiLevelFilterItem categoryItem = findCategoryItem(page, category);
                if (categoryItem == null) {
                    return null;
                }
                MultiLevelFilterItem parent = categoryItem.getParent();
                // Walks parents by item value. Example: for a sub-category whose parent has a
                // config, the parent's sets are used; if no ancestor has one, "common" is tried
                // after the loop.
                while (parent != null && typeMap == null) {
                    cateKey = new CateKey(page, parent.getValue());
                    typeMap = keyTypeInCategory.get(cateKey);
                    parent = parent.getParent();
                }
                if (typeMap == null) {
                    cateKey = new CateKey(page, "common");
                    typeMap = keyTypeInCategory.get(cateKey);
                }
                if (typeMap == null) {
                    return null;
                }
            }
            // Returns the first type whose key set holds the key. HashMap order is unspecified, so
            // if the same key is indexed under two types either one may come back.
            for (Map.Entry<FilterType, HashSet<String>> entry : typeMap.entrySet()) {
                if (entry.getValue().contains(key)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * <p>
     * 得到key映射的条件类型是基本类型还是扩展类型
     * </p>
     * <p>
     * 如果没有在后台配置的key那么返回0
     * </p>
     */
    public int getKeyType(String key) {
        // Built lazily from key_type. A key listed under several configs keeps the type of the
        // last one, and a key never listed yields 0.
        if (key2type == null) {
            key2type = new HashMap<String, Integer>();
            if (key_type != null) {
                int length = key_type.size();
                for (int i = 0; i < length; i++) {
                    FilterTypeConfig config = key_type.get(i);
                    for (String string : config.keys) {
                        key2type.put(string, config.type);
                    }
                }
            }
        }
        Integer result = key2type.get(key);
        return result == null ? 0 : result;
    }

    /**
     * Resolves the key's type first, then dispatches. For CATEGORY the value alone is the category
     * id and the key is not used; an unknown type gives null.
     */
    public MultiLevelFilterItem findItemByType(String page, String category, String key, String value) {
        FilterType type = findFilterType(page, category, key);
        MultiLevelFilterItem result = null;
        if (type != null) {
            switch (type) {
            case CATEGORY:
                result = findCategoryItem(page, value);
                break;

            case AREA:
                result = findAreaItem(page, category, key, value);
                break;

            case SORT:
                result = findSortItem(page, category, key, value);
                break;

            case ADVANCE:
                result = findAdvanceItem(page, category, key, value);
                break;
            }
        }
        return result;
    }

    /**
     * Picks filter data for the category code, trying the last value, then the level above it,
     * then "common". Copies the area, sort and advance lists into data. Then it fits each part of
     * selection to that category, keeping the caller's choices that still resolve and replacing
     * the rest with the category defaults. Nothing happens when data is null.
     */
    public void fillSelection(String page, FilterItemCode categoryCode, FilterData data, FilterSelection selection) {
        if (data == null) {
            return;
        }
        String category;
        FilterData info;
        // categoryCode must be non-null; a degree-0 code or an empty last value both mean
        // "common".
        if (categoryCode.getDegree() == 0) {
            category = "common";
        } else {
            category = categoryCode.getLastValue();
        }
        if (TextUtils.isEmpty(category)) {
            category = "common";
        }
        info = getFilterData(page, category);
        FilterSelection categorySelection;
        if (info != null) {
            categorySelection = buildSelection(page, category, info);
        } else {
            // Example: a code with entries [food, hotpot] and no data for "hotpot" tries "food"
            // (entry degree-2, the level above the last), then "common".
            if (categoryCode.getDegree() > 1) {
                category = categoryCode.getEntry(categoryCode.getDegree() - 2).getValue();
                info = getFilterData(page, category);
            }
            if (info != null) {
                categorySelection = buildSelection(page, category, info);
            } else {
                info = getFilterData(page, "common");
                categorySelection = info == null ? null : buildSelection(page, "common", info);
            }
        }
        // When even "common" has no data, data and selection are left unchanged.
        if (info != null) {
            data.setAreaFilterData(info.getAreaFilterData());
            data.setSortFilterData(info.getSortFilterData());
            data.setAdvanceFilterData(info.getAdvanceFilterData());
            if (selection != null) {
                // categorySelection is non-null here, because every branch that leaves info
                // non-null also builds it from info; enabled types and disable style are copied
                // from it.
                selection.resetTypes(categorySelection.getDisableStyle(), categorySelection.getEnableTypes());
                if (!selection.isTypeEnabled(FilterType.AREA)) {
                    selection.setAreaFromItem(null);
                } else {
                    FilterItemCode itemCode = selection.getArea();
                    // The caller's area code is tried at its last entry, then at the entry one
                    // level up, then two levels up. Example: [district, bizarea, street] tries
                    // street, then bizarea, then district. If none resolves for this category, the
                    // category default area is used.
                    if (itemCode != null && itemCode.getDegree() > 0) {
                        MultiLevelFilterItem item = findAreaItemByCodes(page, categoryCode, itemCode);
                        if (item == null && itemCode.getDegree() > 1) {
                            FilterRequestItem actualItem = itemCode.getEntry(itemCode.getDegree() - 2);
                            item = findAreaItem(page, categoryCode.getLastValue(), actualItem.getKey(),
                                    actualItem.getValue());
                        }
                        if (item == null && itemCode.getDegree() > 2) {
                            FilterRequestItem actualItem = itemCode.getEntry(itemCode.getDegree() - 3);
                            item = findAreaItem(page, categoryCode.getLastValue(), actualItem.getKey(),
                                    actualItem.getValue());
                        }
                        if (item != null) {
                            selection.setAreaFromItem(item);
                        } else {
                            selection.setArea(categorySelection.getArea(), categorySelection.getAreaName());
                        }
                    } else if (categorySelection != null && categorySelection.getArea() != null
                            && categorySelection.getArea().getDegree() > 0) {
                        MultiLevelFilterItem item = findAreaItemByCodes(page, categoryCode,
                                categorySelection.getArea());
                        selection.setAreaFromItem(item);
                    } else {
                        // Last resort: the first leaf of the area list, found by following first
                        // items and first children down.
                        MultiLevelFilterItem item = findLeafItem(data.getAreaFilterData());
                        selection.setAreaFromItem(item);
                    }
                }
                if (!selection.isTypeEnabled(FilterType.SORT)) {
                    selection.setSortFromItem(null);
                } else {
                    // Sort is fitted the same way as area: the caller's code up to two levels up,
                    // then the category default, then the first leaf of the sort list.
                    FilterItemCode itemCode = selection.getSort();
                    if (itemCode != null && itemCode.getDegree() > 0) {
                        MultiLevelFilterItem item = findSortItemByCodes(page, categoryCode, itemCode);
                        if (item == null && itemCode.getDegree() > 1) {
                            FilterRequestItem actualItem = itemCode.getEntry(itemCode.getDegree() - 2);
                            item = findSortItem(page, categoryCode.getLastValue(), actualItem.getKey(),
                                    actualItem.getValue());
                        }
                        if (item == null && itemCode.getDegree() > 2) {
                            FilterRequestItem actualItem = itemCode.getEntry(itemCode.getDegree() - 3);
                            item = findSortItem(page, categoryCode.getLastValue(), actualItem.getKey(),
                                    actualItem.getValue());
                        }
                        if (item != null) {
                            selection.setSortFromItem(item);
                        } else {
                            selection.setSort(categorySelection.getSort(), categorySelection.getSortName());
                        }
                    } else if (categorySelection != null && categorySelection.getSort() != null
                            && categorySelection.getSort().getDegree() > 0) {
                        MultiLevelFilterItem item = findSortItemByCodes(page, categoryCode, categorySelection.getSort());
                        selection.setSortFromItem(item);
                    } else {
                        MultiLevelFilterItem item = findLeafItem(data.getSortFilterData());
                        selection.setSortFromItem(item);
                    }
                }
                // The codes are taken before clearAdvance. Each one is resolved again and any that
                // do not resolve are dropped; when advance is disabled or nothing was chosen,
                // advance stays empty.
                FilterItemCode[] advanceCodes = selection.getAdvance();
                selection.clearAdvance();
                if (selection.isTypeEnabled(FilterType.ADVANCE) && advanceCodes != null && advanceCodes.length > 0) {
                    ArrayList<MultiLevelFilterItem> items = new ArrayList<MultiLevelFilterItem>();
                    for (int i = 0; i < advanceCodes.length; i++) {
                        FilterItemCode itemCode = advanceCodes[i];
                        MultiLevelFilterItem item = findAdvanceItemByCodes(page, categoryCode, itemCode);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    selection.setAdvanceItems(items.toArray(new MultiLevelFilterItem[0]));
                }

            }
        }
    }

    /**
     * 得到指定类别，地区，排序的对应的数据
     */
    public FilterData getFilterData(String page, String category) {
        // Returns null when the category has no usable data, as decided in buildFilterData.
        return buildFilterData(this, page, category);
    }

    /**
     * The category list is always the page-level one from "common". A non-common category is
     * rejected when the page has no category list, and any category is rejected when area, sort
     * and advance are all missing.
     */
    private static FilterData buildFilterData(FilterBean orgin, String page, String category) {
        MultiLevelFilterItem[] categoryData = orgin.getCategoryItems(page);
        MultiLevelFilterItem[] areaData = orgin.getAreaItems(page, category);
        MultiLevelFilterItem[] sortData = orgin.getSortItems(page, category);
        MultiLevelFilterItem[] advanceData = orgin.getAdvanceItems(page, category);
        if ((!"common".equals(category) && categoryData == null) || (areaData == null && sortData == null && advanceData == null)) {
            return null;
        }
        return new FilterData(categoryData, areaData, sortData, advanceData);
    }

    /**
     * 根据指定的品类的ID与地址构成默认的选项
     */
    public FilterSelection buildSelection(String page, String category, FilterData data) {
        return buildSelectionWith(this, page, category, data);
    }

    /**
     * Enables CATEGORY whenever the page has a category array, even an empty one; the other types
     * need a non-empty list. Each default item is the configured default of greatest degree, else
     * the first leaf of the list. data must supply non-null area, sort and advance lists. No
     * advance default is set here.
     */
    private static FilterSelection buildSelectionWith(FilterBean bean, String page, String category, FilterData data) {
        if ("0".equals(category)) {
            category = "common";
        }
        List<FilterType> enables = new ArrayList<FilterType>();
        MultiLevelFilterItem[] categories = bean.getCategoryItems(page);
        MultiLevelFilterItem[] areas = data.getAreaFilterData().toArray(new MultiLevelFilterItem[0]);

        MultiLevelFilterItem[] sorts = data.getSortFilterData().toArray(new MultiLevelFilterItem[0]);

        MultiLevelFilterItem[] advances = data.getAdvanceFilterData().toArray(new MultiLevelFilterItem[0]);
        if (categories != null) {
            enables.add(FilterType.CATEGORY);
        }
        if (areas != null && areas.length > 0) {
            enables.add(FilterType.AREA);
        }
        if (sorts != null && sorts.length > 0) {
            enables.add(FilterType.SORT);
        }
        if (advances != null && advances.length > 0) {
            enables.add(FilterType.ADVANCE);
        }

        MultiLevelFilterItem defaultCategory = findDefaultItem(bean, page, category, FilterType.CATEGORY);
        MultiLevelFilterItem defaultCategoryItem = defaultCategory == null ? findLeafItemInArray(categories)
                : defaultCategory;

        MultiLevelFilterItem defaultArea = findDefaultItem(bean, page, category, FilterType.AREA);
        MultiLevelFilterItem defaultAreaItem = defaultArea == null ? findLeafItemInArray(areas) : defaultArea;

        MultiLevelFilterItem defaultSort = findDefaultItem(bean, page, category, FilterType.SORT);
        MultiLevelFilterItem defaultSortItem = defaultSort == null ? findLeafItemInArray(sorts) : defaultSort;

        FilterSelection selection = new FilterSelection(4, enables.toArray(new FilterType[0]));
        selection.setCategory(defaultCategoryItem);
        selection.setAreaFromItem(defaultAreaItem);
        selection.setSortFromItem(defaultSortItem);
        return selection;
    }

    /**
     * Resolves each configured default for the type and keeps the deepest one; on equal degree the
     * earlier entry stays. Example: resolved defaults of degree 1 and then 2 give the degree-2
     * item. For any type but category, area and sort the loop stops at once and null is returned.
     */
    private static MultiLevelFilterItem findDefaultItem(FilterBean orgin, String page, String category, FilterType type) {
        List<FilterConfigDefault> defaultValues = orgin.getDefaultConfigs(page, category, type);
        MultiLevelFilterItem defaultItem = null;
        if (defaultValues != null) {
            int size = defaultValues.size();
            for (int i = 0; i < size; i++) {
                FilterConfigDefault item = defaultValues.get(i);
                MultiLevelFilterItem configItem = null;
                if (FilterType.CATEGORY == type) {
                    configItem = orgin.findCategoryItem(page, item.getValue());
                } else if (FilterType.AREA == type) {
                    configItem = orgin.findAreaItem(page, category, item.getKey(), item.getValue());
                } else if (FilterType.SORT == type) {
                    configItem = orgin.findSortItem(page, category, item.getKey(), item.getValue());
                } else {
                    // Advance defaults are never resolved to an item here.
                    break;
                }
                if (configItem == null) {
                    continue;
                }
                defaultItem = defaultItem == null ? configItem : configItem.getDegree() > defaultItem.getDegree() ? configItem
                        : defaultItem;
            }
        }
        return defaultItem;
    }

    /**
     * Descends through first items only. Example: [A(children B, C), D] gives B, or B's first leaf
     * if B has children. An empty or null list gives null.
     */
    private static MultiLevelFilterItem findLeafItem(List<MultiLevelFilterItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        MultiLevelFilterItem result = items.get(0);
        List<MultiLevelFilterItem> children = result.getChildren();
        if (children != null && !children.isEmpty()) {
            result = findLeafItem(children);
        }
        return result;
    }

    private static MultiLevelFilterItem findLeafItemInArray(MultiLevelFilterItem[] items) {
        if (items == null || items.length == 0) {
            return null;
        }
        return findLeafItem(Arrays.asList(items));
    }

    /**
     * Lazily builds cateToFilterData together with cateToConfig; both are transient, so this also
     * rebuilds them after deserialization.
     */
    private HashMap<CateKey, CategoryFilterData> getCateToFilterData() {
        if (cateToFilterData == null) {
            buildCateMaps();
        }
        return cateToFilterData;
    }

    /**
     * 生成分类与对应行政区域,排序映射集合
     */
    private void buildCateMaps() {
        // Builds one entry per config, keyed by (page, category); a later config with the same
        // pair replaces the earlier one in both maps. Each build resets degrees from 0 on the
        // flattened item lists it reads.
        cateToFilterData = new HashMap<CateKey, FilterBean.CategoryFilterData>();
        cateToConfig = new HashMap<CateKey, FilterConfigItem>();
        int length = config.size();
        for (int i = 0; i < length; i++) {
            FilterConfig config = this.config.get(i);
            // Only "common" configs carry a category list; other configs store null for category
            // and rely on the page-level list.
            final MultiLevelFilterItem categoryData = "common".equals(config.category) ? findDataItem(config.data.category)
                    : null;
            final MultiLevelFilterItem areaData = findDataItem(config.data.area);
            final MultiLevelFilterItem sortData = findDataItem(config.data.sort);
            final MultiLevelFilterItem advanceData = findDataItem(config.data.advance);
            // Degrees are assigned before the lists are copied into arrays, so findDefaultItem and
            // findSearcher see them.
            MultiLevelFilterItem.assignDegreesToList(0, categoryData == null ? null : categoryData.flatItems);
            MultiLevelFilterItem.assignDegreesToList(0, areaData == null ? null : areaData.flatItems);
            MultiLevelFilterItem.assignDegreesToList(0, sortData == null ? null : sortData.flatItems);
            MultiLevelFilterItem.assignDegreesToList(0, advanceData == null ? null : advanceData.flatItems);
            CategoryFilterData cfd = new CategoryFilterData();
            // A dictionary key that is missing or has no flattened items leaves the matching array
            // null, which the lookups treat as "no data".
            cfd.category = categoryData == null || categoryData.flatItems == null ? null : categoryData.flatItems
                    .toArray(new MultiLevelFilterItem[0]);
            cfd.area = areaData == null || areaData.flatItems == null ? null : areaData.flatItems.toArray(new MultiLevelFilterItem[0]);
            cfd.sort = sortData == null || sortData.flatItems == null ? null : sortData.flatItems.toArray(new MultiLevelFilterItem[0]);
            cfd.advance = advanceData == null || advanceData.flatItems == null ? null : advanceData.flatItems
                    .toArray(new MultiLevelFilterItem[0]);
            CateKey key = new CateKey(config.page, config.category);
            cateToFilterData.put(key, cfd);
            cateToConfig.put(key, config.data);
        }
    }

    /**
     * Eager warm-up of the category index and searchers, so that later lookups skip the lazy
     * builds; it is wrapped in profiler sections only when profiling is enabled.
     */
    public void initialize() {
        if (Profiler.sEnable) {
            Profiler.beginSection("FilterBean.initialize");
        }
        if (idToCategory == null) {
            buildCategoryIndex();
        }
        if (areaSearchers == null) {
            buildSearchers();
        }
        if (Profiler.sEnable) {
            Profiler.endSection("FilterBean.initialize");
        }
    }

    /**
     * 生成分类映射集合
     */
    private synchronized void buildCategoryIndex() {
        // Rechecked under the lock so that concurrent first callers build only once. The maps are
        // filled in locals and published at the end, with idToCategory, the field this method
        // checks, assigned last.
        if (idToCategory == null) {
            HashMap<CateKey, MultiLevelFilterItem> idToCategory = new HashMap<CateKey, MultiLevelFilterItem>();
            HashMap<String, HashSet<String>> categoryKeys = new HashMap<String, HashSet<String>>();
            HashMap<String, MultiLevelFilterItem> defaultCategory = new HashMap<String, MultiLevelFilterItem>();
            Set<Map.Entry<CateKey, CategoryFilterData>> entries = getCateToFilterData().entrySet();
            for (Map.Entry<CateKey, CategoryFilterData> entry : entries) {
            	CateKey k =entry.getKey();
            	// Only configs with a category array, the "common" ones, add anything to the
            	// index.
            	List<MultiLevelFilterItem> items = (entry.getValue().category == null)?null:Arrays.asList(entry.getValue().category);
                if (items == null) {
                    continue;
                }
                HashSet<String> categories = categoryKeys.get(k.page);
                if (categories == null) {
                    categories = new HashSet<String>();
                    categoryKeys.put(k.page, categories);
                }
                for (MultiLevelFilterItem item : items) {
                    // An item whose value is "0" becomes the page's default category; if several
                    // exist, the last one seen wins.
                    if ("0".equals(item.getValue())) {
                        defaultCategory.put(k.page, item);
                    }
                    categories.add(item.getKey());
                    idToCategory.put(new CateKey(k.page, item.getValue()), item);
                    List<MultiLevelFilterItem> children = item.getChildren();
                    if (children != null) {
                        // Children are indexed one level deep only; null children and children
                        // with value "0" are skipped, so a child cannot become the page default.
                        for (MultiLevelFilterItem child : children) {
                            if (child != null && !"0".equals(child.getValue())) {
                                categories.add(child.getKey());
                                idToCategory.put(new CateKey(k.page, child.getValue()), child);
                            }
                        }
                    }
                }
            }
            this.categoryKeys = categoryKeys;
            this.defaultCategory = defaultCategory;
            this.idToCategory = idToCategory;
        }
    }

    /**
     * 初始化辅助映射，加快查找速度
     */
    private synchronized void buildSearchers() {
        // Same double-checked pattern as buildCategoryIndex; areaSearchers is the field checked
        // and is assigned last.
        if (areaSearchers == null) {
            HashMap<CateKey, ItemSearcher> areaSearchers = new HashMap<CateKey, ItemSearcher>();
            HashMap<CateKey, ItemSearcher> sortSearchers = new HashMap<CateKey, ItemSearcher>();
            HashMap<CateKey, ItemSearcher> advanceSearchers = new HashMap<CateKey, FilterBean.ItemSearcher>();
            keyTypeInCategory = new HashMap<CateKey, HashMap<FilterType, HashSet<String>>>();

            Set<Map.Entry<CateKey, CategoryFilterData>> entries = getCateToFilterData().entrySet();
            for (Map.Entry<CateKey, CategoryFilterData> entry : entries) {
            	CateKey k =entry.getKey();
            	CategoryFilterData data   = entry.getValue();
                // A searcher is made for every (page, category) entry even when its array is null;
                // such a searcher finds nothing and adds no keys.
                ItemSearcher areaSearcher = new ItemSearcher(data.area);
                ItemSearcher sortSearcher = new ItemSearcher(data.sort);
                ItemSearcher advanceSearcher = new ItemSearcher(data.advance);
                areaSearchers.put(k, areaSearcher);
                sortSearchers.put(k, sortSearcher);
                advanceSearchers.put(k, advanceSearcher);

                // Reading getKeyToIdMap builds each searcher's index now, and every key it holds
                // is recorded under its type for findFilterType.
                addTypeKeys(k, FilterType.AREA, areaSearcher.getKeyToIdMap().keySet());
                addTypeKeys(k, FilterType.SORT, sortSearcher.getKeyToIdMap().keySet());
                addTypeKeys(k, FilterType.ADVANCE, advanceSearcher.getKeyToIdMap().keySet());
            }
            this.sortSearchers = sortSearchers;
            this.advanceSearchers = advanceSearchers;
            this.areaSearchers = areaSearchers;
        }
    }

    /**
     * Adds the keys to the set for this (page, category) and type, creating the inner map and set
     * on first use; keys from earlier calls are kept.
     */
    private void addTypeKeys(CateKey key, FilterType type, Collection<String> keys) {
        HashMap<FilterType, HashSet<String>> typeKeys = keyTypeInCategory.get(key);
        if (typeKeys == null) {
            typeKeys = new HashMap<FilterType, HashSet<String>>();
            keyTypeInCategory.put(key, typeKeys);
        }
        HashSet<String> areas = typeKeys.get(type);
        if (areas == null) {
            areas = new HashSet<String>();
            typeKeys.put(type, areas);
        }
        areas.addAll(keys);

    }

    /**
     * Tries the exact category, then its parent when the category item's degree is above 1, then
     * "common". A category missing from the category index skips straight to "common", and null
     * comes back if "common" has no searcher either.
     */
    private ItemSearcher findSearcher(String page, String category, HashMap<CateKey, ItemSearcher> searchers) {
        ItemSearcher searcher = null;
        MultiLevelFilterItem categoryItem = findCategoryItem(page, category);
        if (categoryItem != null) {
            searcher = searchers.get(new CateKey(page, category));
            if (searcher == null && categoryItem.getDegree() > 1) {
                searcher = searchers.get(new CateKey(page, categoryItem.getParent().getValue()));
            }
        }
        return searcher == null ? searchers.get(new CateKey(page, "common")) : searcher;
    }

    /**
     * Wraps one item array and lazily builds a two-level index, item key, then item value, then
     * item, over the items and all their descendants. The index is transient, so it is rebuilt on
     * first use after deserialization.
     */
    private static class ItemSearcher implements Serializable {
        private static final long serialVersionUID = 1001423714501204665L;

        private transient HashMap<String, HashMap<String, MultiLevelFilterItem>> keyToIdTodata;

        private final MultiLevelFilterItem[] data;

        ItemSearcher(MultiLevelFilterItem[] data) {
            this.data = data;
        }

        HashMap<String, HashMap<String, MultiLevelFilterItem>> getKeyToIdMap() {
            // Null entries in the array are skipped; a null array gives an empty index.
            if (keyToIdTodata == null) {
                keyToIdTodata = new HashMap<String, HashMap<String, MultiLevelFilterItem>>();
                if (data != null) {
                    for (MultiLevelFilterItem item : data) {
                        if (item != null) {
                            indexItem(item);
                        }
                    }
                }
            }
            return keyToIdTodata;
        }

        /**
         * Matches on value alone across every key. If two keys hold the same value, the HashMap
         * iteration order decides which item comes back.
         */
        MultiLevelFilterItem findItemById(String itemValue) {
            if (data != null) {
                final Collection<HashMap<String, MultiLevelFilterItem>> allKeys = getKeyToIdMap().values();
                for (HashMap<String, MultiLevelFilterItem> entry : allKeys) {
                    if (entry != null) {
                        MultiLevelFilterItem targetItem = entry.get(itemValue);
                        if (targetItem != null) {
                            return targetItem;
                        }
                    }
                }
            }
            return null;
        }

        MultiLevelFilterItem findItem(String itemKey, String itemValue) {
            if (data == null) {
                return null;
            }
            // An empty or null key or value gives null without touching the index.
            if (TextUtils.isEmpty(itemKey) || TextUtils.isEmpty(itemValue)) {
                return null;
            }
            HashMap<String, MultiLevelFilterItem> keyItems = getKeyToIdMap().get(itemKey);
            return keyItems == null ? null : keyItems.get(itemValue);
        }

        /**
         * Indexes the item under its key and value, then each child, recursing so that
         * grandchildren are covered. A later item with the same key and value replaces the earlier
         * one.
         */
        private void indexItem(MultiLevelFilterItem item) {
            if (item != null) {
                HashMap<String, MultiLevelFilterItem> ids = keyToIdTodata.get(item.getKey());
                if (ids == null) {
                    ids = new HashMap<String, MultiLevelFilterItem>();
                    keyToIdTodata.put(item.getKey(), ids);
                }
                ids.put(item.getValue(), item);
                List<MultiLevelFilterItem> children = item.getChildren();
                if (children != null && children.size() > 0) {
                    for (MultiLevelFilterItem child : children) {
                        ids = keyToIdTodata.get(child.getKey());
                        if (ids == null) {
                            ids = new HashMap<String, MultiLevelFilterItem>();
                            keyToIdTodata.put(child.getKey(), ids);
                        }
                        ids.put(child.getValue(), child);
                        indexItem(child);
                    }
                }
            }
        }
    }

    /**
     * Map key made of a page and a category id, with the hash computed once in the constructor;
     * two keys are equal when both strings are equal.
     */
    private static class CateKey implements Serializable {
        private static final long serialVersionUID = 1510616232430177341L;

        final String page;

        final String category;

        final int hashcode;

        CateKey(String page, String category) {
            super();
            this.page = page;
            this.category = category;
            // Standard 31-multiplier hash with null treated as 0: 31 * (31 * 1 + category hash) +
            // page hash.
            final int prime = 31;
            int result = 1;
            result = prime * result + (this.category == null ? 0 : this.category.hashCode());
            result = prime * result + (this.page == null ? 0 : this.page.hashCode());
            this.hashcode = result;
        }

        @Override
        public int hashCode() {
            return hashcode;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;
            CateKey other = (CateKey) obj;
            if (!page.equals(other.page)) {
                return false;
            }
            if (!category.equals(other.category)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            // Renders the key as {page:"p", category:"c"}.
            return String.format("{page:\"%1$s\", category:\"%2$s\"}", page, category);
        }
    }

    /**
     * Item arrays of one config entry, copied from the flattened dictionary lists. category is set
     * only for "common" configs, and any array is null when its dictionary key is missing.
     */
    private static class CategoryFilterData implements Serializable {
        private static final long serialVersionUID = 5981752433573470281L;

        public CategoryFilterData() {
            super();
        }

        /**
         * 所有的品类
         */
        MultiLevelFilterItem[] category;
        /**
         * 当前的区域
         */
        MultiLevelFilterItem[] area;
        /**
         * 当前的排序
         */
        MultiLevelFilterItem[] sort;
        /**
         * 当前的高级
         */
        MultiLevelFilterItem[] advance;
    }
}
