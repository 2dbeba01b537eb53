/*
 * Serializable paging parameters for a list request, plus helpers that build the request map and
 * find the city code of the device location.
 */
package com.baidu.cyvoto.tuanlist.common;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.locationservice.BDLocation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TuanListRequestParam implements KeepAttr, Serializable {

    private static final long serialVersionUID = -6418580713820260343L;

    public int page_idx = 0;
    public int goods_per_page = 15;
    public int poi_per_page = 10;
    public int goods_per_poi = 10;
    public int magicNum;
    public String logpage;

    public TuanListRequestParam(String logpage) {
        this.logpage = logpage;
    }

    /**
     * Only logpage, the located city, the page index and the page size go into the map.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("logpage", logpage);
        map.put("locate_city_id", getLocateCityId());
        // A magicNum of 0 is left out of the request entirely.
        if (magicNum != 0) {
            map.put("magicNum", magicNum);
        }

        map.put("page_idx", page_idx);
        map.put("goods_per_page", goods_per_page);
        return map;
    }

    /**
     * Uses the current fix's city code if there is one, then the last known location's, and "0"
     * when neither exists.
     */
    public static String getLocateCityId() {
        if (BNApplication
                .getInstance().locationService().hasLocation()) {
            return BNApplication.getInstance().locationService().location().getCityCode();
        } else {
            BDLocation lastLocation =
                    BNApplication.getInstance().locationService().lastLocation();
            return lastLocation != null ? lastLocation.getCityCode() : "0";
        }
    }
}
