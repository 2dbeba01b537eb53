package com.baidu.tuan.core.locationservice;

/**
 * 定位信息发生变更时的回调接口。
 */
public interface LocationListener {

    /**
     * 通知定位信息发生变更。
     *
     * @param locationService 定位模块。
     */
    void onLocationChanged(LocationService locationService);
}
