/*
 * Holds a merchant's service items and photo URLs. getServices indexes the items by key, then
 * walks four fixed keys in order. Items whose value is 1 go to one list and the rest go to a
 * second list. The two lists are joined so the value-1 items come first. Keys outside the four are
 * dropped.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家服务类。
 *
 */
public class StructService implements KeepAttr, Serializable {
    public ServiceItem[] service;
    public String[] photolist;

    /**
     * 按固定顺序返回已知服务，value 为 1 的排在前面
     */
    public List<ServiceItem> getServices() {
        final int MAX_SERVICE_SIZE = 4;
        List<ServiceItem> localService = new ArrayList<ServiceItem>(MAX_SERVICE_SIZE);
        List<ServiceItem> zoneService = new ArrayList<ServiceItem>(MAX_SERVICE_SIZE);

        Map<String, ServiceItem> serviceMap = new HashMap<String, ServiceItem>();
        String[] keys = {"breakfast", "wifi", "broadband", "bath"};
        // service must be non-null here, and TuanDetailBean.hasServices checks that. An item with
        // a repeated key replaces the earlier one in the map.
        for (int i = 0; i < service.length; ++i) {
            serviceMap.put(service[i].key, service[i]);
        }

        for (int i = 0; i < keys.length; ++i) {
            ServiceItem item = serviceMap.get(keys[i]);
            if (item != null) {
                if(item.value == 1){
                    localService.add(item);
                }else{
                    zoneService.add(item);
                }

            }
        }
        // Example: breakfast=1, wifi=0, bath=1 yields breakfast, bath, wifi.
        localService.addAll(zoneService);
        return localService;
    }

    public static class ServiceItem implements KeepAttr, Serializable {

        public String key;
        public int value;

    }
}
