/*
 * Runs the filter rules against a real filter answer fetched from a local shop server. The answer
 * becomes a FilterBean, a link's parameters become a FilterSelection through
 * TuanListContainerModel, and the selection becomes request parameters through
 * TuanListRequestFactory. Each test builds its own bean, starting and stopping a server for that
 * one fetch.
 */
package com.baidu.cyvoto.tuanlist.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.cyvoto.tuanlist.FilterType;
import com.baidu.cyvoto.tuanlist.TuanListContainerModel;
import com.baidu.cyvoto.tuanlist.common.TuanListRequestFactory;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import shopserver.DealsRoutes;
import shopserver.ShopServer;

/**
 * The rules under the list filters: the city's filter answer read into a FilterBean, a link's
 * parameters turned into a selection (defaults where the link names none), the selection turned into
 * the list request's parameters, and the kind of each key.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    /**
     * The finally stops the server even when the fetch or the FilterBean constructor throws, so no
     * server outlives the helper.
     */
    private static FilterBean beijing() {
        ShopServer server = ShopServer.start();
        try {
            return new FilterBean(DealsRoutes.filters(server, "100010000"));
        } finally {
            server.stop();
        }
    }

    private static Map<String, Object> params(FilterBean bean, Map<String, String> link) {
        FilterSelection selection = TuanListContainerModel.initFilterSelection("categorylist", link, bean);
        // The TreeMap sorts keys, so toString gives a fixed order to compare against whatever
        // order the factory's map uses.
        return new TreeMap<String, Object>(TuanListRequestFactory.buildFilterParams("categorylist", bean, selection));
    }

    @Test
    public void aLinksCategoryAndDistrictBecomeTheRequestsParameters() {
        FilterBean bean = beijing();
        assertEquals("100010000", bean.getCityId());

        Map<String, String> link = new HashMap<String, String>();
        // With an empty link, defaults fill in: area and first-level category 0, sort 1, and no
        // second-level category key at all.
        assertEquals("{area=0, fst_cattag_id=0, sort=1}", params(bean, link).toString());

        link.put("category", "340");
        link.put("area", "1002");
        link.put("sort", "2");
        // Category 340 is a second-level item, so its parent 326 becomes fst_cattag_id and 340
        // becomes scd_cattag_id; area and sort pass through as given.
        assertEquals("{area=1002, fst_cattag_id=326, scd_cattag_id=340, sort=2}", params(bean, link).toString());

        link.clear();
        link.put("category", "326");
        // A first-level category gives only fst_cattag_id, with no second-level key.
        assertEquals("{area=0, fst_cattag_id=326, sort=1}", params(bean, link).toString());
    }

    @Test
    public void aCategoryKeyStaysWhenTheLinksCategoryIsNotInTheCity() {
        FilterBean bean = beijing();
        // Category 999 is not in the city's answer (findCategoryItem returns null for it below),
        // so the explicit fst_cattag_id 326 is what survives.
        Map<String, String> link = new LinkedHashMap<String, String>();
        link.put("fst_cattag_id", "326");
        link.put("category", "999");
        assertEquals("{area=0, fst_cattag_id=326, sort=1}", params(bean, link).toString());
    }

    @Test
    public void keysHaveTheirKindsAndUnknownItemsAreNotFound() {
        FilterBean bean = beijing();
        assertEquals(FilterType.CATEGORY, bean.findFilterType("categorylist", null, "fst_cattag_id"));
        assertEquals(FilterType.CATEGORY, bean.findFilterType("categorylist", null, "scd_cattag_id"));
        assertEquals(FilterType.AREA, bean.findFilterType("categorylist", "326", "area"));
        assertEquals(FilterType.SORT, bean.findFilterType("categorylist", "326", "sort"));
        assertEquals(1, bean.getKeyType("area"));
        // A key the answer doesn't define gets kind 0.
        assertEquals(0, bean.getKeyType("nokey"));
        assertNull(bean.findCategoryItem("categorylist", "999"));
        assertEquals("火锅", bean.findCategoryItem("categorylist", "340").getTitle());
        assertEquals("美食", bean.findCategoryItem("categorylist", "340").getParent().getTitle());
    }
}
