/*
 * Registers the four location actions under the action names callers send, each mapped to the
 * Action subclass that handles it.
 */
package com.baidu.cyvoto.actionprovider.locationprovider;

import com.baidu.cyvoto.component.provider.ActionManager;

/**
 * 定位Action管理器
 */
public class LocationActionProvider extends ActionManager {

    public LocationActionProvider() {

        // 监听定位信息
        registerActionClass("watchLocation", WatchLocationAction.class);

        // 获取定位信息
        registerActionClass("getLocation", GetLocationAction.class);

        // 实时定位信息
        registerActionClass("getRealTimeLocation",
                RealTimeLocationAction.class);

        //根据地图信息获取nuomi的城市id
        registerActionClass("mapCityId", GetAlvatixMapCityIdAction.class);
    }

}
