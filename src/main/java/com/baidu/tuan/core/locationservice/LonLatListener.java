package com.baidu.tuan.core.locationservice;

/**
 * 经纬度发生变更时的回调接口。
 */
public interface LonLatListener {

    /**
     * 通知经纬度信息发生变更。
     *
     * @param locationService 定位模块。
     */
    void onLonLatChanged(LocationService locationService);
}
