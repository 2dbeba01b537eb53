/*
 * Checks that a filter dictionary built on another, here "nearby" naming "category" as its base,
 * has its exclusions and replacements applied to the children below the first level, while the
 * base's own children stay as parsed. The JSON answer is read from its "data" member into
 * dictionaries, which buildFilterMap then merges into one map keyed by dictionary name.
 */
package com.baidu.cyvoto.tuanlist.filter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

/**
 * A filter dictionary built on a base one (FilterUtil.buildFilterMap): its exclusions and
 * replacements reach the items below the first level, and the base keeps its own items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterDictionaryTest {

    @Test
    public void exclusionsAndReplacementsReachSubItemsAndLeaveTheBase() {
        // The second top-level item holds two children, 11 and 12, under sub-key "sc"; nearby
        // excludes 12 and retitles 11, each matched on key and value.
        JsonObject answer = JsonParser.parseString("{\"data\":{"
                + "\"category\":{\"d\":[{\"k\":\"c\",\"v\":\"0\",\"n\":\"all\"},"
                + "{\"k\":\"c\",\"v\":\"1\",\"n\":\"food\",\"s_k\":\"sc\",\"d\":["
                + "{\"v\":\"11\",\"n\":\"hotpot\"},{\"v\":\"12\",\"n\":\"bbq\"}]}]},"
                + "\"nearby\":{\"base\":\"category\",\"exclude\":[{\"k\":\"sc\",\"v\":\"12\"}],"
                + "\"replace\":[{\"k\":\"sc\",\"v\":\"11\",\"n\":\"hotpot near\"}]}}}").getAsJsonObject();
        HashMap<String, MultiLevelFilterItem> items = new HashMap<String, MultiLevelFilterItem>();
        FilterUtil.buildFilterMap(items, FilterUtil.parseDictionary(answer, "data"));

        // Index 1 of flatItems is that second item, so its children show both rules: one child is
        // left, and it carries the replaced title.
        List<MultiLevelFilterItem> near = items.get("nearby").flatItems.get(1).getChildren();
        assertEquals(1, near.size());
        assertEquals("hotpot near", near.get(0).title);
        // The base's same item still has both children and the original title, so the derived
        // dictionary changed its own copy.
        List<MultiLevelFilterItem> base = items.get("category").flatItems.get(1).getChildren();
        assertEquals(2, base.size());
        assertEquals("hotpot", base.get(0).title);
    }
}
