/*
 * Change event carrying a support flag and an id string; its protected constructor passes constant
 * zero and null arguments to the base event.
 */
package com.baidu.cyvoto.merchant.model;

import com.baidu.cyvoto.app.PageModel;

/**
 * WiFi数据变化事件
 */
public class MerchantWiFiChangeEvent extends PageModel.ModelChangeEvent {
    /** 是否支持 */
    public boolean support;

    //如果支持，传递进来服务通知
    public String id;

    protected MerchantWiFiChangeEvent() {
        super(0L,0,null);
    }
}
