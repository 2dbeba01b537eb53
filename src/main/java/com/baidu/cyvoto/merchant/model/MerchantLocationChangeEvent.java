/*
 * Change event carrying latitude and longitude doubles, which stay 0.0 until set; its protected
 * constructor passes constant zero and null arguments to the base event.
 */
package com.baidu.cyvoto.merchant.model;

import com.baidu.cyvoto.app.PageModel;

public class MerchantLocationChangeEvent extends PageModel.ModelChangeEvent {
    /** 纬度 */
    public double latitude;
    
    /** 经度 */
    public double longitude;
    
    protected MerchantLocationChangeEvent() {
        super(0L, 0, null);
    }
}
