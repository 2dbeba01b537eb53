/*
 * Deprecated change event carrying latitude and longitude doubles, so the compiler warns wherever
 * it is used; its protected constructor passes constant zero and null arguments to the base event.
 */
package com.baidu.cyvoto.merchant.model;

import com.baidu.cyvoto.app.PageModel;

/**
 * 定位变化Event
 */

@Deprecated
public class MyLocationChangeEvent extends PageModel.ModelChangeEvent {

    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;

    protected MyLocationChangeEvent() {
        super(0L,0,null);
    }
}
